/*
 * Crops in process and synchronously: decodes the source image, cuts the centred square out of it
 * and scales that down to at most SIZE pixels. It then writes the result as JPEG at quality 90 to
 * outUri's path before returning, so the caller can read the file at once. One shared instance
 * serves all callers.
 */
package com.lordatra.cjp.widget.croputil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lordatra.cjp.utils.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 手写裁剪：在应用内取图片中间的正方形，缩到SIZE以内，存为JPEG到outUri（本应用的文件），返回时已写好
 */
public class CustomCropPhotoImpl implements ICropPhoto {

    private static final String TAG = CustomCropPhotoImpl.class.getSimpleName();
    /**
     * Package-private so that SystemCropPhotoImpl asks the system crop for the same output size.
     */
    static final int SIZE = 300;
    private static final CustomCropPhotoImpl sInstance = new CustomCropPhotoImpl();

    public static CustomCropPhotoImpl getInstance() {
        return sInstance;
    }

    @Override
    public void cropPhoto(Activity ac, Uri sourceUri, Uri outUri, int requestCode) {
        // outUri's path is opened as a plain file, so it must be a file Uri. Both streams are
        // closed on every exit.
        try (InputStream in = ac.getContentResolver().openInputStream(sourceUri);
             OutputStream out = new FileOutputStream(outUri.getPath())) {
            Bitmap source = BitmapFactory.decodeStream(in);
            int side = Math.min(source.getWidth(), source.getHeight());
            // For a 400×300 image, side is 300 and the square starts at x = 50, y = 0.
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
            // Images are only ever shrunk: a side of 200 stays 200, while a side of 1000 becomes
            // 300.
            int size = Math.min(side, SIZE);
            Bitmap.createScaledBitmap(square, size, size, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // I/O failures are logged and not rethrown.
            Logger.e(TAG, "cropPhoto:" + e.getMessage());
        }
    }
}
