/*
 * Exposes one static helper that opens this screen from a context.
 */
package com.security.fingerprint.applocker.pro.activities;

import android.content.Context;
import android.content.Intent;

import com.icu.uac.activity.PActivity;

/** Password recovery by the security question; its screen is not part of this build. */
public class SecurityForgetPwdActivity extends PActivity {

    public static void startAnswerSecurityQuestion(Context context) {
        // No new-task flag is added, so callers pass an Activity context.
        context.startActivity(new Intent(context, SecurityForgetPwdActivity.class));
    }
}
