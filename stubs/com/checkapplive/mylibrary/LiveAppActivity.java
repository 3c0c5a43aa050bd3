/*
 * Small replacement for the checkapplive library, which is not served: when the remote config says
 * the app is no longer live, sends the user to the redirect package's store page, at once when
 * "immediate", else through a dialog drawn with the two drawables the app hands in.
 */
package com.checkapplive.mylibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LiveAppActivity {

    public void checkAppisLiveOrNot(Context context, final Activity activity, boolean isLive,
                                    boolean redirectImmediate, final String redirectPackage,
                                    Drawable background, Drawable border) {
        if (isLive) {
            return;
        }
        if (redirectImmediate) {
            openStore(activity, redirectPackage);
            return;
        }
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView message = new TextView(context);
        message.setText("This app has moved. Please install the new version from the Play Store.");
        message.setTextColor(Color.parseColor("#212121"));
        message.setTextSize(16);
        message.setBackground(background);
        message.setPadding(pad, pad, pad, pad);
        FrameLayout frame = new FrameLayout(context);
        frame.setBackground(border);
        frame.setPadding(pad / 4, pad / 4, pad / 4, pad / 4);
        frame.addView(message);
        new AlertDialog.Builder(activity)
                .setView(frame)
                .setCancelable(false)
                .setPositiveButton("Install", (dialog, which) -> openStore(activity, redirectPackage))
                .show();
    }

    /** The store app's page for the package, or the web page when no app takes that intent. */
    private static void openStore(Activity activity, String redirectPackage) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + redirectPackage)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + redirectPackage)));
        }
    }
}
