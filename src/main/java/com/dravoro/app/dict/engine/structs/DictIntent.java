/*
 * Pairs an Android Intent with an integer ID so both can be passed around together; the
 * constructor stores both values through the setters.
 */
package com.dravoro.app.dict.engine.structs;

import android.content.Intent;

public class DictIntent {
	//要跳转的Activity Class
	private Intent mIntent;
	
	//Activity ID
	private int mID;
	
	public DictIntent(Intent intent, int ID)
	{
		setIntent(intent);
		setID(ID);
	}

	public Intent getIntent() {
		return mIntent;
	}

	public void setIntent(Intent intent) {
		this.mIntent = intent;
	}

	public int getID() {
		return mID;
	}

	public void setID(int id) {
		this.mID = id;
	}
}
