package org.jalnelia.contacts;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jalnelia.contacts.model.ExportFile;
import org.jalnelia.contacts.util.FileUtil;

/**
 * This activity shows a list of already created export files. Selected files can be deleted via the options menu.
 */
public class FilesView extends ListActivity {

    /**
     * Reference to the intent which launches this activity.
     */
    private Intent activatingIntent = null;

    /**
     * Reference to the adapter which implements the view.
     */
    protected FilesAdapter adapter;

    /**
     * Reference to the text field which shows the number of selected files.
     */
    private TextView amount;

    /**
     * Reference to the text view which shows the export date of already created files.
     */
    private TextView date;


    /**
     * Initial method to create the <b>file_list_view</b> layout. The method initializes the text fields with a
     * gradient drawable and adds some color and font size to the fields. Additionally it attaches the adapter
     * with the found files to the list view.
     *
     * @param savedInstanceState The data container contains the actual information state of this activity when it
     *                           is called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The same gradient drawable instance is used as the background of both header fields
        // below.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.file_list_view);
        activatingIntent = getIntent();

        amount = (TextView) findViewById(R.id.amount);
        amount.setTextSize(20);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.RED, Color.BLACK});
        gd.setCornerRadius(Constants.CORNER_RADIUS);
        amount.setBackground(gd);
        amount.setTextColor(Color.WHITE);

        date = (TextView) findViewById(R.id.exportDate);
        date.setTextSize(20);
        date.setBackground(gd);
        date.setTextColor(Color.WHITE);

        adapter = new FilesAdapter(this);
        // This first load is repeated by refreshContent in onResume, which always follows
        // onCreate.
        List<File> files = FileUtil.getTextFileList(this);
        adapter.setFileArray(files);
        setListAdapter(adapter);

        final TextView path = (TextView) findViewById(R.id.path);
        File base = FileUtil.getDirectory(getApplicationContext());
        String pathText = getString(R.string.noFileStorage);
        // Without a storage directory the path field shows the noFileStorage text instead of a
        // path.
        if (base != null) {
            pathText = base.getAbsolutePath();
        }

        path.setText(pathText);
    }


    /**
     * Helper method to perform a refreshing of the view. The selection state of the files is kept.
     */
    private void refreshContent() {
        // The marked files are collected before reloading because setFileArray replaces the
        // adapter's entries. They are marked again afterwards by matching File objects.
        List<File> files = new ArrayList<>();
        for (ExportFile file : adapter.getFileArray()) {
            if (file.isMarked()) {
                files.add(file.getFile());
            }
        }

        List<File> fileList = FileUtil.getTextFileList(this);
        adapter.setFileArray(fileList);

        // A marked file that no longer exists in the reloaded list has nothing to be matched
        // against.
        for (File file : files) {
            adapter.setChecked(file);
        }
    }


    /**
     * Shows the options menu (function button).
     *
     * @param menu Reference to the options menu.
     * @return Always <b>true</b>.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_list_menu, menu);
        return true;
    }


    /**
     * Handles the click actions onto each button from the options menu.
     *
     * @param item The actual selected menu entry.
     * @return <b>True</b> when a known action was fired, otherwise the super class handles the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.deleteFile:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.delete_selected_files));
                // The dialog cannot be dismissed with back or an outside tap; it closes only
                // through yes or no.
                builder.setCancelable(false);

                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only entries marked in the adapter are deleted.
                        for (ExportFile file : adapter.getFileArray()) {
                            if (file.isMarked()) {
                                file.getFile().delete();
                                refreshContent();
                            }
                        }
                    }
                });

                // No only closes the dialog; files and marks stay unchanged.
                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                AlertDialog alert = builder.create();
                alert.setTitle(getString(R.string.app_name));
                alert.setIcon(R.drawable.ic_launcher);
                alert.show();

                // The item counts as handled as soon as the dialog is shown, before the user
                // answers.
                result = true;

                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }


    /**
     * Override of the onResume method. The list of found files is shown here, so the list should be refreshed
     * every time the view gets visible, to deal with delete files operations.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up files created or removed while another activity was in front,
        // and keeps the current marks.
        refreshContent();
    }


    /**
     * Returns whether this activity is called from another activity as a file request.
     *
     * @return The value of the <i>FILE_REQUEST</i> extra of the activating intent, <b>false</b> if there is none.
     */
    public boolean isFileRequest() {
        // A missing intent or a missing extra both count as no file request.
        return activatingIntent != null ? activatingIntent.getBooleanExtra(Constants.FILE_REQUEST, false) : false;
    }

}
