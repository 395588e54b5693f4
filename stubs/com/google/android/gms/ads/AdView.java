// Stand-in for Google Mobile Ads' banner view. As on a device with no ad network, every load
// fails: the listener hears it on the main thread after loadAd returns. Each request is logged
// under the tag "AdView" with the child-directed tag of the request configuration it is sent with.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Settable again here; the SDK allows it only once.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * A missing ad size or unit ID passes here; the SDK throws IllegalStateException then.
     */
    public void loadAd(AdRequest request) {
        Log.d("AdView", "load " + adUnitId + " child-directed " + MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NETWORK_ERROR, "No ad network"));
            }
        });
    }
}
