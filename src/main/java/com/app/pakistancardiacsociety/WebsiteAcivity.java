/*
 * Opens a WebView on AboutFragment.SITE_URL with JavaScript enabled. Setting a plain WebViewClient
 * keeps followed links inside this view instead of opening a browser.
 */
package com.app.pakistancardiacsociety;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// The society's website inside the app
public class WebsiteAcivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AboutFragment.SITE_URL);
    }
}
