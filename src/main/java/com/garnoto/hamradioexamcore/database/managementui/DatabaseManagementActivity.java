/*
 * Copies the app's personal database file to and from a folder named after the app on external
 * storage, emails the exported copy, and clears the user's history tables. Import and export first
 * check the storage permission. When it is missing they request it with code 101 or 102, sometimes
 * behind a confirm dialog, and onRequestPermissionsResult resumes the same work once it is
 * granted. Every import runs in the same order: close the app's store, replace the file, call
 * refreshStore, then re-read m_store so this screen uses the store refreshStore set up.
 */
package com.garnoto.hamradioexamcore.database.managementui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.HamRadioExamCoreApp;
import com.garnoto.hamradioexamextra.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DatabaseManagementActivity extends AmateurRadioExamAdActivity
{

    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================

    @Override
    public void onRequestPermissionsResult (final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // The codes here must match those passed to requestPermissions in onCopyDBfromStorage and
        // onCopyDBtoStorage.
        switch(requestCode)
        {
            case 101:         // import from Storage permission
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    HamRadioExamCoreApp         app         = (HamRadioExamCoreApp) getApplication ();

                    // The store is closed before the file is swapped, and m_store is taken from
                    // app.store only after refreshStore, so this screen does not keep the store
                    // object from before the import.
                    app.store.close ();
                    importDatabase ("personalHamTest.db");
                    app.refreshStore ();
                    m_store = app.store;
                    return;
                }
                // A denial falls through to the toast below.
                break;

            case 102:         // export to Storage permission
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    exportDatabase ("personalHamTest.db");
                    return;
                }
                break;

            // Any other code goes to the base class and skips the storage toast.
            default:
                super.onRequestPermissionsResult (requestCode, permissions, grantResults);
                return;
        }

        // Shown for any denial of code 101 or 102, naming the storage permission that was refused.
        Toast           toast   = Toast.makeText (DatabaseManagementActivity.this, (requestCode == 101 ? "READ_EXTERNAL_STORAGE" : "WRITE_EXTERNAL_STORAGE") + " Denied",Toast.LENGTH_SHORT);
        toast.setGravity (Gravity.CENTER, 0, 0);
        toast.show ();
    }

    /**
     * Without write access this only starts the export permission flow and sends nothing; a grant
     * then exports through code 102, and the user must ask again to send.
     */
    public void onSendDBtoDeveloper (View view)
    {
        // The attachment is the exported copy on external storage, so write access is asked for
        // first, as the export does
        if (ContextCompat.checkSelfPermission (this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            onCopyDBtoStorage (view);
            return;
        }
        // Exporting first makes the attachment a copy of the database as it is now.
        exportDatabase ("personalHamTest.db");

        Intent          i       = new Intent (Intent.ACTION_SEND);
        i.setType ("application/octet-stream");
        i.putExtra (Intent.EXTRA_EMAIL, new String[]{"developer@example.com"});
        i.putExtra (Intent.EXTRA_SUBJECT, getResources ().getString (R.string.email_subject));
        // The path is built like exportDirectory and backupDB in exportDatabase, so the two must
        // stay in step or the attachment will point at a missing file.
        i.putExtra (Intent.EXTRA_STREAM, Uri.fromFile (new File (new File (Environment.getExternalStorageDirectory (), getString (R.string.app_name)), "personalHamTest.db")));
        startActivity (Intent.createChooser (i, ""));
    }

    /**
     * Copies the file from getDatabasePath into a folder named by the app_name string on external
     * storage, keeping the database name.
     */
    public void exportDatabase (String databaseName)
    {
        try
        {
            File            sd                      = Environment.getExternalStorageDirectory ();
            File            data                    = Environment.getDataDirectory ();

            // When external storage cannot be written, nothing is copied and no toast is shown.
            if (sd.canWrite ())
            {
                File            currentDB               = getDatabasePath (databaseName);
                File            exportDirectory         = new File (sd, getString (R.string.app_name));

                // Already having the folder is fine; the copy below goes into it either way.
                exportDirectory.mkdirs ();

                File                backupDB                = new File (exportDirectory, databaseName);
                FileChannel         src,dst;

                // The old backup is deleted before the check on the live file, so with no live
                // database the export leaves no backup at all.
                backupDB.delete ();

                if (currentDB.exists ())
                {
                    src = new FileInputStream(currentDB).getChannel();
                    dst = new FileOutputStream(backupDB).getChannel();
                    // Copies src.size() bytes into the new file, starting at its position 0.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        }
        catch (Exception e)
        {
            // Any I/O failure ends here and tells the user through a long centered toast.
            e.printStackTrace ();
            Toast           toast   = Toast.makeText (DatabaseManagementActivity.this, "Export of the database failed", Toast.LENGTH_LONG);
            toast.setGravity (Gravity.CENTER, 0, 0);
            toast.show ();
        }
    }

    public void importDatabase (String databaseName)
    {
        try
        {
            File                sd                      = Environment.getExternalStorageDirectory ();
            File                data                    = Environment.getDataDirectory ();
            // The live database path, which the import overwrites.
            File                currentDB               = DatabaseManagementActivity.this.getDatabasePath (databaseName);
            FileChannel         src                     = null;
            FileChannel         dst                     = null;

            // The import only reads the backup, so read access is all it needs.
            if (sd.canRead ())
            {
                File            exportDirectory         = new File (sd, getString (R.string.app_name));
                File            backupDB                = new File (exportDirectory, databaseName);

                // Keep the current database when there is no backup to restore
                if (!backupDB.exists ())
                    return;

                // The backup is copied beside the live file first, so a failure during the copy
                // leaves the current database as it was.
                File            importDB                = new File (currentDB.getPath () + "-import");

                // Opening the stream empties any file left under the import name by an earlier
                // run.
                dst = new FileOutputStream (importDB).getChannel ();
                src = new FileInputStream (backupDB).getChannel ();
                dst.transferFrom (src, 0, src.size ());
                src.close ();
                dst.close ();

                // The live file is deleted only after the copy has finished, just before the
                // rename.
                if (currentDB.exists ())       // delete the existing database
                    currentDB.delete ();
                // Moves the copied file onto the live name; both paths are in the same database
                // directory.
                importDB.renameTo (currentDB);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace ();
            Toast           toast   = Toast.makeText (DatabaseManagementActivity.this, "Import of the database failed", Toast.LENGTH_LONG);
            toast.setGravity (Gravity.CENTER, 0, 0);
            toast.show ();
        }
    }

    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    public final void           showConfirmDialog (String message, DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder         = new AlertDialog.Builder (DatabaseManagementActivity.this);

        // A null negative listener just dismisses the dialog; only OK runs the caller's listener.
        builder.setMessage (message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    public void onCopyDBfromStorage (View view)
    {
        if (ContextCompat.checkSelfPermission (this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
        /*
         * Explain the need for READ_EXTERNAL_STORAGE before requesting it,
         * unless Android reports that a rationale should be shown
         * */
            if (!ActivityCompat.shouldShowRequestPermissionRationale (this, Manifest.permission.READ_EXTERNAL_STORAGE))
                showConfirmDialog ("In order to import the data you need to allow read access to External Storage", new DialogInterface.OnClickListener ()
                {
                    @Override
                    public void onClick (DialogInterface dialog, int which)
                    {
                        /*
                         * Read Data permission is not already granted. So, it will request for permission
                         * requestCode: Request permission code has to be unique for each permission request.
                         *              onRequestPermissionsResult () which executes after user allows or denies permission will be passed this requestCode
                         */
                        ActivityCompat.requestPermissions (DatabaseManagementActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                    }
                });
            else
                ActivityCompat.requestPermissions (this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        }
        else
        {
            // Permission is already held, so the same close, import and refresh sequence as the
            // code 101 grant runs here; the two copies must stay in the same order.
            HamRadioExamCoreApp         app         = (HamRadioExamCoreApp) getApplication ();

            app.store.close ();
            importDatabase ("personalHamTest.db");
            app.refreshStore ();
            m_store = app.store;
        }
    }

    public void onCopyDBtoStorage (View view)
    {
        if (ContextCompat.checkSelfPermission (this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
        /*
         * Explain the need for WRITE_EXTERNAL_STORAGE before requesting it,
         * unless Android reports that a rationale should be shown
         * */
            if (!ActivityCompat.shouldShowRequestPermissionRationale (this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                showConfirmDialog ("In order to export your data you need to allow write access to External Storage", new DialogInterface.OnClickListener ()
                {
                    @Override
                    public void onClick (DialogInterface dialog, int which)
                    {
                        /*
                         * Write storage permission is not already granted. So, it will request for permission
                         * requestCode: Request permission code has to be unique for each permission request.
                         *              onRequestPermissionsResult () which executes after user allows or denies permission will be passed this requestCode
                         */
                        ActivityCompat.requestPermissions (DatabaseManagementActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                    }
                });
            else
                ActivityCompat.requestPermissions (this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        }
        else
        {
            // Permission is already held, so the export runs at once.
            exportDatabase ("personalHamTest.db");
        }
    }

    public void onEmptyHistoryDataBtn (View view)
    {
        // Nothing is deleted until the user presses OK.
        showConfirmDialog ("Delete all your quizzes, tests, results and recommendations? The question pool is kept.", new DialogInterface.OnClickListener ()
        {
            @Override
            public void onClick (DialogInterface dialog, int which)
            {
                // The question pool and PERSONALMETADATA are kept; only the user's history goes
                String[]        tables  = {"REVIEWS", "REVIEWQUESTIONS", "TEST", "TESTQUESTIONS", "RECOMENDEDQUESTIONS", "RECOMENDEDGROUPS"};

                // A null where clause deletes every row; the tables are emptied one by one in the
                // listed order.
                for (String table : tables)
                    m_store.database.delete (table, null, null);
            }
        });
    }

    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout comes from the base class helper, which takes the main and content container
        // ids.
        super.onCreateWithLayout (savedInstanceState, R.layout.database_management, R.id.mymainlayout, R.id.content_container);
    }
}
