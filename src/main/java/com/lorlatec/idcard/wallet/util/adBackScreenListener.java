/*
 * A single no-argument callback, so a lambda or method reference can implement it.
 */
package com.lorlatec.idcard.wallet.util;

/**
 * Called when a back press may go on, after the interstitial (if any) is closed.
 */
public interface adBackScreenListener {
    void BackScreen();
}
