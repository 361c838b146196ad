package kr.co.evvitia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.evvitia.common.VTPlayback;

/** The old per-voice API (VTRequest) with the MISAKI voice and no licence. */
@RunWith(RobolectricTestRunner.class)
public class VTRequestTest {

	private static final int MISAKI_ID = 302;
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * A copy-on-write list, so reading it while it is being appended to throws no
	 * ConcurrentModificationException.
	 */
	private final List<Integer> messages = new CopyOnWriteArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(msg.what);
		}
	};

	@Test
	public void misakiIsRefusedForWantOfLicence() throws Exception {
		VTRequest request = new VTRequest(ctx, handler, 1);
		assertFalse(request.isLicenseExist());
		// no verification.txt in the DB folder: the engine is not loaded
		String dbPath = ctx.getExternalFilesDir("misaki").getPath();
		assertEquals(MISAKI.VT_CHECKLICENSE_ERROR_NOTEXIST, request.loadEngineExt(dbPath, MISAKI_ID));
	}

	@Test
	public void playSoundAndHighlightModesEndAtTheRefusal() throws Exception {
		List<byte[]> written = new CopyOnWriteArrayList<>();
		// Records every AudioTrack write; none may happen, because the engine never loads.
		ShadowAudioTrack.OnAudioDataWrittenListener recorder = (track, data, fmt) -> written.add(data);
		ShadowAudioTrack.addAudioDataListener(recorder);
		VTPlayback.text = "こんにちは";
		VTPlayback.speakerID = MISAKI_ID;

		new VTRequest(ctx, handler, 1).playSound();
		awaitStop();
		// Message 1 is play and 3 is stop, with nothing between them.
		assertEquals(Arrays.asList(1, 3), messages); // play, then stop
		assertEquals(MISAKI.VT_BUFFER_API_ERROR_DB_NOT_LOADED, VTRequest.TextToBufferRTN(MISAKI_ID));

		messages.clear();
		new VTRequest(ctx, handler, 2).playHighlight();
		awaitStop();
		assertEquals(Arrays.asList(1, 3), messages);
		assertEquals(MISAKI.VT_BUFFER_API_ERROR_DB_NOT_LOADED, VTRequest.TextToBufferHighlightRTN(MISAKI_ID));

		// The listener is registered statically, so it is removed here rather than left for later
		// tests.
		ShadowAudioTrack.removeAudioDataListener(recorder);
		assertTrue(written.isEmpty());
	}

	private void awaitStop() throws InterruptedException {
		// Waits at most 250 × 20 ms = 5 s for message 3, idling the main looper each round so
		// posted messages get handled. On timeout it returns quietly and leaves the assert to
		// fail.
		for (int i = 0; i < 250 && !messages.contains(3); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
