/*
 * Hands callers an ICropPhoto, either CustomCropPhotoImpl or SystemCropPhotoImpl, each obtained
 * through that class's own getInstance().
 */
package com.lordatra.cjp.widget.croputil;

/**
 * 图片裁剪具体的功能实现者，这里使用系统和手写的两种实现
 */
public class CropPhotoFactory {

    /**
     * 使用手写裁剪
     */
    public static ICropPhoto getCustomCropPhotoImpl() {
        return CustomCropPhotoImpl.getInstance();
    }

    /**
     * 使用系统裁剪
     */
    public static ICropPhoto getSystemCropPhotoImpl() {
        return SystemCropPhotoImpl.getInstance();
    }

}
