package org.jalnelia.contacts;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app in its host, Robolectric, and prints what the overview shows. Not a test: its name
 * keeps it out of the test run. Run it with: mvn test-compile exec:exec@start
 */
public class StartExample extends Host {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartExample.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showOverview() throws Exception {
        // The host's part: the address book and a mail account; the provider is registered by Host.
        seed(application, "/start-contacts.txt");
        addMailAccount(application, "me@example.org");

        Contacts contacts = start();

        ViewPager pager = (ViewPager) contacts.findViewById(R.id.pager);
        System.out.println("page:  " + pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        System.out.println("info:  " + ((TextView) contacts.findViewById(R.id.infos)).getText());
        ListView list = (ListView) contacts.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            StringBuilder line = new StringBuilder("row:  ");
            appendTexts(row, line);
            System.out.println(line);
        }
    }

    private static void appendTexts(View view, StringBuilder line) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), line);
            }
        } else if (view instanceof TextView && !(view instanceof android.widget.CheckBox)
                && view.getVisibility() == View.VISIBLE) {
            line.append(" | ").append(((TextView) view).getText());
        }
    }
}
