/*
 * Binds ProductBean.Produ entries into the same row layout as the main product list: title,
 * optional feature line, optional price, thumbnail, optional company logo and reward text. Data
 * comes either from the list given to the constructor or, with the one-argument constructor, from
 * setData and addData, which change the held list in place and then call notifyDataSetChanged.
 * getView recycles rows through a tagged ViewHolder and sets each view's visibility in both
 * branches, so reused rows drop the earlier item's state. Images are requested from Glide as
 * bitmaps, with the application object as context.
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
import com.mellavo.jssapp.bean.ProductBean;
import com.mellavo.jssapp.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class ProProductAdapter extends BaseAdapter {
    private List<ProductBean.Produ> mList;
    private Context mContext;

    /**
     * This constructor starts with an empty list, which setData and addData then fill.
     */
    public ProProductAdapter(Context mContext) {
        this.mContext = mContext;
        this.mList = new ArrayList<>();
    }

    /**
     * The given list is stored by reference, so later setData or addData calls change the caller's
     * list as well.
     */
    public ProProductAdapter(Context mContext,List<ProductBean.Produ> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void addData(List<ProductBean.Produ> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setData(List<ProductBean.Produ> list) {
        // If the argument is the very list held here, clear empties it first and nothing is added
        // back.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_mainproduct, parent, false);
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
        ProductBean.Produ produ = mList.get(position);
        viewHolder.productTitle.setText(produ.title);
        String feature = produ.feature;
        if (TextUtils.isEmpty(feature)) {
            viewHolder.featureTxt.setVisibility(View.GONE);
        } else {
            viewHolder.featureTxt.setVisibility(View.VISIBLE);
            viewHolder.featureTxt.setText(feature);
        }
        // A null current_price becomes the text "null" when concatenated, so that literal is
        // checked next to the empty case and hides the price layout.
        String currentPrice = produ.current_price+"";
        if (currentPrice.equals("null")||TextUtils.isEmpty(currentPrice)) {
            viewHolder.priceLayout.setVisibility(View.GONE);
        } else {
            viewHolder.priceLayout.setVisibility(View.VISIBLE);
            viewHolder.originalPriceTxt.setText(currentPrice);
        }
        String thumb_small = produ.thumb_small;
        if (thumb_small != null && !thumb_small.equals("")) {
            String connect_thumb_small = thumb_small;
            if (!thumb_small.startsWith("http")) {
                connect_thumb_small = "http:" + thumb_small;
            }
            // asBitmap decodes the image as a single still bitmap, so an animated source shows
            // only one frame.
            Glide.with(JssApplication.app)
                    .load(connect_thumb_small)
                    .asBitmap()
                    .dontAnimate()
                    .placeholder(R.drawable.ic_pic_weidian)
                    .error(R.drawable.ic_pic_weidian)
                    .into(viewHolder.productPic);
        } else {
            // Clearing cancels any load still pending from the row's earlier item, so it cannot
            // replace the fallback picture.
            Glide.clear(viewHolder.productPic);
            viewHolder.productPic.setImageResource(R.drawable.ic_pic_weidian);
        }
        String company_logo = produ.company_logo;
        if (company_logo != null && !company_logo.equals("")) {
            String connect_company_logo = company_logo;
            if (!company_logo.startsWith("http")) {
                connect_company_logo = "http:" + company_logo;
            }
            Glide.with(JssApplication.app)
                    .load(connect_company_logo)
                    .asBitmap()
                    .dontAnimate()
                    .placeholder(R.drawable.ic_pic_weidian)
                    .error(R.drawable.ic_pic_weidian)
                    .into(viewHolder.companyLogo);
            viewHolder.companyLogo.setVisibility(View.VISIBLE);
        } else {
            // A missing logo hides the view, with no fallback image.
            viewHolder.companyLogo.setVisibility(View.GONE);
        }
        // The reward shows when the user is not logged in or when isShowAd is true; both flags
        // default to false, so with nothing stored the reward shows, and a logged-in user with
        // isShowAd false has it hidden.
        if ((!(Boolean) SpUtil.get("isLogin",false) || (Boolean)SpUtil.get("isShowAd",false ))) {
            viewHolder.rewardTxt.setText(produ.award);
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
