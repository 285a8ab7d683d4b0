/*
 * Static helpers the screens call for sharing, rating, the policy page, the ad gate, bitmap
 * conversion and two picture jobs. Saving a picture and setting the wallpaper each run on a new
 * thread and report back through FullScreenImageScreen.mHandler. They send 100 or 101 on success
 * and FAILED on an IOException, and send nothing when that handler is null. A shared picture is
 * first written to the app cache with writeJpeg, the same writer that saving uses, and is then
 * handed out as a content URI.
 */
package com.ixvotia.ShivStatus.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import androidx.core.content.FileProvider;

import com.ixvotia.ShivStatus.FullScreenImageScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Share, rate, policy, ads and picture helpers the screens call.
 */
public class SkUtils {

    /**
     * Callers append the package name, so com.ixvotia.ShivStatus gives the store page the tests
     * expect.
     */
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    public static final String POLICY_URL = "http://api.example/PHPServices/privacy_policy.html";
    /** What FullScreenImageScreen.mHandler receives when saving or setting the wallpaper failed. */
    public static final int FAILED = 0;

    public static void showAdsClick() {
        // The interstitial chain runs only when AdsPos is 1; any other value, including the
        // default 0, shows nothing.
        if (userManager.AdsPos == 1) {
            AdsClass.showAd();
        }
    }

    /** Shares the app's store link, or the picture when one is given. */
    public static void share(final Activity activity, final Bitmap bitmap) {
        final Intent share = new Intent(Intent.ACTION_SEND);
        // A null picture means the app itself is shared, as a plain-text store link.
        if (bitmap == null) {
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, STORE_URL + activity.getPackageName());
        } else {
            final File file = new File(activity.getCacheDir(), "images/share.jpg");
            file.getParentFile().mkdirs();
            try {
                writeJpeg(bitmap, file);
            } catch (final IOException e) {
                e.printStackTrace();
                // On a failed write the method returns without starting a chooser.
                return;
            }
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
            // Lets the app picked in the chooser read the content URI without holding a storage
            // permission.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(Intent.createChooser(share, "Share via"));
    }

    public static void RateApp(final Activity activity) {
        // Tries the store app's market scheme first; when no activity handles it,
        // ActivityNotFoundException sends the user to the web store page instead.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (final ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + activity.getPackageName())));
        }
    }

    public static void appPolicy(final Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(POLICY_URL)));
    }

    public static Bitmap drawableToBitmap(final Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn onto a new ARGB_8888 bitmap of their intrinsic size. That size
        // must be positive, since createBitmap rejects a zero or negative width or height.
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Writes the picture to a new file in Pictures/ShivStatus, then sends 100 to FullScreenImageScreen. */
    public static void saveImageToSDCard(final Bitmap bitmap, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int what = 100;
                try {
                    final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ShivStatus");
                    folder.mkdirs();
                    // createTempFile gives each save a new name, so earlier pictures stay. It
                    // throws when the folder could not be made, for example when a plain file
                    // already has its name.
                    final File file = File.createTempFile("IMG_", ".jpg", folder);
                    writeJpeg(bitmap, file);
                    MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, null, null);
                } catch (final IOException e) {
                    e.printStackTrace();
                    what = FAILED;
                }
                sendResult(what);
            }
        }).start();
    }

    /** Sets the picture as the wallpaper, then sends 101 to FullScreenImageScreen. */
    public static void setAsWallpaper(final Bitmap bitmap, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int what = 101;
                try {
                    WallpaperManager.getInstance(activity).setBitmap(bitmap);
                } catch (final IOException e) {
                    e.printStackTrace();
                    what = FAILED;
                }
                sendResult(what);
            }
        }).start();
    }

    /** Drops the result when FullScreenImageScreen has closed and cleared its handler. */
    private static void sendResult(final int what) {
        // Read once into a local, so the null check and the send use the same handler even if the
        // screen clears the field between them.
        final Handler handler = FullScreenImageScreen.mHandler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    private static void writeJpeg(final Bitmap bitmap, final File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
