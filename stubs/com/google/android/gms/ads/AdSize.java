/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only what the app calls. No ad service
 * is reached; loads answer on the main looper with a placeholder ad.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
