/*
 * Shows a lock screen where the user draws a gesture pattern to unlock, then sends them on based
 * on where the screen was opened from. initData reads the target package and a source tag from the
 * launching Intent. setupPatternListener then connects a GesturePatternListener to the
 * LockPatternView, so PatternVerifier checks each finished pattern and the source tag picks the
 * next screen on success. A forgot-password path, reached from the options menu or from the popup
 * behind the more button, uses one shared dialog whose message and positive action depend on three
 * things: whether security question answers are set, whether GET_ACCOUNTS is granted, and whether
 * a Google account exists. The permission request and onRequestPermissionsResult share request
 * code 0, and the callback repeats the account branch once the user answers.
 */
package com.security.fingerprint.applocker.pro.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.security.fingerprint.applocker.pro.R;
import com.security.fingerprint.applocker.pro.analytics.AnalyticsManager;
import com.security.fingerprint.applocker.pro.base.BaseActivity;
import com.security.fingerprint.applocker.pro.c.LockInfoCache;
import com.security.fingerprint.applocker.pro.utils.PatternVerifier;
import com.security.fingerprint.applocker.pro.utils.PreferenceHelper;
import com.security.fingerprint.applocker.pro.widget.GesturePatternListener;
import com.security.fingerprint.applocker.pro.widget.LockPatternView;

import java.io.IOException;
import java.util.List;

/**
 * 自定义手势的解锁
 *
 */

public class SecurityGestureSelfUnlockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Found in initViews and used by the pattern callback and clearPatternRunnable, so it must be
     * set before setupPatternListener runs.
     */
    private LockPatternView lockPatternView;
    /**
     * Shared lock cache; only the lock_from_finish success branch uses it, to release
     * lockPackageName.
     */
    private LockInfoCache lockedAppStore;
    /**
     * Counts failed patterns of at least four cells; nothing in this class resets it, so it grows
     * for the life of the activity.
     */
    private int wrongAttempts = 0;
    /**
     * Rebuilt on every showForgetPwdDialog call; onRequestPermissionsResult and the button
     * listeners reuse whichever instance was built last, so they depend on showForgetPwdDialog
     * having run first.
     */
    private AlertDialog forgetPwdDialog;
    private String lockPackageName;
    /**
     * Source tag compared against fixed literals on a correct pattern; it is null when the Intent
     * has no lock_from extra.
     */
    private String fromSource;
    private GesturePatternListener patternHandler;
    private PatternVerifier patternVerifier;
    private ImageView moreButton;
    /**
     * Created lazily on the first click of moreButton and then reused, so the menu is inflated
     * only once.
     */
    private PopupMenu popupMenu;

    @Override
    public int getLayoutId() {
        return R.layout.al_activity_gesture_self_unlock;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        moreButton  = (ImageView) findViewById(R.id.btn_more);
        // Clicks go to this activity's onClick, which opens the popup menu.
        moreButton.setOnClickListener(this);
        lockPatternView = (LockPatternView) findViewById(R.id.unlock_lock_view);
        // The five drawables cover the normal, selected and wrong states of each cell; they are
        // set before the user can draw.
        lockPatternView.setGesturePatternItemSelectInside(R.drawable.al_gesture_pattern_inside_normal);
        lockPatternView.setGesturePatternItemInside(R.drawable.al_gesture_pattern_self_normal);
        lockPatternView.setGesturePatternItemInsideWrong(R.drawable.al_gesture_pattern_inside_wrong);
        lockPatternView.setGesturePatternSelected(R.drawable.al_gesture_pattern_self_selected);
        lockPatternView.setGesturePatternSelectedWrong(R.drawable.al_gesture_pattern_selected_wrong);

    }

    @Override
    protected void initData() {
        lockedAppStore = LockInfoCache.peekInstance ();
        // getStringExtra returns null when the extra is missing; lockPackageName is passed to
        // unlockApp only on the lock_from_finish path.
        lockPackageName = getIntent ().getStringExtra ("lock_package_name");
        fromSource = getIntent ().getStringExtra ("lock_from");
        // Needs lockPatternView already found by initViews, because the listener is bound to that
        // view.
        setupPatternListener();
        AnalyticsManager.getInstance(this).logEventWithParam("lock_show", "unlock_self");


    }

    private void setupPatternListener() {
        // A new verifier and listener are made each time, and the callback below closes over them
        // and this activity's fields.
        patternVerifier = new PatternVerifier(this);
        patternHandler = new GesturePatternListener(lockPatternView);
        patternHandler.setPatternCallback(new GesturePatternListener.PatternCallback() {

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // On a match the view shows the Correct state before any navigation. The source
                // tag then decides what happens: main activity and splash open
                // SecurityAppLockMainActivity, unlock opens the settings screen, finish releases
                // lockPackageName in the cache before closing, and setting just closes.
                if (patternVerifier.checkPattern(pattern)) {
                    AnalyticsManager.getInstance(getApplicationContext()).logEventWithParam("unlock_success", "unlock_self");

                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    // Comparing with the literal on the left keeps a null fromSource from
                    // throwing; a null or unknown tag matches no branch, so the screen stays open
                    // showing Correct.
                    if ("lock_from_lock_main_activity".equals(fromSource)) {
                        Intent intent = new Intent(SecurityGestureSelfUnlockActivity.this, SecurityAppLockMainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if ("lock_from_finish".equals(fromSource)) {
                        //finish本次Activity
                       lockedAppStore.unlockApp(lockPackageName);
                        finish();
                    } else if ("lock_from_setting".equals(fromSource)) {
                        //finish本次Activity
                        finish();
                    } else if ("lock_from_unlock".equals(fromSource)) {
                        startActivity(new Intent(SecurityGestureSelfUnlockActivity.this, SecurityAppLockSettingsActivity.class));
                        finish();
                    } else if ("lock_from_splash".equals(fromSource)) {
                        //如果是冷启动或者落点页面，跳转到落点页面
                        startActivity(new Intent(SecurityGestureSelfUnlockActivity.this, com.security.fingerprint.applocker.pro.activities.SecurityAppLockMainActivity.class));
                        finish();
                    }

                } else {
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Patterns shorter than four cells are shown as wrong but not counted, so
                    // accidental short swipes never add to wrongAttempts.
                    if (pattern.size() >= 4) {
                        wrongAttempts++;
                        int remaining = 3 - wrongAttempts;
                        if (remaining >= 0) {
                        }
                    }
                    // The wrong pattern stays visible for 200 ms, then clearPatternRunnable resets
                    // the grid; posting through the view runs the clear on the UI thread.
                    lockPatternView.postDelayed(clearPatternRunnable, 200);


                }
            }

            @Override
            public void onPatternStart() {

            }
        });
        // The view reports its drawing events to patternHandler, which passes completed patterns
        // to the callback above.
        lockPatternView.setOnPatternListener(patternHandler);
        lockPatternView.setTactileFeedbackEnabled(true);

    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The action bar can be absent depending on the theme or toolbar setup, so the title is
        // set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.app_name);
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Starts as consumed; only ids not handled here fall through to the superclass result.
        boolean result = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.forget_pwd) {
            showForgetPwdDialog();

        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_forget_pwd, menu);
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem m = menu.getItem(i);
            // Each title is rewrapped in a span that forces black text, whatever color the theme
            // gives menu items.
            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
            spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanString.length(), 0);
            m.setTitle(spanString);
        }
        // Hides the item at index 1 by position, so the menu resource must define at least two
        // items or getItem throws.
        menu.getItem(1).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    private void showForgetPwdDialog() {
        // The click is logged before the dialog is built, whichever branch runs below.
        AnalyticsManager.getInstance(this).logEvent("click_forget_gesture");
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater
                .inflate(R.layout.al_pwd_sercurity_dialog, null);
        // The builder's positive listener opens the security question flow. It takes effect only
        // when answers are set, because every other branch replaces the button's click listener
        // after showing the dialog.
        forgetPwdDialog = new AlertDialog.Builder(this)
                .setNegativeButton(getString(R.string.al_pwd_recovery_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(getString(R.string.al_pwd_recovery_continue),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SecurityForgetPwdActivity.startAnswerSecurityQuestion(SecurityGestureSelfUnlockActivity.this);
                            }
                        }).setView(layout).create();
        AnalyticsManager.getInstance(this).logEventWithParam("forget_password", "unlock_self");

        // With saved security answers, recovery goes through those questions; otherwise it falls
        // back to a Google account check or to creating a new pattern.
        if (PreferenceHelper.getInstance().getBoolean("key_security_question_answer_set", false)) {
            // AlertDialog creates its buttons only when shown, so the getButton styling below
            // depends on this show call having run.
            if (!isFinishing() && forgetPwdDialog != null) {
                forgetPwdDialog.show();
            }
            forgetPwdDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.colorPrimary));
            forgetPwdDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    getResources().getColor(R.color.font_light_gray));
        } else {

            AnalyticsManager.getInstance(this).logEventWithParam("forget_password", "unlock_self_pwd_not_set");
            // Without the permission nothing is shown now; onRequestPermissionsResult, matched by
            // request code 0, shows the dialog once the user answers.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, 0);
            } else {
                final AccountManager accountManager = AccountManager.get(this);
                // Lists only accounts of the Google type; reading them is why GET_ACCOUNTS is
                // checked first.
                final Account[] accounts = accountManager.getAccountsByType("com.google");
                if (accounts.length != 0) {
                    if (!isFinishing() && forgetPwdDialog != null) {
                        forgetPwdDialog.show();
                    }
                    // security_msg lives in the inflated custom layout, and the dialog can find it
                    // because it is already showing.
                    TextView tv = (TextView) forgetPwdDialog.findViewById(R.id.security_msg);
                    tv.setText(getResources().getString(R.string.al_security_google_account_msg));
                    // Setting a View click listener on the button replaces the dialog's own
                    // handler. The builder's listener and the automatic dismiss are skipped, so
                    // each replacement dismisses the dialog itself.
                    forgetPwdDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                            new View.OnClickListener() {

                                // Asks the system to confirm the credentials of the first Google
                                // account found, with this activity hosting the prompt; the
                                // Handler made here, on the UI thread, delivers the callback
                                // there.
                                @Override
                                public void onClick(View v) {
                                    //有权限且存在google账号，验证第一个账号
                                    accountManager.confirmCredentials(
                                            accounts[0], new Bundle(),
                                            SecurityGestureSelfUnlockActivity.this, new AccountManagerCallback<Bundle>() {

                                                @Override
                                                public void run(
                                                        AccountManagerFuture<Bundle> future) {
                                                    try {
                                                        // Only a true KEY_BOOLEAN_RESULT opens pattern
                                                        // creation; a false result does nothing and leaves
                                                        // the user on the lock screen.
                                                        if (future
                                                                .getResult()
                                                                .getBoolean(
                                                                        AccountManager.KEY_BOOLEAN_RESULT)) {
                                                            //如果用户通过了验证，跳转到手势创建界面
                                                            startActivity(new Intent(SecurityGestureSelfUnlockActivity.this,
                                                                    SecurityGestureCreateActivity.class));
                                                            forgetPwdDialog.dismiss();

                                                        }
                                                    } catch (OperationCanceledException e) {
                                                        // Cancellation, I/O and authenticator failures are
                                                        // only logged, so the user stays on this screen and
                                                        // can retry through the menu.
                                                        e.printStackTrace();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    } catch (AuthenticatorException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }, new Handler());
                                    // Dismisses right after the credential request starts, without
                                    // waiting for the asynchronous result delivered to the
                                    // callback.
                                    forgetPwdDialog.dismiss();


                                }
                            });

                    forgetPwdDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(
                                    getResources().getColor(
                                            R.color.colorPrimary));
                    forgetPwdDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                            getResources().getColor(
                                    R.color.font_light_gray));
                } else {
                    // No Google account on the device: the message changes and the positive button
                    // opens pattern creation directly, with no further check.
                    if (!isFinishing() && forgetPwdDialog != null) {
                        forgetPwdDialog.show();
                    }
                    // Looked up after show for the same reason as the other branches; the layout's
                    // message view exists only once the dialog is created.
                    TextView tv = (TextView) forgetPwdDialog.findViewById(R.id.security_msg);
                    tv.setText(getString(R.string.al_security_not_set));
                    forgetPwdDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(SecurityGestureSelfUnlockActivity.this,
                                            SecurityGestureCreateActivity.class));
                                    forgetPwdDialog.dismiss();

                                }
                            });

                    forgetPwdDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(
                                    getResources().getColor(
                                            R.color.colorPrimary));
                    forgetPwdDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                            getResources().getColor(
                                    R.color.font_light_gray));
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the only code requestPermissions uses in this class, so any other code
        // is left to the superclass.
        if (requestCode == 0) {
            // Checks the permission state again instead of reading grantResults, so the branch
            // follows what the system reports now.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                // Shows the most recently built forgetPwdDialog, which showForgetPwdDialog created
                // before asking for the permission.
                if (!isFinishing() && forgetPwdDialog != null) {
                    forgetPwdDialog.show();
                }
                TextView tv = (TextView) forgetPwdDialog.findViewById(R.id.security_msg);
                tv.setText(getString(R.string.al_security_google_account_msg));

                // Colors are set after show because the buttons do not exist before it.
                forgetPwdDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                        getResources().getColor(
                                R.color.colorPrimary));
                forgetPwdDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                        getResources().getColor(
                                R.color.font_light_gray));

                forgetPwdDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Refused, the Google account cannot be confirmed: ask again rather than
                        // open pattern creation unverified.
                        ActivityCompat.requestPermissions(SecurityGestureSelfUnlockActivity.this,
                                new String[]{Manifest.permission.GET_ACCOUNTS}, 0);
                        forgetPwdDialog.dismiss();

                    }
                });
            } else {
                // Permission now granted: the rest repeats the account branch of
                // showForgetPwdDialog, so a change to one copy should be mirrored in the other.
                final AccountManager accountManager = AccountManager.get(this);
                final Account[] accounts = accountManager.getAccountsByType("com.google");
                if (accounts.length != 0) {
                    if (!isFinishing() && forgetPwdDialog != null) {
                        forgetPwdDialog.show();
                    }
                    TextView tv = (TextView) forgetPwdDialog.findViewById(R.id.security_msg);
                    tv.setText(getResources().getString(R.string.al_security_google_account_msg));
                    forgetPwdDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                            new View.OnClickListener() {

                                // Same credential check as in showForgetPwdDialog, again using
                                // only the first account returned.
                                @Override
                                public void onClick(View v) {

                                    //有权限且存在google账号，验证第一个账号
                                    accountManager.confirmCredentials(accounts[0], new Bundle(), SecurityGestureSelfUnlockActivity.this,
                                            new AccountManagerCallback<Bundle>() {

                                                @Override
                                                public void run(
                                                        AccountManagerFuture<Bundle> future) {
                                                    try {
                                                        // A verified account leads to pattern creation; any
                                                        // other outcome leaves the lock screen as it is.
                                                        if (future
                                                                .getResult()
                                                                .getBoolean(
                                                                        AccountManager.KEY_BOOLEAN_RESULT)) {
                                                            //如果用户通过了验证，跳转到手势创建界面
                                                            startActivity(new Intent(SecurityGestureSelfUnlockActivity.this,
                                                                    SecurityGestureCreateActivity.class));
                                                            forgetPwdDialog.dismiss();
                                                        }
                                                    } catch (OperationCanceledException e) {
                                                        // Failures here are only logged, matching the branch
                                                        // in showForgetPwdDialog.
                                                        e.printStackTrace();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    } catch (AuthenticatorException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }, new Handler());
                                    // Closed immediately; the credential result arrives later
                                    // through the Handler.
                                    forgetPwdDialog.dismiss();


                                }
                            });

                    forgetPwdDialog
                            .getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(
                                    getResources().getColor(
                                            R.color.colorPrimary));
                    forgetPwdDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                            getResources().getColor(
                                    R.color.font_light_gray));
                } else {
                    // No Google account after the grant: the same fallback as in
                    // showForgetPwdDialog, opening pattern creation directly.
                    if (!isFinishing() && forgetPwdDialog != null) {
                        forgetPwdDialog.show();
                    }
                    TextView tv = (TextView) forgetPwdDialog.findViewById(R.id.security_msg);
                    tv.setText(getString(R.string.al_security_not_set));
                    forgetPwdDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(SecurityGestureSelfUnlockActivity.this,
                                            SecurityGestureCreateActivity.class));
                                    forgetPwdDialog.dismiss();

                                }
                            });

                    forgetPwdDialog
                            .getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(
                                    getResources().getColor(
                                            R.color.colorPrimary));
                    forgetPwdDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                            getResources().getColor(
                                    R.color.font_light_gray));
                }

            }

        }
    }

    /**
     * Posted by the wrong-pattern branch so the grid resets shortly after a failure; it relies on
     * lockPatternView being set.
     */
    private Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            lockPatternView.clearPattern();
        }
    };


    /**
     * Handles every click sent to this listener without checking the view; only moreButton
     * registers it, so it always opens the popup.
     */
    @Override
    public void onClick(View view) {
        if (popupMenu == null) {
            setupPopupMenu();
        }
        popupMenu.show();
    }

    private void setupPopupMenu() {
        // Anchored to moreButton so the menu opens next to it.
        popupMenu = new PopupMenu(this, moreButton);
        popupMenu.getMenuInflater().inflate(R.menu.menu_forget_pwd, popupMenu.getMenu());
        // The popup reuses the options menu resource but drops pwd_settings, leaving forget
        // password as the action handled below.
        popupMenu.getMenu().removeItem(R.id.pwd_settings);
        popupMenu
                .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(android.view.MenuItem item) {
                        int id = item.getItemId();
                        if (id == R.id.forget_pwd) {
                            showForgetPwdDialog();
                            return true;
                        }
                        // Returning false for other ids leaves those items unhandled.
                        return false;
                    }
                });
    }
}
