/*
 * Drives text-to-speech playback through an audio track and flags held in static fields of
 * PlaysoundAudio, with the request state kept in VTPlayback. Play starts a worker thread. Pause
 * and resume move the track and hand pause details to that thread. Stop marks a forced stop and
 * halts the track. Each transition posts a numbered message to the handler; vtPauseTTS relies on
 * vtPlayTTS having set the thread field first.
 */
package kr.co.evvitia.playsound;

import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import kr.co.evvitia.VTRequest;
import kr.co.evvitia.common.VTPlayback;

public class VTPlay {

	/**
	 * Static, so the handler from the most recently constructed instance is the one
	 * VTPlayThreadStop posts to.
	 */
	private static Handler mHandler;
	VTPlayThread vtPlayThread;
	
	public VTPlay(Handler handler){
		mHandler = handler;
	}
	
	public static void VTPlayThreadStop(){
		if(PlaysoundAudio.audioTrack != null){
			PlaysoundAudio.audioTrack.flush();
			PlaysoundAudio.audioTrack.stop();
			PlaysoundAudio.audioTrack.release();
		}
		VTRequest.textToBuffer(VTPlayback.speakerID, VTPlayback.text, 2);

		PlaysoundAudio.iTotalWrittenSize = 0;

		PlaysoundAudio.pauseTTB = false;
		PlaysoundAudio.pauseWrite = false;
		PlaysoundAudio.isPaused = false;
		PlaysoundAudio.isWrited = false;
		PlaysoundAudio.lastPause = false;
		
		Log.e("VTPlayThread", "VTPlayThreadStop");

		mHandler.obtainMessage(3).sendToTarget();						
	}
	
	public void vtPlayTTS(){
		PlaysoundAudio.bForcedStop = false;

		// A second play request while already playing returns here, so no further worker thread is
		// started.
		if(VTPlayback.requestAction == VTPlayback.REQUEST_PLAY){
			Log.v("VTPlay", "Play status is PLAY.");
			return;
		}
		
		VTPlayback.flag = 0;
		VTPlayback.requestAction = VTPlayback.REQUEST_PLAY;

		mHandler.obtainMessage(1).sendToTarget();

		try {
			vtPlayThread = new VTPlayThread(mHandler);
			vtPlayThread.start();
		} catch (Exception e) {
			Log.e("VTPlay", e.toString());
		}
		
	}
	
	public void vtPauseTTS(){
		
		if(VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE){
			return;
		}else if(VTPlayback.requestAction == VTPlayback.REQUEST_STOP){
			return;
		}
		mHandler.obtainMessage(2).sendToTarget();
		VTPlayback.requestAction = VTPlayback.REQUEST_PAUSE;
		if (PlaysoundAudio.audioTrack != null) {
			// The head position is recorded on the worker thread before pausing, while the track
			// still reports it.
			vtPlayThread.pauseHeadPosition = PlaysoundAudio.audioTrack.getPlaybackHeadPosition();
			
			PlaysoundAudio.audioTrack.pause();
		}
		vtPlayThread.pauseCntFlag = true;
	}
	
	public void vtResumeTTS(){
		if(VTPlayback.requestAction == VTPlayback.REQUEST_PLAY){
			return;
		}else if(VTPlayback.requestAction == VTPlayback.REQUEST_STOP){
			return;
		}
		mHandler.obtainMessage(4).sendToTarget();


		VTPlayback.requestAction = VTPlayback.REQUEST_PLAY;
		
		try{			
			// When lastPause is set, 60000 zero-valued bytes are written ahead of play().
			if( PlaysoundAudio.lastPause ) {
				byte [] resumeData = new byte[60000];
				PlaysoundAudio.audioTrack.write(resumeData, 0, 60000);
			}			
			PlaysoundAudio.audioTrack.play();
		}catch(Exception e){
			Log.e("VTPlay", e.toString());
		}
		
	}
	
	
	public void vtStopTTS(){
		
		if(VTPlayback.requestAction == VTPlayback.REQUEST_STOP){
			return;
		}
		VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
		PlaysoundAudio.bForcedStop = true;

		// The stop state is recorded even when there is no track; only an initialized track is
		// flushed and stopped.
		if ((PlaysoundAudio.audioTrack != null) &&
			  (PlaysoundAudio.audioTrack.getState() == AudioTrack.STATE_INITIALIZED)) {
			PlaysoundAudio.audioTrack.flush();
			PlaysoundAudio.audioTrack.pause();
			PlaysoundAudio.audioTrack.stop();
		}
	}
	
	public int vtGetTTSDuration(){

		try{
			// Returns -1 when stopped or on exception, and -2 when there is no track.
			if ((VTPlayback.requestAction == VTPlayback.REQUEST_STOP) ||
				  (PlaysoundAudio.bForcedStop)) {
				Log.e("VTPlay", "[vtGetTTSDuration] Play Stopped");
				return -1;
			}

			if( PlaysoundAudio.audioTrack != null ) {
				// Scales head frames by 16/256000 to get seconds, e.g. 16000 frames gives 1.0 s,
				// returned as 1000 ms.
				float curTime = PlaysoundAudio.audioTrack.getPlaybackHeadPosition()*2*8 / 256000.0f;
				return (int)(curTime *1000);
			} else {
				Log.e("VTPlay", "[vtGetTTSDuration] AudioTrack is NULL");
				return -2;
			}
		} catch(Exception e) {
			Log.e("VTPlay", e.toString());
			return -1;
		}
	}
}
