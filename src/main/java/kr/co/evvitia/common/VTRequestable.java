/*
 * Declares the operations a text-to-speech engine wrapper must provide: loading an engine, user
 * dictionaries and licenses, setting voice parameters, and converting text to a byte buffer or a
 * file. Most methods take a tts_index to pick the engine and may throw VwException; resetLicense,
 * licenseDownload and isLicenseExist take none and declare no checked exception.
 */
package kr.co.evvitia.common;

public interface VTRequestable {
	public abstract void unloadTTS(int tts_index) throws VwException;
	
	public abstract int loadUserDict(int tts_index, int dict_type, String file_name) throws VwException;
	public abstract int unloadUserDict(int tts_index, int dict_type) throws VwException;
	
	public abstract void setContextPath(String path, int tts_index) throws VwException;
	public abstract void setPitchSpeedVolumePause(int tts_index, int user_pitch, int user_speed, int user_volume, int user_rate) throws VwException;
	public abstract String getEngineVersion(int tts_index) throws VwException;
	
	public abstract byte[] textToOneBuffer(int tts_index, String source_text, int speaker_id) throws VwException;
	/**
	 * Argument order differs from textToOneBuffer: speaker_id comes before source_text here.
	 */
	public abstract int textToFile(int tts_index, int speaker_id, String source_text, String output_path, int output_option) throws VwException;
	public abstract byte[] textToFrameBuffer(int tts_index, String source_text, int speaker_id, int flag) throws VwException;

	public abstract void setCommaPause(int tts_index, int user_comma)  throws VwException;
	
	public abstract void resetLicense();
    public abstract int licenseDownload(String sDKVersion, String sDeviceId);
    
    public abstract boolean isLicenseExist();

	public abstract int loadEngine(String language, int sample_rate, byte[]license_key) throws VwException;
	public abstract int loadEngineExt(String language, int sample_rate) throws VwException;
	public abstract String getTTSInfo(int tts_index, int cmd) throws VwException;
}
