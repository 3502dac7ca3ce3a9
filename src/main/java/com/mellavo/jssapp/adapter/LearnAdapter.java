/*
 * Shows learn items as list rows with a title, a display time, an optional read count and a
 * picture. The caller's list is held directly; addData appends to it and setData replaces its
 * contents, and each then calls notifyDataSetChanged so the list redraws. getView reuses recycled
 * rows through a tagged ViewHolder and sets every field and visibility again, because a recycled
 * row still carries the earlier item's state.
 */
package com.mellavo.jssapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.bean.LearnList;

import java.util.List;

public class LearnAdapter extends BaseAdapter {
    private List<LearnList.LearnItem> mList;
    private Context mContext;

    public LearnAdapter(Context mContext, List<LearnList.LearnItem> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void addData(List<LearnList.LearnItem> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setData(List<LearnList.LearnItem> list) {
        // The list changed here is the one passed to the constructor, so the caller sees the
        // change; if that same list is passed in, clear runs first and nothing is added back.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_learn, parent, false);
            viewHolder.productTitle = convertView.findViewById(R.id.productTitle);
            viewHolder.originalPriceTxt = convertView.findViewById(R.id.originalPriceTxt);
            viewHolder.time = convertView.findViewById(R.id.time);
            viewHolder.productPic = convertView.findViewById(R.id.productPic);
            viewHolder.priceLayout = convertView.findViewById(R.id.priceLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.productTitle.setText(mList.get(position).share_name);
        viewHolder.time.setText(mList.get(position).display_time);
        // Appending "" turns a null read_count into the text "null", so the check below treats a
        // missing value like an empty one and hides the whole read-count layout.
        String readCount = mList.get(position).read_count+"";
        if (readCount.equals("null")||TextUtils.isEmpty(readCount)) {
            viewHolder.priceLayout.setVisibility(View.GONE);
        } else {
            viewHolder.priceLayout.setVisibility(View.VISIBLE);
            viewHolder.originalPriceTxt.setText(readCount);
        }
        String share_pic = mList.get(position).share_pic;
        if (share_pic != null && !share_pic.equals("")) {
            String connect_share_pic = share_pic;
            if (!share_pic.startsWith("http")) {
                connect_share_pic = "http:" + share_pic;
            }
            Glide.with(JssApplication.app)
                    .load(connect_share_pic)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_pic_weidian)
                    .error(R.drawable.ic_pic_weidian)
                    .into(viewHolder.productPic);
        } else {
            // Cancels a load still pending from the row's earlier item, so the fallback picture
            // set next stays in place.
            Glide.clear(viewHolder.productPic);
            viewHolder.productPic.setImageResource(R.drawable.ic_pic_weidian);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView productTitle;
        private ImageView productPic;
        private TextView time;
        private TextView originalPriceTxt;
        private View priceLayout;
    }
}
