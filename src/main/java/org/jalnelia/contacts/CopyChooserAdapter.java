/*
 * Backs a chooser dialog with a growing list of transfer Message entries appended through addItem.
 * Each row shows the entry's name, grey when blocked and near-black otherwise. The click listener
 * maps the chosen index to a Message, then posts SEND_CONTACT_DATA with its ip to the
 * application's IncomingHandler, followed by RESET_WIFI_DIALOG.
 */
package org.jalnelia.contacts;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.jalnelia.contacts.transfer.Message;
import org.jalnelia.contacts.util.IncomingHandler;

public class CopyChooserAdapter extends BaseAdapter {

	private static final int GREY = 0xFF888888;
	private static final int BLACK = 0xFF111111;
	
	private Context context;
	private List<Message> list;
	
	private DialogInterface.OnClickListener clickListener;
	
	public CopyChooserAdapter(final Context context) {
		this.context = context;
		this.list = new ArrayList<Message>();
		
		clickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int index) {
				// The dialog index equals the list index, since getView binds position n to list
				// entry n.
				Message message = list.get(index);
				// Requires the application object to be a ContactsApplication.
				final ContactsApplication contactApplication = (ContactsApplication) context.getApplicationContext();
				final IncomingHandler incomingHandler = contactApplication.getIncomingHandler();
				incomingHandler.sendMessage(incomingHandler.obtainMessage(Constants.SEND_CONTACT_DATA, message.ip));
				// Both messages go to the same handler in this order, so the data message is
				// queued before the reset.
				incomingHandler.sendEmptyMessage(Constants.RESET_WIFI_DIALOG);
			}
		};
	}
	
	public DialogInterface.OnClickListener getClickListener() {
		return clickListener;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		View rowView = view;
		if( rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.copychooser_row, parent, false);
		}
		
		TextView name = (TextView) rowView.findViewById(R.id.name);
		// Positions past the end of the list log an error and return the recycled view as it was
		// passed in.
		if(position < list.size()) {

			Message message = list.get(position);
			name.setText(message.name);
			name.setTextSize(22);
			name.setPadding(10, 0, 10, 0);
			name.setMaxLines(1);
			name.setEllipsize(TextUtils.TruncateAt.END);
			
			int color = BLACK;
			if(message.blocked) {
				color = GREY;
			}
			name.setTextColor(color);
			
			// The row's tag holds its Message.
			rowView.setTag(message);	
			rowView.setClickable(message.blocked);
		}
		else {
			Log.e(Constants.TAG, "index not in list");
			rowView = view;
		}
		
		return rowView;
	}


	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int id) {
		// Every item reports id 0.
		return 0;	}

	public void addItem(Message message) {
		list.add(message);
		// Refreshes any list view bound to this adapter.
		notifyDataSetChanged();
	}

}
