package com.dravoro.content.romheadread;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.launch.EngineTestData;
import com.dravoro.app.dict.engine.launch.Main;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.views.LineEditorFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Locale;

/** Job: a dictionary opened with its own title takes the title from the .egn's ROM head, in the user's language. */
@RunWith(RobolectricTestRunner.class)
public class RomSpecHeadTest {

	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void openingASampleDictionaryGivesItsTitleFromTheRomHead() throws Exception {
		String path = EngineTestData.dict("cjdict.egn");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "dict/egn");
		Bundle control = new Bundle();
		// This control flag makes the engine screen take its title from the .egn's ROM head.
		control.putBoolean("useEgnFileTitleName", true);
		intent.putExtra("controlBundle", control);
		final Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
		// The model is read only once the line editor is up.
		EngineTestData.waitFor(() -> main.getViewFactory() instanceof LineEditorFactory);
		EngineModel model = (EngineModel) DealList.findElementById(main.getDataModelList(), main.getMainDataModelID());

		assertEquals("Chinese-Japanese", main.getTitle().toString());
		// getDictTitleName follows the current default locale on each call, so the same model
		// gives three names.
		Locale.setDefault(Locale.US);
		assertEquals("Chinese-Japanese", model.getDictTitleName());
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		assertEquals("汉日词典", model.getDictTitleName());
		Locale.setDefault(Locale.TAIWAN);
		assertEquals("漢日辭典", model.getDictTitleName());
	}

	@Test
	public void theHeadIsReadPlainWithTheEmptyKeyOnly() throws Exception {
		String path = EngineTestData.dict("jcdict.egn");
		Locale.setDefault(Locale.JAPAN);
		// The empty key opens the file without decryption.
		RomSpecHead head = new RomSpecHead("", path);
		TitleInfo title = head.loadTitleInfoBDD();
		assertEquals("日中辞典", title.getTitlename());
		assertEquals("V1.00", head.loadRomInfoBDD().getVersion());
		assertEquals("ja", head.getCrossSearchLan(head.getExtendCategory().getDwMajorSearch()));
		// The head is closed before the same file is opened again below.
		head.close();

		// a language the file has no name for: no title
		Locale.setDefault(Locale.KOREA);
		assertEquals("", new RomSpecHead("", path).loadTitleInfoBDD().getTitlename());
		// a key means an encrypted file, which the key-less decoder can't open: no head
		assertNull(new RomSpecHead("secret", path).getExtendCategory());
	}
}
