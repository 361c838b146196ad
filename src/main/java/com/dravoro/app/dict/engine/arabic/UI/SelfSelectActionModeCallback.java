package com.dravoro.app.dict.engine.arabic.UI;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

/**
 * Selection mode of an Arabic entry page without the system's copy bar: it only tracks whether
 * a text is marked, and ends the web view's selection when the mode ends.
 */
public class SelfSelectActionModeCallback implements ActionMode.Callback, Arabic_EngDictView.MarkState {
	private Object mWebViewProvider;
	private WebView mWebView;
	private ActionMode mMode;
	private int mMarkState = NO_MARK;

	public void setWebView(Object webViewProvider, WebView webView) {
		mWebViewProvider = webViewProvider;
		mWebView = webView;
	}

	@Override
	public int getMarkState() {
		return mMarkState;
	}

	/**
	 * Ends the selection mode.
	 */
	public void finish() {
		if (mMode != null) {
			mMode.finish();
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mMode = mode;
		mMarkState = HAVE_MARK;
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		mMarkState = NO_MARK;
		mMode = null;
		Arabic_EngDictView.selectionDone(mWebViewProvider);
	}
}
