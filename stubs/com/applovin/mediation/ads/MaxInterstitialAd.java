// Stand-in for AppLovin MAX's interstitial. Every load is logged under the tag
// "MaxInterstitialAd" and fails on the main thread after loadAd returns, as with no ad network.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d("MaxInterstitialAd", "load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No fill"));
            }
        });
    }

    /**
     * Only logs, unlike the SDK, which shows a loaded ad full screen.
     */
    public void showAd() {
        Log.d("MaxInterstitialAd", "show " + adUnitId);
    }
}
