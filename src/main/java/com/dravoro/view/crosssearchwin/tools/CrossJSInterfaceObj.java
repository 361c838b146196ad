/*
 * Receives calls from page script running in a CrossWebView. Script stores the last touch point
 * and the selection's plain HTML, marked HTML and text. getMarkRange or DirectCrossSearchWin then
 * converts the marked HTML into a MarkRange through SignHelper and passes it, with the stored
 * values, to the subclass's CrossSearchWin. The remaining methods forward to the web view or
 * switch console logging on and off.
 */
package com.dravoro.view.crosssearchwin.tools;

import android.webkit.JavascriptInterface;

import com.dravoro.view.crosssearchwin.MarkRange;
import com.dravoro.view.crosssearchwin.sign.SignHelper;

public abstract class CrossJSInterfaceObj {
	
	private CrossWebView crossWebView;
	private boolean isShowLogInfo = true;
	private String normalHtml;
	private String selectHtml;
	private String selectStr;
	private int touchX,touchY;
	
	
	public CrossJSInterfaceObj(CrossWebView cross) {
		crossWebView = cross;
		initInfo();
	}
	
	private void initInfo() {
		normalHtml = "";
		selectHtml = "";
		selectStr = "";
		// These defaults apply when script reports no touch point, so the window opens at (8,
		// 300).
		touchX = 8;
		touchY = 300;
	}
	
	@JavascriptInterface
	public void getMarkRange(String normalHtml,String selectHtml,String selectStr) {
		this.normalHtml = normalHtml;
		this.selectHtml = selectHtml;
		this.selectStr = selectStr;
		DirectCrossSearchWin();
	}
	
	
	@JavascriptInterface
	public void setTouchPoint(int touchX,int touchY) {
		this.touchX = touchX;
		this.touchY = touchY;
	}
	
	@JavascriptInterface
	public void setSelectionInfo(String normalHtml,String selectHtml,String selectStr) {
		this.normalHtml = normalHtml;
		this.selectHtml = selectHtml;
		this.selectStr = selectStr;
		if (isShowLogInfo) System.out.println("setSelectionInfo finished!");
	}
	
	@JavascriptInterface
	public void DirectCrossSearchWin() {
		// All three strings must be non-null and non-empty, otherwise the request is silently
		// dropped.
		if (normalHtml != null && !normalHtml.equals("") &&
				selectHtml != null && !selectHtml.equals("") && selectStr != null && !selectStr.equals("")) {
			if (isShowLogInfo) System.out.println("direct js cross: "+selectStr);
			MarkRange mr = SignHelper.getJSMarkRange(crossWebView.getContext(),selectHtml);
			CrossSearchWin(mr, normalHtml, selectStr, touchX, touchY);
		}
		
		// The reset runs on both branches, so each selection is delivered at most once. A repeat
		// call with no new setSelectionInfo does nothing.
		initInfo();
	}
	
	@JavascriptInterface
	public void setShowLogInfo(boolean showLogInfo) {
		isShowLogInfo = showLogInfo;
	}
	
	public abstract void CrossSearchWin(MarkRange mr,String normalHtml,String selectStr,int x,int y);
	
	@JavascriptInterface
	public void jsLog(String logs) {
		if (logs != null && isShowLogInfo) System.out.println(logs);
	}
	
	@JavascriptInterface
	public void getCurrentSecondShowRange() {
		crossWebView.getCurrentSecondShowRange();
	}
	
	@JavascriptInterface
	public void setSelectModel(int flag) {
		crossWebView.setSelectModel(flag);
	}
}
