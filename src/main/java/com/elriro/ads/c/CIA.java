package com.elriro.ads.c;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elriro.ads.c.view.CountDownCloseButton;
import com.elriro.ads.cleaner.CiRF;
import com.elriro.ads.cleaner.StringDecryptor;
import com.elriro.ads.cleaner2.CleanItem;
import com.elriro.ads.cleaner2.ProcessCleaner;
import com.charge.ads.ChargeAdManager;
import com.charge.ads.ChargeAdState;
import com.adsdk.core.AdManager;
import com.adsdk.core.log.LogUtil;
import com.adsdk.core.stats.Analytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CIA extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = StringDecryptor.decrypt("");
    private boolean delayElapsed;
    private boolean cleaningDone;
    private ObjectAnimator spinAnimator;
    private View rootView;
    private ImageView turboIcon;
    private RelativeLayout contentContainer;
    private View turboGroup;
    private CountDownCloseButton closeButton;
    private TextView cleanInfoText;

    private List<CleanItem> pendingItems = new ArrayList<CleanItem>();
    private WeakActivityHandler handler;
    private int itemIndex = 0;
    private HomeWatcherReceiver homeWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(-1, -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ci_a_auto_ci);
        Analytics.logEvent(CIA.this, StringDecryptor.decrypt(""));

        initViews();
        startTimers();
    }

    @Override
    public void onBackPressed() {
        Analytics.logEvent(CIA.this, StringDecryptor.decrypt(""));
        boolean backDisabled = shouldHideClose();
        if (!backDisabled || (spinAnimator == null || !spinAnimator.isRunning())) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        stopSpinner();
        ProcessCleaner.INSTANCE.stopKilling();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, -1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            if (!isFinishing()) {
                Analytics.logEvent(CIA.this, StringDecryptor.decrypt(""));
                finish();
            }
        } else if (v.getId() == R.id.btn_more) {
            showMenu(v);
        }
    }

    public void showMenu(View view) {
    }

    private void launchPendingApp() {
        ChargeAdState state = ChargeAdManager.getInstance(CIA.this).getState();
        String pname = null;
        if (state != null) {
            pname = state.getPendingPackage();
        }
        if (!TextUtils.isEmpty(pname) && AdManager.getInstance(this).isAppInstalled(pname)) {
            Analytics.logEvent(CIA.this, StringDecryptor.decrypt(""));
            AdManager.getInstance(this).launchApp(pname);
        }
    }

    private boolean shouldHideClose() {
        ChargeAdState state = ChargeAdManager.getInstance(CIA.this).getState();
        return state != null ? state.isCloseHidden() : false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerHomeReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterHomeReceiver();
    }

    private void onScanStart() {

    }

    private void showPendingItems() {
        if (pendingItems.size() > 0) {
            ProcessCleaner.INSTANCE.startKilling(pendingItems, handler, 100);
            ProcessCleaner.INSTANCE.triggerKill();
        } else {
            cleaningDone = true;
            tryShowResult(ProcessCleaner.INSTANCE.getCleanItems().size());
        }
    }

    private void queueItem(CleanItem item) {
        pendingItems.add(item);
    }

    private void onItemStart(CleanItem item, int current, int total) {
        LogUtil.logDebug(TAG, StringDecryptor.decrypt("") + item.getName());
    }

    private void onItemDone(CleanItem item, int current, int total) {
        LogUtil.logDebug(TAG, StringDecryptor.decrypt("") + item.getName() + StringDecryptor.decrypt("") + current + StringDecryptor.decrypt("") + total);
        animateItemIcon(item);
        updateProgressText(current + 1);
        if (current + 1 == total) {
            ProcessCleaner.INSTANCE.stopKilling();
            cleaningDone = true;
            tryShowResult(total);
        } else {
            if (handler.hasMessages(MSG_TRIGGER_KILL)) {
                handler.removeMessages(MSG_TRIGGER_KILL);
            }
            handler.sendEmptyMessageDelayed(MSG_TRIGGER_KILL, 100);
        }
    }

    // Shows the result only after both the minimum delay and the cleaning have finished
    private void tryShowResult(int cleanCount) {
        if (delayElapsed && cleaningDone) {
            updateProgressText(cleanCount);
            YoYo.with(Techniques.ZoomOut).duration(500).delay(500).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isFinishing()) {
                        if (closeButton != null) {
                            closeButton.setVisibility(View.VISIBLE);
                        }
                        showResultFragment();
                        launchPendingApp();
                        stopSpinner();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).playOn(turboGroup);
        }
    }

    private void showResultFragment() {
        if (!isFinishing()) {
            CiRF fragment = CiRF.create();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment, null).commitAllowingStateLoss();
        }
    }

    private void updateProgressText(int count) {
        if (cleanInfoText != null && !isFinishing()) {
            cleanInfoText.setText(getString(R.string.ci_auto_optimizing, count));
        }
    }

    private void animateItemIcon(CleanItem item) {
        if (contentContainer == null || item == null) {
            return;
        }
        ImageView animImg = new ImageView(getApplicationContext());
        animImg.setImageDrawable(item.getIcon());
        contentContainer.addView(animImg);

        AnimationSet animSet = new AnimationSet(true);
        AlphaAnimation alphaIn = new AlphaAnimation(0, 1);
        alphaIn.setDuration(300);
        animSet.addAnimation(alphaIn);
        AlphaAnimation alphaOut = new AlphaAnimation(1, 0);
        alphaOut.setDuration(600);
        alphaOut.setStartOffset(300);
        animSet.addAnimation(alphaOut);
        Random random = new Random();
        float randomX = random.nextFloat();
        float randomY = random.nextFloat();
        // Push start points that fall in the middle area out towards the edges
        if (randomX > 0.16f && randomX < 0.83f && randomY > 0.16f && randomY < 0.83f) {
            if (randomY < 0.33f) {
                randomY = randomY - 0.16f;
            } else if (randomY >= 0.33f && randomY <= 0.5f) {
                randomY = randomY - 0.33f;
            } else if (randomY > 0.5f && randomY < 0.67f) {
                randomY = 1.0f - (randomY - 0.5f);
            } else if (randomY >= 0.67f) {
                randomY = 1.0f - (randomY - 0.67f);
            }
        }
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, randomX, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, randomY, Animation.RELATIVE_TO_PARENT, 0.5f);
        trans.setDuration(900);
        animSet.addAnimation(trans);

        ScaleAnimation scale = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        scale.setDuration(900);
        animSet.addAnimation(scale);

        animSet.setFillAfter(true);
        animImg.startAnimation(animSet);
    }

    private void initViews() {
        rootView = findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                startSpinner();
                return true;
            }
        });
        cleanInfoText = (TextView) findViewById(R.id.ci_clean_info);
        turboIcon = (ImageView) findViewById(R.id.turbo);
        contentContainer = (RelativeLayout) findViewById(R.id.content_container);
        turboGroup = findViewById(R.id.turbo_group);
        closeButton = (CountDownCloseButton) findViewById(R.id.btn_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
            closeButton.setOnCountDownListener(new CountDownCloseButton.OnCountDownListener() {
                @Override
                public void onCountDownFinished() {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            });
            boolean closeDisabled = shouldHideClose();
            if (closeDisabled) {
                closeButton.setVisibility(View.INVISIBLE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
        }
        findViewById(R.id.btn_more).setOnClickListener(this);
    }

    private void startTimers() {
        handler = new WeakActivityHandler(this);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_DELAY_ELAPSED), 6000);
        delayElapsed = false;
        cleaningDone = false;
        ProcessCleaner.INSTANCE.startScan(handler);
    }

    private void startSpinner() {
        stopSpinner();
        if (turboIcon != null) {
            spinAnimator = ObjectAnimator.ofFloat(turboIcon, StringDecryptor.decrypt(""), 0f, -360f);
            spinAnimator.setDuration(500);
            spinAnimator.setInterpolator(new LinearInterpolator());
            spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            spinAnimator.start();
        }
    }

    private void stopSpinner() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
    }

    private static final int MSG_SCAN_START = 0;
    private static final int MSG_ITEM_QUEUE = 1;
    private static final int MSG_START_SHOW = 2;
    private static final int MSG_ITEM_START = 7;
    private static final int MSG_ITEM_DONE = 8;
    private static final int MSG_DELAY_ELAPSED = 1000;
    private static final int MSG_TRIGGER_KILL = 1001;

    private static final class WeakActivityHandler extends Handler {
        private WeakReference<CIA> activityRef;

        public WeakActivityHandler(CIA activity) {
            activityRef = new WeakReference<CIA>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CIA activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case MSG_SCAN_START:
                        LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        activity.onScanStart();
                        break;
                    case MSG_ITEM_QUEUE:
                        LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        activity.queueItem((CleanItem) msg.obj);
                        break;
                    case MSG_START_SHOW:
                        LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        activity.showPendingItems();
                        break;
                    case MSG_ITEM_START:
                        activity.onItemStart((CleanItem) msg.obj, msg.arg1, msg.arg2);
                        break;
                    case MSG_ITEM_DONE:
                        activity.onItemDone((CleanItem) msg.obj, msg.arg1, msg.arg2);
                        break;
                    case MSG_DELAY_ELAPSED:
                        LogUtil.logDebug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        activity.delayElapsed = true;
                        activity.tryShowResult(ProcessCleaner.INSTANCE.getCleanItems().size());
                        break;
                    case MSG_TRIGGER_KILL:
                        ProcessCleaner.INSTANCE.triggerKill();
                        break;

                }
            }
        }
    }

    private void registerHomeReceiver() {
        homeWatcher = new HomeWatcherReceiver();
        IntentFilter intentFilter = new IntentFilter(StringDecryptor.decrypt(""));
        this.registerReceiver(homeWatcher, intentFilter);
    }

    private void unregisterHomeReceiver() {
        if (homeWatcher != null) {
            try {
                this.unregisterReceiver(homeWatcher);
            } catch (Exception e) {
            }
        }
    }

    public class HomeWatcherReceiver extends BroadcastReceiver {
        private final String reasonKey = StringDecryptor.decrypt("");
        private final String homeReason = StringDecryptor.decrypt("");

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.logInfo(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + action);
            if (TextUtils.equals(action, StringDecryptor.decrypt(""))) {
                String reason = intent.getStringExtra(reasonKey);
                LogUtil.logInfo(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + reason);
                if (TextUtils.equals(homeReason, reason)) {
                    Analytics.logEvent(context, StringDecryptor.decrypt(""));
                }
            }
        }
    }
}
