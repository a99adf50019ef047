/*
 * Collects name, email, password and contact, and refuses to continue while any of them is empty.
 * It then posts them in the background to insert_user.php, with type fixed to 1 and an empty
 * picture URL. onPostExecute maps the answer onto three outcomes. A network error shows an alert;
 * success moves on to SignInActivity and finishes this screen; anything else shows an email-taken
 * alert.
 */
package com.app.pakistancardiacsociety;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

// Registers a member with the same insert_user.php post that the social sign-in makes
public class SignupActivity extends AppCompatActivity {
    EditText nameEditText, emailEditText, passwordEditText, contactEditText;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        context = this;

        nameEditText = (EditText) findViewById(R.id.name_editText);
        emailEditText = (EditText) findViewById(R.id.email_editText);
        passwordEditText = (EditText) findViewById(R.id.password_editText);
        contactEditText = (EditText) findViewById(R.id.contact_editText);

        findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name, email and contact are checked and sent after trimming. The password is
                // neither trimmed for the check nor before sending, so any surrounding spaces stay
                // part of it.
                if (text(nameEditText).length() > 0 && text(emailEditText).length() > 0
                        && passwordEditText.getText().length() > 0 && text(contactEditText).length() > 0) {
                    // The argument order must match values[0] to values[3] in doInBackground:
                    // name, email, password, contact.
                    new AsyncSignup().execute(text(nameEditText), text(emailEditText),
                            passwordEditText.getText().toString(), text(contactEditText));
                } else {
                    ServerRequest.notifyAlert(context, "Fill in all the fields");
                }
            }
        });
    }

    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    class AsyncSignup extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... values) {
            return ServerRequest.post("insert_user.php", "name", values[0], "email", values[1],
                    "password", values[2], "type", "1", "contact", values[3], "pic_url", "");
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means post hit an IOException. Any other body whose success is not
            // positive counts as a duplicate email, including unparseable text, for which success
            // returns -1.
            if (result == null) {
                ServerRequest.notifyAlert(context, "Network problem");
            } else if (ServerRequest.success(result) > 0) {
                Toast.makeText(context, "Registered. Please sign in", Toast.LENGTH_LONG).show();
                startActivity(new Intent(context, SignInActivity.class));
                // finish() drops the filled form, so Back from the sign-in screen does not return
                // to it.
                finish();
            } else {
                ServerRequest.notifyAlert(context, "This email is already registered");
            }
        }
    }
}
