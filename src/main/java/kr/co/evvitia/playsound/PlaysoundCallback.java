package kr.co.evvitia.playsound;

import kr.co.evvitia.common.CallbackInterface;

/**
 * Custom Callback Interface
 * 
 */
public class PlaysoundCallback implements CallbackInterface
{
	// Receive Callback Event
	public void invokeEvent(int event, int startPos, Object length)
	{
		return;
	}
}
