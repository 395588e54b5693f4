// Stand-in for SafeDK's bridge: shows the interstitial it is handed.
package com.safedk.android.internal.special;

import android.app.Activity;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.safedk.android.utils.Logger;

public class SpecialsBridge {
    public static void interstitialAdShow(InterstitialAd ad, Activity activity) {
        Logger.d("SpecialsBridge: interstitialAdShow");
        ad.show(activity);
    }
}
