/*
 * Lets a caller receive picked or captured files. Only onImagesPicked must be implemented; errors
 * and cancels are ignored unless they are overridden.
 */
package com.lorlatec.idcard.wallet.imagePicker;

import java.io.File;
import java.util.List;

/**
 * Receives what EasyImage.handleActivityResult makes of a picker or camera result.
 */
public abstract class DefaultCallback {

    /**
     * type is the value that was passed to openGallery or openCameraForImage.
     */
    public abstract void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type);

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
