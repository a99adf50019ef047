/*
 * Fetches a list of guideline documents from a server and shows them, opening the chosen one in a
 * TextBooksFragment with its URL. onCreateView sets up the footer and binds an empty pdfList to a
 * DataAdapter. It then starts AsyncGetListMembers, which posts to the endpoint on a background
 * thread. Back on the UI thread, the task parses the JSON reply into Pdf items, fills that same
 * list and tells the adapter to redraw. The footer icons swap other screens into the host's
 * content container, and logout clears the session and goes to sign-in.
 */
package com.app.pakistancardiacsociety;

import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidelinesListFragment extends Fragment {
	Context context;
	ListView listView;
	DataAdapter adapter;
	RelativeLayout progressLayout;
	/**
	 * Holds the line last read by the background task; it is a fragment field, so it is written
	 * from the worker thread, not the UI thread.
	 */
	String currentLine = "";

	TextView homeIcon, disclaimerIcon, logoutIcon, contactIcon;
	public GuidelinesListFragment() {
	}

	/**
	 * Binds the four footer icons, gives them an icon font so their text draws as glyphs, and
	 * wires each click; it reads context, so onCreateView must assign context before calling this.
	 */
	private void inializeFooter(View rootView) {

		// Footer
		homeIcon = (TextView) rootView.findViewById(R.id.home_icon_footer_view);
		logoutIcon = (TextView) rootView
				.findViewById(R.id.logout_icon_footer_view);
		disclaimerIcon = (TextView) rootView
				.findViewById(R.id.disclaimer_icon_footer_view);
		contactIcon = (TextView) rootView
				.findViewById(R.id.contact_icon_footer_view);

		Typeface font = FontManager.getTypeface(
				context.getApplicationContext(), "fontawesome-webfont.ttf");

		homeIcon.setTypeface(font);
		logoutIcon.setTypeface(font);
		disclaimerIcon.setTypeface(font);
		contactIcon.setTypeface(font);

		homeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Fragment fragment = new MainFragment();
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				// Replaced without addToBackStack, so this transaction is not undone by the host's
				// Back handling.
				ft.replace(R.id.content_home_acivity, fragment);
				ft.commit();
			}
		});
		logoutIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				new SplashActivity().setLogOut(context);
				Intent intent = new Intent(context, SignInActivity.class);

				// Together with finish() below, this leaves the home activity behind so Back from
				// sign-in does not return to it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				getActivity().finish();
			}
		});
		disclaimerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment fragment = new DisclaimerFragment();
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.content_home_acivity, fragment);

				ft.commit();

			}
		});
		contactIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Fragment fragment = new ContactFragment();
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.content_home_acivity, fragment);

				ft.commit();

			}
		});
	}

	/**
	 * The list the adapter shows; the task clears and refills this same instance, so it must not
	 * be reassigned after the adapter is built.
	 */
	ArrayList<Pdf> pdfList;
	AsyncTask<String, Integer, String> listTask;
	/**
	 * Shows a one-button dialog with the given text; OK only dismisses it.
	 */
	private void notifyAlert(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(title);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_guidelines_list,
				container, false);
		context = getActivity();
		inializeFooter(rootView);
		listView = (ListView) rootView
				.findViewById(R.id.listview_online_members);
		progressLayout= (RelativeLayout) rootView
				.findViewById(R.id.progress_layout);
		pdfList=new ArrayList<Pdf>();
		// Kept hidden until onPreExecute shows it at the start of the load.
		progressLayout.setVisibility(View.INVISIBLE);
		adapter = new DataAdapter(context, R.layout.list_row, pdfList);
		listView.setAdapter(adapter);
		// Runs with no params because the URL is fixed inside the task; the handle is kept so
		// onDestroyView can cancel it.
		listTask = new AsyncGetListMembers().execute();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int i,long l) {
				Pdf item = new Pdf();
				// getItem(i) returns the Pdf at the tapped row; its URL goes into the bundle under
				// the key url.
				item = (Pdf) arg0.getAdapter().getItem(i);

				Fragment fragment = new TextBooksFragment();
				Bundle bundle = new Bundle();
				bundle.putString("url", item.getFileURL());
				fragment.setArguments(bundle);
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.content_home_acivity, fragment);
				 // Unlike the footer links, this is put on the back stack, so the host's Back
				 // handling pops back to this list.
				 ft.addToBackStack("textbooks");
				ft.commit();

			}
		});
		return rootView;
	}

	// a load still running when the screen goes shows nothing on it
	@Override
	public void onDestroyView() {
		// cancel(true) interrupts the worker if it is mid-request, and onCancelled then runs
		// instead of onPostExecute, so showGuidelines is skipped.
		listTask.cancel(true);
		super.onDestroyView();
	}
	class AsyncGetListMembers extends AsyncTask<String,Integer,String>
	{
		/**
		 * Set true in onPreExecute before the background work starts; fetchGuidelines only makes
		 * the request while it is true.
		 */
		boolean running;
		@Override
		protected String doInBackground(String... params) {
			return fetchGuidelines(params);
		 }

		/**
		 * Posts with no body, reads the whole reply line by line as ISO-8859-1, joins the lines
		 * with newlines and trims. It returns null if running is false or an I/O error occurs, and
		 * showGuidelines treats null as a failure.
		 */
		protected String fetchGuidelines(String... params) {
			if (running) {
				try {



					URL url = new URL("https://api.example/app/get_guidelines_list.php");

					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setDoInput(true);
					InputStream inputstream = conn.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputstream, "iso_8859_1"));
					StringBuilder stringBuilder = new StringBuilder();
					while ((currentLine = reader.readLine()) != null) {
						// One progress call per line read; each reaches onProgressUpdate on the UI
						// thread.
						publishProgress(1);
						stringBuilder.append(currentLine + "\n");
					}

					reader.close();
					inputstream.close();
					conn.disconnect();

					// trim drops the newline appended after the last line, e.g. two lines give
					// "a\nb" rather than "a\nb\n".
					return stringBuilder.toString().trim();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * Expects an object whose server_response array holds items with name and url strings. An
		 * empty array leaves the current list unchanged, and a missing key or field raises
		 * JSONException and shows the alert.
		 */
		protected void showGuidelines(String result) {
			// Hidden first so the spinner goes away on both the success and the failure paths.
			progressLayout.setVisibility(View.INVISIBLE);
			if(result!=null)
			{
				try {

					JSONObject obj=new JSONObject(result);			
					JSONArray search_results = obj.getJSONArray("server_response");
					if (search_results.length() > 0) { 
						// Cleared before the loop so a reload replaces the rows instead of
						// appending to them.
						pdfList.clear();
						for (int i = 0; i < search_results.length(); i++) {
							JSONObject o = search_results.getJSONObject(i);

							Pdf pdf = new Pdf();
							pdf.setFileName(o.getString("name"));
							pdf.setFileURL(o.getString("url"));	
							pdfList.add(pdf);
						}
						adapter.notifyDataSetChanged();
						
					}

				}catch(JSONException e) {
					e.printStackTrace();
					notifyAlert("Something went wrong. please try agian");
				}

			}
			else
				notifyAlert("Something went wrong. please try agian");

		}


		protected void reportProgress(Integer... values) 
		{
		}

		/**
		 * Runs on the UI thread after a cancelled task's background work returns; it clears
		 * running and calls the base no-argument onCancelled.
		 */
		protected void markCancelled(String result) {
			running = false;
			super.onCancelled();
		}

		@Override
		protected void onCancelled(String result) {
			markCancelled(result);
		}

		@Override
		protected void onPostExecute(String result) {
			showGuidelines(result);
		}

		@Override
		protected void onPreExecute() {
			running = true;
			progressLayout.setVisibility(View.VISIBLE);
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			reportProgress(values);
		}
	}


}
