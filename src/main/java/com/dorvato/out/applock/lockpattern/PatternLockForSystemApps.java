/*
 * Shows a full-screen lock over a protected app, unlocked either by drawing a pattern that matches
 * the one saved in preferences or by a fingerprint when the device has the hardware and the option
 * is on. The static unLocked flag is set back to false at each lifecycle entry and on each new
 * drawing, and becomes true only on a pattern match, a fingerprint success or the back key. The
 * fingerprint helper is created once in onCreate, started in onResume and stopped in onPause. A
 * wrong pattern shows the view's WRONG mode, briefly reveals the path if stealth mode hid it, and
 * a short-lived thread clears the grid 170 ms later.
 */
package com.dorvato.out.applock.lockpattern;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorvato.out.applock.R;
import com.dorvato.out.applock.activity.AppSettings;
import com.dorvato.out.applock.utils_fingerprint.FingerPrintAuthCallback;
import com.dorvato.out.applock.utils_fingerprint.FingerPrintAuthHelper;
import com.dorvato.out.applock.utils_patternlock.PatternLockUtils;
import com.dorvato.out.applock.utils_patternlock.PatternLockView;
import com.dorvato.out.applock.utils_patternlock.PatternLockViewListener;
import com.dorvato.out.applock.utils_patternlock.ResourceUtils;

import java.util.List;

public class PatternLockForSystemApps extends AppCompatActivity implements FingerPrintAuthCallback {
    FingerprintManagerCompat fingerprintManager;

    Switch patternTrialSwitch;
    Thread thread;
    ImageView fpimg;
    ImageView appIcon;
    /**
     * Set to 1 when a wrong attempt turned stealth mode off, so the delayed clear turns it back
     * on; set to 0 at the start of each wrong attempt so an earlier attempt's value never carries
     * over.
     */
    static int restoreStealth;
    private PatternLockView mPatternLockView;
    @Nullable
    private AdView adView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FingerPrintAuthHelper mFingerPrintAuthHelper;
    public static boolean unLocked = false;

