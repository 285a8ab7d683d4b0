/*
 * For the test host only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
 * class, which the SDK 35 jar lacks, so every WallpaperManager call under it fails with
 * NoClassDefFoundError. The shadow needs only the name.
 */
package android.app.wallpaper;

/**
 * The package and simple name must stay exactly as they are, because only the name is looked up.
 */
public final class WallpaperDescription {
}
