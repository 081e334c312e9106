/*
 * Callbacks a personal-center screen implements to show name, money and avatar URL.
 */
package com.lordatra.cjp.activity;

public interface PersonalCenterView {
    void setName(String name);
    void setMoney(String money);
    void setImageView(String url);
}
