/*
 * Drives a native MP3 decoder on its own thread and either plays the decoded output through an
 * Audio device or collects it into an in-memory buffer. init copies the input, finds a frame
 * header, and then either sizes the output buffer or opens the device. run then calls the native
 * decode with this instance and loops on the shared mbstats state, which pause, stop, changesource
 * and audiorelease change from other threads. The device is opened, written and closed under this
 * object's monitor, so a release cannot close it in the middle of a write.
 */
package com.dravoro.media.audio.decoder.mad;

import android.os.SystemClock;

import com.dravoro.media.audio.play.Audio;
import com.dravoro.media.audio.play.CallBack;

public class MadDec implements Runnable {
	/*****解码线程状态*****/
	/** 停止解码.*/
	public static final int AUDIO_STOP		= 0;
	/** 正在解码.*/
	public static final int AUDIO_RUNNING	= 1;
	/** 暂停解码.*/
	public static final int AUDIO_PAUSE 	= 2;
	/** 数据源改变.*/
	public static final int AUDIO_CHANGED	= 3;
	/** 资源已释放(线程终将结束).*/
	public static final int AUDIO_RELEASE	= 4;

	/*****停止解码方式*****/
	/** 解码完后不释放资源,只把解码状态改为0.*/
	public static final int AUDIO_STOP_NORLS	= 1;
	/** 解码完后释放资源.*/
	public static final int AUDIO_STOP_NORML	= 0;

	/** 输入数据缓冲区.*/
	private byte[]	min = null;
	/** 解码到缓冲区时的输出数据.*/
	public byte[]	mout = null;
	/** 音频输出.*/
	private Audio	maudio = null;
	/** 解码数据大小.*/
	private int		mleng = 0;
	/** 输出缓冲区写入位置.*/
	private int		moffset = 0;
	/** 解码线程状态.*/
	private int     mbstats = 0;
	/** 停止方式标识.*/
	private int		mstopmod = 0;
	/** true: 解码到缓冲区; false: 解码后直接播放.*/
	private boolean btype = false;
	/** 回调接口.*/
	private CallBack mcb = null;
	/** MP3帧头.*/
	private Header	mhd;

