/*
 * Shows the signed-in user's own discussion posts in a paged list and lets them open, create or
 * delete a post. onCreateView wires the views, resets the paging state and registers the paging
 * listener. Each load-more request runs AsyncGetDiscussion, which POSTs offset, limit and user id,
 * parses the returned array into Post objects, appends them to the posts list behind the adapter,
 * and advances offset. A long press stores selectedPostId and asks for confirmation;
 * AsyncDeleteDiscussion then deletes on the server and, on success, swaps in a fresh instance of
 * this fragment so the list reloads from the start. Footer icons switch to other screens or open a
 * share chooser.
 */
package com.app.pakistancardiacsociety;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionMyListFragment extends Fragment {
    Context activity;
    PagingListView pagingListView;
    ArrayList<Post> posts;

    DiscussionDataAdapter adapter;
    TextView homeFooterView;
    TextView disclaimerFooterView;
    TextView logoutFooterView;
    TextView contactFooterView;

    TextView myDiscussionButton;
    FloatingActionButton createDiscussionButton;

    /**
     * Set to false once a page returns fewer than pageSize rows; the paging listener checks it
     * before starting another fetch.
     */
    boolean hasMoreItems = true;
    /**
     * True until the first non-empty page is shown; while true, showDiscussions clears posts
     * before appending, so the first load never mixes with older rows.
     */
    boolean isFirstPage = true;
    String filter = "all";
    /**
     * Row offset sent to the server; after each non-empty page it grows by pageSize, giving 0, 20,
     * 40, and so on.
     */
    int offset = 0;
    final int pageSize = 20;
    /**
     * Directory directly under the external storage root, created by creatFolder.
     */
    File appFolder = new File(Environment.getExternalStorageDirectory(), "GynaeApp");
    /**
     * Decimal string of the logged-in user's id, set in onCreateView and sent as the myid form
     * field.
     */
    String userId = "";
    /**
     * Read buffer shared by the response loops of both background tasks.
     */
    String currentLine = "";

    /**
     * Id of the post last long-pressed; AsyncDeleteDiscussion reads it in the background, and a
     * later long press overwrites it.
     */
    String selectedPostId = "";


    /**
     * With write permission already granted, creates the folder and any missing parents, showing a
     * toast if that fails. Without it, and with no rationale to show, asks for the permission with
     * request code 100; onRequestPermissionsResult then calls this method again.
     */
    private void creatFolder(Context context){
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                if (!appFolder.exists()) {
                    if(!appFolder.mkdirs()){
                        Toast.makeText(context, "Not Created", Toast.LENGTH_LONG).show();

                    }
                }

            } else {
                // Code 100 must match the case handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        } else {
            if (!appFolder.exists()) {
                if(!appFolder.mkdirs()){
                    Toast.makeText(context, "Not Created", Toast.LENGTH_LONG).show();

                }
            }
        }
    }


    /**
     * Looks up the four footer icons, gives them the icon font so their text renders as glyphs,
     * and attaches their click handlers. It uses activity for the font and strings, so activity
     * must be set before this is called.
     */
    private void inializeFooter(View view_v) {

        homeFooterView = (TextView) view_v.findViewById(R.id.home_icon_footer_view);
        logoutFooterView = (TextView) view_v.findViewById(R.id.logout_icon_footer_view);
        disclaimerFooterView = (TextView) view_v.findViewById(R.id.disclaimer_icon_footer_view);
        contactFooterView = (TextView) view_v.findViewById(R.id.contact_icon_footer_view);

        Typeface font = FontManager.getTypeface(activity.getApplicationContext(), "fontawesome-webfont.ttf");
        homeFooterView.setTypeface(font);
        logoutFooterView.setTypeface(font);
        disclaimerFooterView.setTypeface(font);
        contactFooterView.setTypeface(font);


        homeFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the container content without adding to the back stack, so Back does
                // not return to this list.
                MainFragment homeFragment = new MainFragment();
                android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_home_acivity, homeFragment);
                fragmentTransaction.commit();
            }
        });

        logoutFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        disclaimerFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a plain-text share intent with the app name as subject and wraps it in a
                // chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Download this app: \nhttps://play.google.com/store/apps/details?id=com.app.practice360");
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                (DiscussionMyListFragment.this).startActivity(Intent.createChooser(sendIntent, "Share using"));
            }
        });

        contactFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContactFragment homeFragment = new ContactFragment();
                android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_home_acivity, homeFragment);
                fragmentTransaction.commit();

            }
        });
    }

    /**
     * Shows a message whose only button, OK, just dismisses the dialog.
     */
    private void notifyAlert(String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Yes starts a new delete task for whatever selectedPostId holds at that moment; No only
     * dismisses.
     */
    private void notifyAlertForDelete(String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new AsyncDeleteDiscussion().execute();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
        }


    public DiscussionMyListFragment() {
        // Required empty public constructor
    }

    /**
     * The list calls onLoadMoreItems when it needs the next page. Once hasMoreItems is false, the
     * listener tells the list that loading is finished with nothing more to add, so it stops
     * showing the loading footer.
     */
    private void setPagingListner() {
        pagingListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                if (hasMoreItems) {
                    // Each call creates a new task, because an AsyncTask instance can run only
                    // once.
                    new AsyncGetDiscussion().execute();
                } else {
                    pagingListView.onFinishLoading(false, null); // since no more items set it to false.

                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view_v = inflater.inflate(R.layout.fragment_my_discussion_list, container, false);

        // Stored before inializeFooter and creatFolder run, because both read it.
        activity = getActivity();
        inializeFooter(view_v);
        creatFolder(activity);


        pagingListView = (PagingListView) view_v.findViewById(R.id.listview_discussion);
        createDiscussionButton = (FloatingActionButton)view_v.findViewById(R.id.fab_createDiscussion);
        myDiscussionButton = (TextView) view_v.findViewById(R.id.my_discussion_button);
        userId = Integer.toString(new SplashActivity().getLogedInID(activity).getUserId());
        posts = new ArrayList<>();
        adapter = new DiscussionDataAdapter(activity, R.layout.discusion_list_row, posts);
        pagingListView.setAdapter(adapter);
        pagingListView.setHasMoreItems(true); // initial state, since currently we have nothing to display so I set this
        // Resets the paging state so that a reused fragment instance starts again from the first
        // page. No fetch starts here; loading begins only through the paging listener.
        offset=0;
        hasMoreItems = true;
        isFirstPage = true;
        setPagingListner();




        // Returning true consumes the long press, so the item click listener does not also fire
        // for the same gesture.
        pagingListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> av, View view, int position, long id) {
                Post selectedPost = new Post();
                // Position indexes into posts through the adapter.
                selectedPost = (Post) av.getAdapter().getItem(position);
                selectedPostId = selectedPost.getPostId();
                notifyAlertForDelete("Are Your Sure to Delete this Discussion ?",activity);


                return true;
            }
        });

        pagingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Post selectedPost = new Post();
                selectedPost = (Post) parent.getAdapter().getItem(position);
                DiscussionFragment discussionFragment = new DiscussionFragment();

                Bundle bundle = new Bundle();
                // The Post goes to DiscussionFragment under the key "discussion", so Post must
                // implement Serializable.
                bundle.putSerializable("discussion", selectedPost);
                discussionFragment.setArguments(bundle);

                android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_home_acivity, discussionFragment);
                // Added to the back stack, so Back returns to this list.
                fragmentTransaction.addToBackStack("DiscussionList");
                fragmentTransaction.commit();

            }
        });


        createDiscussionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateDiscussionFragment createDiscussionFragment = new CreateDiscussionFragment();
                android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_home_acivity, createDiscussionFragment);

                // Back returns to this list after creating a discussion.
                fragmentTransaction.addToBackStack("DiscussionList");
                fragmentTransaction.commit();
            }
        });

        myDiscussionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh instance resets offset to 0 and reloads the first page; this is not
                // added to the back stack.
                DiscussionMyListFragment discussionFragment = new DiscussionMyListFragment();
                android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_home_acivity, discussionFragment);
                fragmentTransaction.commit();
            }
        });

        return view_v;
    }




    /**
     * Raw AsyncTask: doInBackground returns the response string from fetchDiscussions, and
     * onPostExecute casts it back to String for showDiscussions on the UI thread.
     */
    class AsyncGetDiscussion extends AsyncTask {


        /**
         * Sends a form-encoded POST and reads the whole response into one trimmed string. Any URL
         * or IO failure returns null, which showDiscussions reports as a network error. For
         * example, the third page for user 7 sends offset=40&limit=20&myid=7.
         */
        protected String fetchDiscussions(String... params) {
            try {
                URL url = new URL("https://society-server.example/app/get_my_discussion_list.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // Connect timeout of 10 seconds; no read timeout is set.
                conn.setConnectTimeout(10000);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                String data = URLEncoder.encode("offset", "UTF-8") + "=" +
                        URLEncoder.encode(Integer.toString(offset), "UTF-8") +"&" +
                        URLEncoder.encode("limit", "UTF-8") + "=" +
                        URLEncoder.encode(Integer.toString(pageSize), "UTF-8") +"&" +
                        URLEncoder.encode("myid", "UTF-8") + "=" +
                        URLEncoder.encode(userId, "UTF-8");

                // The body must be written and closed before getInputStream, which sends the
                // request and waits for the response.
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                InputStream is = conn.getInputStream();
                // The response is decoded as ISO-8859-1, not UTF-8.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "iso_8859_1"));
                StringBuilder sb = new StringBuilder();
                while ((currentLine = bufferedReader.readLine()) != null) {
                    // Each line read triggers onProgressUpdate, which forwards to reportProgress.
                    publishProgress(new Integer[]{1});
                    sb.append(currentLine + "\n");
                }
                bufferedReader.close();
                is.close();
                conn.disconnect();
                return sb.toString().trim();
            } catch (MalformedURLException mue) {
                mue.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return null;
        }



        protected void reportProgress(Integer... values) {
        }

        /**
         * Expects a JSON object holding a "server_response" array. A full page of 20 rows keeps
         * paging on; a page of 13 still appends its rows but sets hasMoreItems to false. A missing
         * key or field throws JSONException, which shows a toast and ends loading.
         */
        protected void showDiscussions(String result) {
            if (result != null){
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    JSONArray jsonArray= jsonObject.getJSONArray("server_response");
                    if(jsonArray.length()<pageSize){
                        hasMoreItems = false;
                    }
                    // Clearing only on the first page keeps later pages appended below the earlier
                    // ones.
                    if (isFirstPage == true){
                        posts.clear();
                    }

                    // An empty array ends loading and leaves offset unchanged.
                    if(jsonArray.length()>0){
                        ArrayList<Post> newPosts = new ArrayList<>();
                        for (int i = 0;i < jsonArray.length();i++){
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            Post post = new Post();
                            // post_id is read as an int and stored as a string; this string later
                            // becomes selectedPostId for deletion.
                            post.setPostId(Integer.toString(jsonObject1.getInt("post_id")));
                            post.setPost_category(jsonObject1.getString("post_category"));
                            post.setPostTitle(jsonObject1.getString("post_title"));
                            post.setPostContent(jsonObject1.getString("post_content"));
                            post.setPostPicA(jsonObject1.getString("post_pic_a"));
                            post.setPostPicB(jsonObject1.getString("post_pic_b"));
                            post.setPostPicC(jsonObject1.getString("post_pic_c"));
                            post.setPostPicD(jsonObject1.getString("post_pic_d"));
                            post.setPostByName(jsonObject1.getString("post_by_name"));
                            post.setPostByPic(jsonObject1.getString("post_by_pic"));
                            post.setPostDate(jsonObject1.getString("post_date"));
                            post.setPostById(jsonObject1.getInt("post_by_id"));
                            post.setPostBySpeciality(jsonObject1.getString("post_by_specialty"));
                            post.setPostCommentCount(Integer.toString(jsonObject1.getInt("count_comment")));
                            posts.add(post);
                        }
                        // The adapter shares the posts list, so notifying it is enough to show the
                        // new rows. onFinishLoading(true) is passed even on a short page; the next
                        // onLoadMoreItems call then takes the hasMoreItems-false branch.
                        adapter.notifyDataSetChanged();
                        // passing true in the onFinishLoading() will indicate that there's more items to be loaded
                        pagingListView.onFinishLoading(true, posts);
                        isFirstPage = false;
                        // Offset grows by pageSize, not by the number of rows received.
                        offset = offset + pageSize;
                    } else {
                        pagingListView.onFinishLoading(false, null);
                        Toast.makeText(activity, "No more record found", Toast.LENGTH_LONG).show();
                    }


                }catch (JSONException je){
                    je.printStackTrace();
                    Toast.makeText(activity, "Network Error. Please try again", Toast.LENGTH_LONG).show();
                    pagingListView.onFinishLoading(false, null);
                }

            } else {
                Toast.makeText(activity, "Network Error. Please try again", Toast.LENGTH_LONG).show();
                pagingListView.onFinishLoading(false, null);
            }
        }

        /**
         * Stops the list's loading state when the task is cancelled.
         */
        protected void handleCancel(String result) {
            pagingListView.onFinishLoading(false, null);
            super.onCancelled();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchDiscussions();
        }

        @Override
        protected void onCancelled(Object o) {
            handleCancel((String)o);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            showDiscussions((String)o);

        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Integer[])values);

        }
    }

    /**
     * Handles only request code 100. When the first result is granted, creatFolder runs again and
     * takes its granted branch. An empty result array counts as denied and is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    creatFolder(activity);

                } else {

                    Log.e("value", "Permission Denied, You cannot use local drive .");}
                break;
        }
    }

    /**
     * Shows a blocking progress dialog in onPreExecute, POSTs the selected id in the background,
     * then reads "success" from the JSON reply in onPostExecute.
     */
    class AsyncDeleteDiscussion extends AsyncTask {
        /**
         * Built when the task is constructed, so activity must already be set. Tasks are only
         * created from the confirmation dialog, which runs after onCreateView.
         */
        private ProgressDialog progressDialog = new ProgressDialog(activity);

        /**
         * Sends id=<selectedPostId> as a form body and returns the trimmed response, or null on
         * any URL or IO failure.
         */
        protected String deleteDiscussion(String... params) {
            try {
                URL url = new URL("https://society-server.example/app/delete_discussion_byid.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // Connect timeout of 100 seconds.
                conn.setConnectTimeout(100000);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                String data = URLEncoder.encode("id", "UTF-8") + "=" +
                        URLEncoder.encode(selectedPostId, "UTF-8");

                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                InputStream is = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "iso_8859_1"));
                StringBuilder sb = new StringBuilder();
                while ((currentLine = bufferedReader.readLine()) != null) {
                    publishProgress(new Integer[]{1});
                    sb.append(currentLine + "\n");
                }
                bufferedReader.close();
                is.close();
                conn.disconnect();
                return sb.toString().trim();
            } catch (MalformedURLException mue) {
                mue.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return null;
        }

        protected void reportProgress(Integer... values) {
        }

        /**
         * Dismisses the dialog first in every case. A success value of 1 shows a confirmation and
         * replaces this fragment with a fresh instance, so the deleted row no longer appears.
         * Invalid JSON or a missing "success" key sets the value to -1, which is reported as a
         * failed delete, as is any other value such as 0.
         */
        protected void showDeleteResult(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null) {

                int success = 0;
                try {
                    JSONObject loginJsonObject = new JSONObject(result);
                    success = loginJsonObject.getInt("success");
                } catch (JSONException je) {
                    je.printStackTrace();
                    success = -1;
                }
                if (success == 1) {
                    notifyAlert("Discussion Deleted Successfully", activity);
                    DiscussionMyListFragment discussionFragment = new DiscussionMyListFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_home_acivity, discussionFragment);
                    fragmentTransaction.commit();
                } else {
                    notifyAlert("Delete Failed. Please try again", activity);
                }
            } else {
                notifyAlert("Network Error. Please try again", activity);
            }
        }

        protected void handleCancel(String result) {
            pagingListView.onFinishLoading(false, null);
            super.onCancelled();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return deleteDiscussion();
        }

        @Override
        protected void onCancelled(Object o) {
            handleCancel((String) o);

        }

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot dismiss the dialog while the request is running.
            progressDialog.setMessage("Deleting Discussion ..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            showDeleteResult((String) o);

        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Integer[]) values);

        }
    }
}
