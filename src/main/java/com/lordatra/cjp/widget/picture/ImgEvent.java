/*
 * Carries one image path, fixed at construction, from the poster of the event to its subscribers.
 */
package com.lordatra.cjp.widget.picture;

/**
 * EventBus事件：新头像图片的路径
 */
public class ImgEvent {

    private final String imgPath;

    public ImgEvent(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgPath() {
        return imgPath;
    }
}
