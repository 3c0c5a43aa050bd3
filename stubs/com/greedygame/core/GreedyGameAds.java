/*
 * Stand-in for the GreedyGame ads SDK, not the real SDK: initWith does nothing.
 */
package com.greedygame.core;

public class GreedyGameAds {

    public static void initWith(AppConfig config, InitListener listener) {
    }

    public interface InitListener {
        void onInitComplete();
    }
}
