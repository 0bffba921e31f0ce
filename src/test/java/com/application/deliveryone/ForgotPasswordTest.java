/*
 * Walks the forgot-password screen from the login link: an empty field, a known email, an unknown
 * one, then the back arrow.
 */
package com.application.deliveryone;

import static org.junit.Assert.assertTrue;

import com.application.deliveryone.Activities.ForgotPassword;
import com.application.deliveryone.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgotPasswordTest extends AppTestBase {

    @Test
    public void theLoginLinkOpensTheScreenAndEachEmailGetsItsReply() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.Fpassword);
        // started() picks the intent that the click launched, so the screen runs as it would when
        // opened from login.
        ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class, started(main, ForgotPassword.class)).setup().get();

        click(screen, R.id.btn_send);
        assertMessage("Please enter Email Id");
        type(screen, R.id.ed_email, "sam@driver.example");
        click(screen, R.id.btn_send);
        // Each reply replaces the previous message; assertMessage waits until the dialog shows it.
        assertMessage("A password reset link has been sent to sam@driver.example");
        type(screen, R.id.ed_email, "nobody@driver.example");
        click(screen, R.id.btn_send);
        assertMessage("No driver is registered with nobody@driver.example");

        click(screen, R.id.fback);
        assertTrue(screen.isFinishing());
    }
}
