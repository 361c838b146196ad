/*
 * Waits DelayFactor milliseconds on its own thread, then posts an empty message whose what is
 * sendMessageType to the Handler given at construction; set both before start.
 */
package kr.co.evvitia.common;

import android.os.Handler;
import android.util.Log;

public class VTButtonThread extends Thread {
	int DelayFactor = 0;
	
	public int getDelayFactor() {
		return DelayFactor;
	}

	public void setDelayFactor(int delayFactor) {
		DelayFactor = delayFactor;
	}

	public int getSendMessageType() {
		return sendMessageType;
	}
	
	public void setSendMessageType(int sendMessageType) {
		this.sendMessageType = sendMessageType;
	}
	
	int sendMessageType;
	private Handler mHandler;
	
	public VTButtonThread(Object handler) {
		mHandler = (Handler) handler;
	}
	public void run() {
		// A DelayFactor of 0 skips both the wait and the message.
		if (DelayFactor != 0) {
			long t1, t2;
			t1 = t2 = System.currentTimeMillis();
			while (t2 - t1 < DelayFactor) {
				try {
					// Sleeps in 10 ms steps; an interrupt is only logged, so the wait cannot be
					// cut short.
					this.currentThread().sleep(10);
					t2 = System.currentTimeMillis();
				} catch (Exception e) {
					Log.e("VTButtonThread", e.toString());
				}
			}
			mHandler.obtainMessage(sendMessageType).sendToTarget();
		}
	}
}
