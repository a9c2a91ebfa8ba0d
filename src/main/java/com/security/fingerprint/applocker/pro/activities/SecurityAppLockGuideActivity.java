/*
 * Runs the step where the user picks apps to protect before creating an unlock pattern. Each
 * resume subscribes to EventBus and has a new LockPresenter load app info. The list reaches
 * loadAppInfoSuccess, directly or through a LockInfoList event, which counts pending apps, colours
 * the screen by that count, shows the app list fragment and sets up the confirm button. EventCode
 * events later replace the count and recolour without reloading. Confirming logs the count tier
 * and the locked packages, then opens SecurityGestureCreateActivity and closes this screen.
 */
package com.security.fingerprint.applocker.pro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.security.fingerprint.applocker.pro.R;
import com.security.fingerprint.applocker.pro.analytics.AnalyticsManager;
import com.security.fingerprint.applocker.pro.base.BaseActivity;
import com.security.fingerprint.applocker.pro.bean.CommLockInfo;
import com.security.fingerprint.applocker.pro.c.LockInfoCache;
import com.security.fingerprint.applocker.pro.d.EventCode;
import com.security.fingerprint.applocker.pro.fragments.AllAppFragment;
import com.security.fingerprint.applocker.pro.module.lock.LockInfoList;
import com.security.fingerprint.applocker.pro.mvp.presenter.LockPresenter;
import com.security.fingerprint.applocker.pro.utils.PreferenceHelper;
import com.security.fingerprint.applocker.pro.utils.StatusBarUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityAppLockGuideActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar progressBar;

    private AppCompatTextView selectOkButton;
    private View selectOkContainer;

    private View header;
    private ImageView headerAppIcon;

    private LockPresenter presenter;
    /**
     * Number of apps counted as still to protect; it picks the colour tier and the confirm label,
     * and is read again for the analytics event on confirm.
     */
    private int pendingAppCount;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void beforeSetContentView() {


    }

    @Override
    public int getLayoutId() {
        return R.layout.al_activity_guide;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        selectOkContainer = findViewById(R.id.select_ok_container);

        selectOkButton = (AppCompatTextView) findViewById(R.id.select_ok);
        selectOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordPresetAndNext();
            }
        });

        header = findViewById(R.id.header);
        headerAppIcon = (ImageView) findViewById(R.id.header_app_icon);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

    }

    /**
     * Logs one of three tier events using the same bounds as the colouring, so the event matches
     * the colour the user saw.
     */
    private void recordPresetAndNext() {
        if (pendingAppCount <= 0) {
            AnalyticsManager.getInstance(this).logEvent("preset_applock_dangerous");
        } else if (pendingAppCount < SecurityAppLockMainActivity.SUGGEST_LOCK_APP_MAX) {
            AnalyticsManager.getInstance(this).logEvent("preset_applock_risk");
        } else {
            AnalyticsManager.getInstance(this).logEvent("preset_applock_safe");
        }
        // Packages come from LockInfoCache, not from the counted list, and are joined with a
        // trailing separator: locked apps a and b give "a;b;".
        List<CommLockInfo> lockedApps = LockInfoCache.peekInstance().findLockedApps();
        StringBuilder stringBuilder = new StringBuilder();
        for (CommLockInfo lockInfo : lockedApps) {
            stringBuilder.append(lockInfo.getPackageName()).append(";");
        }
        AnalyticsManager.getInstance(this).logEventWithParam("preset_applock_package", stringBuilder.toString());
        startActivity(new Intent(this, SecurityGestureCreateActivity.class));
        // Finishing takes the guide off the back stack, so going back from the pattern screen does
        // not return here.
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {


    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The action bar can be absent, so the title and up arrow are cleared only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

    }

    public void loadAppInfoSuccess(List<CommLockInfo> lockInfos) {
        // Counted afresh on every load, so the reload on each resume does not add to the last total.
        pendingAppCount = 0;
        for (int i = 0; i < lockInfos.size(); i++) {
            CommLockInfo lockInfo = lockInfos.get(i);

            // Only apps flagged by isFaviterApp that are not already isSetUnLock count; an empty
            // list leaves the count at 0 and the red tier.
            if (!lockInfo.isSetUnLock() && lockInfo.isFaviterApp()) {
                pendingAppCount++;
            }
        }

        // Three tiers: 0 or below is red, 1 up to one less than SUGGEST_LOCK_APP_MAX is yellow,
        // and SUGGEST_LOCK_APP_MAX or more is blue; the status bar colour follows the same choice.
        if (pendingAppCount <= 0) {
            selectOkButton.setBackgroundResource(R.color.dangerous_protect);
            header.setBackgroundResource(R.drawable.guide_header_gradient_bg_error);
            headerAppIcon.setImageResource(R.drawable.bg_protect_red);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimaryDarkError), 0);
        } else if (pendingAppCount < SecurityAppLockMainActivity.SUGGEST_LOCK_APP_MAX) {
            selectOkButton.setBackgroundResource(R.color.warning_protect);
            header.setBackgroundResource(R.drawable.guide_header_gradient_bg_warning);
            headerAppIcon.setImageResource(R.drawable.bg_protect_yellow);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimaryDarkWarning), 0);
        } else {
            selectOkButton.setBackgroundResource(R.color.normal_protect);
            header.setBackgroundResource(R.drawable.guide_header_gradient_bg_normal);
            headerAppIcon.setImageResource(R.drawable.bg_protect_blue);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimaryDark), 0);
        }

        AllAppFragment allAppFragment = AllAppFragment.newInstance(lockInfos);
        // Replace rather than add, so each reload swaps in a new fragment instead of stacking
        // another over the last.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, allAppFragment, null).commit();
        progressBar.setVisibility(View.INVISIBLE);

        // The confirm area is shown and set up only while the is_lock preference is false or
        // absent; otherwise its visibility and the button are left as they were.
        if (!PreferenceHelper.getInstance().getBoolean("is_lock", false)) {
            selectOkContainer.setVisibility(View.VISIBLE);
            AnalyticsManager.getInstance(this).logEventWithParam("create_password", "choose_apps");

            if (selectOkButton != null) {
                // A count of 0 disables confirming; the label shows the count through the
                // app_protect format string.
                selectOkButton.setEnabled(pendingAppCount != 0);
                selectOkButton.setText(getString(R.string.app_protect, pendingAppCount));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isProcessed = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else isProcessed = super.onOptionsItemSelected(item);
        return isProcessed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCode code) {
        // Replaces the counted total with the value the event carries and repeats the tier
        // colouring, without reloading the list or reading the is_lock preference.
        pendingAppCount = code.code;
        if (pendingAppCount <= 0) {
            selectOkButton.setBackgroundResource(R.color.dangerous_protect);
            header.setBackgroundResource(R.drawable.guide_header_gradient_bg_error);
            headerAppIcon.setImageResource(R.drawable.bg_protect_red);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimaryDarkError), 0);
        } else if (pendingAppCount < SecurityAppLockMainActivity.SUGGEST_LOCK_APP_MAX) {
            selectOkButton.setBackgroundResource(R.color.warning_protect);
            header.setBackgroundResource(R.drawable.guide_header_gradient_bg_warning);
            headerAppIcon.setImageResource(R.drawable.bg_protect_yellow);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimaryDarkWarning), 0);
        } else {
            selectOkButton.setBackgroundResource(R.color.normal_protect);
            header.setBackgroundResource(R.drawable.guide_header_gradient_bg_normal);
            headerAppIcon.setImageResource(R.drawable.bg_protect_blue);
            StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimaryDark), 0);
        }
        if (selectOkButton != null) {
            // Enabled for any non-zero code; the label is rewritten with the event's value.
            selectOkButton.setEnabled(code.code != 0);
            selectOkButton.setText(getString(R.string.app_protect, code.code));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LockInfoList list) {
        // Sends a list delivered on the event bus, on the main thread, through the same handling
        // as a direct load.
        loadAppInfoSuccess(list.lockInfos);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered before loading starts, so events sent during the load reach this screen. Each
        // register pairs with the unregister in onPause, because EventBus rejects a second
        // register of the same subscriber.
        EventBus.getDefault().register(this);
        // A new presenter is built on each resume and loads the app info again.
        presenter = new LockPresenter(this);
        presenter.loadAppInfo(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

}
