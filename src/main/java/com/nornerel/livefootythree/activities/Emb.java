/*
 * Shows one web page full screen in a WebView built in code, with JavaScript on; every setting is
 * applied before loadUrl so the first request already uses it.
 */
package com.nornerel.livefootythree.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Plays an embedded stream page: a WebView loads the "url" extra, as the "agent" extra when given. */
public class Emb extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        String agent = getIntent().getStringExtra("agent");
        if (agent != null && !agent.isEmpty()) {
            webView.getSettings().setUserAgentString(agent);
        }
        // Without a WebViewClient, link taps would leave the WebView for another app; the plain
        // client keeps navigation inside it.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
