/*
 * Shows an about screen built from the app's name string, the installed version name and a fixed
 * description, with an up arrow in the toolbar. Back and the up arrow both go through
 * onBackPressed, which sets HomeActivity.myLockState before returning. onPause finishes the
 * activity, so the screen never stays in the back stack once it is left.
 */
package com.dorvato.out.applock.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.dorvato.out.applock.R;

/**
 * Says what the app does, with its name and version.
 */
public class AboutUsActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView aboutText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        toolbar = (Toolbar) findViewById(R.id.mytoolbar);
        aboutText = (TextView) findViewById(R.id.aboutText);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // If the package lookup fails, version stays "" and the text reads the app name followed
        // only by a space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        aboutText.setText(getString(R.string.app_name) + " " + version
                + "\n\nLocks the apps you pick behind a pattern, a PIN or a fingerprint.");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // As in AppSecurity: HomeActivity skips its lock screen once on the way back.
        HomeActivity.myLockState = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means that leaving for another app or the home screen closes
        // this screen, so coming back shows whatever lies beneath it.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow has the id android.R.id.home, and sending it through
        // onBackPressed gives it the same lock-state handling as the back key.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
