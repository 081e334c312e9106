package com.lordatra.cjp.widget.croputil;

import android.app.Activity;
import android.net.Uri;

/**
 * 图像裁剪功能的接口类，定义了裁剪图片的方法
 */
public interface ICropPhoto {
    /**
     * 剪切图片
     */
    public void cropPhoto(Activity ac, Uri sourceUri, Uri outUri,
                          int requestCode);
}
