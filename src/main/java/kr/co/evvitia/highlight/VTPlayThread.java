/*
 * Runs one text-to-speech playback on its own thread. It fetches 16 kHz mono 16-bit PCM for
 * VTPlayback's speaker and text from VTRequest, plays it through the shared
 * HighlightAudio.audioTrack, and keeps HighlightConfig's word info updated for highlighting. A
 * first buffer under 60000 bytes is played with one static write. A larger first buffer switches
 * to stream mode, where further chunks are requested with VTPlayback.flag set to 1 and appended as
 * the play head nears the end of queued audio. Play, pause and stop are followed by polling
 * VTPlayback.requestAction and HighlightAudio flags, sleeping for HighlightConfig's CPU sleep
 * factor between checks; every exit sets requestAction to stop, calls VTPlay.VTPlayThreadStop and
 * marks TTS inactive.
 */
package kr.co.evvitia.highlight;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import kr.co.evvitia.VTRequest;
import kr.co.evvitia.common.VTGlobalConfig;
import kr.co.evvitia.common.VTPlayback;

public class VTPlayThread extends Thread {

	/**
	 * Counts chunks in stream mode; it starts at 1 and rises after the first stream write and
	 * after each chunk-loop pass that does not break.
	 */
	int iLoopCount = 1;
	/**
	 * Holds the most recent PCM chunk returned by VTRequest; each chunk-loop pass may replace it.
	 */
	public byte[] pcmBytes = null;
	/**
	 * Refers only to the first chunk; later chunk fetches do not update it.
	 */
	public byte[] tmpPcmBytes = null;
	/**
	 * When true while the track is playing, ends the near-end wait before the next write early;
	 * this class only clears it.
	 */
	boolean pauseCntFlag = false;
	public int pauseHeadPosition = 0;
	private Handler mainHandler = null;
	
	public VTPlayThread(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}
	
