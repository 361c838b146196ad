package com.dravoro.app.dreye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.DreyeDictDBApi.OrderType;
import com.dravoro.app.dreye.database.TableDelete;
import com.dravoro.app.dreye.database.TableMark;
import com.dravoro.app.dreye.method.PublicMethodPreferences;
import com.dravoro.app.dreye.method.PublicMethodState;
import com.dravoro.app.dreye.account.LoginActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.DictService;

/** Job 3: the new-word list (enter_list=1): the marks, delete with its sync row, CSV export, the "more" menu and its mark sync. */
@RunWith(RobolectricTestRunner.class)
public class NewWordListTest {
	private ApplicationHelper app;

	@Before
	public void openDictionariesAndLogIn() {
		app = (ApplicationHelper) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.openDrEyeFile();
		PublicMethodPreferences.saveUserName(app, "amy");	// the home screen opens the list only when logged in
		PublicMethodPreferences.savePassword(app, "pw1");
	}

	/** a mark as the entry page's star writes it */
	static TableMark mark(String word, String dictId, long time) {
		TableMark m = new TableMark();
		m.mWord = word;
		m.mDictId = dictId;
		m.mTimeMillis = time;
		m.mLangFr = "04";
		m.mLangTo = "03";
		m.mCataLog = "";
		assertTrue(DreyeDictDBApi.dictdb_mark_addMark(RuntimeEnvironment.getApplication(), m));
		return m;
	}

	/**
	 * bt_right opens the more menu as a popup; its list is read from the latest popup window.
	 */
	private static ListView more(DrEyeHistoryList screen) {
		screen.findViewById(R.id.bt_right).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(R.id.lv_toptitle_menu);
	}

	@Test
	public void newWordListDeletesWithSyncRowExportsCsvAndOffersTheMoreMenu() throws Exception {
		// Name order and time order agree here, so the row order can't tell the two sorts apart.
		mark("たべる【食べる】@@@たべる", "0", 1000);
		mark("みず【水】@@@水", "3", 2000);
		mark("やま【山】@@@やま", "0", 3000);
		DrEyeHistoryList screen = Robolectric.buildActivity(DrEyeHistoryList.class,
				new Intent(app, DrEyeHistoryList.class).putExtra("enter_list", 1)).setup().get();
		RecyclerView list = screen.findViewById(R.id.history_list);
		assertEquals(List.of("たべる【食べる】", "みず【水】", "やま【山】"), DrEyeHistoryListTest.rows(list));
		// Adding to new words has no place in the new-word list itself.
		assertEquals(View.GONE, screen.findViewById(R.id.list_add).getVisibility());

		// delete a mark: the deletion is kept for the next sync
		DrEyeHistoryListTest.row(list, 2, R.id.mLlDelete).performClick();
		assertEquals(List.of("たべる【食べる】", "みず【水】"), DrEyeHistoryListTest.rows(list));
		ArrayList<TableDelete> deleted = DreyeDictDBApi.dictdb_delete_getAllDelete(app);
		assertEquals(1, deleted.size());
		assertEquals("やま【山】@@@やま", deleted.get(0).dWord);

		// the menu: edit, export, mark sync, logout
		ListView menu = more(screen);
		assertEquals(4, menu.getAdapter().getCount());
		assertEquals(app.getString(R.string.logout_title), menu.getAdapter().getItem(3));
		// Item 1 exports to vocabulary-1.0.csv under the package's folder in Documents.
		shadowOf(menu).performItemClick(1);
		File csv = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
				app.getPackageName() + "/vocabulary-1.0.csv");
		byte[] bytes = Files.readAllBytes(csv.toPath());
		// The file starts with the UTF-8 byte-order mark.
		assertArrayEquals(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, java.util.Arrays.copyOf(bytes, 3));
		String[] lines = new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8).split("\n");
		assertEquals("KeyWord,Save Time,", lines[0]);
		// A header plus one line for each of the two remaining marks.
		assertEquals(3, lines.length);
		// Every line but the last ends with a comma; the last one doesn't.
		assertTrue(lines[1], lines[1].startsWith("たべる【食べる】,") && lines[1].endsWith(","));
		assertTrue(lines[2], lines[2].startsWith("みず【水】,") && !lines[2].endsWith(","));
		TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
		assertTrue(msg.getText().toString().endsWith(csv.getPath()));

		shadowOf(more(screen)).performItemClick(2);
		Dialog sync = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.sync_confirm), ((TextView) sync.findViewById(R.id.txt_title)).getText());
		// Sync needs confirming; cancelling sends nothing.
		sync.findViewById(R.id.btn_neg).performClick();

		// Item 0 enters edit mode; select all and delete then remove the last two marks.
		shadowOf(more(screen)).performItemClick(0);
		screen.findViewById(R.id.bt_select_all).performClick();
		screen.findViewById(R.id.list_delete).performClick();
		assertTrue(DreyeDictDBApi.dictdb_mark_getAllMark(app, OrderType.WordAsc).isEmpty());
		// Each deletion leaves a row: one from the swipe plus two here makes three.
		assertEquals(3, DreyeDictDBApi.dictdb_delete_getAllDelete(app).size());

		shadowOf(more(screen)).performItemClick(3);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// The confirmed logout clears the login and closes the list.
		assertFalse(PublicMethodState.isLogined(app));
		assertTrue(screen.isFinishing());
	}

	/** confirms "mark sync" in the more menu and waits for its waiting dialog to close */
	private static void markSync(DrEyeHistoryList screen) {
		shadowOf(more(screen)).performItemClick(2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		Dialog waiting = ShadowDialog.getLatestDialog();
		// The sync finishes asynchronously; the waiting dialog closing is the sign it is done.
		LoginActivityTest.await(() -> !waiting.isShowing());
	}

	@Test
	public void markSyncSendsAndFetchesTheMarks() throws Exception {
		DictService server = DictService.start();
		try {
			System.setProperty("dreye.host", server.origin());
			server.addAccount("amy", "pw1", true);
			server.putNote("amy", "いぬ", "00738483", "20240101000000");
			mark("さくら【桜】@@@さくら", "0", 1000);
			DrEyeHistoryList screen = Robolectric.buildActivity(DrEyeHistoryList.class,
					new Intent(app, DrEyeHistoryList.class).putExtra("enter_list", 1)).setup().get();
			markSync(screen);
			assertEquals(app.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast());
			List<String> rows = DrEyeHistoryListTest.rows(screen.findViewById(R.id.history_list));
			assertEquals(List.of("いぬ", "さくら【桜】"), rows);
			// Index 1, because the pulled note comes first on the server and the sent mark after
			// it.
			assertEquals("さくら【桜】", server.notes("amy").get(1).word);
			assertEquals("00738384", server.notes("amy").get(1).dict);

			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no network, the same menu path ends in a net_error toast.
			shadowOf(cm).setActiveNetworkInfo(null);
			markSync(screen);
			assertEquals(app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		} finally {
			// The host is cleared here because this class has no @After.
			System.clearProperty("dreye.host");
			server.stop();
		}
	}
}
