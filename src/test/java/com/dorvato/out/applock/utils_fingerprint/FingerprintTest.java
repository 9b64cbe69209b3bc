/*
 * Checks fingerprint unlocking on the lock screens using Robolectric's shadow
 * `FingerprintManager`. `setUp` reports fingerprint hardware with one enrolled finger and saves a
 * pattern, so opening home leads to the pattern lock. The tests then succeed or fail
 * authentication through the shared `fpm` shadow. The tests read an `IllegalStateException` from
 * `authenticationSucceeds` as meaning no authentication request is active. That signal checks that
 * the "fp"/"state" setting and the pause/resume lifecycle start and stop listening.
 */
package com.dorvato.out.applock.utils_fingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.ImageView;

import com.dorvato.out.applock.R;
import com.dorvato.out.applock.TestSupport;
import com.dorvato.out.applock.activity.HomeActivity;
import com.dorvato.out.applock.lockpattern.PatternLockForMyApp;
import com.dorvato.out.applock.lockpattern.PatternLockForSystemApps;
import com.dorvato.out.applock.pinlock.PinLockForMyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    /**
     * Kept as a field so each test can trigger success or failure on the same manager the lock
     * screens use.
     */
    private ShadowFingerprintManager fpm;

    @Before
    public void setUp() {
        // The unlocked flag is static and shared with the app, so it is cleared before every test.
        HomeActivity.myLockState = false;
        Context c = TestSupport.context();
        shadowOf(c.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        fpm = Shadow.extract(c.getSystemService(FingerprintManager.class));
        fpm.setIsHardwareDetected(true);
        fpm.setDefaultFingerprints(1);
        TestSupport.savePattern(0, 1, 2, 5);
    }

    /**
     * Also asserts that home chose the pattern lock, which `setUp`'s saved pattern should cause.
     */
    private PatternLockForMyApp lock() {
        Intent next = shadowOf(TestSupport.startHome()).getNextStartedActivity();
        assertEquals(PatternLockForMyApp.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PatternLockForMyApp.class, next).setup().get();
    }

    private static boolean hasIcon(PatternLockForMyApp a) {
        // The fingerprint icon is present only when fingerprint unlocking was offered on the
        // screen.
        return ((ImageView) a.findViewById(R.id.fppatterllockimg)).getDrawable() != null;
    }

    @Test
    public void recognisedFingerUnlocks() {
        PatternLockForMyApp lock = lock();
        assertTrue(hasIcon(lock));
        // A recognised finger must finish the lock screen and mark the app unlocked.
        fpm.authenticationSucceeds();
        assertTrue(lock.isFinishing());
        assertTrue(HomeActivity.myLockState);
    }

    @Test
    public void unknownFingerToastsAndStays() {
        PatternLockForMyApp lock = lock();
        // An unrecognised finger only toasts; the screen stays open and the flag stays false.
        fpm.authenticationFails();
        assertEquals("Cannot recognize your finger print", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        assertFalse(HomeActivity.myLockState);
    }

    @Test
    public void settingOffStartsNoAuthentication() {
        // With the setting off, no icon appears and no authentication is requested, so triggering
        // success throws.
        TestSupport.context().getSharedPreferences("fp", Context.MODE_PRIVATE).edit().putBoolean("state", false).commit();
        PatternLockForMyApp lock = lock();
        assertFalse(hasIcon(lock));
        assertThrows(IllegalStateException.class, fpm::authenticationSucceeds);
    }

    private static ActivityController<? extends Activity> open(Class<? extends Activity> screen) {
        Context c = TestSupport.context();
        // Each screen gets the app's own package name as "appIcon", so screens that load an icon
        // from that extra find an installed package.
        return Robolectric.buildActivity(screen, new Intent(c, screen).putExtra("appIcon", c.getPackageName())).setup();
    }

    @Test
    public void pausedLockScreenStopsAuthenticationUntilResumed() {
        // One shared shadow serves all three screens in turn; each must stop listening on pause
        // and listen again on resume.
        for (Class<? extends Activity> screen : Arrays.asList(PatternLockForMyApp.class, PatternLockForSystemApps.class, PinLockForMyApp.class)) {
            ActivityController<? extends Activity> lock = open(screen);
            lock.pause();
            assertThrows(IllegalStateException.class, fpm::authenticationSucceeds);
            lock.resume();
            fpm.authenticationSucceeds();
            assertTrue(lock.get().isFinishing());
        }
    }

    @Test
    public void settingTurnedOnWhileLockScreenIsOpenDoesNotCrashOnResume() {
        // The setting starts off and is switched on while the screen is open. Pause and resume
        // must then run without crashing and leave the screen open.
        for (Class<? extends Activity> screen : Arrays.asList(PatternLockForMyApp.class, PatternLockForSystemApps.class)) {
            SharedPreferences fp = TestSupport.context().getSharedPreferences("fp", Context.MODE_PRIVATE);
            fp.edit().putBoolean("state", false).commit();
            ActivityController<? extends Activity> lock = open(screen);
            fp.edit().putBoolean("state", true).commit();
            lock.pause().resume();
            assertFalse(lock.get().isFinishing());
        }
    }
}
