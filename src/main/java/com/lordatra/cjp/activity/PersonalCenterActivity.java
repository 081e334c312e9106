/*
 * Personal center hub that shows the user's name, balance and avatar, with rows opening the
 * wallet, exercise record and profile screens. The repo is created on the first onResume and
 * reloaded on every resume, so edits and payments made elsewhere show on return through the
 * setters. initData registers on EventBus, so an ImgEvent posted by MyInfoActivity's avatar crop
 * also loads the cached file into this screen's head while it is alive. onDestroy unregisters and
 * releases the repo.
 */
package com.lordatra.cjp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lordatra.cjp.R;
import com.lordatra.cjp.base.BaseActivity;
import com.lordatra.cjp.data.PersonalCenterViewDataRepo;
import com.lordatra.cjp.utils.GlideCircleTransform;
import com.lordatra.cjp.utils.Logger;
import com.lordatra.cjp.widget.CircleImageView;
import com.lordatra.cjp.widget.picture.ImgEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类描述：个人中心
 */

public class PersonalCenterActivity extends BaseActivity implements PersonalCenterView {
    private static final String TAG = PersonalCenterActivity.class.getSimpleName();
    @BindView(R.id.kang_personal_name)
    TextView kangPersonalName;
    @BindView(R.id.kang_personal_money)
    TextView kangPersonalMoney;
    @BindView(R.id.kang_personal_head)
    CircleImageView kangPersonalHead;
    private PersonalCenterViewDataRepo mRepo;

    @Subscribe
    @Override
    protected void initData() {
        // Registering here makes this activity an ImgEvent receiver alongside MyInfoActivity;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Deprecated
    @Subscribe
    public void onEventMainThread(ImgEvent event) {
        // Loads the posted file directly, without the circular transform and placeholder that
        // setImageView uses.
        Glide.with(this)
                .load(new File(event.getImgPath()))
                .into(kangPersonalHead);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRepo == null) {
            mRepo = new PersonalCenterViewDataRepo(this, mToken);
        }
        // Runs on every resume, so name, balance and avatar are fetched again after returning from
        // any linked screen.
        mRepo.initData();
    }

    @Override
    protected void initView() {
        kang_title_title.setText(getResources().getString(R.string.personal_title));
    }

    @Override
    public int getContentView() {
        return R.layout.activity_personal;
    }

    @OnClick({R.id.kang_personal_my_money, R.id.kang_personal_myinfo, R.id.kang_personal_record})
    @Override
    protected void onClickOther(View view) {
        // Each row opens its screen and keeps this one on the back stack.
        switch (view.getId()) {
            case R.id.kang_personal_my_money:
                startActivity_(MyMoneyActivity.class);
                break;
            case R.id.kang_personal_record:
                startActivity_(ExerciseRecordActivity.class);
                break;
            case R.id.kang_personal_myinfo:
                startActivity_(MyInfoActivity.class);
                break;
        }
    }


    @Override
    public void setName(String name) {
        kangPersonalName.setText(name);
    }

    @Override
    public void setMoney(String money) {
        // Appends a fixed unit suffix to the raw money string.
        kangPersonalMoney.setText(money + "\u5143");
    }

    @Override
    public void setImageView(String url) {
        // Glide loads the URL with a circular transform and shows the default head icon until it
        // arrives.
        Glide.with(this)
                .load(url).transform(new GlideCircleTransform(this))
                .placeholder(R.mipmap.icon_head)
                .into(kangPersonalHead);
    }

    @Override
    protected void onDestroy() {
        Logger.e(TAG, "PersonalCenterActivity--->onDestroy--->:");

        // Unregisters before releasing the repo, so no ImgEvent reaches the activity during
        // teardown.
        EventBus.getDefault().unregister(this);
        mRepo.destory();
        super.onDestroy();
    }
}
