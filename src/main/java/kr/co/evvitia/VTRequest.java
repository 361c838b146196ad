/*
 * Routes text-to-speech requests to one of two engine classes, MISAKI for speaker ID 302 or SAYAKA
 * for 304, and wraps their load, synthesis, user dictionary, setting, version and info calls
 * behind the VTRequestable interface. An instance also owns a player for either plain sound or
 * highlight playback, chosen by the play mode at construction, and it forwards play, stop, pause,
 * resume and duration calls to that player. The static buffer methods take pitch, speed, volume
 * and pause from VTGlobalConfig on every call, and highlight synthesis copies the engine's
 * highlight message into HighlightConfig. The audio reset methods tear down the static AudioTrack
 * state held by the highlight or play-sound audio class and then notify the handler. The license
 * methods pass the stored context and handler to the license classes.
 */
package kr.co.evvitia;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Vector;

import kr.co.evvitia.common.VTGlobalConfig;
import kr.co.evvitia.common.VTRequestable;
import kr.co.evvitia.common.VwCertificateException;
import kr.co.evvitia.common.VwException;
import kr.co.evvitia.highlight.HighlightAudio;
import kr.co.evvitia.highlight.HighlightConfig;
import kr.co.evvitia.highlight.VTPlay;
import kr.co.evvitia.license.CheckLicenseCertification;
import kr.co.evvitia.license.VTLicenseConfig;
import kr.co.evvitia.playsound.PlaysoundAudio;

public class VTRequest implements VTRequestable {
    private Context mContext;
    private Handler mHandler;
    /**
     * Only one of these two players is created, depending on the constructor's play mode, and the
     * other stays null. The sound methods therefore need play mode 1 and the highlight methods
     * need play mode 2.
     */
    VTPlay vtPlayHighlight;
    kr.co.evvitia.playsound.VTPlay vtPlaySound;
    private static final String TAG_VTREQ = "VTRequest";

    /**
     * Instantiates a new myEvvitia request.
     *
     * @param pContext
     *            the context.
     * @param pHandler
     *            the handler.
     * @param pnPlayMode
     *            the play mode. 1 : play sound, 2 : highlight.
     */
    public VTRequest(Context pContext, Handler pHandler, int pnPlayMode) {
        mHandler = pHandler;
        mContext = pContext;

        // Any play mode other than 1 or 2 leaves both players null, so on that instance only the
        // engine-level and static methods can be used.
        switch (pnPlayMode) {
        case 1:
            vtPlaySound = new kr.co.evvitia.playsound.VTPlay(pHandler);
            break;
        case 2:
            vtPlayHighlight = new VTPlay(pHandler);
            break;
        default:
            break;
        }
    }
    
    /**
     * Inits the spinner highlight audio.
     */
    public void initHighlightAudio() {
        // stop and flush
        if (HighlightAudio.audioTrack != null) {
            // The track is stopped, flushed and released in that order, and then the reference is
            // cleared. Clearing it makes the null check above skip the teardown on the next call,
            // so a second call does nothing.
            android.util.Log.d(TAG_VTREQ, "stop and flush in spinner");
            HighlightAudio.audioTrack.stop();
            HighlightAudio.audioTrack.flush();
            HighlightAudio.audioTrack.release();
            HighlightAudio.audioTrack = null;

            // reset written data size;
            HighlightAudio.iTotalWrittenSize = 0;

            // reset variables
            HighlightAudio.pauseTTB = false;
            HighlightAudio.pauseWrite = false;
            HighlightAudio.isPaused = false;
            HighlightAudio.isWrited = false;
            
            // Message 3 reaches the handler only when a track was actually torn down. When there
            // is no track, nothing is sent.
            mHandler.obtainMessage(3).sendToTarget();
        }
    }
    
