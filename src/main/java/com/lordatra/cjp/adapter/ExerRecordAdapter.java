/*
 * Shows exercise records in a RecyclerView, inflating one exer_record_item row per entry and
 * filling its day, clock, distance, duration and balance text from the matching MotionDataBean.
 * The list given to the constructor is kept by reference, so the adapter must be notified after it
 * changes.
 */
package com.lordatra.cjp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordatra.cjp.R;
import com.lordatra.cjp.bean.ExerRecordBean.DataBean.MotionDataBean;
import com.lordatra.cjp.utils.TimeUtils;

import java.util.List;

public class ExerRecordAdapter extends RecyclerView.Adapter<ExerRecordAdapter.ViewHolder> {

	private static final String TAG = ExerRecordAdapter.class.getSimpleName();
	private final LayoutInflater mLayoutInflater;

	@Deprecated
	private Context mContext;
	private List<MotionDataBean> mList;

	/**
	 * The raw List is stored without a type check, but onBindViewHolder reads each element as a
	 * MotionDataBean, so every element must be one.
	 */
	public ExerRecordAdapter(Context context, List list) {
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row to the parent itself.
		View itemView = mLayoutInflater.inflate(R.layout.exer_record_item, parent, false);
		ViewHolder holder = new ViewHolder(itemView);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		MotionDataBean bean = mList.get(position);
		holder.bindBean(bean);
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private final TextView mDate;
		private final TextView mDistance;
		private final TextView mTime;
		private final TextView mPrice;
		private final TextView mClock;

		public ViewHolder(View itemView) {
			super(itemView);

			mDate = itemView.findViewById(R.id.kang_exer_record_date);
			mDistance = itemView.findViewById(R.id.kang_exer_record_distance);
			mTime = itemView.findViewById(R.id.kang_exer_record_time);
			mPrice = itemView.findViewById(R.id.kang_exer_record_price);
			mClock = itemView.findViewById(R.id.kang_exer_record_clock);
		}

		public void bindBean(MotionDataBean bean) {
			// The time is cut by fixed positions, so it must be at least 16 characters long. For a
			// value shaped "yyyy-MM-dd HH:mm:ss", characters 8 to 9 give "dd" as the date and 11
			// to 15 give "HH:mm" as the clock. A shorter string throws
			// StringIndexOutOfBoundsException.
			String timeString = bean.getTime();
			String time = timeString.substring(8, 10);
			String clock = timeString.substring(11, 16);
			mDate.setText(time);
			mClock.setText(clock);
			mDistance.setText(bean.getDistance());
			// The service time must be a decimal integer string before TimeUtils.secToTime gets
			// it; null or non-numeric text throws NumberFormatException.
			mTime.setText(TimeUtils.secToTime(Integer.valueOf(bean.getServiceTime())));
			mPrice.setText(bean.getBalance());
		}
	}
}
