/*
 * Binds TeamFunction items to grid cells, each showing a title and a logo. The logo URL is a fixed
 * prefix joined to the item's icon path, and cells are recycled through a ViewHolder kept in the
 * view's tag.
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
import com.mellavo.jssapp.bean.TeamFunction;

import java.util.List;

/**
 * 自定义TeamGridAdapter
 */

public class TeamGridAdapter extends BaseAdapter {

    private List<TeamFunction> mList;
    private Context mContext;

    public TeamGridAdapter(Context mContext, List<TeamFunction> mList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_team, parent, false);
            holder.imgLogo = convertView.findViewById(R.id.imgLogo);
            holder.nameTxt = convertView.findViewById(R.id.nameTxt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTxt.setText(mList.get(position).getTitle());
        String icon = mList.get(position).getIcon();
        // The joined path is built before the check below but is only loaded when icon is non-null
        // and non-empty.
        String path = "https://host.example" + icon;
        // With no icon, the pending load on this recycled cell is cleared first so a request
        // started for its earlier item cannot later replace the default image set next.
        if (icon != null && !icon.equals("")) {
            Glide.with(JssApplication.app).load(path).dontAnimate().placeholder(R.drawable.bg_avatar).error(R.drawable.bg_avatar).into(holder.imgLogo);
        } else {
            Glide.clear(holder.imgLogo);
            holder.imgLogo.setImageResource(R.drawable.bg_avatar);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView imgLogo;
        private TextView nameTxt;
    }
}
