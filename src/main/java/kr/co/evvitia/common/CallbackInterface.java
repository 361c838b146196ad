/*
 * Single-method callback carrying an event type, an index and an arbitrary object.
 */
package kr.co.evvitia.common;

public interface CallbackInterface
{
	public void invokeEvent(int eventType, int index, Object object);
}
