package com.icu.uac.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The screens whose resume and pause SecurityLockApplication reports to analytics.
 */
public class PActivity extends AppCompatActivity {
}
