/*
 * Runs one text-to-speech request on a worker thread: it asks VTRequest.textToBuffer for 16 kHz
 * mono 16-bit PCM, plays it through the AudioTrack held in PlaysoundAudio, and waits by polling
 * the playback head. A first chunk under 60000 bytes is played from one static buffer, while a
 * larger one starts a streaming track that is fed further chunks until a chunk comes back empty or
 * over 60000 bytes, or is written at under 60000. Control is shared through static fields:
 * VTPlayback.requestAction carries play, pause and stop requests, and PlaysoundAudio flags such as
 * pauseTTB, pauseWrite, isPaused and isWrited show where a pause caught the thread. Every exit
 * sets the request to stop, calls VTPlay.VTPlayThreadStop and clears the TTS-active flag.
 */
package kr.co.evvitia.playsound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import kr.co.evvitia.VTRequest;
import kr.co.evvitia.common.VTGlobalConfig;
import kr.co.evvitia.common.VTPlayback;

public class VTPlayThread extends Thread 
{
	//Creating a handler 
    private Handler mainHandler;
    /**
     * Holds the most recent PCM chunk; in streaming mode it may be kept across a pause and written
     * later instead of synthesizing again.
     */
    public byte[] pcmBytes = null;
    /**
     * Keeps the first chunk returned in run; later chunks replace pcmBytes but not this reference.
     */
    public byte[] tmpPcmBytes = null;
    int iLoopCount = 1;
    boolean pauseCntFlag = false;
    public int pauseHeadPosition = 0;
    
    //Constructor to initialize the handler
    public VTPlayThread(Handler h) {
        this.mainHandler= h;
    }
    
