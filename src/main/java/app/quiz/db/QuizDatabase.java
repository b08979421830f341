/*
 * Opens the question pool database file and a separate personal progress file, creating or
 * upgrading the personal file first and then attaching it under the schema name personal. Once
 * attached, one connection can join pool tables (QUESTIONS, GROUPS, ANSWERS, METADATA) with the
 * review, test and recommendation tables. Query methods return raw Cursors that the caller closes.
 * The inner wrapper classes cache column indexes, copy the current row into public fields on each
 * move, and chain to child wrappers: group to questions to answers, and review or test to its
 * question rows to the question. Reviews and tests get a shuffled SEQUENCE, have rows answered one
 * at a time and are finished by stamping a millisecond time, so any time above 1.0 means answered
 * or finished. The outer wrapper fields are shared state that wrap, move and create calls replace.
 */
package app.quiz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import metadata.DatabaseInfo;

public class QuizDatabase {
	
	/**
	 * The current wrapper of each kind, shared by every caller. The wrap methods, openQuestion,
	 * createTest and updateRecommendedGroups replace these fields, so a reference read earlier can
	 * go stale. The constructor fills groupCursor and reviewCursor; the other fields stay null
	 * until their wrap method or openQuestion runs.
	 */
	public GroupCursor groupCursor;
	public QuestionCursor questionCursor;
	public ReviewCursor reviewCursor;
	public ReviewQuestionCursor reviewQuestionCursor;
	public RecommendedGroupCursor recommendedGroupCursor;
	public RecommendedQuestionCursor recommendedQuestionCursor;
	
	/**
	 * Only wrapTestCursor and wrapTestQuestionCursor set these; nothing fills them when the object
	 * is built.
	 */
	public TestCursor testCursor;
	public TestQuestionCursor testQuestionCursor;
	
	/**
	 * One connection to the pool file, with the personal file attached to it. Every query and
	 * write in this class goes through it, including those in the inner classes.
	 */
	public SQLiteDatabase database;
	public Context context;
	
	public String dropTableSql =  "DROP TABLE IF EXISTS %s";
	/**
	 * Filled by String.format with a table name and its column list from tableColumns. IF NOT
	 * EXISTS lets the statement run against a file that already holds some of the tables.
	 */
	public String createTableSql = "CREATE TABLE IF NOT EXISTS %s (%s);";
	
	public String[] tableNames = {"PERSONALMETADATA", "REVIEWS", "REVIEWQUESTIONS", 
		"TEST", "TESTQUESTIONS",  "RECOMENDEDQUESTIONS", "RECOMENDEDGROUPS","ARRLNEWSFEED"};
	
	/**
	 * Each entry holds a table name at index 0 and its column definitions at index 1, and
	 * createPersonalDatabase issues one CREATE per entry in this order. The two question tables
	 * already list CURRCHOICE here, which upgradePersonalDatabase adds only to files still at
	 * user_version 0.
	 */
	public String[][] tableColumns = { 
			{"PERSONALMETADATA" , "PERS_SCHEMA_VER INTEGER,PERS_SCHEMA_REV_MAJOR INTEGER,PERS_SCHEMA_REV_MINOR INTEGER,POOL_SCHEMA_VER INTEGER,POOL_SCHEMA_REV_MAJOR INTEGER,POOL_SCHEMA_REV_MINOR INTEGER"}, 
			{"REVIEWS" , "GRPCODE TEXT, STARTTS FLOAT, LASTTS FLOAT, LASTQUESTCODE TEXT, FINISHTS FLOAT"}, 
			{"REVIEWQUESTIONS" , "REVIEWID INTEGER, QUESTIONCODE TEXT, SEQUENCE INTEGER, RESULT INTEGER, ANSWERED FLOAT, CURRCHOICE INT"},
			{ "TEST", "CREATEDTS FLOAT, LASTTS FLOAT, COMPLETEDTS FLOAT" }, 
    		{ "TESTQUESTIONS", "TESTID INTEGER, QUESTIONCODE TEXT, SEQUENCE INTEGER, RESULT INTEGER, ANSWERED FLOAT, CURRCHOICE INT" },
    		{ "RECOMENDEDQUESTIONS",  "QUESTIONCODE TEXT, SCORE INTEGER, AVGSCORE FLOAT, TOTAL INTEGER, INCORRECT INTEGER, RESULT0 INTEGER, RESULT1 INTEGER, RESULT2 INTEGER, RESULTDATE0 TEXT, RESULTDATE1 TEXT, RESULTDATE2 TEXT"}, 
    		{ "RECOMENDEDGROUPS", "GROUPCODE TEXT, AVGSCORE FLOAT, SCORE0 FLOAT, SCORE1 FLOAT, SCORE2 FLOAT, SCOREDATE0 FLOAT, SCOREDATE1 FLOAT, SCOREDATE2 FLOAT"},
    		{ "ARRLNEWSFEED", "TITLE TEXT, STORYLINK TEXT, GUID TEXT PRIMARY KEY, DESCHTML TEXT, CREATOR TEXT, PUBDATE TEXT, PUBDATETS FLOAT"}
};

