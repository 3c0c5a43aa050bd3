/*
 * Small replacement for the InternetAvailabilityChecker library, which is not served: the listener
 * that hears about connectivity changes.
 */
package com.treebo.internetavailabilitychecker;

public interface InternetConnectivityListener {

    void onInternetConnectivityChanged(boolean isConnected);
}
