/*
 * Contract MyInfoActivity implements to receive profile text and an avatar URL.
 */
package com.lordatra.cjp.activity;

/**
 * 类描述：个人信息view
 */

public interface MyInfoView {
    void setName(String name);

    void setSex(String sex);

    void setHeight(String height);

    void setWeight(String weight);

    void setImageView(String url);
}
