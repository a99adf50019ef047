/*
 * Binds Survey objects to survey_list_row views, showing the title and splitting the stored date
 * into a month-day-year text and a 12-hour time text. Rows are recycled through a ViewHolder kept
 * in each view's tag.
 */
package com.app.pakistancardiacsociety;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SurveyDataAdapter extends ArrayAdapter<Survey> {
	Context context;
	List<Survey> surveys;
	LayoutInflater inflater;

	public SurveyDataAdapter(Context context, int textViewResourceId,
			List<Survey> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.surveys = objects;
		inflater = LayoutInflater.from(context);
	}

	private class ViewHolder {
		TextView contentText, dateText, timeText;
	}

	SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyy");
	SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.survey_list_row, null);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.survey_content_tv);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.survey_date_tv);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.survey_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Survey survey = getItem(position);
		holder.contentText.setText(survey.getSurveyTitle());
		try {
			Date date = dateTimeFormat.parse(survey.getSurveyDate());
			holder.dateText.setText(dateFormat.format(date));
			holder.timeText.setText(timeFormat.format(date));
		} catch (ParseException ex) {
			holder.dateText.setText("");
			holder.timeText.setText("");
		}

		return convertView;

	}

	@Override
	public void remove(Survey survey) {
		// surveys is the same list handed to super, so removing from it changes what the adapter
		// shows; Survey does not override equals, so the match is by identity.
		surveys.remove(survey);
		notifyDataSetChanged();
	}

}
