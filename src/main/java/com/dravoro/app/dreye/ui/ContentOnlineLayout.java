/*
 * Hosts a WebView with back, forward, refresh and stop buttons that shows either remote pages or
 * an HTML fragment wrapped in a fixed style header. Both constructors inflate the layout, set the
 * buttons' start state and call fillWebView, which attaches a chrome client for JavaScript dialogs
 * and a link client for page events. The link client drives the loading animation, the optional
 * OnLoadPageListener and, for non-local pages, the button states. The loading image's visibility
 * is the shared flag that pairs each page start with one finish.
 */
package com.dravoro.app.dreye.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dreye.api.Api;
import com.dravoro.app.dreye.method.PublicMethodState;

public class ContentOnlineLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * Each callback fires once per load cycle, gated in LinkWebViewClient by whether the loading
	 * animation is visible.
	 */
	public interface OnLoadPageListener {
		void onLoadPageStarted(WebView view, String url, Bitmap favicon);

		void onLoadPageFinished(WebView view);
	}

	/**
	 * When true, page events leave the navigation buttons in their constructor state: back and
	 * forward disabled, stop hidden, refresh shown.
	 */
	private boolean	mIsLocalPage		= false;
	private OnLoadPageListener	mOnLoadPageListener	= null;
	/**
	 * Raw fragment from the last loadStringData call, without the HTML header; null until that
	 * call.
	 */
	private String				mBodyText;

	public ContentOnlineLayout(Context context, boolean isLocalPage) {
		super(context);
		mIsLocalPage = isLocalPage;

		LayoutInflater.from(context).inflate(R.layout.content_online, this, true);

		// Start state: there is no history to go back or forward to yet, and while idle refresh is
		// shown rather than stop.
		View bt;
		bt = findViewById(R.id.ImgBtnWebBack);
		bt.setEnabled(false);
		bt.setOnClickListener(this);
		bt = findViewById(R.id.ImgBtnWebNext);
		bt.setEnabled(false);
		bt.setOnClickListener(this);
		bt = findViewById(R.id.ImgBtnWebStop);
		bt.setOnClickListener(this);
		bt.setVisibility(View.GONE);
		bt = findViewById(R.id.ImgBtnWebRefresh);
		bt.setOnClickListener(this);

		fillWebView();
	}

	/**
	 * Inflation constructor; mIsLocalPage keeps its default false, so the buttons follow page
	 * loads.
	 */
	public ContentOnlineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.content_online, this, true);

		View bt;
		bt = findViewById(R.id.ImgBtnWebBack);
		bt.setEnabled(false);
		bt.setOnClickListener(this);
		bt = findViewById(R.id.ImgBtnWebNext);
		bt.setEnabled(false);
		bt.setOnClickListener(this);
		bt = findViewById(R.id.ImgBtnWebStop);
		bt.setOnClickListener(this);
		bt.setVisibility(View.GONE);
		bt = findViewById(R.id.ImgBtnWebRefresh);
		bt.setOnClickListener(this);

		fillWebView();
	}

	private void fillWebView() {
		// Stays hidden until the first onPageStarted shows it, which is also what lets that first
		// start pass the guard there.
		findViewById(R.id.LoadingAnime).setVisibility(View.GONE);

		WebView content = (WebView) findViewById(R.id.WebViewOnline);
		WebSettings settings = content.getSettings();
		settings.setSaveFormData(false);
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);
		final MyWebChromeClient myWebChromeClient = new MyWebChromeClient();
		content.setWebChromeClient(myWebChromeClient);
		settings.setDefaultTextEncodingName("utf-8");
		content.setWebViewClient(new LinkWebViewClient());
	}

	final class MyWebChromeClient extends WebChromeClient {
		public MyWebChromeClient() {
		}

		/**
		 * Returning true tells the WebView the app shows the dialog itself, so result must be
		 * confirmed or cancelled or the page's script stays blocked; the cancel listener covers a
		 * dismissal without a button press.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			CustomDialog dialog = CustomDialog.Builder(getContext()).setDialogMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			dialog.show();
			return true;
		}

		/**
		 * Same scheme as onJsAlert: OK confirms, so the script's confirm() gets true, while Cancel
		 * or a dismissal cancels, giving false.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			CustomDialog dialog = CustomDialog.Builder(getContext()).setDialogMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			dialog.show();
			return true;
		}
	}

	public void setOnLoadPageListener(OnLoadPageListener onLoadPageListener) {
		mOnLoadPageListener = onLoadPageListener;
	}

	public String getWebViewTitle() {
		WebView content = (WebView) findViewById(R.id.WebViewOnline);
		return content.getTitle();
	}

	public String getBodyText() {
		return mBodyText;
	}

	/**
	 * With no network only a toast appears and the current page stays as it is; otherwise the
	 * address goes through Api.host before loading.
	 */
	public void loadUrl(String url) {
		if (!PublicMethodState.isNetworkVailable(getContext())) {
			Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
		} else {
			WebView content = (WebView) findViewById(R.id.WebViewOnline);
			content.loadUrl(Api.host(url));
		}
	}

	/**
	 * The stored text is the unwrapped fragment, while the page gets the style header in front of
	 * it. The asset base URL lets the header's relative font path Font/FreeSans.ttf resolve inside
	 * the app's assets.
	 */
	public void loadStringData(String data) {
		mBodyText = data;
		WebView content = (WebView) findViewById(R.id.WebViewOnline);
		String html = HtmlHead() + data;
		HtmlEnd();
		content.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
	}

	private static String HtmlHead() {
		String html = "<html> \n" + "<head>\t\n" + "<style type= \"text/css\">\n"
				+ "@font-face{font-family: FontBody;src:url(Font/FreeSans.ttf);}"
				+ "body {margin:2pt 6pt 2pt 6pt; line-height:150%; background-color: #f7f6ef;"
				+ "font-size:16px;color:Black;font-family:FontBody;" + "padding-top: 6px;padding-right: 3px;padding-bottom: 6px;padding-left: 3px;"
				+ "}" + "\n</style>\n" + "</head>\n" + "<body lang=\"en-us\">\n";
		return html;
	}

	private static String HtmlEnd() {
		return "</body>\n</html>\n";
	}

	public void stopWebView() {
		WebView content = (WebView) findViewById(R.id.WebViewOnline);
		content.stopLoading();
	}

	// set next & back image button
	private void setButtons() {
		// Called on both page start and page finish, so the arrows track the WebView history after
		// each navigation.
		WebView content = (WebView) findViewById(R.id.WebViewOnline);
		View bt = findViewById(R.id.ImgBtnWebBack);
		if (content.canGoBack()) {
			bt.setEnabled(true);
		} else {
			bt.setEnabled(false);
		}

		bt = findViewById(R.id.ImgBtnWebNext);
		if (content.canGoForward()) {
			bt.setEnabled(true);
		} else {
			bt.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		WebView content = (WebView) findViewById(R.id.WebViewOnline);
		int id = v.getId();
		// Back and forward are checked again at click time; refresh is refused without a network,
		// as in loadUrl.
		if (id == R.id.ImgBtnWebBack) {
			if (content.canGoBack()) {
				content.goBack();
			}
		} else if (id == R.id.ImgBtnWebNext) {
			if (content.canGoForward()) {
				content.goForward();
			}
		} else if (id == R.id.ImgBtnWebRefresh) {
			if (!PublicMethodState.isNetworkVailable(getContext())) {
				Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
			} else {
				content.reload();
			}
		} else if (id == R.id.ImgBtnWebStop) {
			content.stopLoading();
		}
	}

	/**
	 * link
	 */
	private class LinkWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
			view.requestFocus();
			ImageView loading = (ImageView) findViewById(R.id.LoadingAnime);
			// Redirects can raise onPageStarted again before any finish; the visible animation
			// marks a load in progress, so the animation start, listener call and button switch
			// happen once per load.
			if (loading.getVisibility() == View.VISIBLE)
				return;
			loading.setVisibility(View.VISIBLE);
			((AnimationDrawable) loading.getDrawable()).start();
			if (null != mOnLoadPageListener) {
				mOnLoadPageListener.onLoadPageStarted(view, url, favicon);
			}
			if (!mIsLocalPage) {
				setButtons();
				findViewById(R.id.ImgBtnWebRefresh).setVisibility(View.GONE);
				findViewById(R.id.ImgBtnWebStop).setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Resend the same parameters
		 */
		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			// Always resends the form data, so reloading a posted page never asks the user.
			resend.sendToTarget();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			ImageView loading = (ImageView) findViewById(R.id.LoadingAnime);
			// Only a load whose start was recorded is finished here, so each listener finish call
			// pairs with one start call.
			if (loading.getVisibility() != View.VISIBLE)
				return;
			((AnimationDrawable) loading.getDrawable()).stop();
			loading.setVisibility(View.INVISIBLE);
			if (null != mOnLoadPageListener) {
				mOnLoadPageListener.onLoadPageFinished(view);
			}
			if (!mIsLocalPage) {
				setButtons();
				findViewById(R.id.ImgBtnWebRefresh).setVisibility(View.VISIBLE);
				findViewById(R.id.ImgBtnWebStop).setVisibility(View.GONE);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every followed link loads in this same view and returns true so no other app opens
			// it; the raw url is used, without the network check and Api.host step of loadUrl.
			view.loadUrl(url);
			return true;
		}
	}
}
