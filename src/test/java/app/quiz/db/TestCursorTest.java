package app.quiz.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.garnoto.hamradioexamcore.AppStart;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestCursorTest {

	@Test
	public void createTestTakesOneQuestionOfEveryGroupInAShuffledOrder() {
		QuizDatabase store = AppStart.launchWithPool().m_store;
		HashSet<String> orders = new HashSet<String>();
		HashSet<String> codes = new HashSet<String>();
		for (int n = 0; n < 20; n++) {
			long testId = store.wrapTestCursor(store.getAllTestsCursor()).createTest();
			// each question joined to its group, in the order the test asks them
			Cursor c = store.database.rawQuery("SELECT Q.GRPCODE, T.QUESTIONCODE, T.SEQUENCE FROM TESTQUESTIONS T, QUESTIONS Q"
					+ " WHERE T.TESTID=? AND Q.CODE=T.QUESTIONCODE ORDER BY T.SEQUENCE", new String[] { "" + testId });
			assertEquals(4, c.getCount());
			HashSet<String> groups = new HashSet<String>();
			String order = "";
			for (int i = 0; c.moveToNext(); i++) {
				// SEQUENCE numbers run 0, 1, 2, 3 with no gap, in asking order.
				assertEquals(i, c.getInt(2));
				groups.add(c.getString(0));
				codes.add(c.getString(1));
				order += c.getString(0);
			}
			assertEquals(4, groups.size());
			orders.add(order);
		}
		// A new test counts as unfinished until it is taken.
		assertEquals(20, store.getUnfinishedTestsCursor().getCount());
		// the order of the groups and the question taken from a group change from test to test
		assertTrue(orders.size() > 1);
		// More than 4 distinct codes means at least one group gave different questions to
		// different tests.
		assertTrue(codes.size() > 4);
	}
}
