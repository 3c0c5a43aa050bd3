/*
 * Stand-in for the Google Mobile Ads SDK, not the real SDK: the error a failed load reports. An
 * empty ad unit id fails with "no fill" (code 3).
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The error every stand-in load reports for an empty ad unit id. */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.");
    }
}
