/*
 * Drives the PIN lock screens end to end under Robolectric: creating a PIN, choosing PIN as the
 * lock type, and unlocking this app and another installed app with it. The helpers `setup`, `type`
 * and `setPin` fill the two PIN fields and press save. `savedPin` reads the result back from the
 * "pinlockprefs" store. `HomeActivity.myLockState` is a static flag shared with the code under
 * test, so the `@Before` method clears it before each test and some tests clear it again mid-test.
 */
package com.dorvato.out.applock.pinlock;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvato.out.applock.R;
import com.dorvato.out.applock.TestSupport;
import com.dorvato.out.applock.activity.AppSecurity;
import com.dorvato.out.applock.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
    @Before
    public void reset() {
        // The flag is static, so it would otherwise carry over from whichever test ran before.
        HomeActivity.myLockState = false;
    }

    /**
     * Returns null while no PIN has been stored, which is how the refusal cases are detected.
     */
    private static String savedPin() {
        return TestSupport.context().getSharedPreferences("pinlockprefs", Context.MODE_PRIVATE).getString("mypinprefs", null);
    }

    private static Setup_Pinlock setup() {
        return Robolectric.buildActivity(Setup_Pinlock.class).setup().get();
    }

    /**
     * A button id of 0 means fill the field only and click nothing, as `setPin` does for the first
     * PIN field.
     */
    private static void type(Activity a, int field, String text, int button) {
        ((EditText) a.findViewById(field)).setText(text);
        if (button != 0) a.findViewById(button).performClick();
    }

    /**
     * Only the second call clicks save, so both fields already hold text when the save button is
     * pressed.
     */
    private static void setPin(Setup_Pinlock s, String pin, String again) {
        type(s, R.id.pinText, pin, 0);
        type(s, R.id.pinConfirmText, again, R.id.pinSaveButton);
    }

    @Test
    public void setPinTypedTwice() {
        Setup_Pinlock s = setup();
        // The PIN field must accept digits only and hide them as a password.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD,
                ((EditText) s.findViewById(R.id.pinText)).getInputType());
        // Mismatched entries must store nothing, leave the screen open and raise exactly one
        // toast. Only then does the matching pair save "1234", finish the screen and set the
        // unlocked flag.
        setPin(s, "1234", "1243");
        assertNull(savedPin());
        assertFalse(s.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        setPin(s, "1234", "1234");
        assertEquals("1234", savedPin());
        assertTrue(s.isFinishing());
        assertTrue(HomeActivity.myLockState);
    }

    @Test
    public void emptyPinIsRefused() {
        Setup_Pinlock s = setup();
        // An empty PIN is refused even when both entries match.
        setPin(s, "", "");
        assertNull(savedPin());
        assertFalse(s.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void choosingPinLockOpensSetup() {
        AppSecurity security = Robolectric.buildActivity(AppSecurity.class).setup().get();
        security.findViewById(R.id.lockscreenType).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Selecting list position 1 and then confirming must store "pin" as the lock type and
        // launch the PIN setup screen.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The preference and started-activity checks are made only after this call to
        // `TestSupport.idle(0)`.
        TestSupport.idle(0);
        assertEquals("pin", security.getSharedPreferences("screenLock", Context.MODE_PRIVATE).getString("lockType", ""));
        assertEquals(Setup_Pinlock.class.getName(), shadowOf(security).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appPinLockUnlocksWithRightPin() {
        // A pattern is saved too, so it is the "pin" lock type alone that must route home to the
        // PIN lock.
        TestSupport.savePattern(0, 1, 2, 5);
        TestSupport.context().getSharedPreferences("screenLock", Context.MODE_PRIVATE).edit().putString("lockType", "pin").commit();
        setPin(setup(), "1234", "1234");
        // Saving the PIN set the flag to true, so it is cleared again to make home demand
        // unlocking.
        HomeActivity.myLockState = false;
        Intent next = shadowOf(TestSupport.startHome()).getNextStartedActivity();
        assertEquals(PinLockForMyApp.class.getName(), next.getComponent().getClassName());
        PinLockForMyApp lock = Robolectric.buildActivity(PinLockForMyApp.class, next).setup().get();
        type(lock, R.id.pinLockText, "4321", R.id.pinUnlockButton);
        assertEquals("Wrong Pin", ShadowToast.getTextOfLatestToast());
        // A wrong PIN shows "Wrong Pin", empties the field and leaves the app locked. The right
        // PIN then finishes the screen and sets the flag.
        assertEquals("", ((EditText) lock.findViewById(R.id.pinLockText)).getText().toString());
        assertFalse(lock.isFinishing() || HomeActivity.myLockState);
        type(lock, R.id.pinLockText, "1234", R.id.pinUnlockButton);
        assertTrue(lock.isFinishing() && HomeActivity.myLockState);
    }

    @Test
    public void otherAppPinLockShowsIconAndUnlocks() {
        TestSupport.installApp("com.example.mail", "Mail");
        Drawable icon = new ColorDrawable(0xFF00FF00);
        // The "appIcon" extra carries a package name, so the screen must show exactly the drawable
        // the package manager returns for that package.
        shadowOf(TestSupport.context().getPackageManager()).setApplicationIcon("com.example.mail", icon);
        setPin(setup(), "1234", "1234");
        Intent in = new Intent(TestSupport.context(), PinLockForSystemApps.class).putExtra("appIcon", "com.example.mail");
        PinLockForSystemApps lock = Robolectric.buildActivity(PinLockForSystemApps.class, in).setup().get();
        assertSame(icon, ((ImageView) lock.findViewById(R.id.profile_image)).getDrawable());
        type(lock, R.id.pinLockText, "4321", R.id.pinUnlockButton);
        assertFalse(lock.isFinishing());
        type(lock, R.id.pinLockText, "1234", R.id.pinUnlockButton);
        assertTrue(lock.isFinishing());
    }
}
