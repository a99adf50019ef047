/*
 * Fills list rows with each Pdf's file name and reuses recycled rows.
 */
package com.app.pakistancardiacsociety;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

// Lists guideline and textbook documents by their file name
public class DataAdapter extends ArrayAdapter<Pdf> {
	LayoutInflater inflater;

	public DataAdapter(Context context, int resource, List<Pdf> files) {
		super(context, resource, files);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameView;
		// A new row is inflated only when no recycled one is given. Its TextView is stored as the
		// tag, so reused rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_row, null);
			nameView = (TextView) convertView.findViewById(R.id.file_name_tv);
			convertView.setTag(nameView);
		} else {
			nameView = (TextView) convertView.getTag();
		}
		// Every row gets its text reset, because a recycled row still shows its previous item's
		// name.
		nameView.setText(getItem(position).getFileName());
		return convertView;
	}
}
