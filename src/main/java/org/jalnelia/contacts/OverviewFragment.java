/*
 * Shows the device's contacts in a list fragment and runs the actions on checked contacts: delete,
 * export by email, and sending to another device over the network. onCreateView registers with the
 * Activator and Refresher singletons, installs a new IncomingHandler on the application, and fills
 * the OverviewAdapter from ContactsApplication.getContacts. onDestroyView removes both listener
 * registrations. The public handle, mark and refresh methods update the list, progress bar and
 * info line, mostly by posting work with runOnUiThread, and they do nothing once the fragment is
 * detached. The checked flag on each Contact is the shared selection state, read by deletion,
 * export, transfer and the info line.
 */
package org.jalnelia.contacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jalnelia.common.utilities.ActivateListener;
import org.jalnelia.common.utilities.Activator;
import org.jalnelia.common.utilities.RefreshListener;
import org.jalnelia.common.utilities.Refresher;
import org.jalnelia.contacts.model.Contact;
import org.jalnelia.contacts.model.DataType;
import org.jalnelia.contacts.transfer.ContactData;
import org.jalnelia.contacts.transfer.Message;
import org.jalnelia.contacts.transfer.MessageReceiverWrapper;
import org.jalnelia.contacts.transfer.TransferUtil;
import org.jalnelia.contacts.util.ContactUtil;
import org.jalnelia.contacts.util.DeleteContactTask;
import org.jalnelia.contacts.util.FileUtil;
import org.jalnelia.contacts.util.ImportContactsTask;
import org.jalnelia.contacts.util.IncomingHandler;
import org.jalnelia.contacts.util.SettingsManager;

