/*
 * Lists team tasks with a title, a description, a 1-based number and a button per row. Each button
 * carries its row position as its tag and uses the adapter as its click listener, and onClick
 * forwards the clicked button to the Callback given to the constructor, which can read the tag to
 * find the task. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.mellavo.jssapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.bean.TeamTask;

import java.util.List;

/**
 * 自定义TeamTaskAdapter
 */
public class TeamTaskAdapter extends BaseAdapter implements View.OnClickListener {

    private List<TeamTask> mList;
    private Context mContext;
    /**
     * Called for every button click without a null check, so it has to be supplied.
     */
    private Callback mCallback;

    @Override
    public void onClick(View view) {
        mCallback.onItemClick(view);
    }

    public interface Callback {
        void onItemClick(View view);
    }

    public TeamTaskAdapter(Context mContext, List<TeamTask> mList, Callback mCallback) {
        this.mContext = mContext;
        this.mList = mList;
        this.mCallback = mCallback;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_team_task, parent, false);
            holder.descriptionTxt = convertView.findViewById(R.id.descriptionTxt);
            holder.titleTxt = convertView.findViewById(R.id.titleTxt);
            holder.countTxt = convertView.findViewById(R.id.countTxt);
            holder.button = convertView.findViewById(R.id.button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tag is reset on every bind so a recycled button always reports its current position.
        holder.button.setTag(position);

        holder.descriptionTxt.setText(mList.get(position).getDescription());
        holder.titleTxt.setText(mList.get(position).getTitle());
        // Numbering is 1-based: position 0 shows 1 and position 4 shows 5.
        holder.countTxt.setText((position + 1) + "");
        holder.button.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder {
        private TextView descriptionTxt;
        private TextView titleTxt;
        private TextView countTxt;
        public Button button;
    }
}
