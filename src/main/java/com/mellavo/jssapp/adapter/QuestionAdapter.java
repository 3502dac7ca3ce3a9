/*
 * Shows Question entries as rows with an icon, a title and a description, and reuses rows through
 * a ViewHolder kept in each view's tag. Each call binds all three fields again and starts a Glide
 * load with the application object as context.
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
import com.mellavo.jssapp.bean.Question;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {
    private List<Question> mList;
    private Context mContext;

    public QuestionAdapter(Context mContext, List<Question> mList) {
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
        // Ids are list positions, so an item's id changes whenever the items before it change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        // Inflation and the three child lookups happen only for a new row; recycled rows take the
        // cached holder from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
            convertView = mLayoutInflater.inflate(R.layout.item_list_question, parent, false);
            viewHolder.icon_img = convertView.findViewById(R.id.icon_img);
            viewHolder.titleTxt = convertView.findViewById(R.id.titleTxt);
            viewHolder.inofTxt = convertView.findViewById(R.id.inofTxt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleTxt.setText(mList.get(position).getTitle());
        viewHolder.inofTxt.setText(mList.get(position).getDescription());
        // The icon address goes to Glide as given, with no scheme added; the placeholder shows
        // while it loads and the same picture replaces it on error.
        String icon = mList.get(position).getIcon();
        Glide.with(JssApplication.app)
                .load(icon)
                .dontAnimate()
                .placeholder(R.drawable.ic_pic_weidian)
                .error(R.drawable.ic_pic_weidian)
                .into(viewHolder.icon_img);
        return convertView;
    }

    class ViewHolder {
        private ImageView icon_img;
        private TextView titleTxt;
        private TextView inofTxt;
    }
}
