/*
 * Shows a prompt asking whether a just-installed package should be locked, and is started with
 * that package's name in the "pkg" extra. onCreate runs three checks in order: the package is on
 * its first install, the "appalert" preference "state" is on (it defaults to true), and the
 * package is not already in the locked-app table. If any check fails, the activity finishes
 * without drawing anything. Otherwise a dialog opens whose OK button stores the app label and
 * package name as a new row, and either button then closes the activity.
 */
package com.dorvato.out.applock.broadcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorvato.out.applock.Database.LockedAppTable;
import com.dorvato.out.applock.R;

public class AppListener extends Activity {

    PackageManager packageManager;
    String appName;
    LockedAppTable db;
    String pkgName;
    String act;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touching outside the window must not dismiss the prompt; together with
        // setCancelable(false) on the dialog, the user has to pick a button.
        setFinishOnTouchOutside(false);

        pkgName = getIntent().getStringExtra("pkg");

        if (isFirstInstall(pkgName)) {
            SharedPreferences appalert;
            appalert = getSharedPreferences("appalert", Context.MODE_PRIVATE);
            boolean state = appalert.getBoolean("state", true);

            if (state) {
                //getting pkg manager and app name through pkg name
                packageManager = getApplicationContext().getPackageManager();
                // Stays as this initial value when getApplicationInfo throws
                // NameNotFoundException, and that value is what OK would then store as the label.
                appName = "";
                try {
                    appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                db = new LockedAppTable(getApplicationContext());
                db.open();
                // A positive result from isLocked is taken to mean the package already has a row,
                // so no prompt is shown.
                if (db.isLocked(pkgName) > 0) {
                    finish();
                } else {
                    showRadioButtonDialog();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showRadioButtonDialog() {
        // ask whether the newly installed app should be locked

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        builder.setTitle("New App Installed !")
                .setMessage("Do you want to lock this app ?");
        builder.setIcon(R.drawable.lockedblue);
        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Reuses the db field created in onCreate, so this button works only after
                // onCreate has reached the dialog branch.
                db.open();
                db.createRow(appName, pkgName);
                finish();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Opens its own table handle, removes the row for the given package and then closes the
     * activity.
     */
    public void deletePackage(String pkg) {
        db = new LockedAppTable(getApplicationContext());
        db.open();
        db.deletepkg(pkg);
        finish();
    }

    /**
     * Returns true only when the package's firstInstallTime equals its lastUpdateTime. For
     * example, an app installed at time T and never updated has both times equal to T, so the
     * result is true; after an update at a later time T2 the times differ and the result is false.
     * A package that cannot be found also gives false, so no prompt appears for it.
     */
    public boolean isFirstInstall(String pkgName) {
        boolean result = false;
        try {
            packageManager = getApplicationContext().getPackageManager();
            long firstInstallTime = packageManager.getPackageInfo(pkgName, 0).firstInstallTime;
            long lastUpdateTime = packageManager.getPackageInfo(pkgName, 0).lastUpdateTime;
            if (firstInstallTime == lastUpdateTime) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
