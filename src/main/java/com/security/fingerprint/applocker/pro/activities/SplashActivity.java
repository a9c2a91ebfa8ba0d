/*
 * Splash screen that either forwards automatically or waits for the user to accept the protocol.
 * When the protocol layout reports it is already agreed, onCreate posts startMainActivity on the
 * layout with a one-second delay and blocks back presses until then. Otherwise it reveals the
 * layout, styles it, and waits for the start button. initData and setupProtocolText need
 * protocolLayout already assigned by initViews, or they dereference null. startMainActivity
 * chooses between the guide screen and the self-unlock screen from the stored "is_lock" flag.
 */
package com.security.fingerprint.applocker.pro.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.common.base.util.PrefsStore;
import com.icu.uac.view.ProtocolLayout;
import com.security.fingerprint.applocker.pro.R;
import com.security.fingerprint.applocker.pro.base.BaseActivity;
import com.security.fingerprint.applocker.pro.utils.PreferenceHelper;

public class SplashActivity extends BaseActivity implements ProtocolLayout.OnProtocolListener {
    private ProtocolLayout protocolLayout;

    /**
     * False only while the delayed forward is pending, so back cannot close the splash before the
     * next screen opens.
     */
    private boolean allowBackPress = true;

    /**
     * Stays null when the protocol was not yet agreed; onDestroy passes it to removeCallbacks in
     * both cases.
     */
    private Runnable startRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWidgets();
        initData();
        // An agreed user sees the splash for 1000 ms and moves on without input; otherwise the
        // layout is shown and the start button is the only way forward.
        if (protocolLayout.isAgreedProtocol()) {
            allowBackPress = false;
            startRunnable = new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            };
            // Posting through the view ties the runnable to its message queue, which is what
            // onDestroy's removeCallbacks cancels.
            protocolLayout.postDelayed(startRunnable, 1000);
        } else {
            allowBackPress = true;
            protocolLayout.setStartButtonTextColor(Color.parseColor("#FFFFFFFF"));
            protocolLayout.setVisibility(View.VISIBLE);
            protocolLayout.setAgreeToColor(getResources().getColor(R.color.splash_text_color));
            protocolLayout.setProtocolTextColor(getResources().getColor(R.color.splash_text_color));
            int heightSpace = PrefsStore.dpToPx(this, 6.0F);
            protocolLayout.setHeightSpace(heightSpace);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        protocolLayout = (ProtocolLayout) findViewById(R.id.protocol_layout);
        protocolLayout.setOnProtocolListener(this);
    }

    private void initWidgets() {
    }

    @Override
    public void initData() {
        // Hidden by default; onCreate makes it visible only when agreement is still missing.
        protocolLayout.setVisibility(View.GONE);
        protocolLayout.setStartBackground(R.drawable.selector_button_bg);
        // Any failure while restyling the protocol view is swallowed, so setup still reaches the
        // link text.
        try {
            protocolLayout.getProtocol().setTypeface(null, Typeface.ITALIC);
            protocolLayout.getProtocol().setText(null);
        } catch (Exception e) {
        }
        setupProtocolText();
    }

    @Override
    protected void initAction() {
    }

    private void setupProtocolText() {
        TextView agreeToText = protocolLayout.getAgreeTo();
        // Setup the link to a weblink stored in a constant string
        String agree_to = this.getResources().getString(R.string.agree_to);
        String link_name = this.getResources().getString(R.string.privacy_policy_splash);
        StringBuilder sb = new StringBuilder();
        sb.append(agree_to).append(" ").append(link_name);
        int startindex = sb.indexOf(link_name);
        int stopindex = startindex + link_name.length();

        final SpannableStringBuilder normalAndLink = new SpannableStringBuilder(sb.toString());
        if (startindex > -1) {
            ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://bit.ly/2ZbnsxP"));
                    // With no app to handle ACTION_VIEW, startActivity throws
                    // ActivityNotFoundException, and the catch keeps the tap from crashing the
                    // splash.
                    try {
                        startActivity(browse);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Replaces the default link colour with the splash text colour, removes any
                    // shadow, and keeps the underline.
                    ds.setColor(getResources().getColor(R.color.splash_text_color));
                    ds.clearShadowLayer();
                    ds.setUnderlineText(true);
                }
            };
            normalAndLink.setSpan(clickable, startindex, stopindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        agreeToText.setText(normalAndLink);
        // LinkMovementMethod is what routes taps to the ClickableSpan; the transparent highlight
        // hides the pressed-span tint.
        agreeToText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeToText.setHighlightColor(Color.TRANSPARENT);
        agreeToText.setOnClickListener(null);
    }


    @Override
    public void onProtocolClick() {

    }

    @Override
    public void onStartClick() {
        // When the protocol was not yet agreed, no runnable is posted, so this click is the only
        // call that reaches startMainActivity.
        startMainActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen destroyed within the delay, e.g. recreated on rotation, starts nothing.
        protocolLayout.removeCallbacks(startRunnable);
    }

    @Override
    public void onBackPressed() {
        // While the delayed forward is pending, back presses are ignored.
        if (allowBackPress) {
            super.onBackPressed();
        }
    }


    /**
     * finish removes the splash from the back stack, so backing out of the next screen does not
     * return here. If "is_lock" is false, or unset (default false), the guide opens. Otherwise the
     * self-unlock screen opens with this app's own package and the "lock_from_splash" origin as
     * extras.
     */
    public void startMainActivity() {
        finish();
        boolean isLock = PreferenceHelper.getInstance().getBoolean("is_lock", false);
        if (!isLock) {
            startActivity(new Intent(this, SecurityAppLockGuideActivity.class));
        } else {
            Intent intent = new Intent(this, SecurityGestureSelfUnlockActivity.class);
            String appPackageName = "com.security.fingerprint.applocker.pro";
            intent.putExtra("lock_package_name", appPackageName);
            intent.putExtra("lock_from", "lock_from_splash");
            startActivity(intent);
        }
        // Fades the new screen in and uses no exit animation for the splash.
        overridePendingTransition(android.R.anim.fade_in, 0);
    }
}
