/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): the SDK's shared state. Only what the trek code calls.
 */
package com.dalvovel.net.trek;

import com.dalvovel.net.trek.ads.AdCache;

public class DalvovelTrek {
    // the ads fetched so far and their videos; TrekAd makes it on first use
    public static AdCache mAdCache;
}