    public void run(){
    	try {
			int iPcmSize = 0;
			// Both shared values are reset before synthesis so a stop flag or byte total left by a
			// previous request cannot end or skew this one.
			PlaysoundAudio.bForcedStop = false;
			PlaysoundAudio.iTotalWrittenSize = 0;
			
			// text to pcmBytes
			pcmBytes = VTRequest.textToBuffer(VTPlayback.speakerID, VTPlayback.text, VTPlayback.flag);
			Log.d("VTPlayThread", "===================>>  TextToBufferRTN  = " + VTRequest.TextToBufferRTN(VTPlayback.speakerID));
			tmpPcmBytes = pcmBytes;
			// A null result counts as zero bytes, which sends control to the stop-only branch at
			// the end.
			iPcmSize = (pcmBytes == null) ? 0 : pcmBytes.length;
	
			if (iPcmSize > 0) 
			{
				PlaysoundAudio.setTTSActive(true);
				// 60000 bytes is 30000 samples, about 1.875 s at 16000 Hz (32000 bytes per
				// second); anything shorter fits one static buffer.
				if (iPcmSize < 60000) {
					PlaysoundAudio.iAudioTrackMode = AudioTrack.MODE_STATIC;
					int audioTrackSize = 1;
					Log.d("VTPlayThread","AudioTrack' mode : [AudioTrack.MODE_STATIC]");
					if( PlaysoundAudio.audioTrack == null) {
						// The static buffer is sized to exactly iPcmSize bytes so the single write
						// below fills it.
						PlaysoundAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, iPcmSize*audioTrackSize, AudioTrack.MODE_STATIC);
						AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
					}
					else {
						// An initialized track from an earlier request is flushed, stopped and
						// released before being replaced; an uninitialized one is simply dropped.
						if(PlaysoundAudio.audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
							PlaysoundAudio.audioTrack.flush();
							PlaysoundAudio.audioTrack.stop();
							PlaysoundAudio.audioTrack.release();
							PlaysoundAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, iPcmSize*audioTrackSize, AudioTrack.MODE_STATIC);
						}
						else{
							PlaysoundAudio.audioTrack = null;
							PlaysoundAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, iPcmSize*audioTrackSize, AudioTrack.MODE_STATIC);
							AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
						}
					}
	
					// In static mode the data has to be written before play() is called.
					int ret = PlaysoundAudio.audioTrack.write(pcmBytes, 0, iPcmSize);
					PlaysoundAudio.isWrited = true;
					PlaysoundAudio.iTotalWrittenSize = iPcmSize;
					PlaysoundAudio.audioTrack.play();
	
					Log.d("VTPlayThread", "AudioTrack' state : [" + PlaysoundAudio.audioTrack.getState() + "]");
					Log.v("VTPlayThread", "audioTrack's play size : [" + ret + "]");
	
					// getPlaybackHeadPosition counts frames and each mono 16-bit frame is 2 bytes,
					// so doubling it compares against bytes written; e.g. a 40000-byte clip is
					// done once the head reaches 20000.
					while(VTPlayback.requestAction != VTPlayback.REQUEST_STOP 
							&& PlaysoundAudio.iTotalWrittenSize > (PlaysoundAudio.audioTrack.getPlaybackHeadPosition() * 2))
					{
						Thread.currentThread();
						Thread.sleep(PlaysoundConfig.getCpuSleepFactor());
						
						if(PlaysoundAudio.bForcedStop || VTPlayback.requestAction == VTPlayback.REQUEST_STOP) break;
						
						// Holds here while paused; pauseTTB is raised once so other code can see
						// the pause, and lowered again on resume.
						while(VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE) {
							if(PlaysoundAudio.pauseTTB != true) {
	                    		PlaysoundAudio.pauseTTB = true;
	                    	}   		
	            			Thread.currentThread();
							Thread.sleep(PlaysoundConfig.getCpuSleepFactor());												
						}
						if(PlaysoundAudio.pauseTTB != false){
	            			PlaysoundAudio.pauseTTB = false;
	            		}
					}
				}
				else {
					PlaysoundAudio.iAudioTrackMode = AudioTrack.MODE_STREAM;
					Log.d("VTPlayThread","AudioTrack' mode : [AudioTrack.MODE_STREAM]");
					int minBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
					int bufferSize = 30000;
					if (bufferSize < minBufferSize) {
						bufferSize = minBufferSize;
					}
					// The value is published before the short-text override below, so that
					// override only reaches the log; the track itself is sized from iPcmSize.
					VTGlobalConfig.audioTrackMinBufferSize = bufferSize;

					// length() counts characters of the text.
					int wordCount = (VTPlayback.text == null) ? 0 : VTPlayback.text.length();
					if (wordCount < 30)
						bufferSize = minBufferSize;

					int audioTrackSize = 1;

					if (PlaysoundAudio.audioTrack == null)
						PlaysoundAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
																   16000,
																   AudioFormat.CHANNEL_CONFIGURATION_MONO,
																   AudioFormat.ENCODING_PCM_16BIT,
																   iPcmSize * audioTrackSize,
																   AudioTrack.MODE_STREAM);
					else {
						if(PlaysoundAudio.audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
							PlaysoundAudio.audioTrack.flush();
							PlaysoundAudio.audioTrack.stop();
							PlaysoundAudio.audioTrack.release();
							PlaysoundAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, iPcmSize * audioTrackSize, AudioTrack.MODE_STREAM);
						}
						else {
							PlaysoundAudio.audioTrack = null;
							PlaysoundAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
																	   16000,
																	   AudioFormat.CHANNEL_CONFIGURATION_MONO,
																	   AudioFormat.ENCODING_PCM_16BIT,
																	   iPcmSize * audioTrackSize,
																	   AudioTrack.MODE_STREAM);
						}
					}
					
					Log.d("VTPlayThread","AudioTrack's MinBufferSize : [" + minBufferSize +"]");
					Log.d("VTPlayThread","AudioTrack's BufferSize : [" + bufferSize +"]");

					// The first chunk is queued before play() so the stream starts with data.
					int ret = PlaysoundAudio.audioTrack.write(pcmBytes, 0, iPcmSize);
					PlaysoundAudio.isWrited = true;
					PlaysoundAudio.iTotalWrittenSize = iPcmSize;
					Log.v("VTPlayThread", "audioTrack's play size : [" + ret + "]");
					PlaysoundAudio.audioTrack.play();

					iLoopCount++;
				}

				// reuse the pending pcm when paused before it was written
				boolean bKeepPcm = false;
				// bFirst forces synthesis on the first pass, so bKeepPcm only takes effect on
				// later passes.
				boolean bFirst = true;

				while (true) {
					PlaysoundAudio.pauseTTB = false;
					PlaysoundAudio.pauseWrite = false;

					// Every follow-up call to textToBuffer gets flag 1; the first call used the
					// caller's flag, and 2 is set once the loop ends.
					VTPlayback.flag = 1;

					// A static clip has already played to the end, so the loop exits at once and
					// goes to the normal-stop path.
					if (PlaysoundAudio.iAudioTrackMode == AudioTrack.MODE_STATIC)
						break;

					if (VTPlayback.requestAction == VTPlayback.REQUEST_STOP)
						break;

					// Pause before next sentence play
	            	while(VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE) {
            			Thread.currentThread();
						Thread.sleep(PlaysoundConfig.getCpuSleepFactor());
	    				if(PlaysoundAudio.isPaused != true) {
	    					// A pause before synthesis keeps the current chunk for reuse if it was
	    					// never written; pauseTTB marks this kind of pause.
	    					bKeepPcm = !PlaysoundAudio.isWrited;
	    					PlaysoundAudio.pauseWrite = false;
	    					PlaysoundAudio.pauseTTB = true;
	                    	PlaysoundAudio.isPaused = true;
	                    }
	            	}
            		if(PlaysoundAudio.isPaused != false) {
            			PlaysoundAudio.isPaused = false;            			
            		}

					if (!bFirst && bKeepPcm) {
						bKeepPcm = false;
					}
					else {
						pcmBytes = VTRequest.textToBuffer(VTPlayback.speakerID, VTPlayback.text, VTPlayback.flag);
					}
					bFirst = false;

					iPcmSize = (pcmBytes == null) ? 0 : pcmBytes.length;

					// Cleared so the break test at the end of the pass sees only whether this pass
					// wrote its chunk.
					PlaysoundAudio.isWrited = false;

					// An empty or oversized chunk ends streaming without being written.
					if (iPcmSize <= 0 || iPcmSize > 60000) {
						PlaysoundAudio.bForcedStop = false;
						break;
					}
					
					// Pause after sentence read
			        while(VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE){
	        			Thread.currentThread();
						Thread.sleep(PlaysoundConfig.getCpuSleepFactor());
	    				if(PlaysoundAudio.isPaused != true) {
	    					bKeepPcm = false;
	    					// A pause after synthesis marks pauseWrite instead and drops any
	    					// reuse, because the fresh pcmBytes is written on resume.
	    					PlaysoundAudio.pauseWrite = true;
	    					PlaysoundAudio.pauseTTB = false;
	                    	PlaysoundAudio.isPaused = true;
	            		}
	            	}
	         		if(PlaysoundAudio.isPaused != false) {
	            			PlaysoundAudio.isPaused = false;            			
	           		}

					while(VTPlayback.requestAction == VTPlayback.REQUEST_PLAY) {
						// Waits until fewer than 3000 bytes (1500 frames, about 94 ms) of queued
						// audio remain, then writes the next chunk so playback does not run dry;
						// e.g. with 60000 bytes written, writing resumes once the head reaches
						// 28500 frames.
						int playbackHead = PlaysoundAudio.iTotalWrittenSize - 3000;						
						if (playbackHead > (PlaysoundAudio.audioTrack.getPlaybackHeadPosition() * 2)) {
							Thread.currentThread();
							Thread.sleep(PlaysoundConfig.getCpuSleepFactor());
							if (PlaysoundAudio.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && pauseCntFlag) {
								pauseCntFlag = false;
								break;
							}
						}
						else
							break;
					}

					// A chunk is written only if play is still requested; after a stop or pause
					// isWrited stays false and the chunk is not counted.
					if(VTPlayback.requestAction == VTPlayback.REQUEST_PLAY) {
						iPcmSize = (pcmBytes == null) ? 0 : pcmBytes.length;
						PlaysoundAudio.audioTrack.write(pcmBytes, 0, iPcmSize);
						PlaysoundAudio.isWrited = true;

						// This waits against the total from before the new chunk, so it returns
						// once earlier chunks have played or the track leaves the playing state;
						// only then is the new chunk added.
						while(VTPlayback.requestAction == VTPlayback.REQUEST_PLAY
								&& PlaysoundAudio.iTotalWrittenSize > (PlaysoundAudio.audioTrack.getPlaybackHeadPosition() * 2))
						{
							Thread.currentThread();
							Thread.sleep(PlaysoundConfig.getCpuSleepFactor());
							if(PlaysoundAudio.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
								break;
						}
						PlaysoundAudio.iTotalWrittenSize += iPcmSize;
					}

					// A written chunk of exactly 60000 bytes keeps the loop going; a written
					// shorter one is treated as the last.
					if(PlaysoundAudio.isWrited && iPcmSize < 60000) {
						Log.v("VTPlayThread",  "VTPlayThread.run() - iPcmSize < IVTDefine.BUFFER_SIZE_FOR_HZ, iPcmSize = " + iPcmSize);
						PlaysoundAudio.bForcedStop = false;
						break;
					}

					iLoopCount++;
				}
				Log.v("VTPlayThread", "VTPlayThread - End While");
				VTPlayback.flag = 2;
				
				if(PlaysoundAudio.bForcedStop) {
					Log.v("VTPlayThread", "[Forced Stop] - requestAction == REQUEST_STOP");
					if(PlaysoundAudio.audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
						PlaysoundAudio.audioTrack.flush();
						PlaysoundAudio.audioTrack.stop();
						PlaysoundAudio.audioTrack.release();
					}
					// On a forced stop the track reference is dropped without waiting for queued
					// audio to play out.
					PlaysoundAudio.audioTrack = null;
				}
				else{
					Log.v("VTPlayThread","Normal Stop");
	                PlaysoundAudio.isWrited = true;

					// Normal completion waits for the rest of the written bytes to play, still
					// honoring pause and stop; lastPause records a pause during this tail.
					while(PlaysoundAudio.audioTrack != null && VTPlayback.requestAction != VTPlayback.REQUEST_STOP && PlaysoundAudio.iTotalWrittenSize > (PlaysoundAudio.audioTrack.getPlaybackHeadPosition() * 2)) {
						Thread.currentThread();
						Thread.sleep(PlaysoundConfig.getCpuSleepFactor());
						if(VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE){
							PlaysoundAudio.lastPause = true;
						}
                		while(VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE){
                			if(PlaysoundAudio.pauseTTB != true) {
                				// While paused here isWrited reads true, and it is cleared again
                				// on resume.
                				PlaysoundAudio.isWrited = true;
                		    	PlaysoundAudio.pauseTTB = true;
                		    }                		    	
            				Thread.currentThread();
							Thread.sleep(PlaysoundConfig.getCpuSleepFactor());
            			}
                		if(PlaysoundAudio.pauseTTB != false){
                			PlaysoundAudio.isWrited = false;
                			PlaysoundAudio.pauseTTB = false;            			
                		}
					}
				}
				Log.v("VTPlayThread", "VTPlayThread - VTPlayBack.requestAction = VTPlayBack.REQUEST_STOP");
				// Cleanup order: mark stopped, notify VTPlay, clear TTS active, then drop the
				// track reference.
				VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
				VTPlay.VTPlayThreadStop();
				PlaysoundAudio.setTTSActive(false);
				PlaysoundAudio.audioTrack = null;
	
			} else {
				// No audio came back, so only the stop bookkeeping runs and no track is touched.
				VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
				VTPlay.VTPlayThreadStop();
				PlaysoundAudio.setTTSActive(false);
			}
		} catch (Exception e) {
			// Any exception, including an interrupt during a sleep, gets the same stop cleanup so
			// the shared state does not stay in play.
			Log.e("VTPlayThread", "in VtPlayThread run mothod" + e.toString());
			VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
			VTPlay.VTPlayThreadStop();
			PlaysoundAudio.setTTSActive(false);
			PlaysoundAudio.audioTrack = null;
		}
    	
    }
    
}
