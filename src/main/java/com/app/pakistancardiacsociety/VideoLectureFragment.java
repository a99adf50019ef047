/*
 * Hosts a web viewer page in a WebView inside the home screen's content area, under a four-icon
 * footer. The footer icons swap that area for other fragments or sign out. onCreateView inflates
 * the layout and wires the footer. It then configures the WebView with JavaScript, DOM storage and
 * caching, and loads viewerUrl. The WebViewClient shows a progress layout while a page loads; when
 * the page finishes, it reveals the WebView and calls the page's loadVideoSource script. When
 * offline, a no-internet frame is shown and the cache is preferred over the network.
 */
package com.app.pakistancardiacsociety;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class VideoLectureFragment extends Fragment {
	/**
	 * Set to the hosting activity at the start of onCreateView. Both the footer setup and isOnline
	 * read it, so it must be assigned before either runs.
	 */
	Context context;
	WebView webView;
	private ProgressBar progressBar;
	private LinearLayout layoutProgress;
	TextView homeIcon, disclaimerIcon, logoutIcon, contactIcon;
	private ImageView imgRefresh;

	/**
	 * Must run after context is set, because the typeface is loaded through the application
	 * context. All four icons share the same FontManager typeface.
	 */
	private void inializeFooter(View rootView) {

		// Footer
		homeIcon = (TextView) rootView.findViewById(R.id.home_icon_footer_view);
		logoutIcon = (TextView) rootView
				.findViewById(R.id.logout_icon_footer_view);
		disclaimerIcon = (TextView) rootView
				.findViewById(R.id.disclaimer_icon_footer_view);
		contactIcon = (TextView) rootView
				.findViewById(R.id.contact_icon_footer_view);

		Typeface font = FontManager.getTypeface(
				context.getApplicationContext(), "fontawesome-webfont.ttf");

		homeIcon.setTypeface(font);
		logoutIcon.setTypeface(font);
		disclaimerIcon.setTypeface(font);
		contactIcon.setTypeface(font);

		homeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Each navigation icon replaces whatever sits in content_home_acivity, including
				// this fragment. The transaction is not added to the back stack, so Back does not
				// return here.
				Fragment fragment = new MainFragment();
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.content_home_acivity, fragment);
				ft.commit();
			}
		});
		logoutIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// setLogOut is called on a new SplashActivity instance with this fragment's
				// context. NEW_TASK together with CLEAR_TOP, followed by finishing the host
				// activity, means Back from sign-in cannot reach the signed-in screens.
				new SplashActivity().setLogOut(context);
				Intent intent = new Intent(context, SignInActivity.class);


				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				getActivity().finish();
			}
		});
		disclaimerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Fragment fragment = new DisclaimerFragment();
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.content_home_acivity, fragment);

				ft.commit();

			}
		});
		contactIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Fragment fragment = new ContactFragment();
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(R.id.content_home_acivity, fragment);

				ft.commit();

			}
		});
	}
	 /**
	  * True only when an active network exists and reports itself connected. A null NetworkInfo,
	  * as with no network at all, counts as offline.
	  */
	 private boolean isOnline() {
	        ConnectivityManager cm =
	                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        return netInfo != null && netInfo.isConnected();
	    }
	String viewerUrl="https://webinar.example/viewer";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout inflated is fragment_textbooks, so every id looked up below must exist in
		// that layout.
		View rootView = inflater.inflate(R.layout.fragment_textbooks,
				container, false);
		context = getActivity();
		inializeFooter(rootView);
		imgRefresh = (ImageView) rootView.findViewById(R.id.img_refresh);
        context = getActivity();
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
		webView = (WebView) rootView.findViewById(R.id.webView);
		 // This first check only reveals the no-internet frame. The page is still loaded further
		 // down, from the cache when offline.
		 if (!isOnline()) {
	            FrameLayout frameLayout = (FrameLayout)rootView.findViewById(R.id.frame_no_internet);
	            frameLayout.setVisibility(View.VISIBLE);
	        }

         // The app cache lives in the application's cache directory. With LOAD_DEFAULT, cached
         // copies are used according to the normal HTTP cache rules while online.
         webView.getSettings().setAppCachePath( context.getApplicationContext()
         .getCacheDir().getAbsolutePath() );
         webView.getSettings().setAllowFileAccess(true);
         webView.getSettings().setAppCacheEnabled(true);
         webView.getSettings().setJavaScriptEnabled(true);
         webView.getSettings().setPluginState(WebSettings.PluginState.ON);
         webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		layoutProgress = (LinearLayout) rootView.findViewById(R.id.layoutProgress);

		WebSettings webSettings = webView.getSettings();
		// The WebView stays hidden until onPageFinished, so while the first page loads only the
		// progress layout is visible.
		webView.setVisibility(View.GONE);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient() {

        });
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				webView.setVisibility(View.VISIBLE);
				layoutProgress.setVisibility(View.GONE);
				progressBar.setIndeterminate(false);
                // Runs after every finished page, including pages reached by following links. It
                // calls a loadVideoSource function that the viewer page is expected to define.
                view.loadUrl("javascript:loadVideoSource('https://live.example/viewer')");
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				layoutProgress.setVisibility(View.VISIBLE);
				progressBar.setIndeterminate(true);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link, including off-site
				// ones, inside this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// On any certificate error the load is cancelled. The stored SSL choices, cache,
				// form data and history are also cleared, so nothing from that load is kept.
				handler.cancel();
				view.clearSslPreferences();
				view.clearCache(true);
				view.clearFormData();
				view.clearHistory();
			}

			

		});
		// When offline, LOAD_CACHE_ELSE_NETWORK lets a previously cached copy of the viewer page
		// appear. When online, the page loads with the default cache mode.
		if (!isOnline()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.loadUrl(viewerUrl);
        } else {
            if (isOnline()) {
                webView.loadUrl(viewerUrl);
            } else {
                FrameLayout frameLayout = (FrameLayout)rootView.findViewById(R.id.frame_no_internet);
                frameLayout.setVisibility(View.VISIBLE);
            }
        }
		return rootView;
	}
}
