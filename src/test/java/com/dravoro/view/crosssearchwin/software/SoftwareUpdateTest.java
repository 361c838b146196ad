package com.dravoro.view.crosssearchwin.software;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.view.crosssearchwin.PopupDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/**
 * Job 3: asked for a popup, the cross search brings its registry of installed dictionaries up to date
 * (SoftwareUpdate): the sample dictionaries in the storage's extension folder, with the languages their heads name.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateTest {

	/**
	 * Reads one column from every row, then closes the cursor; a null cursor gives an empty list.
	 */
	private static ArrayList<String> rows(Cursor c, String column) {
		ArrayList<String> rows = new ArrayList<String>();
		while (c != null && c.moveToNext()) {
			rows.add(c.getString(c.getColumnIndex(column)));
		}
		if (c != null) {
			c.close();
		}
		return rows;
	}

	@Test
	public void theSampleDictionariesAreListedWithTheirLanguages() throws Exception {
		File dir = new File(PopupDevice.storage(), "besta/ExtensionDictionary");
		File jc = PopupDevice.copyDict("jcdict.egn", dir);
		File cj = PopupDevice.copyDict("cjdict.egn", dir);
		PopupDevice.installHost();

		DictViewWindow window = PopupDevice.entryPage("jcdict.egn", "学生", "がくせい【学生】");
		PopupDevice.select(window, "［名］</FONT>", "学生");	// waits for the popup's registry update

		SoftwareDBHelper db = new SoftwareDBHelper(PopupDevice.app());
		assertTrue(new File(PopupDevice.app().getApplicationInfo().dataDir,
				"com.dravoro.app.retrievaldict/softwaredb/software.db").exists());
		// A package name is "ExtensionDictionary" followed directly by the file's absolute path,
		// with no separator.
		String jcName = "ExtensionDictionary" + jc.getAbsolutePath();
		String cjName = "ExtensionDictionary" + cj.getAbsolutePath();
		assertEquals("[ja]", rows(db.pkgInfoFindByKey("pkg_name", jcName), "pkg_search").toString());
		// cjdict names simplified and traditional Chinese, so its search languages are
		// "zh_CN|zh_TW|zh"; jcdict gives only "ja".
		assertEquals("[zh_CN|zh_TW|zh]", rows(db.pkgInfoFindByKey("pkg_name", cjName), "pkg_search").toString());
		assertEquals("[" + jcName + "]", rows(db.getLanguagePkgs("ja"), "pkg_name").toString());
		assertEquals("[" + cjName + "]", rows(db.getLanguagePkgs("zh"), "pkg_name").toString());
		assertEquals("[" + jc.getAbsolutePath() + "]", rows(db.cspkgInfoFindByKey("cspkg_name", jcName), "cspkg_egnpath").toString());
		db.close();
	}
}
