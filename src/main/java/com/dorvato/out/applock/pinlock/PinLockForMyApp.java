/*
 * Lock screen for this app. It compares the typed text with the PIN stored under "mypinprefs" in
 * "pinlockprefs". Where the device has fingerprint hardware and the "fp" preference allows it, the
 * screen also listens for a finger between onResume and onPause. Both routes end in unlock(),
 * which a subclass overrides to change what success does. Back does not leave the lock: it sends
 * the user to the home screen instead.
 */
package com.dorvato.out.applock.pinlock;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvato.out.applock.R;
import com.dorvato.out.applock.activity.HomeActivity;
import com.dorvato.out.applock.utils_fingerprint.FingerPrintAuthCallback;
import com.dorvato.out.applock.utils_fingerprint.FingerPrintAuthHelper;

/**
 * Full-screen PIN lock for this app itself. It unlocks by PIN or, when enabled, by fingerprint,
 * and sets HomeActivity.myLockState before finishing.
 */
public class PinLockForMyApp extends AppCompatActivity implements FingerPrintAuthCallback {
    EditText pinLockText;
    ImageView fpimg;
    private FingerPrintAuthHelper mFingerPrintAuthHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FEATURE_NO_TITLE and FLAG_FULLSCREEN, both set before setContentView, hide the title and
        // the status bar so that only the lock shows.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pinlockview);

        pinLockText = (EditText) findViewById(R.id.pinLockText);
        fpimg = (ImageView) findViewById(R.id.fppinlockimg);
        findViewById(R.id.pinUnlockButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no PIN saved nothing matches, so an empty field never unlocks.
                String saved = getSharedPreferences("pinlockprefs", MODE_PRIVATE).getString("mypinprefs", null);
                // The match is exact, with no trimming, so a trailing space counts as a wrong PIN.
                if (pinLockText.getText().toString().equals(saved)) {
                    unlock();
                } else {
                    Toast.makeText(getApplicationContext(), "Wrong Pin", Toast.LENGTH_SHORT).show();
                    // Emptying the field after a miss makes each attempt start from blank.
                    pinLockText.setText("");
                }
            }
        });

        if (fingerprintOn()) {
            // The helper is made once per activity, and authentication itself starts in onResume,
            // so the sensor is not used before the screen is visible.
            mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
            // The fingerprint icon is set only in this branch, so it shows only when fingerprint
            // unlock can be used.
            fpimg.setImageResource(R.drawable.ic_action_fpwhite);
        }
    }

    /** As on the pattern screens: hardware present and "fp"/"state" on. */
    private boolean fingerprintOn() {
        // The "state" preference defaults to true, so fingerprint stays on until false is stored
        // there; onResume checks again, so a change takes effect on the next resume.
        return FingerprintManagerCompat.from(getApplicationContext()).isHardwareDetected()
                && getSharedPreferences("fp", MODE_PRIVATE).getBoolean("state", true);
    }

    /** Overridden by PinLockForSystemApps, which only finishes. */
    void unlock() {
        HomeActivity.myLockState = true;
        finish();
    }

    //going to the home screen instead of leaving the lock screen
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK lets the launcher start in its own task, and this activity is not
        // finished, so the lock is still there on return.
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper exists only when the condition held in onCreate.
        if (mFingerPrintAuthHelper != null && fingerprintOn()) {
            // Checking again here picks up a change to the preference made while the screen was
            // paused.
            mFingerPrintAuthHelper.startAuth();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mFingerPrintAuthHelper != null) {
            // Stopping in onPause releases the sensor whenever the screen leaves the foreground,
            // and onResume starts a fresh attempt.
            mFingerPrintAuthHelper.stopAuth();
        }
    }

    /**
     * The missing-hardware, no-enrolment and old-version reports need no action, because the PIN
     * field still works.
     */
    @Override
    public void onNoFingerPrintHardwareFound() {
    }

    @Override
    public void onNoFingerPrintRegistered() {
    }

    @Override
    public void onBelowMarshmallow() {
    }

    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        unlock();
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        // Only an unrecognised finger shows a toast; platform error codes pass without a message.
        if (errorCode == FingerPrintAuthHelper.CANNOT_RECOGNIZE_ERROR) {
            Toast.makeText(getApplicationContext(), "Cannot recognize your finger print", Toast.LENGTH_SHORT).show();
        }
    }
}
