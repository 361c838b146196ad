package com.dravoro.app.dict.engine.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.webkit.WebView;

import com.dravoro.app.dict.engine.common.PlayVoice;
import com.dravoro.app.dict.engine.views.ExpViewFactory;
import com.dravoro.media.audio.realvoice.TTSPronounce;
import com.dravoro.media.audio.tts.aidl.IVWTTS;
import com.dravoro.media.audio.tts.aidl.IVWTTSListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.VoiceMarket;

/**
 * Job 2: an entry's voice link plays the word's recorded voice; job 3: a voice with no local recording comes from
 * the voice market and is kept in bxcvc.db; one with no voice at all is read by the TTS app's service.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryVoiceTest {

	private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
	private final ShadowAudioTrack.OnAudioDataWrittenListener recorder = (track, data, fmt) -> {
		synchronized (pcm) {
			pcm.write(data, 0, data.length);
		}
	};
	private VoiceMarket market;

	@Before
	public void setUp() throws Exception {
		ShadowAudioTrack.addAudioDataListener(recorder);
		market = VoiceMarket.start();
		System.setProperty("dreye.host", market.origin());
	}

	@After
	public void tearDown() {
		System.clearProperty("dreye.host");
		market.stop();
		ShadowAudioTrack.removeAudioDataListener(recorder);
	}

	private static String page(ExpViewFactory factory) {
		WebView view = factory.getWebView();
		return shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/** the entry page of the word, found by cross search in the engine's sample jcsample (its links: recorded voices) */
	private static WebView entry(String keyword, String shown) throws Exception {
		ArrayList<String> files = new ArrayList<String>();
		files.add(EngineTestData.dict("jcsample.egn"));
		Intent intent = new Intent(DictViewWindow.CROSSSEARCH_ACTION);
		intent.putExtra("keyword", keyword);
		intent.putStringArrayListExtra("fileNames", files);
		intent.putExtra("deskId", -1);
		final DictViewWindow window = Robolectric.buildActivity(DictViewWindow.class, intent).setup().get();
		EngineTestData.waitFor(() -> window.getMainFactory() instanceof ExpViewFactory
				&& page((ExpViewFactory) window.getMainFactory()).contains(shown));
		return ((ExpViewFactory) window.getMainFactory()).getWebView();
	}

	/** a tap on the page's voice link, as the web view hands it on; returns the PCM played */
	private byte[] tap(WebView view, String link) throws Exception {
		synchronized (pcm) {
			pcm.reset();
		}
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
		EngineTestData.waitFor(() -> !PlayVoice.isPlaying());	// the play-complete callback (a short voice may be done already)
		synchronized (pcm) {
			return pcm.toByteArray();
		}
	}

	@Test
	public void theVoiceLinkOfAnEntryPlaysTheWordsRecording() throws Exception {
		WebView view = entry("水", "<A href=\"voi:fileidx:///JPK:6\">");
		byte[] out = tap(view, "voi:fileidx:///JPK:6");
		// みず is recording 6 of japvox.idx: 0.3 s of 16 kHz mono PCM16 = 9600 bytes, give or take the encoder's frames
		assertTrue("pcm size " + out.length, out.length >= 9000 && out.length <= 13000);
		assertTrue(market.requests().isEmpty());
	}

	@Test
	public void aVoiceWithNoLocalRecordingComesFromTheMarketThenFromTheCache() throws Exception {
		byte[] mp3;
		try (InputStream in = getClass().getResourceAsStream("/audio/tone.mp3")) {
			mp3 = in.readAllBytes();
		}
		market.addVoice(3, 0, "2", 1, mp3);	// Japanese keyword 2, MP3
		WebView view = entry("学生", "<A href=\"voi:fileidx:///JPK:2\">");

		byte[] first = tap(view, "voi:fileidx:///JPK:2");
		// 0.5 s of PCM16 mono = 16000 bytes
		assertTrue("pcm size " + first.length, first.length >= 15000 && first.length <= 20000);
		assertEquals(2, market.requests().size());
		assertEquals(VoiceMarket.DIRECTORY_PATH, market.requests().get(0).path);
		assertEquals(VoiceMarket.DATA_PATH, market.requests().get(1).path);
		assertEquals("2", market.requests().get(1).form.get("index"));
		assertEquals("GetDataViaIndex", market.requests().get(1).form.get("functionName"));

		File db = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Besta/bxcvc/bxcvc.db");
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = sql.rawQuery("select length from BestaVC where vcid = 2 and language = 3", null);
		assertTrue(c.moveToFirst());
		assertEquals(mp3.length, c.getInt(0));
		c.close();
		sql.close();

		byte[] second = tap(view, "voi:fileidx:///JPK:2");
		assertArrayEquals(first, second);
		assertEquals(2, market.requests().size());
	}

	@Test
	public void aVoiceTheMarketLacksToo() throws Exception {
		WebView view = entry("勉強", "<A href=\"voi:fileidx:///JPK:5\">");
		byte[] out = tap(view, "voi:fileidx:///JPK:5");
		assertEquals(0, out.length);
		assertEquals(VoiceMarket.DATA_PATH, market.requests().get(market.requests().size() - 1).path);
	}

	@Test
	public void theVoiceKeyOnAnEntryWithNoRecordingHasTheTtsServiceReadIt() throws Exception {
		// the TTS app: its service reads the text and says when it has finished
		final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<String>());
		IVWTTS.Stub tts = new IVWTTS.Stub() {
			public int loadTTSDB(int language) {
				calls.add("load " + language);
				return 0;
			}

			public int unloadTTSDB(int language) {
				calls.add("unload " + language);
				return 0;
			}

			public int playTTS(String text, int language, IVWTTSListener listener) throws RemoteException {
				calls.add("play " + text + " " + language);
				listener.speakFinishListener();
				return 0;
			}

			public byte[] synthesizeToBuffer(String text, int language) {
				return new byte[0];
			}

			public boolean GetSpeakingState() {
				return false;
			}

			public int stopTTS(int language) {
				return 0;
			}
		};
		Context ctx = RuntimeEnvironment.getApplication();
		Intent service = new Intent(TTSPronounce.TTS_PKG_NAME).setPackage(TTSPronounce.TTS_PKG_NAME);
		shadowOf((Application) ctx).setComponentNameAndServiceForBindServiceForIntent(service,
				new ComponentName(TTSPronounce.TTS_PKG_NAME, TTSPronounce.TTS_PKG_NAME + ".VWTTSService"), tts);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 64 << 20;
		shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

		WebView view = entry("珈琲", "<B>コーヒー【珈琲】</B>");
		// the voice key: the page's script asks the bridge to read the head word
		Object bridge = shadowOf(view).getJavascriptInterface("dictionary");
		bridge.getClass().getMethod("playKeyword").invoke(bridge);
		// the reading may start and end between two looks: wait for its last call to the service
		EngineTestData.waitFor(() -> calls.contains("unload 2") && !PlayVoice.isPlaying());

		assertEquals(service.getAction(), shadowOf((Application) ctx).getNextStartedService().getAction());
		assertEquals(Arrays.asList("load 2", "play コーヒー【珈琲】 2", "unload 2"), calls);	// 2: Japanese
		assertTrue(market.requests().isEmpty());
	}
}
