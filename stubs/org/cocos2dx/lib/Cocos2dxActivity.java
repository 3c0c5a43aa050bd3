/*
 * Stand-in for the Cocos2d-x engine's Java activity, not the real engine: instead of a GL surface
 * it lays out the app's main layout, and runOnGLThread work runs in order on the main looper
 * (posted, so it runs when the looper next gets to it, as the GL thread would pick it up).
 */
package org.cocos2dx.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import spider.solitaire.games.free.solitaire.collection.R;

public class Cocos2dxActivity extends AppCompatActivity {

    /** The picture shown over the game view until the host activity hides it. */
    protected ImageView bg_image;
    protected boolean enableVirtualButton;
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bg_image = findViewById(R.id.bg_image);
    }

    public void setEnableVirtualButton(boolean enable) {
        enableVirtualButton = enable;
    }

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
