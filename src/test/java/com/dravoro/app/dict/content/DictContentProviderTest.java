package com.dravoro.app.dict.content;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dravoro.app.dict.engine.exception.EngRunTimeException;
import com.dravoro.app.dict.engine.launch.EngineTestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The provider other apps query on com.dravoro.app.dict.content, over the sample dictionaries. */
@RunWith(RobolectricTestRunner.class)
public class DictContentProviderTest {

	private static final Uri URI = Uri.parse("content://com.dravoro.app.dict.content");

	/**
	 * Reads from the cursor's current position to the end, then closes it. Callers move to -1
	 * first so the first row is included.
	 */
	private static List<String> column(Cursor c, String name) {
		List<String> values = new ArrayList<String>();
		int col = c.getColumnIndex(name);
		while (c.moveToNext())
			values.add(c.getString(col));
		c.close();
		return values;
	}

	@Test
	public void listWordsContentsAndCountOfAPositionRangeAcrossDictionaries() throws Exception {
		String jc = EngineTestData.dict("jcdict.egn"), cj = EngineTestData.dict("cjdict.egn");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

		// Positions 1 and 2 from each of the two dictionaries give 2 × 2 = 4 rows, sorted on
		// "list".
		Cursor c = resolver.query(URI, new String[] { "list", "count" },
				"from '" + jc + "','" + cj + "' where position>=1 and position<3", null, "list");
		assertEquals(4, c.getCount());
		c.moveToFirst();
		// On the first row, "count" equals the number of rows returned.
		assertEquals(4, c.getInt(c.getColumnIndex("count")));
		c.moveToPosition(-1);
		List<String> words = column(c, "list");
		assertTrue(words.get(0), words.get(0).contains("がくせい"));
		assertTrue(words.get(1), words.get(1).contains("コーヒー"));
		assertTrue(words.get(2), words.get(2).contains("吃"));
		assertTrue(words.get(3), words.get(3).contains("咖啡"));

		c = resolver.query(URI, new String[] { "list", "keyword" }, "from " + cj + " where position>=4", null, null);
		c.moveToFirst();
		assertFalse(c.isNull(1));
		assertTrue(c.isNull(2));
		c.moveToPosition(-1);
		// Positions 4 onward of the CJ dictionary yield three keywords.
		assertEquals("[水, 学生, 学习]", column(c, "keyword").toString());

		List<String> contents = column(resolver.query(URI, new String[] { "content" },
				"from ? where position=? or (position>5 and position<>6)", new String[] { cj, "0" }, null), "content");
		assertEquals(1, contents.size());
		assertTrue(contents.get(0), contents.get(0).contains("［动］"));
	}

	@Test
	public void aNullProjectionGivesAllColumns() throws Exception {
		String cj = EngineTestData.dict("cjdict.egn");
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(URI, null,
				"from " + cj + " where position>=4", null, null);
		// A null projection gives all four columns in this fixed order.
		assertEquals("[list, content, count, keyword]", Arrays.toString(c.getColumnNames()));
		assertEquals("[水, 学生, 学习]", column(c, "keyword").toString());
	}

	@Test
	public void badQueriesAndWritesAreRefused() throws Exception {
		String jc = EngineTestData.dict("jcdict.egn");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		try {
			// An unknown column throws instead of returning an empty cursor.
			resolver.query(URI, new String[] { "title" }, "from " + jc, null, null);
			fail("unknown column");
		} catch (EngRunTimeException expected) {
		}
		try {
			// A selection without a "from" part names no dictionary, so it throws.
			resolver.query(URI, new String[] { "list" }, "where position>0", null, null);
			fail("no dictionary");
		} catch (EngRunTimeException expected) {
		}
		try {
			// The provider is read-only, and writes throw.
			resolver.insert(URI, new ContentValues());
			fail("insert");
		} catch (UnsupportedOperationException expected) {
		}
	}
}
