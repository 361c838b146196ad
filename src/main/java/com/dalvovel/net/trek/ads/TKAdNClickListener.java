/*
 * Click handler that opens an ad when its view is tapped, passing both the original URL and the ad
 * URL from the ad's data.
 */
package com.dalvovel.net.trek.ads;

import android.view.View;

class TKAdNClickListener implements View.OnClickListener {
    final TKAdN ad;


    TKAdNClickListener (TKAdN pAd) {
        ad = pAd;
    }

    @Override
    public void onClick(View v) {
        ad.openAdUrl(ad.adData.getUrlOriginal(), ad.adData.getAdUrl());
    }
}
