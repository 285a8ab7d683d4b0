/*
 * Drives HomeScreen through Robolectric. Each test builds and resumes a fresh screen, clicks its
 * buttons or dialogs, and checks the intent that comes out. tap clicks a view and takes the next
 * started activity, and onlyOpenedBy makes every other intent fail to start. runFor and waitFor
 * move the clock so that animations and image loads can progress. Promo values come from
 * userManager, which the tests set before clicking.
 */
package com.ixvotia.ShivStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotia.ShivStatus.utils.SkUtils;
import com.ixvotia.ShivStatus.utils.userManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class HomeScreenTest extends AppTest {

    /**
     * The store link for this package; both the share text and the rate fallback must contain it.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.ixvotia.ShivStatus";
    /**
     * The buttons that start invisible and bounce in; btnAlert is left out because it is visible
     * from the start.
     */
    private static final int[] BUTTONS = {R.id.btnshare, R.id.btnRate, R.id.btnImg, R.id.btnMore, R.id.btnPopuler};

    private ActivityController<HomeScreen> screen;
    private HomeScreen home;

    @Before
    public void openHome() {
        // setup() takes the screen through create, start, resume and becoming visible.
        screen = Robolectric.buildActivity(HomeScreen.class).setup();
        home = screen.get();
    }

    private static void runFor(final int seconds) {
        // Moves one second per step, so tasks due within each second run before the next step.
        for (int second = 0; second < seconds; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private Intent tap(final View view) {
        view.performClick();
        // Returns null when the click started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    /** From here on, only an app for the given kind of intent can be started. */
    private void onlyOpenedBy(final Intent intent) {
        // With checks on, startActivity throws ActivityNotFoundException for any intent without a
        // registered resolver. The fake app below registers one only for the given intent.
        shadowOf(home.getApplication()).checkActivities(true);
        final ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "app";
        app.activityInfo.name = "App";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    private static void assertSharesStoreLink(final Intent chooser) {
        // A chooser wraps the real send intent in EXTRA_INTENT.
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_PAGE));
    }

    @Test
    public void buttonsBounceInAfterOneSecondAndKeepAnimating() {
        for (final int id : BUTTONS) {
            assertEquals(View.INVISIBLE, home.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnAlert).getVisibility());
        // 1100 ms passes the one-second delay with a margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        for (final int id : BUTTONS) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // Fifteen more seconds of frames check that the repeating animations keep running without
        // error.
        runFor(15);
    }

    @Test
    public void animationsStopOnceTheScreenIsDestroyed() {
        runFor(5);
        screen.pause().stop().destroy();
        runFor(25); // the pulse cycle ends its round first
        // After destroy, every animator must have ended or been cancelled.
        assertEquals(0, AnimationHandler.getAnimationCount());
    }

    @Test
    public void imagesOpenTheListAtTheStart() {
        final Intent list = tap(home.findViewById(R.id.btnImg));
        assertEquals(PlayingScreen.class.getName(), list.getComponent().getClassName());
        // -1 is only the default for a missing extra, so reading 0 proves the screen sent position
        // 0.
        assertEquals(0, list.getIntExtra("position", -1));
    }

    @Test
    public void shareSendsTheStoreLink() {
        assertSharesStoreLink(tap(home.findViewById(R.id.btnshare)));
    }

    @Test
    public void rateOpensTheMarketOrElseTheStorePage() {
        // With no resolver checks yet, the market intent starts directly.
        assertEquals(Uri.parse("market://details?id=com.ixvotia.ShivStatus"), tap(home.findViewById(R.id.btnRate)).getData());

        // The market intent now has no resolver, so RateApp catches ActivityNotFoundException and
        // starts the store page, which does have one.
        onlyOpenedBy(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)));
        assertEquals(Uri.parse(STORE_PAGE), tap(home.findViewById(R.id.btnRate)).getData());
    }

    @Test
    public void policyOpensThePolicyPage() {
        final Intent policy = tap(home.findViewById(R.id.btnPopuler));
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse(SkUtils.POLICY_URL), policy.getData());
    }

    @Test
    public void moreOpensTheAppList() {
        assertEquals(MoreAppListScreen.class.getName(), tap(home.findViewById(R.id.btnMore)).getComponent().getClassName());
    }

    @Test
    public void promoPopupShowsTheServedPictureAndOpensItsLink() {
        // The link that both the picture and the OK button must open.
        userManager.AdsUrl = "http://api.example/apps/new-app.html";
        home.findViewById(R.id.btnAlert).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertNotEquals(Typeface.DEFAULT, ((TextView) popup.findViewById(R.id.txt1)).getTypeface());
        final ImageView placeholder = popup.findViewById(R.id.IMGmoreGameSpect);
        // A plain one-second wait lets the image request settle before the placeholder colour is
        // read.
        waitFor(() -> false, 1000);
        assertEquals(Color.parseColor("#B0BEC5"), cornerColor(placeholder));

        userManager.AdsImage = IMAGES + "promo.png";
        home.findViewById(R.id.btnAlert).performClick();
        popup = ShadowDialog.getLatestDialog();
        final ImageView promo = popup.findViewById(R.id.IMGmoreGameSpect);
        // Glide loads on a background thread, so the test polls for up to ten seconds until the
        // picture's corner colour appears.
        assertTrue(waitFor(() -> cornerColor(promo) == Color.parseColor("#FF8F00"), 10000));

        for (final View view : new View[]{promo, popup.findViewById(R.id.btnOk)}) {
            final Intent open = tap(view);
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(Uri.parse(userManager.AdsUrl), open.getData());
        }
        onlyOpenedBy(new Intent(Intent.ACTION_CHOOSER)); // no app opens the link: the chooser says so
        // The view intent now has no resolver, so tapping either view starts a chooser that wraps
        // the same link.
        for (final View view : new View[]{promo, popup.findViewById(R.id.btnOk)}) {
            final Intent chooser = tap(view);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(Uri.parse(userManager.AdsUrl), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        }
        popup.findViewById(R.id.btnBack).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void backAsksBeforeLeavingAndCanShareOrRate() {
        // Back on the home screen opens the exit dialog.
        home.onBackPressed();
        final Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(home.getString(R.string.exit_title), ((TextView) popup.findViewById(R.id.txt1)).getText().toString());
        assertEquals(home.getString(R.string.exit_question), ((TextView) popup.findViewById(R.id.txt2)).getText().toString());

        assertSharesStoreLink(tap(popup.findViewById(R.id.btnShare)));
        assertEquals(Uri.parse("market://details?id=com.ixvotia.ShivStatus"), tap(popup.findViewById(R.id.btnRate)).getData());
        // Sharing or rating from the dialog leaves it open.
        assertTrue(popup.isShowing());
    }
}
