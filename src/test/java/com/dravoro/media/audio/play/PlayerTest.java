package com.dravoro.media.audio.play;

import static org.junit.Assert.*;

import android.media.AudioFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Recorded-voice playback: Player decodes the voice data and writes PCM to an AudioTrack, then calls back. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
	private AudioFormat format;
	/**
	 * Player writes from its own thread, so the buffer and the format are guarded by pcm's lock.
	 */
	private final ShadowAudioTrack.OnAudioDataWrittenListener recorder = (track, data, fmt) -> {
		synchronized (pcm) {
			pcm.write(data, 0, data.length);
			format = fmt;
		}
	};

	@After
	public void tearDown() {
		// The listener list is static; removing the listener keeps later tests from recording into
		// this buffer.
		ShadowAudioTrack.removeAudioDataListener(recorder);
	}

	private void play(byte[] data, int type) throws Exception {
		// The listener is registered before start so that no written data is missed.
		ShadowAudioTrack.addAudioDataListener(recorder);
		CountDownLatch end = new CountDownLatch(1);
		new Player(data, data.length, type, end::countDown).start();
		assertTrue("play-end callback", end.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void mp3IsDecodedToTheAudioTrackThenPlayEndIsCalled() throws Exception {
		// 0.5 s of a 440 Hz tone, MPEG-2 layer III, 16 kHz mono, 32 kbit/s (sox + lame)
		byte[] mp3;
		try (InputStream in = getClass().getResourceAsStream("/audio/tone.mp3")) {
			mp3 = in.readAllBytes();
		}
		play(mp3, Player.AUDIO_MP3);

		assertEquals(16000, format.getSampleRate());
		assertEquals(1, format.getChannelCount());
		byte[] out = pcm.toByteArray();
		// 0.5 s of PCM16 mono = 16000 bytes, give or take the encoder's padding frames
		assertTrue("pcm size " + out.length, out.length >= 15000 && out.length <= 20000);
		int peak = 0;
		for (int i = 0; i + 1 < out.length; i += 2)
			peak = Math.max(peak, Math.abs((short) ((out[i] & 0xff) | (out[i + 1] << 8))));
		// Full scale is 32767, so a peak above 8000 means an audible tone.
		assertTrue("tone, not silence: peak " + peak, peak > 8000);
	}

	@Test
	public void pcmVoiceIsWrittenAsIs() throws Exception {
		byte[] data = new byte[3200];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		play(data, Player.AUDIO_PCM);

		assertEquals(16000, format.getSampleRate());
		assertArrayEquals(data, pcm.toByteArray());
	}

	@Test
	public void aVoxVoiceCanBeStoppedAfterItsPlayEnded() throws Exception {
		CountDownLatch end = new CountDownLatch(1);
		Player player = new Player(new byte[320], 320, Player.AUDIO_VOX, end::countDown);
		player.start();
		assertTrue("play-end callback", end.await(10, TimeUnit.SECONDS));
		Thread.sleep(300);	// the decoding thread closes its audio output right after the callback
		assertEquals(1, player.stop());
	}
}
