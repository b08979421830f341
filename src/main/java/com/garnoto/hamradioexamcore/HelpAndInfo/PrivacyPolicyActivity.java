/*
 * Shows the bundled privacy-policy HTML page in the WebView of the same layout the help screen
 * uses; unlike help, the page is fixed and no extra selects it.
 */
package com.garnoto.hamradioexamcore.HelpAndInfo;

import android.os.Bundle;
import android.webkit.WebView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamextra.R;

public class PrivacyPolicyActivity extends AmateurRadioExamAdActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences_help);
        getIntent().getExtras(); 
        WebView webView = (WebView)findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/hre1_privdroid.html");
    }
}
