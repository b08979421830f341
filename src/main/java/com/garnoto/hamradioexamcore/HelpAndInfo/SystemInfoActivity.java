/*
 * Fills a table of text views with the device's build identifiers, Android release and SDK level,
 * and the default display's size in pixels. The values are reread in onResume, after the base
 * class has moved in the shared ad view, rather than set once in onCreate.
 */
package com.garnoto.hamradioexamcore.HelpAndInfo;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamextra.R;

public class SystemInfoActivity extends AmateurRadioExamAdActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateWithLayout(savedInstanceState,R.layout.system_info,R.id.mymainlayout,R.id.content_container);
    }
    
    @Override
    public void onResume() {
		super.onResume();
		TextView info = (TextView)findViewById(R.id.sysinfo_buildid_text);
		info.setText(Build.DISPLAY);
		info = (TextView)findViewById(R.id.sysinfo_brand_text);
		info.setText(Build.BRAND);
		info = (TextView)findViewById(R.id.sysinfo_manuf_text);
		info.setText(Build.MANUFACTURER);
		info = (TextView)findViewById(R.id.sysinfo_model_text);
		info.setText(Build.MODEL);
		info = (TextView)findViewById(R.id.sysinfo_release_text);
		info.setText(Build.VERSION.RELEASE);
		info = (TextView)findViewById(R.id.sysinfo_sdk_text);
		info.setText(Integer.toString(Build.VERSION.SDK_INT));
		// getMetrics fills the passed object in place; widthPixels and heightPixels follow the
		// current orientation, so a landscape screen reports the larger value as its width.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		info = (TextView)findViewById(R.id.sysinfo_dispwidth_text);
		info.setText(Integer.toString(displaymetrics.widthPixels));
		info = (TextView)findViewById(R.id.sysinfo_dispheight_text);
		info.setText(Integer.toString(displaymetrics.heightPixels));
    }
}
