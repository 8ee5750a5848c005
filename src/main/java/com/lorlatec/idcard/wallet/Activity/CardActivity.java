/*
 * Lets the user create or edit a card made of a title and up to two photos, front and back, kept
 * as byte arrays through DatabaseHelper. Tapping either image view first checks runtime
 * permissions. It then opens a gallery or camera chooser (insert mode, or edit mode after the
 * update menu item) or opens ViewImageActivity on the stored images (edit mode before update). A
 * picked image goes through EasyImage and then UCrop, and the crop file is read back into the side
 * named by isFrontSelected. The options menu saves through addEntry or updatecard, or deletes the
 * card, and result codes 2001 and 1001 tell the caller which mode ended.
 */
package com.lorlatec.idcard.wallet.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.lorlatec.idcard.wallet.Model.Cardgetset;
import com.lorlatec.idcard.wallet.R;
import com.lorlatec.idcard.wallet.database.DatabaseHelper;
import com.lorlatec.idcard.wallet.imagePicker.DefaultCallback;
import com.lorlatec.idcard.wallet.imagePicker.EasyImage;
import com.lorlatec.idcard.wallet.util.AdConstants;
import com.lorlatec.idcard.wallet.util.BetterActivityResult;
import com.lorlatec.idcard.wallet.util.adBackScreenListener;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Two flags drive the screen: isForInsert, fixed in onCreate, picks insert or edit mode, and
 * updateSelected switches edit mode between viewing the card and changing it.
 */
public class CardActivity extends AppCompatActivity {

    LinearLayout rel_header;
    RelativeLayout rel_data;
    ImageView img_back, img_front, backadd, frontadd;
    int count = 0;
    CardView cardView, cardView1;
    MenuItem update, delete, add;
    /**
     * Bytes for each side, either read from the crop file or loaded from the database; null means
     * that side has no image, and addData refuses to save while both are null.
     */
    byte[] imageByte_front, imageByte_back;
    /**
     * Filled by getDataForUpdate; only index 0 is read, by updatedata and getDataForUpdate.
     */
    List<Cardgetset> cardgetsets;
    DatabaseHelper databaseHelper;
    Bitmap bitmap;
    /**
     * Kept as a field so the finally block in setCroppedImage can close whatever stream was
     * opened.
     */
    InputStream iStream;
    Uri fileUri;
    TextView txt_header, toolbar_title;
    LinearLayout line;
    ImageView delete_front, delete_back;
    EditText edt_name;
    Toolbar toolbar;
    String cardid;
    String categoryId, categoryName;
    private File destination = null;

    String imagestr = "";
    private String imgPath = null;
    /**
     * Requested below Android Q (API 29); from Q on, requestPermission and
     * onRequestPermissionsResult use only PERMISSIONS_CAM.
     */
    String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    String[] PERMISSIONS_CAM = {
            Manifest.permission.CAMERA
    };
    /**
     * Used as a folder under the public pictures directory by getOutputMediaFile, and also as that
     * method's log tag.
     */
    private static final String IMAGE_DIRECTORY_NAME = ".cardwallet";

    private String mImageFullPathAndName = "";
    /**
     * Becomes true when the update menu item is chosen and false again after a save that changes
     * at least one row; while true, tapping an image opens the picker instead of the viewer.
     */
    boolean updateSelected = false;
    AlertDialog mMyDialog;
    boolean isForInsert;
    public static Activity photo_click_activity;
    public static File destination_camera;
    public static File destination_crop;
    /**
     * Static, so the crop path written in onActivityResult is the one setCroppedImage reads,
     * shared by every instance of this activity.
     */
    public static String cameraPath;
    public static String cropPath;
    /**
     * The first update uses the data onCreate already loaded; later update calls reload the row
     * from the database first.
     */
    boolean isFirstTimeUpdateCall=true;
    FrameLayout frmMainBannerView, bannerView, frmShimmer;
    String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    /**
     * Passed as the type to EasyImage for both gallery and camera; the callbacks here ignore the
     * type, so both sources follow the same crop path.
     */
    public int GALLERY_INTENT_CODE = 1001;

