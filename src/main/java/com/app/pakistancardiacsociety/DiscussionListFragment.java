/*
 * Shows a paged list of discussion posts fetched from a remote endpoint, with two ordering
 * choices, a button to start a new discussion and the shared footer navigation. Paging runs
 * through fields shared by the UI thread and AsyncGetDiscussion: offset advances by pageSize after
 * each non-empty page, canLoadMore turns false once a page comes back short, and reloadFlag makes
 * the next result replace the list instead of appending. onCreateView resets those fields and
 * binds the adapter to the discussions list, and PagingListView asks for pages through
 * setPagingListner. Tapping a row opens that post in DiscussionFragment on the back stack.
 */
package com.app.pakistancardiacsociety;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.paging.listview.PagingListView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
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
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionListFragment extends Fragment {

    public DiscussionListFragment() {
        // Required empty public constructor
    }

    Context context;
    ArrayList<Post> discussions;
    DiscussionDataAdapter adapter;
    TextView homeIconView, disclaimerIconView, logoutIconView, contactIconView;

    TextView newestButton, mostDiscussedButton;

    PagingListView listView;
    FloatingActionButton createDiscussionButton;

    /**
     * Gates new requests from the pager; only onCreateView sets it true, while a short page or
     * either sort button sets it false.
     */
    boolean canLoadMore = true;
    /**
     * When true, the next successful response clears the list before adding its rows; it is
     * cleared after the first non-empty page.
     */
    boolean reloadFlag = true;

    /**
     * Request parameters sent with every fetch; offset counts rows already loaded, so with
     * pageSize 20 the third request asks for offset 40.
     */
    String category = "all";
    int offset = 0;
    /**
     * 1 requests newest first and 0 most discussed; it is sent as the newest parameter and also
     * checked before local sorting.
     */
    int sortByNewest = 1;
    final int pageSize = 20;

    /**
     * Holds the last line read while a response is streamed in doInBackground.
     */
    String currentLine = "";

    private void creatFolder(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // gets the permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!storageFolder.exists()) {//check if folder with the same name
                    if (!storageFolder.mkdirs()) {
                        Toast.makeText(context, "Not Created", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // No explanation needed, so request permission
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        } else { // Permission granted , do your work
            if (!storageFolder.exists()) {//check if folder with the same name
                if (!storageFolder.mkdirs()) {
                    Toast.makeText(context, "Not Created", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Same footer wiring as DisclaimerFragment: one icon font for all four icons, and click
     * handlers that replace content_home_acivity without adding to the back stack.
     */
    private void inializeFooter(View v) {

        homeIconView = (TextView) v.findViewById(R.id.home_icon_footer_view);
        logoutIconView = (TextView) v.findViewById(R.id.logout_icon_footer_view);
        disclaimerIconView = (TextView) v.findViewById(R.id.disclaimer_icon_footer_view);
        contactIconView = (TextView) v.findViewById(R.id.contact_icon_footer_view);

        final Typeface iconFont = FontManager.getTypeface(context.getApplicationContext(), "fontawesome-webfont.ttf");

        homeIconView.setTypeface(iconFont);
        logoutIconView.setTypeface(iconFont);
        disclaimerIconView.setTypeface(iconFont);
        contactIconView.setTypeface(iconFont);

        homeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainFragment homeFragment = new MainFragment();
                FragmentTransaction transection = getFragmentManager().beginTransaction();
                transection.replace(R.id.content_home_acivity, homeFragment);
                transection.commit();
            }
        });

        // The logout_icon_footer_view icon reloads the discussion list as a new fragment, which
        // starts over from its field defaults.
        logoutIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiscussionListFragment discussionListFragment = new DiscussionListFragment();
                FragmentTransaction transection = getFragmentManager().beginTransaction();
                transection.replace(R.id.content_home_acivity, discussionListFragment);
                transection.commit();
            }
        });

        disclaimerIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnlineMembersFragment onlineMembersFragment = new OnlineMembersFragment();
                FragmentTransaction transection = getFragmentManager().beginTransaction();
                transection.replace(R.id.content_home_acivity, onlineMembersFragment);
                transection.commit();
            }
        });

        contactIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoLectureFragment videoLectureFragment = new VideoLectureFragment();
                FragmentTransaction transection = getFragmentManager().beginTransaction();
                transection.replace(R.id.content_home_acivity, videoLectureFragment);
                transection.commit();
            }
        });
    }

    /**
     * Highlights the most-discussed label, greys the newest label and makes later requests send
     * sortByNewest 0; it does not fetch anything itself.
     */
    private void setMostDiscussed() {
        mostDiscussedButton.setTextColor(Color.parseColor("#045ea9"));
        newestButton.setTextColor(Color.parseColor("#9b9b9b"));

        sortByNewest = 0;
    }

    /**
     * Mirror of setMostDiscussed, selecting newest-first ordering with sortByNewest 1.
     */
    private void setNewest() {
        mostDiscussedButton.setTextColor(Color.parseColor("#9b9b9b"));
        newestButton.setTextColor(Color.parseColor("#045ea9"));

        sortByNewest = 1;
    }

    /**
     * The pager calls onLoadMoreItems when it wants more rows; once canLoadMore is false, the
     * pager is told loading ended with nothing added, and no request starts.
     */
    private void setPagingListner() {
        listView.setPagingableListener(new PagingListView.Pagingable() {
            public void onLoadMoreItems() {
                if (canLoadMore) {

                    new AsyncGetDiscussion().execute();

                } else {
                    listView.onFinishLoading(false, null);
                }
            }
        });
    }

    /**
     * Sorts the given list in place, highest comment count first, and returns the same list; for
     * example counts 3, 10, 7 become 10, 7, 3. Counts are stored by onPostExecute as
     * Integer.toString of a JSON int, so parseInt succeeds for rows loaded here.
     */
    private ArrayList<Post> sortList(ArrayList<Post> posts) {
        // Sorts by comment count, highest first
        Collections.sort(posts, new Comparator<Post>() {
            public int compare(Post p1, Post p2) {
                return Integer.compare(Integer.parseInt(p2.getPostCommentCount()),
                        Integer.parseInt(p1.getPostCommentCount()));
            }
        });

        return posts;
    }

    File storageFolder = new File(Environment.getExternalStorageDirectory(), "GynaeApp");
    String categories[] = {"All Categories", "Obstetrician" ,"Gynecologist", "Sonologist/Ultrasound Technician", "Infertility specialist", "Diabetic Gynecologist", "Birth Control" };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_discussion_list, container, false);

        // The host activity serves as context for the font, adapter and toasts; it is set before
        // inializeFooter, which needs it.
        context = getActivity();

        inializeFooter(rootView);

        listView = (PagingListView) rootView.findViewById(R.id.listview_discussion);

        createDiscussionButton = (FloatingActionButton) rootView.findViewById(R.id.fab_createDiscussion);

        newestButton = (TextView) rootView.findViewById(R.id.newest_discussion_button);
        mostDiscussedButton = (TextView) rootView.findViewById(R.id.most_discussed_discussion_button);

        // A fresh list each time the view is created; the adapter and onPostExecute both work on
        // this one object, so it must not be replaced while the adapter is bound.
        discussions = new ArrayList<Post>();
        adapter = new DiscussionDataAdapter(context, R.layout.discusion_list_row, discussions);
        // Set the adapter
        listView.setAdapter(adapter);
        // Resets paging so the first pager request starts at offset 0 and replaces any rows.
        listView.setHasMoreItems(true);
        offset = 0;
        canLoadMore = true;
        reloadFlag = true;

        setPagingListner();

        // Passes the tapped post to DiscussionFragment as the serializable argument discussion,
        // and records the transaction under DiscussionList so Back returns to this list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Post post = new Post();
                post = (Post) parent.getAdapter().getItem(position);

                DiscussionFragment discussionFragment = new DiscussionFragment();
                Bundle args = new Bundle();
                args.putSerializable("discussion", post);
                discussionFragment.setArguments(args);

                FragmentTransaction transection = getFragmentManager().beginTransaction();
                transection.replace(R.id.content_home_acivity, discussionFragment);
                transection.addToBackStack("DiscussionList");
                transection.commit();
            }
        });

        // Opens the create-discussion screen on the back stack, so Back returns here.
        createDiscussionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateDiscussionFragment createDiscussionFragment = new CreateDiscussionFragment();
                FragmentTransaction transection = getFragmentManager().beginTransaction();
                transection.replace(R.id.content_home_acivity, createDiscussionFragment);
                transection.addToBackStack("DiscussionList");
                transection.commit();
            }
        });
        // Sets the flags on this instance, then replaces the screen with a new
        // DiscussionListFragment whose own fields start at sortByNewest 1, offset 0 and
        // canLoadMore true, so it loads newest first from the start.
        newestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNewest();
                offset = 0;
                canLoadMore = false;
                reloadFlag = true;

                DiscussionListFragment discussionListFragment = new DiscussionListFragment();
                FragmentTransaction transection = getFragmentManager().beginTransaction();
                transection.replace(R.id.content_home_acivity, discussionListFragment);
                transection.commit();
            }
        });

        // Reloads in place: the list is emptied at once, the pager is told more items may come,
        // and a request goes out with sortByNewest 0 and offset 0. canLoadMore stays false
        // afterwards, so later scroll requests end without fetching; the first response, with
        // reloadFlag true, is sorted locally by comment count.
        mostDiscussedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMostDiscussed();
                offset = 0;
                canLoadMore = false;
                reloadFlag = true;

                discussions.clear();
                adapter.notifyDataSetChanged();
                listView.setHasMoreItems(true);

                new AsyncGetDiscussion().execute();
            }
        });

        return rootView;
    }

    /**
     * Fetches one page off the UI thread and merges it into discussions on the UI thread; the
     * request is built from the fragment fields as they stand when doInBackground runs.
     */
    class AsyncGetDiscussion extends AsyncTask<Object, Integer, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Object... params) {

            try {
                // Form-encoded POST body; with default fields it reads
                // category=all&offset=0&limit=20&newest=1.
                URL url = new URL("https://api.example/app/get_discussions_list.php");
                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                httpConnection.setDoInput(true);
                OutputStream os;

                os = httpConnection.getOutputStream();

                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(URLEncoder.encode("category", "UTF-8")
                        + "="
                        + URLEncoder.encode(category,
                        "UTF-8"));
                writer.write("&" + URLEncoder.encode("offset", "UTF-8")
                        + "="
                        + URLEncoder.encode(Integer.toString(offset), "UTF-8"));
                writer.write("&" + URLEncoder.encode("limit", "UTF-8")
                        + "="
                        + URLEncoder.encode(Integer.toString(pageSize),
                        "UTF-8"));
                writer.write("&" + URLEncoder.encode("newest", "UTF-8")
                        + "="
                        + URLEncoder.encode(Integer.toString(sortByNewest),
                        "UTF-8"));

                writer.flush();
                writer.close();
                os.close();

                InputStream is;
                is = httpConnection.getInputStream();

                // The response is decoded as ISO-8859-1, read line by line, rejoined with newlines
                // and trimmed before JSON parsing.
                BufferedReader inF = new BufferedReader(new InputStreamReader(is,
                        "iso_8859_1"));
                StringBuilder str = new StringBuilder();
                while ((currentLine = inF.readLine()) != null) {
                    this.publishProgress(1);
                    str.append(currentLine + "\n");

                }

                inF.close();
                is.close();

                httpConnection.disconnect();

                return str.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after either catch: any connection or I/O failure returns null, which
            // onPostExecute reports as a network error.
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        /**
         * Ends the pager's loading state with no new rows when the task is cancelled.
         */
        @Override
        protected void onCancelled(String result) {
            listView.onFinishLoading(false, null);
            super.onCancelled();
        }


        @Override
        protected void onPostExecute(String result) {

            if (result != null) {

                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray serverResponseJson = json
                            .getJSONArray("server_response");

                    // A page shorter than pageSize is taken as the last one: with pageSize 20, a
                    // page of 7 rows stops further requests, while exactly 20 keeps them allowed.
                    if (serverResponseJson.length() < pageSize) {
                        canLoadMore = false;
                    }

                    // On a reload the list is emptied before this page is added, so the page
                    // replaces what was shown.
                    if (reloadFlag) { discussions.clear(); }

                    if (serverResponseJson.length() > 0) {
                        ArrayList<Post> discussionSet = new ArrayList<Post>();

                        for (int i = 0; i < serverResponseJson.length(); i++) {
                            // Numeric fields post_id and count_comment are read as ints and stored
                            // as strings; a missing or mistyped field throws JSONException, and
                            // the page is reported as a network error.
                            JSONObject discussionJson = serverResponseJson.getJSONObject(i);
                            Post discussion = new Post();

                            discussion.setPostId(Integer.toString(discussionJson.getInt("post_id")));
                            discussion.setPost_category(discussionJson
                                    .getString("post_category"));
                            discussion.setPostTitle(discussionJson
                                    .getString("post_title"));
                            discussion.setPostContent(discussionJson
                                    .getString("post_content"));
                            discussion.setPostPicA(discussionJson
                                    .getString("post_pic_a"));
                            discussion.setPostPicB(discussionJson
                                    .getString("post_pic_b"));
                            discussion.setPostPicC(discussionJson
                                    .getString("post_pic_c"));
                            discussion.setPostPicD(discussionJson
                                    .getString("post_pic_d"));
                            discussion.setPostByName(discussionJson
                                    .getString("post_by_name"));
                            discussion.setPostByPic(discussionJson
                                    .getString("post_by_pic"));
                            discussion.setPostDate(discussionJson
                                    .getString("post_date"));
                            discussion.setPostById(discussionJson
                                    .getInt("post_by_id"));
                            discussion.setPostBySpeciality(discussionJson
                                    .getString("post_by_specialty"));
                            discussion.setPostCommentCount(Integer.toString(discussionJson
                                    .getInt("count_comment")));

                            discussions.add(discussion);
                        }

                        // Most-discussed order is applied only on the reload page, so rows
                        // appended by later pages stay in arrival order after the sorted ones.
                        if (sortByNewest == 0 && reloadFlag) {
                            sortList(discussions);
                        }

                        // The adapter bound in onCreateView shows the same list, which now holds all
                        // loaded rows; the list keeps its scroll position.
                        adapter.notifyDataSetChanged();
                        listView.onFinishLoading(true, discussions);

                        // After a non-empty page, later responses append, and the next request
                        // starts pageSize rows further on, for example offset 20 moving to 40.
                        reloadFlag = false;
                        offset = offset + pageSize;

                    } else {
                        // An empty page leaves offset unchanged and ends loading with a toast.
                        listView.onFinishLoading(false, null);
                        Toast.makeText(context, "No more record found", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Network Error. Please try again", Toast.LENGTH_LONG).show();
                    listView.onFinishLoading(false, null);
                }

            } else {
                Toast.makeText(context, "Network Error. Please try again", Toast.LENGTH_LONG).show();
                listView.onFinishLoading(false, null);
            }
        }
    }
}
