/*
 * Shows team partners as list rows with name, mobile, premium sum, avatar, a rank badge, up to
 * four activity tags and an action button. The adapter is itself the buttons' click listener: each
 * button carries its row position as its tag, and onClick hands the clicked view to the Callback
 * given at construction, so the receiver reads that tag to find the partner. Only buttons whose
 * text equals one fixed label are enabled and get the listener; any other text gets a greyed,
 * disabled style. Rows are recycled through a ViewHolder and every field is rebound on each call.
 */
package com.mellavo.jssapp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.bean.Partner;
import com.mellavo.jssapp.view.GlideCircleTransform;

import java.util.List;

/**
 * 自定义TeamPartnerAdapter
 */

public class TeamPartnerAdapter extends BaseAdapter implements View.OnClickListener {

    private List<Partner> mList;
    private Context mContext;
    /**
     * Receives every button click; onClick calls it without a check, so it has to be supplied.
     */
    private Callback mCallback;

    @Override
    public void onClick(View view) {
         // The view passed on is the button, whose tag holds the Integer row position set in
         // getView.
         mCallback.onItemClick(view);
    }

    public interface Callback {
        void onItemClick(View view);
    }

    public TeamPartnerAdapter(Context mContext, List<Partner> mList, Callback mCallback) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_partner, parent, false);
            holder.show_name = convertView.findViewById(R.id.show_name);
            holder.sum_premium = convertView.findViewById(R.id.sum_premium);
            holder.mobile = convertView.findViewById(R.id.mobile);
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.rankImg = convertView.findViewById(R.id.rankImg);
            holder.button = convertView.findViewById(R.id.button);
            holder.line = convertView.findViewById(R.id.line);
            holder.tag0 = convertView.findViewById(R.id.tag0);
            holder.tag1 = convertView.findViewById(R.id.tag1);
            holder.tag2 = convertView.findViewById(R.id.tag2);
            holder.tag3 = convertView.findViewById(R.id.tag3);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The divider is hidden only under the last row, so the list ends without a trailing line.
        if (position == mList.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.show_name.setText(mList.get(position).getShow_name());
        holder.mobile.setText(mList.get(position).getMobile());
        // The premium sum is shown with a fixed unit suffix appended.
        holder.sum_premium.setText(mList.get(position).getSum_premium() + "元");
        holder.button.setText(mList.get(position).getButton_text());

        String policy_tag = mList.get(position).getPolicy_tag(); // 签单
        String register_tag = mList.get(position).getRegister_tag(); // 注册
        String login_tag = mList.get(position).getLogin_tag(); // 登录
        String invite_tag = mList.get(position).getInvite_tag(); // 邀请
        // When all four tag strings are empty, the first slot shows a fixed prompt and the other
        // three are hidden; otherwise each slot shows its own tag or is hidden when that tag is
        // empty. Example: with only register_tag set, tag1 is visible and tag0, tag2 and tag3 are
        // gone. The tags are called with equals directly, so each is expected to be non-null.
        if (policy_tag.equals("") && register_tag.equals("") && login_tag.equals("") && invite_tag.equals("")) {
            holder.tag0.setText("似乎没有动静，给TA加油");
            holder.tag0.setVisibility(View.VISIBLE);
            holder.tag1.setVisibility(View.GONE);
            holder.tag2.setVisibility(View.GONE);
            holder.tag3.setVisibility(View.GONE);
        } else {
            if (policy_tag.equals("")) {
                holder.tag0.setVisibility(View.GONE);
            } else {
                holder.tag0.setText(policy_tag);
                holder.tag0.setVisibility(View.VISIBLE);
            }
            if (register_tag.equals("")) {
                holder.tag1.setVisibility(View.GONE);
            } else {
                holder.tag1.setText(register_tag);
                holder.tag1.setVisibility(View.VISIBLE);
            }
            if (login_tag.equals("")) {
                holder.tag2.setVisibility(View.GONE);
            } else {
                holder.tag2.setText(login_tag);
                holder.tag2.setVisibility(View.VISIBLE);
            }
            if (invite_tag.equals("")) {
                holder.tag3.setVisibility(View.GONE);
            } else {
                holder.tag3.setText(invite_tag);
                holder.tag3.setVisibility(View.VISIBLE);
            }
        }

        String user_rank = mList.get(position).getUser_rank();
        // Rank "1" and "2" each pick a badge image; any other value, including null, hides the
        // badge, and putting the literal first keeps a null rank from throwing.
        if ("1".equals(user_rank)) {
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.drawable.ic_tuanzhang);
        } else if ("2".equals(user_rank)) {
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.drawable.ic_duizhang);
        } else {
            holder.rankImg.setVisibility(View.GONE);
        }

        // Visibility depends only on show_button being 1; whether the button is clickable is
        // decided separately from its text below.
        if (1 == mList.get(position).getShow_button()) {
            holder.button.setVisibility(View.VISIBLE);
        } else {
            holder.button.setVisibility(View.GONE);
        }
        // Only the one fixed label makes the button active with the common style and this adapter
        // as listener; every other text gets the disabled style and disabled state.
        if (mList.get(position).getButton_text().equals("邀请入团")) {
            holder.button.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.button.setBackgroundResource(R.drawable.bg_btn_common);
            holder.button.setOnClickListener(this);
            holder.button.setEnabled(true);
        } else {
            holder.button.setTextColor(ContextCompat.getColor(mContext, R.color.c_66));
            holder.button.setBackgroundResource(R.drawable.bg_btn_common_unenabled);
            holder.button.setEnabled(false);
        }
        // The position tag is set on every bind so a recycled button reports its current row
        // rather than an earlier one.
        holder.button.setTag(position);
        String headimgurl = mList.get(position).getHeadimgurl();
        // The avatar loads with this adapter's context, is cropped by GlideCircleTransform, and
        // falls back to the default avatar while loading and on failure.
        Glide.with(mContext)
                .load(headimgurl)
                .placeholder(R.drawable.ic_avatar)
                .error(R.drawable.ic_avatar)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.avatar);

        return convertView;
    }

    class ViewHolder {
        private TextView show_name;
        private TextView sum_premium;
        private TextView mobile;
        private ImageView avatar;
        private ImageView rankImg;
        private Button button;
        private View line;
        private TextView tag0;
        private TextView tag1;
        private TextView tag2;
        private TextView tag3;
    }
}
