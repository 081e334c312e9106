/*
 * Hands cropping to the system's crop activity with an intent and returns at once. The cropping
 * app writes a SIZE×SIZE square to outUri, and the result reaches ac's onActivityResult under
 * requestCode, so the caller must read outUri there rather than after this call.
 */
package com.lordatra.cjp.widget.croputil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 系统裁剪：交给系统的裁剪界面，正方形结果写到outUri，完成后回到ac的onActivityResult(requestCode)
 */
public class SystemCropPhotoImpl implements ICropPhoto {

    private static final SystemCropPhotoImpl sInstance = new SystemCropPhotoImpl();

    public static SystemCropPhotoImpl getInstance() {
        return sInstance;
    }

    @Override
    public void cropPhoto(Activity ac, Uri sourceUri, Uri outUri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        // Lets the cropping activity read sourceUri even when it is a content Uri that this app
        // owns.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // An aspect ratio of 1:1 keeps the crop frame square.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CustomCropPhotoImpl.SIZE);
        intent.putExtra("outputY", CustomCropPhotoImpl.SIZE);
        // Asks for the image to go to EXTRA_OUTPUT instead of being returned as a bitmap in the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        ac.startActivityForResult(intent, requestCode);
    }
}
