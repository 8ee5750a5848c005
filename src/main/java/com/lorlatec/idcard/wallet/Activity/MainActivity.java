/*
 * Runs the home screen of a card wallet: a two-column grid of card categories read from the
 * database, a drawer menu, an in-page panel for adding a category with a chosen image, and a
 * rating prompt on back press. On first launch the default categories are written before the list
 * is read, and tapping a category opens CardListActivity with its id and name. Static members
 * manage one shared interstitial ad: LoadAd fetches it, BackPressedAd shows it on alternate calls
 * from any activity, and BackScreen returns control to the caller's listener and reloads. Stored
 * categories and the image spinner share the keys 1 to 13 of the static image map.
 */
package com.lorlatec.idcard.wallet.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.lorlatec.idcard.wallet.Adapter.CallAdapter;
import com.lorlatec.idcard.wallet.Adapter.List_ImageAdapter;
import com.lorlatec.idcard.wallet.App;
import com.lorlatec.idcard.wallet.Model.CategoryRowModel;
import com.lorlatec.idcard.wallet.R;
import com.lorlatec.idcard.wallet.database.DatabaseHelper;
import com.lorlatec.idcard.wallet.listner.ItemClick;
import com.lorlatec.idcard.wallet.preference.StoredPreferencesValue;
import com.lorlatec.idcard.wallet.util.AdConstants;
import com.lorlatec.idcard.wallet.util.AppPref;
import com.lorlatec.idcard.wallet.util.BetterActivityResult;
import com.lorlatec.idcard.wallet.util.adBackScreenListener;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own drawer listener, registered in toolbarset, and as its own spinner listener,
 * registered by the add menu action.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemSelectedListener{

    RecyclerView recyclerView;
    CallAdapter callAdapter;
    Button btn_add;
    /**
     * Both the first request and any repeat request after a denial ask for this same pair.
     */
    String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    Spinner spin_image;
    DatabaseHelper dbhelper;
    EditText edt_category;
    TextView txt_cat;
    ArrayList<String> dbmessages;
    RelativeLayout rel_add_dialog;
    Button img_close;
    /**
     * These three are static, so the loaded ad and the back-screen listener are shared by every
     * caller of BackPressedAd, not tied to one activity instance.
     */
    private static InterstitialAd admob_interstitial;
    private static Context mainContext;
    private static adBackScreenListener mAdBackScreenListener;
    Activity home_activity = null;
    FloatingActionButton fab;
    /**
     * A LinkedHashMap keeps insertion order, so any list built from its entries runs in key order
     * 1 through 13.
     */
    private static LinkedHashMap<Integer, Integer> entryUIChooseImage = new LinkedHashMap();
    static ArrayList<Map.Entry<Integer, Integer>> entries;
    FrameLayout frmMainBannerView, frmShimmer, bannerView;
    AlertDialog mMyDialog;
    String title = "If you enjoy using eCards: ID & Card Holder App, would you mind taking a moment to rate it?" + "\n\nRate Our App.";
    String playStoreUrl = "https://play.google.com/store/apps/details?id=com.lorlatec.idcard.wallet";
    /**
     * Registered in a field initializer, so registration happens while the activity is being
     * constructed, before onCreate runs.
     */
    public final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);
    ArrayList<CategoryRowModel> catList;
    /**
     * Image key for the next added category; it starts at 1, so a category added before any
     * spinner selection gets the first drawable.
     */
    int addImage = 1;
    boolean flag_ref;
    List_ImageAdapter list_imageAdapter;
    RecyclerView recyclerTypes;
    List<CategoryRowModel> cardget_image;

    /**
     * Looks up the drawable resource for an image key stored with a category, using the static map
     * below.
     */
    public static int getEntryUIChooseImageByKey(int key) {
        return entryUIChooseImage.get(key);
    }

    public static ArrayList<Map.Entry<Integer, Integer>> getEntryUIChooseImageList() {
        // A new list is built on every call and also kept in the static entries field, which
        // onItemSelected reads.
        entries = new ArrayList(entryUIChooseImage.entrySet());
        return entries;
    }

    static {
        // Keys 1 to 12 are used by the default categories inserted on first launch; key 13 can
        // only be picked through the spinner.
        entryUIChooseImage.put(1, R.drawable.driving_card);
        entryUIChooseImage.put(2, R.drawable.passport);
        entryUIChooseImage.put(3, R.drawable.rc_book);
        entryUIChooseImage.put(4, R.drawable.debit_card);
        entryUIChooseImage.put(5, R.drawable.credit_card);
        entryUIChooseImage.put(6, R.drawable.busines_card);
        entryUIChooseImage.put(7, R.drawable.shopping_card);
        entryUIChooseImage.put(8, R.drawable.office_id_card);
        entryUIChooseImage.put(9, R.drawable.transport_card);
        entryUIChooseImage.put(10, R.drawable.insurance_card);
        entryUIChooseImage.put(11, R.drawable.aadhar_card);
        entryUIChooseImage.put(12, R.drawable.voting_card);
        entryUIChooseImage.put(13, R.drawable.others_card);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        frmMainBannerView = findViewById(R.id.frmMainBannerView);
        frmShimmer = findViewById(R.id.frmShimmer);
        bannerView = findViewById(R.id.bannerView);
        AdConstants.loadBanner(this, frmMainBannerView, frmShimmer, bannerView);
        LoadAd();
        dbhelper = new DatabaseHelper(MainActivity.this);

        // Defaults must be inserted before dbhelper.getcategory is read below, or the first launch
        // would show an empty grid.
        if (StoredPreferencesValue.isFirstLaunch(MainActivity.this)) {
            firstdefaultinsert();
        }

        toolbarset();
        home_activity = this;
        // Set before the adapter is built because the click listener below starts CardListActivity
        // from this context.
        mainContext = this;
        catList = new ArrayList<>();
        // catList is the in-memory copy the adapter displays; later additions are appended to it
        // directly rather than reread from the database.
        catList.addAll(dbhelper.getcategory());
        recyclerView = findViewById(R.id.recyclerview);
        Log.i("lll", "onCreate: " + recyclerView);
        callAdapter = new CallAdapter(MainActivity.this, catList, new ItemClick() {
            @Override
            public void onClick(int position) {

                Intent intent = new Intent(mainContext, CardListActivity.class);
                // The category id travels as a String under "card" and its name under "cardget".
                intent.putExtra("card", String.valueOf(catList.get(position).getId()));
                Log.d("valueOfCard", String.valueOf(catList.get(position).getId()));
                intent.putExtra("cardget", catList.get(position).getName());

                // If CardListActivity is already in the back stack, activities above it are
                // cleared instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(callAdapter);

        rel_add_dialog = findViewById(R.id.rel_dialog);
        // The add panel starts hidden; tapping its backdrop, the close button or a successful add
        // hides it again.
        rel_add_dialog.setVisibility(View.GONE);
        rel_add_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_add_dialog.setVisibility(View.GONE);
            }
        });

        edt_category = findViewById(R.id.edt_category);
        txt_cat = findViewById(R.id.txt_cat);
        btn_add = findViewById(R.id.btn_add);
        img_close = findViewById(R.id.img_close);
        fab = findViewById(R.id.fab);
        spin_image = findViewById(R.id.spin_image);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_add_dialog.setVisibility(View.VISIBLE);
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only titles are rejected with a toast; when the check
                // passes, the untrimmed text is what gets stored.
                if (!edt_category.getText().toString().trim().equals("")) {
                    rel_add_dialog.setVisibility(View.GONE);
                    // addcategory's return value becomes the new row's id, and the row is appended
                    // to catList so the grid shows it without another database read.
                    catList.add(new CategoryRowModel(dbhelper.addcategory(edt_category.getText().toString(), addImage), addImage, edt_category.getText().toString()));
                    callAdapter.notifyDataSetChanged();
                    edt_category.setText(null);
                } else {
                    Toast.makeText(getApplicationContext(), "Enter card title..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_add_dialog.setVisibility(View.GONE);
            }
        });
    }

    public void firstdefaultinsert() {
        // The two arrays are parallel: name at index dd gets image key dd + 1, so "Passport" at
        // index 1 is stored with key 2, the passport drawable.
        String[] defaultcard = {"Driving License", "Passport", "RC Book", "Debit Card", "Credit Card", "Business Card", "Shopping Cards", "Office ID card", "Transport Card", "Insurance Card", "Aadhar Card", "Voting Card"};
        int[] defaultcardimage = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

        if (dbhelper != null) {
            // defaultcardimage must hold an image key for each name in defaultcard.
            for (int dd = 0; dd < defaultcard.length; dd++) {
                dbhelper.addcategory(defaultcard[dd], defaultcardimage[dd]);
            }
        }
        // Clearing the flag makes later launches skip these inserts.
        StoredPreferencesValue.setFirstLaunch(MainActivity.this, false);
    }

    public void toolbarset() {
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar button to the drawer; syncState matches its icon to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Set after syncState so this drawable replaces the icon the toggle applied.
        toolbar.setNavigationIcon(R.drawable.ic_menus);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid from catList; this only refreshes views and does not reload categories
        // from the database.
        callAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true below Android M, or when context or permissions is null, and false at the first
     * permission not yet granted.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermissions(MainActivity.this, PERMISSIONS)) {
            // Request code 1005 is the case handled in onRequestPermissionsResult.
            requestPermissions(PERMISSIONS, 1005);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1005: {
                // 1 = denied but can ask again, 2 = denied permanently
                int permissionCheck = 0;
                // A permanent denial sets permissionCheck to 2 and stops the loop, so it takes
                // priority over any earlier denial that could be asked again. If nothing was denied,
                // permissionCheck stays 0 and no action is taken.
                for (int idx = 0; idx < permissions.length; idx++) {
                    String permission = permissions[idx];
                    if (grantResults[idx] == PackageManager.PERMISSION_DENIED) {
                        boolean showRationale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && shouldShowRequestPermissionRationale(permission);

                        if (showRationale) {
                            permissionCheck = 1;
                        } else {
                            permissionCheck = 2;
                            break;
                        }
                    }
                }
                if (permissionCheck == 2) {
                    show_alert();
                } else if (permissionCheck == 1) {
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, 1005);
                }
            }
            return;
        }
    }

    public void show_alert() {
        // The dialog cannot be cancelled, so the user must press OK, which opens this app's system
        // settings page.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage("This application requires permission. Please ensure that this is enabled in settings, then press the back button to continue ");
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI naming this app makes the settings screen open on its
                        // details.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        i.setData(uri);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(i, 1005);
                        // mMyDialog is set from alertBuilder.show() below. The click can only
                        // happen after the dialog is shown, so the field is set by then.
                        mMyDialog.dismiss();
                    }
                });
        mMyDialog = alertBuilder.show();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the first back press and is only closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Exits only when the first rate prompt has already been shown and either no category
            // add was started or rating is already done. For example, a user who chose the add
            // action (isRate true) but never rated sees the dialog again; the else branch resets
            // isRate so the next back press exits.
            if (AppPref.showFirstRateUs(this) && (!Splash_Activity.isRate || AppPref.showRateUs(this))) {
                super.onBackPressed();
            } else {
                Splash_Activity.isRate = false;
                AppPref.setShowFirstRateUs(this, true);
                // false means no "Already Submitted" toast is shown when the user had already sent
                // feedback.
                showDialog(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add) {
            // Rebuilds the spinner adapter from the latest image list each time the add action is
            // chosen, then shows the add panel.
            cardget_image = new ArrayList<>();
            cardget_image.addAll(catList);
            spin_image.setOnItemSelectedListener(this);
            list_imageAdapter = new List_ImageAdapter(getApplicationContext(), getEntryUIChooseImageList());
            spin_image.setAdapter(list_imageAdapter);
            list_imageAdapter.notifyDataSetChanged();

            rel_add_dialog.setVisibility(View.VISIBLE);

            // Marks that an add was started, which makes the next back press in onBackPressed show
            // the rating dialog.
            Splash_Activity.isRate = true;

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home leaves the screen as it is; every branch then closes the drawer and reports the
        // item as handled.
        if (id == R.id.home) {
        } else if (id == R.id.ads_free) {
            startActivity(new Intent(MainActivity.this, AppPurchaseActivity.class));
        } else if (id == R.id.setting) {
            startActivity(new Intent(MainActivity.this, SettingActivity.class));
        } else if (id == R.id.setting_lbl_rateus) {
            // true so a user who already submitted feedback sees a toast instead of nothing.
            showDialog(true);
        } else if (id == R.id.share) {
            shareapp();
        } else if (id == R.id.setting_lbl_privacy) {
            uriparse(IDCardDisclosure.strPrivacyUri);
        } else if (id == R.id.setting_lbl_license) {
            uriparse(IDCardDisclosure.strTermsUri);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void uriparse(String s) {
        Uri uri = Uri.parse(s);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // The link opens as a separate document and task and is not kept in history.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // Without a browser or other handler for the link, only this toast appears.
            Toast.makeText(home_activity, "No suitable application found", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareapp() {
        try {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "eCards: ID & Card Holder");
            i.putExtra(Intent.EXTRA_TEXT, "eCards: ID & Card Holder" +
                    "\nAll Cards and documents at one place, easy keep, view and share cards." +
                    "\n- User can view, add, update and delete cards in a matter of seconds." +
                    "- Driving License / International Driving License" +
                    "\n- Passport, Loyalty Cards" +
                    "\n- Election Identification Card / Voter ID / Voting Card" +
                    "\n- Business Card" +
                    "\n- Car RC (Registration Certificate) Book" +
                    "\n\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            // The chooser lets the user pick the target app; any exception is only logged.
            startActivity(Intent.createChooser(i, "Share via"));
        } catch (Exception e) {
            Log.d("", e.toString());
        }
    }

    private void showDialog(boolean isShowMsg) {
        // The "shownever" flag lives in this separate preference file, apart from the values
        // AppPref keeps.
        final SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("com.lorlatec.idcard.wallet", Context.MODE_PRIVATE);

        // The dialog is built on every call, but it is only shown when "shownever" is not set.
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .session(1)
                .title(title)
                .threshold(4)
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .titleTextColor(R.color.colorPrimaryDark)
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.white)
                .negativeButtonTextColor(R.color.colorPrimary)
                .formTitle("Submit Your Feedback")
                .formHint("Tell us where we can improve?")
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .ratingBarColor(R.color.ratingBarColor)
                .ratingBarBackgroundColor(R.color.ratingBarBackgroundColor)
                .playstoreUrl(playStoreUrl)
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean thresholdCleared) {
                        // Any rating selection marks rating as done, which lets onBackPressed exit
                        // without prompting again.
                        AppPref.setShowRateUs(MainActivity.this, true);
                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        EmailUs(feedback);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putBoolean("shownever", true);
                        // commit writes synchronously, so the flag is stored before the next
                        // showDialog call reads it.
                        editor.commit();
                        AppPref.setShowRateUs(MainActivity.this, true);
                    }
                }).build();
        // Once feedback was submitted, the dialog is never shown again and rating is kept marked
        // as done.
        if (sharedpreferences.getBoolean("shownever", false)) {
            AppPref.setShowRateUs(this, true);
            if (isShowMsg)
                Toast.makeText(this, "Already Submitted", Toast.LENGTH_SHORT).show();
        } else {
            ratingDialog.show();
        }
    }

    public void EmailUs(String feedback) {
        try {
            String device_model = Build.MODEL;
            String brand_name = Build.MANUFACTURER;

            // A mailto VIEW intent hands the message to an email app.
            Uri uri = Uri.parse("mailto:feedback@support.example");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Your Suggestion & FeedBack" + " - " + getString(R.string.app_name) + "(" + getPackageName() + ")");
            // The body is the user's feedback followed by the device manufacturer, model and
            // Android release, to give context on the report.
            intent.putExtra(Intent.EXTRA_TEXT, "" + feedback + "\n\n" + "Device Manufacturer : " + brand_name + "\n" + "Device Model : " + device_model + "\n" + "Android Version : " + Build.VERSION.RELEASE);
            startActivityForResult(intent, 9);
        } catch (Exception e) {
            Log.d("", e.toString());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // entries is the list last built by getEntryUIChooseImageList, the same list handed to the
        // spinner adapter, so a spinner position maps straight to an image key. For example,
        // position 0 gives key 1 and position 12 gives key 13.
        addImage = entries.get(position).getKey();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public static void LoadAd() {
        try {
            // With ad-free set, no ad is ever loaded, admob_interstitial stays null, and
            // BackPressedAd always goes straight to BackScreen.
            if (AppPref.getIsAdfree(App.getContext())) {
                return;
            }
            // One callback object is created per load and attached to whichever ad loads, so its
            // handlers govern the ad's full-screen lifecycle.
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // On a failed show, the ad is cleared first so that BackScreen loads a new one,
                    // and the waiting screen can continue.
                    admob_interstitial = null;
                    BackScreen();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad shows, so it cannot be shown twice, and BackScreen
                    // after dismissal finds null and loads a new one.
                    admob_interstitial = null;
                }
            };
            AdRequest adRequest = new AdRequest.Builder().build();

            // Loading is asynchronous: admob_interstitial is set only when onAdLoaded runs later,
            // so a BackPressedAd call before then finds null.
            InterstitialAd.load(App.getContext(), AdConstants.Ad_Full, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    admob_interstitial = interstitialAd;
                    admob_interstitial.setFullScreenContentCallback(fullScreenContentCallback);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // A failed load leaves no ad; nothing here retries until BackScreen runs
                    // again.
                    admob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands control back to whichever listener BackPressedAd last stored, then loads a replacement
     * ad if none is held.
     */
    private static void BackScreen() {
        if (mAdBackScreenListener != null) {
            mAdBackScreenListener.BackScreen();
        }
        // Loads stop once adCount reaches adLimit, so after that the ad path only passes control
        // back to the listener.
        if (AdConstants.adCount < AdConstants.adLimit) {
            if (admob_interstitial == null) {
                LoadAd();
            }
        }
    }

    public static void BackPressedAd(Activity activity, adBackScreenListener backscreen) {
        // The listener is stored before any ad shows because the dismiss or fail callback, not
        // this method, calls BackScreen after an ad.
        mAdBackScreenListener = backscreen;
        // Show the interstitial on every second back press
        if (admob_interstitial != null && (AdConstants.adCount % 2) == 0) {
            try {
                // After a successful show BackScreen is not called here;
                // onAdDismissedFullScreenContent calls it later, so the caller waits until the ad
                // closes.
                admob_interstitial.show(activity);
            } catch (Exception e) {
                BackScreen();
            }
            // adCount rises on every call: from 0, the first call shows (0 is even) and sets 1,
            // the second skips and sets 2, the third shows again. If no ad is loaded on an even
            // count, that chance passes and the next try comes two calls later.
            AdConstants.adCount++;
        } else {
            AdConstants.adCount++;
            BackScreen();
        }
    }
}
