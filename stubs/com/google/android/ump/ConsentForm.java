// Stand-in for Google's User Messaging Platform: a consent form. Showing it records consent as
// obtained and reports the dismissal on the main thread after the call returns.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentForm {
    /**
     * The SDK's dismissed callback takes a FormError; this one takes none.
     */
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed();
    }

    public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
        UserMessagingPlatform.getConsentInformation(activity).setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        new Handler(Looper.getMainLooper()).post(onDismissed::onConsentFormDismissed);
    }
}
