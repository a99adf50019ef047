/*
 * Runs a survey one question at a time. It loads the questions for the survey passed in as an
 * argument, shows each question with four radio options, and posts each answer on its own. It
 * moves to the next question only when the server reports success. The three tasks share state
 * with the Next handler: the questions list, questionIndex, selectedAnswer and memberId. After the
 * last answer is accepted, GetSurveyReport loads the results and opens SurveyReport, and this
 * fragment is replaced by SurveyListFragment. Footer icons swap fragments in the
 * content_home_acivity container or open a share chooser.
 */
package com.app.pakistancardiacsociety;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyFragment extends Fragment {

	/**
	 * Taken from the host activity in onCreateView; every toast, dialog and the report intent uses
	 * it, including those raised by the async tasks after they finish.
	 */
	Context context;
	AlertDialog.Builder alertBuilder;
	ProgressDialog progressDialog;

	TextView surveyTitleView;
	TextView dateView, timeView;
	TextView questionView;
	TextView questionNoView;
	Button nextButton;
	RadioGroup optionsGroup;
	RadioButton optionOneButton, optionTwoButton, optionThreeButton,
			optionFourButton;
	RelativeLayout progressLayout;
	TextView logoutIcon, disclaimerIcon, contactIcon, homeIcon;

	/**
	 * Comes from the fragment arguments; its id is posted by all three server requests.
	 */
	Survey survey;
	/**
	 * Stays empty until AsyncGetQuestions parses a reply, and keeps the server's order;
	 * questionIndex indexes into it.
	 */
	ArrayList<Question> questions;
	/**
	 * Zero-based position of the question on screen. It advances only after a successful submit
	 * and is shown plus one, so index 0 is labelled "1)".
	 */
	int questionIndex = 0;
	/**
	 * Holds "1" to "4" for the checked option. An empty value means nothing is chosen and blocks
	 * submission; it is reset after each accepted answer.
	 */
	String selectedAnswer = "";
	/**
	 * Logged-in user id as a decimal string, posted as member_id with each answer.
	 */
	String memberId = "";
	/**
	 * Parses the survey timestamp, which is in year-month-day form with a 24-hour time.
	 */
	SimpleDateFormat surveyDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * SimpleDateFormat shortens the year only for exactly two y letters, so "yyy" prints the full
	 * year.
	 */
	SimpleDateFormat displayDateFormat = new SimpleDateFormat("MM-dd-yyy");
	/**
	 * 12-hour clock with an AM/PM marker; for example, 15:30 is shown as "03:30 PM".
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
	/**
	 * Filled by GetSurveyReport and handed to SurveyReport; showSurveyDialog also reads it.
	 */
	List<survey_model> surveyReports = new ArrayList<survey_model>();

	public SurveyFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_survey, container, false);

		// Must be set before inializeFooter, because loading the footer font goes through
		// context.getApplicationContext().
		context = getActivity();

		inializeFooter(v);

		surveyTitleView = (TextView) v.findViewById(R.id.survey_title_tv);
		dateView = (TextView) v.findViewById(R.id.date_tv);
		timeView = (TextView) v.findViewById(R.id.time_tv);
		questionView = (TextView) v.findViewById(R.id.question_textview);
		questionNoView = (TextView) v.findViewById(R.id.question_no_textview);
		nextButton = (Button) v.findViewById(R.id.next_btn);
		optionsGroup = (RadioGroup) v.findViewById(R.id.options_radio_group);
		optionOneButton = (RadioButton) v.findViewById(R.id.one_radio);
		optionTwoButton = (RadioButton) v.findViewById(R.id.two_radio);
		optionThreeButton = (RadioButton) v.findViewById(R.id.three_radio);
		optionFourButton = (RadioButton) v.findViewById(R.id.four_radio);
		progressLayout = (RelativeLayout) v.findViewById(R.id.progress_layout);
		// Hidden until a load starts; AsyncGetQuestions and GetSurveyReport show it in
		// onPreExecute.
		progressLayout.setVisibility(View.INVISIBLE);

		// Modal and not cancelable. Only AsyncSubmitSurvey shows it, which blocks taps on Next
		// while an answer is being posted.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Processing");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		SplashActivity ch = new SplashActivity();
		// Reads the logged-in user through the SplashActivity helper and keeps only the numeric id
		// as text.
		memberId = Integer.toString(ch.getLogedInID(context).getUserId());

		questions = new ArrayList<Question>();
		survey = new Survey();
		// Expects a Serializable Survey under the key "survey"; the arguments must be set before
		// the fragment is shown.
		survey = (Survey) getArguments().getSerializable("survey");

		(new AsyncGetQuestions()).execute();

		// The questions load in the background, so the title, date and time appear before any
		// question text does.
		surveyTitleView.setText(survey.getSurveyTitle());

		Date date = null;
		try {
			// One server timestamp feeds two labels: dateView gets the date part and timeView the
			// clock time.
			date = surveyDateFormat.parse(survey.getSurveyDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		dateView.setText(displayDateFormat.format(date));
		timeView.setText(timeFormat.format(date));

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submitting needs a chosen option and an existing question. While the questions
				// are still loading, the size is 0 and the index is 0, so the check also blocks an
				// early tap.
				if (selectedAnswer.equals("")
						|| questionIndex >= questions.size()) {
					Toast.makeText(context, "Select any option..!",
							Toast.LENGTH_LONG).show();
				} else {
					(new AsyncSubmitSurvey()).execute();
				}

			}
		});

		// Each listener acts only on the checked event. When the choice switches, the old button's
		// unchecked event is ignored and the new button's checked event sets the value, so the
		// last choice wins.
		optionOneButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							selectedAnswer = "1";
					}
				});

		optionTwoButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							selectedAnswer = "2";
					}
				});

		optionThreeButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							selectedAnswer = "3";
					}
				});

		optionFourButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							selectedAnswer = "4";
					}
				});

		return v;
	}

	/**
	 * The label number comes from questionIndex, so callers must update the index before calling
	 * this; all texts are trimmed of surrounding whitespace.
	 */
	private void assignValuesToViews(Question q) {
		questionNoView.setText(Integer.toString(questionIndex + 1) + ")");
		questionView.setText(q.getQuesContent().trim());
		optionOneButton.setText(q.getOptionA().trim());
		optionTwoButton.setText(q.getOptionB().trim());
		optionThreeButton.setText(q.getOptionC().trim());
		optionFourButton.setText(q.getOptionD().trim());
	}

	/**
	 * Starts the report fetch; the report screen opens when that task finishes.
	 */
	private void callsurvayAct() {
		(new GetSurveyReport()).execute();
	}

	/**
	 * Uses the shared context, so it runs only after context is assigned.
	 */
	private void inializeFooter(View footerView) {
		homeIcon = (TextView) footerView.findViewById(R.id.home_icon_footer_view);
		logoutIcon = (TextView) footerView.findViewById(R.id.logout_icon_footer_view);
		disclaimerIcon = (TextView) footerView.findViewById(R.id.disclaimer_icon_footer_view);
		contactIcon = (TextView) footerView.findViewById(R.id.contact_icon_footer_view);


		// The footer icons are glyphs in this icon font, so each TextView needs the typeface to
		// draw its icon.
		Typeface myFont = FontManager.getTypeface(context.getApplicationContext(),
				"fontawesome-webfont.ttf");

		homeIcon.setTypeface(myFont);
		logoutIcon.setTypeface(myFont);
		disclaimerIcon.setTypeface(myFont);
		contactIcon.setTypeface(myFont);
		// Replaces the content container with MainFragment; the transaction is not added to the
		// back stack.
		homeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment fragment = new MainFragment();
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.content_home_acivity, fragment);
				fragmentTransaction.commit();
			}
		});
		logoutIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Opens a chooser to share a plain-text message whose subject is the app name.
		disclaimerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
				sendIntent.putExtra(Intent.EXTRA_TEXT, "Download this app: \nhttps://play.google.com/store/apps/details?id=com.app.pakistancardiacsociety");
				startActivity(Intent.createChooser(sendIntent, "Share using"));

			}
		});
		// Replaces the content container with ContactFragment, the same way the home icon does.
		contactIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment fragment = new ContactFragment();
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.content_home_acivity, fragment);
				fragmentTransaction.commit();


			}
		});

	}

	/**
	 * Shows the message and also starts a report fetch. If that fetch fails, GetSurveyReport
	 * raises its own dialog directly, so the two do not call each other again.
	 */
	private void notifyAlert(String msg) {
		alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setMessage(msg);

		(new GetSurveyReport()).execute();
		alertBuilder.show();
	}

	/**
	 * Builds a list dialog from surveyReports through survey_adapter; taps on rows do nothing.
	 */
	private void showSurveyDialog(String msg){
		AlertDialog.Builder surveyDialogBuilder = new AlertDialog.Builder(context);

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View dialog_list = inflater.inflate(R.layout.survey_list,null);

		survey_adapter adapter = new survey_adapter(getActivity(), surveyReports );
		ListView list = (ListView) dialog_list.findViewById(R.id.survey_list);
		list.setAdapter(adapter);

		surveyDialogBuilder.setAdapter( adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {



			}
		});
		surveyDialogBuilder.show();

	}

	/**
	 * Downloads the survey's questions, fills the questions list and shows the first one.
	 */
	class AsyncGetQuestions extends AsyncTask<String, Integer, String> {

		/**
		 * Set in onPreExecute and cleared in onCancelled; doInBackground skips the network call
		 * when it is false.
		 */
		boolean running = false;

		@Override
		protected void onPreExecute() {
			progressLayout.setVisibility(View.VISIBLE);
			running = true;
		}

		@Override
		protected String doInBackground(String... param) {
			String result = null;
			if (running) {
				try {
					URL url;
					HttpURLConnection conn;
					OutputStream os;
					BufferedWriter writer;

					// Defined URL where to send data
					url = new URL("https://survey.example/app/get_questions_list.php");

					// Send POST data request
					conn = (HttpURLConnection) url.openConnection();
					// Sends the request as a form-encoded POST, so output must be enabled before
					// the body is written.
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setDoInput(true);
					os = conn.getOutputStream();
					writer = new BufferedWriter(new OutputStreamWriter(os,
							"UTF-8"));
					// The body is a single field, for example id=7 for survey id 7.
					writer.write(URLEncoder.encode("id", "UTF-8") + "="
							+ URLEncoder.encode(survey.getSurveyId(), "UTF-8"));
					writer.flush();
					writer.close();
					os.close();

					// Get the server response
					InputStream in = conn.getInputStream();
					// Reads the reply as ISO-8859-1 and joins its lines with newlines.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in, "iso_8859_1"));
					StringBuilder sb = new StringBuilder();
					String line = null;

					// Read Server Response
					while ((line = reader.readLine()) != null) {
						// Reports one tick per line, but onProgressUpdate ignores it.
						publishProgress(1);
						// Append server response in string
						sb.append(line + "\n");
					}

					reader.close();
					in.close();
					conn.disconnect();

					// The result is left null if any IO step throws, and onPostExecute treats null
					// as a network error.
					result = sb.toString().trim();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject
							.getJSONArray("server_response");
					// With an empty array, the questions stay as they were and the progress layout
					// stays visible.
					if (jsonArray.length() > 0) {
						JSONObject object = null;
						Question q = null;
						questions.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							object = jsonArray.getJSONObject(i);

							q = new Question();
							// The ids are read as integers and kept as text. A non-numeric id
							// throws JSONException and stops parsing, leaving only the questions
							// added so far.
							q.setQuesId(Integer.toString(object
									.getInt("question_id")));
							q.setSurveyId(Integer.toString(object.getInt("survey_id")));
							q.setQuesContent( object.getString("question_content"));
							q.setOptionA(object.getString("option_a"));
							q.setOptionB(object.getString("option_b"));
							q.setOptionC(object.getString("option_c"));
							q.setOptionD(object.getString("option_d"));

							questions.add(q);
						}
						progressLayout.setVisibility(View.INVISIBLE);
						// Shows the first question; questionIndex is still 0 at this point.
						assignValuesToViews(questions.get(0));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				notifyAlert("Network Error. Please try again");
			}
		}

		@Override
		protected void onCancelled(String s) {
			running = false;
			super.onCancelled();
		}
	}

	/**
	 * Posts the answer to the current question and either moves to the next question or finishes
	 * the survey.
	 */
	class AsyncSubmitSurvey extends AsyncTask<String, Integer, String> {

		boolean running = false;

		@Override
		protected void onPreExecute() {
			// Shows the dialog only if it is not already on screen, so it is never shown twice.
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			running = true;
		}

		@Override
		protected String doInBackground(String... param) {
			String result = null;
			if (running) {
				try {
					URL url;
					HttpURLConnection conn;
					OutputStream os;
					BufferedWriter writer;

					// Defined URL where to send data
					url = new URL("https://survey.example/app/sumit_survey.php");

					// Send POST data request
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setDoInput(true);
					os = conn.getOutputStream();
					writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					// Sends four fields. For survey 7, question 12, member 3 and option 2, the
					// body is survey_id=7&question_id=12&member_id=3&answer=2.
					writer.write(URLEncoder.encode("survey_id","UTF-8") + "=" + URLEncoder.encode(survey.getSurveyId(), "UTF-8")
							     + "&" + URLEncoder.encode("question_id","UTF-8") + "=" + URLEncoder.encode(
							questions.get(questionIndex).getQuesId(), "UTF-8")
							     + "&" + URLEncoder.encode("member_id","UTF-8") + "=" + URLEncoder.encode(memberId, "UTF-8")
							     + "&" + URLEncoder.encode("answer","UTF-8") + "=" + URLEncoder.encode(selectedAnswer, "UTF-8")
					);
					writer.flush();
					writer.close();
					os.close();

					// Get the server response
					InputStream in = conn.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso_8859_1"));
					StringBuilder sb = new StringBuilder();
					String line = null;

					// Read Server Response
					while ((line = reader.readLine()) != null) {
						publishProgress(1);
						// Append server response in string
						sb.append(line + "\n");
					}

					reader.close();
					in.close();
					conn.disconnect();

					result = sb.toString().trim();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (result != null) {
				// Starts at -1, so a missing success key or unreadable JSON counts as a failure.
				int success = -1;
				try {
					JSONObject jsonObject = new JSONObject(result);
					success = jsonObject.getInt("success");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (success > 0) {
					// The survey is complete when the submitted question was the last one; with 5
					// questions, index 4 gives 4+1 == 5.
					if ((questionIndex + 1) == questions.size()) {
						Toast.makeText(context, "Congrats You have Completed Survey Successfully", Toast.LENGTH_SHORT).show();
						// The report task is started before this fragment is replaced; its
						// callbacks still use this fragment's context and progressLayout.
						callsurvayAct();
						Fragment fragment = new SurveyListFragment();
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						fragmentTransaction.replace(R.id.content_home_acivity, fragment);
						fragmentTransaction.commit();
					} else {
						// The index is incremented before assignValuesToViews so the number label
						// matches. clearCheck only fires unchecked events, which leave
						// selectedAnswer unchanged, so it is cleared explicitly.
						questionIndex++;
						optionsGroup.clearCheck();
						selectedAnswer = "";
						assignValuesToViews(questions.get(questionIndex));
					}
				} else {
					// On failure, the same question and answer remain on screen, so pressing Next
					// sends them again.
					notifyAlert("Something went wrong. Please try again");
				}
			} else {
				notifyAlert("Network Error. Please try again");
			}
		}

		@Override
		protected void onCancelled(String s) {
			running = false;
			super.onCancelled();
		}
	}

		/**
		 * Fetches the per-question results for this survey and opens SurveyReport with them.
		 */
		class GetSurveyReport extends AsyncTask<String, Integer, String> {

			boolean running = false;

			@Override
			protected void onPreExecute() {
				progressLayout.setVisibility(View.VISIBLE);
				running = true;
			}

			@Override
			protected String doInBackground(String... param) {
				String result = null;
				if (running) {
					try {
						URL url;
						HttpURLConnection conn;
						OutputStream os;
						BufferedWriter writer;

						// Defined URL where to send data
						url = new URL("https://survey.example/app/get_survey_report.php");

						// Send POST data request
						conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setDoInput(true);
						os = conn.getOutputStream();
						writer = new BufferedWriter(new OutputStreamWriter(os,
								"UTF-8"));
						writer.write(URLEncoder.encode("survey_id", "UTF-8") + "="
								+ URLEncoder.encode(survey.getSurveyId(), "UTF-8"));
						writer.flush();
						writer.close();
						os.close();

						// Get the server response
						InputStream in = conn.getInputStream();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(in, "iso_8859_1"));
						StringBuilder sb = new StringBuilder();
						String line = null;

						// Read Server Response
						while ((line = reader.readLine()) != null) {
							publishProgress(1);
							// Append server response in string
							sb.append(line + "\n");
						}

						reader.close();
						in.close();
						conn.disconnect();

						result = sb.toString().trim();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				return result;
			}

			@Override
			protected void onProgressUpdate(Integer... progress) {

			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// The array key and the total_participantes field are read with exactly
						// the spellings shown.
						JSONArray jsonArray = jsonObject.getJSONArray("servey_report");
						// An empty array adds no rows, but control still reaches the intent below,
						// carrying whatever surveyReports already held.
						if (jsonArray.length() > 0) {
							JSONObject object = null;
							survey_model q = null;
							surveyReports.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								object = jsonArray.getJSONObject(i);

								q = new survey_model();
								q.setTotal_participant(object.getString("total_participantes"));
								q.setQuestion_for_survey(object.getString("question"));
								q.setOption_1(object.getString("option1"));
								q.setOption_2(object.getString("option2"));
								q.setOption_3(object.getString("option3"));
								q.setOption_4(object.getString("option4"));

								surveyReports.add(q);
							}
							progressLayout.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						new AlertDialog.Builder(context).setMessage("Something went wrong. Please try again").show();
						return;
					}
				} else {
					// alerts without notifyAlert, whose report request would fail the same way again
					new AlertDialog.Builder(context).setMessage("Network Error. Please try again").show();
					return;
				}
				// Reached only after a reply parsed without error. The cast holds because
				// surveyReports was created as an ArrayList, and putParcelableArrayListExtra
				// requires survey_model to be Parcelable.
				Intent intent = new Intent(context, SurveyReport.class);
				intent.putParcelableArrayListExtra("report", (ArrayList<survey_model>) surveyReports);

				context.startActivity(intent);
			}

			@Override
			protected void onCancelled(String s) {
				running = false;
				super.onCancelled();
			}
		}
	}
