package com.dravoro.app.dreye;

/** One row of the settings and about lists: its icon and its text. */
public class SettingGeneral {
	private int mImageId;
	private String mText;

	public SettingGeneral(int imageId, String text) {
		mImageId = imageId;
		mText = text;
	}

	public int getImageId() {
		return mImageId;
	}

	public String getText() {
		return mText;
	}
}
