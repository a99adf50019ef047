/*
 * Initialises the account-kit library once per process, in onCreate, before any activity of the
 * app starts.
 */
package com.app.pakistancardiacsociety;

import android.app.Application;

import com.facebook.accountkit.AccountKit;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		// initialise FB AccountKit
		AccountKit.initialize(getApplicationContext());
	}

}
