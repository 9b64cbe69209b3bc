/*
 * Listens for package-added broadcasts, takes the new package's name from the intent's data URI,
 * and starts the lock prompt activity with that name in the "pkg" extra.
 */
package com.dorvato.out.applock.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver {

    AppListener appListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        appListener = new AppListener();

        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {

            String pkgName;
            // For a data URI of the form package:com.example.app, getSchemeSpecificPart yields
            // com.example.app.
            pkgName = intent.getData().getSchemeSpecificPart();

            //bringing the lock prompt for the new package using intent
            Intent myIntent = new Intent(context, AppListener.class);
            myIntent.putExtra("pkg", pkgName);
            // A receiver's context has no activity task of its own, so NEW_TASK is required to
            // start an activity from it.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);
        }


    }
}