    /**
     * Inits the play sound audio.
     */
    public void initPlaysoundAudio() {
        // stop and flush
        if (PlaysoundAudio.audioTrack != null) {
            android.util.Log.d(TAG_VTREQ, "stop and flush in spinner");
            PlaysoundAudio.audioTrack.stop();
            PlaysoundAudio.audioTrack.flush();
            PlaysoundAudio.audioTrack.release();
            PlaysoundAudio.audioTrack = null;

            // reset written data size;
            PlaysoundAudio.iTotalWrittenSize = 0;

            // reset variables
            PlaysoundAudio.pauseTTB = false;
            PlaysoundAudio.pauseWrite = false;
            PlaysoundAudio.isPaused = false;
            PlaysoundAudio.isWrited = false;
            
            // This mirrors initHighlightAudio but works on the static play-sound audio state, and
            // it sends the same message 3 only after a real teardown.
            mHandler.obtainMessage(3).sendToTarget();
        }
    }
    
    /**
     * Play TTS sound.
     *
     * @throws VwException
     *             the vw exception.
     */
    public void playSound() throws VwException {
        // This needs an instance built with play mode 1, because vtPlaySound is created only in
        // that case.
        vtPlaySound.vtPlayTTS();
    }

    /**
     * Stop TTS sound.
     *
     * @throws VwException
     *             the vw exception.
     */
    public void stopSound() throws VwException {
        vtPlaySound.vtStopTTS();
    }

    /**
     * Pause TTS sound.
     *
     * @throws VwException
     *             the vw exception.
     */
    public void pauseSound() throws VwException {
        vtPlaySound.vtPauseTTS();
    }

    /**
     * Resume TTS sound.
     *
     * @throws VwException
     *             the vw exception.
     */
    public void resumeSound() throws VwException {
        vtPlaySound.vtResumeTTS();
    }
    
    /**
     * Play TTS highlight.
     *
     * @throws VwException
     *             the vw exception.
     */
    public void playHighlight() throws VwException {
        // This needs an instance built with play mode 2, because vtPlayHighlight is created only
        // in that case.
        vtPlayHighlight.vtPlayTTS();
    }

    /**
     * Stop TTS highlight.
     *
     * @throws VwException
     *             the vw exception.
     */
    public void stopHighlight() throws VwException {
        vtPlayHighlight.vtStopTTS();
    }

    /**
     * Pause TTS highlight.
     *
     * @throws VwException
     *             the vw exception.
     */
    public void pauseHighlight() throws VwException {
        vtPlayHighlight.vtPauseTTS();
    }

    /**
     * Resume TTS highlight.
     *
     * @throws VwException
     *             the vw exception.
     */
    public void resumeHighlight() throws VwException {
        vtPlayHighlight.vtResumeTTS();
    }

    /**
     * Text to buffer.
     *
     * @param pnSpeakerID
     *            speaker id.
     * @param pstTxt
     *            text buffer to synthesize.
     * @param isFirst
     *            multiple frame flag.
     * @return the synthesized pcm buffer.
     */
    public synchronized static byte[] textToBuffer(int pnSpeakerID, String pstTxt, int isFirst) {
        // The method is synchronized and static, so every caller locks on the class and calls to
        // both engines run one at a time. It returns null for an unknown speaker and also when
        // synthesis fails.
        byte[] bPcm = null;
        try {
            // Speaker IDs other than 302 and 304 match no case, so bPcm stays null. The first
            // argument here is 0, while textToFrameBuffer passes the engine's
            // VT_BUFFER_API_FMT_S16PCM constant.
            switch (pnSpeakerID) {
            case 302: // MISAKI
                bPcm = MISAKI.TextToBuffer(0, pstTxt, isFirst, VTGlobalConfig.getPitch(),
                        VTGlobalConfig.getSpeed(), VTGlobalConfig.getVolume(), VTGlobalConfig.getPause(),
                        VTGlobalConfig.getDictidx(pnSpeakerID), -1);
                break;
            case 304: // SAYAKA
                bPcm = SAYAKA.TextToBuffer(0, pstTxt, isFirst, VTGlobalConfig.getPitch(),
                        VTGlobalConfig.getSpeed(), VTGlobalConfig.getVolume(), VTGlobalConfig.getPause(),
                        VTGlobalConfig.getDictidx(pnSpeakerID), -1);
                break;
            }

            if (bPcm == null) {
                android.util.Log.v(TAG_VTREQ, "speakerID(" + pnSpeakerID + "), multiple frame flag(" + isFirst
                        + "), tts' pcm is NULL.");
            } else {
                android.util.Log.v(TAG_VTREQ, "speakerID(" + pnSpeakerID + "), multiple frame flag(" + isFirst
                        + "), tts' pcm size(" + (bPcm == null ? 0 : bPcm.length) + ")");
            }
        } catch (Exception e) {
            // The exception is only logged here and not thrown, so the caller gets null for a
            // failed call just as it does for an unknown speaker.
            android.util.Log.e(TAG_VTREQ, "in textToBuffer method" + e.toString());
        }
        return bPcm;
    }
    
