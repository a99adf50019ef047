/*
 * Carries one survey report row as six strings that default to empty, and implements Parcelable so
 * instances can travel in an Intent or Bundle. writeToParcel and the Parcel constructor must read
 * and write the same fields in the same order. Android uses CREATOR to rebuild instances from a
 * parcel.
 */
package com.app.pakistancardiacsociety;

import android.os.Parcel;
import android.os.Parcelable;

// One row of a survey report: a question with how many members chose each option
public class survey_model implements Parcelable {
    /**
     * Counts are kept as strings rather than numbers, so the adapter shows them exactly as set.
     */
    String total_participant = "";
    String question_for_survey = "";
    String option_1 = "";
    String option_2 = "";
    String option_3 = "";
    String option_4 = "";

    public survey_model() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: total_participant, the question, then
     * options 1 to 4. Adding or reordering a field means changing both methods, or the values
     * shift into the wrong fields.
     */
    protected survey_model(Parcel in) {
        total_participant = in.readString();
        question_for_survey = in.readString();
        option_1 = in.readString();
        option_2 = in.readString();
        option_3 = in.readString();
        option_4 = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR when unparcelling. newArray supplies
     * typed arrays for parcelled lists.
     */
    public static final Creator<survey_model> CREATOR = new Creator<survey_model>() {
        @Override
        public survey_model createFromParcel(Parcel in) {
            return new survey_model(in);
        }

        @Override
        public survey_model[] newArray(int size) {
            return new survey_model[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(total_participant);
        dest.writeString(question_for_survey);
        dest.writeString(option_1);
        dest.writeString(option_2);
        dest.writeString(option_3);
        dest.writeString(option_4);
    }

    public String getTotal_participant() {
        return total_participant;
    }

    public String getQuestion_for_survey() {
        return question_for_survey;
    }

    public String getOption_1() {
        return option_1;
    }

    public String getOption_2() {
        return option_2;
    }

    public String getOption_3() {
        return option_3;
    }

    public String getOption_4() {
        return option_4;
    }

    public void setTotal_participant(String total_participant) {
        this.total_participant = total_participant;
    }

    public void setQuestion_for_survey(String question_for_survey) {
        this.question_for_survey = question_for_survey;
    }

    public void setOption_1(String option_1) {
        this.option_1 = option_1;
    }

    public void setOption_2(String option_2) {
        this.option_2 = option_2;
    }

    public void setOption_3(String option_3) {
        this.option_3 = option_3;
    }

    public void setOption_4(String option_4) {
        this.option_4 = option_4;
    }
}
