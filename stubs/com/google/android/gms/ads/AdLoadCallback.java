/*
 * Stand-in for the Google Mobile Ads SDK, not the real SDK: the result of a full-screen ad load;
 * override what you need.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
