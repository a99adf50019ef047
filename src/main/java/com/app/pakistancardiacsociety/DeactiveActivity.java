/*
 * Only displays the inactive-account layout, with no actions or state of its own.
 */
package com.app.pakistancardiacsociety;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

// Shown after sign-in to a member whose account is not active
public class DeactiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything shown comes from this layout.
        setContentView(R.layout.activity_deactive);
    }
}
