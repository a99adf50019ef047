/*
 * Copies every extra of its own intent into the intent that starts Home, so Home receives whatever
 * the sign-in put there.
 */
package com.app.pakistancardiacsociety;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

// Shown after sign-in: accepting the disclaimer opens Home with the extras the sign-in gave
public class Disclaimer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        findViewById(R.id.accept_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Disclaimer.this, HomeAcivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
                // Finishing removes the disclaimer from the back stack, so pressing Back in Home
                // does not return to it.
                finish();
            }
        });
    }
}
