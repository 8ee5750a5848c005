/*
 * Shows the settings screen, whose privacy and license labels each open their page in whatever app
 * handles a view intent for that address.
 */
package com.lorlatec.idcard.wallet.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlatec.idcard.wallet.R;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CardListActivity.setUpToolbar(this, "Settings");
        findViewById(R.id.setting_lbl_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(IDCardDisclosure.strPrivacyUri);
            }
        });
        findViewById(R.id.setting_lbl_license).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(IDCardDisclosure.strTermsUri);
            }
        });
    }

    void openPage(String page) {
        // The address is not checked here; it is simply passed on as the intent's data.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
        try {
            // When no app can handle ACTION_VIEW for this address, startActivity throws
            // ActivityNotFoundException. The catch turns that into a short message instead of a
            // crash.
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No suitable application found", Toast.LENGTH_SHORT).show();
        }
    }
}
