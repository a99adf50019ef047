/*
 * Shows the minutes-of-meetings web page in a WebView, with the footer that swaps other screens
 * into the host container. onCreateView wires the footer, sets the page address, configures
 * caching and JavaScript, and installs a WebViewClient that keeps all navigation inside the
 * WebView. While a page loads, the client shows a progress layout, and it reveals the WebView when
 * the page finishes. On pages of the minutes site it also fills in and submits the page's login
 * form. Without a connection, a no-internet frame is shown and the page is loaded cache-first.
 */
package com.app.pakistancardiacsociety;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MOMFragment extends Fragment {

    /**
     * Footer icon views, assigned by inializeFooter; they draw glyphs from the icon font rather
     * than plain text.
     */
    TextView disclaimerIcon,contactIcon,logoutIcon,homeIcon;
    /**
     * Host activity used as a Context; it must be set before inializeFooter and isOnline run,
     * since both dereference it.
     */
    Context activity;

    /**
     * Address of the minutes page; onCreateView assigns it before any load, so isMinutesPage and
     * both loadUrl calls see the real value.
     */
    String minutesUrl = "";

    WebView webView;

    /**
     * Binds the four footer icons and gives them the icon font. Each icon replaces whatever fills
     * content_home_acivity: home opens MainFragment, the logout icon DiscussionListFragment, the
     * disclaimer icon OnlineMembersFragment and the contact icon VideoLectureFragment. No back
     * stack entry is added, so Back does not return to this page.
     */
    private void inializeFooter(View view){
        homeIcon = (TextView) view.findViewById(R.id.home_icon_footer_view);
        logoutIcon = (TextView) view.findViewById(R.id.logout_icon_footer_view);
        disclaimerIcon = (TextView) view.findViewById(R.id.disclaimer_icon_footer_view);
        contactIcon = (TextView) view.findViewById(R.id.contact_icon_footer_view);

        Typeface iconFont = FontManager.getTypeface(activity.getApplicationContext(),
                "fontawesome-webfont.ttf");
        homeIcon.setTypeface(iconFont);
        logoutIcon.setTypeface(iconFont);
        disclaimerIcon.setTypeface(iconFont);
        contactIcon.setTypeface(iconFont);

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainFragment mainFragment = new MainFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.content_home_acivity, mainFragment);
                ft.commit();
            }
        });

        logoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiscussionListFragment discussionListFragment = new DiscussionListFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.content_home_acivity, discussionListFragment);
                ft.commit();
            }
        });

        disclaimerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnlineMembersFragment onlineMembersFragment = new OnlineMembersFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.content_home_acivity, onlineMembersFragment);
                ft.commit();
            }
        });

        contactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoLectureFragment videoLectureFragment = new VideoLectureFragment();
                android.app.FragmentManager manager = getFragmentManager();

                android.app.FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.content_home_acivity, videoLectureFragment);
                ft.commit();
            }
        });
    }


    /**
     * Treats a URL as part of the minutes site when its scheme and host match minutesUrl, ignoring
     * case and path. For example, an https URL on the same host with any path matches, while the
     * same host over http, or a null URL, returns false.
     */
    private boolean isMinutesPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri minutes = Uri.parse(minutesUrl);
        return page.getHost() != null
                && page.getHost().equalsIgnoreCase(minutes.getHost())
                && page.getScheme() != null
                && page.getScheme().equalsIgnoreCase(minutes.getScheme());
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_textbooks, container, false);
        // Set before inializeFooter because the footer font lookup reads it.
        activity = getActivity();

        inializeFooter(view);

        minutesUrl = "https://www.pcs.org.pk/minutes-of-meetings/";

        imgRefresh = (ImageView) view.findViewById(R.id.img_refresh);

        activity = getActivity();

        imgRefresh
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });

        ((WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();


        // set up webview
        webView = (WebView) view.findViewById(R.id.webView);

        // When offline, the no-internet frame is made visible, but the page is still configured
        // and loaded below so a cached copy can appear.
        if(!isOnline())
        {
            FrameLayout frameLayoutError = (FrameLayout) view
                    .findViewById(R.id.frame_no_internet);
            frameLayoutError
                    .setVisibility(View.VISIBLE);
        }

        // Caps the app cache at 10 * 1024 * 1024 = 10,485,760 bytes, kept in the app's cache
        // directory.
        webView.getSettings().setAppCacheMaxSize(10*1024*1024); // 10MB
        webView.getSettings().setAppCachePath(activity.getApplicationContext().getCacheDir().getAbsolutePath() );
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        layoutProgress = (LinearLayout) view.findViewById(R.id.layoutProgress);
        // Kept hidden until a page finishes, so a half-drawn page is never shown; the progress
        // layout covers the gap.
        webView.setVisibility(View.GONE);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDisplayZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Runs after every page, including each one reached through a link or redirect, so
                // the WebView is revealed and the spinner stopped each time.
                webView.setVisibility(View.VISIBLE);
                layoutProgress.setVisibility(View.GONE);
                progressBar.setIndeterminate(false);

                // Pages with any other scheme or host are only revealed; the login script below
                // runs solely on minutes-site pages.
                if (!isMinutesPage(url)) {
                    return;
                }

                // fill in the login form and submit it
                String finalstring =
                        "javascript:"
                                + "document.getElementsByClassName('gigya-input-text')[0].value='"
                                +"member@mail.example"+"';"
                                + "document.getElementsByClassName('gigya-input-password')[0].value='"
                                +"PASSWORD_PLACEHOLDER"+"';"
                                + "document.getElementsByClassName('gigya-input-submit')[0].click();";
                // Injects script that writes the fixed account name and password into the first
                // text and password inputs of the page's login form, then clicks its submit
                // button. evaluateJavascript exists only from KitKat, so on older devices the form
                // is left untouched.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript(finalstring, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, on any host, opens inside this WebView; returning true tells the
                // WebView the load has already been handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows the progress layout with an indeterminate spinner for each new page;
                // onPageFinished hides it again.
                layoutProgress.setVisibility(
                        View.VISIBLE);
                progressBar.setIndeterminate(true);

                super.onPageStarted(view, url, favicon);
            }
        });

        // Cache-first mode lets a copy saved on an earlier visit be shown without a network
        // request.
        if(!isOnline()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.loadUrl(minutesUrl);
        }
        else if(isOnline()){
            webView.loadUrl(minutesUrl);
        }
        else {
            FrameLayout frameLayoutError = (FrameLayout) view
                    .findViewById(R.id.frame_no_internet);
            frameLayoutError
                    .setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Looked up in onCreateView; the WebViewClient callbacks use layoutProgress and progressBar,
     * so both must be assigned before the first load starts.
     */
    private ImageView imgRefresh;
    private LinearLayout layoutProgress;
    private ProgressBar progressBar;
}
