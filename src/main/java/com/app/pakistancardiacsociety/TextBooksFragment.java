/*
 * Shows a web page inside a WebView, under a footer of navigation icons; the page address comes
 * from the "url" argument. onCreateView reads that argument and sets up caching and JavaScript. It
 * installs a WebViewClient that switches the progress layout and keeps link clicks inside the
 * view, then loads the page. With no active network, a no-internet frame is shown and the page
 * loads cache-first. isOnline reads the context field, so context must be set before it is called.
 */
package com.app.pakistancardiacsociety;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TextBooksFragment extends Fragment {

    /**
     * videosIcon is bound to the contact_icon_footer_view id, and its click opens
     * VideoLectureFragment.
     */
    TextView homeIcon, logoutIcon, disclaimerIcon, videosIcon;

    WebView webView;
    private ProgressBar progressBar;
    private LinearLayout layoutProgress;
    private ImageView mLogoImageView,imgRefresh;
    Context context;
    /**
     * Filled from the "url" argument in onCreateView and then loaded into the WebView.
     */
    String pageUrl = "";

    public TextBooksFragment() {
        // Required empty public constructor
    }


    /**
     * Finds and styles the footer icons in the same way as the other list screens. Logout calls
     * SplashActivity.setLogOut and opens sign-in, the disclaimer icon opens OnlineMembersFragment
     * and the last icon opens the video lectures.
     */
    private void inializeFooter(View container) {
        this.homeIcon = (TextView) container.findViewById(R.id.home_icon_footer_view);
        this.logoutIcon = (TextView) container.findViewById(R.id.logout_icon_footer_view);
        this.disclaimerIcon = (TextView) container.findViewById(R.id.disclaimer_icon_footer_view);
        this.videosIcon = (TextView) container.findViewById(R.id.contact_icon_footer_view);

        Typeface fonticon = FontManager.getTypeface(context.getApplicationContext(), "fontawesome-webfont.ttf");
        this.homeIcon.setTypeface(fonticon);
        this.logoutIcon.setTypeface(fonticon);
        this.disclaimerIcon.setTypeface(fonticon);
        this.videosIcon.setTypeface(fonticon);

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainFragment mainFragment = new MainFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, mainFragment);
                ft.commit();
            }
        });

        logoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity obj = new SplashActivity();
                obj.setLogOut(context);
                Intent intent = new Intent(context, SignInActivity.class);
                // CLEAR_TOP with NEW_TASK starts SignInActivity, and finishing the host activity
                // keeps Back from returning here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        });

        disclaimerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnlineMembersFragment obj = new OnlineMembersFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, obj);
                ft.commit();
            }
        });

        videosIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoLectureFragment videoLectureFragment = new VideoLectureFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_home_acivity, videoLectureFragment);
                ft.commit();
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_textbooks, container, false);
        context = getActivity();
        inializeFooter(rootView);
        // getArguments() must be non-null, so the fragment has to be created with a bundle holding
        // "url", as TextBooksListFragment does.
        pageUrl = getArguments().getString("url");
        imgRefresh = (ImageView) rootView.findViewById(R.id.img_refresh);
        context = getActivity();
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        webView = (WebView) rootView.findViewById(R.id.webView);
        if (isOnline() == false) {
            FrameLayout frama = (FrameLayout) rootView.findViewById(R.id.frame_no_internet);
            frama.setVisibility(View.VISIBLE);
        }

        // A 10 MiB (10 × 1024 × 1024 bytes) app cache in the app's cache directory; it supports
        // the cache-first load used when offline.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
        webView.getSettings().setAppCachePath(
                context.getApplicationContext().getCacheDir()
                        .getAbsolutePath());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Set View Links
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        layoutProgress = (LinearLayout) rootView
                .findViewById(R.id.layoutProgress);
        // Stays hidden until onPageFinished shows it, so partly rendered pages are not displayed.
        webView.setVisibility(View.GONE);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDisplayZoomControls(true);

        // Display webview
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Stop progress bar and display webview
                webView.setVisibility(View.VISIBLE);
                layoutProgress.setVisibility(View.GONE);
                progressBar.setIndeterminate(false);
                // After each page load, runs script that hides the element with id "masthead" and
                // the first element with classes "gutterless row-fluid", if either exists.
                view.loadUrl("javascript:(function() { " +
                        "var m=document.getElementById('masthead');if(m)m.style.display='none';var g=document.querySelector('.gutterless.row-fluid');if(g)g.style.display='none';})()");

                super.onPageFinished(view, url);

            }

            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                // Start progress bar
                layoutProgress.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                super.onPageStarted(view, url, favicon);
            }

            // Loading the URL in the same view and returning true keeps navigation inside the
            // WebView rather than handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Offline, cached copies are preferred and the page still loads; online, the default cache
        // mode set above applies.
        if (isOnline() == false) {

            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.loadUrl(pageUrl);
        } else if (isOnline() == true) {

            webView.loadUrl(pageUrl);
        } else {
            FrameLayout frama = (FrameLayout) rootView.findViewById(R.id.frame_no_internet);

            frama.setVisibility(View.VISIBLE);
        }

        return rootView;

    }

    /**
     * Counts as online only when an active network exists and reports that it is connected; a null
     * active network means offline.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }
}
