/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): the caller's callbacks for an in-stream video ad.
 */
package com.dalvovel.net.trek.ads.interfaces;

import com.dalvovel.net.trek.ads.AdError;

public interface InstreamVideoListener {
    void onInstreamVideoLoadSuccess();

    void onInstreamVideoLoadFailure(AdError error);
}
