/*
 * Keeps the second network's interstitial, loaded through AdsClass.loadInterstitial, and shows it
 * only when it is loaded and userManager.adsStartApp is 1. Otherwise showAd does nothing, which
 * ends the fallback chain that AdsClass starts.
 */
package com.ixvotia.ShivStatus.utils;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;

/**
 * Interstitial of the service's second ad network ("adsNetWork2"), shown where AdsClass shows none.
 */
public class AdsClassAlterNative {

    private static final String PLACEMENT_ID = "ALTERNATIVE_INTERSTITIAL_PLACEMENT_ID";
    private static InterstitialAd interstitialAd;

    public static void initAds(final Activity activity) {
        interstitialAd = AdsClass.loadInterstitial(activity, PLACEMENT_ID);
    }

    public static void showAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded() && userManager.adsStartApp == 1) {
            interstitialAd.show();
        }
    }
}
