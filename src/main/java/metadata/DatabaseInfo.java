package metadata;

/**
 * The question pool's METADATA row, as QuizDatabase.readSchemaMetadata reads it. Fields keep their
 * defaults when no pool is installed.
 */
public class DatabaseInfo {
	/**
	 * Filled from the METADATA columns of the same names. The ...Secs fields are seconds since the
	 * epoch; buildUnixEpochMillis is milliseconds.
	 */
	public int schemaVer;
	public int schemaRevMajor;
	public int schemaRevMinor;
	public int element;
	/**
	 * Strings start empty, not null, so they can be shown even when no pool has been read.
	 */
	public String pool = "";
	public long validStartSecs;
	public String validStartStr = "";
	public long validEndSecs;
	public String validEndStr = "";
	public String created = "";
	public int buildYear;
	public int buildDayOfYear;
	public int buildHour;
	public int buildSecond;
	public int buildMillis;
	public String buildStr = "";
	public long buildUnixEpochMillis;
	public String licClass = "";
}
