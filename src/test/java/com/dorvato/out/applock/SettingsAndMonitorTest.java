/*
 * Robolectric tests that drive the settings and security screens, the accessibility monitor and
 * the new-app prompt, then check what each leaves behind: stored preferences, lock-table rows,
 * started activities and the lock view's modes. A click or event queues an activity start, next or
 * started reads it back, and launch builds that activity from the same intent. Preference files
 * are read directly by name in private mode.
 */
package com.dorvato.out.applock;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.accessibility.AccessibilityEvent;
import android.widget.*;

import com.dorvato.out.applock.Database.LockedAppTable;
import com.dorvato.out.applock.activity.*;
import com.dorvato.out.applock.broadcast.AppListener;
import com.dorvato.out.applock.lockpattern.*;
import com.dorvato.out.applock.pinlock.*;
import com.dorvato.out.applock.service.Monitor;
import com.dorvato.out.applock.utils_patternlock.PatternLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndMonitorTest {
    static final String MAIL = "com.example.mail", NOTES = "com.example.notes";
    Application app;

    /**
     * Static fields hold their values between tests, so each test starts with the lock flag off
     * and both AppSettings preference names cleared.
     */
    @Before
    public void reset() {
        app = (Application) TestSupport.context();
        HomeActivity.myLockState = false;
        AppSettings.patternTrialPrefs = AppSettings.patternState = null;
    }

    @Test
    public void settingsCardsFlipAndLockScreenFollows() {
        // With a pattern stored, starting home opens the app's own lock screen, which begins with
        // a visible trail and vibration on.
        TestSupport.savePattern(0, 3, 6, 7);
        HomeActivity home = TestSupport.startHome();
        Intent lock = started(PatternLockForMyApp.class);
        lockViewIs(lock, false, true);
        AppSettings s = open(home, R.id.nav_item_settings, AppSettings.class);
        // After one click each switch reads off; the fingerprint card shows a no-hardware toast
        // and, as checked below, writes nothing to its fp file.
        flip(s, R.id.patterntrial, R.id.switch1, R.id.texthpt, "click to show pattern trial");
        flip(s, R.id.appalert, R.id.switchAppAlert, R.id.txtnaa, "click to enable app alert");
        flip(s, R.id.patternVibration, R.id.switchVibration, R.id.txtpv, "click to on vibration");
        flip(s, R.id.fingerprintunlock, R.id.switchfingerprint, R.id.txtfu, "click to enable fingerprint");
        assertEquals("No hardware founded", ShadowToast.getTextOfLatestToast());
        for (String file : new String[]{"patternTrail", "appalert", "patternVib"}) {
            assertFalse(prefs(file).getBoolean("state", true));
        }
        assertFalse(prefs("fp").contains("state"));
        // A fresh lock screen built from the same intent reads the new settings: trail off gives
        // stealth mode, and vibration off gives no tactile feedback.
        lockViewIs(lock, true, false);
    }

    @Test
    public void securityCardsAndLockTypeDialog() {
        HomeActivity home = TestSupport.startHome();
        // Consumes the screen home started on its own, so the next started intents are the ones
        // the cards open.
        next();
        AppSecurity sec = open(home, R.id.nav_item_security, AppSecurity.class);
        sec.findViewById(R.id.resetpattern).performClick();
        started(SetUpInitialPattern.class);
        sec.findViewById(R.id.resetpin).performClick();
        started(Setup_Pinlock.class);
        // The dialog first shows pattern (item 0) checked; picking item 1 and OK stores pin, and
        // the next opening shows item 1 checked.
        chooseType(sec, 0, 1);
        assertEquals("pin", prefs("screenLock").getString("lockType", ""));
        chooseType(sec, 1, 0);
        assertEquals("pattern", prefs("screenLock").getString("lockType", ""));
    }

    @Test
    public void monitorLocksLockedAppOncePerVisit() {
        // MAIL is installed and locked by monitor(); NOTES is installed but has no row, so its
        // window opens nothing.
        Monitor m = monitor();
        TestSupport.installApp(NOTES, "Notes");
        see(m, NOTES, NOTES + ".Main");
        assertNull(next());
        prefs("patternTrail").edit().putBoolean("state", false).commit();
        see(m, MAIL, MAIL + ".Main");
        Activity lock = launch(PatternLockForSystemApps.class);
        assertEquals(MAIL, lock.getIntent().getStringExtra("appIcon"));
        assertTrue(((PatternLockView) lock.findViewById(R.id.patter_lock_view)).isInStealthMode());
        // The lock screen's own window and a return to MAIL start nothing more, so one visit is
        // locked once.
        see(m, app.getPackageName(), PatternLockForSystemApps.class.getName());
        see(m, MAIL, MAIL + ".Main");
        assertNull(next());
        prefs("pinlockprefs").edit().putString("mypinprefs", "1234").commit();
        prefs("screenLock").edit().putString("lockType", "pin").commit();
        // Seeing another app first ends the visit; with lock type pin and a stored pin, MAIL now
        // gets the pin lock screen.
        see(m, NOTES, NOTES + ".Main");
        see(m, MAIL, MAIL + ".Main");
        assertEquals(MAIL, started(PinLockForSystemApps.class).getStringExtra("appIcon"));
    }

    @Test
    public void newAppPromptLocksOnOkOnly() {
        TestSupport.installApp(MAIL, "Mail");
        TestSupport.installApp(NOTES, "Notes");
        // OK on the prompt for MAIL adds a lock row; cancel for NOTES leaves it unlocked.
        answer(added(MAIL), DialogInterface.BUTTON_POSITIVE);
        answer(added(NOTES), DialogInterface.BUTTON_NEGATIVE);
        LockedAppTable table = new LockedAppTable(app).open();
        assertEquals(1, table.isLocked(MAIL));
        assertEquals(0, table.isLocked(NOTES));
    }

    @Test
    public void noPromptWhenAlertOffUpdatedOrLocked() {
        TestSupport.installApp(MAIL, "Mail");
        new LockedAppTable(app).open().createRow("Mail", MAIL);
        // An already locked app gets no prompt: the listener finishes at once.
        assertTrue(added(MAIL).isFinishing());
        TestSupport.installApp(NOTES, "Notes");
        // installApp sets both install and update times to 1000; a later update time makes this an
        // update, which also gets no prompt.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(NOTES).lastUpdateTime = 2000;
        assertTrue(added(NOTES).isFinishing());
        prefs("appalert").edit().putBoolean("state", false).commit();
        TestSupport.installApp("com.example.new", "New");
        assertTrue(added("com.example.new").isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    /**
     * Returns null when nothing has been started since the last read, which tests use to prove no
     * lock screen opened.
     */
    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    Intent started(Class<?> screen) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    <T extends Activity> T open(HomeActivity home, int item, Class<T> screen) {
        ((NavigationView) home.findViewById(R.id.nav_drawer)).getMenu().performIdentifierAction(item, 0);
        // Performs the drawer item as if tapped, then builds the screen it started.
        return launch(screen);
    }

    <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    static void lockViewIs(Intent lock, boolean stealth, boolean tactile) {
        // A new activity is built each time so the view reads the current preferences;
        // tactileFeedbackEnabled is private and read by reflection.
        PatternLockView view = Robolectric.buildActivity(PatternLockForMyApp.class, lock).setup().get().findViewById(R.id.patter_lock_view);
        assertEquals(stealth, view.isInStealthMode());
        assertEquals(tactile, ReflectionHelpers.getField(view, "tactileFeedbackEnabled"));
    }

    static void flip(Activity s, int card, int sw, int hint, String text) {
        s.findViewById(card).performClick();
        assertFalse(((Switch) s.findViewById(sw)).isChecked());
        assertEquals(text, ((TextView) s.findViewById(hint)).getText().toString());
    }

    /**
     * checked is the item expected to be marked when the dialog opens, and choice is the item
     * picked before OK; idling the main looper lets posted work run.
     */
    static void chooseType(AppSecurity sec, int checked, int choice) {
        sec.findViewById(R.id.lockscreenType).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(checked, d.getListView().getCheckedItemPosition());
        d.getListView().performItemClick(null, choice, choice);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Monitor monitor() {
        Monitor m = Robolectric.setupService(Monitor.class);
        // onServiceConnected is protected in AccessibilityService, so reflection calls it as the
        // system would after binding.
        ReflectionHelpers.callInstanceMethod(m, "onServiceConnected");
        TestSupport.installApp(MAIL, "Mail");
        new LockedAppTable(m).open().createRow("Mail", MAIL);
        return m;
    }

    static void see(Monitor m, String pkg, String cls) {
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        e.setPackageName(pkg);
        e.setClassName(cls);
        m.onAccessibilityEvent(e);
    }

    AppListener added(String pkg) {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        // Delivers the package-added broadcast to every receiver registered for it, then expects
        // the AppListener screen to be started with the package in pkg.
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(added)) {
            r.onReceive(app, added);
        }
        AppListener listener = launch(AppListener.class);
        assertEquals(pkg, listener.getIntent().getStringExtra("pkg"));
        return listener;
    }

    static void answer(Activity a, int button) {
        // Clicks the given button on the latest alert dialog and runs queued main-looper work
        // before checking that the activity finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
