/*
 * Holds audio playback state as public static fields shared across the playback code. It also has
 * a TTS-active flag with a setter and getter, and a helper that logs heap usage.
 */
package kr.co.evvitia.playsound;

import android.media.AudioTrack;
import android.util.Log;

public class PlaysoundAudio {
	public static AudioTrack audioTrack;
	public static int iAudioTrackMode;
	
	public static boolean bForcedStop = false;
	public static boolean pauseTTB = false;
	public static boolean pauseWrite = false;
	public static boolean isPaused = false;
	public static boolean isWrited = false;
	public static boolean lastPause = false;

	static final int AUDIOTRACK_BUFFER_FACTOR = 1;
	static boolean bTTSActive;
	public static int iTotalWrittenSize;
	
	public static void setTTSActive(boolean state)
	{
		bTTSActive = state;
		
		return;
	}

	public static boolean getTTSActive()
	{		
		return bTTSActive;
	}
	
	/**
	 * Requests garbage collection first so the free figure reflects it. Allocated is total minus
	 * free, for example 8192K total and 2048K free gives Alloc 6144K.
	 */
	public static void memCheck()
	{
        System.gc();
        
        Runtime info = Runtime.getRuntime();

        int core = info.availableProcessors();
        long total = info.totalMemory();
        long free = info.freeMemory();
        long max = info.maxMemory();
        
        float ft = (float) total / 1024;
        float ff = (float) free / 1024;
        float fa = ft - ff;
        
        Log.e("VTDemo", "###@@@ Total :"+Float.toString(ft)+"K , Alloc : "+Float.toString(fa)+"K , Free : "+Float.toString(ff)+"K");

        return;
	}
}
