/*
 * Starts a gallery pick or a camera capture with startActivityForResult. Once the caller forwards
 * onActivityResult to handleActivityResult, the result becomes a local file that is reported to a
 * DefaultCallback. The caller's int type travels to both ends through SharedPreferences rather
 * than the intent, and the camera's output path is saved the same way before the capture starts.
 * Gallery content is copied into the cache directory, while a camera picture is the file the
 * camera wrote.
 */
package com.lorlatec.idcard.wallet.imagePicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Opens the system's gallery or camera and hands the picture back as a file. The camera file's
 * path and the caller's type are kept in preferences, so they outlive the round trip.
 */
public class EasyImage {

    public enum ImageSource {GALLERY, CAMERA_IMAGE}

    /**
     * handleActivityResult checks for these request codes and ignores any other, so they must not
     * clash with the caller's own codes.
     */
    private static final int REQ_PICK_PICTURE_FROM_GALLERY = 7457;
    private static final int REQ_TAKE_PICTURE = 7458;
    private static final String PREFS = "easy_image";
    private static final String KEY_PHOTO_PATH = "last_photo";
    private static final String KEY_TYPE = "type";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void openGallery(Activity activity, int type) {
        // Saved before the picker starts. Only one type is kept at a time, so a second open before
        // the first returns overwrites it.
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQ_PICK_PICTURE_FROM_GALLERY);
    }

    public static void openCameraForImage(Activity activity, int type) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Prefers the app's external pictures directory and falls back to the cache when that
        // directory is unavailable. The millisecond stamp keeps one capture from overwriting
        // another.
        File photo = new File(dir != null ? dir : activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        prefs(activity).edit().putInt(KEY_TYPE, type).putString(KEY_PHOTO_PATH, photo.getAbsolutePath()).apply();
        // Asks the camera to write its picture straight into that file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        activity.startActivityForResult(intent, REQ_TAKE_PICTURE);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY && requestCode != REQ_TAKE_PICTURE) {
            return;
        }
        // Falls back to 0 when no type was saved.
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        ImageSource source = requestCode == REQ_TAKE_PICTURE ? ImageSource.CAMERA_IMAGE : ImageSource.GALLERY;
        // Any result other than OK, including the user backing out, goes to onCanceled with no
        // file.
        if (resultCode != Activity.RESULT_OK) {
            callback.onCanceled(source, type);
            return;
        }
        try {
            File file;
            if (source == ImageSource.CAMERA_IMAGE) {
                file = new File(prefs(activity).getString(KEY_PHOTO_PATH, ""));
                // Checks that a regular file exists before it is reported; otherwise the exception
                // below sends the case to onImagePickerError.
                if (!file.isFile()) {
                    throw new IllegalStateException("The camera wrote no picture");
                }
            } else {
                // Copies the picked content into a new cache file, because a content URI is not a
                // path that File can open.
                file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at end of stream.
                    // Try-with-resources closes both streams even when the copy fails.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            callback.onImagesPicked(Collections.singletonList(file), source, type);
        } catch (Exception e) {
            callback.onImagePickerError(e, source, type);
        }
    }

    /** The camera's file of the last capture, where it is still there; else null. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        // The path stays saved after a result is handled, so this can return the file of an
        // earlier capture.
        String path = prefs(context).getString(KEY_PHOTO_PATH, null);
        File file = path == null ? null : new File(path);
        return file != null && file.exists() ? file : null;
    }
}
