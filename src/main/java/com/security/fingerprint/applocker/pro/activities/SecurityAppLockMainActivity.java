package com.security.fingerprint.applocker.pro.activities;

import com.icu.uac.activity.PActivity;

/** The locker's main screen; its screen is not part of this build. */
public class SecurityAppLockMainActivity extends PActivity {
    /** How many suggested apps are locked at first, and how many pending apps count as safe. */
    public static final int SUGGEST_LOCK_APP_MAX = 3;
}
