/*
 * Robolectric tests of the survey screens. They cover the survey list and answering questions one
 * at a time with radio options. Next is refused when no option is chosen, and a single alert
 * appears when the questions and report loads fail. The report still opens after the last answer
 * if the member went back, and it shows per-option counts. tapSurvey opens a survey from the list,
 * and openSurvey also waits for the first question and its options.
 */
package com.app.pakistancardiacsociety;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SurveysTest extends AppTestBase {

    static SurveyFragment openSurvey(HomeAcivity home, int position) throws Exception {
        SurveyFragment survey = tapSurvey(home, position);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both the question list and the option text must be present, since either can
                // arrive before the other is bound.
                return survey.questions.size() > 0 && survey.optionOneButton.getText().length() > 0;
            }
        });
        return survey;
    }

    /**
     * Opens the survey list, waits for both surveys, checks row 1's date text and taps the
     * position. It does not wait for questions, so failing-load tests can use it.
     */
    static SurveyFragment tapSurvey(HomeAcivity home, int position) throws Exception {
        home.findViewById(R.id.survey_layout).performClick();
        final SurveyListFragment list = (SurveyListFragment) screen(home);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.surveys.size() == 2;
            }
        });
        assertEquals("12-05-2026", ((TextView) list.surveyList.getAdapter().getView(1, null, list.surveyList)
                .findViewById(R.id.survey_date_tv)).getText().toString());
        // A null view is enough because the listener uses only the position.
        list.surveyList.performItemClick(null, position, 0);
        return (SurveyFragment) screen(home);
    }

    static void waitForQuestion(final SurveyFragment survey, final String question) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return survey.questionView.getText().toString().equals(question);
            }
        });
    }

    @Test
    public void nextWithoutAnOptionSendsNothing() throws Exception {
        SurveyFragment survey = openSurvey(home(2), 0);
        int answers = backend.answers.size();
        survey.nextButton.performClick();
        assertEquals("Select any option..!", ShadowToast.getTextOfLatestToast());
        // The pause gives an answer sent by mistake time to reach the backend before the count is
        // compared.
        Thread.sleep(300);
        assertEquals(answers, backend.answers.size());
        assertEquals("Which first-line drug do you use most?", survey.questionView.getText().toString());
    }

    @Test
    public void failedQuestionsAndReportAlertOnceAndOpenNoReport() throws Exception {
        HomeAcivity home = home(2);
        // Both the questions and the report endpoints fail until the finally block clears them.
        backend.down.add("get_questions_list.php");
        backend.down.add("get_survey_report.php");
        try {
            tapSurvey(home, 0);
            for (int i = 0; i < 15; i++) {
                Thread.sleep(100);
                screen(home);
            }
            // Two dialogs in all, one per failed request and no repeats, and no report activity
            // starts.
            assertEquals(2, ShadowDialog.getShownDialogs().size());
            assertEquals("Network Error. Please try again", alert());
            assertNull(shadowOf(home).peekNextStartedActivity());
        } finally {
            backend.down.clear();
        }
    }

    @Test
    public void reportOpensAfterLeavingTheSurvey() throws Exception {
        HomeAcivity home = home(5);
        SurveyFragment survey = openSurvey(home, 1);
        survey.optionTwoButton.setChecked(true);
        survey.nextButton.performClick();
        waitForQuestion(survey, "Main barrier to their use?");
        survey.optionOneButton.setChecked(true);
        survey.nextButton.performClick();
        // the report is asked for once the last answer is stored; the member goes back before it comes
        while (!backend.answers.containsKey("2|5|5")) Thread.sleep(20);
        // The back press happens while the test holds backend's monitor; the report must still
        // start after the member has left the survey.
        synchronized (backend) {
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "Congrats You have Completed Survey Successfully".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            home.onBackPressed();
            screen(home);
        }
        assertTrue(next(home) instanceof SurveyReport);
    }

    @Test
    public void answeredSurveyEndsWithItsReport() throws Exception {
        // Member 3 has already answered both questions, so the report counts two participants.
        post("sumit_survey.php", "survey_id", "2", "question_id", "4", "member_id", "3", "answer", "1");
        post("sumit_survey.php", "survey_id", "2", "question_id", "5", "member_id", "3", "answer", "2");
        HomeAcivity home = home(1);
        SurveyFragment survey = openSurvey(home, 1);
        waitForQuestion(survey, "Do you prescribe SGLT2 inhibitors in HFrEF?");
        survey.optionOneButton.setChecked(true);
        survey.nextButton.performClick();
        waitForQuestion(survey, "Main barrier to their use?");
        survey.optionThreeButton.setChecked(true);
        survey.nextButton.performClick();

        Activity report = next(home);
        assertTrue(report instanceof SurveyReport);
        assertEquals("Congrats You have Completed Survey Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(home) instanceof SurveyListFragment);
        // Two participants: member 3 and member 1.
        assertEquals("2", ((TextView) report.findViewById(R.id.part_noo)).getText().toString());
        ArrayList<survey_model> rows = report.getIntent().getParcelableArrayListExtra("report");
        assertEquals("Do you prescribe SGLT2 inhibitors in HFrEF?", rows.get(0).getQuestion_for_survey());
        // Question 1: both members chose option 1, giving "2", and nobody chose option 2, giving
        // "0". Question 2: member 3 chose 2 and member 1 chose 3, giving one each.
        assertEquals("2", rows.get(0).getOption_1());
        assertEquals("0", rows.get(0).getOption_2());
        assertEquals("1", rows.get(1).getOption_2());
        assertEquals("1", rows.get(1).getOption_3());
        ListView list = (ListView) report.findViewById(R.id.survey_list);
        // The row lists the four option counts in order, numbered 1) to 4).
        assertEquals("1) 0   2) 1   3) 1   4) 0", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.report_counts_tv)).getText().toString());
    }
}
