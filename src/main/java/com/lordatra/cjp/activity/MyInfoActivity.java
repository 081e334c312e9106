/*
 * Shows and edits the signed-in user's profile: name, sex, height, weight and avatar. initData
 * registers on EventBus and builds MyInfoViewDataRepo with this activity and the token; the repo
 * fills the screen through the MyInfoView setters. Tapping a row opens one shared edit dialog
 * keyed by a field name, and confirming sends the trimmed, non-empty text to the repo's goModify.
 * The avatar goes from a content picker to a crop into a cache file, and the file's path returns
 * to this activity as an ImgEvent. Logout posts the token and, on success, clears stored
 * credentials and opens LoginActivity.
 */
package com.lordatra.cjp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lordatra.cjp.R;
import com.lordatra.cjp.base.BaseActivity;
import com.lordatra.cjp.bean.BaseBean;
import com.lordatra.cjp.data.MyInfoViewDataRepo;
import com.lordatra.cjp.data.net.IRequestCallBack;
import com.lordatra.cjp.data.net.RequestFactory;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.utils.DensityUtils;
import com.lordatra.cjp.utils.GlideCircleTransform;
import com.lordatra.cjp.utils.JsonUtils;
import com.lordatra.cjp.utils.Logger;
import com.lordatra.cjp.utils.SpUtils;
import com.lordatra.cjp.widget.CircleImageView;
import com.lordatra.cjp.widget.croputil.CropPhotoFactory;
import com.lordatra.cjp.widget.loading.LoadDialog;
import com.lordatra.cjp.widget.picture.ImgEvent;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类描述：设置中个人设置
 */

public class MyInfoActivity extends BaseActivity implements MyInfoView {
    private static final String TAG = MyInfoActivity.class.getSimpleName();
    @BindView(R.id.kang_info_name)
    TextView kangInfoName;
    @BindView(R.id.kang_info_sex)
    TextView kangInfoSex;
    @BindView(R.id.kang_info_height)
    TextView kangInfoHeight;
    @BindView(R.id.kang_info_weight)
    TextView kangInfoWeight;
    @BindView(R.id.kang_info_head)
    CircleImageView kangInfoHead;
    /**
     * Created in initData and destroyed and nulled in onDestroy, so every use between those two
     * calls expects initData to have run first.
     */
    private MyInfoViewDataRepo mRepo;
    /**
     * Tags the picker launch, so onActivityResult can tell the picked-image result apart from
     * other results.
     */
    private static final int REQUEST_CODE_CHOOSE = 1;
    /**
     * Handed to the crop helper as the request code for its own launch; this class does not branch
     * on it.
     */
    private static final int REQUEST_CODE_CROP = 2;
    @Subscribe
    @Override
    public void initData() {
        // Registration must come before an ImgEvent is posted, or onEventMainThread never sees it;
        // it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The repo gets this activity as its view and the token held by BaseActivity, and answers
        // through setName, setSex, setHeight, setWeight and setImageView.
        mRepo = new MyInfoViewDataRepo(this, mToken);
        mRepo.initData();
    }

    @Override
    protected void initView() {
        kang_title_title.setText(getResources().getString(R.string.my_info));
    }

    @Override
    public int getContentView() {
        return R.layout.activity_my_info;
    }

