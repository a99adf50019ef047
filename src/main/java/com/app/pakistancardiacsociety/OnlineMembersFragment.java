/*
 * Shows other members fetched from a server, either those online now or all members matching a
 * name search, and opens a chat with a member who is tapped. onCreateView wires the footer
 * navigation, builds the adapter over the shared members list and starts the online-members
 * request at once. The two tab buttons and the search button each start a new task and store it in
 * membersTask. Each task downloads JSON on a background thread, then on the UI thread clears
 * members, refills it from "server_response" while skipping the logged-in user's id, and notifies
 * the adapter. A null or unparsable response ends in an alert.
 */
package com.app.pakistancardiacsociety;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMembersFragment extends Fragment {
	Context context;
	ListView listView;
	/**
	 * Holds the last line read by whichever task's read loop ran most recently; it is written from
	 * the background thread.
	 */
	String currentLine = "";
	/**
	 * The list the adapter displays; both tasks clear it and refill it in place.
	 */
	ArrayList<User> members;
	OnlineMemberDataAdapter adapter;
	RelativeLayout progressLayout;
	User loggedInUser;
	TextView onlineMembersButton;
	TextView allMembersButton;
	EditText searchEditText;
	ImageView searchButton;
	TextView homeIcon;
	TextView disclaimerIcon;
	TextView logoutIcon;
	TextView contactIcon;
	/**
	 * Sent as the "name" form field by AsyncSearchMembers; the all-members button resets it to
	 * empty.
	 */
	String searchQuery = "";
	/**
	 * Only the most recently started task is kept here, and that is the one onDestroyView cancels.
	 */
	AsyncTask<String, Integer, String> membersTask;

	/**
	 * Gives the four footer icons the icon font, then makes each one replace the content container
	 * with another fragment. None of these transactions is added to the back stack.
	 */
	private void inializeFooter(View view) {

		homeIcon = (TextView) view.findViewById(R.id.home_icon_footer_view);
		logoutIcon = (TextView) view.findViewById(R.id.logout_icon_footer_view);
		disclaimerIcon = (TextView) view
				.findViewById(R.id.disclaimer_icon_footer_view);
		contactIcon = (TextView) view
				.findViewById(R.id.contact_icon_footer_view);
		Typeface tf = FontManager.getTypeface(
				context.getApplicationContext(), "fontawesome-webfont.ttf");

		homeIcon.setTypeface(tf);
		logoutIcon.setTypeface(tf);
		disclaimerIcon.setTypeface(tf);
		contactIcon.setTypeface(tf);

		// Footer Handling

		homeIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainFragment mFragment = new MainFragment();
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.content_home_acivity, mFragment);
				ft.commit();

			}
		});

		logoutIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DiscussionListFragment dFragment = new DiscussionListFragment();
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.content_home_acivity, dFragment);
				ft.commit();
			}
		});

		// Replaces the content with a fresh instance of this same fragment, which starts a new
		// online-members request.
		disclaimerIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnlineMembersFragment mFragment = new OnlineMembersFragment();
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.content_home_acivity, mFragment);
				ft.commit();

			}

		});

		contactIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VideoLectureFragment lFragment = new VideoLectureFragment();

				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.content_home_acivity, lFragment);
				ft.commit();

			}

		});

	}

	/**
	 * The OK listener is empty: tapping the button only closes the dialog.
	 */
	private void notifyAlert(String msg) {

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setMessage(msg);
		alertBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		alertBuilder.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_online_members,
				container, false);

		// This must be set before inializeFooter runs, because the typeface lookup uses context.
		context = getActivity();

		inializeFooter(rootView);
		// getting the view objects
		listView = (ListView) rootView
				.findViewById(R.id.listview_online_members);
		searchEditText = (EditText) rootView
				.findViewById(R.id.search_members_edittext);
		progressLayout = (RelativeLayout) rootView
				.findViewById(R.id.progress_layout);
		onlineMembersButton = (TextView) rootView
				.findViewById(R.id.online_members_button);
		allMembersButton = (TextView) rootView
				.findViewById(R.id.all_members_button);
		searchButton = (ImageView) rootView.findViewById(R.id.search_online_btn);

		members = new ArrayList<User>();
		progressLayout.setVisibility(View.INVISIBLE);
		// The tasks compare each fetched id against this user to leave the viewer out. It is set
		// before the first execute, so it is ready when any result arrives.
		loggedInUser = new SplashActivity().getLogedInID(context);

		// setting the list view and its adapter
		adapter = new OnlineMemberDataAdapter(context,
				R.layout.online_members_list_row, members);
		// Because the adapter wraps members itself, refilling members and calling
		// notifyDataSetChanged is enough to update the list.
		listView.setAdapter(adapter);

		// calling the aysncTask to Get Online Members
		membersTask = new AsyncGetOnlineMembers().execute();

		// Passes the tapped User to ChatFragment as the Serializable "recipent" argument. Unlike
		// footer navigation, this transaction goes on the back stack under "Online_members", so
		// Back returns here.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				User recipent = new User();
				recipent = (User) adapter.getAdapter().getItem(position);
				ChatFragment chatFragment = new ChatFragment();
				Bundle b = new Bundle();
				b.putSerializable("recipent", recipent);
				chatFragment.setArguments(b);

				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.content_home_acivity, chatFragment);
				ft.addToBackStack("Online_members");
				ft.commit();
			}
		});

		// Marks the online tab blue and the other tab black, then fetches the online list again.
		onlineMembersButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				allMembersButton.setTextColor(Color.BLACK);
				onlineMembersButton.setTextColor(Color.BLUE);
				membersTask = new AsyncGetOnlineMembers().execute();

			}
		});

		// Clears searchQuery, so this search request sends an empty name.
		allMembersButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onlineMembersButton.setTextColor(Color.BLACK);
				allMembersButton.setTextColor(Color.BLUE);
				searchQuery = "";
				membersTask = new AsyncSearchMembers().execute();

			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search starts only when the trimmed text is not empty; for example, "  " is
				// ignored and " Ali " sends "Ali". The tab colours are left as they are.
				if(searchEditText.getText().toString().trim().length() >=1){
					searchQuery = searchEditText.getText().toString().trim();
					membersTask = new AsyncSearchMembers().execute();
				}
				
				

			}
		});
		
		return rootView;
	}

	// a request still running when the screen goes shows nothing on it
	@Override
	public void onDestroyView() {
		// onCreateView always assigns membersTask before returning, so it is never null here.
		membersTask.cancel(true);
		super.onDestroyView();
	}

	/**
	 * Fetches the online-members list. It needs no input, so the parameters passed by execute() go
	 * unused.
	 */
	class AsyncGetOnlineMembers extends AsyncTask<String, Integer, String> {
		/**
		 * Set true in onPreExecute and false in cancelRequest; requestMembers only goes to the
		 * network while it is true.
		 */
		boolean isActive;

		@Override
		protected void onPreExecute() {
			isActive = true;
			progressLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			return requestMembers(params);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			reportProgress(values);
		}

		@Override
		protected void onPostExecute(String jsonString) {
			showMembers(jsonString);
		}

		@Override
		protected void onCancelled(String jsonString) {
			cancelRequest(jsonString);
		}

		/**
		 * POSTs with no body, reads the response line by line as ISO-8859-1, joins the lines with
		 * newlines and trims the result. Any I/O failure returns null, which showMembers reports
		 * with an alert.
		 */
		protected String requestMembers(String... strings) {
			if (isActive) {
				try {
					URL url = new URL("https://members.example/app/get_online_members.php");
					HttpURLConnection httpURLConnection = (HttpURLConnection) url
							.openConnection();
					httpURLConnection.setRequestMethod("POST");
					httpURLConnection.setDoOutput(true);
					httpURLConnection.setDoInput(true);

					InputStream inputStream = httpURLConnection
							.getInputStream();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream, "iso_8859_1"));
					StringBuilder stringBuilder = new StringBuilder();
					while ((currentLine = bufferedReader.readLine()) != null) {
						// Fires once per line read, but reportProgress is empty, so nothing
						// changes on screen.
						publishProgress(1);
						stringBuilder.append(currentLine + "\n");
					}
					bufferedReader.close();
					inputStream.close();
					httpURLConnection.disconnect();
					return stringBuilder.toString().trim();

				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		protected void reportProgress(Integer... values) {
		}

		/**
		 * Clears isActive and calls the base no-argument onCancelled. The progress layout keeps
		 * its current visibility.
		 */
		protected void cancelRequest(String jsonString) {
			isActive = false;
			super.onCancelled();
		}

		/**
		 * Hides the progress layout first, so it disappears on both success and failure. Example:
		 * a response holding ids 5 and 9, with the logged-in user's id 5, leaves members holding
		 * only id 9.
		 */
		protected void showMembers(String jsonString) {
			progressLayout.setVisibility(View.INVISIBLE);
			if (jsonString != null) {
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					JSONArray jsonArray = jsonObject
							.getJSONArray("server_response");
					// The old results are cleared before parsing. If a later entry is missing a
					// key, the entries added so far stay in members and an alert is shown.
					members.clear();
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject postJsonObject = jsonArray
									.getJSONObject(i);
							User user = new User();
							// getInt and getString throw on a missing key, so every entry needs
							// id, name, email, designation, specialty, city and pic. Designation
							// is stored as the intro and city as the address.
							user.setUserId(postJsonObject.getInt("id"));
							user.setUserName(postJsonObject.getString("name"));
							user.setUserEmail(postJsonObject.getString("email"));
							user.setIntro(postJsonObject
									.getString	("designation"));
							user.setSpeciality(postJsonObject
									.getString("specialty"));
							user.setAddress(postJsonObject
									.getString("city"));
							String picUrl = postJsonObject.getString("pic");
							user.setPic(picUrl);
							// Compares int ids, so only the entry whose id equals the logged-in
							// user's id is dropped.
							if(user.getUserId() != loggedInUser.getUserId())
							 members.add(user);
						}
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					notifyAlert("Something went wrong. please try agian");
				}

			} else {
				notifyAlert("Something went wrong. please try agian");
			}
		}
	}
	
	/**
	 * Has the same lifecycle as AsyncGetOnlineMembers, but sends searchQuery as a form-encoded
	 * POST to the search endpoint.
	 */
	class AsyncSearchMembers extends AsyncTask<String, Integer, String> {
		boolean isActive;

		@Override
		protected void onPreExecute() {
			isActive = true;
			progressLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			return requestMembers(params);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			reportProgress(values);
		}

		@Override
		protected void onPostExecute(String jsonString) {
			showMembers(jsonString);
		}

		@Override
		protected void onCancelled(String jsonString) {
			cancelRequest(jsonString);
		}

		protected String requestMembers(String... strings) {
			if (isActive) {
				try {
					URL url = new URL("https://members.example/app/search_members.php");
					HttpURLConnection httpURLConnection = (HttpURLConnection) url
							.openConnection();
					httpURLConnection.setRequestMethod("POST");
					httpURLConnection.setDoOutput(true);
					httpURLConnection.setDoInput(true);

					OutputStream outputStream = httpURLConnection
							.getOutputStream();
					BufferedWriter bufferedWriter = new BufferedWriter(
							new OutputStreamWriter(outputStream, "UTF-8"));
					// URLEncoder form-encodes both sides; for example, a query of "heart rate"
					// becomes name=heart+rate.
					String postData = URLEncoder.encode("name", "UTF-8") + "="
							+ URLEncoder.encode(searchQuery, "UTF-8");

					bufferedWriter.write(postData);
					bufferedWriter.flush();
					// The body is written and closed before getInputStream, so the whole request
					// is sent before the response is read.
					bufferedWriter.close();
					outputStream.close();
					
					InputStream inputStream = httpURLConnection
							.getInputStream();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream, "iso_8859_1"));
					StringBuilder stringBuilder = new StringBuilder();
					while ((currentLine = bufferedReader.readLine()) != null) {
						publishProgress(1);
						stringBuilder.append(currentLine + "\n");
					}
					bufferedReader.close();
					inputStream.close();
					httpURLConnection.disconnect();
					return stringBuilder.toString().trim();

				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		protected void reportProgress(Integer... values) {
		}

		protected void cancelRequest(String jsonString) {
			isActive = false;
			super.onCancelled();
		}

		/**
		 * Reads only id, name, email, specialty and pic, so intro and address are not set on these
		 * users.
		 */
		protected void showMembers(String jsonString) {
			progressLayout.setVisibility(View.INVISIBLE);
			if (jsonString != null) {
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					JSONArray jsonArray = jsonObject
							.getJSONArray("server_response");
					members.clear();
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject postJsonObject = jsonArray
									.getJSONObject(i);
							User user = new User();
							user.setUserId(postJsonObject.getInt("id"));
							user.setUserName(postJsonObject.getString("name"));
							user.setUserEmail(postJsonObject.getString("email"));
							user.setSpeciality(postJsonObject
									.getString("specialty"));
							String picUrl = postJsonObject.getString("pic");
							user.setPic(picUrl);
							if(user.getUserId() != loggedInUser.getUserId())
							 members.add(user);
						}
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					notifyAlert("Something went wrong. please try agian");
				}

			} else {
				notifyAlert("Something went wrong. please try agian");
			}
		}
	}
}
