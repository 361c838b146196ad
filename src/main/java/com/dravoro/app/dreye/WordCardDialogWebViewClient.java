/*
 * Handles links inside a dialog shown from the word card. "local:" links dismiss the dialog, and
 * http or https links open in an external viewer through the activity. Other links, and links
 * whose intent fails, fall back to default WebView handling.
 */
package com.dravoro.app.dreye;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WordCardDialogWebViewClient extends WebViewClient {
	final AlertDialog alertDialog;
	final ActivityWordCard activity;
	WordCardDialogWebViewClient(ActivityWordCard activity, AlertDialog alertDialog) {
		this.activity = activity;
		this.alertDialog = alertDialog;
	}
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	if (url.startsWith("local:")) {
    		alertDialog.dismiss();
			return true;
    	} else if (url.startsWith("http://") || url.startsWith("https://")) {
    		try {
    		    Intent intent = new Intent(Intent.ACTION_VIEW);
    		    intent.setData(Uri.parse(url));
    		    activity.startActivity(intent);
    		    return true;
    		} catch (Exception e) {
    		}
    	}
        return super.shouldOverrideUrlLoading(view, url);
    }
    
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    	// Requests pass straight to the default handling, so the page loads unchanged.
    	return super.shouldInterceptRequest(view, request); 
    }
}
