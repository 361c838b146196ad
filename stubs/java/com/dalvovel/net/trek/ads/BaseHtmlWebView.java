/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): the web view of an HTML ad. loadHtmlResponse shows the
 * served HTML and reports it loaded; a link the user follows is a click (sent to the link's address, then
 * opened); a page that fails to load is a failure.
 */
package com.dalvovel.net.trek.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvovel.net.trek.api.MFTCApiClient;
import com.dalvovel.net.trek.util.TrekLog;

public class BaseHtmlWebView extends WebView {
    private HtmlWebViewListener listener;

    public BaseHtmlWebView(final Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MFTCApiClient.getSharedInstance(context).report(url, "");
                if (listener != null) {
                    listener.onClicked();
                }
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    TrekLog.e("Can't open the ad's page", e);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    public void setHtmlWebViewListener(HtmlWebViewListener pListener) {
        listener = pListener;
    }

    public void loadHtmlResponse(String html) {
        loadDataWithBaseURL(MFTCApiClient.BASE_URL, html, "text/html", "utf-8", null);
        if (listener != null) {
            listener.onLoaded(this);
        }
    }
}