	/**
	 * The order of steps matters. The pool file is opened first because createPersonalDatabase
	 * reads METADATA through this connection. The personal file is then created or upgraded over
	 * its own connection, and that connection is closed before the file is attached.
	 */
	public QuizDatabase(Context context) {
		File dbfile;

		this.context = context;

		// getDatabasePath gives a path inside the app's database directory. The parent folders are
		// created before opening so that CREATE_IF_NECESSARY can create the file there.
		dbfile = context.getDatabasePath("hamtest.db");
		Log.v("SQL", "dbfile.getAbsolutePath()=" + dbfile.getAbsolutePath());
		String sdbPath = dbfile.getParent();
		File dbfileDir = new File(sdbPath);
		dbfileDir.mkdirs();

		database = SQLiteDatabase.openDatabase(dbfile.getAbsolutePath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);

		File dbFilePersonal = this.context.getDatabasePath("personalHamTest.db");
		// A missing file gets the full current schema, stamped at user_version 1. An existing file
		// is checked against its stored user_version and upgraded step by step.
		if (!dbFilePersonal.exists()) {
			// create db
			createPersonalDatabase(dbFilePersonal.getAbsolutePath());
		}
		else {
			SQLiteDatabase dbPersonal = SQLiteDatabase.openDatabase(dbFilePersonal.getAbsolutePath(), null, 0);
			Cursor cursor = dbPersonal.rawQuery( "PRAGMA user_version", null);
			cursor.moveToFirst();
			final int userVersionIdx = cursor.getColumnIndex("user_version");
			final int userVersion =  cursor.getInt(userVersionIdx);
			cursor.close();
			try{
				upgradePersonalDatabase(userVersion, dbPersonal);
			}
			catch(SQLException e)
			{
				// upgrade failures are ignored
			}
			// The personal file is attached to the main connection just below, so this separate
			// connection is released first, whether or not the upgrade succeeded.
			dbPersonal.close();
			
		}

		// attach the personal db file to the question pool database
		database.execSQL("attach database ? as personal", new String[] { dbFilePersonal.getAbsolutePath() });
		
		// A failure here is only printed. groupCursor or reviewCursor, or both, then stay null for
		// callers to find. If the group query throws, the review query is never tried.
		try {
			groupCursor = new GroupCursor(getGroupListCursor());
			reviewCursor = new ReviewCursor(getAllReviewsCursor());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the shared questionCursor and binds its first row, which also loads that question's
	 * answers. It returns true even when no question has that code.
	 */
	public boolean openQuestion(String questionCode) {
		questionCursor = new QuestionCursor(getQuestionByCodeCursor(questionCode));
		questionCursor.moveToQuestion(0);
		return true;
	}
	
	/**
	 * Codes come back in the group's SEQUENCE order. An unknown group gives an empty list. On an
	 * exception, the error is printed and the codes collected so far are returned.
	 */
	public ArrayList getQuestionCodesForGroup(String groupCode) {
		ArrayList retList = new ArrayList();
		Cursor cursor = null;
		try {
			String sqlStmt = "select CODE FROM QUESTIONS WHERE GRPCODE='" + groupCode + "' ORDER BY SEQUENCE ASC;";
			cursor = database.rawQuery(sqlStmt, null);
			String code = null;
			while (cursor.moveToNext()) {
				code = cursor.getString(cursor.getColumnIndex("CODE"));
				retList.add(code);
			}
			cursor.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return retList;
	}
	
	/**
	 * The position is resolved through getGroupCodeAt, which counts groups in SEQUENCE order. A
	 * position past the last group yields null and so an empty list.
	 */
	public ArrayList getQuestionCodesAtGroup(int groupPosition) {
		ArrayList retList = new ArrayList();
		String groupCode = getGroupCodeAt(groupPosition);
		if (groupCode!=null) {
			retList=getQuestionCodesForGroup(groupCode);
		}
		return retList;
	}
	
	/**
	 * Returns the QUESTIONS rows whose CODE equals the argument, with the same columns
	 * QuestionCursor expects. The caller or the wrapping QuestionCursor holds the returned cursor.
	 */
	public Cursor getQuestionByCodeCursor(String questionCode) {
		Cursor cursor = null;
		Log.v("RHAW_DB", "getQuestionForQuestionCodeCursor() - start");

		String[] columns = new String[] { "GRPCODE", "CODE", "SEQUENCE", "CORRECTANSWER", "BODY", "CORRECTIDX", "FIGURENAME"};
		String query = String.format("CODE='%s'", questionCode);
		cursor = database.query("QUESTIONS", columns, query, null, null, null, "CODE");
		
		return cursor;
	}
	
	/**
	 * Replaces the shared recommendedGroupCursor as well as returning it.
	 */
	public RecommendedGroupCursor wrapRecommendedGroupCursor(Cursor cursor) {
		recommendedGroupCursor = new RecommendedGroupCursor(cursor);
		return recommendedGroupCursor;
	}
	
	/**
	 * Lowest AVGSCORE first, so the groups with the weakest recent reviews, as rebuilt by
	 * updateRecommendedGroups, lead the list.
	 */
	public Cursor getRecommendedGroupsCursor() {
		String selectTableSql = "select GROUPCODE,AVGSCORE,SCORE0,SCORE1,SCORE2,SCOREDATE0,SCOREDATE1,SCOREDATE2 from RECOMENDEDGROUPS ORDER BY AVGSCORE";
		Cursor cursor = database.rawQuery(selectTableSql, null);
		return cursor;
	}
	
	public RecommendedQuestionCursor wrapRecommendedQuestionCursor(Cursor cursor) {
		recommendedQuestionCursor = new RecommendedQuestionCursor(cursor);
		return recommendedQuestionCursor;
	}
	
	/**
	 * The join adds the question BODY, so only codes that still exist in QUESTIONS appear. The
	 * highest SCORE from updateRecommendedQuestions comes first.
	 */
	public Cursor getRecommendedQuestionsCursor() {
		String selectTableSql="select QUESTIONCODE,AVGSCORE,RESULT0,RESULT1,RESULT2,RESULTDATE0,RESULTDATE1,RESULTDATE2,BODY from RECOMENDEDQUESTIONS R,QUESTIONS Q WHERE R.QUESTIONCODE=Q.CODE ORDER BY SCORE DESC";
		Cursor cursor = database.rawQuery(selectTableSql, null);
		return cursor;
	}
	
	/**
	 * rowid is selected so that ReviewCursor.bindRow can fill reviewId from it.
	 */
	public Cursor getReviewByRowIdCursor(long findRowId) {
		Cursor cursor = null;
		Log.v("RHAW_DB", "getReviewByRowIdCursor() - start");

		String[] columns = new String[] { "rowid", "GRPCODE", "STARTTS", "LASTTS", "LASTQUESTCODE", "FINISHTS"};
		String query = String.format("ROWID=%d", findRowId);
		cursor = database.query("REVIEWS", columns, query, null, null, null, "GRPCODE");
		
		return cursor;
	}
	
	public ReviewQuestionCursor wrapReviewQuestionCursor(Cursor cursor) {
		reviewQuestionCursor = new ReviewQuestionCursor(cursor);
		return reviewQuestionCursor;
	}
	
	/**
	 * Rows are ordered by SEQUENCE, which is the shuffled order given out by createReview, so
	 * position 0 is the first question shown.
	 */
	public Cursor getReviewQuestionsForReviewCursor(long rowId) { 
		Cursor cursor = null;
		Log.v("RHAW_DB", "getReviewQuestionsForReviewCodeCursor() - start");

		String[] columns = new String[] { "REVIEWID", "QUESTIONCODE", "SEQUENCE", "RESULT", "ANSWERED", "CURRCHOICE"};
		String query = String.format("REVIEWID=%d", rowId);
		cursor = database.query("REVIEWQUESTIONS", columns, query, null, null, null, "SEQUENCE");
		
		return cursor;
	}
	
	public ReviewCursor wrapReviewCursor(Cursor cursor) {
		reviewCursor = new ReviewCursor(cursor);
		return reviewCursor;
	}
	
	/**
	 * rowid is selected for TestCursor.bindRow, which reads the test id from it.
	 */
	public Cursor getTestByRowIdCursor(long findRowId) {
		Cursor cursor = null;
		Log.v("RHAW_DB", "getTestByRowIdCursor() - start");

		String[] columns = new String[] { "rowid", "CREATEDTS", "LASTTS", "COMPLETEDTS"};
		String query = String.format("ROWID=%d", findRowId);
		cursor = database.query("TEST", columns, query, null, null, null, "CREATEDTS");
		
		return cursor;
	}
	
	public TestQuestionCursor wrapTestQuestionCursor(Cursor cursor) {
		testQuestionCursor = new TestQuestionCursor(cursor);
		return testQuestionCursor;
	}
	
	/**
	 * SEQUENCE holds the shuffled group order assigned by createTest, so rows come back in the
	 * order the test presents them.
	 */
	public Cursor getTestQuestionsForTestCursor(long rowId) { 
		Cursor cursor = null;
		Log.v("RHAW_DB", "getTestQuestionsForTestCodeCursor() - start");

		String[] columns = new String[] { "TESTID", "QUESTIONCODE", "SEQUENCE", "RESULT", "ANSWERED", "CURRCHOICE"};
		String query = String.format("TESTID=%d", rowId);
		cursor = database.query("TESTQUESTIONS", columns, query, null, null, null, "SEQUENCE");
		
		return cursor;
	}
	
	public TestCursor wrapTestCursor(Cursor cursor) {
		testCursor = new TestCursor(cursor);
		return testCursor;
	}
	
	/**
	 * Reviews are created with FINISHTS 0 and finishReview writes the current millisecond time, so
	 * below 1.0 means not yet finished.
	 */
	public Cursor getUnfinishedReviewsCursor() {
		Cursor cursor = null;
		Log.v("RHAW_DB", "getUnfinishedReviewsCursor() - start");

		String[] columns = new String[] { "ROWID", "GRPCODE", "STARTTS", "LASTTS", "LASTQUESTCODE", "FINISHTS" };
		String query = "FINISHTS<1.0";
		cursor = database.query("REVIEWS", columns, query, null, null, null, "GRPCODE");
		
		return cursor;
	}
	
	/**
	 * COMPLETEDTS starts at 0 in createTest and gets millisecond time in finishTest, so below 1.0
	 * selects unfinished tests.
	 */
	public Cursor getUnfinishedTestsCursor() {
		Cursor cursor = null;
		Log.v("RHAW_DB", "getUnfinishedTestsCursor() - start");

		String[] columns = new String[] { "rowid", "CREATEDTS", "LASTTS", "COMPLETEDTS" };
		String query = "COMPLETEDTS<1.0";
		cursor = database.query("TEST", columns, query, null, null, null, "CREATEDTS");
		
		return cursor;
	}
	
	/**
	 * Creates every table listed in tableColumns in a new personal file, marks the file as version
	 * 1 and stores one PERSONALMETADATA row. It returns true on every path that does not throw.
	 */
	public boolean createPersonalDatabase(final String dbFilePersonalNamePath) {
		SQLiteDatabase dbPersonal = SQLiteDatabase.openDatabase(dbFilePersonalNamePath, null, SQLiteDatabase.CREATE_IF_NECESSARY); 
		int numTables = tableColumns.length;  
	    for( int ii=0; ii<numTables; ii++)
	    {
	    	String createTableSqlStmt=String.format(createTableSql,tableColumns[ii][0],tableColumns[ii][1]);
	    	dbPersonal.execSQL(createTableSqlStmt); 
	    }
	    // Version 1 is the schema just created, so upgradePersonalDatabase finds nothing to do on
	    // later launches.
	    String userVersion = String.format("PRAGMA user_version=%d", 1);
	    dbPersonal.execSQL(userVersion);
	    // This reads the pool's METADATA over the main connection, which must already be open. On
	    // failure it returns an object left at its defaults.
	    DatabaseInfo info = readSchemaMetadata();
	    ContentValues values = new ContentValues();
	    values.put("PERS_SCHEMA_VER",1 );
	    values.put("PERS_SCHEMA_REV_MAJOR",0 );
	    values.put("PERS_SCHEMA_REV_MINOR",0);
	    values.put("POOL_SCHEMA_VER",info.schemaVer );
	    values.put("POOL_SCHEMA_REV_MAJOR",info.schemaRevMajor );
	    values.put("POOL_SCHEMA_REV_MINOR",info.schemaRevMinor);

		// The single metadata row records personal schema 1.0.0 next to the pool schema version
		// this file was created against.
		dbPersonal.insert("PERSONALMETADATA", null, values);
	    
	    dbPersonal.close();
		return true;
	}
	
	/**
	 * Only version 0 triggers work. It adds CURRCHOICE to both question tables and then stamps
	 * version 1, so running it again on the same file does nothing.
	 */
	public boolean upgradePersonalDatabase(final int userVersion, SQLiteDatabase dbPersonal) {
		boolean errFlag = false;
		if (userVersion==0) {
		    // add the CURRCHOICE column to the question tables
			String sqlStmt="ALTER TABLE REVIEWQUESTIONS ADD COLUMN CURRCHOICE INT";
			dbPersonal.execSQL(sqlStmt);
			// A new column holds NULL in existing rows. Setting -1 gives old rows the same "no
			// choice yet" value that createReview and createTest insert.
			dbPersonal.execSQL("UPDATE REVIEWQUESTIONS SET CURRCHOICE=-1");
			sqlStmt="ALTER TABLE TESTQUESTIONS ADD COLUMN CURRCHOICE INT";
			dbPersonal.execSQL(sqlStmt);
			dbPersonal.execSQL("UPDATE TESTQUESTIONS SET CURRCHOICE=-1");
			sqlStmt = String.format("PRAGMA user_version=%d", 1);
            dbPersonal.execSQL(sqlStmt);
		}
		// Returns false on every path. Failures reach the caller as SQLException, which the
		// constructor catches.
		return errFlag;
	}
	
	/**
	 * Rebuilds RECOMENDEDGROUPS from scratch. For every group with at least one finished review,
	 * it scores up to the three latest finished reviews and keeps the group only if some review
	 * counts against it.
	 */
	public void updateRecommendedGroups() {
		// A review counts against the group when its correct fraction is below 0.75 but above
		// 0.001. For example, with fractions 0.5, 0.9 and 0.6 (newest first), the weights are 3, 0
		// and 1, giving 4. A fraction of 0, or NaN from a review with no answered rows, adds
		// nothing.
		final float SCOREDEDUCT=0.75f;
		database.delete("RECOMENDEDGROUPS", null, null);
		DateFormat dateFormat = new SimpleDateFormat("MM/dd");

		Cursor cursor2 = null;
		String sqlStmt = "SELECT DISTINCT GRPCODE FROM REVIEWS WHERE FINISHTS> 1.0";
		cursor2 = database.rawQuery(sqlStmt, null);
		String groupCode = null;
		ContentValues values = null;
		while (cursor2.moveToNext()) {
			// Slots for missing reviews keep -10 and an empty date. A group with one finished
			// review is therefore stored with SCORE1 and SCORE2 at -10.
			float[] scores={-10,-10,-10};
			String[] scoreDate={"","","" };
			groupCode = cursor2.getString(cursor2.getColumnIndex("GRPCODE"));
			sqlStmt = "SELECT ROWID,FINISHTS,ROWID,GRPCODE,STARTTS,LASTTS,LASTQUESTCODE,FINISHTS FROM REVIEWS WHERE GRPCODE='"+groupCode+"' AND FINISHTS> 1.0 ORDER BY FINISHTS DESC limit 3";
			Cursor cursor = database.rawQuery(sqlStmt, null);
			// This replaces the shared reviewCursor field, and the cursor it wraps is closed after
			// the loop. Once the method returns, that field points at a closed cursor.
			ReviewCursor rcf = wrapReviewCursor(cursor);
			float total=0;
			float score=0;
			int score2deduct=0;
			int cntr=0;
			for(int ii=0; ii<rcf.getReviewCount() ; ii++ ) {
				rcf.moveToReview(ii);
				// getCorrectFraction works on the reviewId that moveToReview just bound.
				// moveToReview also opens a question-row cursor for that review.
				score=rcf.getCorrectFraction();
				total+=score;
				scores[cntr]=score;
				if (score<SCOREDEDUCT && score>0.001){
					score2deduct+=(3-cntr);// latest review weighs 3 points, then 2, then 1
				}
				// finishDate comes from the millisecond FINISHTS through bindRow and is stored as
				// month and day only.
				scoreDate[cntr]=dateFormat.format(rcf.finishDate);
				cntr++;
			}
			cursor.close();
			
			// A group is stored only if at least one of its reviews added weight. AVGSCORE holds
			// the mean of the fractions. For example, 0.5, 0.8 and 0.6 store 0.633.
			if (score2deduct>0) {
				values = new ContentValues();
				values.put("GROUPCODE", groupCode);
				// cntr is at least 1 whenever score2deduct is positive, because weight is added
				// only inside the loop.
				values.put("AVGSCORE", Float.valueOf(total/cntr));
				values.put("SCORE0", Float.valueOf(scores[0]));
				values.put("SCORE1", Float.valueOf(scores[1]));
				values.put("SCORE2", Float.valueOf(scores[2]));
				values.put("SCOREDATE0",  scoreDate[0]);
				values.put("SCOREDATE1",  scoreDate[1]);
				values.put("SCOREDATE2",  scoreDate[2]);
				database.insert("RECOMENDEDGROUPS", null, values);
			}
		}
		cursor2.close();

	}
	
	/**
	 * Rebuilds RECOMENDEDQUESTIONS. Each question ever answered wrongly, or left without a choice,
	 * is scored on its three newest answered results across tests and reviews together, and only
	 * questions that lean incorrect are stored.
	 */
	public void updateRecommendedQuestions() {
		database.delete("RECOMENDEDQUESTIONS", null, null);
		DateFormat dateFormat = new SimpleDateFormat("MM/dd");
		try {
			Cursor cursor = null;
			// A row is a candidate when its CURRCHOICE differs from the question's CORRECTIDX.
			// That includes rows still at -1, so unanswered questions enter the list and are
			// filtered out by the answered check below.
			String sqlStmt = "select distinct QUESTIONCODE from (SELECT R.ROWID,R.REVIEWID,R.QUESTIONCODE,R.SEQUENCE,R.RESULT,R.ANSWERED,R.CURRCHOICE from QUESTIONS Q, REVIEWQUESTIONS R where Q.CODE=R.QUESTIONCODE and Q.CORRECTIDX<>R.CURRCHOICE union SELECT T.ROWID,T.TESTID,T.QUESTIONCODE,T.SEQUENCE,T.RESULT,T.ANSWERED,T.CURRCHOICE from QUESTIONS Q, TESTQUESTIONS T where Q.CODE=T.QUESTIONCODE and Q.CORRECTIDX<>T.CURRCHOICE) order by questioncode asc,answered desc;";
			cursor = database.rawQuery(sqlStmt, null);
			String code = null;
			ContentValues values = null;
			while (cursor.moveToNext()) {
				code = cursor.getString(cursor.getColumnIndex("QUESTIONCODE"));
				// union all keeps results from both tables. Joining QUESTIONS supplies CORRECTIDX,
				// and answered desc limit 3 keeps the newest three.
				String resQuestSqlStmt = String.format("select resqcode, result,answered,CURRCHOICE,CORRECTIDX from " 
			+ "(select questioncode as resqcode,result,answered,CURRCHOICE from testquestions where questioncode='%s' and answered > 1.0 "
			+ "union all "
			+ "select questioncode as resqcode,result,answered,CURRCHOICE from reviewquestions where questioncode='%s' and answered > 1.0)"
			+ " left join QUESTIONS ON resqcode=CODE order by answered desc limit 3;",code,code);
				Cursor cursor2 = database.rawQuery(resQuestSqlStmt, null);
				long answeredDate=0;
				// Weights run from the newest to the oldest result. A correct answer subtracts its
				// weight and an incorrect one adds it.
				int[] scores={5,3,1};
				int[] results={-1,-1,-1}; 
				String[] resultDate={"","",""};
				int currChoice=-1 ;
				int correctIdx=-1;
				int total=0;
				int score=0;
				int incorrect=0;
				// total<3 keeps the three-slot arrays in range, which the query's limit already
				// implies.
				while (cursor2.moveToNext() && total<3 ) {
					currChoice = cursor2.getInt(cursor2.getColumnIndex("CURRCHOICE"));
					correctIdx=cursor2.getInt(cursor2.getColumnIndex("CORRECTIDX"));
					// ANSWERED holds the millisecond time from answerQuestion, formatted here as
					// month and day.
					answeredDate=cursor2.getLong(cursor2.getColumnIndex("answered"));
					resultDate[total]=dateFormat.format(new Date(answeredDate));
					
					if (currChoice==correctIdx){
						results[total]=0;
						score-=scores[total];
					}
					else {
						results[total]=1;
						incorrect++;
						score+=scores[total];
					}
					total++;
				}
				// Newest incorrect, then correct, then correct gives 5-3-1=1, which is stored with
				// INCORRECT 1. Correct, incorrect, incorrect gives -5+3+1=-1, which is skipped. A
				// candidate with no answered rows keeps total 0 and score 0 and is skipped.
				if (incorrect>0 && score>0){
					 values = new ContentValues();
					 values.put("QUESTIONCODE", code);
					 values.put("SCORE", Integer.valueOf(score));
					 // AVGSCORE is written as 0 here; ordering uses SCORE instead.
					 values.put("AVGSCORE", 0f);
					 values.put("TOTAL", Integer.valueOf(total));
					 values.put("INCORRECT", Integer.valueOf(incorrect));
					 values.put("RESULT0", Integer.valueOf(results[0]));
					 values.put("RESULT1", Integer.valueOf(results[1]));
					 values.put("RESULT2", Integer.valueOf(results[2]));
					 values.put("RESULTDATE0", resultDate[0]);
					 values.put("RESULTDATE1", resultDate[1]);
					 values.put("RESULTDATE2", resultDate[2]);
					 database.insert("RECOMENDEDQUESTIONS", null, values);
				}
				cursor2.close();
				
			}
			cursor.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the shared connection only. Cursors held by the wrapper fields are not closed by this
	 * call.
	 */
	public void close() {
		database.close();
	}
	
	/**
	 * Question rows go first, then the review row, keyed by the same rowid. The fresh
	 * unfinished-review cursor is returned so the caller can rebind its list. An unknown rowid
	 * deletes nothing.
	 */
	public Cursor deleteReview(long rowId) {
		String delQuestionsStmt = String.format("REVIEWID=%d", rowId);
		database.delete("REVIEWQUESTIONS", delQuestionsStmt, null);
		String delReviewStmt = String.format("rowid=%d", rowId);
		database.delete("REVIEWS", delReviewStmt, null);
		Cursor ret = getUnfinishedReviewsCursor();
		return ret;
	}
	
	/**
	 * Reads the rowid from the caller's cursor at rowPos. That cursor must carry a rowid column,
	 * as getUnfinishedReviewsCursor does, and rowPos must be a valid position.
	 */
	public Cursor deleteReviewAt(Cursor cursor, int rowPos) {
		cursor.moveToPosition(rowPos);
		int rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
		String delQuestionsStmt = String.format("REVIEWID=%d", rowId);
		database.delete("REVIEWQUESTIONS", delQuestionsStmt, null);
		String delReviewStmt = String.format("rowid=%d", rowId);
		database.delete("REVIEWS", delReviewStmt, null);
		Cursor ret = getUnfinishedReviewsCursor();
		return ret;
	}
	
	/**
	 * The same two-step delete as deleteReview, on TESTQUESTIONS by TESTID and then TEST by rowid,
	 * returning the refreshed unfinished-test cursor.
	 */
	public Cursor deleteTest(long rowId) {
		String delQuestionsStmt = String.format("TESTID=%d", rowId);
		database.delete("TESTQUESTIONS", delQuestionsStmt, null);
		String delTestStmt = String.format("rowid=%d", rowId);
		database.delete("TEST", delTestStmt, null);
		Cursor ret = getUnfinishedTestsCursor();
		return ret;
	}
	
	/**
	 * The test id is taken from the given cursor's rowid column at rowPos before both deletes run.
	 */
	public Cursor deleteTestAt(Cursor cursor, int rowPos) {
		cursor.moveToPosition(rowPos);
		int rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
		String delQuestionsStmt = String.format("TESTID=%d", rowId);
		database.delete("TESTQUESTIONS", delQuestionsStmt, null);
		String delTestStmt = String.format("rowid=%d", rowId);
		database.delete("TEST", delTestStmt, null);
		Cursor ret = getUnfinishedTestsCursor();
		return ret;
	}
	
	/**
	 * Covers finished and unfinished reviews alike, grouped by group code. The constructor wraps
	 * this cursor as the first reviewCursor.
	 */
	public Cursor getAllReviewsCursor() {
		Cursor cursor = null;
		Log.v("RHAW_DB", "getAllReviewsCursor() - start");
		String sqlStmt = "SELECT ROWID,GRPCODE,STARTTS,LASTTS,LASTQUESTCODE,FINISHTS FROM REVIEWS ORDER BY GRPCODE";
		cursor = database.rawQuery(sqlStmt, null);
		return cursor;
	}
	
	/**
	 * Lists every test, oldest creation time first, with rowid so TestCursor can bind the test id.
	 */
	public Cursor getAllTestsCursor() {
		Cursor cursor = null;
		Log.v("RHAW_DB", "getAllTestCursor() - start");

		String[] columns = new String[] { "rowid", "CREATEDTS", "LASTTS", "COMPLETEDTS" };
		cursor = database.query("TEST", columns, null, null, null, null, "CREATEDTS");
		
		return cursor;
	}
	
	/**
	 * Answer choices of one question in SEQUENCE order. This is the cursor every AnswerCursor
	 * wraps.
	 */
	public Cursor getAnswersByQuestionCursor(String questionCode) {
		Cursor cursor = null;
		Log.v("RHAW_DB", "getAnswerByQuestionCursor() - start");
		String[] columns = new String[] {"QUESTIONCODE", "SEQUENCE", "DESIGNATOR", "BODY"};
		String query = String.format("QUESTIONCODE='%s'", questionCode);
		cursor = database.query("ANSWERS", columns, query, null, null, null, "SEQUENCE");
		
		return cursor;
	}
	
	/**
	 * Counts the answered rows of one test and closes its cursor before returning.
	 */
	public int getCompletedTestQuestionCount(long rowId) {
		Cursor cursor = null; 
		int count = 0;
		cursor = getCompletedTestQuestionsCursor(rowId);
		count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * ANSWERED>1.0 keeps the rows stamped by answerQuestion; untouched rows still hold 0.
	 */
	public Cursor getCompletedReviewQuestionsCursor(long rowId) { 
		Cursor cursor = null;
		Log.v("RHAW_DB", "getCompletedReviewQuestionsForReviewCodeCursor() - start");

		String[] columns = new String[] { "REVIEWID", "QUESTIONCODE", "SEQUENCE", "RESULT", "ANSWERED", "CURRCHOICE"};
		String query = String.format("REVIEWID=%d AND ANSWERED>1.0", rowId);
		cursor = database.query("REVIEWQUESTIONS", columns, query, null, null, null, "SEQUENCE");
		
		return cursor;
	}
	
	/**
	 * FINISHTS>STARTTS holds only for finished reviews, since an unfinished one has FINISHTS 0.
	 * Rows are ordered oldest finish first.
	 */
	public Cursor getCompletedReviewsForGroupCursor(String groupCode) {
		Cursor cursor = null;
		Log.v("RHAW_DB", "getCompletedReviewsForGroupCursorByGrpCode() - start");

		String[] columns = new String[] { "rowid", "GRPCODE", "STARTTS", "LASTTS", "LASTQUESTCODE", "FINISHTS"};
		String query = String.format("GRPCODE='%s' AND FINISHTS>STARTTS", groupCode);
		cursor = database.query("REVIEWS", columns, query, null, null, null, "FINISHTS");
		
		return cursor;
	}
	
	/**
	 * Answered rows of one test, using the same ANSWERED>1.0 rule as reviews.
	 */
	public Cursor getCompletedTestQuestionsCursor(long rowId) { 
		Cursor cursor = null;
		Log.v("RHAW_DB", "getCompletedTestQuestionsForTestCodeCursor() - start");

		String[] columns = new String[] { "TESTID", "QUESTIONCODE", "SEQUENCE", "RESULT", "ANSWERED", "CURRCHOICE"};
		String query = String.format("TESTID=%d AND ANSWERED>1.0", rowId);
		cursor = database.query("TESTQUESTIONS", columns, query, null, null, null, "SEQUENCE");
		
		return cursor;
	}
	
	/**
	 * COMPLETEDTS rises above CREATEDTS only after finishTest stamps it. Rows are ordered by
	 * completion time.
	 */
	public Cursor getCompletedTestsCursor() {
		Cursor cursor = null;
		Log.v("RHAW_DB", "getCompletedTestsCursor() - start");

		String[] columns = new String[] { "rowid", "CREATEDTS", "LASTTS", "COMPLETEDTS" };
		String query = "COMPLETEDTS>CREATEDTS";
		cursor = database.query("TEST", columns, query, null, null, null, "COMPLETEDTS");
		
		return cursor;
	}
	
	/**
	 * Fetches the GROUPS row or rows with this code, in the columns GroupCursor expects.
	 */
	public Cursor getGroupByCodeCursor(String groupCode) {
		Cursor cursor = null;
		Log.v("RHAW_DB", "getGroupByGroupCodeCursor() - start");

		String[] columns = new String[] { "SUBELEMENTCODE", "CODE", "SEQUENCE", "TITLE"};
		String query = String.format("CODE='%s'", groupCode);
		cursor = database.query("GROUPS", columns, query, null, null, null, "CODE");
		
		return cursor;
	}
	
	/**
	 * The offset counts groups in SEQUENCE order, matching getGroupListCursor. Position 2, for
	 * example, returns the third group. A position past the end, or any exception, yields null.
	 */
	public String getGroupCodeAt(int groupPosition) {
		String retVal=null;
		String sqlStmt;
		Cursor cursor = null;

		try {
			sqlStmt = "select CODE FROM GROUPS ORDER BY SEQUENCE LIMIT 1 OFFSET " + groupPosition + ";";
			cursor = database.rawQuery(sqlStmt, null);
			if (cursor.moveToNext()) {
				retVal = cursor.getString(cursor.getColumnIndex("CODE"));
			}		
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	/**
	 * SEQUENCE ASC order is shared with getGroupCodeAt and with createTest, which walks the groups
	 * by position.
	 */
	public Cursor getGroupListCursor() {
		Cursor cursor = null;
		Log.v("RHAW_DB", "getGroupListCursor() - start");

		String[] columns = new String[] { "SUBELEMENTCODE", "CODE", "SEQUENCE", "TITLE"};
		cursor = database.query("GROUPS", columns, null, null, null, null, "SEQUENCE ASC");
		
		return cursor;
	}
	
	public GroupCursor wrapGroupCursor(Cursor cursor) {
		groupCursor = new GroupCursor(cursor);
		return groupCursor;
	}
	
	/**
	 * Joins each group with its finished reviews. GROUP BY CODE collapses several finished reviews
	 * into one row per group.
	 */
	public Cursor getGroupsWithCompletedReviewsCursor() {
		Cursor cursor = null;
		Log.v("RHAW_DB", "getGroupsWithCompletedReviewsCursor() - start");

		String sqlStmt = "SELECT SUBELEMENTCODE,CODE,SEQUENCE,TITLE FROM GROUPS G, REVIEWS R WHERE G.CODE=R.GRPCODE AND R.FINISHTS>R.STARTTS GROUP BY CODE ORDER BY CODE";
		cursor = database.rawQuery(sqlStmt, null); 

		return cursor;
	}
	
	/**
	 * CORRECTIDX<>CURRCHOICE also matches rows still at -1. Callers such as getCorrectFraction
	 * check ANSWERED to separate real wrong answers.
	 */
	public Cursor getIncorrectReviewQuestionsCursor(long rowId) {
		Cursor cursor = null;
		Log.v("RHAW_DB", "getIncorrectReviewQuestionsForReviewCodeCursor() - start");
		String sqlStmt = String.format("SELECT R.ROWID,R.REVIEWID,R.QUESTIONCODE,R.SEQUENCE,R.RESULT,R.ANSWERED,R.CURRCHOICE from QUESTIONS Q, REVIEWQUESTIONS R where R.REVIEWID=%d and Q.CODE=R.QUESTIONCODE and Q.CORRECTIDX<>R.CURRCHOICE", rowId);
		cursor = database.rawQuery(sqlStmt, null); 
		return cursor;
	}
	
	/**
	 * Same rule as the review version: the rows include unanswered test questions whose CURRCHOICE
	 * is still -1.
	 */
	public Cursor getIncorrectTestQuestionsCursor(long rowId) {
		Cursor cursor = null;
		Log.v("RHAW_DB", "getIncorrectTestQuestionsForTestCodeCursor() - start");
		String sqlStmt = String.format("SELECT T.ROWID,T.TESTID,T.QUESTIONCODE,T.SEQUENCE,T.RESULT,T.ANSWERED,T.CURRCHOICE from QUESTIONS Q, TESTQUESTIONS T where T.TESTID=%d and Q.CODE=T.QUESTIONCODE and Q.CORRECTIDX<>T.CURRCHOICE", rowId);
		cursor = database.rawQuery(sqlStmt, null); 

		return cursor;
	}

	/**
	 * Reads the first METADATA row of the pool into a DatabaseInfo. It tries the full column list
	 * and falls back to the older one, and returns whatever was filled if everything fails.
	 */
	public DatabaseInfo readSchemaMetadata() {
		Cursor cursor = null;
		DatabaseInfo retObj = new DatabaseInfo();

		try {
			try{
				cursor = database.rawQuery("select SCHEMA_VER,SCHEMA_REV_MAJOR,SCHEMA_REV_MINOR,ELEMENT,POOL,VALIDSTARTSECS,VALIDSTARTSTR,VALIDENDSECS,VALIDENDSTR,CREATED,BUILD_YEAR,BUILD_DAYOFYEAR,BUILD_HOUR,BUILD_SECOND,BUILD_MILLIS,BUILDSTR,BUILD_UNIX_EPOCH_MILLIS,LIC_CLASS from METADATA", null);
			} catch(Exception e) {
				// older pools have no BUILD_UNIX_EPOCH_MILLIS and LIC_CLASS columns
				cursor = database.rawQuery("select SCHEMA_VER,SCHEMA_REV_MAJOR,SCHEMA_REV_MINOR,ELEMENT,POOL,VALIDSTARTSECS,VALIDSTARTSTR,VALIDENDSECS,VALIDENDSTR,CREATED,BUILD_YEAR,BUILD_DAYOFYEAR,BUILD_HOUR,BUILD_SECOND,BUILD_MILLIS,BUILDSTR from METADATA", null);
			}
			// Only the first row is read. An empty table leaves the object at its defaults.
			if (cursor.moveToNext()) {
				retObj.schemaVer = cursor.getInt(cursor.getColumnIndex("SCHEMA_VER"));
				retObj.schemaRevMajor = cursor.getInt(cursor.getColumnIndex("SCHEMA_REV_MAJOR"));
				retObj.schemaRevMinor = cursor.getInt(cursor.getColumnIndex("SCHEMA_REV_MINOR"));
				retObj.element = cursor.getInt(cursor.getColumnIndex("ELEMENT"));
				retObj.pool = cursor.getString(cursor.getColumnIndex("POOL"));
				retObj.validStartSecs = cursor.getInt(cursor.getColumnIndex("VALIDSTARTSECS"));
				retObj.validStartStr = cursor.getString(cursor.getColumnIndex("VALIDSTARTSTR"));
				retObj.validEndSecs = cursor.getInt(cursor.getColumnIndex("VALIDENDSECS"));
				retObj.validEndStr = cursor.getString(cursor.getColumnIndex("VALIDENDSTR"));
				retObj.created = cursor.getString(cursor.getColumnIndex("CREATED"));
			
				retObj.buildYear = cursor.getInt(cursor.getColumnIndex("BUILD_YEAR"));
				retObj.buildDayOfYear = cursor.getInt(cursor.getColumnIndex("BUILD_DAYOFYEAR"));
				retObj.buildHour = cursor.getInt(cursor.getColumnIndex("BUILD_HOUR"));
				retObj.buildSecond = cursor.getInt(cursor.getColumnIndex("BUILD_SECOND"));
				retObj.buildMillis = cursor.getInt(cursor.getColumnIndex("BUILD_MILLIS"));
				retObj.buildStr = cursor.getString(cursor.getColumnIndex("BUILDSTR"));
				try{
					// Under the fallback query both columns are absent, so getColumnIndex gives -1
					// and the defaults 0L and an empty string are used.
					int vali = cursor.getColumnIndex("BUILD_UNIX_EPOCH_MILLIS");
					if (vali>-1) {
						retObj.buildUnixEpochMillis = cursor.getLong(vali);
					}
					else {
						retObj.buildUnixEpochMillis = 0L;
					}
					vali = cursor.getColumnIndex("LIC_CLASS");
					if (vali>-1) {
						retObj.licClass = cursor.getString(vali);

					}
					else {
						retObj.licClass = "";
					}
				}catch(Exception e){
					retObj.buildUnixEpochMillis = 0L;
					retObj.licClass = "";
				}

			}
		} catch (Exception e) {
			// Reached when both queries fail, for example when METADATA is missing. The returned
			// object then holds only defaults.
			e.printStackTrace();
		}
		return retObj;
	}
	
	/**
	 * Ordered by CODE. createReview runs this query twice and relies on both runs listing
	 * questions in the same order.
	 */
	public Cursor getQuestionsByGroupCursor(String groupCode) {
		Cursor cursor = null;
		Log.v("RHAW_DB", "getQuestionByGroupCursor() - start");

		String[] columns = new String[] { "GRPCODE", "CODE", "SEQUENCE", "CORRECTANSWER", "BODY", "CORRECTIDX", "FIGURENAME"};
		String query = String.format("GRPCODE='%s'", groupCode);
		cursor = database.query("QUESTIONS", columns, query, null, null, null, "CODE");
		
		return cursor;
	}
	
	// INNER CLASSES or LINKED CURSORS

	public class GroupCursor {
		/**
		 * Wraps a GROUPS cursor. Column indexes are found once, the current row is copied into the
		 * public fields, and moving to a group opens a QuestionCursor for that group's questions.
		 */
		public String[] columns = new String[] { "SUBELEMENTCODE", "CODE", "SEQUENCE", "TITLE"};

		public Cursor cursor = null;
		public int subelementCodeIndex;
		public int codeIndex;
		public int sequenceIndex;
		public int titleIndex;
		/**
		 * No group query in this class selects a COUNT column, so countIndex is -1 and count is
		 * set to -1 on every bind.
		 */
		public int countIndex;

		public String subelementCode;
		public String groupCode;
		public int sequence;
		public String title;

		public int count;

		public QuestionCursor questionCursor;

		/**
		 * Indexes are looked up once, so the wrapped cursor must keep the column layout of the
		 * group queries.
		 */
		public GroupCursor(Cursor cursor) {
			this.cursor = cursor;
			subelementCodeIndex = cursor.getColumnIndex("SUBELEMENTCODE");
			codeIndex = cursor.getColumnIndex("CODE");
			sequenceIndex = cursor.getColumnIndex("SEQUENCE");
			titleIndex = cursor.getColumnIndex("TITLE");
			countIndex = cursor.getColumnIndex("COUNT");
		}

		public void bindRow(Cursor cursor) {
			subelementCode = cursor.getString(subelementCodeIndex);
			groupCode = cursor.getString(codeIndex);
			sequence = cursor.getInt(sequenceIndex);
			title = cursor.getString(titleIndex);
			if (countIndex > -1)
				count = cursor.getInt(countIndex);
			else
				count = -1;
		}

		public int getGroupCount() {
			return cursor.getCount();
		}

		/**
		 * On success, a new questionCursor is created for the group, which createTest reads right
		 * after moving. On a failed move, the fields and questionCursor keep the previous group.
		 */
		public boolean moveToGroup(int position) {
			boolean result = false;
			if (cursor.moveToPosition(position)) {
				result = true;
				bindRow(cursor);

				// initialize questionCursor
				questionCursor = new QuestionCursor(getQuestionsByGroupCursor(groupCode));
			}
			return result;
		}
	}
	
	public class ReviewCursor {
		/**
		 * Wraps a REVIEWS cursor. Moving binds the review and loads its question rows, and the
		 * create, answer and finish methods write back to the REVIEWS and REVIEWQUESTIONS tables.
		 */
		public String[] columns = new String[] {"ROWID", "GRPCODE", "STARTTS", "LASTTS", "LASTQUESTCODE", "FINISHTS"};

		public Cursor cursor = null;
		public int rowIdIndex;
		public int groupCodeIndex;
		public int startDateIndex;
		public int lastDateIndex;
		public int lastQuestionCodeIndex;
		public int finishDateIndex;
		
		/**
		 * Filled from rowid by bindRow. It is valid only after a successful moveToReview, and
		 * createReview does not set it.
		 */
		public long reviewId;
		public String groupCode;
		public Date startDate;
		public Date lastDate;
		public String lastQuestionCode;
		public Date finishDate;
		
		public ReviewQuestionCursor reviewQuestionCursor;
		
		public ReviewCursor(Cursor cursor) {
			this.cursor = cursor;
			rowIdIndex = cursor.getColumnIndex("rowid");
			groupCodeIndex = cursor.getColumnIndex("GRPCODE");
			startDateIndex = cursor.getColumnIndex("STARTTS");
			lastDateIndex = cursor.getColumnIndex("LASTTS");
			lastQuestionCodeIndex = cursor.getColumnIndex("LASTQUESTCODE");
			finishDateIndex = cursor.getColumnIndex("FINISHTS");
		}
		
		/**
		 * Returns the new review's rowid. An empty group still gets a review row with no question
		 * rows, because the shuffle and insert loops run zero times.
		 */
		public long createReview(String groupCode) {
			// Create a review for the questions in the designated group
			long rowId = 0;
			Cursor cursor = null;
			// load questions for group
			cursor = getQuestionsByGroupCursor(groupCode);
			// count the questions
			int count = cursor.getCount();
			// initialize a random sequence
			int[] seq = new int[count];
			// Start with the identity order 0..count-1, one slot per question.
			for(int ii=0; ii<count; ii++) {
				seq[ii]=ii;
			}
			// randomize the sequence
			Random r = new Random();
			int temp;
			int swap;
			// Each pass swaps slot ii with a random slot from ii to count-1, so every order is
			// equally likely. With count 3: ii=0 picks from slots 0–2, ii=1 from slots 1–2, and
			// ii=2 can only pick itself. The nextInt bound is at least 1 because ii<count.
			for(int ii=0; ii<count; ii++) {
				// randomly select a value from ii to count
				swap = r.nextInt(count-ii)+ii;
				//swap seq[ii] with seq[swap]
				temp = seq[swap];
				seq[swap] = seq[ii];
				seq[ii] = temp;
			}
			// Create the review
			ContentValues values = new ContentValues();
			values.put("GRPCODE", groupCode);
			// STARTTS takes the current millisecond time. FINISHTS 0 keeps the review in the
			// unfinished queries until finishReview runs.
			values.put("STARTTS", (new Date()).getTime());
			values.put("LASTTS", 0);
			values.put("LASTQUESTCODE", " ");
			values.put("FINISHTS", 0);
			// The returned rowid, -1 if the insert fails, becomes REVIEWID on every question row
			// below.
			rowId = database.insert("REVIEWS", null, values);
			// Create the questions
			QuestionCursor questionCursor=new QuestionCursor(getQuestionsByGroupCursor(groupCode));
			for(int ii=0; ii<count; ii++) {
				questionCursor.moveToQuestion(ii);
				values = new ContentValues();
				values.put("REVIEWID", rowId);
				values.put("QUESTIONCODE", questionCursor.code);
				values.put("SEQUENCE", seq[ii]);
				values.put("RESULT", 0);
				values.put("ANSWERED", 0);
				values.put("CURRCHOICE", -1);
				database.insert("REVIEWQUESTIONS", null, values);
			}
			cursor.close();
			questionCursor.cursor.close();
			return rowId;
		}
		
		/**
		 * Moves first so reviewId names the row at this position. The wrapped cursor still lists
		 * the deleted review until a new cursor is loaded.
		 */
		public boolean deleteCurrentReview(int position) {
			boolean retVal = false;
			retVal = moveToReview(position);
			if (retVal) {
				String delQuestionSql = String.format("REVIEWID=%d", reviewId);
				database.delete("REVIEWQUESTIONS", delQuestionSql, null);
				String delReviewSql = String.format("rowid=%d", reviewId);
				database.delete("REVIEWS", delReviewSql, null);
			}
			return retVal;
		}
		
		/**
		 * Times are stored as milliseconds, so a 0 in LASTTS or FINISHTS becomes the epoch date.
		 */
		public void bindRow(Cursor cursor) {
			reviewId = cursor.getLong(rowIdIndex);
			groupCode = cursor.getString(groupCodeIndex);
			startDate = new Date(cursor.getLong(startDateIndex));
			lastDate = new Date(cursor.getLong(lastDateIndex));
			lastQuestionCode = cursor.getString(lastQuestionCodeIndex);
			finishDate = new Date(cursor.getLong(finishDateIndex));
		}
		
		/**
		 * Counts the answered rows of the review last bound by moveToReview.
		 */
		public int getCompletedQuestionCount() {
			int count = 0;
			Cursor cursor = null;
			cursor = getCompletedReviewQuestionsCursor(reviewId);
			count = cursor.getCount();
			cursor.close();
			return count;
		}
		
		public int getReviewCount() {
			return cursor.getCount();
		}
		
		/**
		 * Needs a prior successful moveToReview, which is what creates reviewQuestionCursor.
		 */
		public int getReviewQuestionCount() {
			return reviewQuestionCursor.getReviewQuestionCount();
		}
		
		/**
		 * On success, reviewQuestionCursor is rebuilt for the new review and placed on its first
		 * question, which also loads that question and its answers.
		 */
		public boolean moveToReview(int position) {
			boolean result = false;
			result = cursor.moveToPosition(position);
			if (result) {
				bindRow(cursor);
				reviewQuestionCursor = new ReviewQuestionCursor(getReviewQuestionsForReviewCursor(reviewId));
				reviewQuestionCursor.moveToReviewQuestion(0);
			}
			return result;
		}
		
		/**
		 * With 10 answered rows and 4 mismatched rows, 3 of them answered, the result is 7/10 =
		 * 0.7.
		 */
		public float getCorrectFraction() {
			int numCompleted=0, numCorrect=0;
			float retVal = 0f;
			Cursor completedCursor = getCompletedReviewQuestionsCursor(reviewId);
			Cursor incorrectCursor = getIncorrectReviewQuestionsCursor(reviewId);
			numCompleted = completedCursor.getCount();
			// Incorrect rows include unanswered ones, where CURRCHOICE is -1, so only the answered
			// incorrect rows are taken from the answered count.
			numCorrect = numCompleted;
			while (incorrectCursor.moveToNext()) {
				if (incorrectCursor.getFloat(incorrectCursor.getColumnIndex("ANSWERED")) > 1.0) {
					numCorrect--;
				}
			}
			completedCursor.close();
			incorrectCursor.close();
			// A review with no answered rows gives 0/0.0f, which is NaN in float arithmetic.
			retVal = numCorrect/(float)numCompleted;

			
			return retVal;
		}
		
		/**
		 * Stamps FINISHTS with the current millisecond time, which moves the review into the
		 * finished queries. It returns true only when a row was updated.
		 */
		public boolean finishReview() {
			boolean retVal = false;
			ContentValues values = new ContentValues();
			values.put("FINISHTS", (new Date()).getTime());
			String where = String.format("rowid=%d", reviewId);
			int rowsAffected = database.update("REVIEWS", values, where, null);
			if (rowsAffected > 0) {
				retVal = true;
			}
			return retVal;
		}
		
		/**
		 * The old cursor still holds the values from before the update, so the question rows are
		 * queried again.
		 */
		public boolean answerCurrentQuestion(int choice) {
			boolean retVal = false;
			retVal = reviewQuestionCursor.answerQuestion(choice);
			if (retVal) {
				// reload the review questions and return to the same position
				Cursor qqcur=reviewQuestionCursor.getCursor();
				int pos=qqcur.getPosition();
				reviewQuestionCursor = new ReviewQuestionCursor(getReviewQuestionsForReviewCursor(reviewId));
				// Only the raw cursor is moved. The new wrapper's fields stay unbound until
				// moveToReviewQuestion runs. The result is false if the position no longer exists.
				retVal=reviewQuestionCursor.getCursor().moveToPosition(pos);
			}
			return retVal;
		}
	}
	
	public class QuestionCursor {
		/**
		 * Wraps a QUESTIONS cursor. Each successful move binds the question and opens an
		 * AnswerCursor for its code.
		 */
		public String[] columns =  new String[] { "GRPCODE", "CODE", "SEQUENCE", "CORRECTANSWER", "BODY", "CORRECTIDX", "FIGURENAME"};
		public Cursor cursor = null;
		public int groupCodeIndex;
		public int codeIndex;
		public int sequenceIndex;
		public int correctAnswerIndex;
		public int bodyIndex;
		public int correctIndexIndex;
		public int figureNameIndex;
		
		public String groupCode;
		public String code;
		public int sequence;
		public String correctAnswer;
		public String body;
		public int correctIndex;
		public String figureName;
		
		public AnswerCursor answerCursor;

		public QuestionCursor(Cursor cursor) {
			this.cursor = cursor;
			groupCodeIndex = cursor.getColumnIndex("GRPCODE");
			codeIndex = cursor.getColumnIndex("CODE");
			sequenceIndex = cursor.getColumnIndex("SEQUENCE");
			correctAnswerIndex = cursor.getColumnIndex("CORRECTANSWER");
			bodyIndex = cursor.getColumnIndex("BODY");
			correctIndexIndex = cursor.getColumnIndex("CORRECTIDX");
			figureNameIndex = cursor.getColumnIndex("FIGURENAME");
		}

		public void bindRow(Cursor cursor) {
			groupCode = cursor.getString(groupCodeIndex);
			code = cursor.getString(codeIndex);
			sequence = cursor.getInt(sequenceIndex);
			correctAnswer = cursor.getString(correctAnswerIndex);
			body = cursor.getString(bodyIndex);
			correctIndex = cursor.getInt(correctIndexIndex);
			figureName = cursor.getString(figureNameIndex);
		}

		public int getQuestionCount() {
			return cursor.getCount();
		}

		/**
		 * answerCursor is replaced on every successful move. A failed move leaves the fields and
		 * answerCursor unchanged.
		 */
		public boolean moveToQuestion(int position) {
			boolean result = false;
			result = cursor.moveToPosition(position);
			if (result) {
				bindRow(cursor);
				answerCursor = new AnswerCursor(getAnswersByQuestionCursor(code));
			}
			return result;
		}
	}
	
	public class ReviewQuestionCursor {
		/**
		 * Wraps REVIEWQUESTIONS rows of one review. Moving loads the referenced question, and
		 * answerQuestion writes the choice, a result counter and the answered time.
		 */
		public String[] columns =  new String[] { "REVIEWID", "QUESTIONCODE", "SEQUENCE", "RESULT", "ANSWERED", "CURRCHOICE" };

		public Cursor cursor = null; 
		public int reviewIdIndex;
		public int questionCodeIndex;
		public int sequenceIndex;
		public int resultIndex;
		public int answeredIndex;
		public int choiceIndex;
		
		public long reviewId;
		public String questionCode;
		public int sequence;
		public int result;
		/**
		 * Built from millisecond ANSWERED, so a question not yet answered shows the epoch date.
		 */
		public Date answered;
		public int choice;

		public QuestionCursor questionCursor;
		
		public ReviewQuestionCursor(Cursor cursor) {
			this.cursor = cursor;
			reviewIdIndex = cursor.getColumnIndex("REVIEWID");
			questionCodeIndex = cursor.getColumnIndex("QUESTIONCODE");
			sequenceIndex = cursor.getColumnIndex("SEQUENCE");
			resultIndex = cursor.getColumnIndex("RESULT");
			answeredIndex = cursor.getColumnIndex("ANSWERED");
			choiceIndex = cursor.getColumnIndex("CURRCHOICE");
		}
		
		public void bindRow(Cursor cursor) {
			reviewId = cursor.getLong(reviewIdIndex);
			questionCode = cursor.getString(questionCodeIndex);
			sequence = cursor.getInt(sequenceIndex);
			result = cursor.getInt(resultIndex);
			answered = new Date(cursor.getLong(answeredIndex));
			choice = cursor.getInt(choiceIndex);
		}
		
		public Cursor getCursor() {
			return cursor;
		}
		
		public int getReviewQuestionCount() {
			return cursor.getCount();
		}
		
		/**
		 * The question is looked up by code and bound at its first row, which also loads its
		 * answers.
		 */
		public boolean moveToReviewQuestion(int position) {
			boolean result = false;
			result = cursor.moveToPosition(position);
			if (result) {
				bindRow(cursor);
				// load the question pointed to.
				questionCursor = new QuestionCursor(getQuestionByCodeCursor(questionCode));
				questionCursor.moveToQuestion(0);
			}
			return result;
		}
		
		/**
		 * For choice 1 on a row with result 2, this writes CURRCHOICE 1, RESULT 3 and ANSWERED as
		 * now. A choice of -1 only refreshes ANSWERED. The in-memory fields change before the
		 * update and stay changed even if no row matches.
		 */
		public boolean answerQuestion(int choice) {
			boolean retVal = false;
			ContentValues values = new ContentValues();
			if (choice > -1) {
				this.choice = choice;
				values.put("CURRCHOICE", choice);
				result++;
				values.put("RESULT", result);
			}
			answered = new Date();
			values.put("ANSWERED", answered.getTime());
			// Rows are matched by review and code, so every row of this review carrying the same
			// code is updated.
			String where = String.format("REVIEWID=%d AND QUESTIONCODE='%s'", reviewId, questionCode);
			int rowsAffected = database.update("REVIEWQUESTIONS", values, where, null);
			if (rowsAffected > 0) {
				retVal = true;
			}
			return retVal;
		}
	}
	
	public class TestCursor {
		/**
		 * Wraps a TEST cursor. It creates tests with one random question per group, binds the
		 * current test, loads its question rows and writes answers and completion.
		 */
		public Cursor cursor = null;
		public int rowIdIndex;
		public int createdDateIndex;
		public int lastDateIndex;
		public int completedDateIndex;
		
		public long testId;
		public Date createdDate;
		public Date lastDate;
		public Date completedDate;
		
		public TestQuestionCursor testQuestionCursor; // the test question cursor for this test.
		
		public TestCursor(Cursor cursor) {
			this.cursor = cursor;
			cursor.getColumnNames();
			rowIdIndex = cursor.getColumnIndex("rowid");
			createdDateIndex = cursor.getColumnIndex("CREATEDTS");
			lastDateIndex = cursor.getColumnIndex("LASTTS");
			completedDateIndex = cursor.getColumnIndex("COMPLETEDTS");
		}
		
		/**
		 * Returns the new test's rowid. Its question rows hold one randomly chosen question from
		 * each group, placed in a shuffled group order.
		 */
		public long createTest() {
			// Create a test
			long rowId = 0;

			Cursor cursor = getGroupListCursor();
			// This replaces the shared groupCursor field with a fresh group list.
			groupCursor = wrapGroupCursor(cursor);
			int count = groupCursor.getGroupCount();
			// initialize a random sequence
			int[] seq = new int[count];
			for(int ii=0; ii<count; ii++) {
				seq[ii]=ii;
			}
			// randomize the sequence
			Random r = new Random();
			int temp;
			int swap;
			for(int ii=0; ii<count; ii++) {
			    // randomly select a value from ii to count
				swap = r.nextInt(count-ii)+ii;
				//swap seq[ii] with seq[swap]
				temp = seq[swap];
				seq[swap] = seq[ii];
				seq[ii] = temp;
			}
			// Create the test
			ContentValues values = new ContentValues();
			values.put("CREATEDTS", (new Date()).getTime());
			values.put("LASTTS", (new Date()).getTime());
			values.put("COMPLETEDTS", 0);
			// This rowid becomes TESTID on every question row inserted below.
			rowId = database.insert("TEST", null, values);
			// Create the questions
			int questionNum = 0;
			for(int ii=0; ii<count; ii++) {
				groupCursor.moveToGroup(ii);
				// randomly select a question from the group
				questionNum = r.nextInt(groupCursor.questionCursor.getQuestionCount());
				groupCursor.questionCursor.moveToQuestion(questionNum);
				// insert question into the test
				values = new ContentValues();
				values.put("TESTID", rowId);
				values.put("QUESTIONCODE", groupCursor.questionCursor.code);
				values.put("SEQUENCE", seq[ii]);
				values.put("RESULT", 0);
				values.put("ANSWERED", 0);
				values.put("CURRCHOICE", -1);
				database.insert("TESTQUESTIONS", null, values);
			}
			// With no groups, the loops do nothing and an empty test row is still returned.
			return rowId;
		}
		
		public void bindRow(Cursor cursor) {
			testId = cursor.getLong(rowIdIndex);
			createdDate = new Date(cursor.getLong(createdDateIndex));
			lastDate = new Date(cursor.getLong(lastDateIndex));
			completedDate = new Date(cursor.getLong(completedDateIndex));
		}
		
		public int getCompletedQuestionCount() {
			int count = 0;
			Cursor cursor = null;
			cursor = getCompletedTestQuestionsCursor(testId);
			count = cursor.getCount();
			cursor.close();
			return count;
		}
		
		public int getTestCount() {
			return cursor.getCount();
		}
		
		/**
		 * Needs a prior successful moveToTest, which creates testQuestionCursor.
		 */
		public int getQuestionCount() {
			return testQuestionCursor.getTestQuestionCount();
		}
		
		/**
		 * On success, the test is bound, its question rows are loaded and the first one is
		 * selected, which also loads that question and its answers.
		 */
		public boolean moveToTest(int position) {
			boolean result = false;
			result = cursor.moveToPosition(position);
			if (result) {
				bindRow(cursor);
				testQuestionCursor = new TestQuestionCursor(getTestQuestionsForTestCursor(testId));
				testQuestionCursor.moveToTestQuestion(0);
			}
			return result;
		}
		
		/**
		 * This is the same calculation as ReviewCursor.getCorrectFraction. Answered rows minus
		 * answered mismatches over answered rows gives, for example, (10-3)/10 = 0.7. Zero
		 * answered rows gives NaN.
		 */
		public float getCorrectFraction() {
			int numCompleted=0, numCorrect=0;
			float retVal = 0f;
			Cursor completedCursor = getCompletedTestQuestionsCursor(testId);
			Cursor incorrectCursor = getIncorrectTestQuestionsCursor(testId);
			numCompleted = completedCursor.getCount();
			numCorrect = numCompleted;
			while (incorrectCursor.moveToNext()) {
				if (incorrectCursor.getFloat(incorrectCursor.getColumnIndex("ANSWERED")) > 1.0) {
					numCorrect--;
				}
			}
			completedCursor.close();
			incorrectCursor.close();
			retVal = numCorrect/(float)numCompleted;
			
			return retVal;
		}
		
		/**
		 * Writes the current millisecond time to COMPLETEDTS, which moves the test into
		 * getCompletedTestsCursor. It returns true only when a row changed.
		 */
		public boolean finishTest() {
			boolean retVal = false;
			ContentValues values = new ContentValues();
			values.put("COMPLETEDTS", (new Date()).getTime());
			String where = String.format("rowid=%d", testId);
			int rowsAffected = database.update("TEST", values, where, null);
			if (rowsAffected > 0) {
				retVal = true;
			}
			return retVal;
		}
		
		/**
		 * The test's question rows are queried again because the held cursor does not see the
		 * update. Only the raw cursor is moved back, so the new wrapper stays unbound until
		 * moveToTestQuestion runs.
		 */
		public boolean answerCurrentQuestion(int choice) {
			boolean retVal = false;
			retVal = testQuestionCursor.answerQuestion(choice);
			if (retVal) {
				// reload the test questions and return to the same position
				Cursor qqcur=testQuestionCursor.getCursor();
				int pos=qqcur.getPosition();
				testQuestionCursor = new TestQuestionCursor(getTestQuestionsForTestCursor(testId));
				retVal=testQuestionCursor.getCursor().moveToPosition(pos);				
			}
			return retVal;
		}
		
		
	}
	
	public class TestQuestionCursor {
		/**
		 * Wraps TESTQUESTIONS rows of one test, mirroring ReviewQuestionCursor, with TESTID in
		 * place of REVIEWID.
		 */
		public String[] columns =  new String[] { "TESTID", "QUESTIONCODE", "SEQUENCE", "RESULT", "ANSWERED", "CURRCHOICE" };

		public Cursor cursor = null; 
		public int testIdIndex;
		public int questionCodeIndex;
		public int sequenceIndex;
		public int resultIndex;
		public int answeredIndex;
		public int choiceIndex;
		
		public long testId;
		public String questionCode;
		public int sequence;
		public int result;
		public Date answered;
		public int choice;

		
		public QuestionCursor questionCursor;
		
		public TestQuestionCursor(Cursor cursor) {
			this.cursor = cursor;
			testIdIndex = cursor.getColumnIndex("TESTID");
			questionCodeIndex = cursor.getColumnIndex("QUESTIONCODE");
			sequenceIndex = cursor.getColumnIndex("SEQUENCE");
			resultIndex = cursor.getColumnIndex("RESULT");
			answeredIndex = cursor.getColumnIndex("ANSWERED");
			choiceIndex = cursor.getColumnIndex("CURRCHOICE");
		}
		
		public void bindRow(Cursor cursor) {
			testId = cursor.getLong(testIdIndex);
			questionCode = cursor.getString(questionCodeIndex);
			sequence = cursor.getInt(sequenceIndex);
			result = cursor.getInt(resultIndex);
			answered = new Date(cursor.getLong(answeredIndex));
			choice = cursor.getInt(choiceIndex);
		}
		
		public Cursor getCursor() {
			return cursor;
		}
		
		public int getTestQuestionCount() {
			return cursor.getCount();
		}
		
		public boolean moveToTestQuestion(int position) {
			boolean result = false;
			result = cursor.moveToPosition(position);
			if (result) {
				bindRow(cursor);
				// load the question pointed to.
				questionCursor = new QuestionCursor(getQuestionByCodeCursor(questionCode));
				questionCursor.moveToQuestion(0);

			}
			return result;
		}
		
		/**
		 * A choice above -1 stores CURRCHOICE and adds one to RESULT. Any call stamps ANSWERED
		 * with now, which makes the row count as answered. Every row of the test with this
		 * question code is updated.
		 */
		public boolean answerQuestion(int choice) {
			boolean retVal = false;
			
			ContentValues values = new ContentValues();
			if (choice > -1) {
				this.choice = choice;
				values.put("CURRCHOICE", choice);
				result++;
				values.put("RESULT", result);
				}
			answered = new Date();
			values.put("ANSWERED", answered.getTime());
			String where = String.format("TESTID=%d AND QUESTIONCODE='%s'", testId, questionCode);
			int rowsAffected = database.update("TESTQUESTIONS", values, where, null);
			if (rowsAffected > 0) {
				retVal = true;
			}
			return retVal;
		}
	}
	
	public class RecommendedGroupCursor {
		/**
		 * Wraps the cursor from getRecommendedGroupsCursor. The SCOREDATE columns hold the
		 * month/day strings written by updateRecommendedGroups and are read back with getString.
		 */
		public Cursor cursor = null;
		public int groupCodeIndex;
		public int avgScoreIndex;
		public int score0Index;
		public int score1Index;
		public int score2Index;
		public int scoreDate0Index;
		public int scoreDate1Index;
		public int scoreDate2Index;
		
		public String groupCode;
		public float avgScore;
		public float score0;
		public float score1;
		public float score2;
		public String scoreDate0;
		public String scoreDate1;
		public String scoreDate2;
		
		
		public RecommendedGroupCursor(Cursor cursor) {
			this.cursor = cursor;
			groupCodeIndex = cursor.getColumnIndex("GROUPCODE");
			avgScoreIndex = cursor.getColumnIndex("AVGSCORE");
			score0Index = cursor.getColumnIndex("SCORE0");
			score1Index = cursor.getColumnIndex("SCORE1");
			score2Index = cursor.getColumnIndex("SCORE2");
			scoreDate0Index = cursor.getColumnIndex("SCOREDATE0");
			scoreDate1Index = cursor.getColumnIndex("SCOREDATE1");
			scoreDate2Index = cursor.getColumnIndex("SCOREDATE2");
		}
		
		public void bindRow(Cursor cursor) {
			groupCode = cursor.getString(groupCodeIndex);
			avgScore = cursor.getFloat(avgScoreIndex);
			score0=cursor.getFloat(score0Index);
			score1=cursor.getFloat(score1Index);
			score2=cursor.getFloat(score2Index);
			scoreDate0=cursor.getString(scoreDate0Index);
			scoreDate1=cursor.getString(scoreDate1Index);
			scoreDate2=cursor.getString(scoreDate2Index);
		}
		
	
		
		public int getRecommendedGroupCount() {
			return cursor.getCount();
		}
		
		/**
		 * On a failed move, the fields keep the previous row's values.
		 */
		public boolean moveToRecommendedGroup(int position) {
			boolean result = false;
			result = cursor.moveToPosition(position);
			if (result) {
				bindRow(cursor);
			}
			return result;
		}
		
	}
	
	public class RecommendedQuestionCursor {
		/**
		 * Wraps the cursor from getRecommendedQuestionsCursor, including the joined question BODY.
		 */
		public Cursor cursor = null;
		public int questionCodeIndex;
		public int avgScoreIndex;
		public int result0Index;
		public int result1Index;
		public int result2Index;
		public int resultDate0Index;
		public int resultDate1Index;
		public int resultDate2Index;
		public int bodyIndex;
		
		public String questionCode;
		/**
		 * updateRecommendedQuestions writes 0 here. The result fields hold 0 for correct, 1 for
		 * incorrect and -1 for a slot with no result.
		 */
		public float avgScore;
		public int result0;
		public int result1;
		public int result2;
		public String resultDate0;
		public String resultDate1;
		public String resultDate2;
		public String body;
		
		 
		public RecommendedQuestionCursor(Cursor cursor) {
			this.cursor = cursor;
			questionCodeIndex = cursor.getColumnIndex("QUESTIONCODE");
			avgScoreIndex = cursor.getColumnIndex("AVGSCORE");
			result0Index = cursor.getColumnIndex("RESULT0");
			result1Index = cursor.getColumnIndex("RESULT1");
			result2Index = cursor.getColumnIndex("RESULT2");
			resultDate0Index = cursor.getColumnIndex("RESULTDATE0");
			resultDate1Index= cursor.getColumnIndex("RESULTDATE1");
			resultDate2Index = cursor.getColumnIndex("RESULTDATE2");
			bodyIndex=  cursor.getColumnIndex("BODY");
		    
		}
		
		public void bindRow(Cursor cursor) {
			questionCode = cursor.getString(questionCodeIndex);
			avgScore = cursor.getFloat(avgScoreIndex);
			result0=cursor.getInt(result0Index);
			result1=cursor.getInt(result1Index);
			result2=cursor.getInt(result2Index);
			resultDate0=cursor.getString(resultDate0Index);
			resultDate1=cursor.getString(resultDate1Index);
			resultDate2=cursor.getString(resultDate2Index);
			body=cursor.getString(bodyIndex);
		}
		
	
		
		public int getRecommendedQuestionCount() {
			return cursor.getCount();
		}
		
		public boolean moveToRecommendedQuestion(int position) {
			boolean result = false;
			result = cursor.moveToPosition(position);
			if (result) {
				bindRow(cursor);
			}
			return result;
		}
		
	}
	
	public class AnswerCursor {
		/**
		 * Wraps the answer choices of one question, as returned by getAnswersByQuestionCursor in
		 * SEQUENCE order.
		 */
		public String[] columns =  new String[] { "QUESTIONCODE", "SEQUENCE", "DESIGNATOR", "BODY"};
		public Cursor cursor = null;
		
		public int questionCodeIndex;
		public int sequenceIndex;
		public int designatorIndex;
		public int bodyIndex;

		public String questionCode;
		public int sequence;
		public String designator;
		public String body;
		
		public AnswerCursor(Cursor cursor) {
			this.cursor = cursor;
			questionCodeIndex = cursor.getColumnIndex("QUESTIONCODE");
			sequenceIndex = cursor.getColumnIndex("SEQUENCE");
			designatorIndex = cursor.getColumnIndex("DESIGNATOR");
			bodyIndex = cursor.getColumnIndex("BODY");
		}
		
		public void bindRow(Cursor cursor) {
			questionCode = cursor.getString(questionCodeIndex);
			sequence = cursor.getInt(sequenceIndex);
			designator = cursor.getString(designatorIndex);
			body = cursor.getString(bodyIndex);
		}

		/**
		 * Binds the answer at this position. On a failed move, the fields keep the previous
		 * answer's values.
		 */
		public boolean moveToAnswer(int position) {
			boolean result = false;
			result = cursor.moveToPosition(position);
			if (result) {
				bindRow(cursor);
			}
			return result;
		}

		
	}
}