	public int moutsize = 0;
	/**
	 * Returns 0 when no frame header is found or the device fails to open, and bufsize otherwise;
	 * the caller's buffer is copied, so later changes to it do not reach the decoder.
	 */
	public int  init(byte[] buff, int bufsize, boolean type, CallBack cb){
		min  = new byte[bufsize];
		mleng= bufsize;
		mbstats = 0;
		mcb  = cb;
		mhd  = new Header();
		btype= type;
		moffset = 0;
		System.arraycopy(buff, 0, min, 0, bufsize);
		if(mhd.syncFrame(min, 0, bufsize) < 0)
			return 0;

		int BRC = mhd.getBitrate();
		int SR = mhd.getFrequency();
		int seconds = mleng*8/BRC;
		int ch = 2;
		int bpc = 2;
		if ( mhd.getChannels() == 2 ) {
			ch = 1;
		}
		if ( btype ) {
			// For example, 44100 Hz gives 44, and with bpc 2, ch 1 and seconds 3 the buffer is
			// 44*2*1*4 = 352 bytes; audioOut skips any chunk that would pass this size.
			moutsize = (SR/1000)*bpc*ch*(seconds+1);
			mout = new byte[moutsize];
		}
		if(!btype)
		{
			try {
				synchronized ( this ) {
					maudio = new Audio();
					maudio.open(SR, mhd.getChannels());			/** 打开音频输出.*/
				}
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
		return mleng;
	}

	public void pause(){
		if(maudio != null){
			// This toggles: any state other than running, including changed, resumes output and
			// sets running.
			if(mbstats == AUDIO_RUNNING)
			{
				maudio.pause(true);
				mbstats = AUDIO_PAUSE;
			}
			else
			{
				maudio.pause(false);
				mbstats = AUDIO_RUNNING;
			}
		}
	}

	public void stop(){
		if(maudio != null){			
			// Keep-resources mode only halts output and sets the state to stop, which run idles
			// on; otherwise the device is closed.
			if(getstopmode() == AUDIO_STOP_NORLS)
			{
				mbstats = 0;
				maudio.stop();	
			}
			else
				audiorelease();
		}
	}

	public void changesource(){
		mbstats = AUDIO_CHANGED;
	}

	public int getplaystatus(){
		return mbstats;
	}			

	public int audiorelease(){
		if(!btype)
		{
			synchronized ( this ) {
				if(maudio != null){
					mbstats = AUDIO_RELEASE;
					System.out.println("audioMadDac/audiorelease/close().");
					maudio.close();
					maudio = null;
					System.out.println("audioMadDac/audiorelease/close()......OK");
				}
			}
		}
		return 1;
	}

	public int audioIn(byte[] buff, int bufsize){
		if(mbstats != AUDIO_RUNNING)
			return 0;
		return 1;
	}
	public int audioOut(byte[] buff, int bufsize){		
		if(mbstats == AUDIO_STOP)
		{
			return 0;
		}
		else if(mbstats == AUDIO_RUNNING) 
		{
			if(btype){
				if(moffset+bufsize <= moutsize){
					System.arraycopy(buff, 0, mout, moffset, bufsize);
					moffset += bufsize;
				}
			}
			else
			{
				synchronized ( this ) {
					// The state is checked again under the lock because audiorelease sets the
					// release state and nulls maudio inside the same monitor.
					if(mbstats != AUDIO_RUNNING)
						return 0;

					if(maudio == null)
						return 0;

					System.out.println("audioMadDac/maudio.write()....");
					maudio.write(buff, bufsize);
					System.out.println("audioMadDac/maudio.write()...OK.");
				}
			}
			SystemClock.sleep(10);
		}
		else if(mbstats == AUDIO_PAUSE){
			// Polls every 200 ms until another thread changes the state, and returns 0 unless
			// playback was resumed.
			while(mbstats == AUDIO_PAUSE){
				SystemClock.sleep(200);
			}
			if(mbstats != AUDIO_RUNNING)
				return 0;
		}
		else if(mbstats == AUDIO_CHANGED)
		{
			return 0;
		}	
		
		return 1;		
	}
	public byte[] getOutputBuffer()
	{
		return mout;
	}
	public void run() {		
		
		Thread.currentThread().setPriority(7);
		mbstats = AUDIO_RUNNING;
		while(true)
		{
			if(mbstats == AUDIO_RELEASE)
			{

				break;
			}
			if(maudio == null && !btype){

				return;
			}
			if(mbstats == AUDIO_STOP){
				SystemClock.sleep(200);
				continue;
			}
			decode(min, mleng, this);			
			if(mcb != null)
				mcb.startCallback();
			// On a source change, pause() sees the changed state, resumes the device and sets
			// running; in buffer mode there is no device, so the state is set here, and the loop
			// then decodes the new data.
			if(mbstats == AUDIO_CHANGED){
				SystemClock.sleep(200);
				pause();
				if(btype && mbstats == AUDIO_CHANGED)
					mbstats = AUDIO_RUNNING;
				continue;
			}
			// With a device present, stop sets the state to stop and the loop idles at the check
			// above until the state changes.
			if(mstopmod == AUDIO_STOP_NORLS){
				stop();
				continue;
			}
			break;
		}
		
        if(mbstats != AUDIO_RELEASE)
		    stop();	
	}	

	protected native int decode(byte[] in, long len, MadDec play);
	/**
	 * Only a buffer with a frame header replaces the current one, and it is kept by reference
	 * rather than copied as in init.
	 */
	public int setdatasource(byte[] buff, int bufsize){
		if(mhd.syncFrame(buff, 0, bufsize) < 0)
			return 0;
		min = buff;
		mleng = bufsize;
		return 1;
	}
	public void setstopmode(int nmod){
		mstopmod = nmod;
	}
	public int getstopmode(){
		return mstopmod;
	}	
	static {
		try{
			System.loadLibrary("besta_mad");
		}catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
}
