/*
 * Holds static playback state that several threads share: the AudioTrack being written, and the
 * flags that HighlightThread polls. It waits on getTTSActive and isWrited before it reads the head
 * position of audioTrack.
 */
package kr.co.evvitia.highlight;

import android.media.AudioTrack;

public class HighlightAudio {
	public static AudioTrack audioTrack;
	public static boolean isWrited = false;

	static final int AUDIOTRACK_BUFFER_FACTOR = 1;
	public static int iAudioTrackMode;
	public static boolean bForcedStop = false;
	public static int iTotalWrittenSize = 0;
	public static boolean pauseWrite = false;
	public static boolean pauseTTB = false;
	static boolean bTTSActive = false;
	public static boolean lastPause = false;
	public static boolean isPaused = false;

	public static void setTTSActive(boolean bActive) {
		bTTSActive = bActive;
	}

	public static boolean getTTSActive() {
		return bTTSActive;
	}
}
