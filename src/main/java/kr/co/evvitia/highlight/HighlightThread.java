/*
 * Runs a background loop that steps through the HighlightConfig word table in step with AudioTrack
 * playback and posts each word's start and end offsets to a Handler as message 5. For each word it
 * sends the message and adds the word's size to a running total. It then polls the track's
 * playback head until the head reaches that total before it moves on. The loop ends on
 * REQUEST_STOP, on btnStop, or once wordIndex passes the filled word count, and then resets the
 * shared highlight state. threadPause and threadResume only toggle isPlay, which the loop checks
 * at the top of each pass.
 */
package kr.co.evvitia.highlight;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import kr.co.evvitia.common.VTPlayback;

public class HighlightThread extends Thread {
	int wordIndex = 0, startPos = 0, endPos = 0, validIndex = 0;
	boolean isPlay = true;
	boolean whileFlag = true;
	private Handler mHandler;
	int getHeadPosition = 0;

	/**
	 * Throws ClassCastException unless the argument is an android.os.Handler, and also resets the
	 * shared curHighlightWordIdx.
	 */
	public HighlightThread(final Object mhandler) {
		this.mHandler = (Handler) mhandler;
		wordIndex = startPos = validIndex = endPos = 0;
		isPlay = true;
		HighlightConfig.curHighlightWordIdx = 0;
		whileFlag = true;
	}

	public void run() {
		WordInfo curWord = null;
		// accumulated size of the highlighted words, compared with the audio track head position
		long curSize = 0;
		int lastStart = 0;

		while (whileFlag && VTPlayback.requestAction != VTPlayback.REQUEST_STOP) {
			if (isPlay) {
				try {
					while (!HighlightAudio.getTTSActive()) {
						Thread.currentThread().sleep(HighlightConfig.getCpuSleepFactor());
					}
					if (!HighlightConfig.getHighlightThreadRun())
						HighlightConfig.setHighlightThreadRun(true);
					while (HighlightConfig.MaxWordInfo == 0 && VTPlayback.requestAction != VTPlayback.REQUEST_STOP) {
						Thread.currentThread().sleep(HighlightConfig.getCpuSleepFactor());
					}

					if (HighlightConfig.getNoFilledWordInfo() > 0) {
						while (HighlightConfig.MaxWordInfo == 0) {
							Thread.currentThread().sleep(HighlightConfig.getCpuSleepFactor());
						}
						// Wraps an out-of-range index back to 0: with MaxWordInfo at 100, index
						// 100 restarts at word 0.
						if (wordIndex < 0 || wordIndex >= HighlightConfig.MaxWordInfo)
							wordIndex = 0;

						if (VTPlayback.requestAction != VTPlayback.REQUEST_STOP) {
							curWord = HighlightConfig.getWordInfo(wordIndex);
						}
					}
					// wordInfo가 찍혀저 있지 않으면 Hilight_On이 되어도
					// Highlight 안됨.
					while (!HighlightConfig.isWordInfoFlag() && !HighlightAudio.isWrited) {
						Thread.currentThread().sleep(HighlightConfig.getCpuSleepFactor());
					}

					if (wordIndex > HighlightConfig.getNoFilledWordInfo() - 1) {
						Log.v("highlight", "Hilight Stop---> getNoFilledWordInfo  ");
						break;
					}

					if (!whileFlag)
						break;

				} catch (Exception e) {
					Log.e("highlight", "error : " + e.toString());
				}

				try {
					// If no word has been fetched yet, curWord is null, and the exception is
					// caught and logged, so nothing is sent for that pass. A word whose start lies
					// before the last start sent is skipped and adds nothing to curSize, but
					// wordIndex still advances.
					if (curWord.getWordSize() > 0) {
						if (lastStart <= curWord.getWordStart()) {
							HighlightConfig.curHighlightWordIdx = wordIndex;

							Message msg = mHandler.obtainMessage(5, curWord.getWordStart(),
									curWord.getWordEnd(), mHandler);
							msg.sendToTarget();

							curSize += curWord.getWordSize();
							lastStart = curWord.getWordStart();

							HighlightConfig.totalWordInfoLength = (int) curSize;
						}
					}
				} catch (Exception e) {
					Log.e("highlight", "getWordSize error : " + e.toString());
				}

				// ////////////audiotrack 의 head position movement.
				try {
					while (HighlightAudio.audioTrack == null && !HighlightAudio.isWrited) {
						Thread.currentThread().sleep(HighlightConfig.getCpuSleepFactor());
					}

					while (true) {
						Thread.currentThread().sleep(HighlightConfig.getCpuSleepFactor());
						if (VTPlayback.requestAction == VTPlayback.REQUEST_STOP)
							break;
						getHeadPosition = HighlightAudio.audioTrack.getPlaybackHeadPosition();
						// curSize must be in the head-position unit (frames): word sizes of 800
						// and then 1200 make the thread wait for head position 800, then 2000.
						if (getHeadPosition >= curSize) {
							break;
						}

					}

				} catch (Exception e) {
					Log.e("highlight", e.toString());
				}

				wordIndex++;
			}
		}

		Log.v("highlight", "Hilight Stop");
		whileFlag = false;
		isPlay = false;
		wordIndex = 0;
		HighlightConfig.curHighlightWordIdx = 0;
		HighlightConfig.setHighlightThreadRun(false);
		
		HighlightConfig.resetWordInfoTable();
	}

	public void threadPause() {
		isPlay = false;
	}

	public void threadResume() {
		isPlay = true;
	}

	public void btnStop() {
		isPlay = false;
		whileFlag = false;
	}

	public void threadInit() {
		wordIndex = 0;
		isPlay = true;
		whileFlag = true;
	}
}
