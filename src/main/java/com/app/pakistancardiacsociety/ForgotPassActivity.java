/*
 * Sends an email address to the backend's password-recovery request and reports the outcome. The
 * click handler refuses an empty box. AsyncForgotPassword treats null as a network problem,
 * success above zero as sent, and anything else as an unregistered email.
 */
package com.app.pakistancardiacsociety;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

// Asks the backend to send a registered member's password to their email
public class ForgotPassActivity extends AppCompatActivity {
    EditText emailEditText;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);
        context = this;
        emailEditText = (EditText) findViewById(R.id.email_editText);

        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailEditText.getText().toString().trim();
                // The address is trimmed first, so spaces alone count as empty.
                if (email.length() > 0) {
                    new AsyncForgotPassword().execute(email);
                } else {
                    ServerRequest.notifyAlert(context, "Enter your email");
                }
            }
        });
    }

    class AsyncForgotPassword extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... values) {
            // The email is the only parameter sent.
            return ServerRequest.post("forgot_password.php", "email", values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                ServerRequest.notifyAlert(context, "Network problem");
            } else if (ServerRequest.success(result) > 0) {
                ServerRequest.notifyAlert(context, "Your password has been sent to your email");
            } else {
                // Every response that is not a success is reported as an unregistered email,
                // whatever the server's reason.
                ServerRequest.notifyAlert(context, "This email is not registered");
            }
        }
    }
}
