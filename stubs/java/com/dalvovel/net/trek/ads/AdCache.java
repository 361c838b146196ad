/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): the ads fetched so far, by place and ad type, and their
 * videos in the disk cache. setNativeCache keeps the ads and downloads their videos; the listener hears about
 * the first ad's video. handleAdUUID drops an ad the network lists (its video too).
 */
package com.dalvovel.net.trek.ads;

import android.content.Context;

import com.dalvovel.net.trek.ads.interfaces.InstreamVideoListener;
import com.dalvovel.net.trek.common.CacheService;
import com.dalvovel.net.trek.model.DevNativeAd;
import com.dalvovel.net.trek.model.NativeAd;
import com.dalvovel.net.trek.model.VideoConfig;
import com.dalvovel.net.trek.network.VideoDownloader;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdCache {
    final Gson gson = new Gson();
    final Type uuidListType = new AdCacheTypeToken(this).getType();

    private final Context context;
    private final Map<String, NativeAd> cacheAds = new HashMap<>();
    private final Map<String, DevNativeAd> devNatives = new HashMap<>();

    public AdCache(Context pContext) {
        context = pContext.getApplicationContext();
        CacheService.initialize(context);
    }

    private static String key(String place, String adType) {
        return place + "/" + adType;
    }

    public NativeAd getCacheAD(String place, String adType) {
        return cacheAds.get(key(place, adType));
    }

    public DevNativeAd getDevNative(String adUUID) {
        return devNatives.get(adUUID);
    }

    public void setNativeCache(String place, String adType, List<DevNativeAd> ads, InstreamVideoListener listener) {
        for (DevNativeAd ad : ads) {
            devNatives.put(ad.getAdUUID(), ad);
        }
        cacheAds.put(key(place, adType), new NativeAd(ads.get(0).getAdUUID()));
        for (int i = 0; i < ads.size(); i++) {
            String videoId = ads.get(i).getSrc().getVideoId();
            VideoConfig config = new VideoConfig(videoId, CacheService.getFilePathDiskCache(videoId));
            VideoDownloader.download(context, config.getVideoId(), config.getPath(),
                    new VideoDownloadCacheListener(this, config, i == 0 ? listener : null));
        }
    }

    boolean handleDownloadedVideo(VideoConfig config) {
        return new File(config.getPath()).length() > 0;
    }

    void handleAdUUID(String adUUID) {
        DevNativeAd ad = devNatives.remove(adUUID);
        if (ad == null) {
            return;
        }
        for (Iterator<NativeAd> it = cacheAds.values().iterator(); it.hasNext(); ) {
            if (adUUID.equals(it.next().getAdUUID())) {
                it.remove();
            }
        }
        new File(CacheService.getFilePathDiskCache(ad.getSrc().getVideoId())).delete();
    }
}
