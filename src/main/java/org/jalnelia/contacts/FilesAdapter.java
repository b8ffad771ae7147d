/*
 * Backs the list in FilesView with ExportFile rows built from a list of files. Each row shows two
 * properties from FileUtil.getFileProperties and a checkbox bound to the file's mark. When
 * FilesView is in file-request mode, tapping a checkbox returns that file to the caller as
 * RESULT_OK with the FILE extra and finishes FilesView. The setChecked overloads either mark or
 * unmark every row, or mark the rows whose absolute path matches a given file.
 */
package org.jalnelia.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jalnelia.contacts.model.ExportFile;
import org.jalnelia.contacts.util.FileUtil;

public class FilesAdapter extends BaseAdapter {
	
	private final FilesView filesView;
	/**
	 * Null until setFileArray runs; getCount treats that as 0.
	 */
	private ExportFile[] files;
	
	public FilesAdapter(FilesView filesView) {
		this.filesView = filesView;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		View rowView = view;
		CheckBox checkBox;
		if( rowView == null) {
			LayoutInflater inflater = (LayoutInflater) filesView.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.file_row, parent, false);
			// The listener reads the row's tag at click time, and each bind resets that tag, so a
			// recycled row reports the file it currently shows.
			final View finalView = rowView;
			checkBox = (CheckBox) rowView.findViewById(R.id.marker); 

			checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					ExportFile exportFile = (ExportFile) finalView.getTag();
					exportFile.setMarked(checkBox.isChecked());
					
					if(filesView.isFileRequest()) {
						Intent i = new Intent();
						// Contacts.onActivityResult reads this File back with getSerializable
						// under the same key.
						i.putExtra(Constants.FILE, exportFile.getFile());
						filesView.setResult(Activity.RESULT_OK, i);
						filesView.finish();
					}
				}

			});
		}
		else {
			checkBox = (CheckBox) rowView.findViewById(R.id.marker); 
		}

		TextView amount = (TextView) rowView.findViewById(R.id.amount);
		TextView date = (TextView) rowView.findViewById(R.id.date);

		if(position < files.length) {
			ExportFile exportFile = files[position];
			String[] descriptions = FileUtil.getFileProperties(exportFile.getFile());

			// Needs getFileProperties to return at least two entries.
			amount.setText(descriptions[1]);
			date.setText(descriptions[0]);
			checkBox.setChecked(exportFile.isMarked());
			checkBox.setTag(exportFile);
			rowView.setTag(exportFile);
		}
		else {
			Log.e(Constants.TAG, "index not in list");
			rowView = view;
		}

		return rowView;
	}

	public void setFileArray(List<File> fileArray) {
		
		if(fileArray.size() != 0) {
			List<ExportFile> ef = new ArrayList<ExportFile>();
			// Reverses the order: input a, b, c gives rows c, b, a.
			for(int i = fileArray.size() - 1; i >= 0; i--) {
				ExportFile exportFile = new ExportFile(fileArray.get(i));
				ef.add(exportFile);
			}
			
			this.files =  ef.toArray(new ExportFile[0]);
			notifyDataSetChanged();
		}
		else {
			// An empty list gives an empty array, not null.
			files = new ExportFile[0];
			notifyDataSetChanged();
		}
	}
	
	public ExportFile[] getFileArray() {
		return files;
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.length;
	}

	@Override
	public Object getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int id) {
		return 0;	}

	public void setChecked(boolean mark) {
		if(files == null) {
			return;
		}
		
		for(ExportFile file : files) {
			file.setMarked(mark);
		}
		
		notifyDataSetChanged();
	}

	public void setChecked(File file) {
		
		for(ExportFile exportFile : files) {
			// Both sides are made absolute, so a relative and an absolute form of the same path
			// match; each match notifies the view.
			File f1 = exportFile.getFile().getAbsoluteFile();
			File f2 = file.getAbsoluteFile();
			if(f1.equals(f2)) {
				exportFile.setMarked(true);
				notifyDataSetChanged();
			}	
		}
	}
}
