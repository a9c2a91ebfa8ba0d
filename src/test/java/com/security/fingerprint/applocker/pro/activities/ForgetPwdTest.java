/*
 * Robolectric tests for the forgot-password flow on the self-unlock screen. Both the options menu
 * and the more button's popup open a dialog whose Continue button starts a recovery screen. Which
 * message and screen appear depends on whether a security question is set, whether GET_ACCOUNTS is
 * granted, and whether a Google account exists. The helper continueOn reads the dialog's message,
 * taps Continue, and reports both the message and the screen that was started.
 */
package com.security.fingerprint.applocker.pro.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.widget.TextView;

import com.security.fingerprint.applocker.pro.R;
import com.security.fingerprint.applocker.pro.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {

    /**
     * A field initialiser, so each test method gets a new, fully set up screen.
     */
    private final SecurityGestureSelfUnlockActivity screen =
            Robolectric.setupActivity(SecurityGestureSelfUnlockActivity.class);

    /** The shown dialog's message after Continue is tapped, and the screen it opened. */
    private String continueOn() {
        // Takes the most recent dialog that was shown, so a dialog must have appeared just before
        // this is called.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String msg = ((TextView) dialog.findViewById(R.id.security_msg)).getText().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the click's posted work happens before the dialog's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Uses the short class name relative to the package, such as
        // ".activities.SecurityForgetPwdActivity". Continue must have started an activity, or this
        // throws a NullPointerException.
        return msg + " -> " + shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void menuAndMoreButtonOpenTheDialogAndContinueAnswersTheQuestion() {
        // With a security answer set, Continue leads to the question screen rather than pattern
        // creation.
        PreferenceHelper.getInstance().putBoolean("key_security_question_answer_set", true);
        Menu menu = shadowOf(screen).getOptionsMenu();
        assertEquals(2, menu.size());
        // The menu holds two items, and the second one is hidden.
        assertFalse(menu.getItem(1).isVisible());
        shadowOf(screen).clickMenuItem(R.id.forget_pwd);
        assertEquals(screen.getString(R.string.al_pwd_security_msg) + " -> .activities.SecurityForgetPwdActivity", continueOn());

        // The more button's popup holds forgot password alone, and opens the same dialog.
        screen.findViewById(R.id.btn_more).performClick();
        // popupMenu is a private field of the screen, read through reflection after the button
        // click creates it.
        PopupMenu popup = ReflectionHelpers.getField(screen, "popupMenu");
        assertEquals(1, popup.getMenu().size());
        // Selects the forgot-password item as a real tap would.
        popup.getMenu().performIdentifierAction(R.id.forget_pwd, 0);
        assertEquals(screen.getString(R.string.al_pwd_security_msg) + " -> .activities.SecurityForgetPwdActivity", continueOn());
    }

    @Test
    public void withoutQuestionTheAccountsPermissionAndAGoogleAccountDecide() {
        // The expected result when neither a question nor a usable account is available.
        String notSet = screen.getString(R.string.al_security_not_set) + " -> .activities.SecurityGestureCreateActivity";
        // Without the permission it is asked first; refused, Continue asks again and opens nothing.
        shadowOf(screen).clickMenuItem(R.id.forget_pwd);
        // With no security question, the permission request comes before any dialog.
        assertNull(ShadowDialog.getLatestDialog());
        Object asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.GET_ACCOUNTS},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        shadowOf(screen).getNextStartedActivity();
        // Replays a denial for request code 0, as the system would deliver it.
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.GET_ACCOUNTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.al_security_google_account_msg),
                ((TextView) refused.findViewById(R.id.security_msg)).getText().toString());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Continue on the refusal dialog starts no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A different request object means the permission was asked for again.
        assertNotSame(asked, shadowOf(screen).getLastRequestedPermission());

        // Granted with no Google account: a new pattern is drawn too.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // With the permission granted but no account, the dialog shows the not-set message and
        // leads to pattern creation.
        shadowOf(screen).clickMenuItem(R.id.forget_pwd);
        assertEquals(notSet, continueOn());

        // With a Google account, its confirmed credentials lead to a new pattern.
        shadowOf(AccountManager.get(screen)).addAccount(new Account("me@example.com", "com.google"));
        // Registers an authenticator for the account's type next to the account of that type added
        // just above.
        shadowOf(AccountManager.get(screen)).addAuthenticator("com.google");
        shadowOf(screen).clickMenuItem(R.id.forget_pwd);
        // With a Google account, the account message shows, and confirmation leads to pattern
        // creation.
        assertEquals(screen.getString(R.string.al_security_google_account_msg)
                + " -> .activities.SecurityGestureCreateActivity", continueOn());
    }
}
