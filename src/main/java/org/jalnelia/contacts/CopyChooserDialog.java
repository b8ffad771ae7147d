package org.jalnelia.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import org.jalnelia.contacts.transfer.Message;

/**
 * Lists the devices that answered the ping; choosing one sends the selected contacts to it. The
 * spinner shows until the first answer.
 */
public class CopyChooserDialog {

	private CopyChooserAdapter adapter;
	private View spinner;

	public void show(Activity activity, int titleId, int iconId) {
		adapter = new CopyChooserAdapter(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.copy_chooser, null);
		spinner = view.findViewById(R.id.spinner);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		builder.setAdapter(adapter, adapter.getClickListener());
		builder.setTitle(titleId);
		builder.setIcon(iconId);
		builder.create().show();
	}

	public void addMessage(Message message) {
		adapter.addItem(message);
		spinner.setVisibility(View.GONE);
	}
}
