/*
 * Shows one web page in a WebView, using the URL from the "link" intent extra after AppUtils sets
 * up the activity.
 */
package me.selletra.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import me.selletra.R;
import me.selletra.controller.AppUtils;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    private String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        this.webView = (WebView) findViewById(R.id.webview);
        this.link = this.getIntent().getStringExtra("link");

        AppUtils.setUpActivity(this);

        // A missing or empty link leaves the WebView blank and shows no error.
        if (link != null && !link.isEmpty()) webView.loadUrl(link);

    }
}
