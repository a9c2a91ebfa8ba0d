package com.security.fingerprint.applocker.pro.activities;

import com.icu.uac.activity.PActivity;

/** Started by the app locker; its screen is not part of this build. */
public class SecurityGestureUnlockActivity extends PActivity {
}
