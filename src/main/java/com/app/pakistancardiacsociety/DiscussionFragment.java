/*
 * Shows one discussion post, up to four of its pictures and its comments, and lets the member add
 * a comment. A post passed as an argument is shown at once; otherwise AsyncGetDiscussion loads it
 * by id, and AsyncGetComments runs only after that, because it reads post's id. Adding a comment
 * posts it, raises the shown count by one locally and reloads the whole comment list. All the
 * tasks share the post field, which stays null until a post is known.
 */
package com.app.pakistancardiacsociety;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One discussion ("discussion" Post, or "notify_id" post id from a notification): the post, its
 * pictures, its comments and a box to add one.
 */
public class DiscussionFragment extends Fragment {
    Context context;
    String userId;
    Post post;
    View rootView;
    EditText commentEditText;
    /**
     * Each map has the two keys "by" and "comment", which the SimpleAdapter maps onto the two text
     * lines of the built-in row.
     */
    ArrayList<Map<String, String>> comments = new ArrayList<>();
    SimpleAdapter commentsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discussion, container, false);
        context = getActivity();
        userId = Integer.toString(new SplashActivity().getLogedInID(context).getUserId());
        commentEditText = (EditText) rootView.findViewById(R.id.comment_edittext);
        // The adapter keeps this list by reference, so the tasks must clear and refill comments
        // rather than replace the list.
        commentsAdapter = new SimpleAdapter(context, comments, android.R.layout.simple_list_item_2,
                new String[]{"by", "comment"}, new int[]{android.R.id.text1, android.R.id.text2});
        ((ListView) rootView.findViewById(R.id.comments_listview)).setAdapter(commentsAdapter);

        post = (Post) getArguments().getSerializable("discussion");
        // With a post supplied, only the comments need fetching. Without one, the post is fetched
        // first and its comments afterwards.
        if (post != null) {
            showPost();
            new AsyncGetComments().execute();
        } else {
            new AsyncGetDiscussion().execute(getArguments().getString("notify_id"));
        }

        rootView.findViewById(R.id.add_comment_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = commentEditText.getText().toString().trim();
                // Until AsyncGetDiscussion has filled post there is nothing to comment on, so taps
                // are ignored without an alert.
                if (post == null) {
                    return;
                }
                if (comment.length() > 0) {
                    new AsyncAddComment().execute(comment);
                } else {
                    ServerRequest.notifyAlert(context, "Write a comment first");
                }
            }
        });
        return rootView;
    }

    /**
     * Rewrites every view from post, so it can be called again after the comment count changes.
     */
    private void showPost() {
        ((TextView) rootView.findViewById(R.id.post_title_tv)).setText(post.getPostTitle());
        ((TextView) rootView.findViewById(R.id.post_by_tv)).setText(post.getPostByName());
        ((TextView) rootView.findViewById(R.id.post_date_tv)).setText(post.getPostDate());
        ((TextView) rootView.findViewById(R.id.post_content_tv)).setText(post.getPostContent());
        ((TextView) rootView.findViewById(R.id.post_comments_tv)).setText(post.getPostCommentCount());
        showPicture(R.id.post_image_a, post.getPostPicA());
        showPicture(R.id.post_image_b, post.getPostPicB());
        showPicture(R.id.post_image_c, post.getPostPicC());
        showPicture(R.id.post_image_d, post.getPostPicD());
    }

    // An empty picture url hides its view; a tapped picture opens full screen
    private void showPicture(int id, final String url) {
        ImageView imageView = (ImageView) rootView.findViewById(id);
        // For example, a post with only post_pic_a set shows one image and hides the other three.
        // GONE also gives up the hidden views' space.
        if (url == null || url.equals("")) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        // The placeholder drawable is shown until the image at url has loaded.
        UrlImageViewHelper.setUrlDrawable(imageView, url, R.drawable.post_default_img);
        // url is final so the listener can capture it, and each picture opens its own address.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PicDisplayActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    class AsyncGetDiscussion extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... values) {
            // values[0] is the notify_id taken from the arguments.
            return ServerRequest.post("get_discussion_byid.php", "id", values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Only the first element of server_response is used. An empty or missing array, or
                // any other parse failure, ends in the "Discussion not found" alert.
                JSONObject json = new JSONObject(result).getJSONArray("server_response").getJSONObject(0);
                post = new Post();
                post.setPostId(Integer.toString(json.getInt("post_id")));
                post.setPost_category(json.getString("post_category"));
                post.setPostTitle(json.getString("post_title"));
                post.setPostContent(json.getString("post_content"));
                post.setPostPicA(json.getString("post_pic_a"));
                post.setPostPicB(json.getString("post_pic_b"));
                post.setPostPicC(json.getString("post_pic_c"));
                post.setPostPicD(json.getString("post_pic_d"));
                post.setPostByName(json.getString("post_by_name"));
                post.setPostByPic(json.getString("post_by_pic"));
                post.setPostDate(json.getString("post_date"));
                post.setPostById(json.getInt("post_by_id"));
                post.setPostBySpeciality(json.getString("post_by_specialty"));
                // The count arrives as a JSON int and is stored as a string, and AsyncAddComment
                // parses it back to increment it.
                post.setPostCommentCount(Integer.toString(json.getInt("count_comment")));
                showPost();
                // The comments are fetched here, not in onCreateView, because that request needs
                // the post id just loaded.
                new AsyncGetComments().execute();
            } catch (JSONException | NullPointerException e) {
                ServerRequest.notifyAlert(context, "Discussion not found");
            }
        }
    }

    class AsyncGetComments extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... values) {
            // Both callers start this task only once post is set.
            return ServerRequest.post("get_comments.php", "post_id", post.getPostId());
        }

        @Override
        protected void onPostExecute(String result) {
            // A null response shows the network alert and leaves the comments unchanged.
            if (result == null) {
                ServerRequest.notifyAlert(context, "Network Error. Please try again");
                return;
            }
            try {
                JSONArray jsonArray = new JSONObject(result).getJSONArray("server_response");
                comments.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    Map<String, String> comment = new HashMap<>();
                    // For example, name "A" and date "D" give the first line "A  D", with two
                    // spaces between them.
                    comment.put("by", json.getString("comment_by_name") + "  " + json.getString("comment_date"));
                    comment.put("comment", json.getString("comment_content"));
                    comments.add(comment);
                }
                commentsAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class AsyncAddComment extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... values) {
            // Sends the post id, the member's id and the trimmed comment text.
            return ServerRequest.post("add_comment.php", "post_id", post.getPostId(), "user_id", userId,
                    "comment", values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                ServerRequest.notifyAlert(context, "Network Error. Please try again");
            } else if (ServerRequest.success(result) > 0) {
                commentEditText.setText("");
                // For example, a shown count of "3" becomes "4" without refetching the post; the
                // reload that follows refreshes only the comment list.
                post.setPostCommentCount(Integer.toString(Integer.parseInt(post.getPostCommentCount()) + 1));
                showPost();
                new AsyncGetComments().execute();
            } else {
                ServerRequest.notifyAlert(context, "Something went wrong. Please try again");
            }
        }
    }
}
