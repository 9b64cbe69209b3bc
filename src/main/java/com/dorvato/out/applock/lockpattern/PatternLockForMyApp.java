/*
 * Full-screen lock screen for the app itself, opened by drawing the saved pattern or, when
 * hardware is present and the "fp" setting is on, by fingerprint. onCreate sets up a 3x3 pattern
 * view from the vibration and stealth preferences. The listener compares each finished pattern
 * with the stored string, and success on either path sets HomeActivity.myLockState to true and
 * finishes the activity. A wrong pattern stays on screen briefly in the WRONG mode, then a worker
 * thread clears it on the UI thread and restores stealth mode. Fingerprint listening starts in
 * onResume and stops in onPause, and Back goes to the home screen instead of getting past the
 * lock.
 */
package com.dorvato.out.applock.lockpattern;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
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
import com.dorvato.out.applock.activity.HomeActivity;
import com.dorvato.out.applock.utils_fingerprint.FingerPrintAuthCallback;
import com.dorvato.out.applock.utils_fingerprint.FingerPrintAuthHelper;
import com.dorvato.out.applock.utils_patternlock.PatternLockUtils;
import com.dorvato.out.applock.utils_patternlock.PatternLockView;
import com.dorvato.out.applock.utils_patternlock.PatternLockViewListener;
import com.dorvato.out.applock.utils_patternlock.ResourceUtils;

import java.util.List;

public class PatternLockForMyApp extends AppCompatActivity implements FingerPrintAuthCallback {

    private PatternLockView mPatternLockView;
    /**
     * Flag that is 0 or 1 and records whether stealth mode was on before a wrong attempt turned it
     * off, so the clearing runnable knows whether to turn it back on.
     */
    static int stealthWasOn ;
    FingerprintManagerCompat fingerprintManager;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FingerPrintAuthHelper mFingerPrintAuthHelper;
    Switch patternTrialSwitch;
    @Nullable private AdView adView;
    ImageView fpimg;
    Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE) ;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.patternlockview);

        loadFbAds();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        patternTrialSwitch = (Switch) findViewById(R.id.switch1);
        mPatternLockView = (PatternLockView) findViewById(R.id.patter_lock_view);
        // Three dots per side gives a 3x3 grid.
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

        fpimg = (ImageView)findViewById(R.id.fppatterllockimg);

        SharedPreferences pv ;
        pv = getSharedPreferences("patternVib", Context.MODE_PRIVATE) ;
        // Vibration stays on when this preference has never been written.
        boolean check = pv.getBoolean("state" , true) ;
        if(check) {
            mPatternLockView.setTactileFeedbackEnabled(true);
        }else {
            mPatternLockView.setTactileFeedbackEnabled(false);
        }

        mPatternLockView.setInputEnabled(true);
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);
        fingerprintManager = FingerprintManagerCompat.from(getApplicationContext());

        SharedPreferences sp;
        sp = getSharedPreferences(AppSettings.patternTrialPrefs, Context.MODE_PRIVATE) ;
        // True, which is also the default, keeps the drawn path visible; false turns on stealth
        // mode, which hides it.
        boolean state = sp.getBoolean(AppSettings.patternState , true) ;

        if( state ) {
            mPatternLockView.setInStealthMode(false);
        }else {
            mPatternLockView.setInStealthMode(true);
        }

        // if fingerprint hardware is present AND fingerprint unlock is enabled

        if(fingerprintManager.isHardwareDetected() && getSharedPreferences("fp" , Context.MODE_PRIVATE).getBoolean("state",true) ){
            mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
            fpimg.setImageResource(R.drawable.ic_action_fpwhite);
        }

    }


   // pattern lock view listener
    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            Log.d("gg", "Pattern complete");

            SharedPreferences sp;
            sp = getSharedPreferences("patternlockprefs", Context.MODE_PRIVATE);
            String s = sp.getString("mypatternprefs","");

            // The drawn dots are turned into a string by patternToString and must equal the stored
            // string exactly to unlock.
            if (PatternLockUtils.patternToString(mPatternLockView, pattern).equals(s)) {
                // Tells HomeActivity that the lock has been passed.
                HomeActivity.myLockState = true;

                finish();

            } else {

                // Reset on each wrong attempt and set to 1 only if stealth was on, so the wrong
                // path is shown even in stealth mode. Example: stealth on, wrong pattern, stealth
                // is switched off and the flag is 1, then after about 170 ms the pattern is
                // cleared and stealth comes back on.
                stealthWasOn = 0 ;
                if( mPatternLockView.isInStealthMode() ){
                    mPatternLockView.setInStealthMode(false);
                    stealthWasOn = 1 ;
                }

                Toast.makeText(getApplicationContext(), "Wrong Pin", Toast.LENGTH_SHORT).show();
                // Switches away from the CORRECT mode set in onCreate until the pattern is cleared
                // below.
                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);

                // The 170 ms wait runs off the UI thread so the wrong pattern stays visible
                // without blocking input, and clearing is posted back with runOnUiThread because
                // view methods must run on the UI thread.
                thread = new
                        Thread() {
                            @Override
                            public void run() {
                                try {
                                    // wait may only be called while holding the thread object's
                                    // own monitor, which synchronized(this) provides.
                                    synchronized (this) {
                                        wait(170);
                                    }
                                } catch (InterruptedException ex) {
                                }
                                // clear the wrong pattern on the UI thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPatternLockView.clearPattern();
                                        if( stealthWasOn == 1 ){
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
        Thread getThread(){
            return thread;
        }

        @Override
        public void onCleared() {

        }

    };

    //going to the home screen instead of leaving the lock screen
    @Override
    public void onBackPressed() {
        // Launches the home screen in a new task instead of calling super, so Back never finishes
        // the lock activity.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mFingerPrintAuthHelper exists only when the onCreate condition held, and the setting
        // may have changed since.
        if(mFingerPrintAuthHelper != null && fingerprintManager.isHardwareDetected() && getSharedPreferences("fp" , Context.MODE_PRIVATE).getBoolean("state",true) ){
            // Begins listening for a fingerprint; onPause stops it, so the sensor is only used
            // while this screen is in front.
            mFingerPrintAuthHelper.startAuth();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mFingerPrintAuthHelper != null) {
            mFingerPrintAuthHelper.stopAuth();
        }
    }

    /**
     * A missing sensor, no enrolled fingerprints and a device below Marshmallow are all ignored
     * here, leaving the pattern as the only way to unlock.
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

        // Same effect as drawing the matching pattern.
        HomeActivity.myLockState = true ;
        finish();

    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {

        // Only CANNOT_RECOGNIZE_ERROR shows a message. All other failures pass silently.
        switch (errorCode) {
            // Only this error code shows a toast; any other failure code falls through the switch
            // with no message.
            case FingerPrintAuthHelper.CANNOT_RECOGNIZE_ERROR:
                Toast.makeText(getApplicationContext(), "Cannot recognize your finger print", Toast.LENGTH_SHORT).show();
                break;

        }

    }

    /**
     * Creates a banner ad view 50 dp high, adds it to the banner_container layout and starts
     * loading an ad into it.
     */
    public void loadFbAds(){
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

}
