/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): why an ad didn't load.
 */
package com.dalvovel.net.trek.ads;

public enum AdError {
    NO_FILL,
    SERVER_ERROR,
    NETWORK_ERROR
}
