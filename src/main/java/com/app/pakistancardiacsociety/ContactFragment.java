/*
 * Collects a feedback message and posts it with the signed-in member's id. The click handler
 * checks the text, and AsyncSendFeedback reports the outcome in an alert, clearing the box only
 * when the server reports success.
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
import android.widget.TextView;

// Sends the member's feedback to the society
public class ContactFragment extends Fragment {
    Context context;
    String userId;
    EditText messageEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.text_send, container, false);
        context = getActivity();
        // The id is read once when the view is built, and AsyncSendFeedback sends it with every
        // message.
        userId = Integer.toString(new SplashActivity().getLogedInID(context).getUserId());
        ((TextView) rootView.findViewById(R.id.send_title_tv)).setText(R.string.feedback);
        messageEditText = (EditText) rootView.findViewById(R.id.message_edittext);

        rootView.findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = messageEditText.getText().toString().trim();
                // After trimming, whitespace-only text counts as empty and is refused before any
                // request is made.
                if (message.length() > 0) {
                    new AsyncSendFeedback().execute(message);
                } else {
                    ServerRequest.notifyAlert(context, "Write your feedback first");
                }
            }
        });
        return rootView;
    }

    class AsyncSendFeedback extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... values) {
            return ServerRequest.post("send_feedback.php", "id", userId, "message", values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // There are three outcomes: null means no response arrived, success above zero means
            // the feedback was stored, and anything else is a server-side failure. In both failure
            // cases the text stays in the box so the member can retry.
            if (result == null) {
                ServerRequest.notifyAlert(context, "Network Error. Please try again");
            } else if (ServerRequest.success(result) > 0) {
                messageEditText.setText("");
                ServerRequest.notifyAlert(context, "Thank you for your feedback");
            } else {
                ServerRequest.notifyAlert(context, "Something went wrong. Please try again");
            }
        }
    }
}
