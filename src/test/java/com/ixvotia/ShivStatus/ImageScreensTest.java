/*
 * Tests PlayingScreen, the image list, and FullScreenImageScreen, the single-picture screen,
 * against images that WebServiceStub serves. Helpers open a picture through its "imgUrl" extra,
 * wait for its spinner to go, and read the saved folder, the shown bitmap and the result dialog's
 * text. Saving and setting the wallpaper run on background threads and answer through
 * FullScreenImageScreen.mHandler. Those tests therefore poll with waitFor until the result dialog
 * or the wallpaper appears, and one test checks that the answer is dropped once the screen is
 * destroyed.
 */
package com.ixvotia.ShivStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.ixvotia.ShivStatus.utils.AdsClass;
import com.ixvotia.ShivStatus.utils.AdsClassAlterNative;
import com.ixvotia.ShivStatus.utils.SkUtils;
import com.ixvotia.ShivStatus.utils.userManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

public class ImageScreensTest extends AppTest {

    private static File savedFolder() {
        // The same folder that SkUtils.saveImageToSDCard writes into; the two paths must stay
        // equal.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ShivStatus");
    }

    private static Bitmap shown(final FullScreenImageScreen screen) {
        // Goes through SkUtils.drawableToBitmap, so a non-bitmap drawable is measured by its
        // intrinsic size.
        return SkUtils.drawableToBitmap(((ImageView) screen.findViewById(R.id.imageId)).getDrawable());
    }

    private static ActivityController<FullScreenImageScreen> openImage(final String url) {
        final Intent intent = new Intent().putExtra("imgUrl", url);
        return Robolectric.buildActivity(FullScreenImageScreen.class, intent).setup();
    }

    private static ActivityController<FullScreenImageScreen> openLoadedImage() {
        final ActivityController<FullScreenImageScreen> opened = openImage(IMAGES + "status1.png");
        final FullScreenImageScreen screen = opened.get();
        // The spinner shows right after setup, before the picture arrives.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ProgressFrame).getVisibility());
        // It goes once the picture has loaded, which can take up to ten seconds.
        assertTrue(waitFor(() -> screen.findViewById(R.id.ProgressFrame).getVisibility() == View.GONE, 10000));
        return opened;
    }