    /**
     * Text to buffer with highlight.
     * 
     * @param pnSpeakerID
     *            speaker id.
     * @param pstTxt
     *            text buffer to synthesize.
     * @param isFirst
     *            multiple frame flag.
     * @return the synthesized pcm buffer.
     */
    public synchronized static byte[] textToBufferHighlight(int pnSpeakerID, String pstTxt, int isFirst) {
        byte[] bPcm = null;
        try {
            switch (pnSpeakerID) {
            case 302: // MISAKI
                // This method shares the class lock with textToBuffer, so a highlight synthesis
                // and a plain synthesis never overlap.
                bPcm = MISAKI.TextToBufferHighlight(0, pstTxt, isFirst, VTGlobalConfig.getPitch(),
                        VTGlobalConfig.getSpeed(), VTGlobalConfig.getVolume(), VTGlobalConfig.getPause(),
                        VTGlobalConfig.getDictidx(pnSpeakerID), -1);
                // The engine's highlight message is copied right after synthesis, so
                // HighlightConfig holds the message for the frame just produced. For an unknown
                // speaker, or when the engine call throws, HighlightConfig keeps its previous
                // value.
                HighlightConfig.highlightMessage = MISAKI.highlightMessage;
                break;
            case 304: // SAYAKA
                bPcm = SAYAKA.TextToBufferHighlight(0, pstTxt, isFirst, VTGlobalConfig.getPitch(),
                        VTGlobalConfig.getSpeed(), VTGlobalConfig.getVolume(), VTGlobalConfig.getPause(),
                        VTGlobalConfig.getDictidx(pnSpeakerID), -1);
                HighlightConfig.highlightMessage = SAYAKA.highlightMessage;
                break;
            }

            if (bPcm == null) {
                android.util.Log.v(TAG_VTREQ, "speakerID(" + pnSpeakerID + "), multiple frame flag(" + isFirst
                        + "), tts' pcm is NULL.");
            } else {
                android.util.Log.v(TAG_VTREQ, "speakerID(" + pnSpeakerID + "), multiple frame flag(" + isFirst
                        + "), tts' pcm size(" + (bPcm == null ? 0 : bPcm.length) + ")");
            }
        } catch (Exception e) {
            android.util.Log.e(TAG_VTREQ, "in textToBuffer method" + e.toString());
        }
        return bPcm;
    }

    /**
     * Unload other tts. Not supported; does nothing.
     *
     * @param pnSpeakerID
     *            the speaker id.
     * @throws VwException
     *             the vw exception.
     */
    public void unloadOtherTTS(int pnSpeakerID) throws VwException {
    }

    /**
     * Unload all tts engines. Not supported; does nothing.
     *
     * @throws VwException
     *             the vw exception.
     */
    public void unloadAllTTS() throws VwException {
    }

