/*
 * Handles the cache API response by reading a JSON-encoded list of ad UUIDs from it and passing
 * each UUID to the cache; API errors and failures are ignored.
 */
package com.dalvovel.net.trek.ads;

import com.dalvovel.net.trek.api.MFTCApiClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CacheApiListener implements MFTCApiClient.APICallFinishedListener {
    final AdCache cache;

    CacheApiListener(AdCache pCache) {
        cache = pCache;
    }

    @Override
    public void onSuccess(JSONObject responseJSON) {
        try {
            // The value under the key "false" is itself JSON text, so it is parsed a second time
            // with the cache's Gson and list type.
            String secondStage = responseJSON.getString("false");
            List<String> mAdUUIDs = cache.gson.fromJson(secondStage, cache.uuidListType);

            for (String adUUID : mAdUUIDs) {
                // This per-UUID try lets the rest of the list be processed when one ad fails.
                try {
                    cache.handleAdUUID(adUUID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(JSONObject error) {

    }

    @Override
    public void onFail() {

    }
}
