/*
 * A BroadcastReceiver that turns the billing PURCHASES_UPDATED broadcast into a receivedBroadcast
 * call on the listener given at construction. A null listener, or any other action, makes
 * onReceive do nothing. Registering the receiver for that action is left to the caller.
 */
package spider.solitaire.games.free.solitaire.collection.inappsubscription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when the Play Store announces that the user's purchases have changed.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The literal is compared on the left so that a null action gives false instead of
        // throwing.
        if (mListener != null && "com.android.vending.billing.PURCHASES_UPDATED".equals(intent.getAction())) {
            mListener.receivedBroadcast();
        }
    }
}
