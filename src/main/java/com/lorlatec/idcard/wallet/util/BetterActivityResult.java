/*
 * Wraps an AndroidX activity-result launcher so that each launch can name its own result handler.
 * The constructor registers once, with a lambda that forwards every result to whatever handler is
 * stored at that moment. launch stores the handler and then starts the contract.
 */
package com.lorlatec.idcard.wallet.util;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * An activity-result launcher registered while the activity is built, that takes the result's
 * callback at launch time instead of at registration.
 */
public class BetterActivityResult<Input, Result> {

    public interface OnActivityResult<O> {
        void onActivityResult(O result);
    }

    private final ActivityResultLauncher<Input> launcher;
    /**
     * Overwritten by each launch, so a result reaches the handler of the latest launch. While it
     * is still null, before any launch, a result is dropped.
     */
    private OnActivityResult<Result> onActivityResult;

    private BetterActivityResult(ActivityResultCaller caller, ActivityResultContract<Input, Result> contract) {
        launcher = caller.registerForActivityResult(contract, result -> {
            if (onActivityResult != null) {
                onActivityResult.onActivityResult(result);
            }
        });
    }

    /**
     * Offers only the plain start-for-result contract, which takes an Intent in and gives an
     * ActivityResult out.
     */
    public static BetterActivityResult<Intent, ActivityResult> registerActivityForResult(ActivityResultCaller caller) {
        return new BetterActivityResult<>(caller, new ActivityResultContracts.StartActivityForResult());
    }

    public void launch(Input input, OnActivityResult<Result> onActivityResult) {
        this.onActivityResult = onActivityResult;
        launcher.launch(input);
    }
}
