/*
 * Shows a web page without leaving the app: onCreate sets the layout, then the action bar title
 * from the intent, then the WebView's client before the load.
 */
package net.bravatec.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.bravatec.R;

/**
 * Shows the page at extra "url" inside the app, under extra "title"; links on it stay in the view.
 */
public class AppMakerWebView extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setActionbarTitle(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.web_view);
        // Setting the client before loadUrl means redirects of the first page also stay in this
        // view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
