package com.dorvato.out.applock.pinlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.widget.EditText;
import android.widget.Toast;

/**
 * What the two PIN lock screens share: the saved PIN, the fingerprint condition and going home.
 */
final class PinLocks {
    static final String PREFS = "pinlockprefs";
    static final String KEY = "mypinprefs";

    private PinLocks() {
    }

    /** Same condition as the pattern screens: hardware present and "fp"/"state" (default true). */
    static boolean fingerprintOn(Context c) {
        return FingerprintManagerCompat.from(c.getApplicationContext()).isHardwareDetected()
                && c.getSharedPreferences("fp", Context.MODE_PRIVATE).getBoolean("state", true);
    }

    /**
     * True when the field holds the saved PIN. Otherwise toasts "Wrong Pin" and empties the
     * field. With no PIN saved nothing matches, so an empty field never unlocks.
     */
    static boolean check(EditText field) {
        Context c = field.getContext();
        String saved = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        if (saved != null && saved.equals(field.getText().toString())) {
            return true;
        }
        Toast.makeText(c.getApplicationContext(), "Wrong Pin", Toast.LENGTH_SHORT).show();
        field.setText("");
        return false;
    }

    /** Back on a lock screen goes to the home screen instead of past the lock. */
    static void goHome(Activity a) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        a.startActivity(i);
    }
}
