/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): where the ads' videos are kept on disk (the app's cache
 * dir, set up by AdCache). Null before that.
 */
package com.dalvovel.net.trek.common;

import android.content.Context;

import java.io.File;

public class CacheService {
    private static File diskCacheDir;

    public static void initialize(Context context) {
        diskCacheDir = new File(context.getCacheDir(), "trek_video");
        diskCacheDir.mkdirs();
    }

    public static String getFilePathDiskCache(String videoId) {
        return diskCacheDir == null ? null : new File(diskCacheDir, videoId).getPath();
    }
}
