/*
 * Lists Notice entries as message-type rows with an icon, a title, a description, a date and an
 * unread badge. getView reuses rows through a tagged ViewHolder and binds every field again on
 * each call. The icon address is built by putting AppUtil.getWeb() in front of the notice's icon
 * path and is loaded through Glide, with a default picture shown while loading and on error.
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
import com.mellavo.jssapp.bean.Notice;
import com.mellavo.jssapp.utils.AppUtil;

import java.util.List;

public class MsgTypeAdapter extends BaseAdapter {
    private List<Notice> mList;
    private Context mContext;

    public MsgTypeAdapter(Context mContext, List<Notice> mList) {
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
            convertView = mLayoutInflater.inflate(R.layout.item_list_msgtype, parent, false);
            viewHolder.type_img = convertView.findViewById(R.id.type_img);
            viewHolder.titleTxt = convertView.findViewById(R.id.titleTxt);
            viewHolder.inofTxt = convertView.findViewById(R.id.inofTxt);
            viewHolder.timeTxt = convertView.findViewById(R.id.timeTxt);
            viewHolder.countTxt = convertView.findViewById(R.id.countTxt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleTxt.setText(mList.get(position).getTitle());
        viewHolder.inofTxt.setText(mList.get(position).getDesc());
        viewHolder.timeTxt.setText(mList.get(position).getDate());
        int unreadCount = mList.get(position).getUnread_count();
        // INVISIBLE, unlike GONE, keeps the badge's space, so the row layout does not shift
        // between read and unread types.
        if (unreadCount==0) {
            viewHolder.countTxt.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.countTxt.setVisibility(View.VISIBLE);
            // Counts above 99 show "..." to keep the badge short: 99 still shows "99", while 100
            // shows "...".
            if (unreadCount > 99) {
                viewHolder.countTxt.setText("...");
            } else {
                // Concatenating with "" gives the decimal text, for example "7" for 7; setText
                // with a bare int would be read as a string resource id.
                viewHolder.countTxt.setText(unreadCount + "");
            }
        }
        String icon = AppUtil.getWeb()+mList.get(position).getIcon();
        // Every row starts a load here, with no branch for an empty path, so the placeholder shows
        // until Glide finishes or fails.
        Glide.with(JssApplication.app)
                .load(icon)
                .dontAnimate()
                .placeholder(R.drawable.ic_pic_weidian)
                .error(R.drawable.ic_pic_weidian)
                .into(viewHolder.type_img);
        return convertView;
    }

    class ViewHolder {
        private ImageView type_img;
        private TextView titleTxt;
        private TextView inofTxt;
        private TextView timeTxt;
        private TextView countTxt;
    }
}
