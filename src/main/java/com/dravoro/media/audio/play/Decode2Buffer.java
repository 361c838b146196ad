/*
 * Copies the first bufsize bytes of input. start then hands them to a new MadDec and runs it on
 * its own thread only if init returns a positive value, and it returns 0 either way.
 */
package com.dravoro.media.audio.play;

import com.dravoro.media.audio.decoder.mad.MadDec;

public class Decode2Buffer {

	private byte[] min;

	private int minsize;

	private CallBack mcb;

	public MadDec mplayer;

	public Decode2Buffer(byte[] buff, int bufsize, CallBack cb)
	{
		min = new byte[bufsize];
		mcb = cb;
		minsize = bufsize;
		System.arraycopy(buff, 0, min, 0, bufsize);
	}
	public int start()
	{
		mplayer = new MadDec();
		if(mplayer.init(min, minsize, true, mcb) > 0){
			new Thread(mplayer).start();
		}
		return 0;
	}
}
