package com.dravoro.view.crosssearchwin.stub;

import android.view.View;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

/**
 * Front of another cross-search popup that RetrievalPopUpWindow hands its calls to once that one is set up
 * (isInitSuccessed); the calls reach it by name, as the app's common.RetrievalPopUpWindowStub reaches this one.
 * RetrievalPopUpWindow never sets one up, so it runs its own popup.
 */
public class RetrievalPopUpWindowStub {

	private Object popUpWindow;

	public RetrievalPopUpWindowStub(Object popUpWindow) {
		this.popUpWindow = popUpWindow;
	}

	private Object call(String name) {
		try {
			Method method = popUpWindow.getClass().getMethod(name);
			return method.invoke(popUpWindow);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean isInitSuccessed() {
		return popUpWindow != null;
	}

	public PopupWindow getPopupWindow() {
		return (PopupWindow) call("getPopupWindow");
	}

	public View getPopUpView() {
		return (View) call("getPopUpView");
	}

	public boolean isCrossSearchEnter() {
		return Boolean.TRUE.equals(call("isCrossSearchEnter"));
	}

	public void StopPronounce() {
		call("stopPronounce");
	}

	public void closePopUpWin() {
		call("closePopUpWin");
	}

	public void dismissPopUpWin() {
		call("dismissPopUpWin");
	}

	public boolean isVoicePlaying() {
		return Boolean.TRUE.equals(call("isVoicePlay"));
	}
}
