/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): a native ad. The view given to registerView clicks
 * through TKAdNClickListener to openAdUrl, which sends the click to the ad's click address (adUrl) and opens
 * its landing page (urlOriginal).
 */
package com.dalvovel.net.trek.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalvovel.net.trek.api.MFTCApiClient;
import com.dalvovel.net.trek.exceptions.IntentNotResolvableException;
import com.dalvovel.net.trek.model.DevNativeAd;
import com.dalvovel.net.trek.util.TrekLog;

public class TKAdN {
    final DevNativeAd adData;
    private final Context context;

    public TKAdN(Context pContext, DevNativeAd pAdData) {
        context = pContext;
        adData = pAdData;
    }

    public void registerView(View view) {
        view.setOnClickListener(new TKAdNClickListener(this));
    }

    void openAdUrl(String urlOriginal, String adUrl) {
        MFTCApiClient.getSharedInstance(context).report(adUrl, "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlOriginal)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TrekLog.e("Can't open the ad's page", new IntentNotResolvableException(e));
        }
    }
}
