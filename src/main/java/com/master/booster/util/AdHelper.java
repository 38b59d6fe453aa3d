package com.master.booster.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.master.booster.config.DebugConfig;

import org.site.phase.coal.R;

/**
 * Rate prompts. Each getInstance call wraps the context it is given, so nothing outlives a screen.
 */
public class AdHelper {
    private final Context context;

    private AdHelper(Context context) {
        this.context = context;
    }

    public static AdHelper getInstance(Context context) {
        return new AdHelper(context);
    }

    /**
     * Opens this app's store listing.
     */
    public void rate() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (DebugConfig.DEBUG) Log.d("AdHelper", "no store app: " + e);
        }
    }

    /**
     * Asks the user to rate the app; the positive button opens the store listing.
     */
    public void onResultShown(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getInstance(activity).rate();
                    }
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }
}
