/*
 * Lets the signed-in member post a new discussion with a title and a body. The click handler
 * requires both fields, and AsyncCreateDiscussion posts them with the member's id. On success the
 * fragment pops itself off the back stack, returning to whichever screen added it.
 */
package com.app.pakistancardiacsociety;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

// Starts a discussion by the signed-in member, then goes back to the list it came from
public class CreateDiscussionFragment extends Fragment {
    Context context;
    String userId;
    EditText titleEditText, contentEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_discussion, container, false);
        context = getActivity();
        userId = Integer.toString(new SplashActivity().getLogedInID(context).getUserId());
        titleEditText = (EditText) rootView.findViewById(R.id.discussion_title_edittext);
        contentEditText = (EditText) rootView.findViewById(R.id.discussion_content_edittext);

        rootView.findViewById(R.id.create_discussion_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = titleEditText.getText().toString().trim();
                String content = contentEditText.getText().toString().trim();
                // Both trimmed fields must be non-empty, so a title made only of spaces is
                // rejected with the alert.
                if (title.length() > 0 && content.length() > 0) {
                    new AsyncCreateDiscussion().execute(title, content);
                } else {
                    ServerRequest.notifyAlert(context, "Enter a title and the discussion");
                }
            }
        });
        return rootView;
    }

    class AsyncCreateDiscussion extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... values) {
            // values[0] is the title and values[1] is the content, in the order they are passed to
            // execute. The category is always "General".
            return ServerRequest.post("create_discussion.php", "post_by_id", userId, "post_title", values[0],
                    "post_content", values[1], "post_category", "General");
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                ServerRequest.notifyAlert(context, "Network Error. Please try again");
            } else if (ServerRequest.success(result) > 0) {
                Toast.makeText(context, "Discussion created", Toast.LENGTH_LONG).show();
                // Returns to the previous back-stack entry, so this fragment must have been added
                // to the back stack. On either failure branch the form stays filled so it can be
                // sent again.
                getFragmentManager().popBackStack();
            } else {
                ServerRequest.notifyAlert(context, "Something went wrong. Please try again");
            }
        }
    }
}
