/*
 * Reacts to playback event IDs by driving one HighlightThread. A start event, when
 * HighlightConfig.HighlightOn is set, waits for a highlight message and then creates, initializes
 * and starts a new thread. Pause and resume are passed on to that thread, and bInPlaying makes
 * repeated pause or resume events do nothing. A stop event calls btnStop only when
 * HighlightAudio.bForcedStop is set.
 */
package kr.co.evvitia.highlight;

import android.util.Log;

import kr.co.evvitia.common.CallbackInterface;
import kr.co.evvitia.common.VTPlayback;

public class HighlightCallback implements CallbackInterface {

    HighlightThread hThread;
    /**
     * True only between a start or resume and the next pause, so each pause or resume reaches the
     * thread at most once in a row.
     */
    boolean bInPlaying = false;

    @Override
    public void invokeEvent(int iEventID, int iStatus, Object obj) {
        switch (iEventID) {
            case 1: // playback start
                try {
                    if (HighlightConfig.HighlightOn) {

                        try {
                            // Polls every getCpuSleepFactor() ms (10 by default) and ends when a
                            // message arrives or a stop is requested; in both cases the thread
                            // below is still created.
                            while (HighlightConfig.highlightMessage == null && VTPlayback.requestAction != VTPlayback.REQUEST_STOP) {
                                Thread.currentThread();
                                Thread.sleep(HighlightConfig.getCpuSleepFactor());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Each start event builds a fresh thread and replaces the earlier
                        // reference.
                        hThread = new HighlightThread(obj);
                        hThread.threadInit();
                        hThread.start();
                        bInPlaying = true;
                    }
                } catch (Exception e) {
                    Log.v("highlight", "CallBack_Message_Play: " + e.toString());
                }
                break;

            case 2: // playback pause
                if (bInPlaying) {
                    hThread.threadPause();
                    bInPlaying = false;
                }
                break;

            case 3: // playback stop
                if (hThread != null && HighlightAudio.bForcedStop)
                    hThread.btnStop();
                break;
            case 4: // playback resume
                // The null check covers a resume that arrives before any start event has created a
                // thread.
                if (!bInPlaying && hThread != null) {
                    hThread.threadResume();
                    bInPlaying = true;
                }
                break;
        }
    }
}
