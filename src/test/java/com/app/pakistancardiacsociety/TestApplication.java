/*
 * Before the app's own startup code runs, this Robolectric test application grants the network
 * permissions and starts the Facebook SDK itself.
 */
package com.app.pakistancardiacsociety;

import android.Manifest;

import com.facebook.FacebookSdk;

import org.robolectric.Shadows;

// The host's part: Android grants the manifest's install-time permissions before the app starts, and runs
// the Facebook SDK's init provider (Robolectric installs no content provider)
public class TestApplication extends MyApplication {
    @Override
    public void onCreate() {
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        FacebookSdk.sdkInitialize(this);
        // Called last, so MyApplication's own onCreate already finds both permissions granted and
        // the Facebook SDK initialised.
        super.onCreate();
    }
}
