package com.ixvotia.ShivStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class HomeScreenTest extends AppTest {

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.ixvotia.ShivStatus";
    private static final int[] BUTTONS = {R.id.btnshare, R.id.btnRate, R.id.btnImg, R.id.btnMore, R.id.btnPopuler};

    private HomeScreen home;

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
    }

    private Intent tap(final View view) {
        view.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertSharesStoreLink(final Intent chooser) {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        for (final int id : BUTTONS) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        for (int second = 0; second < 15; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void imagesOpenTheListAtTheStart() {
        final Intent list = tap(home.findViewById(R.id.btnImg));
        assertEquals(PlayingScreen.class.getName(), list.getComponent().getClassName());
        assertEquals(0, list.getIntExtra("position", -1));
    }

    @Test
    public void shareSendsTheStoreLink() {
        assertSharesStoreLink(tap(home.findViewById(R.id.btnshare)));
    }

    @Test
    public void rateOpensTheMarketOrElseTheStorePage() {
        assertEquals(Uri.parse("market://details?id=com.ixvotia.ShivStatus"), tap(home.findViewById(R.id.btnRate)).getData());

        shadowOf(home.getApplication()).checkActivities(true);
        final ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), browser);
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
        userManager.AdsUrl = "http://api.example/apps/new-app.html";
        home.findViewById(R.id.btnAlert).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertNotEquals(Typeface.DEFAULT, ((TextView) popup.findViewById(R.id.txt1)).getTypeface());
        final ImageView placeholder = popup.findViewById(R.id.IMGmoreGameSpect);
        waitFor(() -> false, 1000);
        assertEquals(Color.parseColor("#B0BEC5"), cornerColor(placeholder));

        userManager.AdsImage = IMAGES + "promo.png";
        home.findViewById(R.id.btnAlert).performClick();
        popup = ShadowDialog.getLatestDialog();
        final ImageView promo = popup.findViewById(R.id.IMGmoreGameSpect);
        assertTrue(waitFor(() -> cornerColor(promo) == Color.parseColor("#FF8F00"), 10000));

        for (final View view : new View[]{promo, popup.findViewById(R.id.btnOk)}) {
            final Intent open = tap(view);
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(Uri.parse(userManager.AdsUrl), open.getData());
        }
        popup.findViewById(R.id.btnBack).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void backAsksBeforeLeavingAndCanShareOrRate() {
        home.onBackPressed();
        final Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(home.getString(R.string.exit_title), ((TextView) popup.findViewById(R.id.txt1)).getText().toString());
        assertEquals(home.getString(R.string.exit_question), ((TextView) popup.findViewById(R.id.txt2)).getText().toString());

        assertSharesStoreLink(tap(popup.findViewById(R.id.btnShare)));
        assertEquals(Uri.parse("market://details?id=com.ixvotia.ShivStatus"), tap(popup.findViewById(R.id.btnRate)).getData());
        assertTrue(popup.isShowing());
    }
}
