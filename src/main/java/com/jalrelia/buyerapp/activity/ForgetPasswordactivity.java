/*
 * Shows a web password-reset page inside a WebView with JavaScript enabled, loading it only when
 * NetworkChecker reports a connection. The inner WebViewClient keeps every link inside the view
 * and shows a progress dialog for each page load. The back key steps back through the WebView
 * history when it can, and otherwise destroys the view and leaves the activity.
 */
package com.jalrelia.buyerapp.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jalrelia.buyerapp.R;
import com.jalrelia.buyerapp.utils.NetworkChecker;
import com.jalrelia.buyerapp.utils.SharedPrefs;

public class ForgetPasswordactivity extends AppCompatActivity {

    NetworkChecker networkChecker;
    WebView web_order_track;
    SharedPrefs shareprefs;
    String getprofileId;
    ProgressDialog pdia;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.logo);
        networkChecker = new NetworkChecker(this);
        shareprefs=new SharedPrefs(this);
        getprofileId=shareprefs.getprofileId();

        String forgotPasswordUrl = "https://www.spicemarket.example/login/ForgotPassword.aspx?calledFrom=Mobile  ";

        web_order_track=(WebView)findViewById(R.id.web_order_track);
        web_order_track.getSettings().setJavaScriptEnabled(true);
        web_order_track.getSettings().setUseWideViewPort(true);
        web_order_track.getSettings().setLoadWithOverviewMode(true);

        // Without a connection only a toast is shown; the WebView stays blank and there is no
        // retry.
        if (networkChecker.isConnectingNetwork()) {
            web_order_track.loadUrl(forgotPasswordUrl);
        } else {
            Toast.makeText(getApplicationContext(),"Please check internet connection.", Toast.LENGTH_SHORT).show();
        }
        // loadUrl is asynchronous, so this client is already in place when the first page
        // callbacks run after onCreate returns.
        web_order_track.setWebViewClient(new myWebClient());
    }
    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // History is cleared at every page start, so canGoBack in onKeyDown usually finds
            // nothing and the back key leaves the screen.
            web_order_track.clearHistory();
            // Any earlier dialog is dismissed before it is replaced, so redirects that start
            // several pages do not leave dialogs showing.
            if (pdia != null) {
                pdia.dismiss();
            }
            pdia = new ProgressDialog(ForgetPasswordactivity.this);
            pdia.setMessage("Loading...");
            pdia.show();
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning true after loading the URL here keeps navigation inside this WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            pdia.dismiss();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_order_track.canGoBack()) {
            web_order_track.goBack();
            return true;
        }
        // With no page to go back to, the WebView is destroyed and default key handling then
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            web_order_track.destroy();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        // Dismissing the dialog here stops its window from outliving the activity when the screen
        // closes during a page load.
        if (pdia != null) {
            pdia.dismiss();
        }
        super.onDestroy();
    }
}
