package com.dravoro.app.dict.search;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.dravoro.app.dict.engine.launch.EngineTestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The bound cross-search service, as a client binds it through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class CrossSearchServiceTest {

	@Test
	public void searchAcrossDictionariesGivesTheResultAndCallsTheListener() throws Exception {
		String[] dicts = { EngineTestData.dict("jcdict.egn"), EngineTestData.dict("foreign.egn") };
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), CrossSearchService.class.getName());
		// resolveService checks that the manifest declares the service under this class name, as a
		// binding client needs.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0));
		// onBind is called directly instead of bindService; asInterface on a binder in the same
		// process returns the stub itself.
		IBinder binder = Robolectric.buildService(CrossSearchService.class, intent).create().get().onBind(intent);
		CrossSearch search = CrossSearch.Stub.asInterface(binder);

		final List<String> calls = new ArrayList<String>();
		search.search("ラジオ", dicts, "ja", 0, false, null, new CrossSearchListener.Stub() {
			public void outOfMemory() { calls.add("outOfMemory"); }
			public boolean process(int pos, int total) { return false; }
			public void startSearch() { calls.add("start"); }
			public void endSearch() { calls.add("end"); }
		});
		// Exactly one start followed by one end, with no outOfMemory call.
		assertEquals("[start, end]", calls.toString());

		CrossSearchResult result = search.getResult();
		int top = result.getTop();
		// top indexes the merged list, which holds the first dictionary's entries before the
		// second's.
		assertTrue(top >= 0);
		assertTrue(result.getCount() > top);
		// found only in the second dictionary: the top is its entry there, after the first one's list
		assertTrue(result.getList(top).toString(), result.getList(top).toString().startsWith("ラジオ"));
		assertTrue(result.getDictName(top), result.getDictName(top).endsWith("foreign.egn"));
		assertTrue(result.getContent(top).toString().contains("ラジオ"));
		assertTrue(result.getContentFull(top).toString().contains("ラジオ"));

		int id = search.getSearchResultIdx();
		// After the current search id is closed, there is no result left to read.
		search.closeSearch(id);
		assertNull(search.getResult());
	}
}
