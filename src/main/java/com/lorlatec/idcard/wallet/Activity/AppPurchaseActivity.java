/*
 * Sells the single ad-removal product. On create it connects a billing client, looks up the
 * product's details and shows the price, and the buy button starts the purchase flow only once
 * those details have arrived. Purchase results come back to onPurchasesUpdated, which acknowledges
 * a new purchase of that product, records the ad-free flag and closes the screen. The client lives
 * as long as the activity and is released in onDestroy.
 */
package com.lorlatec.idcard.wallet.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lorlatec.idcard.wallet.R;
import com.lorlatec.idcard.wallet.util.AdConstants;
import com.lorlatec.idcard.wallet.util.AppPref;

import java.util.Collections;
import java.util.List;

/**
 * The offer to remove ads, bought once through Play Billing. Only a purchase that comes back
 * PURCHASED sets the ad-free flag.
 */
public class AppPurchaseActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    BillingClient billingClient;
    /**
     * Stays null until queryProduct succeeds, and while it is null the buy button does nothing.
     */
    SkuDetails skuDetails;
    TextView txt_purchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        CardListActivity.setUpToolbar(this, "Ads free");
        txt_purchase = findViewById(R.id.txt_purchase);
        findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skuDetails != null) {
                    billingClient.launchBillingFlow(AppPurchaseActivity.this,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
                }
            }
        });
        // The activity itself is the purchases listener, so every purchase result from this client
        // lands in onPurchasesUpdated. A purchase that is still pending passes through that method
        // without effect.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The product is queried only after setup reports OK, so a client that failed
                    // to set up is never asked.
                    queryProduct();
                } else {
                    txt_purchase.setText("Billing is not available on this device.");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    void queryProduct() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(AdConstants.Product_AdFree))
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // The query names a single SKU, so the first entry is the one wanted. An error
                // code, a null list or an empty list all fall through to the message below.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                    skuDetails = list.get(0);
                    txt_purchase.setText("Remove all ads for " + skuDetails.getPrice() + ".");
                } else {
                    txt_purchase.setText("The ads-free product could not be found.");
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow gives a non-OK code, and the list may be null even on OK.
        // Either way nothing is changed.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Purchases for other products, and those in any state other than PURCHASED, are
            // passed over.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getSkus().contains(AdConstants.Product_AdFree)) {
                // Each purchase is acknowledged once; one that is already acknowledged skips this
                // step. The flag below is set at once, without waiting for this asynchronous call
                // to answer.
                if (!purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult result) {
                        }
                    });
                }
                AppPref.setIsAdfree(this, true);
                Toast.makeText(this, "Ads removed. Thank you!", Toast.LENGTH_SHORT).show();
                // The screen closes on the first matching purchase, though the loop still runs
                // over any later entries.
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the billing connection opened in onCreate.
        billingClient.endConnection();
        super.onDestroy();
    }
}
