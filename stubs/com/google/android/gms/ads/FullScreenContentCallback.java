/*
 * Stand-in for the Google Mobile Ads SDK, not the real SDK: events of a shown full-screen ad;
 * override what you need.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
