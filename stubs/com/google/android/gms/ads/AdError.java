/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only what the app calls. No ad service
 * is reached; loads answer on the main looper with a placeholder ad.
 */
package com.google.android.gms.ads;

/**
 * The SDK's AdError carries a code, message and domain; this one carries nothing.
 */
public class AdError {
}