public class OverviewFragment extends ListFragment implements
        ActivateListener, RefreshListener {
    /**
     * Backs the visible list. Its contacts' checked flags are the selection used by export,
     * transfer and the info text.
     */
    protected OverviewAdapter adapter;
    protected ProgressBar progressBar;
    protected TextView infos;
    /**
     * Non-null only while the mail address chooser is open. onPause and a radio button click both
     * cancel it and clear it.
     */
    private AlertDialog chooserDialog;
    private View view;
    /**
     * Application context captured in onCreateView. The posted runnables and the toasts use it for
     * settings, getContacts and toasts.
     */
    private Context context;
    /**
     * Set from transfer() until resetWifiDialog(). While it is null, addWifiDestination drops
     * incoming messages.
     */
    private CopyChooserDialog copyChooserDialog;
    /**
     * Created per view and passed to the application, the adapter, every getContacts call and the
     * background tasks.
     */
    private IncomingHandler handler;

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        // The casts require the host activity to be a Contacts and the application a
        // ContactsApplication; any other type throws ClassCastException.
        Contacts contacts = (Contacts) getActivity();
        contacts.insertNewOverviewFragment(this);

        view = inflater.inflate(R.layout.overview, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        infos = (TextView) view.findViewById(R.id.infos);
        context = getActivity().getApplicationContext();
        // Each of the two listener registrations here is removed in onDestroyView, so every
        // created view adds and removes one registration per singleton.
        Activator.getInstance().addListener(this);
        // The handler must exist before the adapter and the first getContacts call, because both
        // receive it.
        handler = new IncomingHandler(this);
        ContactsApplication application = (ContactsApplication) getActivity().getApplication();
        application.setIncomingHandler(handler);
        adapter = new OverviewAdapter(getActivity(), handler);
        setListAdapter(adapter);
        adapter.setList(application.getContacts(context, handler));
        Refresher.getInstance().addListener(this);
        return view;
    }

    @Override
    public void onPause() {
        // Cancels an open address chooser so it does not outlive the pause. Clearing the field
        // lets a later chooser start fresh.
        if (chooserDialog != null) {
            chooserDialog.cancel();
            chooserDialog = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Activator.getInstance().removeListener(this);
        Refresher.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void activate(Object object) {
        // The object is always cast to String, so a non-String argument throws. Only
        // CLOSE_APPLICATION has an effect.
        if (((String) object).equals(org.jalnelia.common.Constants.CLOSE_APPLICATION)) {
            getActivity().finish();
        }
    }

    public OverviewAdapter getAdapter() {
        return adapter;
    }

    public TextView getInfos() {
        return infos;
    }

    /**
     * value is the expected total. It becomes the bar's maximum and makes the bar visible, so this
     * call has to come before the handleContactListSize updates.
     */
    public void handleContactLoadingProgress(final int value) {
        if (isAdded()) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(value);
        }
    }

    /**
     * value is the progress so far. The bar hides when it reaches the maximum: with a max of 40,
     * value 40 hides it and value 39 keeps it shown. message replaces the info text.
     */
    public void handleContactListSize(final int value, final String message) {
        if (isAdded()) {
            progressBar.setProgress(value);
            if (progressBar.getMax() == value) {
                progressBar.setVisibility(View.GONE);
            }
            if (isAdded()) {
                infos.setText(message);
            }
        }
    }

    /**
     * Reloads the list from the application on the UI thread, rebinds the adapter and hides the
     * progress bar. The activity is captured before the runnable is posted.
     */
    public void handleProgresssStop() {
        if (isAdded()) {
            final Activity activity = getActivity();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        ContactsApplication application = (ContactsApplication) activity
                                .getApplication();
                        List<Contact> contacts = application.getContacts(
                                activity, handler);
                        adapter.setList(contacts);
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void handleContactSelection() {
        if (isAdded()) {
            infos.setText(getInfosMessage(adapter.getCount()));
        }
    }

    /**
     * Passes the application's list through ContactUtil.markEmptyContacts, shows the returned
     * list, and then recomputes the info line.
     */
    public void markEmptyContacts() {
        if (isAdded()) {
            final Activity activity = getActivity();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        ContactsApplication application = (ContactsApplication) activity
                                .getApplication();
                        adapter.setList(ContactUtil
                                .markEmptyContacts(application.getContacts(
                                        context, handler)));
                        adapter.notifyDataSetChanged();
                        handleContactSelection();
                    }
                }
            });
        }
    }

    /**
     * Unlike refresh(), this calls resetContacts before getContacts, so the list shown is whatever
     * the application builds after the reset.
     */
    public void refreshAll() {
        if (isAdded()) {
            final Activity activity = getActivity();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        ContactsApplication application = (ContactsApplication) activity
                                .getApplication();
                        application.resetContacts();
                        adapter.setList(application.getContacts(context,
                                handler));
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Rebinds the adapter to the list the application currently returns, without resetting it
     * first.
     */
    @Override
    public void refresh() {
        if (isAdded()) {
            final Activity activity = getActivity();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        ContactsApplication application = (ContactsApplication) activity
                                .getApplication();
                        adapter.setList(application.getContacts(context,
                                handler));
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * The checked flags are set on the calling thread, and only the redraw and info update are
     * posted to the UI thread.
     */
    public void markAllContacts() {
        if (isAdded()) {
            for (Contact contact : adapter.getContacts()) {
                contact.checked = true;
            }
            final Activity activity = getActivity();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        adapter.notifyDataSetChanged();
                        handleContactSelection();
                    }
                }
            });
        }
    }

    /**
     * Same steps as markAllContacts, but it clears every checked flag.
     */
    public void unmarkAllContacts() {
        if (isAdded()) {
            for (Contact contact : adapter.getContacts()) {
                contact.checked = false;
            }
            final Activity activity = getActivity();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        adapter.notifyDataSetChanged();
                        handleContactSelection();
                    }
                }
            });
        }
    }

    /**
     * Runs an ImportContactsTask on the given file. The empty string is the only argument passed
     * to execute.
     */
    public void importContacts(File file) {
        if (isAdded()) {
            ContactsApplication application = (ContactsApplication) getActivity()
                    .getApplication();
            ImportContactsTask importTask = new ImportContactsTask(
                    application, context, handler, file);

            importTask.execute("");
        }
    }

    /**
     * The selection is read from the application's list and not from the adapter. With none
     * checked, a toast is shown and no dialog opens.
     */
    public void deleteSelectedContacts() {
        if (isAdded()) {
            final ContactsApplication application = (ContactsApplication) getActivity()
                    .getApplication();

            List<Contact> list = application.getContacts(context, handler);
            List<Contact> selected = new ArrayList<>();

            for (Contact contact : list) {
                if (contact.checked) {
                    selected.add(contact);
                }
            }
            if (selected.size() == 0) {
                Toast.makeText(getActivity().getApplicationContext(),
                        getString(R.string.nothingToDo), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String msg;
            // One selected contact puts its display name into the deleteContact text. Otherwise
            // the count goes into deleteContacts, for example 3.
            if (selected.size() == 1) {
                msg = getString(R.string.deleteContact);
                msg = String.format(msg, selected.get(0).displayname);
            } else {
                msg = getString(R.string.deleteContacts);
                msg = String.format(msg, selected.size());
            }
            builder.setMessage(msg);
            // Not cancelable, so only Yes or No closes the dialog. No does nothing; Yes starts a
            // DeleteContactTask with the adapter.
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                int id) {
                            DeleteContactTask deleteTask = new DeleteContactTask(
                                    application, context, handler, adapter);
                            deleteTask.execute("");
                        }
                    });
            builder.setNegativeButton(getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                int id) {
                        }
                    });

            AlertDialog alert = builder.create();
            alert.setTitle(getString(R.string.app_name));
            alert.setIcon(R.drawable.ic_launcher);
            alert.show();
        }
    }

    /**
     * Sends email only when the adapter reports at least one selected contact; otherwise a toast
     * is shown.
     */
    public void export() {
        if (isAdded()) {
            if (adapter.getSelectedCount() == 0) {
                Toast.makeText(getActivity().getApplicationContext(),
                        getString(R.string.noContactsSelected),
                        Toast.LENGTH_LONG).show();
            } else {
                sendContactsMail();
            }
        }
    }

    public void transfer() {
        if (isAdded()) {
            if (adapter.getSelectedCount() == 0) {
                Toast.makeText(getActivity().getApplicationContext(),
                        getString(R.string.noContactsSelected),
                        Toast.LENGTH_LONG).show();
            } else {
                // The chooser dialog is created before the ping is sent, so replies that reach
                // addWifiDestination find it already set.
                copyChooserDialog = new CopyChooserDialog();
                copyChooserDialog.show(getActivity(), R.string.app_name,
                        R.drawable.ic_launcher);

                MessageReceiverWrapper wrapper = MessageReceiverWrapper.getInstance(getActivity());
                TransferUtil.sendPing(getActivity(), wrapper.getSocket());
            }
        }
    }

    public void addWifiDestination(Message message) {
        if (copyChooserDialog != null) {
            copyChooserDialog.addMessage(message);
        }
    }

    /**
     * Has no isAdded check, so it needs the fragment to still be attached to an activity. Two
     * selected contacts give two sendAddress calls and one sendEnd; none selected gives only
     * sendEnd.
     */
    public void sendContactData(String destIp) {
        ContactsApplication application = (ContactsApplication) getActivity()
                .getApplication();

        List<Contact> list = application.getContacts(context, handler);
        List<Contact> selected = new ArrayList<>();

        for (Contact contact : list) {
            if (contact.checked) {
                selected.add(contact);
            }
        }

        MessageReceiverWrapper wrapper = MessageReceiverWrapper.getInstance(getActivity());

        for (Contact contact : selected) {
            ContactData contactData = new ContactData(contact.displayname);

            // The numbers and emails are copied into the transfer object as plain strings, one
            // entry at a time.
            String[] numbers = contact.phonenumbers.toArray(new String[0]);
            String[] emails = contact.emails.toArray(new String[0]);

            for (String number : numbers) {
                contactData.phonenumbers.add(number);
            }
            for (String email : emails) {
                contactData.emails.add(email);
            }

            TransferUtil.sendAddress(getActivity(), wrapper.getSocket(), destIp, contactData);
        }
        TransferUtil.sendEnd(getActivity(), wrapper.getSocket(), destIp);

        // The completion toast is shown once all send calls have returned.
        Toast.makeText(context, getString(R.string.exportcompleted),
                Toast.LENGTH_LONG).show();
    }

    public void resetWifiDialog() {
        this.copyChooserDialog = null;
    }

    /**
     * count is formatted into the importcompleted string.
     */
    public void wifiImported(int count) {
        Toast.makeText(context, getString(R.string.importcompleted, count),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends contacts as email.
     *
     */
    public void sendContactsMail() {
        // Builds a text file of the checked contacts and, for the image data type, one PNG per
        // checked contact that has an image. It then mails them, clears all marks and redraws the
        // list.
        Context context = getActivity().getApplicationContext();
        Activity activity = getActivity();

        List<Contact> contacts = adapter.getContacts();

        // The file is created with the number of selected contacts.
        File file = FileUtil.createFile(context,
                ContactUtil.getSelectedCount(contacts));

        String data = null;
        // Both the PhonenumbersAndEmails and PhonenumbersEmailsAndImage types write the same
        // number-and-email list; the image type adds PNGs below. The newline comes from the
        // configured OS type.
        switch (SettingsManager.getDataType(context)) {
        case Phonenumbers:
            data = ContactUtil.createPhonenumbersList(contacts, SettingsManager
                    .getOsType(context).getNewLine());
            break;
        case PhonenumbersAndEmails:
            data = ContactUtil.createPhonenumbersAndEmailList(contacts,
                    SettingsManager.getOsType(context).getNewLine());
            break;
        case PhonenumbersEmailsAndImage:
            data = ContactUtil.createPhonenumbersAndEmailList(contacts,
                    SettingsManager.getOsType(context).getNewLine());
            break;
        default:
            break;
        }
        // A null result from writeFile stops the export: a toast is shown and no mail is sent.
        if (FileUtil.writeFile(context, file, data) == null) {
            Toast.makeText(context, getString(R.string.fileNotSent),
                    Toast.LENGTH_LONG).show();
            return;
        }
        List<File> files = new ArrayList<>();
        files.add(file);

        // attach the image of each selected contact as a PNG file
        if (SettingsManager.getDataType(context).equals(
                DataType.PhonenumbersEmailsAndImage)) {
            for (Contact contact : contacts) {

                if (contact.checked && contact.getOriginal() != null) {
                    // Each PNG is named after the contact's display name and placed in the same
                    // folder as the text file.
                    File png = new File(file.getParent(),
                            contact.displayname + ".png");
                    FileOutputStream pngFile = null;
                    try {
                        // A display name containing separators or ".." could resolve outside that
                        // folder. Such a name is rejected before any file is opened.
                        if (!isInsideFolder(file.getAbsoluteFile().getParentFile(), png)) {
                            throw new IOException("Invalid file name: " + contact.displayname);
                        }
                        pngFile = new FileOutputStream(png);
                        contact.getOriginal().compress(Bitmap.CompressFormat.PNG, 100,
                                pngFile);
                    } catch (Exception e) {
                        Log.e(Constants.TAG, "", e);
                    } finally {
                        try {
                            // A PNG joins the attachments only when its stream was opened. A name
                            // that is rejected, or a failed open, leaves it out.
                            if (pngFile != null) {
                                pngFile.close();
                                files.add(png);
                            }
                        } catch (IOException e) {
                            Log.e(Constants.TAG, "", e);
                        }
                    }
                }
            }
        }

        // One matching account is used directly, and several open a chooser. With none, a toast is
        // shown and the mail intent still starts, with an empty address.
        List<String> mailAddressList = getMailAddressList(activity);
        if (mailAddressList.size() == 1) {
            sendMail(mailAddressList.get(0), files);
        } else if (mailAddressList.size() > 1) {
            createAddressChooser(activity, mailAddressList, files);
        } else {
            Toast.makeText(context, getString(R.string.noMailAccount),
                    Toast.LENGTH_LONG).show();
            sendMail("", files);
        }
        // Marks are cleared right after the mail is started or the chooser is shown. The chooser
        // keeps its own reference to the file list.
        ContactUtil.unmarkContacts(contacts);
        refreshAdapter();
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares canonical paths. With folder /d/files, the name "a/../../b" resolves to /d/b, which
     * does not start with "/d/files/", so the result is false. The added separator also stops
     * /d/files2/x from matching.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Keeps only the device accounts whose name matches Patterns.EMAIL_ADDRESS; other account
     * names are skipped.
     */
    private List<String> getMailAddressList(Activity activity) {
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        final Account[] accounts = AccountManager.get(activity).getAccounts();
        List<String> mailAddresses = new ArrayList<String>();
        for (final Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                mailAddresses.add(account.name);
            }
        }
        return mailAddresses;
    }

    /**
     * Adds one radio button per address to the inflated layout. Clicking one closes the dialog and
     * mails the files from that address. The dialog is stored in chooserDialog so the click
     * handler and onPause can cancel it.
     */
    private void createAddressChooser(final Activity activity,
            List<String> addresses, final List<File> files) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The temporary LinearLayout parent only supplies layout parameters; attachToRoot is
        // false.
        View view = inflater.inflate(R.layout.mail_chooser,
                new LinearLayout(context), false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);

        LinearLayout layout = (LinearLayout) view
                .findViewById(R.id.radioButtons);

        chooserDialog = builder.create();

        for (String address : addresses) {
            RadioButton radio = new RadioButton(activity);
            radio.setText(address);
            radio.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) radio
                    .getLayoutParams();
            if (lllp != null) {
                lllp.gravity = Gravity.START;
            } else {
                lllp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lllp.gravity = Gravity.START;
            }
            radio.setLayoutParams(lllp);
            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooserDialog.cancel();
                    chooserDialog = null;
                    String address = ((RadioButton) v).getText().toString();
                    sendMail(address, files);
                }
            });
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(radio, params);

        }
        chooserDialog.setTitle(getString(R.string.chooseMail));
        chooserDialog.show();
    }

    /**
     * Sends every file as an EXTRA_STREAM file URI in an ACTION_SEND_MULTIPLE intent, through a
     * system chooser. The address may be empty.
     */
    private void sendMail(String address, List<File> files) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.mailheader));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mailcontent));
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(emailIntent,
                getString(R.string.sendWith)));

        // Posts an INFOS message to the handler and redraws the list after the mail intent starts.
        handler.sendMessage(handler.obtainMessage(IncomingHandler.INFOS));
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns an empty string when detached. With the empty filter setting on, the text shows the
     * filtered count and the hidden count: 120 raw and 100 filtered gives 100 contacts and 20
     * filtered. Otherwise it shows the raw count.
     */
    public String getInfosMessage(int count) {
        if (!isAdded()) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        ContactsApplication application = (ContactsApplication) getActivity()
                .getApplication();

        if (SettingsManager.isFilterEmpty(context)) {
            buffer.append(getString(R.string.contacts,
                    application.getFilteredContactsSize()));
            int filtered = application.getRawContactsSize()
                    - application.getFilteredContactsSize();
            buffer.append(", ");
            buffer.append(getString(R.string.filteredContacts, filtered));
        } else {
            buffer.append(getString(R.string.contacts,
                    application.getRawContactsSize()));
        }

        // The selected-contacts part is added only when at least one contact is checked.
        if (getSelectedCount() == 0) {
            return buffer.toString();
        }
        buffer.append(" ");
        buffer.append(getString(R.string.selectedContacts, getSelectedCount()));
        return buffer.toString();
    }

    /**
     * Delegates to the adapter, so the count reflects the checked flags of the list it currently
     * holds.
     */
    private int getSelectedCount() {
        return adapter.getSelectedCount();
    }
}
