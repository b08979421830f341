/*
 * Holds the status record, enums and listener callback that DatabaseUpdater fills and reports
 * while it checks for and installs a question pool. UpdateStatus collects what the metadata check
 * and manifest comparison found, and the enums name database state, availability, mode, error and
 * progress. Each enum offers a static method that builds a fresh array of its constants in
 * declaration order. A listener receives only UpdateState values, through onStateChanged.
 */
package app.quiz.db;

public interface UpdateListener {

    class UpdateStatus {

        public UpdateStatus() { }

        /**
         * Stays UNKNOWN when readSchemaMetadata returns null, or when the pool ended over three
         * days ago with schemaVer 0; showUpdatePrompt then asks for a first download.
         */
        public DatabaseState databaseState = DatabaseState.DATABASE_EXISTING_UNKNOWN;
        /**
         * Build time of the installed pool, compared with newBuildTime; left at zero, any manifest
         * build with a positive time counts as newer.
         */
        public long existingDatabaseTime = 0L;
        /**
         * computeAvailability leaves this at AVAIL_NONE when a current manifest entry is not newer
         * than the installed pool.
         */
        public UpdateAvailability availability = UpdateAvailability.AVAIL_NONE;
        /**
         * Name of the archive asset, taken from the first manifest entry and handed to
         * PoolDownloadTask.
         */
        public String poolFileName = "";
        public long newBuildTime = 0;
        public long newValidStart = 0;
        public long newValidLast = 0;
        public String newCreated = "";
        public long newBuildEpoch = 0;
        public long newValidLastSecs = 0;
        public long newBuildMillis = 0;
    }

    enum UpdateMode {
                UPDATE_CURRENT_KEEP_HISTORY,
                UPDATE_CURRENT_RESET_HISTORY,
                UPDATE_TO_FUTURE_RESET_HISTORY;

        /**
         * Builds a new array on each call, so a caller may change it without affecting other
         * callers.
         */
        public static UpdateMode[] allModes() {
            return new UpdateMode[] {
                    UPDATE_CURRENT_KEEP_HISTORY,
                    UPDATE_CURRENT_RESET_HISTORY,
                    UPDATE_TO_FUTURE_RESET_HISTORY
            };
        }
    }

    enum UpdateAvailability {
        AVAIL_NONE,
        AVAIL_NEW_CURRENT_ONLY,
        AVAIL_NEW_CURRENT_AND_FUTURE,
        AVAIL_NEW_FUTURE_ONLY;
        public static UpdateAvailability[] allAvailability() {
            return new UpdateAvailability[] {
                    AVAIL_NONE,
                    AVAIL_NEW_CURRENT_ONLY,
                    AVAIL_NEW_CURRENT_AND_FUTURE,
                    AVAIL_NEW_FUTURE_ONLY
            };
        }
    }

    enum DatabaseState {
        /**
         * Example: with now at 1,000,000 seconds, a pool whose validEndSecs is 700,000 ended more
         * than 259,200 seconds ago, so it is EXPIRED, or UNKNOWN if its schemaVer is 0.
         */
        DATABASE_EXISTING_UNKNOWN,
        DATABASE_EXISTING_EXPIRED,
        DATABASE_EXISTING_CURRENT,
        DATABASE_EXISTING_FUTURE;
        public static DatabaseState[] allDatabaseStates() {
            return new DatabaseState[] {
                    DATABASE_EXISTING_UNKNOWN,
                    DATABASE_EXISTING_EXPIRED,
                    DATABASE_EXISTING_CURRENT,
                    DATABASE_EXISTING_FUTURE
            };
        }
    }

    enum UpdateError {
        UPDATE_ERROR_NONE,
        UPDATE_ERROR_WATCHDOG,
        UPDATE_ERROR_GET_MANIFEST,
        UPDATE_ERROR_PARSE_MANIFEST,
        UPDATE_ERROR_GET_POOL_ARCHIVE,
        UPDATE_ERROR_INFLATE_POOL_ARCHIVE,
        UPDATE_ERROR_INSTALL_POOL_ARCHIVE,
        UPDATE_ERROR_UNKNOWN;

        public static UpdateError[] allErrors() {
            return new UpdateError[]  {
                    UPDATE_ERROR_NONE,
                    UPDATE_ERROR_WATCHDOG,
                    UPDATE_ERROR_GET_MANIFEST,
                    UPDATE_ERROR_PARSE_MANIFEST,
                    UPDATE_ERROR_GET_POOL_ARCHIVE,
                    UPDATE_ERROR_INFLATE_POOL_ARCHIVE,
                    UPDATE_ERROR_INSTALL_POOL_ARCHIVE,
                    UPDATE_ERROR_UNKNOWN
            };
        }
    }

    /**
     * The manifest task passes its progress values to the listener, while the pool task sends it
     * only COMPLETE, FAILED or CANCELLED when it ends.
     */
    enum UpdateState {
        UPDATE_STATE_NONE,
        UPDATE_STATE_GETTING_MANIFEST,
        UPDATE_STATE_PARSING_MANIFEST,
        UPDATE_STATE_UPDATES_AVAILABLE,
        UPDATE_STATE_GETTING_POOL_ARCHIVE,
        UPDATE_STATE_INFLATING_POOL_ARCHIVE,
        UPDATE_STATE_INSTALLING_POOL_ARCHIVE,
        UPDATE_STATE_COMPLETE,
        UPDATE_STATE_FAILED,
        UPDATE_STATE_NOTHING_TO_DO,
        UPDATE_STATE_CANCELLED;

        public static UpdateState[] allStates() {
            return new UpdateState[] {
                    UPDATE_STATE_NONE,
                    UPDATE_STATE_GETTING_MANIFEST,
                    UPDATE_STATE_PARSING_MANIFEST,
                    UPDATE_STATE_UPDATES_AVAILABLE,
                    UPDATE_STATE_GETTING_POOL_ARCHIVE,
                    UPDATE_STATE_INFLATING_POOL_ARCHIVE,
                    UPDATE_STATE_INSTALLING_POOL_ARCHIVE,
                    UPDATE_STATE_COMPLETE,
                    UPDATE_STATE_FAILED,
                    UPDATE_STATE_NOTHING_TO_DO,
                    UPDATE_STATE_CANCELLED
            };
        }
    }

    // -----------------------------------------------------------------------------------------
    // Called to report the current state during the update process.
    //
    // @param state UpdateState the state to report.
    // -----------------------------------------------------------------------------------------
    void onStateChanged(UpdateState state);
}
