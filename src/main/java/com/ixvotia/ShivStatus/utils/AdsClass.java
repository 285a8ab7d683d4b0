/*
 * Keeps one interstitial for the first network and shows it on request. When that ad is missing,
 * not yet loaded, or switched off by userManager.adsfaceBook, the request passes to
 * AdsClassAlterNative instead. initAds must run first: until then the static field is null, so
 * every showAd call goes to the fallback. loadInterstitial is shared with AdsClassAlterNative, and
 * each ad it returns reloads itself after every dismissal, so a later showAd can find it loaded
 * again.
 */
package com.ixvotia.ShivStatus.utils;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Interstitial of the service's first ad network ("adsNetWork1").
 */
public class AdsClass {

    private static final String PLACEMENT_ID = "INTERSTITIAL_PLACEMENT_ID";
    private static InterstitialAd interstitialAd;

    public static void initAds(final Activity activity) {
        interstitialAd = loadInterstitial(activity, PLACEMENT_ID);
    }

    public static void showAd() {
        // Only the value 1 turns this network on, and userManager's int fields start at 0.
        if (interstitialAd != null && interstitialAd.isAdLoaded() && userManager.adsfaceBook == 1) {
            interstitialAd.show();
        } else {
            AdsClassAlterNative.showAd();
        }
    }

    /** Creates and loads an interstitial that loads itself again once it is dismissed. */
    static InterstitialAd loadInterstitial(final Activity activity, final String placementId) {
        final InterstitialAd ad = new InterstitialAd(activity, placementId);
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad displayed) {
            }

            @Override
            public void onInterstitialDismissed(Ad dismissed) {
                ad.loadAd();
            }

            @Override
            public void onError(Ad failed, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad loaded) {
            }

            @Override
            public void onAdClicked(Ad clicked) {
            }

            @Override
            public void onLoggingImpression(Ad logged) {
            }
        });
        ad.loadAd();
        return ad;
    }
}
