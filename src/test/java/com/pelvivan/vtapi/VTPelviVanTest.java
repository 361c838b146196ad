package com.pelvivan.vtapi;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import kr.co.evvitia.java.vtapi.VoiceText;

/** The app's TTS (word card speaker, voi: links): the engine needs a licence, and there is none. */
@RunWith(RobolectricTestRunner.class)
public class VTPelviVanTest {

	/**
	 * True if any log line under this tag contains the text.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.contains(text))
				return true;
		return false;
	}

	@Test
	public void readTextIsRefusedForWantOfLicenceAndTheCallerStaysUsable() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Precondition: there is no licence file, and the refusals below depend on that.
		assertFalse(new File(ctx.getExternalFilesDir("ReadSpeaker/D16/verify"), "verification.txt").exists());

		VTPelviVan tts = new VTPelviVan(ctx);
		// the engine refuses at init (VT_CHECKLICENSE_ERROR_NOTEXIST), so no voice is installed
		assertTrue(logged("VoiceText_JAVA", "init() return : -1"));
		assertTrue(logged("VTPelviVan", "fail to initialize TTS engine"));
		// the engine's reason names the licence file in the folder VTPelviVan gave it
		assertTrue(new VoiceText().vtapiGetLastError().getErrmsg().endsWith("/ReadSpeaker/D16/verify/verification.txt"));

		// word card speaker button: Japanese voice (gender + 2) at the set speed; no such engine
		assertFalse(tts.readText("さくら", 0 + 2, 100));

		// Chinese voi: link, readText(value, 0): no such engine either, refused like the others, and again alike
		assertFalse(tts.readText("你好", 0));
		// Calling again checks that a refused call leaves the object usable and gives the same
		// answer.
		assertFalse(tts.readText("你好", 0));
	}
}
