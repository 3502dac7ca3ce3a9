/*
 * Supplies grid cells for a list of Feature items, each with a title and a logo. getView inflates
 * a cell only when no recycled view is given, and it keeps a ViewHolder in the cell's tag so later
 * calls reuse the child views it found. Logos load through Glide with the application object as
 * context. The avatar drawable serves as placeholder, as error image and as the image for an empty
 * address.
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
import com.mellavo.jssapp.bean.Feature;

import java.util.List;

public class HomeGridAdapter extends BaseAdapter {
    private List<Feature> mList;
    private Context mContext;

    public HomeGridAdapter(Context mContext, List<Feature> mList) {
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
        ViewHolder viewHolder ;
        // Each new cell does the child lookups once, and a recycled cell gets the cached holder
        // back from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
            convertView = mLayoutInflater.inflate(R.layout.item_grid_team, parent, false);
            viewHolder.imgLogo = convertView.findViewById(R.id.imgLogo);
            viewHolder.nameTxt = convertView.findViewById(R.id.nameTxt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameTxt.setText(mList.get(position).getTitle());
        String mainImgStr = mList.get(position).getImg_url();
        // With a null or empty URL no load is started and the cell shows the default background.
        if (mainImgStr != null && !mainImgStr.equals("")) {
            Glide.with(JssApplication.app)
                    .load(mainImgStr)
                    .dontAnimate()
                    .placeholder(R.drawable.bg_avatar)
                    .error(R.drawable.bg_avatar)
                    .into(viewHolder.imgLogo);
        } else {
            // Clearing first cancels any load still pending from the cell's earlier item, so that
            // load cannot overwrite the default image set next.
            Glide.clear(viewHolder.imgLogo);
            viewHolder.imgLogo.setImageResource(R.drawable.bg_avatar);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView imgLogo;
        private TextView nameTxt;
    }
}
