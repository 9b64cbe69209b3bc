/*
 * Helpers shared by the tests. They fake an installed app and an enabled accessibility service in
 * Robolectric's package and accessibility managers, start HomeActivity as the launcher would, and
 * advance the main looper's clock. They also feed touch events to a PatternLockView, so a pattern
 * is drawn through the view's own touch handling. savePattern builds on draw to store a pattern
 * through the app's set-up screen instead of writing a preference.
 */
package com.dorvato.out.applock;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;

import com.dorvato.out.applock.activity.HomeActivity;
import com.dorvato.out.applock.lockpattern.SetUpInitialPattern;
import com.dorvato.out.applock.utils_patternlock.PatternLockView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the phone's state as a user would leave it, and a finger on the pattern. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Draws the cells (row * 3 + column) as one stroke of a finger. */
    public static void draw(PatternLockView view, int... cells) {
        // An unlaid view has width zero, which would put every touch at the origin; 600 by 600
        // gives 200-pixel cells.
        if (view.getWidth() == 0) {
            view.layout(0, 0, 600, 600);
        }
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Touches the centre of each cell; for example, cell 5 is column 2, row 1, so x = 2.5
            // * 600 / 3 = 500 and y = 1.5 * 600 / 3 = 300.
            float x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3, y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3;
            // The first cell starts the stroke with DOWN, later cells follow with MOVE one
            // millisecond apart, and UP lifts at the last cell; no cells means no events.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Sets the app's pattern through its own set-up screen, drawn twice. */
    public static void savePattern(int... cells) {
        SetUpInitialPattern setup = Robolectric.buildActivity(SetUpInitialPattern.class).setup().get();
        PatternLockView view = setup.findViewById(R.id.setupPatternView);
        draw(view, cells);
        draw(view, cells);
        // Saving sets myLockState to true, as PatternLockTest shows; it is set back to false
        // before the test goes on.
        HomeActivity.myLockState = false;
    }

    /** Turns on the app's accessibility service, as the user does in the system settings. */
    public static void enableMonitor() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // The component must name the Monitor service class; the list given replaces any earlier
        // enabled services.
        info.setComponentName(new ComponentName("com.dorvato.out.applock", "com.dorvato.out.applock.service.Monitor"));
        AccessibilityManager manager = (AccessibilityManager) context().getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabledAccessibilityServiceList(Collections.singletonList(info));
    }

    /** Installs another app with a launcher activity ".Main". */
    public static void installApp(String pkg, String label) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.name = label;
        app.nonLocalizedLabel = label;
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = pkg;
        resolveInfo.activityInfo.name = pkg + ".Main";
        resolveInfo.activityInfo.applicationInfo = app;
        resolveInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = app;
        // Equal install and update times mark a fresh install; a test that wants an update raises
        // lastUpdateTime afterwards.
        packageInfo.firstInstallTime = packageInfo.lastUpdateTime = 1000;
        shadowOf(context().getPackageManager()).installPackage(packageInfo);
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Main"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER resolve info makes the app show up when launcher activities are
        // queried.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);
    }

    /** HomeActivity as the launcher starts it. */
    public static HomeActivity startHome() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(HomeActivity.class, launch).create().start().resume().visible().get();
    }

    /** Lets the main looper run the given time: CountDownTimers and delayed posts. */
    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs everything due by then; zero runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
