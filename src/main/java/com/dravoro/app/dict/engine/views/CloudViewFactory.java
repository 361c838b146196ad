/*
 * Builds a JavaScript-enabled WebView, makes it the window's content view and fills it from the
 * extras bundle. The first match wins: a "url" entry is loaded directly, then "text" is loaded as
 * HTML, then the first of "fileNames" is read through EngineModel, passed to the font resizer and
 * loaded as HTML. Long clicks are consumed and the inner WebView subclass offers no input
 * connection. The remaining lifecycle hooks do nothing, and back and key events are reported as
 * not handled.
 */
package com.dravoro.app.dict.engine.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;

import java.util.ArrayList;

public class CloudViewFactory extends ContentViewFactory {
    /**
     * Replaced on every createContentView call, so it holds only the most recently built view.
     */
    protected WebView mCloudView;

    public CloudViewFactory(EngWindow w) {
        super(w);
    }

    @Override
    public View createContentView(Bundle extras, Object data, int taskFlags) {
        mCloudView = new CloudWebView(mWindow);

        WebSettings set = mCloudView.getSettings();
        set.setJavaScriptEnabled(true);

        mWindow.setContentView(mCloudView);

        // With a null bundle, or one holding none of the three keys, the view is installed but
        // nothing is loaded.
        String sText = extras != null ? extras.getString("text") : null;
        ArrayList<String> fileNames = extras != null ? extras.getStringArrayList("fileNames") : null;
        if (extras != null && extras.getString("url") != null) {
            mCloudView.loadUrl(extras.getString("url"));
        } else if (extras != null && sText != null) {
            mCloudView.loadDataWithBaseURL(null, sText, "text/html", "utf-8", null);
        } else if (extras != null && fileNames != null) {
            try {
                // Only the first name in the list is read; the desk id defaults to 0 when the
                // bundle has no "deskId".
                EngineModel prdg = new EngineModel(fileNames.get(0));
                prdg.setDeskId(extras.getInt("deskId"));
                StringBuffer contentText = new StringBuffer();
                contentText.append(prdg.getContent(0, -1, -1, 0, true, true));
                ArrayList<Integer> spanList = new ArrayList<>();
                ArrayList<Integer> imgList = new ArrayList<>();
                // The buffer is turned into a string only after this call, so any change the call
                // makes to contentText is what gets loaded; the span and image lists are not used
                // afterwards.
                EngPropertyBean.getInstance().resizeForTextFont(contentText, spanList, imgList);
                mCloudView.loadDataWithBaseURL(null, contentText.toString(), "text/html", "utf-8", null);
            } catch (EngException e) {
                // On an engine error the stack trace is printed and the view stays empty.
                e.printStackTrace();
            } catch (OutOfMemoryError err) {
                throw err;
            }
        }

        /*
        	Should not show the copy paste bar when long click.
         */
        mCloudView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Returning true consumes the long click, so the WebView's own long-press
                // handling, including the copy/paste bar, never starts.
                return true;
            }

        });

        return mCloudView;
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void destroyContentView(View view) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    private class CloudWebView extends WebView {
        public CloudWebView(Context context) {
            super(context);
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            return null;
        }
    }

}
