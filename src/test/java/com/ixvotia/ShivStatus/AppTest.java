/*
 * Base for the Robolectric screen tests. It starts WebServiceStub once per class and, before each
 * test, resets userManager's list and promo values and pauses frames; after each test it tears
 * Glide down. Its helpers wait on background work, read the next started activity, sample a shown
 * picture's colour and grant storage permission.
 */
package com.ixvotia.ShivStatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvotia.ShivStatus.utils.userManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import webservice.WebServiceStub;

/**
 * Runs the app under Robolectric against the web-service stand-in on the sample data, and lets
 * the main looper run while the app's background work (HTTP, Glide, file writes) goes on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String IMAGES = "http://api.example/images/";

    @BeforeClass
    public static void startService() throws Exception {
        if (System.getProperty("http.proxyPort") == null) {
            WebServiceStub.start(WebServiceStub.SAMPLE_DATA);
        }
    }

    @Before
    public void pauseFrames() {
        // The home screen's animations never end: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // Static fields can carry over from an earlier test, so each test starts from the same
        // list and promo values.
        userManager.ImageUrls = new ArrayList<>();
        userManager.AdsImage = "";
    }

    @After
    public void stopGlide() {
        Glide.tearDown();
    }

    /**
     * Returns true once done holds, or false after millis of wall time. An always-false supplier
     * turns it into a plain wait that still runs the looper.
     */
    static boolean waitFor(final BooleanSupplier done, final long millis) {
        final long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each round moves the looper clock 50 ms, running the main-thread callbacks due by
            // then, and sleeps 10 ms so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    /** The next activity that the screen starts within the given time, or null. */
    static Intent nextStarted(final Activity screen, final long millis) {
        final Intent[] next = new Intent[1];
        // A lambda cannot assign a local, so the array holds each poll; the intent taken off the
        // queue is kept and returned.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** The colour at the top left of the picture an image view shows. */
    static int cornerColor(final ImageView view) {
        Drawable shown = view.getDrawable();
        if (shown instanceof TransitionDrawable) {
            // Glide's cross-fade leaves a TransitionDrawable whose layer 1 is the loaded picture.
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        // Returns 0 when nothing bitmap-backed is shown, so a colour comparison fails instead of
        // throwing.
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getPixel(1, 1) : 0;
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