    @Override
    public int loadEngine(String db_path, int speakerID, byte[] license) throws VwException {
    	android.util.Log.v(TAG_VTREQ, "loadEngine()'s speakerID(" + speakerID + "), db_path(" + db_path + ")");
        try {
            // For 302 or 304 the method returns the engine's own load result. NoClassDefFoundError
            // is caught as well, so an engine class that fails to load reaches the caller as a
            // VwException and not as an Error.
            switch (speakerID) {
            case 302: // MISAKI
                return MISAKI.LOADTTS(db_path, license);
            case 304: // SAYAKA
                return SAYAKA.LOADTTS(db_path, license);
            default:
                break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }catch (NoClassDefFoundError e) {
            throw new VwException(e);
        }

        // Any speaker ID other than 302 and 304 ends up here with -55.
        return -55;
    }

    @Override
    public int loadEngineExt(String db_path, int speakerID) throws VwException {
    	android.util.Log.v(TAG_VTREQ, "loadEngine()'s speakerID(" + speakerID + "), db_path(" + db_path + ")");
        byte[] license = null;
		// A certificate failure is swallowed and license stays null. The engine load below still
		// runs and passes that null license on, and only the log line records the failure.
		try {
			license = CheckLicenseCertification.getCertLicense(db_path);
		} catch (VwCertificateException e) {
		}
		if(license == null){
			Log.e("VTRequest","loadEngineExt Error : is null");
		}
		else
			Log.d("VTRequest","loadEngineExt Llicense length : "+license.length);
		
        try {
            switch (speakerID) {
            case 302: // MISAKI
                // This calls the EXT load variant with the license read from db_path, while
                // loadEngine takes a license array supplied by its caller.
                return MISAKI.LOADTTSEXT(db_path, license);
            case 304: // SAYAKA
                return SAYAKA.LOADTTSEXT(db_path, license);
            default:
                break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }catch (NoClassDefFoundError e) {
            throw new VwException(e);
        }

        return -55;
    }
    
    @Override
    public String getEngineVersion(int speakerID) throws VwException {
    	// Non-positive IDs return null before any engine is touched. A positive ID that is not 302
    	// or 304 also returns null, through the end of the method.
    	if (speakerID <= 0)
    		return null;
    	
        try {
            switch (speakerID) {
            case 302: // MISAKI
                return MISAKI.GetVersion();
            case 304: // SAYAKA
                return SAYAKA.GetVersion();
            default:
                break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }

        return null;
    }

    @Override
    public int textToFile(int flag, int speakerID, String text, String fileName, int contextID) throws VwException {
    	android.util.Log.v(TAG_VTREQ, "textToFile()'s speakerID(" + speakerID + "), text size(" + (text == null ? 0 : text.length()) + "), dictidx(" + contextID + ")");
    	
        // ret starts at -55 and keeps that value for an unknown speaker, so the caller gets the
        // same miss value as the load methods return.
        int ret = -55;
        try {
            switch (speakerID) {
            case 302: // MISAKI
                // Where the buffer calls pass the VTGlobalConfig pitch, speed, volume and pause,
                // this call passes -1. contextID goes in the slot where textToBuffer passes
                // getDictidx.
                ret = MISAKI.TextToFile(flag, text, fileName, -1, -1, -1, -1, contextID, -1);
                break;
            case 304: // SAYAKA
                ret = SAYAKA.TextToFile(flag, text, fileName, -1, -1, -1, -1, contextID, -1);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }
        
        android.util.Log.v(TAG_VTREQ, "textToFile()'s result(" + ret + ")");
        return ret;
    }

    @Override
    public byte[] textToFrameBuffer(int speakerID, String text, int frameFlag, int contextID) throws VwException {
    	android.util.Log.v(TAG_VTREQ, "textToFrameBuffer()'s speakerID(" + speakerID + "), text size(" + (text == null ? 0 : text.length()) + "), flag(" + frameFlag + "), dictidx(" + contextID + ")");
    	
        byte[] pcm = null;
        try {
            // textToOneBuffer passes frameFlag 0 for the first frame of a text and 1 for every
            // later frame. Unlike the static textToBuffer, any engine exception here is rethrown
            // as VwException, and an unknown speaker gives null.
            switch (speakerID) {
            case 302: // MISAKI
                pcm = MISAKI.TextToBuffer(MISAKI.VT_BUFFER_API_FMT_S16PCM,
                        text, frameFlag, VTGlobalConfig.getPitch(),
                        VTGlobalConfig.getSpeed(),
                        VTGlobalConfig.getVolume(),
                        VTGlobalConfig.getPause(), contextID, -1);
                break;
            case 304: // SAYAKA
                pcm = SAYAKA.TextToBuffer(SAYAKA.VT_BUFFER_API_FMT_S16PCM,
                        text, frameFlag, VTGlobalConfig.getPitch(),
                        VTGlobalConfig.getSpeed(),
                        VTGlobalConfig.getVolume(),
                        VTGlobalConfig.getPause(), contextID, -1);
                break;
            default:
                break;
            }
            
            if (pcm == null) {
                android.util.Log.v(TAG_VTREQ, "speakerID(" + speakerID + "), multiple frame flag(" + frameFlag + "), tts' pcm is NULL.");
            } else {
                android.util.Log.v(TAG_VTREQ, "speakerID(" + speakerID + "), multiple frame flag(" + frameFlag + "), tts' pcm size(" + pcm.length + ")");
            }
        } catch (Exception e) {
            throw new VwException(e);
        }
        return pcm;
    }

    @Override
    public byte[] textToOneBuffer(int speakerID, String text, int contextID) throws VwException {
    	android.util.Log.v(TAG_VTREQ, "textToOneBuffer()'s speakerID(" + speakerID + "), text size(" + (text == null ? 0 : text.length()) + "), dictidx(" + contextID + ")");
    	
        byte[] pcm = null;
        int nPCMTotalSize = 0;
        
        try {
            // at least call once
            byte[] bTempPCM = textToFrameBuffer(speakerID, text, 0, contextID);
            int nSegmentPCMSize = bTempPCM == null ? 0 : bTempPCM.length;
            
            // A null or empty first frame, or one larger than 60000 bytes, counts as failure. The
            // Exception thrown here is caught below and rethrown as VwException.
            if (nSegmentPCMSize <= 0 || nSegmentPCMSize > 60000) {
                // non-audio data
                throw new Exception("BufferZeroException");
            }
            
            // A first frame shorter than 60000 bytes is the whole result. It is returned as is,
            // without copying and without the result log at the end.
            if (nSegmentPCMSize < 60000) {
                return bTempPCM; // send
            } else {
                // the frame is full, so more frames follow
                Vector<byte[]> vPCM = new Vector<byte[]>(10);
                nPCMTotalSize += nSegmentPCMSize;
                
                // Each frame is copied into its own array before it is stored, so the kept bytes
                // do not depend on what happens later to the array the engine returned.
                byte[] temp = new byte[nSegmentPCMSize];
                for (int inx = 0; inx < nSegmentPCMSize; inx++)
                    temp[inx] = bTempPCM[inx];
                vPCM.add(temp);
                
                // so we call again
                do {
                	// Later frames use flag 1. The loop stops on a null, empty or oversized frame,
                	// which is dropped, or on a frame shorter than 60000 bytes, which is kept as
                	// the last one.
                	bTempPCM = textToFrameBuffer(speakerID, text, 1, contextID);
                	nSegmentPCMSize = bTempPCM == null ? 0 : bTempPCM.length;
                	
                    if (nSegmentPCMSize <= 0 || nSegmentPCMSize > 60000)
                        break;
                    
                    temp = new byte[nSegmentPCMSize];
                    for (int inx = 0; inx < nSegmentPCMSize; inx++)
                        temp[inx] = bTempPCM[inx];
                    vPCM.add(temp);
                    nPCMTotalSize += nSegmentPCMSize;
                    if (nSegmentPCMSize < 60000)
                        break;
                    
                } while (true);
                
                // Example: frames of 60000, 60000 and 12000 bytes give nPCMTotalSize 132000. The
                // frames are then copied end to end starting at offsets 0, 60000 and 120000.
                pcm = new byte[nPCMTotalSize];
                int nOffset = 0;
                for (int inx = 0, len = vPCM.size(); inx < len; inx++) {
                    temp = vPCM.get(inx);
                    for (int jnx = 0, tempLen = temp == null ? 0 : temp.length; jnx < tempLen; jnx++)
                        pcm[nOffset++] = temp[jnx];
                }
            }
        } catch (Exception e) {
            throw new VwException(e);
        }
        
        // Only the multi-frame path reaches this line, so the logged size is always the sum of at
        // least one full frame and any later frames.
        android.util.Log.v(TAG_VTREQ, "textToOneBuffer()'s result(" + nPCMTotalSize + ")");
        return pcm;
    }
    
    @Override
    public void unloadTTS(int speakerID) throws VwException {
        try {
            // Speaker IDs other than 302 and 304 are ignored without an error.
            switch (speakerID) {
            case 302: // MISAKI
                MISAKI.UNLOADTTS();
                break;
            case 304: // SAYAKA
                SAYAKA.UNLOADTTS();
                break;
            default:
                break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }
    }

    @Override
    public int loadUserDict(int speakerID, int contextID, String path) throws VwException {
        try {
            // contextID picks the dictionary slot that path is loaded into. For an unknown speaker
            // the method falls through and returns -55.
            switch (speakerID) {
            case 302: // MISAKI
                return MISAKI.LOADUserDict(contextID, path);
            case 304: // SAYAKA
                return SAYAKA.LOADUserDict(contextID, path);
            default:
                break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }

        return -55;
    }

    @Override
    public int unloadUserDict(int speakerID, int contextID) throws VwException {
        try {
            // This unloads only the dictionary in the given contextID slot and returns the
            // engine's result, or -55 for an unknown speaker.
            switch (speakerID) {
            case 302: // MISAKI
                return MISAKI.UNLOADUserDict(contextID);
            case 304: // SAYAKA
                return SAYAKA.UNLOADUserDict(contextID);
            default:
                break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }

        return -55;
    }

    /**
     * @see
     * kr.co.evvitia.common.VTRequestable#setPitchSpeedVolumePause(int, int,
     * int, int, int)
     */
    @Override
    public void setPitchSpeedVolumePause(int speakerID, int pitch, int speed,
            int volume, int pause) throws VwException {
    	// The values go to the engine only and VTGlobalConfig is not changed, so the buffer
    	// methods still pass the VTGlobalConfig values on each call. Non-positive IDs return
    	// early, and unknown positive IDs do nothing.
    	if (speakerID <= 0)
    		return ;
    	
        try {
            switch (speakerID) {
            case 302: // MISAKI
                MISAKI.SetPitchSpeedVolumePause(pitch, speed, volume, pause);
                break;
            case 304: // SAYAKA
                SAYAKA.SetPitchSpeedVolumePause(pitch, speed, volume, pause);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }
    }

    /**
     * @see kr.co.evvitia.common.VTRequestable#setCommaPause(int, int)
     */
    @Override
    public void setCommaPause(int speakerID, int pause) throws VwException {
    	// Non-positive and unknown speaker IDs return without error. The comma pause is set in the
    	// engine only.
    	if (speakerID <= 0)
    		return ;
    	
        try {
            switch (speakerID) {
            case 302: // MISAKI
                MISAKI.SetCommaPause(pause);
                break;
            case 304: // SAYAKA
                SAYAKA.SetCommaPause(pause);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }
    }

    /**
     * @see kr.co.evvitia.common.VTRequestable#setContextPath(java.lang.String,
     * int)
     */
    @Override
    public void setContextPath(String path, int speakerID) throws VwException {
        int i;
        if (path == null)
            i = 0;
        else
            i = path.length();
    }

    /**
     * Returns the highlight synthesis state of the speaker's engine, or -1 for an unknown speaker.
     */
    public static int TextToBufferHighlightRTN(int speakerID  ) throws VwException {
    	// The method is static, so it can be queried without an instance. It gives -1 for a
    	// non-positive or unknown ID, and the engine's value otherwise.
    	if (speakerID <= 0)
    		return (-1);
    	
    	
        try {
            switch (speakerID) {
            case 302: // MISAKI
                return MISAKI.TextToBufferHighlightRTN();
            case 304: // SAYAKA
                return SAYAKA.TextToBufferHighlightRTN();
            default:
                break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }
        
        return (-1);
    }
    
    /**
     * Returns the buffer synthesis state of the speaker's engine, or -1 for an unknown speaker.
     */
    public static int TextToBufferRTN(int speakerID  ) throws VwException {
    	// This works like TextToBufferHighlightRTN but returns the engine's plain buffer state,
    	// again with -1 for a non-positive or unknown ID.
    	if (speakerID <= 0)
    		return (-1);
    	
        try {
            switch (speakerID) {
            case 302: // MISAKI
                return MISAKI.TextToBufferRTN();
            case 304: // SAYAKA
                return SAYAKA.TextToBufferRTN();
            default:
                break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }

        return (-1);
    }

    @Override
    public String getTTSInfo(int speakerID, int type) throws VwException  {
    	// Only type values from 0 to 26 inclusive reach an engine. For an unknown speaker, null is
    	// returned from inside the switch.
    	if (type < 0 || type > 26)
    		return null;
    	
        try {
        	switch (speakerID) {
            case 302: // MISAKI
            	return MISAKI.GetTTSInfo(type);
            case 304: // SAYAKA
                return SAYAKA.GetTTSInfo(type);
            default:
                return null;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }
    }

    public int getEngineDBSize(int speakerID) throws VwException {
    	// The two miss results differ: -55 for a non-positive ID and -1 for a positive ID that is
    	// not 302 or 304.
    	if (speakerID <= 0)
    		return -55;
    	
        try {
            switch (speakerID) {
            case 302: // MISAKI
                return MISAKI.GetDBSize();
  
            case 304: // SAYAKA
                return SAYAKA.GetDBSize();
                
            default:
                break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }
        return -1;
    }
     
    public int getTTSDuration() throws VwException{    	

    	// This needs play mode 1 at construction, as playSound does.
    	return vtPlaySound.vtGetTTSDuration();
    }
    public int getTTSDurationHighlight() throws VwException{    	

    	// This needs play mode 2 at construction, as playHighlight does.
    	return vtPlayHighlight.vtGetTTSDuration();
    }
  
    
    @Override
    public int licenseDownload(String pstClientID, String pstClientSecret) {
		// errorcode stays 0 when startCertificationCheck throws nothing. On a certificate error
		// the handler gets message 101 carrying the error message, and the exception's error code
		// is returned.
		int errorcode = 0;
		try {
			CheckLicenseCertification.startCertificationCheck(mHandler, mContext, pstClientID, pstClientSecret);
		} catch (VwCertificateException e) {
			Log.e(TAG_VTREQ, "checkLicenseCert Error : " + e.errorCode);
			mHandler.sendMessage(mHandler.obtainMessage(101, e.errorMessage));
			errorcode = e.errorCode;
		}
		return errorcode;
    }
    
    @Override
    public boolean isLicenseExist() {
    	// The license config is loaded for the stored context every time before the licensed flag
    	// is read.
    	VTLicenseConfig.loadVwConfig(mContext);
    	return VTLicenseConfig.getLicensed();
    }
    
    @Override
    public void resetLicense() {
    	// The config is loaded before the licensed flag is cleared, so setLicensed works on the
    	// config loaded for this context. Nothing else in the license config is reset.
    	VTLicenseConfig.loadVwConfig(mContext);
    	VTLicenseConfig.setLicensed(mContext, false);
    }
}
