/*
 * Robolectric tests of MainActivity, the splash screen. With no network it shows a retry dialog
 * that relaunches itself. With storage granted it loads settings into userManager's static fields
 * and opens HomeScreen a second later. A server with no files leads to the same dialog. Without
 * storage it asks for the permission and still reaches HomeScreen. Loading finishes
 * asynchronously, so the tests poll with waitFor, or advance the main looper by set times, before
 * they check anything.
 */
package com.ixvotia.ShivStatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixvotia.ShivStatus.utils.userManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import webservice.WebServiceStub;

public class MainActivityTest extends AppTest {

    @Test
    public void withoutNetworkRetryRestartsTheSplash() {
        // A null active network makes the activity see no connection, so it shows the dialog
        // instead of loading.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Connection Required", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper for 100 ms runs whatever the click posted or delayed, so the
        // finish and the restart are visible to the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        // Retry relaunches MainActivity itself rather than retrying in place.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadsTheSettingsThenOpensHomeOneSecondLater() {
        grantStorage();
        final MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settings arrive asynchronously, so this polls for up to 10 s until the image list is
        // filled.
        assertTrue(waitFor(() -> !userManager.ImageUrls.isEmpty(), 10000));
        // The settings are loaded, but HomeScreen starts only after the one-second delay that is
        // advanced below.
        assertNull(shadowOf(splash).getNextStartedActivity());

        assertEquals(1, userManager.AdsPos);
        assertEquals(1, userManager.adsfaceBook);
        assertEquals(0, userManager.adsStartApp);
        assertEquals(1, userManager.BNR1);
        assertEquals(1, userManager.BNR2);
        assertEquals("http://api.example/apps/new-app.html", userManager.AdsUrl);
        assertEquals(IMAGES + "promo.png", userManager.AdsImage);
        assertEquals(0, userManager.appUpDate);
        assertEquals(Arrays.asList(IMAGES + "status1.png", IMAGES + "status2.png", "-1", IMAGES + "status3.png",
                IMAGES + "status4.png", IMAGES + "status5.png", "-1", IMAGES + "status6.png"), userManager.ImageUrls);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(HomeScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serviceErrorOffersTheSameRetry() throws Exception {
        grantStorage();
        // WebServiceStub.start points http.proxyPort at a server over an empty folder, so every
        // path gets a 404, which the networking stub reports through onError. The old port is
        // saved so it can be restored afterwards.
        final String servicePort = System.getProperty("http.proxyPort");
        final HttpServer failing = WebServiceStub.start(Files.createTempDirectory("no-settings"));
        try {
            final MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
            final AlertDialog[] dialog = new AlertDialog[1];
            // A one-slot array lets the lambda keep the dialog it found.
            assertTrue(waitFor(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null, 10000));
            assertEquals("Internet Connection Required", shadowOf(dialog[0]).getMessage().toString());
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            failing.stop(0);
            System.setProperty("http.proxyPort", servicePort);
        }
    }

    @Test
    public void asksForStorageAndLoadsWhateverTheAnswer() {
        // There is no grantStorage here, so setup triggers the storage request.
        final MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        final String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        assertEquals(MainActivity.READ_WRITE_STORAGE, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Drained so that nextStarted below sees the screen that follows, not the prompt.
        shadowOf(splash).getNextStartedActivity(); // the system's permission prompt

        // A denial still leads on to loading and then to HomeScreen.
        splash.onRequestPermissionsResult(MainActivity.READ_WRITE_STORAGE, storage, new int[]{PackageManager.PERMISSION_DENIED});
        final Intent next = nextStarted(splash, 10000);
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
    }
}
