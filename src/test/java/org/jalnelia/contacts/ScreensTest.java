/*
 * Exercises the app's screens through Robolectric as a user reaches them. Tests launch the
 * Contacts activity and open other screens with open(), which clicks a menu item, takes the intent
 * it started and builds that activity from the intent. The terms of use, settings dependencies,
 * help and about content, and exiting are checked through shadow dialogs, shadow WebViews and
 * ShadowProcess.
 */
package org.jalnelia.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.jalnelia.common.utilities.Settings;
import org.jalnelia.contacts.util.SettingsManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Start, the terms of use, Settings, Help, About and Exit, each reached as a user does. */
public class ScreensTest extends Host {

    @Test
    public void startShowsOverviewAndAsksForTermsUntilAccepted() {
        // Built directly instead of through start(), so the terms dialog stays open and can be
        // checked here.
        Contacts contacts = Robolectric.buildActivity(Contacts.class).setup().get();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(terms.isShowing());

        ViewPager pager = (ViewPager) contacts.findViewById(R.id.pager);
        // The pager opens on the Overview page, and the overview fragment's view sits directly
        // inside the pager.
        assertEquals("Overview", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertSame(pager, overview(contacts).getView().getParent());
        GradientDrawable strip = (GradientDrawable) contacts.findViewById(R.id.pager_title_strip).getBackground();
        // The title strip's gradient runs from RED to BLACK in that order.
        assertArrayEquals(new int[] { Constants.RED, Constants.BLACK }, strip.getColors());

        acceptTerms();
        // Accepting stores the acceptance, so later launches can check it.
        assertTrue(Settings.isEulaAccepted(application));
        Robolectric.buildActivity(Contacts.class).setup();
        // A second launch after acceptance shows no new dialog, so the newest dialog is still the
        // first one.
        assertSame(terms, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void declinedTermsCloseTheApp() {
        ActivityController<Contacts> controller = Robolectric.buildActivity(Contacts.class).setup();
        // Keeps the first instance so the test can show later that it is not the one being
        // finished.
        Contacts rotated = controller.get();
        controller.recreate(); // as on rotation
        Contacts contacts = controller.get();
        // The newest dialog belongs to the recreated activity. Declining finishes only that
        // activity and kills the process, which ShadowProcess records.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(Settings.isEulaAccepted(application));
        assertFalse(rotated.isFinishing());
        assertTrue(contacts.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitFinishesTheApp() throws Exception {
        Contacts contacts = start();
        // Exit both finishes the activity and kills the process.
        click(contacts, R.id.action_exit);
        assertTrue(contacts.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private <T extends Activity> T open(Activity from, int itemId, Class<T> type) {
        click(from, itemId);
        // getNextStartedActivity removes the intent it returns; if the click started nothing it
        // returns null, and the next line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the same intent hands the new screen whatever extras the click put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void settingsScreenHoldsEveryPreferenceAndReachesTheOverview() throws Exception {
        Contacts contacts = start();
        SettingsView view = open(contacts, R.id.action_settings, SettingsView.class);
        // The settings fragment is placed in android.R.id.content.
        SettingsFragment settings = (SettingsFragment) view.getFragmentManager().findFragmentById(android.R.id.content);
        for (int key : new int[] { R.string.key_os_type, R.string.key_data_type, R.string.key_sort, R.string.key_filter_empty,
                R.string.key_transfer_block, R.string.key_auto_refresh }) {
            assertNotNull(settings.findPreference(view.getString(key)));
        }
        // Auto refresh is checked by default.
        assertTrue(((CheckBoxPreference) settings.findPreference(view.getString(R.string.key_auto_refresh))).isChecked());

        CheckBoxPreference enableImport = (CheckBoxPreference) settings.findPreference(view.getString(R.string.key_enable_import));
        CheckBoxPreference imageImport = (CheckBoxPreference) settings.findPreference(view.getString(R.string.key_image_import));
        // Image import is usable only while import itself is enabled.
        assertFalse(imageImport.isEnabled());
        enableImport.setChecked(true);
        assertTrue(imageImport.isEnabled());

        // The development checkbox shows its two options, and hides and unchecks them again.
        assertNull(settings.findPreference(view.getString(R.string.key_anonymize)));
        // The anonymize option does not exist until the development checkbox is checked.
        CheckBoxPreference devoptions = (CheckBoxPreference) settings.findPreference(view.getString(R.string.key_display_devoptions));
        devoptions.setChecked(true);
        CheckBoxPreference anonymize = (CheckBoxPreference) settings.findPreference(view.getString(R.string.key_anonymize));
        // Checking the development box also adds the "transfer to this device" option.
        assertNotNull(settings.findPreference(view.getString(R.string.key_transfer_this)));
        anonymize.setChecked(true);
        assertTrue(SettingsManager.isAnonymize(application));
        // Unchecking removes the anonymize option and also clears its stored value, as the next
        // assertion shows.
        devoptions.setChecked(false);
        assertNull(settings.findPreference(view.getString(R.string.key_anonymize)));
        assertFalse(SettingsManager.isAnonymize(application));

        ((CheckBoxPreference) settings.findPreference(view.getString(R.string.key_filter_empty))).setChecked(true);
        // Idling lets the Contacts screen react to the changed filter setting, and its menu now
        // shows import from file but hides "mark empty contacts".
        idle();
        assertTrue(menu(contacts).findItem(R.id.action_importFromFile).isVisible());
        assertFalse(menu(contacts).findItem(R.id.action_mark_empty_contacts).isVisible());
    }

    @Test
    public void helpScreenShowsTheHelpPage() throws Exception {
        HelpView help = open(start(), R.id.action_help, HelpView.class);
        WebView page = (WebView) help.findViewById(R.id.help);
        // The help page is loaded with loadDataWithBaseURL, so the shadow records the HTML that
        // was passed in.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>Contacts</h3>"));
    }

    @Test
    public void aboutScreenShowsLinksRatesAndOpensItsDialogs() throws Exception {
        AboutView about = open(start(), R.id.action_about, AboutView.class);
        for (int id : new int[] { R.id.mailTo, R.id.enki, R.id.warszawianka, R.id.pixeden }) {
            // Range 0 to 1000 covers all of each short text; each view must hold exactly one link,
            // and that link must not be underlined.
            URLSpan[] links = ((Spanned) ((TextView) about.findViewById(id)).getText()).getSpans(0, 1000, URLSpan.class);
            assertEquals(1, links.length);
            TextPaint paint = new TextPaint();
            links[0].updateDrawState(paint);
            assertFalse(paint.isUnderlineText());
        }

        // The rate button opens an ACTION_VIEW intent on the market URI of the app's package.
        about.findViewById(R.id.pleaseRate).performClick();
        Intent market = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=org.jalnelia.contacts", market.getDataString());

        click(about, R.id.terms_of_use);
        WebView terms = (WebView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.terms_of_use);
        assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("Terms of use"));
        // The terms are closed before the next dialog opens, so the newest dialog then is the
        // version history.
        acceptTerms();
        click(about, R.id.VersionsFeaturesFixes);
        WebView versions = (WebView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.versionHistory);
        assertTrue(shadowOf(versions).getLastLoadDataWithBaseURL().data.contains("Version history"));
    }
}
