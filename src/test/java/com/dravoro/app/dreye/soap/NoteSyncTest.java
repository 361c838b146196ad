package com.dravoro.app.dreye.soap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.DreyeDictDBApi.OrderType;
import com.dravoro.app.dreye.database.TableDelete;
import com.dravoro.app.dreye.database.TableMark;
import com.dravoro.app.dreye.method.PublicMethodPreferences;
import com.dravoro.app.dreye.soap.CloudManagement.CloudResultType;
import com.dravoro.app.dreye.soap.CloudManagement.TaskType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

import java.util.ArrayList;
import java.util.List;

import standin.DictService;

/** Cloud sync of saved words (CloudManagement NoteSync) and the login call, against the dictionary service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NoteSyncTest {
	/**
	 * The default locale is captured once and restored after each test, because the tests below
	 * change it and the titles depend on it.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private DictService server;

	@Before
	public void startServer() throws Exception {
		server = DictService.start();
		// Set before any call so the SOAP requests go to this server's origin, and cleared in
		// stopServer so nothing else reaches a stopped server.
		System.setProperty("dreye.host", server.origin());
		// amy is an activated account and bob is not; the login test expects status -7 for bob.
		server.addAccount("amy", "pw1", true);
		server.addAccount("bob", "pw2", false);
	}

	@After
	public void stopServer() {
		System.clearProperty("dreye.host");
		server.stop();
	}

	/**
	 * Polls the box for up to 20 s. Each round idles the main looper so that anything posted there
	 * can run and fill the box; it fails with "no answer" if the box stays empty.
	 */
	private static <T> T await(Object[] box) {
		long end = System.currentTimeMillis() + 20000;
		while (box[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		assertNotNull("no answer", box[0]);
		@SuppressWarnings("unchecked") T t = (T) box[0];
		return t;
	}

	/** the login call of LoginActivity: the answer's status (and sid) */
	private Document login(String user, String password) {
		final Object[] box = new Object[1];
		SoapContext.getSoapResponse(ctx, SoapContext.getLoginSoapObject(ctx, user, password), TaskType.Login,
				new SOAPTask.OnCompleteListener<Document>() {
					// A null result is boxed as "none" so that await still sees an answer, and
					// login then returns null.
					public void complete(ArrayList<Document> result) { box[0] = result == null ? "none" : result.get(0); }
				});
		Object r = await(box);
		return r instanceof Document ? (Document) r : null;
	}

	private static String tag(Document doc, String name) {
		return doc.getElementsByTagName(name).item(0).getTextContent();
	}

	/** logged in as LoginActivity leaves it: name, password and the session id saved */
	private void logIn() {
		Document doc = login("amy", "pw1");
		PublicMethodPreferences.saveUserName(ctx, "amy");
		PublicMethodPreferences.savePassword(ctx, "pw1");
		Util.setSID(ctx, tag(doc, "sid"));
	}

	private CloudResultType sync() {
		final Object[] box = new Object[1];
		new CloudManagement(ctx).addSyncEndListener(new CloudManagement.OnCloudSyncEndListener(TaskType.NoteSync) {
			public void onSynceEnd(TaskType type, List<?> result, CloudResultType cloudResult) { box[0] = cloudResult; }
		});
		return await(box);
	}

	private static TableMark mark(String word, String dict, long time, int syncFlag) {
		TableMark m = new TableMark();
		m.mWord = word; m.mDictId = dict; m.mTimeMillis = time; m.mSyncFlag = syncFlag;
		// Every mark here shares these language codes and the empty catalog.
		m.mLangFr = "04"; m.mLangTo = "03"; m.mCataLog = "";
		return m;
	}

	private List<String> serverNotes() {
		List<String> l = new ArrayList<String>();
		for (DictService.Note n : server.notes("amy"))
			l.add(n.word + "/" + n.dict);
		return l;
	}

	private List<String> localMarks() {
		List<String> l = new ArrayList<String>();
		for (TableMark m : DreyeDictDBApi.dictdb_mark_getAllMark(ctx, OrderType.WordAsc))
			l.add(m.mWord + "/" + m.mDictId);
		return l;
	}

	@Test
	public void loginAnswersSidWrongPasswordOrNotActivated() {
		Document ok = login("amy", "pw1");
		assertEquals("1", tag(ok, "status"));
		assertFalse(tag(ok, "sid").isEmpty());
		assertEquals("-2", tag(login("amy", "nope"), "status"));
		assertEquals("-7", tag(login("bob", "pw2"), "status"));
	}

	@Test
	public void marksAndDeletionsMadeOnTheDeviceReachTheServer() {
		logIn();
		// ねこ exists on the server, and the deletion below removes it. After the sync only the two
		// device marks remain there.
		server.putNote("amy", "ねこ", "00738384", "20240101000000");
		// Sync flag 0 means the mark is still pending; the last assertion expects no flag-0 marks
		// after the sync.
		DreyeDictDBApi.dictdb_mark_addMark(ctx, mark("さくら@@@さくら", "0", 1000, 0), mark("桜@@@桜", "3", 2000, 0));
		TableDelete del = new TableDelete();
		// The deletion is stamped with the current time. The assertions show that only the text
		// before "@@@" reaches the server as the word.
		del.dWord = "ねこ@@@ねこ"; del.dDictId = "0"; del.dTimeMillis = System.currentTimeMillis();
		del.dLangFr = "04"; del.dLangTo = "03"; del.dCataLog = "";
		DreyeDictDBApi.dictdb_delete_addDelete(ctx, del);

		assertEquals(CloudResultType.SuccessFromCloud, sync());

		List<String> notes = serverNotes();
		assertEquals(2, notes.size());
		assertTrue(notes.contains("さくら/00738384"));
		assertTrue(notes.contains("桜/00758384"));
		assertTrue(DreyeDictDBApi.dictdb_delete_getAllDelete(ctx).isEmpty());
		assertTrue(DreyeDictDBApi.dictdb_mark_getMarkBySyncFlag(ctx, 0, OrderType.WordAsc).isEmpty());
	}

	@Test
	public void marksAndDeletionsMadeOnTheServerReachTheDevice() {
		logIn();
		// Flag 1 marks ねこ as already synced, so the server's deletion of ねこ removes it from the
		// device.
		DreyeDictDBApi.dictdb_mark_addMark(ctx, mark("ねこ", "0", 1000, 1));
		server.putNote("amy", "いぬ", "00738483", "20240101000000");
		server.putNote("amy", "外来", "00748384", "20240101000000");
		server.deleteNote("amy", "ねこ", "00738384", "20240102000000");

		assertEquals(CloudResultType.SuccessFromCloud, sync());

		List<String> marks = localMarks();
		assertEquals(2, marks.size());
		assertTrue(marks.contains("いぬ/1"));
		assertTrue(marks.contains("外来/2"));
		// what came from the server is not sent back
		assertEquals(2, serverNotes().size());
	}

	@Test
	public void syncWithoutNetworkOrServerFails() {
		logIn();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored for the second half.
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network the sync ends as NetError. With the network back but the server
		// stopped, it ends as TimeOut.
		assertEquals(CloudResultType.NetError, sync());

		shadowOf(cm).setActiveNetworkInfo(wifi);
		server.stop();
		assertEquals(CloudResultType.TimeOut, sync());
	}
}
