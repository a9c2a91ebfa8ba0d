/*
 * A full-screen host for a native slot: the frame is set as content first, then the ready ad is
 * drawn into it.
 */
package com.adsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Shows a unit's ready native ad over the whole screen (AdManager.showFullScreen); back closes it.
 */
public class FullScreenAdActivity extends Activity {

    static final String EXTRA_UNIT_ID = "unit_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        String unitId = getIntent().getStringExtra(EXTRA_UNIT_ID);
        // The ad can be gone by now, the unit id can be null, and after a process restart the new
        // AdManager has no slots; in each case the activity finishes instead of showing an empty
        // frame.
        if (AdManager.getInstance(this).isNativeReady(unitId)) {
            AdManager.getInstance(this).showNative(unitId, container);
        } else {
            finish();
        }
    }
}
