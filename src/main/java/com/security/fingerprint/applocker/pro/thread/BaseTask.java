/*
 * Stores the context, then runs the subclass's execute on ThreadManager's shared pool; exceptions
 * are printed and the returned boolean is ignored.
 */
package com.security.fingerprint.applocker.pro.thread;

import android.content.Context;


public abstract class BaseTask {

    protected  Context context;
    public final void start(Context context) {
        this.context = context;
        ThreadManager.execute(() -> {
            try {
                execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    protected abstract boolean execute();

}
