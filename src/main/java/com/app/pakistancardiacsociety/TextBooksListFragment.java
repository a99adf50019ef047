/*
 * Lists textbooks loaded from a server and opens the chosen one's URL in TextBooksFragment.
 * onCreateView binds textbookAdapter over the textbooks list, then starts an AsyncGetListMembers
 * task and keeps it in listTask so onDestroyView can cancel it. The task downloads on a background
 * thread. On the main thread it parses "server_response" entries into Pdf items and tells the
 * adapter to redraw. Footer and alert helpers read context, so it is set first in onCreateView.
 */
package com.app.pakistancardiacsociety;

import android.app.Fragment;
import android.app.FragmentManager;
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

public class TextBooksListFragment extends Fragment {

    TextView homeIcon, logoutIcon, disclaimerIcon, contactIcon;
    Context context;
    ListView textbookList;
    RelativeLayout progressLayout;
    String currentLine = "";
    DataAdapter textbookAdapter;
    ArrayList<Pdf> textbooks;
    /**
     * Holds the load started in onCreateView; onDestroyView cancels it.
     */
    AsyncTask<String, Integer, String> listTask;

    public TextBooksListFragment() {
        // Required empty public constructor
    }


    /**
     * Finds the four footer icons, applies the icon font and binds navigation: home, logout to
     * sign-in, DisclaimerFragment and ContactFragment. context must be set first, because the font
     * is loaded through it.
     */
    private void inializeFooter(View container) {
        this.homeIcon = (TextView) container.findViewById(R.id.home_icon_footer_view);
        this.logoutIcon = (TextView) container.findViewById(R.id.logout_icon_footer_view);
        this.disclaimerIcon = (TextView) container.findViewById(R.id.disclaimer_icon_footer_view);
        this.contactIcon = (TextView) container.findViewById(R.id.contact_icon_footer_view);

        Typeface fonticon = FontManager.getTypeface(context.getApplicationContext(), "fontawesome-webfont.ttf");
        this.homeIcon.setTypeface(fonticon);
        this.logoutIcon.setTypeface(fonticon);
        this.disclaimerIcon.setTypeface(fonticon);
        this.contactIcon.setTypeface(fonticon);

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainFragment mainFragment = new MainFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, mainFragment);
                // Not added to the back stack, so pressing Back does not return to this list.
                ft.commit();
            }
        });

        logoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity obj = new SplashActivity();
                obj.setLogOut(context);
                Intent intent = new Intent(context, SignInActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // CLEAR_TOP with NEW_TASK starts SignInActivity, and finishing the host activity
                // removes this screen.
                startActivity(intent);
                getActivity().finish();
            }
        });

        disclaimerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisclaimerFragment disclaimerFragment = new DisclaimerFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, disclaimerFragment);
                ft.commit();
            }
        });

        contactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactFragment contactFragment = new ContactFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, contactFragment);
                ft.commit();
            }
        });
    }

    /**
     * Shows a one-button dialog with the given message; the OK button only closes it.
     */
    private void notifyAlert(String alertMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(alertMessage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_textbooks_list, container, false);
        context = getActivity();
        inializeFooter(rootView);
        // In this layout the textbook list uses the listview_online_members id.
        textbookList = (ListView) rootView.findViewById(R.id.listview_online_members);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progress_layout);
        textbooks = new ArrayList<>();
        // Stays hidden until onPreExecute shows it, and handleTextbookResult hides it again.
        progressLayout.setVisibility(View.INVISIBLE);
        textbookAdapter = new DataAdapter(context, R.layout.list_row, textbooks);

        textbookList.setAdapter(textbookAdapter);

        // execute() returns the task itself, which is stored so it can be cancelled later.
        listTask = new AsyncGetListMembers().execute();

        textbookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Pdf tempPdf = new Pdf();
                    // The adapter returns the Pdf at the tapped position, which replaces the empty
                    // one created just above.
                    tempPdf = (Pdf) adapterView.getAdapter().getItem(i);

                    TextBooksFragment textbookFragment = new TextBooksFragment();
                    Bundle b = new Bundle();
                    // Only the file URL is passed on; TextBooksFragment reads it under "url" and
                    // fails without it.
                    b.putString("url", tempPdf.getFileURL());
                    textbookFragment.setArguments(b);
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.content_home_acivity, textbookFragment);
                    // On the back stack, so pressing Back from the reader returns to this list.
                    ft.addToBackStack("textbooks");
                    ft.commit();
            }
        });


        return rootView;



    }

    // a load still running when the screen goes shows nothing on it
    @Override
    public void onDestroyView() {
        // cancel(true) interrupts the worker thread, and AsyncTask then calls onCancelled instead
        // of onPostExecute. That means handleTextbookResult never touches the destroyed views.
        listTask.cancel(true);
        super.onDestroyView();
    }

    /**
     * Loads the textbook list off the main thread. running is set in onPreExecute and cleared by
     * cancelFetch; downloadTextbookList checks it once, before it connects.
     */
    class AsyncGetListMembers extends AsyncTask<String, Integer, String> {
        boolean running;

        @Override
        protected void onPreExecute() {
            running = true;
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            return downloadTextbookList(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }

        @Override
        protected void onCancelled(String s) {
            cancelFetch(s);
        }

        @Override
        protected void onPostExecute(String result) {
            handleTextbookResult(result);
        }

        /**
         * POSTs with no body, reads every line, joins them with "\n" and returns the trimmed text,
         * or null on a URL or I/O failure. For example, the lines "{" and "}" give "{\n}".
         */
        protected String downloadTextbookList(String ...args) {

            if (running) {
                try {

                    URL url = new URL("https://members.example/app/get_textbook_list.php");
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");

                    con.setDoOutput(true);
                    con.setDoInput(true);


                    InputStream inputstreams = con.getInputStream();
                    // ISO-8859-1 maps each byte to one char, so multi-byte UTF-8 names arrive as
                    // several characters.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputstreams, "iso_8859_1"));

                    StringBuilder builder = new StringBuilder();

                    while (((currentLine = reader.readLine()) != null)) {
                        // Fires onProgressUpdate once per line; reportProgress does nothing with
                        // it.
                        publishProgress(1);
                        builder.append(currentLine + "\n");
                    }

                    reader.close();
                    inputstreams.close();
                    con.disconnect();

                    String serverResponse = builder.toString().trim();

                    return serverResponse;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A null result makes handleTextbookResult show the failure alert.
            return null;
        }

        protected void reportProgress(Integer ...values) {

        }

        /**
         * Called from onCancelled(String) on the main thread; it clears running and then calls the
         * no-argument onCancelled.
         */
        protected void cancelFetch(String result) {
            running = false;
            super.onCancelled();
        }
        /**
         * Runs on the main thread. It hides the spinner, then expects
         * {"server_response":[{"name":…, "url":…}, …]}. An empty array keeps the current rows,
         * while a null reply or any JSONException shows the alert.
         */
        protected void handleTextbookResult(String serverResponse) {

            progressLayout.setVisibility(View.INVISIBLE);

            if(serverResponse != null) {
                JSONObject JO = null;
                try {
                    JO = new JSONObject(serverResponse);
                    JSONArray JA = JO.getJSONArray("server_response");

                    if(JA.length() > 0) {
                        // The list is cleared only after the array is known to be non-empty, so an
                        // empty reply leaves the old textbooks in place.
                        textbooks.clear();
                        for(int i = 0; i < JA.length(); i++) {
                            JSONObject tempObject = JA.getJSONObject(i);
                            Pdf tempPDF = new Pdf();
                            // Each entry needs both "name" and "url"; a missing key throws
                            // JSONException and reaches the alert branch.
                            tempPDF.setFileName(tempObject.getString("name"));
                            tempPDF.setFileURL(tempObject.getString("url"));
                            textbooks.add(tempPDF);
                        }

                        // The list was changed in place, so the adapter must be notified before
                        // the ListView shows the new rows.
                        textbookAdapter.notifyDataSetChanged();
                    }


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
