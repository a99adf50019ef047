/*
 * Edits the signed-in member's profile. Each text field is filled from the User passed in, and
 * save requires a name. All nine fields are then sent with the user's id. On success the stored
 * login is rewritten through SplashActivity.setRegister with the new values and the unchanged
 * email, id, type, picture and active flag, and the screen closes.
 */
package com.app.pakistancardiacsociety;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

// Shows the member's profile ("object" User) for editing; a saved profile is stored on the server and in the login
public class EditProfileActivity extends AppCompatActivity {
    Context context;
    User user;
    EditText nameEditText, genderEditText, specialtyEditText, cityEditText, contactEditText,
            designationEditText, pmdcEditText, cnicEditText, dobEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        context = this;
        // The extra must be present, because every field below reads from it.
        user = (User) getIntent().getSerializableExtra("object");

        nameEditText = field(R.id.name_editText, user.getUserName());
        genderEditText = field(R.id.gender_editText, user.getGender());
        specialtyEditText = field(R.id.specialty_editText, user.getSpeciality());
        cityEditText = field(R.id.city_editText, user.getAddress());
        contactEditText = field(R.id.contact_editText, user.getPhone());
        designationEditText = field(R.id.designation_editText, user.getIntro());
        pmdcEditText = field(R.id.pmdc_editText, user.getPmdc());
        cnicEditText = field(R.id.cnic_editText, user.getCnin());
        dobEditText = field(R.id.dob_editText, user.getDob());

        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is required; the other fields may be saved empty.
                if (text(nameEditText).length() > 0) {
                    new AsyncUpdateProfile().execute();
                } else {
                    ServerRequest.notifyAlert(context, "Enter your name");
                }
            }
        });
    }

    // The stored login holds "-1" for a field never set: shown empty
    private EditText field(int id, String value) {
        // For example, a stored pmdc of "-1" shows an empty box, so saving sends an empty pmdc
        // rather than "-1".
        EditText editText = (EditText) findViewById(id);
        editText.setText(value == null || value.equals("-1") ? "" : value);
        return editText;
    }

    /**
     * Trims the text, so " Lahore " is sent as "Lahore".
     */
    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    class AsyncUpdateProfile extends AsyncTask<String, Integer, String> {
        /**
         * These hold a snapshot of the fields, taken in onPreExecute on the main thread, so
         * doInBackground never touches the views.
         */
        String name, gender, specialty, city, contact, designation, pmdc, cnic, dob;

        @Override
        protected void onPreExecute() {
            name = text(nameEditText);
            gender = text(genderEditText);
            specialty = text(specialtyEditText);
            city = text(cityEditText);
            contact = text(contactEditText);
            designation = text(designationEditText);
            pmdc = text(pmdcEditText);
            cnic = text(cnicEditText);
            dob = text(dobEditText);
        }

        @Override
        protected String doInBackground(String... values) {
            // The id comes from the profile's User, not from the form.
            return ServerRequest.post("update_profile.php", "id", Integer.toString(user.getUserId()),
                    "name", name, "gender", gender, "specialty", specialty, "city", city, "contact", contact,
                    "designation", designation, "pmdc", pmdc, "cnic", cnic, "dob", dob);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                ServerRequest.notifyAlert(context, "Network Error. Please try again");
            } else if (ServerRequest.success(result) > 0) {
                // Email, id, type, picture and active flag are copied from the original User
                // because the form cannot change them. The edited values go in setRegister's
                // argument order, so the next read of the login shows the edits.
                new SplashActivity().setRegister(user.getUserEmail(), user.getUserId(), user.getUserType(), name,
                        user.getPic(), gender, specialty, city, contact, designation, "1", user.getActive(), dob,
                        pmdc, cnic, context);
                Toast.makeText(context, "Profile updated", Toast.LENGTH_LONG).show();
                // Closes without setting a result, so the edits reach other screens only through
                // the stored login.
                finish();
            } else {
                ServerRequest.notifyAlert(context, "Something went wrong. Please try again");
            }
        }
    }
}
