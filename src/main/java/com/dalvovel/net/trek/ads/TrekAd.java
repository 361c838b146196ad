/*
 * Loads and shows native video ads for a place, using a single static ad cache that is created on
 * first use by either the show path or the preload path. On a cache miss, both paths build a fetch
 * request and send it to the API, each with its own response listener. On a cache hit, showing
 * starts the native video player with the cached file, while preloading only tells the instream
 * listener that the video is ready. Set the place and the listener before loading or showing,
 * because both are read when the request is built and when the callbacks fire.
 */
package com.dalvovel.net.trek.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalvovel.net.trek.DalvovelTrek;
import com.dalvovel.net.trek.ads.interfaces.InstreamVideoListener;
import com.dalvovel.net.trek.ads.video.NativeVideoPlayerActivity;
import com.dalvovel.net.trek.api.MFTCApiClient;
import com.dalvovel.net.trek.common.CacheService;
import com.dalvovel.net.trek.global.DalvovelTrekApplication;
import com.dalvovel.net.trek.model.AdFetch;
import com.dalvovel.net.trek.model.DevNativeAd;
import com.dalvovel.net.trek.model.NativeAd;
import com.dalvovel.net.trek.model.Payload;
import com.dalvovel.net.trek.util.TrekLog;

import java.io.File;

public class TrekAd {
    InstreamVideoListener instreamVideoListener;
    Gson gson;
    String place;
    /**
     * Sent in every fetch request as the number of ads to return.
     */
    private int fetchNumber = 3;
    private String adType = "NATIVE_VIDEO";
    private Context context;
    private NativeAd nativeAd;
    private DevNativeAd devNativeAd;
    private String videoFilePath;
    /**
     * Static, so a delay set through any instance applies to every ad shown afterwards.
     */
    private static int closeButtonDelayTime;


    public TrekAd(Context pContext) {
        context = pContext;
        gson = new Gson();

    }

    public void loadInstreamVideo() {
        preloadAd();
    }

    public void setCloseButtonDelayTime(int delayTime) {
        try {
            closeButtonDelayTime = delayTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setInstreamVideoListener(InstreamVideoListener instreamVideoListener) {
        this.instreamVideoListener = instreamVideoListener;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * Any exception here, including one from creating the cache, is logged and not passed to the
     * listener.
     */
    public void showInstreamVideo() {
        try {
            // Lazily create the shared ad cache
            if (DalvovelTrek.mAdCache == null) {
                DalvovelTrek.mAdCache = new AdCache(context);
            }
            showAd(DalvovelTrek.mAdCache);
        } catch (Exception e) {
            TrekLog.e("Error while showing Instream video", e);
        }
    }


    void preloadAd() {
        // Lazily create the shared ad cache
        if (DalvovelTrek.mAdCache == null) {
            DalvovelTrek.mAdCache = new AdCache(context);
        }
        preloadVideo(DalvovelTrek.mAdCache);
    }


    /**
     * On success this listener caches the returned ads and calls showAd again, so a show that
     * misses the cache ends in playback once the fetch arrives.
     */
    MFTCApiClient.APICallFinishedListener loadListener = new TrekAdApiListener(this);

    // Preload video listener
    MFTCApiClient.APICallFinishedListener preloadListener = new TrekAdPreloadListener(this);

    void showAd(AdCache mAdCache) {

        nativeAd = mAdCache.getCacheAD(place, adType);

        if (nativeAd == null) {
            // On a cache miss nothing is played here; playback only happens from the load listener
            // once the response arrives.
            String requestBody = buildFetchRequest();

            if (context != null)
                MFTCApiClient.getSharedInstance(context).getMFTCAd(requestBody, loadListener);
        } else {
            try {
                devNativeAd = mAdCache.getDevNative(nativeAd.getAdUUID());
                videoFilePath = CacheService.getFilePathDiskCache(devNativeAd.getSrc().getVideoId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The player starts only when a file path is available, and when it is not, the
            // listener gets no callback.
            if (!TextUtils.isEmpty(videoFilePath)) {
                NativeVideoPlayerActivity.startNativeVideo(context,
                        videoFilePath,
                        devNativeAd.getCallToAction(),
                        devNativeAd.getUrlOriginal(),
                        devNativeAd.getAdUrl(),
                        devNativeAd.getUrlSession(),
                        instreamVideoListener, closeButtonDelayTime
                );
            }

        }
    }

    /**
     * User, device and payload are serialized to JSON and then parsed back into JsonObject trees,
     * so they nest as objects inside the request rather than as strings.
     */
    private String buildFetchRequest() {
        AdFetch fetchRequest = null;
        String requestBody = "";
        try {
            String userStr = gson.toJson(DalvovelTrekApplication.mUser);
            JsonObject user = gson.fromJson(userStr, JsonElement.class).getAsJsonObject();

            String deviceStr = gson.toJson(DalvovelTrekApplication.mDevice);
            JsonObject device = gson.fromJson(deviceStr, JsonElement.class).getAsJsonObject();

            Payload pay = new Payload();
            pay.setPlace(place);
            String payLoadstr = gson.toJson(pay);
            JsonObject payload = gson.fromJson(payLoadstr, JsonElement.class).getAsJsonObject();

            fetchRequest = new AdFetch();
            fetchRequest.setUser(user);
            fetchRequest.setDevice(device);
            fetchRequest.setAdType(adType);
            fetchRequest.setPayload(payload);
            fetchRequest.setFetchNumber(fetchNumber);
            fetchRequest.setSdkVersion("android_1.2.0");
            fetchRequest.setReturnBlank(false);

            requestBody = gson.toJson(fetchRequest);
        } catch (Exception e) {
            // On any exception the request body stays an empty string, and callers still send it.
            e.printStackTrace();
        }

        return requestBody;
    }


    /**
     * Differs from showAd on a hit: no player is started, and success is reported only when a
     * listener is set and the video file exists on disk.
     */
    void preloadVideo(AdCache mAdCache) {
        nativeAd = mAdCache.getCacheAD(place, adType);

        if (nativeAd == null) {
            String requestBody = buildFetchRequest();

            if (context != null)
                MFTCApiClient.getSharedInstance(context).getMFTCAd(requestBody, preloadListener);
        } else {
            if (instreamVideoListener != null) {
                try {
                    DevNativeAd devNative = mAdCache.getDevNative(nativeAd.getAdUUID());
                    String videoId = devNative.getSrc().getVideoId();
                    String videoPath = CacheService.getFilePathDiskCache(videoId);
                    File videoFile = new File(videoPath);
                    // A missing file produces no callback at all, neither success nor failure.
                    if (videoFile.exists()) {
                        instreamVideoListener.onInstreamVideoLoadSuccess();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
