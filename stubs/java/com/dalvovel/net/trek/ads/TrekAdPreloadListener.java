/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): the answer to TrekAd's preload request. Keeps the served
 * ads in the cache (which downloads the video and then calls onInstreamVideoLoadSuccess) without showing them;
 * no ad is NO_FILL, a server error SERVER_ERROR, no answer NETWORK_ERROR.
 */
package com.dalvovel.net.trek.ads;

import android.text.TextUtils;

import com.dalvovel.net.trek.DalvovelTrek;
import com.dalvovel.net.trek.api.MFTCApiClient;
import com.dalvovel.net.trek.global.DalvovelTrekApplication;
import com.dalvovel.net.trek.model.DevNativeAd;
import com.dalvovel.net.trek.util.TrekLog;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

class TrekAdPreloadListener implements MFTCApiClient.APICallFinishedListener {
    final TrekAd trekAd;

    TrekAdPreloadListener(TrekAd pTrekAd) {
        trekAd = pTrekAd;
    }

    @Override
    public void onSuccess(JSONObject responseJSON) {
        DevNativeAd[] ads;
        try {
            ads = trekAd.gson.fromJson(responseJSON.getJSONArray(DalvovelTrekApplication.TAG_API_SUCCESS).toString(), DevNativeAd[].class);
        } catch (JSONException e) {
            TrekLog.e("Unreadable ad answer", e);
            failed(AdError.SERVER_ERROR);
            return;
        }
        if (ads.length > 0 && !TextUtils.isEmpty(ads[0].getAdType())) {
            DalvovelTrek.mAdCache.setNativeCache(trekAd.place, ads[0].getAdType(), new ArrayList<>(Arrays.asList(ads)), trekAd.instreamVideoListener);
        } else {
            TrekLog.e("DalvovelTrek has no AD now.");
            failed(AdError.NO_FILL);
        }
    }

    @Override
    public void onError(JSONObject error) {
        failed(AdError.SERVER_ERROR);
    }

    @Override
    public void onFail() {
        failed(AdError.NETWORK_ERROR);
    }

    private void failed(AdError error) {
        if (trekAd.instreamVideoListener != null) {
            trekAd.instreamVideoListener.onInstreamVideoLoadFailure(error);
        }
    }
}
