/*
 * Request type constants, each a distinct single bit (1 and 2).
 */
package kr.co.evvitia.common;

public class VTRequestConfig {
	public final static int REQ_TYPE_PLAYSOUND = 0x00000001;
	public final static int REQ_TYPE_HIIGLIGHT = 0x00000002;
}
