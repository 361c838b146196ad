/*
 * Turns play, pause, resume and stop requests into changes of VTPlayback.requestAction and
 * HighlightAudio.audioTrack, and posts Handler messages 1, 2, 4 and 3 for play, pause, resume and
 * finished stop. vtPlayTTS starts a VTPlayThread, which vtPauseTTS later updates with the saved
 * head position and pauseCntFlag. vtStopTTS only halts the track. The static VTPlayThreadStop does
 * the full teardown, so a VTPlay must exist first to set the handler.
 */
package kr.co.evvitia.highlight;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import kr.co.evvitia.VTRequest;
import kr.co.evvitia.common.VTPlayback;
import kr.co.evvitia.playsound.PlaysoundAudio;

public class VTPlay {
	/**
	 * Static so that the static VTPlayThreadStop can post messages; each new VTPlay replaces it
	 * for all users.
	 */
	private static Handler mHandler;
	VTPlayThread vtPlayThread;

	public VTPlay(Handler handler) {
		mHandler = handler;
	}

	public static void VTPlayThreadStop() {
		// The word table is reset before the track is released and the speech request is
		// cancelled, so highlight readers stop seeing stale positions.
		HighlightConfig.resetWordInfoTable();

		if (HighlightAudio.audioTrack != null) {
			HighlightAudio.audioTrack.flush();
			HighlightAudio.audioTrack.stop();
			HighlightAudio.audioTrack.release();
		}

		// 2: cancel speech
		VTRequest.textToBufferHighlight(VTPlayback.speakerID, VTPlayback.text,
				2);

		HighlightAudio.iTotalWrittenSize = 0;
		HighlightAudio.pauseTTB = false;
		HighlightAudio.pauseWrite = false;
		HighlightAudio.isPaused = false;
		HighlightAudio.isWrited = false;
		HighlightAudio.lastPause = false;

		Log.e("VTPlayThread", "VTPlayThreadStop");
		Message msg = mHandler.obtainMessage(3);
		msg.sendToTarget();
	}

	public void vtPlayTTS() {
		// Cleared even when the call returns early because playback is already running.
		HighlightAudio.bForcedStop = false;
		if (VTPlayback.requestAction == VTPlayback.REQUEST_PLAY) {
			Log.v("VTPlay", "Play status is PLAY.");
			return;
		} else {
			VTPlayback.flag = 0;
			// Turning highlighting back on lets the callback's start branch create a highlight
			// thread.
			HighlightConfig.HighlightOn = true;
			VTPlayback.requestAction = VTPlayback.REQUEST_PLAY;
			Message msg = mHandler.obtainMessage(1);
			msg.sendToTarget();

			try {
				vtPlayThread = new VTPlayThread(mHandler);
				vtPlayThread.start();

			} catch (Exception e) {
				Log.e("VTPlay", e.toString());
			}
		}
	}

	public void vtPauseTTS() {
		if (VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE) {
			return;
		} else if (VTPlayback.requestAction == VTPlayback.REQUEST_STOP) {
			return;
		} else {
			Message msg = mHandler
					.obtainMessage(2);
			msg.sendToTarget();
			VTPlayback.requestAction = VTPlayback.REQUEST_PAUSE;
			if (HighlightAudio.audioTrack != null) {
				// The head position is read before pause(); this path relies on an earlier
				// vtPlayTTS on this instance having created vtPlayThread.
				vtPlayThread.pauseHeadPosition = HighlightAudio.audioTrack
						.getPlaybackHeadPosition();
				HighlightAudio.audioTrack.pause();
			}
			vtPlayThread.pauseCntFlag = true;
		}

	}

	public void vtResumeTTS() {
		if (VTPlayback.requestAction == VTPlayback.REQUEST_PLAY) {
			return;
		} else if (VTPlayback.requestAction == VTPlayback.REQUEST_STOP) {
			return;
		} else {
			Message msg = mHandler
					.obtainMessage(4);
			msg.sendToTarget();
			VTPlayback.requestAction = VTPlayback.REQUEST_PLAY;
			try {
				if (HighlightAudio.lastPause) {
					// A new Java byte array is zero-filled, so this writes 60000 zero bytes before
					// playback resumes.
					byte[] buf = new byte[6000 * 10];
					HighlightAudio.audioTrack.write(buf, 0, buf.length);
				}
				// A null track throws here, and the catch below only logs it.
				HighlightAudio.audioTrack.play();

			} catch (Exception e) {
				Log.e("VTPlay", e.toString());
			}
		}
	}

	public void vtStopTTS() {
		if (VTPlayback.requestAction == VTPlayback.REQUEST_STOP) {
			return;
		}
		VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
		HighlightAudio.bForcedStop = true;
		// Only an initialized track is flushed and stopped; releasing it is left to
		// VTPlayThreadStop.
		if (HighlightAudio.audioTrack != null
				&& HighlightAudio.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			HighlightAudio.audioTrack.flush();
			HighlightAudio.audioTrack.pause();
			HighlightAudio.audioTrack.stop();
		}
	}

	public int vtGetTTSDuration() {
		// Returns milliseconds as head position × 16 / 256000 × 1000; for example, 16000 frames
		// gives 1000 ms. It returns -1 when playback is stopped or an error occurs, and -2 when
		// there is no track.
		float sampleRate = 256000.0f;
		float iTotalSize, duration;
		try {
			if (VTPlayback.requestAction == VTPlayback.REQUEST_STOP
					|| HighlightAudio.bForcedStop) {
				Log.e("VTPlay", "[vtGetTTSDuration] Play Stopped");
				return -1;
			} else if (HighlightAudio.audioTrack != null) {
				iTotalSize = (HighlightAudio.audioTrack
						.getPlaybackHeadPosition() * 2 * 8);
				duration = iTotalSize / sampleRate * 1000;

				return (int) duration;
			} else {
				Log.e("VTPlay", "[vtGetTTSDuration] AudioTrack is NULL");
				return -2;
			}
		} catch (Exception e) {
			Log.e("VTPlay", e.toString());
			return -1;
		}

	}
}
