/*
 * Handles the response to a show-ad fetch for a TrekAd. On success it parses the returned ads and
 * stores them in the shared cache under the ad's place and the first ad's type, then calls showAd
 * so the video plays from the cache. Empty results, server errors and network failures are
 * reported to the instream listener, if one is set, each with its own error code.
 */
package com.dalvovel.net.trek.ads;

import android.text.TextUtils;
import android.util.Log;

import com.dalvovel.net.trek.DalvovelTrek;
import com.dalvovel.net.trek.api.MFTCApiClient;
import com.dalvovel.net.trek.global.DalvovelTrekApplication;
import com.dalvovel.net.trek.model.DevNativeAd;
import com.dalvovel.net.trek.util.TrekLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TrekAdApiListener implements MFTCApiClient.APICallFinishedListener {
    final TrekAd trekAd;

    TrekAdApiListener(TrekAd pTrekAd) {
        trekAd = pTrekAd;
    }

    @Override
    public void onSuccess(JSONObject responseJSON) {
        // With no shared cache, showInstreamVideo creates one and goes through showAd again, so
        // this response is discarded and a cache miss sends a new fetch.
        if (DalvovelTrek.mAdCache == null) {
            trekAd.showInstreamVideo();
        } else {
            try {
                JSONArray success = responseJSON.getJSONArray(DalvovelTrekApplication.TAG_API_SUCCESS);
                // Malformed JSON throws and is only printed, and no failure callback is sent in
                // that case.
                DevNativeAd[] devNativeAdList = trekAd.gson.fromJson(success.toString(), DevNativeAd[].class);
                if (devNativeAdList.length > 0) {
                    DevNativeAd devNativeAd = devNativeAdList[0];
                    // Only the first ad's type is checked, and it is used as the cache key for the
                    // whole list: three ads whose first has type NATIVE_VIDEO are all cached under
                    // NATIVE_VIDEO.
                    String adType = devNativeAd.getAdType();
                    if (!TextUtils.isEmpty(adType)) {
                        // Wrapped in an ArrayList to get a resizable list instead of the
                        // fixed-size view returned by Arrays.asList.
                        List<DevNativeAd> devNativeAdLists = new ArrayList<>(Arrays.asList(devNativeAdList));
                        DalvovelTrek.mAdCache.setNativeCache(trekAd.place, adType, devNativeAdLists, trekAd.instreamVideoListener);
                        trekAd.showAd(DalvovelTrek.mAdCache);
                    } else if (trekAd.instreamVideoListener != null) {
                        trekAd.instreamVideoListener.onInstreamVideoLoadFailure(AdError.NO_FILL);
                    }
                } else {
                    TrekLog.e("DalvovelTrek has no AD now.");
                    if (trekAd.instreamVideoListener != null) {
                        trekAd.instreamVideoListener.onInstreamVideoLoadFailure(AdError.NO_FILL);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(JSONObject error) {
        if (trekAd.instreamVideoListener != null) {
            trekAd.instreamVideoListener.onInstreamVideoLoadFailure(AdError.SERVER_ERROR);
        }
    }

    @Override
    public void onFail() {
        try {
            if (trekAd.instreamVideoListener != null) {
                trekAd.instreamVideoListener.onInstreamVideoLoadFailure(AdError.NETWORK_ERROR);
            } else {
                // With no listener set, the network failure is only logged.
                Log.e("TKAdN", "Need set setAdListener");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
