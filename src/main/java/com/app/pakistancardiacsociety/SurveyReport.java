/*
 * Shows a survey report that arrives in the starting intent as a parcelable list of survey_model
 * items. It lists the items with survey_adapter and shows the participant count from the first
 * item.
 */
package com.app.pakistancardiacsociety;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SurveyReport extends AppCompatActivity {

    List<survey_model> reports = new ArrayList<>();
    TextView participantCount;
    ListView surveyList;

   @Override
    protected void onCreate(Bundle s) {

       super.onCreate(s);
       setContentView(R.layout.survey_list);

       Intent intent  = getIntent();
        reports = intent.getParcelableArrayListExtra("report");

       survey_adapter surveyAdapter = new survey_adapter(this, reports);
       surveyList = (ListView)findViewById(R.id.survey_list);
       surveyList.setAdapter(surveyAdapter);

       participantCount = (TextView) findViewById(R.id.part_noo);

       // The count comes from item 0 alone, so the intent must carry a non-empty "report" list.
       survey_model surveym = reports.get(0);
       participantCount.setText(surveym.getTotal_participant());
    }
}