    public final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoclick);
        frmMainBannerView = findViewById(R.id.frmMainBannerView);
        frmShimmer = findViewById(R.id.frmShimmer);
        bannerView = findViewById(R.id.bannerView);
        AdConstants.loadBanner(CardActivity.this, frmMainBannerView, frmShimmer, bannerView);
        photo_click_activity = this;
        set();
        databaseHelper = new DatabaseHelper(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent intent = getIntent();
        // Defaults to true, so a launch without this extra opens in insert mode.
        isForInsert = intent.getBooleanExtra("isforInsert", true);
        if (isForInsert) {
            categoryId = intent.getStringExtra("categoryId");
            categoryName = intent.getStringExtra("categoryName");
            toolbar_title.setText(categoryName);
        } else {
            // Edit mode needs both CardId and categoryId, since getDataForUpdate looks the row up
            // by the pair.
            cardid = intent.getStringExtra("CardId");

            categoryId = intent.getStringExtra("categoryId");

            getDataForUpdate();
        }

        databaseHelper.getcard(categoryId).size();
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFrontSelected must be set before requestPermission, because the permission
                // result, the picker and the crop result all read it later to pick the side.
                isFrontSelected = false;
                requestPermission();
            }
        });

        findViewById(R.id.img_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFrontSelected = true;
                requestPermission();
            }
        });

        // Clearing a side only changes memory and the views; the database changes when addData
        // next saves.
        findViewById(R.id.delete_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupDeleteFront();
            }
        });

        findViewById(R.id.delete_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupDeleteBack();

            }
        });


    }

    /**
     * Offers gallery or camera; either choice returns through onActivityResult, where
     * EasyImage.handleActivityResult hands the file on to UCrop.
     */
    void setUpImageDialog() {
        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.update_dialog);
        // A transparent window background lets the layout's own background shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView textgallery = dialog.findViewById(R.id.buttonokgallery);
        TextView textcamera = dialog.findViewById(R.id.buttoncamera);

        textgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("isClick", "isClick");
                EasyImage.openGallery(CardActivity.this, GALLERY_INTENT_CODE);
                dialog.dismiss();

            }
        });

        textcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyImage.openCameraForImage(CardActivity.this, GALLERY_INTENT_CODE);
                dialog.dismiss();

            }
        });

        dialog.show();

    }


    /**
     * Binds the views and makes the toolbar the action bar with its title hidden, so toolbar_title
     * shows the category or card name instead.
     */
    public void set() {
        cardgetsets = new ArrayList<>();
        edt_name = findViewById(R.id.edt_name);
        line = findViewById(R.id.line);
        toolbar = findViewById(R.id.app_toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        img_front = findViewById(R.id.img_front);
        img_back = findViewById(R.id.img_back);
        frontadd = findViewById(R.id.frontadd);
        backadd = findViewById(R.id.backadd);
        delete_front = findViewById(R.id.delete_front);
        delete_back = findViewById(R.id.delete_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation goes through onBackPressed so the ad and the result code are handled
                // the same way as the system back key.
                onBackPressed();

            }
        });


    }

    /**
     * Decodes the whole array; BitmapFactory returns null when the bytes are not an image, and
     * callers check the array for null before calling.
     */
    public static Bitmap getImage(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Returns true below Android M, where permissions are granted at install, and also when
     * context or permissions is null; otherwise returns false at the first permission not granted,
     * e.g. camera granted but read storage denied gives false on the second check.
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

    /**
     * When every needed permission is held, it goes straight to setImageFront or setImageBack;
     * otherwise the answer arrives in onRequestPermissionsResult under request code 1005.
     */
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PERMISSIONS_CAM : PERMISSIONS)) {
                requestPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PERMISSIONS_CAM : PERMISSIONS, 1005);
            } else {
                if (isFrontSelected) {
                    setImageFront();
                } else {
                    setImageBack();
                }
            }
        } else {
            if (isFrontSelected) {
                setImageFront();
            } else {
                setImageBack();
            }
        }
    }

    /**
     * Handles only code 1005 and turns the grant results into one verdict before acting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1005) {
            // 0 = all granted, 1 = denied but may ask again, 2 = denied permanently
            int permissionCheck = 0;
            // A denial with a rationale sets 1 but keeps scanning, while a denial without one sets
            // 2 and stops, so a permanent denial wins. Example: camera granted, read denied with
            // rationale, write denied without gives 1 then 2, and the alert shows. Empty arrays
            // leave the value at 0.
            for (int index = 0; index < permissions.length; index++) {
                String p = permissions[index];
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(p)) {
                            permissionCheck = 1;
                        } else {
                            permissionCheck = 2;
                            break;
                        }
                    } else {
                        permissionCheck = 2;
                        break;
                    }
                }
            }
            if (permissionCheck == 2) {
                show_alert();
                return;
            }
            if (permissionCheck == 1) {
                // Asks again at once, so the prompt repeats until every permission is granted or
                // one is denied permanently.
                ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PERMISSIONS_CAM : PERMISSIONS
                        , 1005);
                return;
            }
            if (permissionCheck == 0) {
                if (isFrontSelected) {
                    setImageFront();
                } else {
                    setImageBack();
                }
                return;
            }
        }
    }

    /**
     * A non-cancelable dialog whose OK button opens this app's details page in system settings.
     */
    public void show_alert() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage("This application requires permission. Please ensure that this is enabled in settings, then press the back button to continue ");
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                i.setData(uri);
                // The settings screen returns with code 1005, which is not UCrop.REQUEST_CROP, so
                // the crop branch of onActivityResult skips it.
                startActivityForResult(i, 1005);
                mMyDialog.dismiss();
            }
        });
        // Kept in a field so the button handler can dismiss the dialog that show returned.
        mMyDialog = alertBuilder.show();
    }

    /**
     * Reads the crop file twice: once as raw bytes, kept unchanged for the database, and once
     * decoded into a bitmap for the matching image view. Any exception is only printed, so the
     * side keeps whatever had been assigned before the failure.
     */
    public void setCroppedImage() {
        mImageFullPathAndName = cropPath;
        try {
            iStream = this.getContentResolver().openInputStream(Uri.fromFile(new File(mImageFullPathAndName)));
            if (isFrontSelected) {
                imageByte_front = getBytes(iStream);
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(mImageFullPathAndName)));
                img_front.setImageBitmap(bitmap);
            } else {
                imageByte_back = getBytes(iStream);
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(mImageFullPathAndName)));
                img_back.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (iStream != null) iStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs in two stages: the EasyImage result starts UCrop, and the later UCrop result loads the
     * cropped file into the selected side.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                // Send the picked image to the cropper
                String croppedImageName = SAMPLE_CROPPED_IMAGE_NAME + ".jpg";
                UCrop.Options options = new UCrop.Options();
                // Free-style crop lets the user set any aspect ratio, and the output is JPEG,
                // which setCroppedImage stores as is.
                options.setFreeStyleCropEnabled(true);
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);

                // The crop output is always written to the same cache file, so each crop
                // overwrites the last one. setCroppedImage copies the bytes out at once, which keeps
                // the two sides from sharing data.
                UCrop.of(Uri.fromFile(imageFiles.get(0)), Uri.fromFile(new File(getCacheDir(), croppedImageName))).withOptions(options).withMaxResultSize(1024, 1024).start(CardActivity.this);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // Remove the photo taken before the camera was canceled
                if (source == EasyImage.ImageSource.CAMERA_IMAGE) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getApplicationContext());
                    if (photoFile != null) photoFile.delete();
                }
            }
        });

        // A cancelled crop returns another result code and leaves both sides unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                // Both branches do the same work apart from which delete icon they show;
                // setCroppedImage itself picks the byte field from isFrontSelected.
                if (isFrontSelected) {
                    try {
                        cropPath = resultUri.getPath();
                        setCroppedImage();
                        delete_front.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        cropPath = resultUri.getPath();
                        setCroppedImage();
                        delete_back.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Passes the type straight to getOutputMediaFile.
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Returns a new timestamped image file in the public pictures folder, or null.
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        // Only type 10 yields a file; 20 and any other value return null.
        if (type == 10) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "image" + timeStamp + ".jpg");
        } else if (type == 20) {

            return null;
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Reads up to 1024 bytes per call until read returns -1. A 2500-byte stream might come in
     * reads of 1024, 1024 and 452 bytes and yield a 2500-byte array. The stream is not closed
     * here; the caller closes it.
     */
    public byte[] getBytes(InputStream is) throws IOException {

        int len;
        int size = 1024;
        byte[] buf;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        buf = new byte[size];
        while ((len = is.read(buf, 0, size)) != -1)
            bos.write(buf, 0, len);
        buf = bos.toByteArray();

        return buf;
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100 into the cache directory as name plus ".jpg",
     * overwriting any earlier file of that name. The path is returned even when writing failed.
     * The callers use "name" and "name1" so the front and back files do not overwrite each other.
     */
    public static String tempFileImage(Context context, Bitmap bitmap, String name) {

        File outputDir = context.getCacheDir();
        File imageFile = new File(outputDir, name + ".jpg");

        OutputStream os;
        try {
            os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (Throwable e) {
            Log.e(context.getClass().getSimpleName(), "Error writing file", e);
        }

        return imageFile.getAbsolutePath();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets 2001 in insert mode or 1001 in edit mode and finishes, but only once the listener's
     * BackScreen runs.
     */
    @Override
    public void onBackPressed() {

        MainActivity.BackPressedAd(this, new adBackScreenListener() {
            @Override
            public void BackScreen() {

                if (isForInsert) {
                    setResult(2001);
                    finish();
                } else {
                    setResult(1001);
                    finish();
                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_item, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {


        // Update hides update and delete and enters edit state before updatedata fills the form;
        // the method returns whatever the superclass returns.
        switch (item.getItemId()) {
            case R.id.btnupdate:
                update.setVisible(false);
                delete.setVisible(false);
                updateSelected = true;
                updatedata();
                break;
            case R.id.btndelete:

                deleteData();
                break;
            case R.id.add:
                addData();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The update, delete and add fields stay null until this runs, and onOptionsItemSelected
        // and addData depend on them. Visibility here depends only on isForInsert.
        update = menu.findItem(R.id.btnupdate);
        delete = menu.findItem(R.id.btndelete);
        add = menu.findItem(R.id.add);

        if (isForInsert) {
            update.setVisible(false);
            delete.setVisible(false);
            add.setVisible(true);
        } else {
            update.setVisible(true);
            delete.setVisible(true);
            add.setVisible(false);
        }


        return true;
    }

    /**
     * Requires a title that is not blank after trimming, e.g. "  " trims to empty and shows the
     * toast, and at least one image. Insert mode stores the untrimmed title, sets 2001 and
     * finishes after the ad. Edit mode calls updatecard. Only when at least one row changed does
     * it leave edit state, hiding the editing views and bringing back update and delete; otherwise
     * the form stays open.
     */
    void addData() {

        if (isForInsert) {
            if (!edt_name.getText().toString().trim().equals("")) {

                if (imageByte_front == null && imageByte_back == null) {
                    Toast.makeText(getApplicationContext(), "Card Image can not be empty", Toast.LENGTH_SHORT).show();
                } else {
                    Splash_Activity.isRate = true;
                    AdConstants.isCardCreated = true;
                    databaseHelper.addEntry(edt_name.getText().toString(), imageByte_front, imageByte_back, categoryId);
                    setResult(2001);
                    MainActivity.BackPressedAd(this, new adBackScreenListener() {
                        @Override
                        public void BackScreen() {
                            finish();
                        }
                    });

                }
            } else {
                Toast.makeText(getApplicationContext(), "Enter card title..", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!edt_name.getText().toString().trim().equals("")) {

                if (imageByte_front == null && imageByte_back == null) {
                    Toast.makeText(getApplicationContext(), "Card Image can not be empty", Toast.LENGTH_SHORT).show();
                } else {
                    Splash_Activity.isRate = true;
                    long updatedRows = databaseHelper.updatecard(cardid, edt_name.getText().toString()
                            , imageByte_front, imageByte_back);
                    if (updatedRows > 0) {
                        add.setVisible(false);
                        line.setVisibility(View.GONE);
                        toolbar_title.setText(edt_name.getText().toString());
                        updateSelected = false;
                        frontadd.setVisibility(View.GONE);
                        backadd.setVisibility(View.GONE);
                        delete_front.setVisibility(View.GONE);
                        delete_back.setVisibility(View.GONE);

                        update.setVisible(true);
                        delete.setVisible(true);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Enter card title..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reloading on later calls means the form starts from the saved row. setupPlusIcon then runs
     * so the add and delete icons match the bytes now held. cardgetsets must hold at least one
     * row.
     */
    void updatedata() {
        if(!isFirstTimeUpdateCall) {
            getDataForUpdate();
        }
        isFirstTimeUpdateCall=false;
        setupPlusIcon();
        img_front.setEnabled(true);
        img_back.setEnabled(true);
        add.setVisible(true);
        if (cardgetsets.get(0).getName() != null)
            edt_name.setText(cardgetsets.get(0).getName());
        line.setVisibility(View.VISIBLE);
    }

    /**
     * Confirmation dialog; on confirm it deletes by cardid, sets 1001 and finishes without the ad
     * that onBackPressed shows.
     */
    void deleteData() {
        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView btnDelete = dialog.findViewById(R.id.buttonokdelete);
        TextView btnCancel = dialog.findViewById(R.id.buttoncanceldelete);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                databaseHelper.deletecard(cardid);
                dialog.dismiss();
                setResult(1001);
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Replaces the list with the rows for cardid and categoryId and takes title and both byte
     * arrays from the first row. A null side is not drawn, so its image view keeps its current
     * content. The editing line and plus icons are hidden, which puts the screen in view state.
     */
    void getDataForUpdate() {
        cardgetsets.clear();
        cardgetsets.addAll(databaseHelper.getForUpdate(cardid, categoryId));
        line.setVisibility(View.GONE);
        if (cardgetsets != null) {
            if (cardgetsets.size()>0){
                edt_name.setText(cardgetsets.get(0).getName());
            }
            toolbar_title.setText(cardgetsets.get(0).getName());
            if (cardgetsets.size()>0){
                imageByte_front = cardgetsets.get(0).getImage_front();
            }
            if (cardgetsets.size()>0){
                imageByte_back = cardgetsets.get(0).getImage_back();
            }

            if (imageByte_front != null) {

                img_front.setImageBitmap(getImage(imageByte_front));
            }
            if (imageByte_back != null) {

                img_back.setImageBitmap(getImage(imageByte_back));
            }

        }
        frontadd.setVisibility(View.GONE);
        backadd.setVisibility(View.GONE);
    }


    /**
     * For each side, stored bytes show the delete icon and hide the plus icon; missing bytes do
     * the reverse.
     */
    void setupPlusIcon() {
        if (imageByte_front != null) {
            frontadd.setVisibility(View.GONE);
            delete_front.setVisibility(View.VISIBLE);
        } else {
            frontadd.setVisibility(View.VISIBLE);
            delete_front.setVisibility(View.GONE);
        }
        if (imageByte_back != null) {
            backadd.setVisibility(View.GONE);
            delete_back.setVisibility(View.VISIBLE);
        } else {
            backadd.setVisibility(View.VISIBLE);
            delete_back.setVisibility(View.GONE);
        }
    }


    /**
     * In insert or update state it defers to setImageFront, which only opens the picker dialog;
     * isFrontSelected stays false, so the crop fills the back. In view state it opens the viewer
     * only if a back image exists, passing each existing side as a temp file and position 1 to
     * start on the back.
     */
    void setImageBack() {

        if (isForInsert) {
            setImageFront();
        } else {
            if (updateSelected) {
                setImageFront();
            } else {
                Intent intent = new Intent(this, ViewImageActivity.class);
                if (imageByte_back != null) {
                    if (imageByte_front != null) {
                        intent.putExtra("path", tempFileImage(this, getImage(imageByte_front), "name"));
                        intent.putExtra("name", edt_name.getText().toString());
                    }
                    if (imageByte_back != null) {
                        intent.putExtra("path1", tempFileImage(this, getImage(imageByte_back), "name1"));
                        intent.putExtra("name", edt_name.getText().toString());
                    }
                    intent.putExtra("position", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }


    }

    /**
     * Same as setImageBack, but the viewer opens only when a front image exists and starts at
     * position 0.
     */
    void setImageFront() {

        if (isForInsert) {
            setUpImageDialog();
        } else {
            if (updateSelected) {
                setUpImageDialog();
            } else {
                Intent intent = new Intent(this, ViewImageActivity.class);
                if (imageByte_front != null) {

                    intent.putExtra("path", tempFileImage(this, getImage(imageByte_front), "name"));
                    intent.putExtra("name", edt_name.getText().toString());

                    if (imageByte_back != null) {

                        intent.putExtra("path1", tempFileImage(this, getImage(imageByte_back), "name1"));
                        intent.putExtra("name", edt_name.getText().toString());


                    }
                    intent.putExtra("position", 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }


    }


    /**
     * Clears the back image and bytes and shows the plus icon; the change is saved only by
     * addData, which refuses if the front is also empty.
     */
    private void setupDeleteBack() {
        img_back.setImageBitmap(null);
        imageByte_back = null;
        delete_back.setVisibility(View.GONE);
        backadd.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of setupDeleteBack for the front side.
     */
    private void setupDeleteFront() {
        img_front.setImageBitmap(null);
        imageByte_front = null;
        delete_front.setVisibility(View.GONE);
        frontadd.setVisibility(View.VISIBLE);
    }

    /**
     * Defaults to false; set by the two image click listeners and read by requestPermission,
     * onRequestPermissionsResult, setCroppedImage and onActivityResult.
     */
    boolean isFrontSelected;

}
