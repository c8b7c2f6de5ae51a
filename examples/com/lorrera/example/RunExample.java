package com.lorrera.example;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import adserver.StubAdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs ExampleActivity under Robolectric against the stub ad server and its example data, taps
 * the banner once it shows, and prints what the app's listener hears and what the server gets.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        StubAdServer server = StubAdServer.start(new File("stubs/adserver/data"));
        server.pointSdkHere();
        try {
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            long end = System.currentTimeMillis() + 10_000;
            while (activity.heard.length() == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View ad = activity.banner.getChildCount() > 0 ? activity.banner.getChildAt(0) : null;
            System.out.println("[app] banner shows: " + (ad == null ? "nothing" : ad.getClass().getSimpleName()));
            if (ad != null) {
                ad.performClick();
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }
    }
}