    @OnClick({R.id.kang_info_name_ll, R.id.kang_info_sex_ll,
            R.id.kang_info_height_ll, R.id.kang_info_weight_ll,
            R.id.kang_info_loginout, R.id.kang_info_head
    })
    @Override
    protected void onClickOther(View view) {
        // Each profile row reuses modifyName with its own title, hint and key; the key travels
        // unchanged to goModify. The sex row passes an empty hint because its text box is hidden.
        switch (view.getId()) {
            case R.id.kang_info_name_ll:
                modifyName("\u4fee\u6539\u7528\u6237\u6635\u79f0", "\u8bf7\u8f93\u5165\u6635\u79f0", "userName");
                break;
            case R.id.kang_info_sex_ll:
                modifyName("\u4fee\u6539\u6027\u522b", "", "sex");
                break;
            case R.id.kang_info_height_ll:
                modifyName("\u4fee\u6539\u8eab\u9ad8", "\u8bf7\u8f93\u5165\u8eab\u9ad8cm", "height");
                break;
            case R.id.kang_info_weight_ll:
                modifyName("\u4fee\u6539\u4f53\u91cd", "\u8bf7\u8f93\u5165\u4f53\u91cdkg", "weight");
                break;
            case R.id.kang_info_loginout:
                goOutLogin();
                break;
            case R.id.kang_info_head:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE_CHOOSE);
                break;
        }

    }

    /**
     * 选好的图片裁成正方形存到缓存目录，路径以ImgEvent发出
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes fall through untouched; data is only read once
        // the result is RESULT_OK.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // A fixed name in the app cache directory, so each new avatar overwrites the previous
            // one rather than piling up files.
            File head = new File(getCacheDir(), "head.jpg");
            // The picked Uri is the source and the cache file's Uri the destination; the crop is
            // tagged with REQUEST_CODE_CROP.
            CropPhotoFactory.getCustomCropPhotoImpl().cropPhoto(this, data.getData(), Uri.fromFile(head), REQUEST_CODE_CROP);
            // The post happens here on the main thread, so subscribers in this activity and in any
            // other registered activity decode the same path.
            EventBus.getDefault().post(new ImgEvent(head.getPath()));
        }
    }

    /**
     * EventBus picks this method by its ImgEvent parameter; with the default mode it runs on the
     * posting thread. decodeFile yields null when the file cannot be read, and a null bitmap
     * clears the head image.
     */
    @Subscribe
    public void onEventMainThread(ImgEvent event) {
        Bitmap bm = BitmapFactory.decodeFile(event.getImgPath());
        kangInfoHead.setImageBitmap(bm);
    }

    /**
     * 修改信息
     */
    private void modifyName(String title, String hint, String key) {
        // A fresh layout is inflated on every call, so no text or button state carries over from a
        // previous dialog.
        View view = View.inflate(this, R.layout.modify_dialog, null);
        final TextView kang_modify_title = view.findViewById(R.id.kang_modify_title);
        final EditText kang_modify_name = view.findViewById(R.id.kang_modify_name);
        TextView kang_modify_cancel = view.findViewById(R.id.kang_modify_cancel);
        TextView kang_modify_confirm = view.findViewById(R.id.kang_modify_confirm);

        LinearLayout kang_modify_sex = view.findViewById(R.id.kang_modify_sex);
        RadioButton kang_modify_man = view.findViewById(R.id.kang_modify_man);
        RadioButton kang_modify_woman = view.findViewById(R.id.kang_modify_woman);
        // For sex the hidden EditText still holds the value: the first button's listener writes
        // "1" when it becomes checked and "2" when it becomes unchecked, and confirm reads that
        // text like any other field.
        if ("sex".equals(key)) {
            kang_modify_name.setVisibility(View.GONE);
            kang_modify_sex.setVisibility(View.VISIBLE);
            kang_modify_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        kang_modify_name.setText("1");
                    }else{
                        kang_modify_name.setText("2");
                    }
                }
            });
            // The preselection comes from the currently displayed label. It runs after the
            // listener is attached, so it can write its code. Any label other than the fixed one
            // selects the second button, which has no listener and so writes its code here.
            if ("\u7537".equals(kangInfoSex.getText())) {
                kang_modify_man.setChecked(true);
            } else {
                kang_modify_woman.setChecked(true);
                kang_modify_name.setText("2");
            }
        } else {
            // Every key other than sex shows the text box and hides the radio row.
            kang_modify_name.setVisibility(View.VISIBLE);
            kang_modify_sex.setVisibility(View.GONE);
        }
        kang_modify_title.setText(title);
        kang_modify_name.setHint(hint);
        // Height and weight switch the keyboard to plain digits; name keeps the layout's default
        // input type.
        if ("height".equals(key) || "weight".equals(key)) {
            kang_modify_name.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // show() creates the dialog window, so the size, background and gravity below are applied
        // to a window that already exists.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view).show();
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The 138 dp by 260 dp box is converted to pixels for the current screen by DensityUtils
        // before being written to the layout params.
        p.height = DensityUtils.dp2px(this, 138);
        p.width = DensityUtils.dp2px(this, 260);
        dialogWindow.setAttributes(p);

        dialogWindow.setBackgroundDrawableResource(R.drawable.kang_modify_bg);
        dialogWindow.setGravity(Gravity.CENTER);
        kang_modify_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The text is trimmed first, so input of only spaces becomes "" and is rejected by
        // verifyValue. The dialog closes whether or not the value passed.
        kang_modify_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify(key, kang_modify_name.getText().toString().trim());
                dialog.dismiss();
            }
        });
    }


    /**
     * 修改内容
     *
     * @param key
     * @param value
     */
    private void modify(String key, String value) {
        // Only a value that passes the check reaches the repo; otherwise the user just sees the
        // toast and nothing is sent.
        if (verifyValue(value)) {
            mRepo.goModify(key, value);
        }
    }

    /**
     * 校验value
     *
     * @param value
     * @return
     */
    private boolean verifyValue(String value) {
        // Both null and "" fail with a toast. Whitespace was already removed by the caller, so "
        // 170 " arrives here as "170".
        boolean flag = false;
        if (value == null || "".equals(value)) {
            Toast.makeText(this, "\u8f93\u5165\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }


    /**
     * 退出登录
     */
    private void goOutLogin() {
        // The loading dialog opens before the request, and both callbacks below dismiss it first,
        // so it closes on any reply or failure.
        LoadDialog.show(this);

        // The request body is a single-entry map holding the token, serialized to JSON.
        HashMap<Object, Object> map = new HashMap<>();
        map.put("token", mToken);

        String json = JsonUtils.newJson(map);
        Logger.e(TAG, "LoginActivity--->login--->");
        // The reply is parsed into a BaseBean through the anonymous TypeToken, which keeps the
        // generic type at runtime.
        RequestFactory.getRequestManager().post(
                Constant.loginoutUrl, json, new TypeToken<BaseBean>() {
                }.getType(), new IRequestCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean response) {
                        LoadDialog.dismiss(MyInfoActivity.this);
                        // Logout needs result "1" and errorCode "0". ErrorCode "1" shows the
                        // server's description. Any other combination only closes the loading
                        // dialog.
                        if ("1".equals(response.getResult())) {
                            if ("0".equals(response.getData().getErrorCode())) {
                                // The stored phone, password and token are set to empty strings
                                // before LoginActivity opens. finish() then removes this screen
                                // from the back stack.
                                SpUtils.putString(MyInfoActivity.this, SpUtils.Config, "phone", "");
                                SpUtils.putString(MyInfoActivity.this, SpUtils.Config, "pwd", "");
                                SpUtils.putString(MyInfoActivity.this, SpUtils.Config, "TOKEN", "");
                                startActivity_(LoginActivity.class);
                                finish();
                            } else if ("1".equals(response.getData().getErrorCode())) {
                                Toast.makeText(MyInfoActivity.this, response.getData().getErrorDesc(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        LoadDialog.dismiss(MyInfoActivity.this);
                        Toast.makeText(MyInfoActivity.this, getString(R.string.network_error),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Filled by the repo, as are the other setters below; each writes the given string into its
     * bound view unchanged.
     */
    @Override
    public void setName(String name) {
        kangInfoName.setText(name);
    }

    @Override
    public void setSex(String sex) {
        kangInfoSex.setText(sex);
    }

    @Override
    public void setHeight(String height) {
        kangInfoHeight.setText(height);
    }

    @Override
    public void setWeight(String weight) {
        kangInfoWeight.setText(weight);
    }

    /**
     * Glide loads the URL with a circular transform and shows the default head icon until the
     * image arrives.
     */
    @Override
    public void setImageView(String url) {
        Glide.with(this)
                .load(url).transform(new GlideCircleTransform(this))
                .placeholder(R.mipmap.icon_head)
                .into(kangInfoHead);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further ImgEvents reaching a dying activity. The repo is then
        // released and dropped before the base teardown.
        EventBus.getDefault().unregister(this);
        mRepo.destory();
        mRepo = null;
        super.onDestroy();
    }
}
