/*
 * Shows a contact-for-assistance web page in a WebView under a toolbar, with a back image that
 * closes the screen. The page loads only when NetworkChecker reports a connection; otherwise a
 * toast asks the user to check the connection and the view stays empty. myWebClient keeps link
 * navigation inside the WebView and adds a ref=app query parameter to each followed link. It also
 * shows a progress dialog from each page start until that page finishes. The back key steps back
 * through the WebView history when it can, and otherwise leaves the screen.
 */
package com.jalrelia.buyerapp.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.utils.NetworkChecker;

public class ContactActivity extends AppCompatActivity {
    WebView web_all__enqiries;
    ImageView img_back;
    NetworkChecker networkChecker;
    /**
     * The dialog of the current page load; onPageStarted replaces it, and onPageFinished and
     * onDestroy dismiss it.
     */
    ProgressDialog pdia;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.logo);
        networkChecker = new NetworkChecker(this);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        web_all__enqiries = (WebView) findViewById(R.id.web_all__enqiries);
        // JavaScript is on, and pinch zoom works without the on-screen zoom buttons. A wide
        // viewport with overview mode opens the page zoomed out to fit the screen width.
        web_all__enqiries.getSettings().setJavaScriptEnabled(true);
        web_all__enqiries.getSettings().setBuiltInZoomControls(true);
        web_all__enqiries.getSettings().setDisplayZoomControls(false);
        web_all__enqiries.getSettings().setUseWideViewPort(true);
        web_all__enqiries.getSettings().setLoadWithOverviewMode(true);
        if(networkChecker.isConnectingNetwork()){
            web_all__enqiries.loadUrl("https://test.contact-portal.example/scouts/ContactForAssistance");
        }else{
            Toast.makeText(getApplicationContext(), "Please check internet connection.", Toast.LENGTH_SHORT).show();
        }
        web_all__enqiries.setWebViewClient(new myWebClient());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history goes one page back and consumes the key; any other key, or back with
        // no history, falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_all__enqiries.canGoBack()) {
            web_all__enqiries.goBack();
            return true;
        } else {
            // Only release the WebView when leaving the screen with the back key
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                web_all__enqiries.destroy();
            }
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onDestroy() {
        // Null until the first page start; dismissing here keeps a dialog from outliving the
        // screen.
        if (pdia != null) {
            pdia.dismiss();
        }
        super.onDestroy();
    }
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            web_all__enqiries.clearHistory();
            String final_url = url + "?ref=app";
            // A new dialog is made on every page start, after the one before it is dismissed, so
            // onPageFinished closes the only one left.
            if (pdia != null) {
                pdia.dismiss();
            }
            pdia = new ProgressDialog(ContactActivity.this);
            pdia.setMessage("Loading...");
            pdia.show();

            super.onPageStarted(view, final_url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Uri.Builder adds the parameter after any existing query, so a link ending in /page
            // becomes /page?ref=app and /page?a=1 becomes /page?a=1&ref=app. Returning true tells
            // the WebView the link is handled here, so only the rewritten address loads.
            String final_url = Uri.parse(url).buildUpon().appendQueryParameter("ref", "app").build().toString();
            view.loadUrl(final_url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pdia.dismiss();
        }
    }
}
