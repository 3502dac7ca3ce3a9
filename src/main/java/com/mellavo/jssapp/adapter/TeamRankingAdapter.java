/*
 * Lists team ranking entries, each with name, detail text, avatar and rank badge, plus a counter
 * and a divider whose visibility depends on the row's position and the list size. Row 0 gets no
 * counter, so the rows after it are numbered from 1. A list holding exactly one entry shows the
 * listEmpty view in that row. Rows are recycled through a ViewHolder kept in the view's tag, and
 * every field is rebound on each call.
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
import com.mellavo.jssapp.bean.Rank;
import com.mellavo.jssapp.view.GlideCircleTransform;

import java.util.List;

/**
 * 自定义TeamRankingAdapter
 */

public class TeamRankingAdapter extends BaseAdapter {

    private List<Rank>mList;
    private Context mContext;

    public TeamRankingAdapter(Context mContext, List<Rank> mList) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_team_rank, parent, false);
            holder.line = convertView.findViewById(R.id.line);
            holder.listEmpty = convertView.findViewById(R.id.listEmpty);
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.rankImg = convertView.findViewById(R.id.rankImg);
            holder.name = convertView.findViewById(R.id.name);
            holder.info = convertView.findViewById(R.id.info);
            holder.count = convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row 0 hides its counter and row n shows n, so the second row reads 1, the third 2, and
        // so on.
        if (position != 0) {
            holder.count.setText(position + "");
            holder.count.setVisibility(View.VISIBLE);
        } else {
            holder.count.setVisibility(View.GONE);
        }
        // With a single entry, listEmpty and the divider are both shown; with more entries
        // listEmpty is hidden and only the last row drops its divider. Example: for three entries,
        // rows 0 and 1 show the divider and row 2 does not.
        if (mList.size() == 1) {
            holder.listEmpty.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.listEmpty.setVisibility(View.GONE);
            if (position == mList.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
        }
        holder.name.setText(mList.get(position).getName());
        holder.info.setText(mList.get(position).getShow_detail());
        String user_rank = mList.get(position).getUser_rank();
        // Rank "1" and "2" each pick a badge; any other value, including null, hides it.
        if ("1".equals(user_rank)) {
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.drawable.ic_tuanzhang);
        } else if ("2".equals(user_rank)) {
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.drawable.ic_duizhang);
        } else {
            holder.rankImg.setVisibility(View.GONE);
        }

        String headimgurl = mList.get(position).getHeadimgurl();
        // A null or empty URL skips loading; clearing the view first stops a request started for
        // this recycled row's earlier entry from replacing the default avatar set next.
        if (headimgurl != null && !headimgurl.equals("")) {
            Glide.with(JssApplication.app)
                    .load(headimgurl)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .transform(new GlideCircleTransform(mContext))
                    .into(holder.avatar);
        } else {
            Glide.clear(holder.avatar);
            holder.avatar.setImageResource(R.drawable.ic_avatar);
        }
        return convertView;
    }

    class ViewHolder {
        private View line;
        private View listEmpty;
        private ImageView avatar;
        private ImageView rankImg;
        private TextView name;
        private TextView info;
        private TextView count;
    }
}
