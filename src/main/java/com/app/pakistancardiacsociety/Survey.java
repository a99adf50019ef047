/*
 * Serializable holder of a survey's title, id and date, all kept as strings that start empty
 * rather than null; SurveyDataAdapter parses the date as yyyy-MM-dd HH:mm:ss.
 */
package com.app.pakistancardiacsociety;

import java.io.Serializable;

public class Survey implements Serializable{
	
	String surveyTitle = "";
	String surveyId = "";
	String surveyDate = "";

	public String getSurveyDate() {
		return surveyDate;
	}

	public String getSurveyId() {
		return surveyId;
	}

	public String getSurveyTitle() {
		return surveyTitle;
	}

	public void setSurveyDate(String surveyDate) {
		this.surveyDate = surveyDate;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public void setSurveyTitle(String surveyTitle) {
		this.surveyTitle = surveyTitle;
	}
	
	
}
