/*
 * Template for screens: subclasses supply the layout id and three setup steps, and two optional
 * hooks are left empty here.
 */
package com.security.fingerprint.applocker.pro.base;

import android.os.Bundle;

import com.icu.uac.activity.PActivity;

/**
 * The app's screens: onCreate sets the layout, then the toolbar, views, data and actions in turn.
 */
public abstract class BaseActivity extends PActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the content exists, for work that must come before setContentView.
        beforeSetContentView();
        setContentView(getLayoutId());
        initToolBar();
        // Views are found before initData, so the data setup can use them.
        initViews(savedInstanceState);
        initData();
        initAction();
    }

    protected void beforeSetContentView() {
    }

    protected void initToolBar() {
    }

    public abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initAction();
}
