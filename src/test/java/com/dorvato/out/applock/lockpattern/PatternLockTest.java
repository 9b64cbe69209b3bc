/*
 * Robolectric tests of the pattern screens and the pattern view: first-time set-up, unlocking the
 * app itself and another app, and the view's callbacks. Patterns are drawn with TestSupport.draw
 * as real touch strokes. Results are read from the stored preference, the started intents, static
 * flags such as HomeActivity.myLockState, and the view's private pattern and viewMode fields
 * through reflection.
 */
package com.dorvato.out.applock.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.dorvato.out.applock.R;
import com.dorvato.out.applock.activity.AppSettings;
import com.dorvato.out.applock.activity.HomeActivity;
import com.dorvato.out.applock.utils_patternlock.PatternLockUtils;
import com.dorvato.out.applock.utils_patternlock.PatternLockView;
import com.dorvato.out.applock.utils_patternlock.PatternLockViewListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.dorvato.out.applock.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {
    @Before
    public void reset() {
        HomeActivity.myLockState = false;
        PatternLockForSystemApps.unLocked = false;
        AppSettings.patternTrialPrefs = "patternTrail";
        AppSettings.patternState = "state";
    }

    private static String saved() {
        // Empty when no pattern has been saved.
        return context().getSharedPreferences("patternlockprefs", 0).getString("mypatternprefs", "");
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static PatternLockView lockView(Activity a) {
        return a.findViewById(R.id.patter_lock_view);
    }

    @Test
    public void firstStartSavesPatternDrawnTwice() {
        // With no saved pattern, home opens the set-up screen first.
        SetUpInitialPattern setup = next(startHome(), SetUpInitialPattern.class);
        PatternLockView view = setup.findViewById(R.id.setupPatternView);
        draw(view, 0, 1, 2, 5);
        // A second stroke that differs is rejected with a toast and the first one is dropped, so
        // the next stroke starts over as a first entry and saves nothing.
        draw(view, 0, 3, 6);
        assertEquals("Patterns do not match, try again", ShadowToast.getTextOfLatestToast());
        draw(view, 0, 1, 2, 5);
        assertEquals("", saved());
        assertFalse(setup.isFinishing());
        // A matching second stroke saves the pattern, finishes the screen and sets myLockState.
        draw(view, 0, 1, 2, 5);
        assertNotEquals("", saved());
        assertTrue(setup.isFinishing());
        assertTrue(HomeActivity.myLockState);
    }

    @Test
    public void appLockUnlocksWithSavedPatternOnly() {
        savePattern(0, 4, 8, 5);
        PatternLockForMyApp lock = next(startHome(), PatternLockForMyApp.class);
        PatternLockView view = lockView(lock);
        // The same dots in another order are wrong, because order is part of the pattern.
        draw(view, 8, 4, 0, 5);
        assertEquals("Wrong Pin", ShadowToast.getTextOfLatestToast());
        assertEquals(PatternLockView.PatternViewMode.WRONG, (int) getField(view, "viewMode"));
        assertFalse(lock.isFinishing());
        // The wrong pattern is cleared after a delay, so the test polls up to 100 times, sleeping
        // 20 ms of real time and then running the main looper, about two seconds at most.
        for (int i = 0; i < 100 && !((List<?>) getField(view, "pattern")).isEmpty(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((List<?>) getField(view, "pattern")).isEmpty());
        assertEquals(PatternLockView.PatternViewMode.CORRECT, (int) getField(view, "viewMode"));
        // Back sends the user to the home screen with a HOME intent and leaves the lock flag off.
        lock.onBackPressed();
        Intent home = shadowOf(lock).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(HomeActivity.myLockState);
        // The same view still takes input after back, and the correct pattern finishes the lock
        // screen.
        draw(view, 0, 4, 8, 5);
        assertTrue(lock.isFinishing());
        assertTrue(HomeActivity.myLockState);
    }

    @Test
    public void otherAppLockShowsItsIconAndUnlocks() {
        installApp("com.example.mail", "Mail");
        ColorDrawable icon = new ColorDrawable(0xFF00FF00);
        // The icon registered for the package is the same object the lock screen shows, found
        // through the appIcon extra.
        shadowOf(context().getPackageManager()).setApplicationIcon("com.example.mail", icon);
        savePattern(2, 4, 6);
        Intent i = new Intent(context(), PatternLockForSystemApps.class).putExtra("appIcon", "com.example.mail");
        PatternLockForSystemApps lock = Robolectric.buildActivity(PatternLockForSystemApps.class, i).setup().get();
        assertSame(icon, ((ImageView) lock.findViewById(R.id.profile_image)).getDrawable());
        draw(lockView(lock), 2, 4, 6);
        assertTrue(lock.isFinishing());
        assertTrue(PatternLockForSystemApps.unLocked);
    }

    @Test
    public void viewJoinsEachDotOnceAndObeysInputAndClear() {
        PatternLockView view = new PatternLockView(context());
        List<String> heard = new ArrayList<>();
        view.addPatternLockListener(new PatternLockViewListener() {
            public void onStarted() {
                heard.add("start");
            }

            public void onProgress(List<PatternLockView.Dot> p) {
                heard.add("+" + p.size());
            }

            public void onComplete(List<PatternLockView.Dot> p) {
                heard.add(PatternLockUtils.patternToString(view, p));
            }

            public void onCleared() {
                heard.add("cleared");
            }
        });
        // With input disabled, a stroke fires no callbacks.
        view.setInputEnabled(false);
        draw(view, 0, 1);
        assertEquals(List.of(), heard);
        view.setInputEnabled(true);
        // Cell 3 is crossed twice but joins once, so progress reports three dots and the finished
        // pattern reads 345.
        draw(view, 3, 4, 3, 5);
        assertEquals(List.of("start", "+1", "+2", "+3", "345"), heard);
        heard.clear();
        view.setViewMode(PatternLockView.PatternViewMode.WRONG);
        // clearPattern reports onCleared, empties the pattern and sets the mode from WRONG back to
        // CORRECT.
        view.clearPattern();
        assertEquals(List.of("cleared"), heard);
        assertTrue(((List<?>) getField(view, "pattern")).isEmpty());
        assertEquals(PatternLockView.PatternViewMode.CORRECT, (int) getField(view, "viewMode"));
    }
}
