/*
 * A command-line entry point that runs the nested Host test under JUnitCore, prints each failure's
 * trace to standard error, and exits 0 on success and 1 otherwise. Host starts the manifest's
 * Application and MAIN/LAUNCHER activity under Robolectric, lets the main looper run for 500 ms,
 * and prints the visible screen. print walks the view tree depth first from the decor view,
 * listing non-empty texts and clickable views that have resource names.
 */
package com.security.fingerprint.applocker.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host would, under Robolectric: the manifest's Application, then its
 * MAIN/LAUNCHER activity; runs the main looper a little and prints what the screen shows.
 */
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status mirrors the test result, so a calling script can tell whether start-up
        // failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void start() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            // The launcher activity is resolved within the app's own package, and its class name
            // is then set on the intent so the activity gets the intent a launcher would send.
            ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
            launch.setClassName(app, launcher.activityInfo.name);
            // asSubclass throws ClassCastException if the resolved class is not an Activity.
            Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            // 500 ms of looper time lets delayed work posted during start-up run before the screen
            // is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
        }

        private static void print(View view) {
            // A view that is not VISIBLE is skipped with its whole subtree, so children of a GONE
            // or INVISIBLE group are never printed.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Ids of 0 or less, such as View.NO_ID (-1), get no name, and the view is printed
            // without one.
            String id = view.getId() > 0 && view.getResources() != null ? idName(view) : "";
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  text " + id + ": " + ((TextView) view).getText());
            }
            // Clickable views are listed only when they have a resource name, so anonymous
            // clickable containers stay out of the output.
            if (view.isClickable() && !id.isEmpty()) {
                System.out.println("  clickable " + id);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        private static String idName(View view) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                return "";
            }
        }
    }
}
