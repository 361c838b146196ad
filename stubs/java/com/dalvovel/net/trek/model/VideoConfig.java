/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): a video being downloaded and its cache file.
 */
package com.dalvovel.net.trek.model;

public class VideoConfig {
    private final String videoId;
    private final String path;

    public VideoConfig(String pVideoId, String pPath) {
        videoId = pVideoId;
        path = pPath;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getPath() {
        return path;
    }
}
