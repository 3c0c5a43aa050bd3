/*
 * Stand-in for the Google Mobile Ads SDK, not the real SDK: the request configuration handed to
 * MobileAds (there is no ad server to send the test-device list to).
 */
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

    public static class Builder {

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
