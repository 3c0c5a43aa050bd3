/*
 * Checks the application's remote config handling: the XML defaults are readable once the app has
 * started, a connectivity broadcast sets the config up again and restores the default, and after
 * onLowMemory the broadcast no longer does so.
 */
package spider.solitaire.games.free.solitaire.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;

import java.util.Collections;

import spider.solitaire.games.free.solitaire.collection.data.Data;

public class AppApplicationTest extends AppTestCase {

    /** Defaults readable at start; a reconnection sets up the config again, until low memory. */
    @Test
    public void startAndReconnection() {
        assertEquals("banner", Data.remoteConfig.getString(Data.home_banner_type));
        assertTrue(Data.remoteConfig.getBoolean(Data.is_app_live));

        config(Collections.singletonMap(Data.home_banner_type, "native"));
        // The broadcast makes the app set up the config again; waitUntil lets that background work
        // finish, replacing the override with the XML default.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> Data.remoteConfig.getString(Data.home_banner_type).equals("banner"));

        // After onLowMemory the same broadcast leaves the override in place, which the assertion
        // below checks after a full second.
        app.onLowMemory();
        config(Collections.singletonMap(Data.home_banner_type, "native"));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(1000);
        assertEquals("native", Data.remoteConfig.getString(Data.home_banner_type));
    }
}
