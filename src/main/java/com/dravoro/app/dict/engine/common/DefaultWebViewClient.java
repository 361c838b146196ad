package com.dravoro.app.dict.engine.common;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.listeners.SelectionListener;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.views.ContentViewFactory;
import com.dravoro.app.dict.engine.views.EngDictView;
import com.dravoro.app.dict.engine.views.ExpViewFactory;

import java.util.ArrayList;

/**
 * Link handling of the dictionary web views:
 * - "runjs:script" runs the script in the page (the selection listener may take it, action 5,
 *   the script in the view's tag TAG_SCRIPT);
 * - "voi:desc", "find:///", "fileidx:///", "file:///", "TTS:" play the voice (PlayVoice);
 * - a link relative to the page (or as written in it), "N" or "N#S" (digits), opens entry N (content index) at
 *   segment S (selection listener action 1, tags TAG_WORD_POS, TAG_SEG_POS);
 * - any other link relative to the page names a word: it is searched in the window's
 *   dictionaries (EngWindow.changeWindow with "keyword");
 * - a "#anchor" of the page and other schemes are left to the web view.
 */
public class DefaultWebViewClient extends WebViewClient {
	// view tags read by the selection listeners
	public static final int TAG_WORD_POS = 0x02000001;
	public static final int TAG_SEG_POS = 0x02000002;
	public static final int TAG_VOICE = 0x02000004;
	public static final int TAG_SCRIPT = 0x02000008;

	protected EngWindow mWindow;
	private SelectionListener mSelectionListener;
	private DefaultListener mListener;

	/**
	 * The voice state of the screen that owns the view.
	 */
	public interface DefaultListener {
		void setLockFlag(boolean lock);

		void setCancelFlag(boolean canceled);

		boolean getLockFlag();

		boolean getCancelFlag();

		PlayVoice getPlayVoice();

		void setPlayVoice(PlayVoice voice);

		void playMeRet(int ret);
	}

	public DefaultWebViewClient(EngWindow window) {
		mWindow = window;
	}

	public void setSelectionListener(SelectionListener listener) {
		mSelectionListener = listener;
	}

	public void setListener(DefaultListener listener) {
		mListener = listener;
	}

	/**
	 * Id of the data model whose entry the view shows.
	 */
	public int getDataModelID() {
		ContentViewFactory factory = mWindow.getMainFactory();
		if (factory instanceof ExpViewFactory) {
			return ((ExpViewFactory) factory).getMainDataModelID();
		}
		return mWindow.getMainDataModelID();
	}

	protected EngineModel getDataModel() {
		int id = getDataModelID();
		Object model = null;
		ContentViewFactory factory = mWindow.getMainFactory();
		if (factory instanceof ExpViewFactory && ((ExpViewFactory) factory).getDataModelList() != null) {
			model = DealList.findElementById(((ExpViewFactory) factory).getDataModelList(), id);
		}
		if (model == null) {
			model = DealList.findElementById(mWindow.getDataModelList(), id);
		}
		return (EngineModel) model;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null) {
			return true;
		}
		if (url.startsWith("runjs:")) {
			String script = url.substring("runjs:".length());
			view.setTag(TAG_SCRIPT, script);
			if (mSelectionListener == null || !mSelectionListener.onContentSelected(url, 5, view)) {
				view.loadUrl("javascript:" + script);
			}
			return true;
		}
		if (url.startsWith("voi:") || url.startsWith("find:///") || url.startsWith("fileidx:///")
				|| url.startsWith("file:///") || url.startsWith("TTS:")) {
			playVoice(view, url, url.startsWith("voi:") ? url.substring("voi:".length()) : url);
			return true;
		}
		String link;
		if (url.startsWith(EngDictView.Besta_baseUrl)) {
			link = url.substring(EngDictView.Besta_baseUrl.length());
		} else if (url.indexOf(':') == -1) {
			// a link as written in the page (from the page's script)
			link = url;
		} else {
			return false;
		}
		String fragment = null;
		int sharp = link.indexOf('#');
		if (sharp != -1) {
			fragment = link.substring(sharp + 1);
			link = link.substring(0, sharp);
		}
		if (link.length() == 0) {
			// an anchor of the page
			return false;
		}
		if (link.matches("[0-9]+")) {
			view.setTag(TAG_VOICE, null);
			view.setTag(TAG_WORD_POS, Integer.valueOf(link));
			view.setTag(TAG_SEG_POS, fragment != null && fragment.matches("[0-9]+") ? Integer.valueOf(fragment) : 0);
			if (mSelectionListener != null) {
				mSelectionListener.onContentSelected(url, 1, view);
			}
			return true;
		}
		Bundle bundle = new Bundle();
		bundle.putString("keyword", Uri.decode(link));
		ArrayList<String> fileNames = new ArrayList<String>();
		for (EngineModel model : mWindow.getDataModelList()) {
			fileNames.add(model.getEngFileName());
		}
		bundle.putStringArrayList("fileNames", fileNames);
		mWindow.changeWindow(bundle, null, 0);
		return true;
	}

	private void playVoice(WebView view, String url, String desc) {
		if (mListener != null && mListener.getLockFlag()) {
			return;
		}
		if (mListener == null && mSelectionListener != null) {
			view.setTag(TAG_VOICE, desc);
			if (mSelectionListener.onContentSelected(url, 1, view)) {
				return;
			}
		}
		PlayVoice voice = new PlayVoice(mWindow, desc, getDataModel());
		if (mListener != null) {
			mListener.setCancelFlag(false);
			mListener.setPlayVoice(voice);
		}
		int ret = voice.PlayMe();
		if (mListener != null) {
			mListener.playMeRet(ret);
		}
	}
}
