package com.security.fingerprint.applocker.pro.thread;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public abstract class BaseTask {

    protected  Context context;
    /**
     * Stores the context, then runs execute on the shared pool; the result is ignored and
     * exceptions are only printed.
     */
    public final void start(Context context) {
        this.context = context;
        ThreadManager.execute(() -> {
            try {
                execute();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        });
    }

    protected abstract boolean execute();

}
