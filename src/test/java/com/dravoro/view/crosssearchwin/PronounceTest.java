package com.dravoro.view.crosssearchwin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.RemoteException;

import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.media.audio.realvoice.TTSPronounce;
import com.dravoro.media.audio.tts.aidl.IVWTTS;
import com.dravoro.media.audio.tts.aidl.IVWTTSListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 2: the entry page's read-aloud asks the popup to pronounce (argument 1): RealVoicePronounce cuts the text
 * into parts by language and hands each to the real-voice player (BestaPlayRealVoice), which has the TTS app read it.
 */
@RunWith(RobolectricTestRunner.class)
public class PronounceTest {

	@Test
	public void readingAnEntryAloudSpeaksEachLanguagePartInTurn() throws Exception {
		// the TTS app's service: it reads a text and says when it has finished
		final List<String> calls = new ArrayList<String>();
		// playTTS calls speakFinishListener before it returns, so each part finishes at once and
		// the next part can start; calls records the load, play and unload order.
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
		// The service is only handed out for an intent equal to this one, with action and package
		// both TTS_PKG_NAME.
		Intent service = new Intent(TTSPronounce.TTS_PKG_NAME).setPackage(TTSPronounce.TTS_PKG_NAME);
		shadowOf((Application) ctx).setComponentNameAndServiceForBindServiceForIntent(service,
				new ComponentName(TTSPronounce.TTS_PKG_NAME, TTSPronounce.TTS_PKG_NAME + ".VWTTSService"), tts);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 64 << 20 = 67,108,864 bytes of available memory.
		memory.availMem = 64 << 20;
		shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

		DictViewWindow window = PopupDevice.entryPage("cjdict.egn", "山", "<B>山</B>");

		// the page's onRead(): dictionary.readHtml(body.innerHTML, false)
		String html = PopupDevice.page(window);
		// From the dictexp div up to, not including, </BODY>, standing in for the body's
		// innerHTML.
		String body = html.substring(html.indexOf("<div id=\"dictexp\">"), html.indexOf("</BODY>"));
		Object bridge = shadowOf(PopupDevice.webView(window)).getJavascriptInterface("dictionary");
		Method read = bridge.getClass().getMethod("readHtml", String.class, boolean.class);
		read.invoke(bridge, body, false);
		// The player holds this wake lock while parts are read, so its release marks the end of
		// the last part.
		final PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertEquals("PronounceWakeLock", shadowOf(lock).getTag());
		PopupDevice.waitFor(() -> !lock.isHeld());	// the last part has been read

		// 1 Chinese, 0 English, 2 Japanese: the head word, its pinyin, ..., the Japanese reading
		assertEquals("[load 1, play 山 [ 1, unload 1, load 0, play shān]  0, unload 0]", calls.subList(0, 6).toString());
		// Only the tail is checked: the last three calls are the Japanese reading's load, play and
		// unload.
		assertEquals("load 2", calls.get(calls.size() - 3));
		assertTrue(calls.get(calls.size() - 2).startsWith("play やま"));
		assertEquals("unload 2", calls.get(calls.size() - 1));
	}
}
