/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): a served ad, as the network's answer lists it (read by gson).
 */
package com.dalvovel.net.trek.model;

public class DevNativeAd {
    private String adType;
    private String adUUID;
    private Src src;
    private String callToAction;
    private String urlOriginal;
    private String adUrl;
    private String urlSession;

    public DevNativeAd() {
    }

    // an ad known only by what the video player is given
    public DevNativeAd(String pCallToAction, String pUrlOriginal, String pAdUrl, String pUrlSession) {
        callToAction = pCallToAction;
        urlOriginal = pUrlOriginal;
        adUrl = pAdUrl;
        urlSession = pUrlSession;
    }

    public static class Src {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }

    public String getAdType() {
        return adType;
    }

    public String getAdUUID() {
        return adUUID;
    }

    public Src getSrc() {
        return src;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getUrlOriginal() {
        return urlOriginal;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getUrlSession() {
        return urlSession;
    }
}
