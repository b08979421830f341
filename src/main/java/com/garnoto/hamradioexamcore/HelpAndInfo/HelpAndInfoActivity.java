/*
 * Shows a help page in a WebView. The page address comes from an optional intent extra, and the
 * bundled help asset is used when there are no extras or the extra is missing.
 */
package com.garnoto.hamradioexamcore.HelpAndInfo;

import android.os.Bundle;
import android.webkit.WebView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamextra.R;

public class HelpAndInfoActivity extends AmateurRadioExamAdActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The inherited onCreate is called directly rather than onCreateWithLayout, so m_store is
        // first set by the base class's onResume.
        super.onCreate(savedInstanceState);
        String page = null;
        setContentView(R.layout.preferences_help);
        Bundle extras = getIntent().getExtras(); 
        if (extras != null) {
        	page = extras.getString("com.garnoto.hamradioexamcore.helpcontent");
        }
        if (page == null)
        	page = "file:///android_asset/hre_help.html";
        WebView webView = (WebView)findViewById(R.id.webview);
        webView.loadUrl(page);
    }
}
