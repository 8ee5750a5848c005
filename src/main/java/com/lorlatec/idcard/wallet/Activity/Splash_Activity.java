/*
 * Starts MainActivity at once and finishes, so this activity never stays in the back stack.
 */
package com.lorlatec.idcard.wallet.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Splash_Activity extends AppCompatActivity {

    /**
     * Set when the user has done something worth rating (added a category or a card); MainActivity's
     * back press then shows the rate prompt.
     */
    public static boolean isRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set, so nothing of this activity is drawn before MainActivity starts.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
