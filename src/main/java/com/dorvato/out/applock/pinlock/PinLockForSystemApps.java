package com.dorvato.out.applock.pinlock;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;

import com.dorvato.out.applock.R;

/**
 * The PIN lock shown over a locked app (package name in the extra "appIcon"), with that app's
 * icon. The right PIN or fingerprint finishes it, so the locked app shows.
 */
public class PinLockForSystemApps extends PinLockForMyApp {
    ImageView appIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appIcon = (ImageView) findViewById(R.id.profile_image);
        String pkg = getIntent().getStringExtra("appIcon");
        if (pkg != null) {
            try {
                appIcon.setImageDrawable(getPackageManager().getApplicationIcon(pkg));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    void unlock() {
        finish();
    }
}
