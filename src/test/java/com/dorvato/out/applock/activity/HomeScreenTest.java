/*
 * Robolectric tests of HomeActivity's app lists, search, tabs, navigation drawer and rating
 * prompt. setUp stores a pattern and installs three apps with mixed-case names. Each test marks
 * some apps locked in the LockedAppTable, starts the home screen and reads back a tab's
 * RecyclerView rows as one short string, so a single assertion covers order, names and lock icons.
 * Tests that are not about the accessibility prompt enable the monitor first, so that prompt does
 * not appear.
 */
package com.dorvato.out.applock.activity;

import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvato.out.applock.Database.LockedAppTable;
import com.dorvato.out.applock.R;
import com.dorvato.out.applock.TestSupport;
import com.dorvato.out.applock.lockpattern.PatternLockForMyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    LockedAppTable db;

    /**
     * Static fields of HomeActivity survive from earlier tests, so the lock flag and search view
     * are reset first.
     */
    @Before
    public void setUp() {
        HomeActivity.myLockState = false;
        HomeActivity.searchView = null;
        TestSupport.savePattern(0, 1, 2, 5);
        TestSupport.installApp("com.a.mango", "Mango");
        TestSupport.installApp("com.b.banana", "banana");
        TestSupport.installApp("com.c.cherry", "Cherry");
        db = new LockedAppTable(TestSupport.context()).open();
    }

    static RecyclerView list(HomeActivity home, int tab) {
        Fragment tabs = home.getSupportFragmentManager().findFragmentById(R.id.containerView);
        // The fragment in containerView holds one child fragment per tab, in tab order: 0 for all
        // apps, 1 for locked apps.
        return tabs.getChildFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recyclerview);
    }

    static View row(RecyclerView rv, int i) {
        // Measure specs of 0 are unspecified, and laying out at 1000 by 1000 makes the
        // RecyclerView bind its rows so the holder for position i exists.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Each row as its name, then + for the lockedblue icon, - for unlocked. */
    static String rows(RecyclerView rv) {
        String s = "";
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            int icon = shadowOf(((ImageView) r.findViewById(R.id.lockimg)).getDrawable()).getCreatedFromResId();
            // For example, Cherry locked and banana not gives "banana- Cherry+ "; any other icon
            // shows as ?.
            s += ((TextView) r.findViewById(R.id.textAppName)).getText() + (icon == R.drawable.lockedblue ? "+ " : icon == R.drawable.unlocked ? "- " : "? ");
        }
        return s;
    }

    static void tap(RecyclerView rv, int i) {
        row(rv, i).performClick();
        // Half a second of main-looper time lets delayed work posted by the click run before the
        // test looks.
        TestSupport.idle(500);
    }

    static Object latest() {
        return ShadowDialog.getLatestDialog();
    }

    static AlertDialog shown(String title) {
        AlertDialog d = (AlertDialog) latest();
        assertTrue(d.isShowing());
        assertEquals(title, ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        return d;
    }

    static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Idling zero milliseconds runs the work the click queued without moving the clock.
        TestSupport.idle(0);
    }

    static HomeActivity starts(int n) {
        HomeActivity home = null;
        while (n-- > 0) home = TestSupport.startHome();
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    static void rateStarts(long count) {
        // Writes the launch count directly, so the next start is counted on from this number.
        TestSupport.context().getSharedPreferences("apprater", 0).edit().putLong("launch_count", count).commit();
    }

    @Test
    public void allAppsSortedWithLockStateAndTapToggles() {
        db.createRow("Cherry", "com.c.cherry");
        TestSupport.enableMonitor();
        RecyclerView all = list(TestSupport.startHome(), 0);
        // Rows are sorted by name ignoring case, so lower-case banana comes first; only Cherry has
        // a lock row.
        assertEquals("banana- Cherry+ Mango- ", rows(all));
        tap(all, 0);
        assertEquals(1, db.isLocked("com.b.banana"));
        assertEquals("Locked : banana", ShadowToast.getTextOfLatestToast());
        assertEquals("banana+ Cherry+ Mango- ", rows(all));
        // After all rows are rebound, banana still shows locked, so the icon survives a rebind.
        all.getAdapter().notifyDataSetChanged();
        assertEquals("banana+ Cherry+ Mango- ", rows(all));
        tap(all, 0);
        assertEquals(0, db.isLocked("com.b.banana"));
        assertEquals("Unlocked", ShadowToast.getTextOfLatestToast());
        assertEquals("banana- Cherry+ Mango- ", rows(all));
    }

    @Test
    public void withoutMonitorAsksForAccessibility() {
        HomeActivity home = starts(1);
        AlertDialog d = shown("Allow AppLock Accessibility !");
        // OK opens the system accessibility settings with a hint toast.
        click(d, BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals("Please find the AppLock in the list and enable it", ShadowToast.getTextOfLatestToast());
        tap(list(home, 0), 0);
        // Tapping a row while the monitor is still off shows the prompt again as a new dialog and
        // locks nothing.
        assertNotSame(d, shown("Allow AppLock Accessibility !"));
        assertEquals(0, db.isLocked("com.b.banana"));
    }

    @Test
    public void lockedTabListsLockedAppsAndTapUnlocks() {
        db.createRow("Mango", "com.a.mango");
        db.createRow("banana", "com.b.banana");
        TestSupport.enableMonitor();
        HomeActivity home = TestSupport.startHome();
        RecyclerView locked = list(home, 1);
        assertEquals("banana+ Mango+ ", rows(locked));
        // Position 1 of the locked tab is Mango; unlocking removes it from this list, and the
        // all-apps tab shows it unlocked.
        tap(locked, 1);
        assertEquals(0, db.isLocked("com.a.mango"));
        assertEquals("Unlocked", ShadowToast.getTextOfLatestToast());
        assertEquals("banana+ ", rows(locked));
        assertEquals("banana+ Cherry- Mango- ", rows(list(home, 0)));
    }

    @Test
    public void searchFiltersBothListsIgnoringCase() {
        db.createRow("Mango", "com.a.mango");
        db.createRow("Cherry", "com.c.cherry");
        TestSupport.enableMonitor();
        HomeActivity home = TestSupport.startHome();
        HomeActivity.myMenu.findItem(R.id.action_search).expandActionView();
        // The query matches banana and Mango in any case; Cherry is dropped from both tabs.
        HomeActivity.searchView.setQuery("AN", false);
        assertEquals("banana- Mango+ ", rows(list(home, 0)));
        assertEquals("Mango+ ", rows(list(home, 1)));
    }

    @Test
    public void tabSelectionReachesBothFragments() {
        TestSupport.enableMonitor();
        HomeActivity home = TestSupport.startHome();
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals("All Apps/Locked Apps", tabs.getTabAt(0).getText() + "/" + tabs.getTabAt(1).getText());
        TestSupport.installApp("com.d.date", "date");
        tabs.getTabAt(1).select();
        // The count of four shows the all-apps list was reloaded when tab 1 was selected, picking
        // up the app installed after start.
        assertEquals(4, list(home, 0).getAdapter().getItemCount());
        MenuItem search = HomeActivity.myMenu.findItem(R.id.action_search);
        search.expandActionView();
        assertTrue(HomeActivity.searchView.hasFocus());
        // Going back to tab 0 collapses the expanded search.
        tabs.getTabAt(0).select();
        assertFalse(search.isActionViewExpanded());
    }

    @Test
    public void drawerOpensItsScreensAndBackFromAboutSkipsLock() {
        TestSupport.enableMonitor();
        HomeActivity home = starts(1);
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_drawer)).getMenu();
        String s = "";
        Intent it = null;
        for (int id : new int[]{R.id.nav_item_security, R.id.nav_item_settings, R.id.nav_item_rate, R.id.nav_item_about}) {
            menu.performIdentifierAction(id, 0);
            it = shadowOf(home).getNextStartedActivity();
            // The rate item starts a VIEW intent without a component, so its action and URI are
            // recorded instead of a class.
            s += (it.getComponent() == null ? it.getAction() + " " + it.getData() : it.getComponent().getShortClassName()) + ";";
        }
        assertEquals(".activity.AppSecurity;.activity.AppSettings;" + Intent.ACTION_VIEW
                + " market://details?id=com.dorvato.out.applock;.activity.AboutUsActivity;", s);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, it).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.aboutText)).getText().toString().startsWith("Security 1.0"));
        about.onBackPressed();
        assertTrue(about.isFinishing());
        // The first resume after About starts no lock screen; the one after that starts
        // PatternLockForMyApp.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertNull(shadowOf(home).getNextStartedActivity());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals(PatternLockForMyApp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingPromptAfterFiveStartsUntilNoThanks() {
        TestSupport.enableMonitor();
        // Five starts in all show the prompt; after No thanks a further start shows no new dialog,
        // so latest is still the old one.
        starts(4);
        assertNull(latest());
        starts(1);
        AlertDialog d = shown("Rate Security");
        click(d, BUTTON_NEGATIVE);
        starts(1);
        assertSame(d, latest());
    }

    @Test
    public void ratingBackOrLaterAskAgainLaterRateStops() {
        TestSupport.enableMonitor();
        rateStarts(4);
        starts(1);
        AlertDialog d = shown("Rate Security");
        // Back dismisses the prompt, and the next start shows no new dialog.
        d.onBackPressed();
        TestSupport.idle(0);
        starts(1);
        assertSame(d, latest());
        rateStarts(4);
        starts(1);
        // After Later (neutral), four starts show nothing and the fifth shows the prompt again.
        click(d = shown("Rate Security"), BUTTON_NEUTRAL);
        starts(4);
        assertSame(d, latest());
        HomeActivity home = starts(1);
        // Rate opens the store page, and the next start shows no prompt.
        click(d = shown("Rate Security"), BUTTON_POSITIVE);
        assertEquals("market://details?id=com.dorvato.out.applock", shadowOf(home).getNextStartedActivity().getDataString());
        starts(1);
        assertSame(d, latest());
    }
}