    @Override
    protected void onStart() {
        super.onStart();
        unLocked = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.patternlockview);
        unLocked = false;
        loadFbAds();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        patternTrialSwitch = (Switch) findViewById(R.id.switch1);
        appIcon = (ImageView) findViewById(R.id.profile_image);
        mPatternLockView = (PatternLockView) findViewById(R.id.patter_lock_view);
        // The view is configured fully here, before the listener is attached, so it is ready
        // before the first touch is handled.
        mPatternLockView.setDotCount(3);
        mPatternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
        mPatternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_selected_size));
        mPatternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        mPatternLockView.setDotAnimationDuration(150);
        mPatternLockView.setPathEndAnimationDuration(100);
        mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(this, R.color.white));
        fpimg = (ImageView) findViewById(R.id.fppatterllockimg);

        // Vibration
        SharedPreferences vib = getSharedPreferences("patternVib", MODE_PRIVATE);
        // The default of true means vibration stays on until the user has saved a choice.
        boolean vibstate = vib.getBoolean("state", true);
        if (vibstate) {
            mPatternLockView.setTactileFeedbackEnabled(true);
        } else {
            mPatternLockView.setTactileFeedbackEnabled(false);
        }

        mPatternLockView.setInputEnabled(true);
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);
        fingerprintManager = FingerprintManagerCompat.from(getApplicationContext());
        Drawable appIconimg = null;
        try {
            // Monitor puts the locked app's package name in the "appIcon" extra; if that package
            // cannot be found, the exception is logged and the layout's own image stays.
            appIconimg = getPackageManager().getApplicationIcon(
                    getIntent().getStringExtra("appIcon"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(appIconimg!= null)
        appIcon.setImageDrawable(appIconimg);
        SharedPreferences prefs = getSharedPreferences(AppSettings.patternTrialPrefs, MODE_PRIVATE);
        // True, the default, draws the path as the user swipes; false puts the view in stealth
        // mode, so no path is shown.
        boolean state = prefs.getBoolean(AppSettings.patternState, true);
        if (state) {
            mPatternLockView.setInStealthMode(false);
        } else {
            mPatternLockView.setInStealthMode(true);
        }
        // The helper is only created when the hardware exists and the "fp" preference is true
        // (default true); otherwise mFingerPrintAuthHelper stays null and the resume and pause
        // hooks skip it.
        if (fingerprintManager.isHardwareDetected()) {
            SharedPreferences fpsetting = getSharedPreferences("fp", MODE_PRIVATE);
            boolean fingerprintstate = fpsetting.getBoolean("state", true);
            if (fingerprintstate) {
                mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
                fpimg.setImageResource(R.drawable.ic_action_fpwhite);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        unLocked = false;
        if (fingerprintManager.isHardwareDetected()) {
            SharedPreferences fpsetting = getSharedPreferences("fp", MODE_PRIVATE);
            boolean fingerprintstate = fpsetting.getBoolean("state", true);
            // The null check covers a helper that was never created because fingerprints were off
            // when this screen was built.
            if (fingerprintstate && mFingerPrintAuthHelper != null) {
                mFingerPrintAuthHelper.startAuth();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning stops whenever the screen leaves the foreground; onResume starts it again.
        if (mFingerPrintAuthHelper != null) {
            mFingerPrintAuthHelper.stopAuth();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        unLocked = false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        unLocked = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        unLocked = false;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this screen is not finished; instead the home screen is started,
        // which moves the user away from the locked app.
        unLocked = true;
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            unLocked = false;
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            Log.d("gg", "Pattern complete");
            SharedPreferences patternlockPrefs = getSharedPreferences("patternlockprefs", MODE_PRIVATE);
            // The drawn dots are turned into a string and compared with the string saved under
            // "mypatternprefs"; on a match the screen finishes and the app beneath becomes usable.
            if (PatternLockUtils.patternToString(mPatternLockView, pattern).equals(patternlockPrefs.getString("mypatternprefs", ""))) {
                unLocked = true;
                finish();
            } else {
                restoreStealth = 0;
                // Stealth mode would hide the path, so it is turned off for this attempt so the
                // user can see the wrong path.
                if (mPatternLockView.isInStealthMode()) {
                    mPatternLockView.setInStealthMode(false);
                    restoreStealth = 1;

                }
                Toast.makeText(getApplicationContext(), "Wrong Pin", Toast.LENGTH_SHORT).show();
                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                // The wait runs off the UI thread so the WRONG state stays on screen for about 170
                // ms, and the clear is posted back with runOnUiThread because view changes must
                // run on the UI thread.
                thread = new Thread() {

                    @Override
                    public void run() {
                        try {
                            synchronized (this) {
                                wait(170);
                            }
                        } catch (InterruptedException ex) {
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPatternLockView.clearPattern();
                                if (restoreStealth == 1) {
                                    mPatternLockView.setInStealthMode(true);
                                }
                                getThread().interrupt();
                            }
                        });
                        getThread().interrupt();
                    }
                };
                thread.start();
            }
        }

        // Returns the activity's current thread field, which is the thread started by the latest
        // wrong attempt.
        Thread getThread() {
            return thread;
        }


        @Override
        public void onCleared() {
        }
    };

    @Override
    public void onNoFingerPrintHardwareFound() {

    }


    @Override
    public void onNoFingerPrintRegistered() {

    }

    static int belowMarshmallow = 0;

    @Override
    public void onBelowMarshmallow() {
        // Set once when the helper reports an older OS; nothing in this class clears it.
        belowMarshmallow = 1;
    }

    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        // A fingerprint match unlocks the same way as a matching pattern.
        unLocked = true;
        finish();
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        // A hint is shown when fingerprints are off in settings; after that, only an unrecognised
        // finger gets its own message and every other error code is silent.
        SharedPreferences fpsetting = getSharedPreferences("fp", MODE_PRIVATE);
        boolean fingerprintstate = fpsetting.getBoolean("state", true);
        if (!fingerprintstate) {
            Toast.makeText(getApplication(), "Enable fingerprints in app settings", Toast.LENGTH_SHORT).show();
        }
        switch (errorCode) {
            // finger print not recognized
            case FingerPrintAuthHelper.CANNOT_RECOGNIZE_ERROR:
                Toast.makeText(getApplicationContext(), "Cannot recognize your finger print", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    public void loadFbAds() {
        // Builds a 50 dp banner, adds it to banner_container and starts loading it; the layout
        // must contain a LinearLayout with that id or this call fails.
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

}
