/*
 * Holds the ad unit and product ids and the shared ad counters. loadBanner puts a banner into the
 * caller's frames, unless the user has bought the ad-free product.
 */
package com.lorlatec.idcard.wallet.util;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class AdConstants {

    // The ad service's published test units.
    public static final String Ad_Banner = "ca-app-pub-3940256099942544/6300978111";
    public static final String Ad_Full = "ca-app-pub-3940256099942544/1033173712";
    /** The one in-app product that removes the ads. */
    public static final String Product_AdFree = "ads_free";

    /**
     * Mutable statics shared by every screen for the life of the process; they start again at
     * these values when the process restarts.
     */
    public static int adCount = 0;
    public static int adLimit = 5;
    public static boolean isCardCreated = false;

    public static void loadBanner(Activity activity, FrameLayout frmMainBannerView, FrameLayout frmShimmer, FrameLayout bannerView) {
        // Checked on each call, so a purchase hides the banners of screens created after it.
        if (AppPref.getIsAdfree(activity)) {
            frmMainBannerView.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Ad_Banner);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Hides the placeholder frame once the ad has loaded. On failure the whole banner
                // area collapses instead.
                frmShimmer.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                frmMainBannerView.setVisibility(View.GONE);
            }
        });
        bannerView.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
