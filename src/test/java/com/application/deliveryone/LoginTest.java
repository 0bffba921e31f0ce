/*
 * Drives sign-in through its screens: where the splash leads after its delay with and without a
 * stored login, and the order in which the login form rejects input. It checks that a good login
 * stores the driver's fields in shared preferences and shows the first name on Home, and covers
 * the two kinds of refused login. It also covers the help overlay's mail and call actions, the
 * all-files access request and the sign-up form's field checks. Each test builds fresh activities
 * with Robolectric and uses the login, typing, clicking, message and started-activity helpers of
 * AppTestBase.
 */
package com.application.deliveryone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.application.deliveryone.Activities.Home;
import com.application.deliveryone.Activities.MainActivity;
import com.application.deliveryone.Activities.Signup;
import com.application.deliveryone.Activities.Splash;
import com.application.deliveryone.Utils.DataStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class LoginTest extends AppTestBase {

    @Test
    public void splashOpensLoginWithoutAStoredLoginAndHomeWithOne() {
        // Without a stored login flag the splash leads to MainActivity; writing isLogin true
        // through DataStorage into the preferences file named by R.string.sharedpreference
        // switches its target to Home.
        assertNotNull(afterSplash(MainActivity.class));
        new DataStorage(app.getString(R.string.sharedpreference), app).write("isLogin", true);
        assertNotNull(afterSplash(Home.class));
    }

    private Intent afterSplash(Class<? extends android.app.Activity> screen) {
        Splash splash = Robolectric.setupActivity(Splash.class);
        // The two idles bracket the splash delay: the splash is still running at 2900 ms and
        // finishing by 3000 ms, so a delay outside that 100 ms window fails one of the two
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        // Callers treat a null from started as the screen not having been opened, which their
        // assertNotNull rejects.
        return started(splash, screen);
    }

    @Test
    public void loginChecksEachFieldBeforeSending() {
        // Each click checks one more field, so the messages must come in this order: missing
        // email, missing password, then the four-character password abcd rejected as invalid. None
        // of them may close the screen.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.Blogin);
        assertMessage("Please enter Email Id");
        type(main, R.id.ed_email, "sam@driver.example");
        click(main, R.id.Blogin);
        assertMessage("Please enter Password");
        type(main, R.id.ed_password, "abcd");
        click(main, R.id.Blogin);
        assertMessage("Please enter valid Password");
        assertFalse(main.isFinishing());
    }

    @Test
    public void goodCredentialsStoreTheDriverAndOpenHome() {
        Home home = login();
        // The log scan requires that the text secret1 appears in no log message written during
        // login.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg.contains("secret1")));
        // Mode 0 opens the same private preferences file that the first test writes through
        // DataStorage.
        SharedPreferences stored = app.getSharedPreferences(app.getString(R.string.sharedpreference), 0);
        assertTrue(stored.getBoolean("isLogin", false));
        assertEquals("7", stored.getString("DriverId", null));
        assertEquals("Sam", stored.getString("FirstName", null));
        assertEquals("3", stored.getString("ClientId", null));
        // The Home header shows the FirstName stored from the server's reply.
        assertEquals("Sam", text(home.getWindow().getDecorView(), R.id.tv_header));
    }

    @Test
    public void aRefusedLoginShowsTheServersMessageOrThatItFailed() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        type(main, R.id.ed_email, "sam@driver.example");
        type(main, R.id.ed_password, "wrong-one");
        // A known email with a wrong passcode gets an Error: reply, and the screen shows only the
        // text after the prefix. The unknown email below gets the empty-object reply, for which
        // the screen shows its own failure text. The password field still holds wrong-one on the
        // second try.
        click(main, R.id.Blogin);
        assertMessage("Invalid email or password");
        type(main, R.id.ed_email, "nobody@driver.example");
        click(main, R.id.Blogin);
        assertMessage("Login failed. Please try again.");
        assertNull(started(main, Home.class));
    }

    @Test
    public void helpOverlayOffersMailAndCallAndBackClosesIt() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // MainActivity may already have started the all-files access settings screen on creation;
        // clearing drops it so the next started activity read below is the mail chooser.
        shadowOf(main).clearNextStartedActivities();
        View overlay = main.findViewById(R.id.rl_help);
        assertEquals(View.GONE, overlay.getVisibility());
        click(main, R.id.help);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        click(main, R.id.tv_email);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as EXTRA_INTENT, and its first recipient is
        // the support address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@deliveryapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(main, R.id.tv_call);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:00-00000000", call.getDataString());
        // With CALL_PHONE granted the tap places the call directly; once that permission is
        // denied, the same tap falls back to ACTION_DIAL, which needs no permission.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        click(main, R.id.tv_call);
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());

        // While the overlay is open, back only hides it and leaves the activity running.
        main.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void grantedPermissionsOpenAllFilesAccessSettings() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The settings screen is started after setup returns, so the test idles until one is
        // queued; peek leaves it in the queue for the get below.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The data URI is package: followed by the app's own package name, so the settings page
        // opens for this app.
        assertEquals("package:com.application.deliveryone", settings.getDataString());
    }

    @Test
    public void signupFlagsTheFirstFailingFieldAndClosesWhenComplete() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.tx2);
        // Signup is built from the intent MainActivity started, so it receives that intent and any
        // extras it carries.
        Signup signup = Robolectric.buildActivity(Signup.class, started(main, Signup.class)).setup().get();
        type(signup, R.id.ed_first_name, "Sam");
        click(signup, R.id.btn_signup);
        // Only the first failing field gets an error: first name passes and last name is flagged.
        assertNull(((EditText) signup.findViewById(R.id.ed_first_name)).getError());
        assertEquals("Please Enter Last Name", ((EditText) signup.findViewById(R.id.ed_last_name)).getError().toString());
        type(signup, R.id.ed_last_name, "Lee");
        type(signup, R.id.ed_mobile_no, "0400111222");
        type(signup, R.id.ed_email, "not-an-email");
        click(signup, R.id.btn_signup);
        // The text not-an-email fails the email check while first name, last name and mobile pass,
        // so this error also shows the checks run in form order.
        assertEquals("Please Enter Valid Email", ((EditText) signup.findViewById(R.id.ed_email)).getError().toString());
        assertFalse(signup.isFinishing());
        type(signup, R.id.ed_email, "sam@driver.example");
        type(signup, R.id.ed_password, "secret1");
        click(signup, R.id.btn_signup);
        // Once every field is filled and valid, the form closes itself.
        assertTrue(signup.isFinishing());
    }
}
