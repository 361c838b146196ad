/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): an HTML banner. loadBanner asks the network for a banner
 * for the place and shows its HTML in a BaseHtmlWebView, whose events reach the caller's listener through
 * BannerWebViewAdapter; no banner, a server error or no answer is onBannerFailed.
 */
package com.dalvovel.net.trek.ads;

import android.content.Context;
import android.view.View;

import com.dalvovel.net.trek.api.MFTCApiClient;
import com.dalvovel.net.trek.global.DalvovelTrekApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomEventBanner {

    public interface CustomEventBannerListener {
        void onBannerLoaded(View bannerView);

        void onBannerClicked();

        void onBannerCollapsed();

        void onBannerFailed();
    }

    public void loadBanner(final Context context, final CustomEventBannerListener listener, String place) {
        String request;
        try {
            request = new JSONObject().put("adType", "HTML_BANNER").put("payload", new JSONObject().put("place", place)).toString();
        } catch (JSONException e) {
            listener.onBannerFailed();
            return;
        }
        MFTCApiClient.getSharedInstance(context).getMFTCAd(request, new MFTCApiClient.APICallFinishedListener() {
            @Override
            public void onSuccess(JSONObject responseJSON) {
                JSONArray ads = responseJSON.optJSONArray(DalvovelTrekApplication.TAG_API_SUCCESS);
                String html = ads == null || ads.length() == 0 ? "" : ads.optJSONObject(0).optString("html");
                if (html.isEmpty()) {
                    listener.onBannerFailed();
                    return;
                }
                BaseHtmlWebView webView = new BaseHtmlWebView(context);
                webView.setHtmlWebViewListener(new BannerWebViewAdapter(listener));
                webView.loadHtmlResponse(html);
            }

            @Override
            public void onError(JSONObject error) {
                listener.onBannerFailed();
            }

            @Override
            public void onFail() {
                listener.onBannerFailed();
            }
        });
    }
}
