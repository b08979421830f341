/*
 * Menu screen whose button handlers each start another activity: the news feed, the bundled help,
 * or the web-resources viewer opened on one of two fixed pages passed in an intent extra. Each
 * handler takes the tapped View, which is the signature that android:onClick layout attributes
 * require.
 */
package com.garnoto.hamradioexamcore.HelpAndInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.WebResources.ARRLNewsFeedActivity;
import com.garnoto.hamradioexamcore.WebResources.WebViewActivity.WebResourcesActivity;
import com.garnoto.hamradioexamextra.R;

public class HelpInfoMenuActivity extends AmateurRadioExamAdActivity {

    public void onARRLNews(View view)
    {
    	Intent arrlnews = new Intent(this, ARRLNewsFeedActivity.class);
    	startActivity(arrlnews);
    }
    
    public void onCheckLicense(View view)
    {
    	Intent intent = new Intent(this, WebResourcesActivity.class);
    	// The page is named through an extra rather than a separate activity, so onFindExam reuses
    	// the same viewer with a different address.
    	intent.putExtra("com.garnoto.hamradioexamcore.webresurl", "https://wireless2.fcc.gov/UlsApp/UlsSearch/searchAmateur.jsp");
    	startActivity(intent);
    }
    
    public void onFindExam(View view)
    {
    	Intent intent = new Intent(this, WebResourcesActivity.class);
    	intent.putExtra("com.garnoto.hamradioexamcore.webresurl", "https://www.arrl.org/find-an-amateur-radio-license-exam-session");
    	startActivity(intent);
    }

    public void onReadHelpFile(View view)
    {
    	// No help-content extra is set, so HelpAndInfoActivity falls back to its default help
    	// asset.
    	Intent assistance = new Intent(this, HelpAndInfoActivity.class);
    	startActivity(assistance);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	       super.onCreateWithLayout(savedInstanceState, R.layout.help_info_menu,R.id.mymainlayout,R.id.content_container);
	}   
}
