/*
 * Lists the companies a user can choose from and highlights the one whose id equals the stored
 * current id. setCurrentCompanyId only records the id, and the highlight is worked out in getView,
 * so it moves only when the rows are drawn again.
 */
package com.mellavo.jssapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.bean.Simple;

import java.util.ArrayList;
import java.util.List;

public class SelectCompanyAdapter extends BaseAdapter {
    /**
     * 当前用户可选的关联公司列表
     */
    List<Simple> companyList = new ArrayList<>();
    private Context mContext;
    /**
     * 当前公司id
     */
    private String currentCompanyId;

    public SelectCompanyAdapter(Context context, List<Simple> lists) {
        // The empty list from the field initializer is replaced here by the caller's list, which
        // is stored by reference.
        companyList = lists;
        mContext = context;
    }

    @Override
    public int getCount() {
        return companyList.size();
    }

    @Override
    public Object getItem(int position) {
        return companyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row and ignores convertView, so no state carries over from an
        // earlier row.
        View v = LayoutInflater.from(mContext).inflate(R.layout.pop_company_item, parent, false);

        TextView textView = v.findViewById(R.id.company_name);
        textView.setText(companyList.get(position).getName());

        // TextUtils.equals accepts nulls, so before any id is set a row is highlighted only if its
        // company id is also null.
        if (TextUtils.equals(currentCompanyId, companyList.get(position).getId())){
            textView.setBackgroundResource(R.drawable.goods_spec_checked);
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
        }else {
            textView.setBackgroundResource(R.drawable.goods_spec_normal);
            textView.setTextColor(mContext.getResources().getColor(R.color.c_51));
        }

        return v;
    }

    public void setCurrentCompanyId(String currentCompanyId) {
        this.currentCompanyId = currentCompanyId;
    }
}
