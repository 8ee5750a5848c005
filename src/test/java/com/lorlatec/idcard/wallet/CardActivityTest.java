/*
 * Robolectric tests that add, view, edit and delete a card through CardActivity, reached from
 * CardListActivity the way a user would reach it. Each test gets a fresh "Passport" category from
 * setUp. open builds the list and starts CardActivity from the intent the list launched. pick
 * drives the camera permission, the source dialog, the picker result and a real UCropActivity run.
 * listAfter hands CardActivity's result back to the list. Stored rows are checked through
 * DatabaseHelper directly, so the tests see exactly what was saved.
 */
package com.lorlatec.idcard.wallet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlatec.idcard.wallet.Activity.CardActivity;
import com.lorlatec.idcard.wallet.Activity.CardListActivity;
import com.lorlatec.idcard.wallet.Activity.ViewImageActivity;
import com.lorlatec.idcard.wallet.Model.Cardgetset;
import com.lorlatec.idcard.wallet.database.DatabaseHelper;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    DatabaseHelper db;
    String categoryId;
    /**
     * Set by open and read by listAfter, so listAfter only works after open in the same test.
     */
    CardListActivity list;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // addcategory returns the new row id. Cards are filed under its string form, which is the
        // form the list's "card" extra carries.
        categoryId = String.valueOf(db.addcategory("Passport", 2));
    }

    /**
     * The 40 by 30 default is small; pick uses 2400 by 1800 for the camera so that scaling shows
     * in the stored size.
     */
    static byte[] picture() {
        return picture(40, 30);
    }

    static byte[] picture(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank ARGB image encoded as PNG gives valid bytes for BitmapFactory and the cropper;
        // PNG is lossless, so the quality of 100 has no effect.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static void idle() {
        // Robolectric's paused main looper runs posted work only when idled, so callers idle
        // before reading results that come from posted tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the category's card list, then CardActivity from its add action or from its first card. */
    CardActivity open(boolean insert) {
        // The extras match what a main-screen tile sends: the category id as "card" and its name
        // as "cardget". setup runs create, start and resume.
        list = Robolectric.buildActivity(CardListActivity.class, new Intent().putExtra("card", categoryId).putExtra("cardget", "Passport")).setup().get();
        if (insert) {
            shadowOf(list).clickMenuItem(R.id.action_add);
        } else {
            ((RecyclerView) list.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        // Robolectric only records started activities, so the test builds CardActivity itself from
        // the intent the list started for result.
        return Robolectric.buildActivity(CardActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Returns CardActivity's result to the card list and gives the names that the list shows. */
    String listAfter(CardActivity card) {
        idle();
        // The request intent is CardActivity's own starting intent, which lets Robolectric match
        // the result to the list's request code. Data is null, so the list has to refresh from the
        // database.
        shadowOf(list).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), null);
        idle();
        RecyclerView cards = list.findViewById(R.id.recyclerview);
        StringBuilder names = new StringBuilder();
        // A trailing ';' follows each title, so an empty list gives "" and one card gives "My
        // passport;".
        for (int i = 0; i < cards.getChildCount(); i++) {
            names.append(((TextView) cards.getChildAt(i).findViewById(R.id.txt_tile)).getText()).append(';');
        }
        return names.toString();
    }

    /** Taps a side, allows the camera, picks through the dialog's button, lets the cropper run; gives the cropped bytes. */
    byte[] pick(CardActivity card, int side, int button) throws Exception {
        card.findViewById(side).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(card).getLastRequestedPermission().requestedPermissions);
        // Drains the recorded permission request, so the next started-for-result intent is the
        // picker.
        shadowOf(card).getNextStartedActivityForResult(); // the system's permission screen
        shadowOf(card.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer a permission request itself. The test grants the permission
        // first and then calls the handler with the request code and arrays CardActivity expects.
        card.onRequestPermissionsResult(1005, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The button id chooses the source, gallery or camera.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Intent picker = shadowOf(card).getNextStartedActivityForResult().intent;
        Intent data = null;
        if (button == R.id.buttoncamera) {
            // For the camera, CardActivity puts an output Uri in EXTRA_OUTPUT. The test writes the
            // photo there and returns null data, as a camera app given an output does.
            Files.write(new File(((Uri) picker.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), picture(2400, 1800));
        } else {
            File photo = new File(card.getCacheDir(), "gallery.png");
            Files.write(photo.toPath(), picture());
            // For the gallery, the picked image comes back as the result's data Uri.
            data = new Intent().setData(Uri.fromFile(photo));
        }
        shadowOf(card).receiveResult(picker, Activity.RESULT_OK, data);
        // After taking the picture, CardActivity starts the cropper with it.
        Intent crop = shadowOf(card).getNextStartedActivityForResult().intent;
        // Only create is run, and the result is read straight away, so the test relies on
        // UCropActivity setting its result there without user input.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        Intent cropped = shadowOf(cropper).getResultIntent();
        shadowOf(card).receiveResult(crop, shadowOf(cropper).getResultCode(), cropped);
        // Gives the cropped file's bytes, which the tests compare with what the database stores.
        return Files.readAllBytes(new File(UCrop.getOutput(cropped).getPath()).toPath());
    }

    @Test
    public void addsACardWithGalleryAndCameraPicturesAndTheListShowsIt() throws Exception {
        CardActivity card = open(true);
        byte[] front = pick(card, R.id.img_front, R.id.buttonokgallery);
        // One side from each source covers both picker paths in one card.
        byte[] back = pick(card, R.id.img_back, R.id.buttoncamera);
        ((EditText) card.findViewById(R.id.edt_name)).setText("My passport");
        shadowOf(card).clickMenuItem(R.id.add);

        Cardgetset stored = db.getcard(categoryId).get(0);
        assertEquals("My passport", stored.getName());
        assertArrayEquals(front, stored.getImage_front());
        assertArrayEquals(back, stored.getImage_back());
        // The stored back equals the cropped file, and that file already decodes 1024 wide from a
        // 2400-wide photo, so the scaling happens by the time the crop is written.
        assertEquals("a large photo is stored scaled down", 1024, BitmapFactory.decodeByteArray(back, 0, back.length).getWidth());
        Field stream = CardActivity.class.getDeclaredField("iStream");
        stream.setAccessible(true);
        // Reads the private iStream by reflection. Reading a closed file stream throws
        // IOException, which is what is asserted.
        assertThrows("the cropped file is closed after reading", IOException.class, ((InputStream) stream.get(card))::read);
        assertEquals("My passport;", listAfter(card));
    }

    @Test
    public void refusesACardWithoutTitleOrPicture() {
        CardActivity card = open(true);
        shadowOf(card).clickMenuItem(R.id.add);
        // The title is checked before the pictures: the first save has neither and reports the
        // title, and the second has only a title and reports the picture.
        assertEquals("Enter card title..", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.edt_name)).setText("Empty");
        shadowOf(card).clickMenuItem(R.id.add);
        assertEquals("Card Image can not be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getcard(categoryId).size());
    }

    @Test
    public void viewShowsTheCardAndOpensItsPicturesAtTheSideTapped() {
        // Inserted straight into the database, so open(false) opens it in view mode by tapping it.
        db.addEntry("Old ID", picture(), picture(), categoryId);
        CardActivity card = open(false);
        assertEquals("Old ID", ((TextView) card.findViewById(R.id.toolbar_title)).getText().toString());
        // The line is hidden in view mode and shown in edit mode, as the edit test checks.
        assertEquals(View.GONE, card.findViewById(R.id.line).getVisibility());

        // Granted up front so the tap needs no permission round.
        shadowOf(card.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        card.findViewById(R.id.img_back).performClick();
        Intent viewer = shadowOf(card).getNextStartedActivity();
        // CardActivity writes both sides to files and passes their paths as "path" and "path1".
        assertTrue(new File(viewer.getStringExtra("path")).isFile());
        assertTrue(new File(viewer.getStringExtra("path1")).isFile());
        ViewImageActivity images = Robolectric.buildActivity(ViewImageActivity.class, viewer).setup().get();
        ViewPager pager = images.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Tapping the back side opens the viewer on page 1 of the two pages; the front is page 0.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void editSavesTheTitleAndARemovedSideThenReturnsToViewMode() {
        byte[] front = picture();
        db.addEntry("Old ID", front, picture(), categoryId);
        CardActivity card = open(false);
        // btnupdate switches the open card to edit mode, which shows the delete icons.
        shadowOf(card).clickMenuItem(R.id.btnupdate);
        assertEquals(View.VISIBLE, card.findViewById(R.id.line).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.delete_back).getVisibility());
        card.findViewById(R.id.delete_back).performClick();
        // Removing the back side shows its add placeholder instead.
        assertEquals(View.VISIBLE, card.findViewById(R.id.backadd).getVisibility());
        ((EditText) card.findViewById(R.id.edt_name)).setText("New ID");
        shadowOf(card).clickMenuItem(R.id.add);

        Cardgetset stored = db.getcard(categoryId).get(0);
        assertEquals("New ID", stored.getName());
        assertArrayEquals(front, stored.getImage_front());
        // The front is left as stored, and the removed back is saved as null.
        assertNull(stored.getImage_back());
        assertEquals(View.GONE, card.findViewById(R.id.line).getVisibility());
        assertEquals("New ID", ((TextView) card.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void deleteAsksFirstAndCancelKeepsTheCard() {
        // A card with only a front is allowed, so a null back side is fine here.
        db.addEntry("Old ID", picture(), null, categoryId);
        CardActivity card = open(false);
        shadowOf(card).clickMenuItem(R.id.btndelete);
        // Cancel closes the confirmation without deleting.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttoncanceldelete).performClick();
        assertEquals(1, db.getcard(categoryId).size());

        shadowOf(card).clickMenuItem(R.id.btndelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonokdelete).performClick();
        assertEquals(0, db.getcard(categoryId).size());
        // After the delete, CardActivity sets result code 1001 for the list. listAfter giving ""
        // shows that the list reloaded and is now empty.
        assertEquals(1001, shadowOf(card).getResultCode());
        assertEquals("", listAfter(card));
    }

    @Test
    public void aPermanentlyDeniedCameraShowsTheAlertThatOpensSettings() {
        CardActivity card = open(true);
        card.findViewById(R.id.img_front).performClick();
        // Robolectric reports no rationale by default, so this denial takes the permanently-denied
        // branch.
        card.onRequestPermissionsResult(1005, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a handler message, so the looper must run
        // before the settings intent exists.
        idle();
        Intent settings = shadowOf(card).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + card.getPackageName(), settings.getDataString());
    }
}
