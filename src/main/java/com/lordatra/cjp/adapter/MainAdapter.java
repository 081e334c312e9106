/*
 * Lists FitnessRepo entries in a RecyclerView, one main_item row each showing a 1-based number,
 * name, distance, location and state. The adapter is the click listener of every row's go view.
 * Each bind stores the row position as that view's tag, and onClick reads the tag back and
 * forwards the view and position to the OnItemClickListener set by the caller, if one is set.
 */
package com.lordatra.cjp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordatra.cjp.R;
import com.lordatra.cjp.bean.FitnessRepo;

import java.util.List;

@Deprecated
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> implements View.OnClickListener{

    private final LayoutInflater mLayoutInflater;
    private List<FitnessRepo> mList;
    /**
     * Optional, so clicks are dropped while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public MainAdapter(Context context, List<FitnessRepo> mList) {
        super();
        this.mList = mList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.main_item, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FitnessRepo repo = mList.get(position);
        holder.bindRepo(repo,position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag holds the Integer position written by bindRepo during the last bind of this
            // row, and the cast unboxes it.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    /**
     * Receives the clicked go view and the position read from its tag.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView kang_main_item_number;
        private final TextView kang_main_item_name;
        private final TextView kang_main_item_state;
        private final TextView kang_main_item_go;
        private final TextView kang_main_item_location;
        private final TextView kang_main_item_distance;

        public ViewHolder(View itemView) {
            super(itemView);
            kang_main_item_number = itemView.findViewById(R.id.kang_main_item_number);
            kang_main_item_name = itemView.findViewById(R.id.kang_main_item_name);
            kang_main_item_state = itemView.findViewById(R.id.kang_main_item_state);
            kang_main_item_go = itemView.findViewById(R.id.kang_main_item_go);
            kang_main_item_location = itemView.findViewById(R.id.kang_main_item_location);
            kang_main_item_distance = itemView.findViewById(R.id.kang_main_item_distance);

        }

        public void bindRepo(FitnessRepo repo,int position) {
            // The number shown is position plus one, so the first row reads 1. Concatenating with
            // an empty string passes a String rather than an int resource id to setText.
            kang_main_item_number.setText(""+(position+1));
            kang_main_item_name.setText(repo.getFitnessName());
            kang_main_item_distance.setText(repo.getFitnessDistance());
            kang_main_item_location.setText(repo.getFitnessLocation());
            kang_main_item_state.setText(repo.getFitnessState());
            // The listener and tag are set on every bind because holders are reused for different
            // positions; without this, a recycled row would report its old position.
            kang_main_item_go.setOnClickListener(MainAdapter.this);
            kang_main_item_go.setTag(position);
        }
    }

}
