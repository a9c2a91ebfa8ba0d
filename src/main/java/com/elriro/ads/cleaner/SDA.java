package com.elriro.ads.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.elriro.ads.c.CIA;
import com.elriro.ads.cleaner2.AppUsageScanner;
import com.elriro.ads.cleaner2.CleanItem;
import com.elriro.ads.c.view.CountDownCloseButton;
import com.charge.ads.ChargeAdManager;
import com.charge.ads.ChargeAdState;
import com.adsdk.core.log.LogUtil;
import com.adsdk.core.stats.Analytics;

import java.util.ArrayList;
import java.util.List;

public class SDA extends AppCompatActivity implements View.OnClickListener {

    private static final String logTag = StringDecryptor.decrypt("");

    private BottomSheetDialog bottomSheetDialog;
    private LottieAnimationView lottieView;
    private ImageView scanEndImage;
    private LinearLayout bottomBtnLayout;
    private TextView titleText;
    private CountDownCloseButton closeButton;
    private RelativeLayout improveButton;

    private boolean homeKeyPressed = false;
    private boolean finishRequested = false;

    private ProgressBar scanProgressBar;
    private AppCompatTextView actionButtonText;
    private ValueAnimator scanAnimator;
    private ValueAnimator countdownAnimator;

    private HomeWatcherReceiver homeWatcher;
    private List<CleanItem> scanItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(-1, -1);
        super.onCreate(savedInstanceState);

        Analytics.logEvent(this, StringDecryptor.decrypt(""));

        showDialog();

        initScanItems();

