/*
 * Keeps a start counter in the "apprater" preferences and shows a rating dialog on every fifth
 * call to app_launched, unless the "dontshowagain" flag is set. Rate and No thanks both set that
 * flag, after which every call returns at once. Rate also opens the app's store page through a
 * market: URI.
 */
package com.dorvato.out.applock.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.dorvato.out.applock.R;

/**
 * Counts the app's starts and, every LAUNCHES_UNTIL_PROMPT starts, asks the user to rate it,
 * until the user rates it or says no thanks.
 */
public class AppRater {
    static final int LAUNCHES_UNTIL_PROMPT = 5;

    /**
     * The context must be able to host a dialog, such as an Activity, because the AlertDialog is
     * built on it.
     */
    public void app_launched(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        final SharedPreferences.Editor editor = prefs.edit();
        // With the limit at 5: a stored 4 becomes 5, is saved back as 0 and shows the dialog, and
        // the next four calls store 1 to 4 without a prompt.
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        // Counting starts over with each prompt, so Later (or closing it) asks again after as
        // many starts.
        editor.putLong("launch_count", launchCount >= LAUNCHES_UNTIL_PROMPT ? 0 : launchCount);
        // commit writes synchronously, so the new count is stored before the dialog can appear.
        editor.commit();

        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            new AlertDialog.Builder(context, R.style.MyDialogTheme)
                    .setTitle("Rate " + context.getString(R.string.app_name))
                    .setMessage("If you enjoy using " + context.getString(R.string.app_name)
                            + ", please take a moment to rate it. Thanks for your support!")
                    .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            editor.putBoolean("dontshowagain", true).commit();
                            // The flag is committed before startActivity, so the prompt stays off
                            // whether or not the store page opens.
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        }
                    })
                    .setNeutralButton("Later", null)
                    .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            editor.putBoolean("dontshowagain", true).commit();
                        }
                    })
                    .show();
        }
    }
}
