/*
 * Shows a web page in a WebView, taking the address from the launching Intent, with a spinner
 * dialog while pages load and a toast when loading fails. PageLoadClient forwards the WebView
 * callbacks to the activity's showProgress, hideProgress and showLoadError, which all work on the
 * shared progressDialog field.
 */
package com.garnoto.hamradioexamcore.WebResources.WebViewActivity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamextra.R;

public class WebResourcesActivity extends AmateurRadioExamAdActivity
{
    /**
     * Null until the first page starts loading; hideProgress and showLoadError do nothing while it
     * is null.
     */
    public ProgressDialog progressDialog   = null;
    //=============================================================================================
    public class PageLoadClient extends WebViewClient
    {
        /**
         * The activity whose dialog methods each WebView callback calls.
         */
        public WebResourcesActivity    activity;

        public PageLoadClient (WebResourcesActivity Activity)
        {
            activity                = Activity;
        }

        @Override
        public void onPageStarted (WebView view, String url, Bitmap favicon)
        {
            // Fires for every page start, including redirects and links followed inside the view,
            // each replacing the progress dialog with a new one.
            activity.showProgress ();
        }

        @Override
        public void onPageFinished (WebView view, String url)
        {
            activity.hideProgress ();
        }

        @Override
        public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error)
        {
            // Any failed load, including one of the page's own resources, ends in the toast.
            activity.showLoadError ();
        }

        @Override
        public void onReceivedHttpError (WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
        {
            // Fires for an HTTP error status on any resource the page loads, so a page can appear
            // and still show the failure toast.
            activity.showLoadError ();
        }
    }
    //=============================================================================================
    public void showLoadError ()
    {
        // Report the failure to the user
        if (progressDialog != null)
        {
            // The toast sits inside this check, so no toast appears unless a dialog was shown
            // first.
            progressDialog.dismiss ();
            Toast           toast = Toast.makeText (WebResourcesActivity.this, "Request, or some part of it, may have failed ! Do you have internet access ?", Toast.LENGTH_LONG);
            toast.setGravity (Gravity.CENTER, 0, 0);
            toast.show ();
        }
    }
    //---------------------------------------------------------------------------------------------
    public void hideProgress ()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss ();
        }
    }
    //---------------------------------------------------------------------------------------------
    public void showProgress ()
    {
        // Dismisses any earlier dialog first, so redirects and followed links never leave a dialog
        // stacked on screen.
        hideProgress ();
        progressDialog = new ProgressDialog (WebResourcesActivity.this);
        progressDialog.setMessage ("Loading page...");
        progressDialog.setProgressStyle (ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate (true);
        progressDialog.show ();
    }
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_resources);

        // Without extras nothing is loaded and the WebView stays blank.
        Bundle                  b       = getIntent ().getExtras ();

        if (b != null)
        {
            String                  url             = b.getString ("com.garnoto.hamradioexamcore.webresurl");

            // Used when extras exist but carry no address under the key.
            if (url == null)
                url             = "https://www.hamexamapp.example";

            WebView                 web             = findViewById (R.id.webview);

            // With a client set, links are loaded inside this WebView and the client's callbacks
            // drive the dialog.
            web.setWebViewClient (new PageLoadClient (this));
            // A wide viewport together with overview mode starts the page zoomed out to fit the
            // screen width.
            web.getSettings ().setLoadWithOverviewMode (true);
            web.getSettings ().setUseWideViewPort (true);
            // Enables pinch zoom on pages laid out wider than the screen.
            web.getSettings ().setBuiltInZoomControls (true);
            web.loadUrl (url);
        }
    }
}
