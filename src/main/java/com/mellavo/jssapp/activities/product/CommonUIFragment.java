package com.mellavo.jssapp.activities.product;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseLazyFragment;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.adapter.ProProductAdapter;
import com.mellavo.jssapp.bean.ProductBean;
import com.mellavo.jssapp.bean.event.BusEvent;
import com.mellavo.jssapp.utils.SpUtil;
import com.mellavo.jssapp.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the product tab: the products of its category and of the chosen company, a page at
 * a time. ProductFragment creates it with the category in its arguments; company changes arrive
 * as the type 5 BusEvent.
 */
public class CommonUIFragment extends BaseLazyFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Looked up in initView, not bound, and null before it runs.
     */
    ListView productList;
    TextView productListEmpty;

    private ProProductAdapter mAdapter;
    private List<ProductBean.Produ> mData = new ArrayList<>();

    /**
     * This page's index in ProductFragment's pager; type 5 events for other indexes are ignored.
     */
    private int mPosition;
    /**
     * Category id from the arguments, "0" when none is given; it is sent with every request.
     */
    private String mCategory = "0";
    /**
     * Company of the rows shown; null until the first page is asked for.
     */
    private String mCompany;
    /**
     * The page last asked for, from 1. A failed later page steps it back by one.
     */
    private int currentPage = 1;
    /**
     * True while a request is out, so the scroll listener does not ask again before the reply.
     */
    private boolean isLoading = false;
    /**
     * Set false once a page comes back empty; loadFirstPage sets it true again.
     */
    private boolean hasMore = true;
    /**
     * Counts requests, so a reply for an older company or page is dropped.
     */
    private int mRequestSeq = 0;

    public CommonUIFragment() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_product_common;
    }

    @Override
    protected void initView() {
        // EventBus throws on a second register of the same subscriber, so a repeated initView must
        // not register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle args = getArguments();
        if (args != null) {
            mPosition = args.getInt(ProductFragment.ARGUMENTS_POS);
            mCategory = args.getString("category", "0");
        }
        // No ViewBinding exists for this page, so the views are looked up in its own root.
        productList = (ListView) getView().findViewById(R.id.productList);
        productListEmpty = (TextView) getView().findViewById(R.id.productListEmpty);
        // The empty view also shows the loading and error texts set in requestDataforProducts.
        productList.setEmptyView(productListEmpty);
        mAdapter = new ProProductAdapter(mActivity, mData);
        productList.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        productList.setOnItemClickListener(this);
        productList.setOnScrollListener(this);
    }

    @Override
    protected void initData() {
        // The company chosen in the pop, "0" (全部) when none was chosen.
        String company = SpUtil.get("companyId", "") + "";
        if (StringUtils.isEmpty(company)) {
            Bundle args = getArguments();
            // Falls back to the arguments' company, then to "0".
            company = args != null ? args.getString("company", "0") : "0";
        }
        loadFirstPage(company);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BusEvent busEvent) {
        // Type 5 names the page shown and the company chosen; only that page follows it here,
        // the others follow when they are shown.
        if (busEvent != null && busEvent.getType() == 5 && busEvent.getPosition() == mPosition
                && productList != null) {
            loadFirstPage(StringUtils.isEmpty(busEvent.getCompany()) ? "0" : busEvent.getCompany());
        }
    }

    /**
     * Loads page 1 for the company, unless it is already shown or on its way.
     */
    private void loadFirstPage(String company) {
        // Also true while page 1 for that company is still loading, so a repeated event sends no
        // second request.
        if (company.equals(mCompany)) {
            return;
        }
        mCompany = company;
        currentPage = 1;
        hasMore = true;
        requestDataforProducts();
    }

    private void requestDataforProducts() {
        // Each call bumps the counter. A callback whose seq no longer matches changes nothing, so
        // only the newest request updates the list.
        final int seq = ++mRequestSeq;
        // Copied so the callbacks act on the page they asked for, even if currentPage has moved
        // on.
        final int page = currentPage;
        isLoading = true;
        if (page == 1) {
            productListEmpty.setText("加载中，请稍候…");
        }
        Map<String, String> params = new HashMap<>();
        params.put("api_type", "1");
        params.put("category", mCategory);
        params.put("company", mCompany);
        params.put("page", page + "");
        OkHttpUtils.get()
                .url("https://portal.example/api/products")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A newer request has replaced this one, and isLoading now belongs to it.
                        if (seq != mRequestSeq) {
                            return;
                        }
                        isLoading = false;
                        if (page == 1) {
                            productListEmpty.setText("网络不给力");
                            // Lets the next type 5 event for this page ask again.
                            mCompany = null;
                        } else {
                            // The failed page is asked for again on the next scroll to the end.
                            currentPage = page - 1;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (seq != mRequestSeq) {
                            return;
                        }
                        isLoading = false;
                        // An empty body leaves the rows, the page and hasMore as they were.
                        if (StringUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Status 0 is success. Any other value shows statusInfo and keeps the
                            // rows shown.
                            if (jsonObject.optInt("status") == 0) {
                                List<ProductBean.Produ> list = new ArrayList<>();
                                // optString returns data in string form whether it came as an
                                // object or as a string; text that does not parse throws and is
                                // caught below.
                                JSONObject dataObj = new JSONObject(jsonObject.optString("data"));
                                JSONArray listArray = dataObj.optJSONArray("list");
                                if (listArray != null) {
                                    for (int i = 0; i < listArray.length(); i++) {
                                        JSONObject itemData = listArray.optJSONObject(i);
                                        // Entries that are not objects are skipped.
                                        if (itemData != null) {
                                            list.add(JssApplication.gson.fromJson(itemData.toString(), ProductBean.Produ.class));
                                        }
                                    }
                                }
                                // An empty page ends the list.
                                hasMore = list.size() > 0;
                                if (page == 1) {
                                    // Page 1 replaces the rows; later pages are appended.
                                    mAdapter.setData(list);
                                    // Only visible while the list has no rows.
                                    productListEmpty.setText("居然是空的！");
                                } else {
                                    mAdapter.addData(list);
                                }
                            } else {
                                showToastLong(jsonObject.optString("statusInfo"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String link = mData.get(position).link;
        if (!StringUtils.isEmpty(link)) {
            startActivity(WebX5Activity.getInstance(mActivity, link));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reaching the last row asks for the next page.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && hasMore && !isLoading && mCompany != null) {
            // Runs only when mCompany is set, which is never before the first request or after
            // page 1 failed. onError steps this back if the page fails.
            currentPage++;
            requestDataforProducts();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView.
        EventBus.getDefault().unregister(this);
    }
}
