/*
 * Shows one page of the society's website inside a WebView. Subclasses only assign pageUrl in
 * their constructors, and onCreateView reads it later, so the subclass value is the one loaded.
 */
package com.app.pakistancardiacsociety;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// A page of the society's website (the site the minutes of meetings come from)
public class AboutFragment extends Fragment {
    static final String SITE_URL = "http://www.pcs.org.pk/";

    /**
     * A field initializer runs before a subclass constructor body, so a subclass's assignment
     * replaces this default.
     */
    String pageUrl = SITE_URL + "about-us/";
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.web_page, container, false);
        webView = (WebView) rootView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links that are tapped load inside this view and do not open an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl);
        return rootView;
    }
}
