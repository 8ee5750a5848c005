/*
 * Robolectric tests of the main screen: the add-category panel, category tiles, drawer items, back
 * handling with the drawer and the rating prompt, and how often the interstitial shows. Several
 * pieces of state are static and outlive one test in the same process: Splash_Activity.isRate,
 * AdConstants.adCount and MainActivity's admob_interstitial. Tests reset them before relying on
 * them. idle runs work posted to the paused main looper, such as ad loads and dialog clicks.
 */
package com.lorlatec.idcard.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.lorlatec.idcard.wallet.Activity.AppPurchaseActivity;
import com.lorlatec.idcard.wallet.Activity.CardListActivity;
import com.lorlatec.idcard.wallet.Activity.IDCardDisclosure;
import com.lorlatec.idcard.wallet.Activity.MainActivity;
import com.lorlatec.idcard.wallet.Activity.SettingActivity;
import com.lorlatec.idcard.wallet.Activity.Splash_Activity;
import com.lorlatec.idcard.wallet.Model.CategoryRowModel;
import com.lorlatec.idcard.wallet.database.DatabaseHelper;
import com.lorlatec.idcard.wallet.util.AdConstants;
import com.lorlatec.idcard.wallet.util.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity main;

    @Before
    public void setUp() {
        // Static, so reset before each build to give back-press tests the same rate-prompt state.
        Splash_Activity.isRate = false;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted ad-load answers so that MainActivity holds a loaded interstitial.
        idle();
    }

    void drawerItem(int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addPanelStoresANamedCategoryAndRefusesABlankOne() {
        View panel = main.findViewById(R.id.rel_dialog);
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(main).clickMenuItem(R.id.action_add);
        assertEquals(View.VISIBLE, panel.getVisibility());
        Spinner spinner = main.findViewById(R.id.spin_image);
        assertEquals(13, spinner.getAdapter().getCount());
        // With 12 default categories, position 12 is the last of 13 choices. It is stored as image
        // 13, so the stored value is the position plus one.
        spinner.setSelection(12);
        idle();

        main.findViewById(R.id.btn_add).performClick();
        assertEquals("Enter card title..", ShadowToast.getTextOfLatestToast());
        // A blank title is refused and the count stays at the 12 defaults.
        assertEquals(12, new DatabaseHelper(main).getcategory().size());

        ((EditText) main.findViewById(R.id.edt_category)).setText("Library Card");
        main.findViewById(R.id.btn_add).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        List<CategoryRowModel> stored = new DatabaseHelper(main).getcategory();
        assertEquals("Library Card", stored.get(12).getName());
        assertEquals(13, stored.get(12).getImage());
        // The grid shows the new tile at once, without a restart.
        assertEquals(13, ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        main.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        main.findViewById(R.id.img_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        main.findViewById(R.id.fab).performClick();
        // A tap on the panel itself, outside its form, also closes it.
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void tileOpensItsCategoryCardList() {
        RecyclerView grid = main.findViewById(R.id.recyclerview);
        // Position 1 is Passport in the default order.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CardListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Passport", intent.getStringExtra("cardget"));
        assertEquals(String.valueOf(new DatabaseHelper(main).getcategory().get(1).getId()), intent.getStringExtra("card"));
    }

    @Test
    public void drawerSharesAndOpensPagesOrSaysNoAppCanOpenThem() {
        drawerItem(R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must contain the package name; the rest of it is not checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));

        drawerItem(R.id.setting_lbl_privacy);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(IDCardDisclosure.strPrivacyUri, page.getDataString());

        // From here on, Robolectric throws ActivityNotFoundException for intents no activity
        // resolves, so the license page fails and the app shows its toast. Before this, every
        // start succeeds.
        shadowOf(main.getApplication()).checkActivities(true);
        drawerItem(R.id.setting_lbl_license);
        assertEquals("No suitable application found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerSettingsOpensThePrivacyPolicy() {
        drawerItem(R.id.setting);
        // The settings screen is built from the intent main started, then its own privacy row is
        // tapped.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.setting_lbl_privacy).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(IDCardDisclosure.strPrivacyUri, page.getDataString());
    }

    @Test
    public void adsFreePurchaseWithoutAStoreSaysBillingIsUnavailableAndStaysUnpaid() {
        drawerItem(R.id.ads_free);
        // Robolectric has no store billing service, so the purchase screen reports billing as
        // unavailable.
        AppPurchaseActivity purchase = Robolectric.buildActivity(AppPurchaseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Billing is not available on this device.", ((TextView) purchase.findViewById(R.id.txt_purchase)).getText().toString());
        purchase.findViewById(R.id.btn_buy).performClick();
        idle();
        assertFalse(AppPref.getIsAdfree(purchase));
        // A failed purchase neither sets ad-free nor closes the screen.
        assertFalse(purchase.isFinishing());
    }

    @Test
    public void backClosesTheDrawerFirstThenPromptsForARatingOnce() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // The drawer closes through a drag-helper animation that advances while drawing.
        // Robolectric does not draw, so the test lets time pass and runs the settle step by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the settle step that drawing would run
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());

        // With the drawer closed, back shows the rating prompt instead of finishing.
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertFalse(main.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(main).clickMenuItem(R.id.action_add); // something new to rate: prompt again
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // With the prompt already shown and nothing new added, back finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void lowRatingOpensTheFeedbackFormWhoseSubmitMailsIt() {
        drawerItem(R.id.setting_lbl_rateus);
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        RatingBar bar = dialog.getRatingBarView();
        // A rating of 2 opens the feedback form instead of the store.
        bar.setRating(2);
        assertTrue(AppPref.showRateUs(main));
        ((EditText) dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("Bigger tiles");
        dialog.getFormSumbitTextView().performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals("mailto:feedback@support.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Bigger tiles"));

        drawerItem(R.id.setting_lbl_rateus);
        // The submission is remembered, so a second rate-us only toasts.
        assertEquals("Already Submitted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialShowsOnEverySecondBackPressUnlessAdFree() throws Exception {
        // adCount is static; from 0 the ad shows on the first and third calls and is skipped on
        // the second.
        AdConstants.adCount = 0;
        AtomicInteger backs = new AtomicInteger();
        MainActivity.BackPressedAd(main, backs::incrementAndGet);
        assertEquals("shown: back waits for the ad to close", 0, backs.get());
        // The stub posts the dismissal, so idling runs it and back goes on.
        idle();
        assertEquals(1, backs.get());
        MainActivity.BackPressedAd(main, backs::incrementAndGet);
        assertEquals("not shown", 2, backs.get());
        idle();
        MainActivity.BackPressedAd(main, backs::incrementAndGet);
        assertEquals("shown", 2, backs.get());
        // This runs the third ad's dismissal, bringing the count to 3, and the reload that
        // follows.
        idle();
        Field ad = MainActivity.class.getDeclaredField("admob_interstitial");
        ad.setAccessible(true);
        Field callback = InterstitialAd.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((FullScreenContentCallback) callback.get(ad.get(null))).onAdFailedToShowFullScreenContent(new AdError());
        assertEquals("a failed show lets back go on", 4, backs.get());
        idle();
        assertNotNull("and loads the next ad", ad.get(null));

        AppPref.setIsAdfree(main, true);
        // Clears the static ad and count so the rebuilt activity starts as a fresh launch would.
        ad.set(null, null);
        AdConstants.adCount = 0;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.frmMainBannerView).getVisibility());
        MainActivity.BackPressedAd(main, backs::incrementAndGet);
        // Ad-free skips the ad entirely and runs back at once.
        assertEquals(5, backs.get());
    }
}