    private static String resultMessage() {
        final AlertDialog[] result = new AlertDialog[1];
        // The latest alert dialog, polled for because the result arrives from a background thread.
        waitFor(() -> (result[0] = ShadowAlertDialog.getLatestAlertDialog()) != null, 10000);
        return shadowOf(result[0]).getMessage().toString();
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void listShowsEachPictureWithBannerSlotsAndOpensIt() {
        // The h900dp height is tall enough for all four rows to be laid out at once, and a BNR1 of
        // 1 makes the slot load a banner.
        userManager.BNR1 = 1;
        // Entry 2 is an ad slot, so the third picture sits at position 3.
        userManager.ImageUrls = Arrays.asList(IMAGES + "status1.png", IMAGES + "status2.png", "-1", IMAGES + "status3.png");
        final PlayingScreen list = Robolectric.buildActivity(PlayingScreen.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        assertTrue(waitFor(() -> rows.getChildCount() == 4, 5000));
        for (final int picture : new int[]{0, 1, 3}) {
            final View row = rows.getChildAt(picture);
            assertTrue(waitFor(() -> row.findViewById(R.id.pbLoad).getVisibility() == View.GONE, 10000));
            assertNotNull(((ImageView) row.findViewById(R.id.MoreAppThum)).getDrawable());
        }

        final ViewGroup slot = (ViewGroup) rows.getChildAt(2);
        // The slot has no click listener, so performClick returns false.
        assertFalse(slot.performClick());
        assertTrue(slot.getChildAt(0) instanceof AdView);
        userManager.BNR1 = 0;
        // Rebinding with BNR1 at 0 clears the slot and adds no banner.
        rows.getAdapter().notifyItemChanged(2);
        assertTrue(waitFor(() -> ((ViewGroup) rows.getChildAt(2)).getChildCount() == 0, 5000));
        // Nothing above started an activity.
        assertNull(shadowOf(list).getNextStartedActivity());

        rows.getChildAt(3).findViewById(R.id.MoreAppThum).performClick();
        final Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(FullScreenImageScreen.class.getName(), open.getComponent().getClassName());
        // Position 3 counts the ad slot, yet it still maps to the third picture link.
        assertEquals(IMAGES + "status3.png", open.getStringExtra("imgUrl"));
    }

    @Test
    public void imageThatIsNotServedKeepsTheSpinnerAndTheButtonsDoNothing() {
        // This image is not served, so the load fails and the spinner stays.
        final FullScreenImageScreen screen = openImage(IMAGES + "missing.png").get();
        // Lets the failed load finish before the buttons are tried.
        waitFor(() -> false, 2000);
        for (final int button : new int[]{R.id.btndown, R.id.btnshare, R.id.btnsetwall}) {
            screen.findViewById(button).performClick();
        }
        waitFor(() -> false, 500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ProgressFrame).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(((ImageView) screen.findViewById(R.id.imageId)).getDrawable());
    }

    @Test
    public void saveAsksThenWritesThePicture() {
        final FullScreenImageScreen screen = openLoadedImage().get();
        screen.findViewById(R.id.btndown).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Are You Sure You Want To Download Image ?", ((TextView) popup.findViewById(R.id.txt1)).getText().toString());
        // Back cancels, so there is no result and no saved file.
        popup.findViewById(R.id.btnBack).performClick();
        assertFalse(popup.isShowing());
        final File saved = savedFolder();
        // The folder may not exist yet, or it may exist but be empty.
        assertFalse(saved.exists() && saved.list().length > 0);

        screen.findViewById(R.id.btndown).performClick();
        popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btnOk).performClick();
        assertEquals("saved picture successfully!!", resultMessage());
        // createTempFile names each file uniquely, so the single save leaves exactly one file.
        assertEquals(1, saved.list().length);
        final Bitmap picture = BitmapFactory.decodeFile(saved.listFiles()[0].getPath());
        // The same size as the shown bitmap, so the whole picture was written.
        assertEquals(shown(screen).getWidth(), picture.getWidth());
        assertEquals(shown(screen).getHeight(), picture.getHeight());
        assertEquals(View.GONE, screen.findViewById(R.id.ProgressFrame).getVisibility());
    }

    @Test
    public void saveThatFailsHidesTheSpinnerWithoutADialog() throws Exception {
        savedFolder().getParentFile().mkdirs();
        // mkdirs cannot make a folder over this file, so createTempFile throws and SkUtils sends
        // FAILED.
        assertTrue(savedFolder().createNewFile()); // a file where the folder should be
        final FullScreenImageScreen screen = openLoadedImage().get();
        screen.findViewById(R.id.btndown).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // The spinner shows while the save runs.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ProgressFrame).getVisibility());
        assertTrue(waitFor(() -> screen.findViewById(R.id.ProgressFrame).getVisibility() == View.GONE, 10000));
        // FAILED brings no alert dialog, only a hidden spinner.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() throws Exception {
        final FullScreenImageScreen screen = openLoadedImage().get();
        // A loaded picture is shared as a stream, not as the store link.
        screen.findViewById(R.id.btnshare).performClick();
        final Intent chooser = shadowOf(screen).getNextStartedActivity();
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        final Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        // The package name plus ".provider", as SkUtils builds it.
        assertEquals("com.ixvotia.ShivStatus.provider", picture.getAuthority());
        // Reading back through the content resolver proves the provider serves the cached file.
        try (InputStream in = screen.getContentResolver().openInputStream(picture)) {
            assertEquals(shown(screen).getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void wallpaperIsSetToThePicture() {
        final FullScreenImageScreen screen = openLoadedImage().get();
        screen.findViewById(R.id.btnsetwall).performClick();
        assertEquals("Wallpaper set successfully!!", resultMessage());
        // Robolectric's shadow keeps the bitmap given to setBitmap under the system flag.
        assertEquals(shown(screen).getWidth(), shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void wallpaperSetAfterTheScreenClosedShowsNoDialog() {
        final ActivityController<FullScreenImageScreen> opened = openLoadedImage();
        final FullScreenImageScreen screen = opened.get();
        screen.findViewById(R.id.btnsetwall).performClick();
        // Destroying the screen before the thread ends makes it clear mHandler, which the next
        // assert checks.
        opened.pause().stop().destroy();
        assertNull(FullScreenImageScreen.mHandler);
        // The background thread still sets the wallpaper after the screen is gone.
        assertTrue(waitFor(() -> shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null, 10000));
        waitFor(() -> false, 500);
        // sendResult found no handler, so no dialog was shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bannersShowAndGiftShowsNoAdWhileNoneIsLoaded() {
        // With AdsPos and adsfaceBook both at 1, a loaded ad is the only thing still needed to
        // show one.
        userManager.AdsPos = 1;
        userManager.adsfaceBook = 1;
        final PlayingScreen list = Robolectric.buildActivity(PlayingScreen.class).setup().get();
        AdsClass.initAds(list);
        // Both interstitials are created, but none is loaded when the clicks below run, so both
        // showAd paths show nothing.
        AdsClassAlterNative.initAds(list);
        assertTrue(((ViewGroup) list.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        final FullScreenImageScreen image = openImage(IMAGES + "status1.png").get();
        assertTrue(((ViewGroup) image.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);

        list.findViewById(R.id.btnGift).performClick();
        SkUtils.showAdsClick();
        // A short wait gives any ad that would start the time to do so.
        waitFor(() -> false, 500);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertNull(shadowOf(image).getNextStartedActivity());
    }
}
