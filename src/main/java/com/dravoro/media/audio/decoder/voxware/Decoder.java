/*
 * Plays data through the native voxdec at 8000 Hz mono on its own thread: init opens the Audio
 * device, run hands the buffer and this instance to voxdec, and audioback writes to the device
 * unless the state is stop. After each pass the device is closed, unless changesource has marked a
 * new source, in which case the buffer is decoded again.
 */
package com.dravoro.media.audio.decoder.voxware;

import android.os.SystemClock;

import com.dravoro.media.audio.play.Audio;
import com.dravoro.media.audio.play.CallBack;

public final class Decoder implements Runnable{
	/*****解码线程状态*****/
	/** 停止解码*/
	public static final int AUDIO_STOP		= 0;
	/** 正在解码*/
	public static final int AUDIO_RUNNING	= 1;
	/** 暂停解码*/
	public static final int AUDIO_PAUSE 	= 2;
	/** 数据源改变*/
	public static final int AUDIO_CHANGED	= 3;
	/** 输入数据缓冲区*/
	private byte[]	min;
	/** 音频输出*/
	private Audio	maudio;
	/** 解码数据大小*/
	private int		mleng;
	/** 解码线程状态*/
	private int     mbstats;
	/** 回调接口*/
	private CallBack mcb;

	public int init(byte[] buff, int bufsize, CallBack cb){
		min = buff;
		mleng = bufsize;
		mcb = cb;
		try {
			maudio = new Audio();
			maudio.open(8000,Audio.CHANNEL_MONO);/** 打开音频输出*/
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bufsize;
	}

	public void stop(){		
		mbstats = 0;
		// maudio is read into a local because run nulls it after closing the device.
		Audio audio = maudio;
		if(audio != null){
			audio.stop();
		}
	}

	public void pause(){
		if(maudio != null){
			mbstats = AUDIO_PAUSE;
			maudio.pause(true);			
		}
	}

	public void changesource(){
		mbstats = AUDIO_CHANGED;
	}			

	public int audioback(byte[] buff, int bufsize){
		if(mbstats == AUDIO_STOP){
			return 0;
		}
		maudio.write(buff, bufsize);			
		return 1;
	}			
			
	public void run() {		
		Thread.currentThread().setPriority(5);
		while(true)
		{
			if(maudio == null)
			{
				return;
			}
			mbstats = AUDIO_RUNNING;
			SystemClock.sleep(200);
			voxdec(min, mleng, this);			
			mcb.startCallback();
			// Any state but changed ends playback; calling setdatasource before changesource gives
			// the next pass its data.
			if(mbstats != AUDIO_CHANGED)
			{
				maudio.close();
				maudio = null;
				SystemClock.sleep(200);
				System.out.println("play over.");
				return;
			}
		}
	}
	protected native int voxdec(byte[] in, int leng, Decoder obj);
	public int setdatasource(byte[] buff, int bufsize){
		min = buff;
		mleng = bufsize;
		return 1;
	}
	public int getplaystatus(){
		return mbstats;
	}
	static {
		try{
			System.loadLibrary("besta_vox_jni");
		}catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
}