        startScanWhenLaidOut();
    }

    private void showDialog() {

        bottomSheetDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.ci_a_bottom_dialog, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishRequested = true;
                finish();
            }

        });

        lottieView = view.findViewById(R.id.lottieView);
        scanEndImage = view.findViewById(R.id.scan_end_image);
        bottomBtnLayout = view.findViewById(R.id.bottom_btn_layout);
        titleText = view.findViewById(R.id.fast_boost_bottom_title);

        AppCompatTextView cancelButton = view.findViewById(R.id.ci_btn_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }

        closeButton = view.findViewById(R.id.ci_btn_close);

        scanProgressBar = view.findViewById(R.id.scan_btn_progress);
        actionButtonText = view.findViewById(R.id.ci_btn_tv);

        if (closeButton != null) {
            closeButton.setOnClickListener(this);
            closeButton.setOnCountDownListener(new CountDownCloseButton.OnCountDownListener() {
                @Override
                public void onCountDownFinished() {
                    if (!isFinishing() && !finishRequested) {
                        openCleanActivity();
                        finishScan(false);
                    }
                }
            });
            if (isAdLocked()) {
                closeButton.setVisibility(View.INVISIBLE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
        }

        improveButton = view.findViewById(R.id.ci_btn_improve);
        if (improveButton != null) {
            improveButton.setOnClickListener(this);
        }

        bottomSheetDialog.setCancelable(!isAdLocked());
        bottomSheetDialog.setCanceledOnTouchOutside(false);

        if (!isFinishing() && bottomSheetDialog != null && !bottomSheetDialog.isShowing()) {
            try {
                bottomSheetDialog.show();
            } catch (Exception e) {
                LogUtil.e(logTag, StringDecryptor.decrypt("") + e.toString());
            }
        }
    }

    private void initScanItems() {
        finishRequested = false;

        scanItems = new ArrayList<>();
        scanItems.addAll(AppUsageScanner.instance.getResults());
    }

    private boolean isAdLocked() {
        ChargeAdState config = ChargeAdManager.getInstance(this).getConfig();
        return config != null ? config.isAdShown() : false;
    }

    private void startScanWhenLaidOut() {
        titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    titleText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                startScan();
            }
        });
    }

    public void startScan() {
        scanAnimator = ValueAnimator.ofInt(0, 100);
        scanAnimator.setDuration(3000);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!isFinishing()) {
                    int value = (int) animation.getAnimatedValue();
                    if (scanProgressBar != null) {
                        scanProgressBar.setProgress(value);
                    }
                    if (actionButtonText != null) {
                        if (value == 100) {
                            improveButton.setEnabled(true);
                            actionButtonText.setText(R.string.ci_btn_improve);
                        } else {
                            improveButton.setEnabled(false);
                            actionButtonText.setText(value + StringDecryptor.decrypt(""));
                        }
                    }
                }
            }
        });
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                playScanAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isFinishing()) {
                    updateScanSummary();

                    if (lottieView != null) {
                        lottieView.setVisibility(View.GONE);
                    }
                    if (scanEndImage != null) {
                        scanEndImage.setVisibility(View.VISIBLE);
                    }
                    if (bottomBtnLayout != null) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                    }

                    startCountdown();
                }
            }
        });
        scanAnimator.start();
    }

    private void startCountdown() {
        countdownAnimator = ValueAnimator.ofInt(4, 0);
        countdownAnimator.setDuration(4000);
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (actionButtonText != null) {
                    if (value > 0) {
                        actionButtonText.setText(getString(R.string.ci_improve_countdown, value));
                    }
                }
            }
        });
        countdownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isFinishing() && !finishRequested) {
                    finishScan(true);
                    // Skip the clean screen after the home key, unless the config asks for it
                    if (!homeKeyPressed || shouldRedirect()) {
                        openCleanActivity();
                    }
                }
            }
        });
        countdownAnimator.start();
    }

    private boolean shouldRedirect() {
        ChargeAdState config = ChargeAdManager.getInstance(this).getConfig();
        return config != null ? config.isClicked() : false;
    }

    private void updateScanSummary() {
        TextAppearanceSpan infoNumStyle = new TextAppearanceSpan(getApplicationContext(), R.style.ci_BottomMessageNumStyle);
        TextAppearanceSpan infoStyle = new TextAppearanceSpan(getApplicationContext(), R.style.ci_BottomContentTextStyle);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int start = ssb.length();
        if (scanItems != null) {
            if (scanItems.isEmpty()) {
                ssb.append(getApplicationContext().getResources().getString(R.string.ci_battery_running));
            } else {
                ssb.append(scanItems.size() + "");
                ssb.setSpan(infoNumStyle, start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                start = ssb.length();
                ssb.append(getApplicationContext().getResources().getString(R.string.ci_bottom_sheet_info));
                ssb.setSpan(infoStyle, start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        if (titleText != null) {
            titleText.setText(ssb);
        }
    }

    @SuppressLint("WrongConstant")
    public void playScanAnimation() {
        LottieComposition composition = LottieComposition.Factory.fromFileSync(this, StringDecryptor.decrypt(""));
        lottieView.setImageAssetsFolder(StringDecryptor.decrypt(""));
        lottieView.setComposition(composition);
        lottieView.useHardwareAcceleration(true);
        lottieView.setMaxFrame(32);
        lottieView.setRepeatMode(LottieDrawable.RESTART);
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.playAnimation();
    }

    private void openCleanActivity() {
        Intent i = new Intent(this, CIA.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        overridePendingTransition(-1, -1);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ci_btn_close) {
            Analytics.logEvent(v.getContext(), StringDecryptor.decrypt(""));
            finishScan(false);
        } else if (v.getId() == R.id.ci_btn_improve) {
            Analytics.logEvent(v.getContext(), StringDecryptor.decrypt(""));
            openCleanActivity();
            finishScan(false);
        } else if (v.getId() == R.id.ci_btn_cancel) {
            LogUtil.logDebug(logTag, StringDecryptor.decrypt(""));
            Analytics.logEvent(v.getContext(), StringDecryptor.decrypt(""));
            finishScan(false);
        }
    }

    @Override
    public void onBackPressed() {
        Analytics.logEvent(this, StringDecryptor.decrypt(""));

        if (!isAdLocked()) {
            super.onBackPressed();
        }
    }

    private void finishScan(boolean fromCountdown) {
        finishRequested = true;
        try {
            if (!fromCountdown && countdownAnimator != null && countdownAnimator.isRunning()) {
                countdownAnimator.end();
                countdownAnimator = null;
            }
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
                bottomSheetDialog = null;
            }
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
        finish();
    }

    private void registerHomeReceiver() {
        homeWatcher = new HomeWatcherReceiver();
        IntentFilter filter = new IntentFilter(StringDecryptor.decrypt(""));
        registerReceiver(homeWatcher, filter);
    }

    private void unregisterHomeReceiver() {
        if (homeWatcher != null) {
            try {
                unregisterReceiver(homeWatcher);
            } catch (Exception e) {
            }
        }

    }

    public class HomeWatcherReceiver extends BroadcastReceiver {
        private final String reasonExtraKey = StringDecryptor.decrypt("");
        private final String homeReasonValue = StringDecryptor.decrypt("");

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + action);
            if (TextUtils.equals(action, StringDecryptor.decrypt(""))) {
                String reason = intent.getStringExtra(reasonExtraKey);
                LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + reason);
                if (TextUtils.equals(homeReasonValue, reason)) {
                    Analytics.logEvent(context, StringDecryptor.decrypt(""));
                    homeKeyPressed = true;
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        homeKeyPressed = false;
        registerHomeReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterHomeReceiver();
    }

}
