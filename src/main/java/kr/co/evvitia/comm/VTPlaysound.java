package kr.co.evvitia.comm;

/**
 * Play-sound front end of the VT SDK.
 */
public class VTPlaysound {
	/** Receives the TTS play state of a read request. */
	public interface TtsStateListener {
	}
}
