/*
 * An accessibility service that watches window changes and, when an activity from a package in the
 * locked-app table comes to the front, starts the PIN or pattern lock screen for that package.
 * onServiceConnected limits events to window-state changes and opens the table. Each event is
 * checked to be a real activity before chkPkg runs. prevApp and samePrevApp hold the last package
 * seen, so the lock appears only when the user switches into a locked app, not on every window
 * change inside it.
 */
package com.dorvato.out.applock.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

import com.dorvato.out.applock.Database.LockedAppTable;
import com.dorvato.out.applock.activity.AppSettings;
import com.dorvato.out.applock.lockpattern.PatternLockForSystemApps;
import com.dorvato.out.applock.pinlock.PinLockForSystemApps;

import java.util.ArrayList;

public class Monitor extends AccessibilityService {

    /**
     * 1 when the package just checked equals the one before it, 0 when it differs.
     */
    public static int samePrevApp = 0;
    LockedAppTable db;
    /**
     * Starts empty, so the first package seen always counts as a change.
     */
    String prevApp = "";

    @Override
    protected void onServiceConnected() {

        super.onServiceConnected();
        // The lock screens read the pattern trail option under these names, and can come up
        // from here with no HomeActivity in the process.
        AppSettings.patternTrialPrefs = "patternTrail";
        AppSettings.patternState = "state";
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Only window-state changes are delivered, which is when an activity or dialog comes to
        // the front.
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        db = new LockedAppTable(getApplicationContext());
        // chkPkg queries LockedAppTable.mDatabase, so the table is opened here before the service
        // starts handling events.
        db.open();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            info.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;

        setServiceInfo(info);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType()
                == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getPackageName() != null &&
                event.getClassName() != null) {
            ComponentName componentName = new ComponentName(
                    event.getPackageName().toString(),
                    event.getClassName().toString()
            );
            // Windows whose class is not a registered activity of that package, such as dialogs or
            // popups, give NameNotFoundException and are ignored here.
            ActivityInfo activityInfo = tryGetActivity(componentName);
            boolean isActivity = activityInfo != null;
            if (isActivity) {
                chkPkg(componentName.getPackageName());
            }
        }
    }

    private ActivityInfo tryGetActivity(ComponentName componentName) {
        try {
            return getPackageManager().getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onInterrupt() {

    }

    void chkPkg(String packageName) {
        // Events from this app, such as its own lock screen, are counted as the previous app.
        // Example: locked app X is opened, the lock screen starts, and its event maps back to X,
        // so samePrevApp becomes 1 and no second lock is started.
        if (packageName.equals("com.dorvato.out.applock")) {
            packageName = prevApp;
        }
        final ArrayList<String> rows = new ArrayList<>();
        // An exact match on the package name, so rows is empty when the app is not locked.
        Cursor myCursor = LockedAppTable.mDatabase.query(LockedAppTable.DATABASE_TABLE,
                new String[]{"application_package"}, "application_package = ? ", new String[]{packageName}, null,
                null, null);

        myCursor.moveToFirst();
        while (!myCursor.isAfterLast()) {

            rows.add(myCursor.getString(0));
            myCursor.moveToNext();
        }

        myCursor.close();
        // Example: X, then Y, then X sets samePrevApp to 0 each time, so X is locked again after a
        // switch away.
        if (!packageName.equals(prevApp)) {
            samePrevApp = 0;
            prevApp = packageName;
        } else samePrevApp = 1;

        if (rows.size() > 0) {

            if (rows.get(0).equals(packageName)) {
                if (samePrevApp < 1 && !packageName.equals("com.dorvato.out.applock")) {
                    Intent lockIntent;
                    SharedPreferences appPrefs = getSharedPreferences("screenLock", MODE_PRIVATE);
                    // With the default empty value, any type other than "pin" opens the pattern
                    // screen.
                    String lockType = appPrefs.getString("lockType", "");
                    if (lockType.equals("pin")) {
                        lockIntent = new Intent(getApplicationContext(), PinLockForSystemApps.class);
                        lockIntent.putExtra("appIcon", packageName);
                    } else {
                        lockIntent = new Intent(getApplicationContext(), PatternLockForSystemApps.class);
                        lockIntent.putExtra("appIcon", packageName);
                    }
                    // NEW_TASK is required to start an activity from a service context;
                    // NO_ANIMATION makes the lock screen appear with no transition.
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(lockIntent);
                }
            }

        }
    }
}
