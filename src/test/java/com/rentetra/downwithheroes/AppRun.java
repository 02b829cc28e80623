/*
 * Runs the app's launch path inside Robolectric for AppStart, printing results instead of
 * asserting them. devil receives the start system properties as intent extras and starts
 * MoreActivity for a result, which the test then builds itself from the captured intent. The test
 * idles the main looper until the list or the empty text shows, or 20 seconds pass. It then prints
 * the visible view tree with its texts, presses back, and prints the result extras.
 */
package com.rentetra.downwithheroes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What AppStart runs inside Robolectric: devil opens MoreActivity, whose screen and back result
 * are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), devil.class);
        // AppStart sets these properties from its arguments.
        launch.putExtra("slotID", System.getProperty("start.slotID"));
        launch.putExtra("defaultKey", System.getProperty("start.defaultKey"));
        launch.putExtra("ext", System.getProperty("start.ext"));
        devil launcher = Robolectric.buildActivity(devil.class, launch).setup().get();
        // Robolectric only records the start, so MoreActivity is built below from this intent.
        Intent started = shadowOf(launcher).getNextStartedActivityForResult().intent;
        System.out.println("devil started " + started.getComponent().getClassName());

        ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class, started).setup();
        MoreActivity more = controller.get();
        long end = System.currentTimeMillis() + 20000;
        // Idling runs posted main-thread work, and sleeping gives background loads time. The loop
        // does not fail on timeout; the test just prints whatever is shown.
        while (!more.scrollView.isShown() && !more.nullTextView.isShown() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A little longer, so that icons fetched off the main thread arrive.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Screen:");
        print(more.getWindow().getDecorView(), "  ");

        more.onBackPressed();
        // onBackPressed sets the result that MoreActivity's caller would receive.
        Bundle extras = shadowOf(more).getResultIntent().getExtras();
        System.out.println("Result extras:");
        for (String key : extras.keySet()) {
            System.out.println("  " + key + " = " + extras.get(key));
        }
    }

    private static void print(View view, String indent) {
        // Hidden views are left out, and their whole subtree with them.
        if (!view.isShown()) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
