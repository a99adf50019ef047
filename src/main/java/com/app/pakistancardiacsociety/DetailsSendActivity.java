/*
 * Posts a free-text details message with the signed-in member's id, reusing the text_send layout
 * under its own title. The click handler refuses empty text, and AsyncSendDetails reports the
 * result in an alert.
 */
package com.app.pakistancardiacsociety;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

// Sends the member's details text to the society
public class DetailsSendActivity extends AppCompatActivity {
    Context context;
    String userId;
    EditText detailsEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_send);
        context = this;
        // The id is read once at creation and sent with each request.
        userId = Integer.toString(new SplashActivity().getLogedInID(context).getUserId());
        ((TextView) findViewById(R.id.send_title_tv)).setText(R.string.send_details);
        detailsEditText = (EditText) findViewById(R.id.message_edittext);

        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String details = detailsEditText.getText().toString().trim();
                // The text is trimmed first, so whitespace-only input never reaches the server.
                if (details.length() > 0) {
                    new AsyncSendDetails().execute(details);
                } else {
                    ServerRequest.notifyAlert(context, "Write your details first");
                }
            }
        });
    }

    class AsyncSendDetails extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... values) {
            return ServerRequest.post("send_details.php", "id", userId, "details", values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means no response arrived. A success above zero shows the alert and
            // clears the box. Any other result keeps the text for another try.
            if (result == null) {
                ServerRequest.notifyAlert(context, "Network Error. Please try again");
            } else if (ServerRequest.success(result) > 0) {
                ServerRequest.notifyAlert(context, "Your details have been sent");
                detailsEditText.setText("");
            } else {
                ServerRequest.notifyAlert(context, "Something went wrong. Please try again");
            }
        }
    }
}
