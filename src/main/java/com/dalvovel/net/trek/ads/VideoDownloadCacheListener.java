/*
 * Finishes a video download for the cache: when the download succeeded and the cache accepts the
 * downloaded video for its config, the instream listener, if any, is told the video loaded.
 */
package com.dalvovel.net.trek.ads;

import com.dalvovel.net.trek.ads.interfaces.InstreamVideoListener;
import com.dalvovel.net.trek.model.VideoConfig;
import com.dalvovel.net.trek.network.VideoDownloader;
import com.dalvovel.net.trek.util.TrekLog;

class VideoDownloadCacheListener implements VideoDownloader.VideoDownloaderListener {
    final AdCache cache;
    final InstreamVideoListener listener;
    final VideoConfig config;


    VideoDownloadCacheListener(AdCache pCache, VideoConfig pConfig, InstreamVideoListener pListener) {
        cache = pCache;
        config = pConfig;
        listener = pListener;
    }
    @Override
    public void onComplete(boolean state) {
        // The failure text is the default and is replaced only on full success; a failed download
        // skips the cache step through short-circuiting and sends no callback.
        String logText = "Failed to download VAST video.";
        if (state && cache.handleDownloadedVideo(config)) {
            logText = "success to download VAST video.";
            if (listener != null) {
                listener.onInstreamVideoLoadSuccess();
            }
        }
        TrekLog.d(logText);
    }
}
