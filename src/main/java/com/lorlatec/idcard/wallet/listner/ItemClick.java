/*
 * Reports a tapped row, by its adapter position, to the screen that owns the list.
 */
package com.lorlatec.idcard.wallet.listner;

public interface ItemClick {
    void onClick(int position);
}