	@Override
	public void run() {
		// Word info is reset before synthesis so highlighting from a previous utterance does not
		// carry over.
		HighlightConfig.resetWordInfoTable();

		try {
			// Both are reset so a previous run's forced stop or byte count cannot end this run's
			// wait loops at once.
			HighlightAudio.bForcedStop = false;
			HighlightAudio.iTotalWrittenSize = 0;

			// The first call uses the caller's VTPlayback.flag; later chunk calls use flag 1, and
			// the end of the run sets 2.
			pcmBytes = VTRequest.textToBufferHighlight(
					VTPlayback.speakerID, VTPlayback.text, VTPlayback.flag);

			Log.d("VTPlayThread", "===================>>  TextToBufferRTN  = "
					+ VTRequest
							.TextToBufferHighlightRTN(VTPlayback.speakerID));
			
			tmpPcmBytes = pcmBytes;
			
			// A null result counts as zero bytes, which takes the final else branch and stops
			// without playing.
			int iPcmSize = (pcmBytes == null) ? 0 : pcmBytes.length;

			if (iPcmSize > 0) {
				
				HighlightConfig.HighlightOn = true;
				HighlightAudio.setTTSActive(true);
				
				if (HighlightConfig.HighlightOn) {
					// Waits until other code publishes highlightMessage; every later
					// UpdateWordInfo call dereferences it, so playback does not start before it
					// exists.
					while (HighlightConfig.highlightMessage == null) {
						Thread.currentThread();
						Thread.sleep(HighlightConfig.getCpuSleepFactor());
					}
					
					HighlightConfig.UpdateWordInfo(HighlightConfig.highlightMessage.trim());
				}
				
				// At 2 bytes per 16-bit mono frame, 60000 bytes is 30000 frames, just under 2
				// seconds at 16000 Hz.
				if (iPcmSize < 60000) {

					// AudioTrack' mode : MODE_STATIC
					HighlightAudio.iAudioTrackMode = 0;

					Log.d("VTPlayThread", "AudioTrack' mode : [AudioTrack.MODE_STATIC]");

					// A static track's buffer is sized to exactly iPcmSize, so any previous track
					// is released and a new one is built for each run.
					if (HighlightAudio.audioTrack == null) {

						HighlightAudio.audioTrack = new AudioTrack(
								AudioManager.STREAM_MUSIC,
								16000,
								AudioFormat.CHANNEL_CONFIGURATION_MONO,
								AudioFormat.ENCODING_PCM_16BIT,
								iPcmSize,
								AudioTrack.MODE_STATIC);

						AudioTrack.getMinBufferSize(
								16000,
								AudioFormat.CHANNEL_CONFIGURATION_MONO,
								AudioFormat.ENCODING_PCM_16BIT);

					} else {

						if (HighlightAudio.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {

							HighlightAudio.audioTrack.flush();
							HighlightAudio.audioTrack.stop();
							HighlightAudio.audioTrack.release();

							HighlightAudio.audioTrack = new AudioTrack(
									AudioManager.STREAM_MUSIC,
									16000,
									AudioFormat.CHANNEL_CONFIGURATION_MONO,
									AudioFormat.ENCODING_PCM_16BIT,
									iPcmSize,
									AudioTrack.MODE_STATIC);

						} else {

							HighlightAudio.audioTrack = null;

							HighlightAudio.audioTrack = new AudioTrack(
									AudioManager.STREAM_MUSIC,
									16000,
									AudioFormat.CHANNEL_CONFIGURATION_MONO,
									AudioFormat.ENCODING_PCM_16BIT,
									iPcmSize,
									AudioTrack.MODE_STATIC);

							AudioTrack.getMinBufferSize(
									16000,
									AudioFormat.CHANNEL_CONFIGURATION_MONO,
									AudioFormat.ENCODING_PCM_16BIT);
						}

					}

					// A static track receives the whole buffer in one write before play(), so
					// iTotalWrittenSize is the full byte count.
					int iWriteSize = HighlightAudio.audioTrack.write(pcmBytes, 0, iPcmSize);

					HighlightAudio.isWrited = true;
					HighlightAudio.iTotalWrittenSize = iPcmSize;

					HighlightAudio.audioTrack.play();

					Log.d("VTPlayThread", "AudioTrack' state : ["
									+ HighlightAudio.audioTrack.getState() + "]");

					Log.v("VTPlayThread", "audioTrack's play size : ["
									+ iWriteSize + "]");

					while (VTPlayback.requestAction != VTPlayback.REQUEST_STOP) {

						// getPlaybackHeadPosition counts frames, and doubling it gives bytes
						// played. Example: 48000 bytes written end this loop once the head reaches
						// 24000 frames, which is 1.5 s of audio.
						if (HighlightAudio.iTotalWrittenSize > (HighlightAudio.audioTrack
								.getPlaybackHeadPosition() * 2)) {

							Thread.currentThread();
							Thread.sleep(HighlightConfig.getCpuSleepFactor());
																													
							if (HighlightAudio.bForcedStop) {
								break;
							}

							if (VTPlayback.requestAction == VTPlayback.REQUEST_STOP) {
								break;
							}

							// While paused this thread only spins; pauseTTB is raised once so
							// other code can see the pause, and it is cleared after resume.
							while (VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE) {

								if (!HighlightAudio.pauseTTB) {
									HighlightAudio.pauseTTB = true;
								}

								Thread.currentThread();
								Thread.sleep(HighlightConfig.getCpuSleepFactor());
							}

							if (HighlightAudio.pauseTTB) {
								HighlightAudio.pauseTTB = false;
							}

						} else {
							break;
						}

					}

				} else {

					// AudioTrack' mode : MODE_STREAM
					HighlightAudio.iAudioTrackMode = 1;

					Log.d("VTPlayThread", "AudioTrack' mode : [AudioTrack.MODE_STREAM]");

					int iMinBufferSize = AudioTrack
							.getMinBufferSize(
									16000,
									AudioFormat.CHANNEL_CONFIGURATION_MONO,
									AudioFormat.ENCODING_PCM_16BIT);

					// A floor of 30000 bytes is published to VTGlobalConfig; for text under 30
					// characters the local value falls back to the platform minimum, and here it
					// is only logged.
					int iAudioTrackBufferSize = (iMinBufferSize < 30000) ? 30000
							: iMinBufferSize;

					VTGlobalConfig.audioTrackMinBufferSize = iAudioTrackBufferSize;
					
					if (((VTPlayback.text == null) ? 0 : VTPlayback.text.length()) < 30) {
						iAudioTrackBufferSize = iMinBufferSize;
					}

					if (HighlightAudio.audioTrack == null) {

						HighlightAudio.audioTrack = new AudioTrack(
								AudioManager.STREAM_MUSIC,
								16000,
								AudioFormat.CHANNEL_CONFIGURATION_MONO,
								AudioFormat.ENCODING_PCM_16BIT,
								iPcmSize,
								AudioTrack.MODE_STREAM);

					} 
					else {

						if (HighlightAudio.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {

							HighlightAudio.audioTrack.flush();
							HighlightAudio.audioTrack.stop();
							HighlightAudio.audioTrack.release();

							HighlightAudio.audioTrack = new AudioTrack(
									AudioManager.STREAM_MUSIC,
									16000,
									AudioFormat.CHANNEL_CONFIGURATION_MONO,
									AudioFormat.ENCODING_PCM_16BIT,
									iPcmSize,
									AudioTrack.MODE_STREAM);

						} 
						else {

							HighlightAudio.audioTrack = null;

							HighlightAudio.audioTrack = new AudioTrack(
									AudioManager.STREAM_MUSIC,
									16000,
									AudioFormat.CHANNEL_CONFIGURATION_MONO,
									AudioFormat.ENCODING_PCM_16BIT,
									iPcmSize,
									AudioTrack.MODE_STREAM);

						}

					}

					Log.d("VTPlayThread", "AudioTrack's MinBufferSize : ["
									+ iMinBufferSize + "]");

					Log.d("VTPlayThread", "AudioTrack's BufferSize : ["
									+ iAudioTrackBufferSize + "]");

					int iWriteSize = HighlightAudio.audioTrack
							.write(pcmBytes, 0, iPcmSize);

					HighlightAudio.isWrited = true;
					HighlightAudio.iTotalWrittenSize = iPcmSize;
					Log.v("VTPlayThread", "audioTrack's play size : ["
							+ iWriteSize + "]");
					HighlightAudio.audioTrack.play();

					++iLoopCount;
				}

				// holdFlag is true only on the first pass of the chunk loop; tempFlag becomes 1
				// when a pause arrives while the last fetched chunk is still unwritten.
				boolean holdFlag = true;
				int tempFlag = 0;

				while (true) {

					HighlightAudio.pauseTTB = false;
					HighlightAudio.pauseWrite = false;

					VTPlayback.flag = 1;

					// Static mode has no further chunks, so the loop exits at once and the tail
					// wait below plays out the audio.
					if (HighlightAudio.iAudioTrackMode == 0) {

						// AudioTrack' mode : MODE_STATIC
						break;

					} 
					else {
						
						if (VTPlayback.requestAction == VTPlayback.REQUEST_STOP) {
							break;
						}

						while (VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE) {
							Thread.currentThread();
							Thread.sleep(HighlightConfig.getCpuSleepFactor());

							if (!HighlightAudio.isPaused) {

								tempFlag = HighlightAudio.isWrited ? 0 : 1;
								HighlightAudio.pauseTTB = true;
								HighlightAudio.pauseWrite = false;
								HighlightAudio.isPaused = true;

							}

						}

						if (HighlightAudio.isPaused) {
							HighlightAudio.isPaused = false;
						}

						// After a pause interrupts an unwritten chunk, the chunk already in
						// pcmBytes is kept rather than fetching a new one, so no text is skipped.
						if (holdFlag == false && tempFlag == 1) {
							tempFlag = 0;
						} 
						else {
							pcmBytes = VTRequest.textToBufferHighlight(
									VTPlayback.speakerID, VTPlayback.text,
									VTPlayback.flag);
						}

					}

					iPcmSize = (pcmBytes == null) ? 0 : pcmBytes.length;
					HighlightAudio.isWrited = false;

					if (HighlightConfig.HighlightOn) {
						HighlightConfig.UpdateWordInfo(HighlightConfig.highlightMessage.trim());
					}

					// An empty chunk ends the stream, and so does one above 60000 bytes; a chunk
					// of exactly 60000 continues.
					if ((iPcmSize <= 0)
							|| (iPcmSize > 60000)) {

						HighlightAudio.bForcedStop = false;
						break;

					}

					while (VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE) {
						Thread.currentThread();
						Thread.sleep(HighlightConfig.getCpuSleepFactor());

						if (!HighlightAudio.isPaused) {
							HighlightAudio.pauseWrite = true;
							HighlightAudio.pauseTTB = false;
							HighlightAudio.isPaused = true;
							tempFlag = 0;
						}

					}

					if (HighlightAudio.isPaused) {
						HighlightAudio.isPaused = false;
					}

					while (VTPlayback.requestAction == VTPlayback.REQUEST_PLAY) {

						// Waits until fewer than 3000 bytes (1500 frames, about 94 ms at 16 kHz)
						// of queued audio remain, so the next chunk is appended just before the
						// track runs dry.
						if ((HighlightAudio.iTotalWrittenSize - 3000) > ((HighlightAudio.audioTrack
								.getPlaybackHeadPosition()) * 2)) {

							Thread.currentThread();
							Thread.sleep(HighlightConfig.getCpuSleepFactor());

							if (HighlightAudio.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
								if (pauseCntFlag == true) {
									pauseCntFlag = false;
									break;
								}
							}

						} else {
							break;
						}

					}

					if (VTPlayback.requestAction == VTPlayback.REQUEST_PLAY) {

						if (HighlightConfig.HighlightOn) {
							HighlightConfig.UpdateWordInfo(HighlightConfig.highlightMessage.trim());
						}

						iPcmSize = (pcmBytes == null) ? 0 : pcmBytes.length;
						HighlightAudio.audioTrack.write(pcmBytes,
								0, iPcmSize);

						HighlightAudio.isWrited = true;

						// iTotalWrittenSize has not yet grown here, so this waits until the head
						// passes the end of the earlier chunks, that is, until the new chunk
						// starts playing, or until the track leaves the playing state.
						while (VTPlayback.requestAction == VTPlayback.REQUEST_PLAY) {

							if (HighlightAudio.iTotalWrittenSize > ((HighlightAudio.audioTrack
									.getPlaybackHeadPosition()) * 2)) {

								Thread.currentThread();
								Thread.sleep(HighlightConfig.getCpuSleepFactor());

								if (HighlightAudio.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
									break;
								}

							} 
							else {
								break;
							}

						}

						// The total grows only when a chunk is actually written, keeping it in
						// step with the byte count derived from the play head.
						HighlightAudio.iTotalWrittenSize += iPcmSize;

					}

					// A written chunk shorter than 60000 bytes is taken as the last one, so the
					// loop ends without another fetch.
					if ((HighlightAudio.isWrited)
							&& (iPcmSize < 60000)) {

						Log.v("VTPlayThread",
								"VTPlayThread.run() - iPcmSize < IVTDefine.BUFFER_SIZE_FOR_HZ, iPcmSize = "
										+ iPcmSize);

						HighlightAudio.bForcedStop = false;
						break;
					}

					++iLoopCount;
					holdFlag = false;
				}

				Log.v("VTPlayThread", "VTPlayThread - End While");

				// Flag 2 marks the end of the chunk sequence for whatever reads VTPlayback.flag
				// next.
				VTPlayback.flag = 2;

				// A forced stop drops the queued audio at once, while a normal stop lets the
				// remaining audio play out.
				if (HighlightAudio.bForcedStop) {

					Log.v("VTPlayThread", "[Forced Stop] - requestAction == REQUEST_STOP");

					if (HighlightAudio.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
						HighlightAudio.audioTrack.flush();
						HighlightAudio.audioTrack.stop();
						HighlightAudio.audioTrack.release();
					}

					HighlightAudio.audioTrack = null;

				} 
				else {
					Log.v("VTPlayThread", "Normal Stop");
					HighlightAudio.isWrited = true;

					// Polls until the head reaches iTotalWrittenSize or a stop is requested;
					// lastPause records a pause during the tail, and isWrited and pauseTTB expose
					// that pause to other code.
					while (HighlightAudio.audioTrack != null) {

						if (VTPlayback.requestAction != VTPlayback.REQUEST_STOP) {

							if (HighlightAudio.iTotalWrittenSize > (HighlightAudio.audioTrack
									.getPlaybackHeadPosition() * 2)) {

								Thread.currentThread();
								Thread.sleep(HighlightConfig.getCpuSleepFactor());

							} 
							else {
								break;
							}

						} 
						else {
							break;
						}

						if (VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE) {
							HighlightAudio.lastPause = true;

						}

						while (VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE) {

							if (!HighlightAudio.pauseTTB) {

								HighlightAudio.isWrited = true;
								HighlightAudio.pauseTTB = true;

							}

							Thread.currentThread();
							Thread.sleep(HighlightConfig.getCpuSleepFactor());
						}

						if (HighlightAudio.pauseTTB) {
							HighlightAudio.isWrited = false;
							HighlightAudio.pauseTTB = false;
						}

					}

				}

				Log.v("VTPlayThread", "VTPlayThread - VTPlayBack.requestAction = VTPlayBack.REQUEST_STOP");

				// Stop is written back so the shared state reads stopped even after a normal
				// finish.
				VTPlayback.requestAction = VTPlayback.REQUEST_STOP;

				VTPlay.VTPlayThreadStop();

				HighlightAudio.setTTSActive(false);
				HighlightAudio.audioTrack = null;
				
			} 
			else {
				// No audio was produced, so highlighting is turned off and the run ends as a stop.
				HighlightConfig.HighlightOn = false;
				VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
				VTPlay.VTPlayThreadStop();
				HighlightAudio.setTTSActive(false);
			}

		}

		catch (Exception e) {
			// Any exception, including an interrupted sleep, ends playback with the same stop
			// steps and clears the shared track reference.
			Log.e("VTPlayThread", "in VtPlayThread run mothod" + e.toString());
			VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
			VTPlay.VTPlayThreadStop();
			HighlightAudio.setTTSActive(false);
			HighlightAudio.audioTrack = null;
		}

	}

}
