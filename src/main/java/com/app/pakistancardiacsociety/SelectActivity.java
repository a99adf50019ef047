/*
 * Shows the signed-out choice between signing in and signing up. Each button only starts the next
 * activity and never calls finish(), so Back from either screen returns here.
 */
package com.app.pakistancardiacsociety;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

// The signed-out start: sign in or sign up
public class SelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);

        findViewById(R.id.select_signin_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SelectActivity.this, SignInActivity.class));
            }
        });
        // Same pattern as the sign-in button. After a successful registration, SignupActivity
        // moves on to SignInActivity rather than back to this screen.
        findViewById(R.id.select_signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SelectActivity.this, SignupActivity.class));
            }
        });
    }
}
