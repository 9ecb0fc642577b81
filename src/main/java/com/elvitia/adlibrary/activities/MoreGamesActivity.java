/*
 * Shows the more-games page in a full-screen WebView whose URL comes from the "url" extra. The
 * WebView and a loading dialog are stored in IMSADS's static fields, where other code can reach
 * them, and the dialog is dismissed once the page has finished loading.
 */
package com.elvitia.adlibrary.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvitia.adlibrary.IMSADS;
import com.elvitia.adlibrary.R;

/** The more-games screen: loads the "url" extra in IMSADS.webView under IMSADS.progressBar. */
public class MoreGamesActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IMSADS.webView = new WebView(this);
        setContentView(IMSADS.webView);
        // Shown before loadUrl so that it covers the whole load until onPageFinished dismisses it.
        IMSADS.progressBar = ProgressDialog.show(this, null, getString(R.string.loading));
        IMSADS.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                IMSADS.progressBar.dismiss();
            }
        });
        IMSADS.webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
