/*
 * Serializable holder for one survey question and its four option texts, so it can be passed in a
 * Bundle or an Intent extra.
 */
package com.app.pakistancardiacsociety;

import java.io.Serializable;

public class Question implements Serializable {
	/**
	 * Every field starts as an empty string, so a getter never returns null unless a setter was
	 * given null.
	 */
	String quesId = "";
	String surveyId = "";
	String quesContent = "";
	String optionA = "";
	String optionB = "";
	String optionC = "";
	String optionD = "";

	public String getQuesId() {
		return quesId;
	}

	public String getQuesContent() {
		return quesContent;
	}

	public String getOptionA() {
		return optionA;
	}

	public String getOptionB() {
		return optionB;
	}

	public String getOptionC() {
		return optionC;
	}

	public String getOptionD() {
		return optionD;
	}

	public void setQuesId(String quesId) {
		this.quesId = quesId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public void setQuesContent(String quesContent) {
		this.quesContent = quesContent;
	}

	public void setOptionA(String optionA) {
		this.optionA = optionA;
	}

	public void setOptionB(String optionB) {
		this.optionB = optionB;
	}

	public void setOptionC(String optionC) {
		this.optionC = optionC;
	}

	public void setOptionD(String optionD) {
		this.optionD = optionD;
	}
}
