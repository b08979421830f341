/*
 * Holds one manifest entry as plain public fields that parsing fills in. The availability rules
 * read validStartSecs, validLastSecs and buildUnixEpochMillis, and filename is reported as the
 * pool file.
 */
package pool;

/**
 * One entry of the update manifest, as DatabaseUpdater.parseManifest reads it.
 */
public class PoolEntry {
	public String filename;
	public int schemaVer;
	public int schemaRevMajor;
	public int schemaRevMinor;
	public int element;
	public String licClass;
	public String pool;
	public long validStartSecs;
	public String validStartStr;
	public long validLastSecs;
	public String validLastStr;
	public String created;
	public int buildYear;
	public int buildDayOfYear;
	public int buildHour;
	public int buildSecond;
	public int buildMillis;
	public long buildUnixEpochMillis;
	public String buildStr;
}
