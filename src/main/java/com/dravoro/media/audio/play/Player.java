/*
 * Wraps one buffer of audio and routes playback control by the type code fixed at construction.
 * MP3 data goes to an MP3 decoder, VOX data to a VOX decoder, and raw 16-bit mono 16 kHz PCM is
 * written straight to an Audio output. The constructor creates the matching decoder. start() runs
 * the chosen path on a new thread. stop, pause, status, source change and new data are passed to
 * whichever decoder exists, and the callback either goes to a decoder or is invoked after PCM
 * output ends.
 */
package com.dravoro.media.audio.play;

import com.dravoro.media.audio.decoder.mad.MadDec;
import com.dravoro.media.audio.decoder.voxware.Decoder;

public class Player {
	/** 解码后资源释放.*/
	public static final int AUDIO_STOP_NORML = 0;
	/** 解码后资源不释放.*/
	public static final int AUDIO_STOP_NORLS = 1;
	/** 解码线程已停止.*/
	public static final int AUDIO_STOP = 0;
	/** 解码线程正在运行中.*/
	public static final int AUDIO_RUNNING = 1;
	/** 解码线程暂停.*/
	public static final int AUDIO_PAUSE = 2;
	/** 数据源改变.*/
	public static final int AUDIO_CHANGED = 3;
	/** 音频类型--MP3.*/
	public static final int AUDIO_MP3 = 1;
	/** 音频类型--VOX.*/
	public static final int AUDIO_VOX = 2;
	/** 音频类型--PCM(16位单声道, 16kHz).*/
	public static final int AUDIO_PCM = 3;
	/** 解码资源已释放.*/
	public static final int AUDIO_RELEASE = 4;
	/** mp3解码接口.*/
	private MadDec mplayer;
	/** vox解码接口.*/
	private Decoder mvoxplayer;
	/** 音频数据.*/
	private byte[] mbuf;
	/** 音频数据长度.*/
	private int mlen;
	/** 音频类型.*/
	private int mtype;
	/** 解码回调接口.*/
	private CallBack mycb;

	/**
	 * 音频解码类.
	 *
	 * @param buff
	 *            ----音频桢数据
	 * @param bufsize
	 *            ----音频桢大小
	 * @param type
	 *            ----音频类型
	 * @param cb
	 *            ----回调接口
	 */
	public Player(byte[] buff, int bufsize, int type, CallBack cb) {
		mlen = bufsize;
		mtype = type;
		mycb = cb;
		mbuf = buff;
		// Only MP3 and VOX get a decoder object; for PCM or any other code both decoder fields
		// stay null.
		if (type == Player.AUDIO_MP3) {
			mplayer = new MadDec();
		} else if (type == Player.AUDIO_VOX) {
			mvoxplayer = new Decoder();
			// The VOX decoder gets buffer, length and callback here, while the MP3 decoder
			// receives them only in start().
			mvoxplayer.init(mbuf, mlen, mycb);
		}
	}

	/**
	 * 音频解码线程停止函数.
	 *
	 * @return 1----停止成功 0----停止失败
	 */
	public int stop() {
		if (mtype == Player.AUDIO_MP3) {
			if (mplayer != null) {
				mplayer.stop();
				return 1;
			}
			// VOX without a decoder falls through to the final return, so both types report 0 when
			// no decoder exists.
			return 0;
		}
		if (mtype == Player.AUDIO_VOX) {
			if (mvoxplayer != null) {
				mvoxplayer.stop();
				return 1;
			}
		}
		return 0;
	}

	/**
	 * 音频解码线程暂停函数.
	 *
	 * @return 1----暂停成功 0----暂停失败
	 */
	public int pause() {
		if (mtype == Player.AUDIO_MP3) {
			if (mplayer != null) {
				mplayer.pause();
				return 1;
			}
			return 0;
		}
		if (mtype == Player.AUDIO_VOX) {
			if (mvoxplayer != null) {
				mvoxplayer.pause();
				return 1;
			}
		}
		return 0;
	}

	/**
	 * 音频解码线程启动函数.
	 *
	 * @return 0
	 */
	public int start() {
		if (mtype == Player.AUDIO_MP3) {
			// The MP3 thread starts only when init returns a positive value, yet the method
			// returns 0 either way.
			if (mplayer.init(mbuf, mlen, false, mycb) > 0) {
				new Thread(mplayer).start();
			}
			return 0;
		} else if (mtype == Player.AUDIO_VOX) {
			new Thread(mvoxplayer).start();
		} else if (mtype == Player.AUDIO_PCM) {
			// PCM has no decoder; a one-shot thread opens output at 16000 Hz mono and writes the
			// whole buffer at once.
			new Thread(new Runnable() {
				public void run() {
					Audio audio = new Audio();
					try {
						audio.open(16000, Audio.CHANNEL_MONO);
						audio.write(mbuf, mlen);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Close and callback sit after the try, so they run even when open or write
					// throws.
					audio.close();
					mycb.startCallback();
				}
			}).start();
		} else {
			return 0;
		}
		return 0;
	}

	/**
	 * 音频解码资源释放.
	 */
	public void release() {
		if (mtype == Player.AUDIO_MP3) {
			mplayer.audiorelease();
		} else if (mvoxplayer != null) {
			mvoxplayer.stop();
		}
	}

	/**
	 * 获取播放状态.
	 *
	 * @return 播放状态
	 */
	public int getplaystatus() {
		if (mtype == Player.AUDIO_MP3) {
			return mplayer.getplaystatus();
		} else if (mvoxplayer != null) {
			return mvoxplayer.getplaystatus();
		}
		// PCM reports AUDIO_STOP even while its writer thread is still playing.
		return Player.AUDIO_STOP;
	}

	/**
	 * 设置停止解码方式.
	 *
	 * @param nMod
	 *            ----停止解码方式
	 */
	public void setstopmode(int nMod) {
		if (mtype == Player.AUDIO_MP3) {
			mplayer.setstopmode(nMod);
		}
	}

	/**
	 * 获取停止播放方式.
	 *
	 * @return 停止播放方式
	 */
	public int getstopmode() {
		return mplayer.getstopmode();
	}

	/**
	 * 切换解码资源状态.
	 */
	public void changesource() {
		if (mtype == Player.AUDIO_MP3) {
			mplayer.changesource();
		} else if (mvoxplayer != null) {
			mvoxplayer.changesource();
		}
	}

	/**
	 * 设置音频数据.
	 *
	 * @param buff
	 *            ----音频数据
	 * @param bufsize
	 *            ----数据长度
	 */
	public void SetDataSource(byte[] buff, int bufsize) {
		// Fields are replaced before forwarding, so a later PCM start() plays the new buffer.
		mbuf = buff;
		mlen = bufsize;
		if (mtype == Player.AUDIO_MP3) {
			mplayer.setdatasource(mbuf, mlen);
		} else if (mvoxplayer != null) {
			mvoxplayer.setdatasource(mbuf, mlen);
		}
	}

}
