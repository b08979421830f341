package app.quiz.db;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.garnoto.hamradioexamextra.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import metadata.DatabaseInfo;
import pool.PoolEntry;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatabaseUpdater {

    // -----------------------------------------------------------------------------------------
    // This manages updating your question database from the pool archive in the app assets.
    // -----------------------------------------------------------------------------------------

    public Context context = null;
    public QuizDatabase provider = null;
    public UpdateListener listener = null;

    // -----------------------------------------------------------------------------------------
    // General status reporting.
    // -----------------------------------------------------------------------------------------
    public UpdateListener.UpdateState state = UpdateListener.UpdateState.UPDATE_STATE_NONE;
    /**
     * Starts at NONE.
     */
    public UpdateListener.UpdateError error = UpdateListener.UpdateError.UPDATE_ERROR_NONE;

    public ManifestTask manifestTask = null;
    public Boolean backgroundCheck = Boolean.FALSE;

    public PoolDownloadTask poolTask = null;

    public UpdateListener.UpdateMode updateMode = null;
    /**
     * Holds at most two parsed entries; slots stay null when the manifest has fewer or cannot be
     * parsed.
     */
    public PoolEntry[] manifestEntries = new PoolEntry[] { null, null };

    /**
     * Null until a manifest task begins, so the availability, state and prompt methods need that
     * task to have started first.
     */
    public UpdateListener.UpdateStatus status = null;

    public ProgressDialog progressDialog = null;
    public String manifestJson = null;

    // -----------------------------------------------------------------------------------------
    // This constructor sets up the object.
    //
    // @param context android.content.Context application context
    // @param provider QuizDatabase the database that holds the installed pool
    // -----------------------------------------------------------------------------------------
    public DatabaseUpdater(Context context, QuizDatabase provider) {
        this.context = context;
        this.provider = provider;
    }

    // -----------------------------------------------------------------------------------------
    // This cancels any running tasks so that we can shutdown cleanly.
    // -----------------------------------------------------------------------------------------
    public void cancelTasks() {

        // Cancel the running tasks, whether or not a listener is set.
        if (manifestTask != null) {
            manifestTask.cancel(true);
        }
        if (poolTask != null) {
            // The install is not interrupted halfway; cancelling keeps its end from reaching the
            // listener and the dialog.
            poolTask.cancel(false);
        }
    }

    // -----------------------------------------------------------------------------------------
    // Check for database updates using the app manifest file.
    //
    // @param background Boolean run without the progress dialog if true
    // -----------------------------------------------------------------------------------------
    public void checkForUpdates(Boolean background) {

        // Remember if we are doing a background - vs. direct user prompt - check.
        backgroundCheck = background;
        // A background check shows no dialog, and the empty "up to date" message is also skipped
        // for it.
        if (!backgroundCheck) {

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.setMessage("Getting updates manifest");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        // Create a new manifest task.
        manifestTask = new ManifestTask();
        manifestTask.execute();

        // -- See the ManifestTask for the details on getting, parsing, and doing stuff!
    }

    // -----------------------------------------------------------------------------------------
    // This method analyzes current pool state, manifest references, and the current system state
    // to figure out what (if anything) has changed.
    // -----------------------------------------------------------------------------------------
    public void computeAvailability() {

        // Keep from walking off the end of an empty manifest list: the array always has two
        // slots, so an empty or unparsable manifest shows as a null first slot.
        if (manifestEntries[0] != null) {

            status.poolFileName = manifestEntries[0].filename;
            status.newBuildTime = manifestEntries[0].buildUnixEpochMillis;
            // Seconds, to match validStartSecs and validLastSecs in the manifest.
            long now = System.currentTimeMillis() / 1000;

            // Only consider a manifest entry that ended no more than three days ago.
            if (manifestEntries[0].validLastSecs >= (now - 259200L)) {

                // If the manifest section is current, compare times with what we have.
                if ((manifestEntries[0].validStartSecs < now) &&
                        (manifestEntries[0].validLastSecs > now)) {
                    // A current entry is offered only if it was built after the installed pool,
                    // comparing buildUnixEpochMillis with the stored build time.
                    if (status.newBuildTime > status.existingDatabaseTime) {
                        status.availability = UpdateListener.UpdateAvailability.AVAIL_NEW_CURRENT_ONLY;
                    }
                }

                // If the manifest section is future, report it as such.
                else if (manifestEntries[0].validStartSecs > now) {
                    // A future entry is reported no matter what build time the installed pool has.
                    status.availability = UpdateListener.UpdateAvailability.AVAIL_NEW_FUTURE_ONLY;
                }
            }
            else {
                status.availability = UpdateListener.UpdateAvailability.AVAIL_NONE;
            }
        }
        else {
            status.availability = UpdateListener.UpdateAvailability.AVAIL_NONE;
        }
    }

    // -----------------------------------------------------------------------------------------
    // Compute the existing database state.  Read metadata and see how relevant it is.
    // -----------------------------------------------------------------------------------------
    public void computeDatabaseState() {

        // Read some info about the current pool.
        DatabaseInfo dbInfo = provider.readSchemaMetadata();
        // With no metadata the state stays UNKNOWN and existingDatabaseTime stays 0, so any
        // current manifest entry counts as newer.
        if (dbInfo != null) {

            long now = System.currentTimeMillis() / 1000;
            status.existingDatabaseTime = dbInfo.buildUnixEpochMillis;

            // Ended more than three days ago.
            if (dbInfo.validEndSecs < (now - 259200L)) {
                // An id of 0 is treated as having no real pool, so the user gets the
                // first-download prompt instead of the expired one.
                status.databaseState = (dbInfo.schemaVer == 0) ?
                        UpdateListener.DatabaseState.DATABASE_EXISTING_UNKNOWN :
                        UpdateListener.DatabaseState.DATABASE_EXISTING_EXPIRED;
            } else {
                // A pool within the grace window that is neither current nor future keeps its
                // previous state.
                if ((dbInfo.validStartSecs < now) &&
                        (dbInfo.validEndSecs > now)) {
                    status.databaseState = UpdateListener.DatabaseState.DATABASE_EXISTING_CURRENT;
                } else if (dbInfo.validStartSecs > now) {
                    status.databaseState = UpdateListener.DatabaseState.DATABASE_EXISTING_FUTURE;
                }
            }
        }
    }

    // -----------------------------------------------------------------------------------------
    // Copy the pool archive from the assets and install the questions database it contains.
    //
    // @param replacePersonal boolean if true, replace personalHamTest too.
    // -----------------------------------------------------------------------------------------
    public void downloadPool(Boolean replacePersonal) {

        // Show a progress dialog while the pool is installed.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage("Getting updated questions");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Create a new pool task.
        poolTask = new PoolDownloadTask(status.poolFileName, replacePersonal);
        // The pool file name comes from the last manifest check, so that check must have finished
        // first.
        poolTask.execute();
    }

    // -----------------------------------------------------------------------------------------
    // If updates are available, prompt the user for which to use.
    // -----------------------------------------------------------------------------------------
    public void showUpdatePrompt() {

        // So what we want to do is present them with options for updating.
        switch (status.databaseState) {

            // -- If there is no usable existing database...
            case DATABASE_EXISTING_UNKNOWN:
                // A first download always clears the personal history as well.
                AlertDialog build = new AlertDialog.Builder(context).create();

                String msg = String.format("You must download a question pool database to get started. Would you like to download it now?");
                build.setMessage(msg);
                build.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                build.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        downloadPool(Boolean.TRUE);
                    }
                });
                build.setCancelable(false);
                build.show();
                break;

            // There IS an existing database and it has expired.
            case DATABASE_EXISTING_EXPIRED:

                if (status.availability == UpdateListener.UpdateAvailability.AVAIL_NEW_CURRENT_ONLY) {
                    build = new AlertDialog.Builder(context).create();

                    msg = String.format("Your existing question pool database has expired. There is a new database available for download. Would you like to download it now?");
                    build.setMessage(msg);
                    build.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    build.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // An expired pool is replaced along with the personal history.
                            downloadPool(Boolean.TRUE);
                        }
                    });
                    build.setCancelable(false);
                    build.show();
                }
                break;

            case DATABASE_EXISTING_CURRENT:

                if (status.availability == UpdateListener.UpdateAvailability.AVAIL_NEW_CURRENT_ONLY) {
                    build = new AlertDialog.Builder(context).create();

                    msg = String.format("There is an updated question pool database available for download. Would you like to download it now?");
                    build.setMessage(msg);
                    build.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    build.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Updating a current pool keeps the personal history.
                            downloadPool(Boolean.FALSE);
                        }
                    });
                    build.setCancelable(false);
                    build.show();
                }

                // We want to tell them there is nothing to do when they check.
                else if (status.availability == UpdateListener.UpdateAvailability.AVAIL_NONE
                        && !backgroundCheck) {

                    build = new AlertDialog.Builder(context).create();

                    msg = String.format("Your existing question pool is up to date. There are no updates available.");
                    build.setMessage(msg);
                    build.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    build.setCancelable(false);
                    build.show();
                }
                break;
        }
    }

    // -----------------------------------------------------------------------------------------
    // This parses up to the first two entries we find in the manifest.
    // -----------------------------------------------------------------------------------------
    public void parseManifest() {

        try {
            JSONObject parser = new JSONObject(manifestJson);

            // Walk the manifest DB entries.
            JSONArray manifestEntries = parser.getJSONArray("databases");
            for (int i = 0; i < manifestEntries.length(); ++i) {
                // Entries after the first two are skipped, since the array only has two slots.
                if (i < 2) {

                    // Walk both entries.
                    JSONObject object = manifestEntries.getJSONObject(i);
                    PoolEntry entry = new PoolEntry();
                    entry.filename = object.getString("filename");

                    entry.schemaVer = object.getInt("schema_ver");
                    entry.schemaRevMajor = object.getInt("schema_rev_major");
                    entry.schemaRevMinor = object.getInt("schema_rev_minor");
                    entry.element = object.getInt("element");

                    entry.licClass = object.getString("lic_class");
                    entry.pool = object.getString("pool");

                    entry.validStartSecs = object.getLong("valid_start_secs");
                    entry.validStartStr = object.getString("valid_start_str");
                    entry.validLastSecs = object.getLong("valid_last_secs");

                    entry.validLastStr = object.getString("valid_last_str");
                    entry.created = object.getString("created");
                    entry.buildYear = object.getInt("build_year");

                    entry.buildDayOfYear = object.getInt("build_dayofyear");
                    entry.buildHour = object.getInt("build_hour");
                    entry.buildSecond = object.getInt("build_second");

                    entry.buildMillis = object.getInt("build_millis");
                    entry.buildUnixEpochMillis = object.getLong("build_unix_epoch_millis");
                    entry.buildStr = object.getString("build_str");

                    // If a field is missing, parsing stops at that entry and the earlier slots
                    // stay filled.
                    this.manifestEntries[i] = entry;
                }
            }
        } catch (Exception ex) {
            // A null or malformed manifest only prints the stack trace; the slots stay as they
            // were.
            ex.printStackTrace();
        }
    }

    // -----------------------------------------------------------------------------------------
    // ManifestTask
    // -----------------------------------------------------------------------------------------
    public class ManifestTask extends AsyncTask<Void, UpdateListener.UpdateState, Void> {

        // -------------------------------------------------------------------------------------
        // Pre-execute the manifest task to setup internal data values and update listener state.
        // -------------------------------------------------------------------------------------
        @Override
        public void onPreExecute() {

            // Fresh run, nothing done yet
            state = UpdateListener.UpdateState.UPDATE_STATE_NONE;
            // The status is replaced on every run, so results from an earlier check never carry
            // over.
            status = new UpdateListener.UpdateStatus();
            publishProgress(state);
        }

        // -------------------------------------------------------------------------------------
        // Do the manifest update activity in the background.
        // -------------------------------------------------------------------------------------
        public Void doInBackground(Void... params) {

            // -- Do the heavy work here:  open file, parse contents, etc.
            publishProgress(UpdateListener.UpdateState.UPDATE_STATE_GETTING_MANIFEST);

            try {
                // The helper already returns null on an IOException, and a null manifest lets
                // parseManifest fail quietly.
                manifestJson = readManifestAsset();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Scan the data to see what gets used for the message.
            publishProgress(UpdateListener.UpdateState.UPDATE_STATE_PARSING_MANIFEST);

            // Compute the existing database state.
            computeDatabaseState();
            // The database state is computed before parsing, and both run off the UI thread;
            // availability is computed afterwards in onPostExecute.
            parseManifest();
            return null;
        }

        // -------------------------------------------------------------------------------------
        // Read the manifest text from the assets; null if it cannot be read.
        // -------------------------------------------------------------------------------------
        public String readManifestAsset() {

            Resources resources = context.getResources();
            String manifestFname = resources.getString(R.string.update_manifest_asset_fname);

            String text;
            try {
                AssetManager am = context.getAssets();
                InputStream inputStream = am.open(manifestFname);
                // available() is used as the full asset size, and a single read fills the buffer.
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                text = new String(buffer, "UTF-8");
            } catch (IOException ex) {
                ex.printStackTrace();
                text = null;
            }
            return text;
        }

        // -------------------------------------------------------------------------------------
        // Called after background process done.  Figure out what to do next.
        // -------------------------------------------------------------------------------------
        @Override
        public void onPostExecute(Void params) {

            // Hide the progress dialog shown for a direct check.
            if (!backgroundCheck && progressDialog != null) {
                progressDialog.dismiss();
            }

            // Step 2)  Do the available check.
            computeAvailability();

            // Step 3)  Prompt them for the next step based on availability.
            showUpdatePrompt();
        }

        // -------------------------------------------------------------------------------------
        // Hide the progress dialog if cancelled before finishing.
        // -------------------------------------------------------------------------------------
        public void onCancelled() {

            if (!backgroundCheck && progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        // -------------------------------------------------------------------------------------
        // Run any callbacks to the UI to show the state of this task.
        // -------------------------------------------------------------------------------------
        public void onProgressUpdate(UpdateListener.UpdateState... states) {
            showState(states);
        }

        // -------------------------------------------------------------------------------------
        // Show any progress we've made.
        // -------------------------------------------------------------------------------------
        public void showState(UpdateListener.UpdateState... states) {

            // Call any and all listener event-handling callback methods.
            if (listener != null) {
                // The listener gets the first state even when the array is empty, so it is indexed
                // before the length check.
                listener.onStateChanged(states[0]);
            }

            if (states.length > 0) {
                switch (states[0]) {

                    case UPDATE_STATE_NONE:
                        // A background check never creates the dialog, so every update checks it
                        // for null.
                        if (progressDialog == null)
                            break;
                        progressDialog.setMessage("Setting up request ...");
                        break;

                    case UPDATE_STATE_GETTING_MANIFEST:
                        if (progressDialog == null)
                            break;
                        progressDialog.setMessage("Getting manifest ...");
                        break;

                    case UPDATE_STATE_PARSING_MANIFEST:
                        if (progressDialog == null)
                            break;
                        progressDialog.setMessage("Parsing manifest ...");
                        break;

                    default:
                        break;
                }
            }
        }
    }

    // -----------------------------------------------------------------------------------------
    // PoolDownloadTask
    // -----------------------------------------------------------------------------------------
    public class PoolDownloadTask extends AsyncTask<Void, UpdateListener.UpdateState, Void> {

        public Boolean replacePersonal;
        public String poolFileName;
        public boolean failed = false;

        public PoolDownloadTask(String poolFileName, Boolean replacePersonal) {
            this.replacePersonal = replacePersonal;
            this.poolFileName = poolFileName;
        }

        // -------------------------------------------------------------------------------------
        // Pre-execute the pool task to setup internal data values and update listener state.
        // -------------------------------------------------------------------------------------
        @Override
        public void onPreExecute() {

            // Fresh run, nothing done yet
            state = UpdateListener.UpdateState.UPDATE_STATE_NONE;
            publishProgress(state);
        }

        // -------------------------------------------------------------------------------------
        // Get the pool database from the assets and install it.
        // -------------------------------------------------------------------------------------
        public Void doInBackground(Void... params) {

            // Let the UI know at the highest level what we're doing.
            publishProgress(UpdateListener.UpdateState.UPDATE_STATE_GETTING_POOL_ARCHIVE);

            try {
                // Buffer shared by all the copy loops.
                int count;
                byte data[] = new byte[1024 * 10];

                // The files and databases directories sit side by side under the app data directory.
                String internalDirectory = context.getFilesDir().getPath();
                // getFilesDir ends in "/files"; cutting at its last slash gives the app data
                // directory that holds the sibling "databases" directory.
                String fileDir = internalDirectory.substring(0, internalDirectory.lastIndexOf("/")) + "/files";
                String databaseDir = internalDirectory.substring(0, internalDirectory.lastIndexOf("/")) + "/databases";

                // Start with a fresh, empty archive file.
                File archivePath = new File(fileDir, poolFileName);
                // The archive is deleted and recreated so that no bytes are left over from an
                // older copy.
                archivePath.delete();
                archivePath.createNewFile();

                // Copy the pool archive out of the assets.
                FileOutputStream outStream = new FileOutputStream(archivePath, false);
                InputStream ins = context.getAssets().open(poolFileName);
                // Reads stop at the first read that returns 0 or -1.
                while ((count = ins.read(data)) > 0) {
                    outStream.write(data, 0, count);
                }
                outStream.flush();
                outStream.close();
                ins.close();

                // Step 2 Now we inflate the file.
                publishProgress(UpdateListener.UpdateState.UPDATE_STATE_INFLATING_POOL_ARCHIVE);
                // An empty archive skips the extraction, but the install steps below still run.
                if (archivePath.length() > 0) {
                    try {

                        // Extract every entry of the archive into the files directory.
                        FileInputStream source = new FileInputStream(fileDir + "/" + poolFileName);
                        ZipInputStream zstream = new ZipInputStream(new BufferedInputStream(source));
                        ZipEntry entry;
                        while ((entry = zstream.getNextEntry()) != null) {

                            String fname = entry.getName();
                            int len;

                            // Each entry name is joined straight onto the files directory, so the
                            // extracted pool ends up as files/hamtest.db.
                            FileOutputStream dest = new FileOutputStream(fileDir + "/" + fname);
                            while ((len = zstream.read(data)) != -1) {
                                dest.write(data, 0, len);
                            }
                            dest.close();
                            zstream.closeEntry();
                        }
                        zstream.close();

                    } catch (IOException exc) {
                        exc.printStackTrace();
                        // A failed extraction stops the install, so no partial pool is copied.
                        throw exc;
                    }
                }

                // Step 3 Now we install it.
                publishProgress(UpdateListener.UpdateState.UPDATE_STATE_INSTALLING_POOL_ARCHIVE);

                // Delete any existing personal database.
                if (replacePersonal) {
                    // Only then is the personal database replaced; otherwise the history stays.
                    new File(databaseDir, "personalHamTest.db").delete();
                }

                try {
                    // Put a fresh personal database from the assets in place.
                    File personalDb = new File(databaseDir, "personalHamTest.db");
                    // This is true whenever the delete above succeeded or the file was never
                    // there.
                    if ((!personalDb.exists())) {
                        File dbParent = new File(personalDb.getParent());
                        dbParent.mkdirs();
                        ins = context.getAssets().open("personalHamTest.db");
                        OutputStream dataOut = new FileOutputStream(personalDb.getAbsolutePath());
                        while ((count = ins.read(data)) > 0) {
                            dataOut.write(data, 0, count);
                        }
                        dataOut.flush();
                        dataOut.close();
                        ins.close();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // The installed pool and the one just extracted.
                File prevPool = new File(databaseDir, "hamtest.db");
                File pendPool = new File(fileDir, "hamtest.db");

                // Copy the extracted pool over the installed one.
                if (pendPool.length() > 0) {
                    {
                        FileChannel src = new FileInputStream(pendPool).getChannel();
                        FileChannel dst = new FileOutputStream(prevPool).getChannel();
                        try {
                            // A single transferTo call is expected to copy the whole file; the
                            // finally block closes both channels even if it throws.
                            src.transferTo(0, src.size(), dst);
                        } finally {
                            if (src != null) {
                                src.close();
                            }
                            if (dst != null) {
                                dst.close();
                            }
                        }
                    }
                }
            }
            catch (Exception ex) {
                // Any failure stops the remaining steps; the task ends in onPostExecute and
                // reports FAILED.
                ex.printStackTrace();
                failed = true;
            }
            return null;
        }

        // -------------------------------------------------------------------------------------
        // Called after background process done.  Figure out what to do next.
        // -------------------------------------------------------------------------------------
        @Override
        public void onPostExecute(Void params) {
            finishDownload(params);
        }

        // -------------------------------------------------------------------------------------
        // Hide the progress dialog and report whether the update is complete or failed.
        // -------------------------------------------------------------------------------------
        public void finishDownload(Void params) {

            // Unlike the manifest task, this needs the dialog that downloadPool created.
            progressDialog.dismiss();

            // Call any and all listener event-handling callback methods.
            if (listener != null) {
                listener.onStateChanged(failed ? UpdateListener.UpdateState.UPDATE_STATE_FAILED :
                        UpdateListener.UpdateState.UPDATE_STATE_COMPLETE);
            }
        }

        // -------------------------------------------------------------------------------------
        // Report the cancellation if cancelled before finishing.
        // -------------------------------------------------------------------------------------
        public void onCancelled() {
            if (listener != null) {
                listener.onStateChanged(UpdateListener.UpdateState.UPDATE_STATE_CANCELLED);
            }
        }

        // -------------------------------------------------------------------------------------
        // Run any callbacks to the UI to show the state of this task.
        // -------------------------------------------------------------------------------------
        public void onProgressUpdate(UpdateListener.UpdateState... states) {
            showState(states);
        }

        // -------------------------------------------------------------------------------------
        // Show any progress we've made.
        // -------------------------------------------------------------------------------------
        public void showState(UpdateListener.UpdateState... states) {

            if (states.length > 0) {
                switch (states[0]) {

                    case UPDATE_STATE_NONE:
                        // These updates rely on the dialog that downloadPool showed before the
                        // task started.
                        progressDialog.setMessage("Setting up request ...");
                        break;

                    case UPDATE_STATE_GETTING_POOL_ARCHIVE:
                        progressDialog.setMessage("Getting question pool ...");
                        break;

                    case UPDATE_STATE_INFLATING_POOL_ARCHIVE:
                        progressDialog.setMessage("Inflating question pool ...");
                        break;

                    case UPDATE_STATE_INSTALLING_POOL_ARCHIVE:
                        progressDialog.setMessage("Installing question pool ...");
                        break;

                    default:
                        break;
                }
            }
        }
    }

    // -----------------------------------------------------------------------------------------
    // This method lets the caller overwrite the default listener if they want to change it.
    //
    // @param listener UpdateListener a new listener instance to set.
    // -----------------------------------------------------------------------------------------
    public void setListener(UpdateListener listener) {

        this.listener = listener;
    }

}
