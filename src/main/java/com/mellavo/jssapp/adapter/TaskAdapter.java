/*
 * Feeds a list of Task objects into a list view, one row per task with its icon, title,
 * description and a status label. Rows are recycled through a ViewHolder stored in the row's tag,
 * and getView rebinds every field so a reused row keeps nothing from its previous task. A task
 * whose status is 1 gets a greyed label and is also reported as disabled, so the list does not
 * deliver clicks for it.
 */
package com.mellavo.jssapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.bean.Task;

import java.util.List;

/**
 * 自定义TaskAdapter
 */

public class TaskAdapter extends BaseAdapter {

    private List<Task> mList;
    private Context mContext;

    public TaskAdapter(Context mContext, List<Task> mList) {
        this.mContext = mContext;
        this.mList = mList;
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
        // The position doubles as the item id, so a task's id follows its place in the list.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Status 1 makes the row non-clickable; any other value falls back to the default, which
        // is enabled.
        if (mList.get(position).getStatus() == 1) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position instead of assuming every
        // row is clickable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // On first use, inflate the row and cache its children in a ViewHolder kept as the tag; a
        // recycled view reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_task, parent, false);
            holder.taskImg = convertView.findViewById(R.id.taskImg);
            holder.titleTxt = convertView.findViewById(R.id.titleTxt);
            holder.infoTxt = convertView.findViewById(R.id.infoTxt);
            holder.taskBtn = convertView.findViewById(R.id.taskBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleTxt.setText(mList.get(position).getTitle());
        holder.infoTxt.setText(mList.get(position).getDescription());
        Glide.with(JssApplication.app).load(mList.get(position).getIcon()).dontAnimate().placeholder(R.drawable.ic_pic_weidian).error(R.drawable.ic_pic_weidian).into(holder.taskImg);
        // Both branches set text and colour, so a recycled row never keeps the previous task's
        // label; the test matches isEnabled.
        if (mList.get(position).getStatus() == 1) {
            holder.taskBtn.setText("已完成");
            holder.taskBtn.setTextColor(mContext.getResources().getColor(R.color.c_81));
        } else {
            holder.taskBtn.setText("去完成");
            holder.taskBtn.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView taskImg;
        private TextView titleTxt;
        private TextView infoTxt;
        private TextView taskBtn;
    }
}
