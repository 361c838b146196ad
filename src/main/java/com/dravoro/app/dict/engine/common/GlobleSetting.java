/*
 * Keeps five user settings in memory, backed by the "PublicData" shared preferences. The
 * constructor loads them, and a change listener reloads all five whenever any key changes. The
 * setters only change the in-memory fields. Nothing is stored until saveAllSetting writes all five
 * values in one commit.
 */
package com.dravoro.app.dict.engine.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class GlobleSetting {
	public static int TEXT_SIZE_INIT = 20;
	protected Context mContext = null;
	
	protected boolean mReadButton;
	protected boolean mVoiceButton;
	protected boolean mAlwaysShowSetting;
	protected boolean mUsingLEV2;
	protected int mFontSize; 

	public GlobleSetting(Context context) {
		mContext = context;
		loadAllSetting();
	}
	/**
	 * load all data from preference[PublicData]
	 */
	public void loadAllSetting(){
		String  preferenceName = "PublicData";
		// Mode 4 is Context.MODE_MULTI_PROCESS, so the file is re-read when other processes change
		// it. saveAllSetting must use the same name and mode.
		SharedPreferences storeData = mContext.getSharedPreferences(preferenceName, 4);
		// Each call of loadAllSetting registers one more anonymous listener. The listener ignores
		// the changed key and reloads every field.
		storeData.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener(){

			@Override
			public void onSharedPreferenceChanged(SharedPreferences data,
					String arg1) {
				loadAllSetting();
			}
			
		});
		mUsingLEV2 = storeData.getBoolean("use_v2_le", false);
		// With no stored "textSize", the font size starts at TEXT_SIZE_INIT, which is 20.
		mFontSize = storeData.getInt("textSize", TEXT_SIZE_INIT);
		mVoiceButton = storeData.getBoolean("need_voice_button", false);
		mReadButton = storeData.getBoolean("need_read_button", false);
		mAlwaysShowSetting = storeData.getBoolean("always_show_setting", false);
	}
	/**
	 * Writes every field, even ones that are unchanged, under the same keys that loadAllSetting
	 * reads.
	 */
	public void saveAllSetting(){
		String  preferenceName = "PublicData";
		SharedPreferences storeData = mContext.getSharedPreferences(preferenceName, 4);
		//prepare the editor
		SharedPreferences.Editor editor = storeData.edit();
		editor.putBoolean("use_v2_le", mUsingLEV2);
		editor.putInt("textSize", mFontSize);
		editor.putBoolean("need_voice_button", mVoiceButton);
		editor.putBoolean("need_read_button", mReadButton);
		editor.putBoolean("always_show_setting", mAlwaysShowSetting);
		//well,now you can just save it!
		if(!editor.commit())
			Toast.makeText(mContext, "Failed to save setting!", Toast.LENGTH_SHORT).show();
	}
	public boolean isUsingLEV2() {
		return mUsingLEV2;
	}
	public void setUsingLEV2(boolean mUsingLEV2) {
		this.mUsingLEV2 = mUsingLEV2;
	}
	public int getFontSize() {
		return mFontSize;
	}
	public void setFontSize(int fontSize) {
		mFontSize = fontSize;
	}
	public boolean isVoiceButton() {
		return mVoiceButton;
	}
	public void setVoiceButton(boolean mVoiceButton) {
		this.mVoiceButton = mVoiceButton;
	}
	public boolean isReadButton() {
		return mReadButton;
	}
	public void setReadButton(boolean mReadButton) {
		this.mReadButton = mReadButton;
	}
	public boolean isAlwaysShowSetting() {
		return mAlwaysShowSetting;
	}
	public void setAlwaysShowSetting(boolean mAlwaysShowSetting) {
		this.mAlwaysShowSetting = mAlwaysShowSetting;
	}
}
