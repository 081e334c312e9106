/*
 * Shows a paged list of exercise records fetched from the server, with pull-to-refresh and
 * load-more on one recycler view. initData sets up the view, builds the adapter and item
 * decoration over the shared mMotionData list, then requests page 1. getDataFromNet posts the
 * token and page number, and on a success code appends each returned record to mMotionData.
 * onRefresh clears that list and fetches page 1 again, while onLoadMore asks page() for the next
 * page number from the current record count.
 */
package com.lordatra.cjp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.androidkun.PullToRefreshRecyclerView;
import com.androidkun.callback.PullToRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.lordatra.cjp.R;
import com.lordatra.cjp.adapter.ExerRecordAdapter;
import com.lordatra.cjp.base.BaseActivity;
import com.lordatra.cjp.bean.ExerRecordBean;
import com.lordatra.cjp.data.net.OnRequestCallBack;
import com.lordatra.cjp.data.net.okhttp.Constant;
import com.lordatra.cjp.data.net.okhttp.OkHttpRequestManager;
import com.lordatra.cjp.utils.JsonUtils;
import com.lordatra.cjp.utils.Logger;
import com.lordatra.cjp.widget.FloatingBarItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExerciseRecordActivity extends BaseActivity implements PullToRefreshListener {

    private static final String TAG = ExerciseRecordActivity.class.getSimpleName();

    @BindView(R.id.kang_exercise_recyclerview) PullToRefreshRecyclerView kangExerciseRecyclerview;

    /**
     * One list is handed to both the adapter and the decoration. It is only ever cleared or
     * appended to and never replaced, so both keep the same instance.
     */
    private List<ExerRecordBean.DataBean.MotionDataBean> mMotionData;
    private ExerRecordAdapter mAdapter;
    private FloatingBarItemDecoration itemDecoration;


    @Override
    protected void initData() {
        // The null checks keep the list, decoration and adapter from being rebuilt if initData
        // runs again.
        if(mMotionData == null){
            mMotionData = new ArrayList<>();
        }
        if(itemDecoration == null){
            itemDecoration = new FloatingBarItemDecoration(this);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        kangExerciseRecyclerview.setLayoutManager(layoutManager);
        kangExerciseRecyclerview.setPullRefreshEnabled(true);
        kangExerciseRecyclerview.setLoadingMoreEnabled(true);
        kangExerciseRecyclerview.displayLastRefreshTime(true);
        kangExerciseRecyclerview.setPullToRefreshListener(this);

        if(mAdapter == null){
            mAdapter = new ExerRecordAdapter(this, mMotionData);
        }
        kangExerciseRecyclerview.setAdapter(mAdapter);
        getDataFromNet(1);
    }


    /**
     * Sends the token and the page number as a string, then handles the reply asynchronously in
     * success(). That handler only appends, so a caller wanting a fresh list must clear
     * mMotionData first, as onRefresh does.
     */
    private void getDataFromNet(int pageid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", mToken);
        map.put("page", "" + pageid);
        String json = JsonUtils.newJson(map);
        Logger.e(TAG, "PureRunActivity--->onClickOther--->:");
        OkHttpRequestManager.getInstance().post(Constant.getExerRecord, ExerciseRecordActivity.class.getSimpleName(), json, new TypeToken<ExerRecordBean>() {
        }.getType(), new OnRequestCallBack<ExerRecordBean>(this) {
            @Override
            public void success(ExerRecordBean response) {
                Logger.e(TAG, "ExerciseRecordActivity--->onSuccess--->:" + response.toString());
                // Error code "0" means records came back and "1" shows a no-data toast. Any other
                // code is ignored with no message.
                String errorCode = response.getData().getErrorCode();
                if ("0".equals(errorCode)) {
                    List<ExerRecordBean.DataBean.MotionDataBean> motionData = response.getData().getMotionData();
                    // An empty page still counts as success. The toast says there is no more data
                    // and nothing is appended, but the decoration and adapter are still refreshed
                    // below.
                    if(motionData.size() == 0){
                        Logger.e(TAG, "ExerciseRecordActivity--->onSuccess--->:" + "-------------------");
                        Toast.makeText(ExerciseRecordActivity.this,"没有更多数据了",Toast.LENGTH_SHORT).show();
                    }
                    for (ExerRecordBean.DataBean.MotionDataBean dataBean:motionData){
                        mMotionData.add(dataBean);
                    }
                    itemDecoration.setmList(mMotionData);
                    // Removing before adding keeps a single copy of the decoration on the view,
                    // because this runs once for every page loaded.
                    kangExerciseRecyclerview.removeItemDecoration(itemDecoration);
                    kangExerciseRecyclerview.addItemDecoration(itemDecoration);
                    mAdapter.notifyDataSetChanged();
                }else if("1".equals(errorCode)){

                    Toast.makeText(ExerciseRecordActivity.this,"无数据",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initView() {
        kang_title_title.setText(getResources().getString(R.string.kang_exercise_record));
    }

    @Override
    public int getContentView() {
        return R.layout.activity_exercise_record;
    }

    @Override
    protected void onClickOther(View v) {

    }


    @Override
    public void onRefresh() {

        Logger.e(TAG, "ExerciseRecordActivity--->onRefresh--->:");
        // After the 500 ms delay the list is cleared and the adapter notified before page 1 is
        // requested. This way the reply builds a fresh list instead of adding to the old one.
        kangExerciseRecyclerview.postDelayed(new Runnable() {
            @Override
            public void run() {
                kangExerciseRecyclerview.setRefreshComplete();
                mMotionData.clear();
                mAdapter.notifyDataSetChanged();
                getDataFromNet(1);
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        kangExerciseRecyclerview.postDelayed(new Runnable() {
            @Override
            public void run() {
                kangExerciseRecyclerview.setLoadMoreComplete();
                Logger.e(TAG, "ExerciseRecordActivity--->run--->:" + page());
                // page() is read from the record count as it stands now, before this request's
                // reply arrives.
                getDataFromNet(page());
            }
        }, 500);
    }

    // Page number to request next, based on 10 records per page
    private int page(){
        // With 20 records, 20 % 10 is 0, so the result is 20 / 10 + 1 = 3. With 25 records the
        // remainder is 5, so the result is 25 / 10 + 2 = 4.
        return   mMotionData.size() % 10 == 0 ? mMotionData.size() / 10 + 1 : mMotionData.size() % 10 != 0 ? mMotionData.size() / 10 + 2 : 0;
    }
}
