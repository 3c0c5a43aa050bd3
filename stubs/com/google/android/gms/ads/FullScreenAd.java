/*
 * Stand-in for the Google Mobile Ads SDK, not the real SDK (which has no such class): what the
 * stand-in app-open ad and interstitial share. A load answers on the main looper (an empty ad unit
 * id fails, any other loads); show reports shown, then dismissed, each posted to the main looper.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class FullScreenAd {

    private FullScreenContentCallback callback;

    protected static <T> void answerLoad(final String adUnitId, final AdLoadCallback<T> loadCallback, final T ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) loadCallback.onAdFailedToLoad(LoadAdError.noFill());
            else loadCallback.onAdLoaded(ad);
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
        });
        handler.post(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
