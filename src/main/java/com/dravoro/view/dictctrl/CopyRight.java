package com.dravoro.view.dictctrl;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class CopyRight extends Activity {
	
	/**
	 * Extra keys read by onCreate, checked in a fixed order: the id key wins, then the byte array,
	 * then the HTML string.
	 */
	public static final String COPYRIGHT_IMAGE_ID = "picID";
	public static final String COPYRIGHT_IMAGE_STREAM = "picStream";
	public static final String COPYRIGHT_HTML_STRING = "htmlDoc";
	
	private LinearLayout mLayout;
	private ImageView mImageView;
	private WebView webView;
	
	/**
	 * Zoom setting that was in force before onResume forced FAR, put back in onPause; it stays
	 * null when there is no WebView.
	 */
	private ZoomDensity mZoomDenisty = null;

	@Override
	protected void onPause() {
		if(mZoomDenisty != null){
			webView.getSettings().setDefaultZoom(mZoomDenisty);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if(webView != null){
			mZoomDenisty = webView.getSettings().getDefaultZoom();
			webView.getSettings().setDefaultZoom(ZoomDensity.FAR);
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLayout = new LinearLayout(this);
		
		int id;
		byte[] streamBuffer;
		String htmlDocString;
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so 0 means no resource id and control falls
		// through to the byte array.
		id = extras.getInt(COPYRIGHT_IMAGE_ID);
		if (id != 0) {
			mImageView = new ImageView(this);
			mImageView.setImageResource(id);
			mLayout.addView(mImageView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
		}
		else{
			streamBuffer = extras.getByteArray(COPYRIGHT_IMAGE_STREAM);
			if (streamBuffer != null) {
				mImageView = new ImageView(this);
				InputStream file = new ByteArrayInputStream(streamBuffer);
				// Decodes the in-memory bytes into a drawable for the image view.
				Drawable drawable = Drawable
						.createFromStream(file, null);
				mImageView.setImageDrawable(drawable);
				mLayout.addView(mImageView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
			}
			else{
				htmlDocString = extras.getString(COPYRIGHT_HTML_STRING);
				if(htmlDocString != null){
					webView = new WebView(this);
					webView.loadDataWithBaseURL(null, htmlDocString, "text/html", "UTF-8", null);
					webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
					webView.setHorizontalScrollBarEnabled(false);
					webView.getSettings().setJavaScriptEnabled(true);
					mLayout.addView(webView, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
					// Consumes long presses, so the WebView's own long-press handling does not
					// run.
					webView.setOnLongClickListener(new LongClick());
				}
				else{
					throw new RuntimeException("CopyRight information get Exception!");
				}
			}
		}
		setContentView(mLayout);
		
		// fullscreen.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	class LongClick implements OnLongClickListener{
		public boolean onLongClick(View v) {
			return true;
		}
	} 

}
