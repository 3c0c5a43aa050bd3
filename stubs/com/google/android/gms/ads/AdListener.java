/*
 * Stand-in for the Google Mobile Ads SDK, not the real SDK: load events of a banner or native ad;
 * override what you need.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
