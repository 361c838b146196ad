/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): a cached ad's entry (its uuid) for a place and ad type.
 */
package com.dalvovel.net.trek.model;

public class NativeAd {
    private final String adUUID;

    public NativeAd(String pAdUUID) {
        adUUID = pAdUUID;
    }

    public String getAdUUID() {
        return adUUID;
    }
}
