/*
 * Binds Product entries into rows with a title, an optional feature line, an optional price, a
 * thumbnail, an optional company logo and a reward line. Rows are recycled through a ViewHolder
 * kept in the view's tag. Every branch sets visibility both ways, so a reused row does not keep
 * the earlier product's state. Images load through Glide with the application object as context,
 * and addresses without a scheme get "http:" in front. Whether the reward shows depends on two
 * stored flags read through SpUtil.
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
import com.mellavo.jssapp.bean.Product;
import com.mellavo.jssapp.utils.SpUtil;

import java.util.List;

public class MainProductAdapter extends BaseAdapter {
    private List<Product> mList;
    private Context mContext;

    public MainProductAdapter(Context mContext, List<Product> mList) {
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
            convertView = mLayoutInflater.inflate(R.layout.item_list_mainproduct, parent, false);
            viewHolder.productTitle = convertView.findViewById(R.id.productTitle);
            viewHolder.rewardTxt = convertView.findViewById(R.id.rewardTxt);
            viewHolder.featureTxt = convertView.findViewById(R.id.featureTxt);
            viewHolder.originalPriceTxt = convertView.findViewById(R.id.originalPriceTxt);
            viewHolder.productPic = convertView.findViewById(R.id.productPic);
            viewHolder.companyLogo = convertView.findViewById(R.id.companyLogo);
            viewHolder.priceLayout = convertView.findViewById(R.id.priceLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String productTitle = mList.get(position).getTitle();
        viewHolder.productTitle.setText(productTitle);
        String feature = mList.get(position).getFeature();
        // TextUtils.isEmpty counts both null and "" as empty, so either one hides the feature
        // line.
        if (TextUtils.isEmpty(feature)) {
            viewHolder.featureTxt.setVisibility(View.GONE);
        } else {
            viewHolder.featureTxt.setVisibility(View.VISIBLE);
            viewHolder.featureTxt.setText(feature);
        }
        // A null getCurrent_price result becomes the text "null" when concatenated, which is why
        // that literal is tested next to the empty check.
        String currentPrice = mList.get(position).getCurrent_price()+"";
        if (currentPrice.equals("null")||TextUtils.isEmpty(currentPrice)) {
            viewHolder.priceLayout.setVisibility(View.GONE);
        } else {
            viewHolder.priceLayout.setVisibility(View.VISIBLE);
            viewHolder.originalPriceTxt.setText(currentPrice);
        }

        String thumb_small = mList.get(position).getThumb_small();
        if (thumb_small != null && !thumb_small.equals("")) {
            String connect_thumb_small = thumb_small;
            if (!thumb_small.startsWith("http")) {
                connect_thumb_small = "http:" + thumb_small;
            }
            Glide.with(JssApplication.app)
                    .load(connect_thumb_small)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_pic_weidian)
                    .error(R.drawable.ic_pic_weidian)
                    .into(viewHolder.productPic);
        } else {
            // Clearing cancels a load still pending from the row's earlier product, so it cannot
            // replace the fallback image afterwards.
            Glide.clear(viewHolder.productPic);
            viewHolder.productPic.setImageResource(R.drawable.ic_pic_weidian);
        }
        String company_logo = mList.get(position).getCompany_logo();
        if (company_logo != null && !company_logo.equals("")) {
            String connect_company_logo = company_logo;
            if (!company_logo.startsWith("http")) {
                connect_company_logo = "http:" + company_logo;
            }
            Glide.with(JssApplication.app)
                    .load(connect_company_logo)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_pic_weidian)
                    .error(R.drawable.ic_pic_weidian)
                    .into(viewHolder.companyLogo);
            // A missing thumbnail shows a fallback image, but a missing logo hides its view.
            viewHolder.companyLogo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.companyLogo.setVisibility(View.GONE);
        }
        // The reward shows when the user is not logged in or when isShowAd is set; only a
        // logged-in user with isShowAd false has it hidden. Both flags default to false, so when
        // nothing is stored the reward shows. The casts assume SpUtil.get returns a Boolean for
        // these keys.
        if ((!(Boolean)SpUtil.get("isLogin",false) || (Boolean)SpUtil.get("isShowAd",false ))) {
            viewHolder.rewardTxt.setText(mList.get(position).getAward());
            viewHolder.rewardTxt.setVisibility(View.VISIBLE);
        } else
            viewHolder.rewardTxt.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        private TextView productTitle;
        private ImageView productPic;
        private TextView rewardTxt;
        private TextView featureTxt;
        private TextView originalPriceTxt;
        private View priceLayout;
        private ImageView companyLogo;
    }
}
