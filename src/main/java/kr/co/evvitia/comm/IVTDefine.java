package kr.co.evvitia.comm;

/**
 * Common definitions of the VT SDK.
 */
public interface IVTDefine {
	/** PCM size of one synthesized frame; a smaller chunk is the last one. */
	public static final int BUFFER_SIZE_FOR_HZ = 60000;
}
