package com.garnoto.hamradioexamcore.HelpAndInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.quiz.db.DatabaseUpdater;
import app.quiz.db.UpdateListener;

import metadata.DatabaseInfo;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.HamRadioExamCoreApp;
import com.garnoto.hamradioexamextra.R;

public class AboutActivity extends AmateurRadioExamAdActivity implements UpdateListener {
    public DatabaseUpdater m_updater = null;
    
    public AboutActivity() {
    }
    
    /**
     * Fills the about screen from the store's schema metadata. Must only run when m_store is
     * non-null.
     */
    public void showDatabaseInfo()
    {
		DatabaseInfo info = m_store.readSchemaMetadata();
		TextView updateinfo = (TextView)findViewById(R.id.about_appver);
		try
		{
	        // A failed package lookup is printed and the version field is left as it was. The
	        // remaining fields are still filled.
	        String versionName = getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName;
	        updateinfo.setText(versionName);  
	    }
		catch(Exception e)
		{
	        e.printStackTrace();  
	    }		
		updateinfo = (TextView)findViewById(R.id.about_appbld);
		updateinfo.setText("Mon Jul 10 20:45:24 EDT 2023");

    	updateinfo = (TextView)findViewById(R.id.about_db_valid_from_text);
    	updateinfo.setText(info.validStartStr);
    	updateinfo = (TextView)findViewById(R.id.about_db_valid_to_text);
    	updateinfo.setText(info.validEndStr);
    	updateinfo = (TextView)findViewById(R.id.about_db_element_text);
    	updateinfo.setText(Integer.toString(info.element));
    	updateinfo = (TextView)findViewById(R.id.about_db_description_text);
    	updateinfo.setText(info.pool);
    	updateinfo = (TextView)findViewById(R.id.about_db_build_text);
    	updateinfo.setText(info.buildStr);
    }
    
    @Override
    public void onResume()
    {
		super.onResume();
		// m_store comes from the application and can be null, so the database fields are filled
		// only when a store exists.
		if (m_store != null)
		{
			showDatabaseInfo();
		}
	}    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateWithLayout(savedInstanceState,R.layout.about_activity,R.id.mymainlayout,R.id.content_container);
    }
    @Override
    public void onDestroy()
    {
    	// Cancels any running update tasks so they do not outlive the screen. m_updater
    	// stays null until the user first checks for updates.
    	if (m_updater != null)
    		m_updater.cancelTasks();
        super.onDestroy();
    }
    
    public void onCheckForUpdatesAvailable(View view)
    {
    	// A new updater is made on each press, and only the latest one is kept for cancelling in
    	// onDestroy.
    	m_updater = new DatabaseUpdater(this, m_store);
    	m_updater.setListener(this);
   		m_updater.checkForUpdates(false);
    }


	@Override
	public void onStateChanged(UpdateState state) {
		switch(state)
		{
		case UPDATE_STATE_CANCELLED:
		{
			Toast toast = Toast.makeText(this, "UpdateProgressState changed to \"UPDATE_STATE_CANCELLED\".", Toast.LENGTH_SHORT);
        	toast.setGravity(Gravity.CENTER,0,0);
        	toast.show();
			break;
		}
		case UPDATE_STATE_COMPLETE:
		{
			Toast toast;
			// Get access to the core app code
	        HamRadioExamCoreApp hrearef = (HamRadioExamCoreApp)this.getApplication();
	        // Reload the store so the new database is used
	        hrearef.refreshStore();
	        m_store = hrearef.store;

			// Now that we have the new database, show information about it
			showDatabaseInfo();
			
			// Tell the user about the new question pool
			toast = Toast.makeText(this, "Update Complete. \nSwitching to new question pool", Toast.LENGTH_LONG);
	        // Position
	        toast.setGravity(Gravity.CENTER,0,0);
	        toast.show();
			break;
		}
		default:
			break;

		}
	}
    
	/**
	 * Opens a chooser for a plain-text send with a fixed recipient, the subject from resources and
	 * an empty body.
	 */
	public void onEmailDeveloper(View view)
	{
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"developer@example.com"});
        i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_subject));
        i.putExtra(Intent.EXTRA_TEXT   , "");
        startActivity(Intent.createChooser(i, ""));
	}
}
