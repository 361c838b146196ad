package com.dravoro.app.dict.engine.launch;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravoro.app.dict.engine.common.EngineJSInterface;
import com.dravoro.app.dict.engine.views.CopyRightViewFactory;
import com.dravoro.app.dict.engine.views.EngDictView;

import java.io.ByteArrayInputStream;

public class CopyRightWindow extends EngWindow {
    public static final String COPYRIGHT_HTML_STRING = "htmlDoc";
    public static final String COPYRIGHT_IMAGE_ID = "picID";
    public static final String COPYRIGHT_IMAGE_STREAM = "picStream";

    private WebView webView;
    private RelativeLayout mLayout;
    private ImageView mImageView;
    /**
     * Set only in onResume and only when the web view exists, so onPause never touches a null
     * webView.
     */
    private WebSettings.ZoomDensity mZoomDenisty = null;

    @Override
    protected void onPause() {
        if (mZoomDenisty != null) {
            webView.getSettings().setDefaultZoom(mZoomDenisty);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            mZoomDenisty = webView.getSettings().getDefaultZoom();
            webView.getSettings().setDefaultZoom(mZoomDenisty);
        }
        super.onResume();
    }

    @Override
    public boolean constructWindow(Bundle savedInstanceState, Object systemInfo, int flags) {
        return super.constructWindow(savedInstanceState, systemInfo, flags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new RelativeLayout(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String htmlDoc = bundle.getString(COPYRIGHT_HTML_STRING);
        // Bundle.getInt returns 0 when the key is absent, so 0 means no resource image, and the
        // byte and HTML fallbacks are tried.
        int picId = bundle.getInt(COPYRIGHT_IMAGE_ID);
        if (picId != 0) {
            mImageView = new ImageView(this);
            mImageView.setImageResource(picId);
            mLayout.addView(mImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            byte[] btImage = bundle.getByteArray(COPYRIGHT_IMAGE_STREAM);
            if (btImage != null) {
                mImageView = new ImageView(this);
                ByteArrayInputStream aIs = new ByteArrayInputStream(btImage);
                mImageView.setImageDrawable(Drawable.createFromStream(aIs, null));
                mLayout.addView(mImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                htmlDoc = bundle.getString(COPYRIGHT_HTML_STRING);
                if (htmlDoc != null) {
                    webView = new EngDictView(this);
                    // Releases whose version string starts with "4.0" or "2." skip overview mode
                    // and the wide viewport; for example, "4.0.4" and "2.3.7" skip both, while
                    // "4.4" applies both.
                    if (!Build.VERSION.RELEASE.startsWith("4.0") && !Build.VERSION.RELEASE.startsWith("2.")) {
                        webView.getSettings().setLoadWithOverviewMode(true);
                        webView.getSettings().setUseWideViewPort(true);
                    }
                    webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

                    // 为JS添加支持("dictionary"前台JS中的一个对象名)
                    webView.addJavascriptInterface(new EngineJSInterface(webView, this), "dictionary");
                    // The base URL and history URL are both null, and the string is loaded as
                    // UTF-8 HTML.
                    webView.loadDataWithBaseURL(null, htmlDoc, "text/html", "UTF-8", null);
                    mLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    webView.setOnLongClickListener(new LongClick());

                } else {
                    // Reached only when all three extras are missing, so a caller must supply at
                    // least one.
                    throw new RuntimeException("CopyRight information get Exception!");
                }
            }

        }
        setContentView(mLayout);
        // The factory is created after the content view is set, on every path that does not throw.
        mViewFactory = new CopyRightViewFactory(this);
    }

    /**
     * Returning true marks each long press as consumed; this listener is attached only to the HTML
     * web view.
     */
    class LongClick implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
}
