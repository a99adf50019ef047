/*
 * Binds survey_model items to survey_report_row views for a list. Recycled rows are reused through
 * a ViewHolder kept in each row's tag. As a result, findViewById runs only when a row is first
 * inflated, and later calls just rebind text.
 */
package com.app.pakistancardiacsociety;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

// Shows a survey report row: the question and the count of each of its four options
public class survey_adapter extends ArrayAdapter<survey_model> {
    LayoutInflater inflater;

    public survey_adapter(Context context, List<survey_model> reports) {
        super(context, R.layout.survey_report_row, reports);
        inflater = LayoutInflater.from(context);
    }

    private class ViewHolder {
        TextView questionView, countsView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout_ attributes on the row's root are not
            // applied.
            convertView = inflater.inflate(R.layout.survey_report_row, null);
            holder.questionView = (TextView) convertView.findViewById(R.id.report_question_tv);
            holder.countsView = (TextView) convertView.findViewById(R.id.report_counts_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        survey_model report = getItem(position);
        holder.questionView.setText(report.getQuestion_for_survey());
        // The counts appear in option order on one line. For example, option values 5, 2, 0 and 1
        // give "1) 5   2) 2   3) 0   4) 1". total_participant is not shown.
        holder.countsView.setText("1) " + report.getOption_1() + "   2) " + report.getOption_2()
                + "   3) " + report.getOption_3() + "   4) " + report.getOption_4());
        return convertView;
    }
}
