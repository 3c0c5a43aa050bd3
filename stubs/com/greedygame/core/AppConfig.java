/*
 * Stand-in for the GreedyGame ads SDK, not the real SDK: the settings handed to
 * GreedyGameAds.initWith, which are not kept.
 */
package com.greedygame.core;

import android.content.Context;

public class AppConfig {

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder withAppId(String appId) {
            return this;
        }

        public Builder enableInstallTracking(boolean enable) {
            return this;
        }

        public AppConfig build() {
            return new AppConfig();
        }
    }
}
