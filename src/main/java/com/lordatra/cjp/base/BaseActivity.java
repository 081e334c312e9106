/*
 * Base for screens that share a title bar. onCreate sets the layout from getContentView,
 * configures MobclickAgent analytics and reads the saved token. It then binds views with
 * ButterKnife and calls initView, initDataWithBundle and initData in that order. The title's back
 * button finishes the activity, and every bound click is also passed to onClickOther. Resume and
 * pause are reported to MobclickAgent, and the bindings are released in onDestroy.
 */
package com.lordatra.cjp.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lordatra.cjp.R;
import com.lordatra.cjp.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {

    @BindView(R.id.kang_title_left)
    protected ImageView kang_title_left;
    @BindView(R.id.kang_title_title)
    protected TextView kang_title_title;
    @Nullable
    @BindView(R.id.kang_title_ll)
    protected LinearLayout kang_title_ll;

    private Unbinder unbinder;
    protected String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before ButterKnife.bind, which looks the title views up in it. A
        // layout without kang_title_left or kang_title_title fails binding, while kang_title_ll
        // may be absent.
        setContentView(getContentView());
        //设置为普通动作类型
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);

        // The token is read before initView so subclasses can use mToken from their first hook on.
        mToken = SpUtils.getString(this, SpUtils.Config, "TOKEN");
        unbinder = ButterKnife.bind(this);
        initView();
        // Runs between initView and initData; savedInstanceState is null on a fresh start.
        initDataWithBundle(savedInstanceState);
        initData();
    }

    protected void initDataWithBundle(Bundle savedInstanceState) { }

    abstract public
    @LayoutRes
    int getContentView();

    @OnClick({R.id.kang_title_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.kang_title_left:
                finish();
                break;
        }
        // Called for every bound click, including the back button after finish has been requested.
        onClickOther(view);
    }

    protected abstract void onClickOther(View view);

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the view references and the click listener set by bind; it must run at most
        // once per bind.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 简洁的startActivity,可以免去Intent的声明
     * @param activity 字节码Activity
     */
    protected void startActivity_(Class activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }
}
