/*
 * Stand-in for the Google Mobile Ads SDK, not the real SDK: a banner size. The adaptive size is a
 * new size for the width asked for.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
