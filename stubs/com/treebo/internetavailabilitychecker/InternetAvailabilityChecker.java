/*
 * Small replacement for the InternetAvailabilityChecker library, which is not served: watches the
 * system's connectivity-change broadcast while anyone listens and tells each listener whether the
 * active network is connected.
 */
package com.treebo.internetavailabilitychecker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class InternetAvailabilityChecker {

    private static InternetAvailabilityChecker instance;
    private final Context context;
    private final List<InternetConnectivityListener> listeners = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            for (InternetConnectivityListener listener : new ArrayList<>(listeners)) {
                listener.onInternetConnectivityChanged(connected);
            }
        }
    };

    private InternetAvailabilityChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new InternetAvailabilityChecker(context);
        }
    }

    public static InternetAvailabilityChecker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("call init(Context) first");
        }
        return instance;
    }

    public void addInternetConnectivityListener(InternetConnectivityListener listener) {
        if (listeners.isEmpty()) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        listeners.add(listener);
    }

    public void removeInternetConnectivityChangeListener(InternetConnectivityListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }
}
