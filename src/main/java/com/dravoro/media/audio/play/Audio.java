/*
 * Streams 16-bit PCM through one Android AudioTrack in stream mode. Call open first to create and
 * start the track; write then feeds raw bytes, pause and stop control it, and close stops,
 * releases and clears it so open can run again. Write, pause, stop and close do nothing while no
 * track is open.
 */
package com.dravoro.media.audio.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

public final class Audio {

	private AudioTrack audioTrack = null;
	public final static int CHANNEL_MONO = 2;
	public final static int CHANNEL_STEREO = 3;
	public Audio(){

	}
	/**
	 * The frequency becomes the sample rate, and the channel is passed unchanged as the channel
	 * configuration. The buffer is the platform minimum for those settings.
	 */
	public void open(int frequency, int channel) throws Exception{
		if(audioTrack != null){
			System.out.println("Audio output has been opened, can't open again.");
			return;
		}

		int bufferSize;
		int sampleRate, streamType, channelConfig;
		int audioEncoding, mode;

		streamType = AudioManager.STREAM_MUSIC;
		sampleRate = frequency;
		System.out.println("sample rate = " + sampleRate);
		channelConfig = channel;
		audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		mode = AudioTrack.MODE_STREAM;

		bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioEncoding);
		System.out.println("bufferSize = " + bufferSize);

		audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, audioEncoding, bufferSize, mode);
			
		SystemClock.sleep(200);
		if(audioTrack != null){			
			audioTrack.play();
		}				
		else
			System.out.println("Audiotrack new failed!");
	}
	public void write(byte[] buf, int length){
		if(audioTrack != null)
			audioTrack.write(buf, 0, length);
	}
	public void pause (boolean p){
		if(audioTrack != null)
		{
			if(p)
				audioTrack.pause();
			else
				audioTrack.play();
		}
	}
	/**
	 * Unlike the other methods, this one needs open to have run first.
	 */
	public int setPlaybackRate(int sampleRateInHz)
	{
		return audioTrack.setPlaybackRate(sampleRateInHz);
	}
	public void stop()
	{
		if(audioTrack != null){
			audioTrack.stop();
		}
	}
	public void close (){
		if(audioTrack != null){
			audioTrack.stop();
			audioTrack.release();			
			audioTrack = null;			
		}
	}
}
