/*
 * Lets the user pick a company from an alphabetically indexed list and saves the choice on the
 * server. If a network is available on start, it fetches company names and flattens them into
 * Company objects. Each company is then tagged with an uppercase pinyin initial or "#", and the
 * list is sorted for a RecyclerView with sticky headers and a letter sidebar. Tapping a row posts
 * that name as a signed "company" change. When the server answers with status 0, the activity
 * returns RESULT_OK and closes. The title progress bar is shown before each request and hidden in
 * both callbacks.
 */
package com.mellavo.jssapp.activities.me;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseActivity;
import com.mellavo.jssapp.adapter.CompanyAdapter;
import com.mellavo.jssapp.bean.Company;
import com.mellavo.jssapp.interf.RecyclerItemClickListener;
import com.mellavo.jssapp.utils.NetUtil;
import com.mellavo.jssapp.utils.Sign;
import com.mellavo.jssapp.utils.StringUtils;
import com.mellavo.jssapp.utils.pinyin.CharacterParser;
import com.mellavo.jssapp.utils.pinyin.PinyinComparator;
import com.mellavo.jssapp.view.sortlist.SideBar;
import com.mellavo.jssapp.view.sortlist.StickyRecyclerHeadersDecoration;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RecyclerItemClickListener so the adapter can report taps back through onItemClick
 * with the row's position.
 */
public class SelectCompanyActivity extends BaseActivity implements RecyclerItemClickListener {

    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;
    @BindView(R.id.contact_sidebar)
    SideBar mSideBar;
    @BindView(R.id.contact_dialog)
    TextView mUserDialog;
    @BindView(R.id.emptyInfo)
    TextView emptyInfo;
    @BindView(R.id.contact_member)
    RecyclerView mRecyclerView;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列列表数据的类
     */
    private PinyinComparator pinyinComparator;
    /**
     * Companies tagged with sort letters by seperateLists and then sorted in place with
     * pinyinComparator.
     */
    private List<Company> mCompanys = new ArrayList<>();
    /**
     * Sorted list that backs the adapter; positions from onItemClick and the sidebar lookup refer
     * to this list, so it must stay the same instance that was passed to CompanyAdapter.
     */
    private List<Company> mAllLists = new ArrayList<>();

    /**
     * Companies as parsed from the response, in server order, before any sort letters are set.
     */
    private List<Company> mDatas = new ArrayList<>();

    private CompanyAdapter mAdapter;
    /**
     * Kept as a field so the data observer can invalidate its headers.
     */
    private StickyRecyclerHeadersDecoration headersDecor;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_me_select_company;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true)
                .init();
        pinyinComparator = new PinyinComparator();
        characterParser = CharacterParser.getInstance();
        titleTxt.setText("保险公司");
        // The sidebar shows the currently touched letter in this view.
        mSideBar.setTextView(mUserDialog);
        backImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // 0 means no network connection
        if (NetUtil.checkNetworkState() != 0) {
            titleProBar.setVisibility(View.VISIBLE);
            requestDataforAjaxcompanylist();
            emptyInfo.setVisibility(View.GONE);
        } else {
            emptyInfo.setVisibility(View.VISIBLE);
            emptyInfo.setText("网络不给力");
        }
    }

    @Override
    protected void setListener() {
        setOnClick(backImg);
    }

    private void requestDataforAjaxcompanylist() {
        OkHttpUtils.get()//
                .url("https://api.insurer.example/account/center/ajaxcompanylist")//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the spinner is hidden and the empty-info text
                        // says so, as it does when there is no connection at all.
                        titleProBar.setVisibility(View.GONE);
                        emptyInfo.setVisibility(View.VISIBLE);
                        emptyInfo.setText("网络不给力");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        titleProBar.setVisibility(View.GONE);
                        // An empty body falls through with no message, leaving emptyInfo hidden as
                        // initData set it.
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.optInt("status");
                                // Status 0 means success; any other status only shows the server's
                                // statusInfo as a toast and builds no list.
                                if (status == 0) {
                                    JSONArray array = jsonObject.optJSONArray("data");
                                    if (array != null && array.length() > 0) {
                                        // Each "data" entry holds its names under "list";
                                        // optString returns that value as text, which is parsed
                                        // again as an array. For example, data
                                        // [{list:["A","B"]},{list:["C"]}] yields three companies
                                        // in that order.
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject object = array.optJSONObject(i);
                                            String lists = object.optString("list");
                                            // If "list" is missing, optString gives an empty
                                            // string. Parsing that throws JSONException, which
                                            // aborts the whole parse; setUI is never reached and
                                            // the load-error text is shown instead.
                                            JSONArray arr = new JSONArray(lists);
                                            if (arr.length() > 0) {
                                                for (int j = 0; j < arr.length(); j++) {
                                                    Company company = new Company();
                                                    company.setUsername(arr.optString(j));
                                                    mDatas.add(company);
                                                }
                                            }
                                        }
                                    }
                                    // setUI also runs when "data" is missing or empty, so that
                                    // case shows the load-error text instead of a blank list.
                                    setUI();
                                } else {
                                    showToastLong(jsonObject.optString("statusInfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                emptyInfo.setVisibility(View.VISIBLE);
                                emptyInfo.setText("抱歉，加载出错");
                            }
                        }
                    }
                });
    }

    private void setUI() {
        if (mDatas != null && mDatas.size() > 0) {
            emptyInfo.setVisibility(View.GONE);
        } else {
            emptyInfo.setVisibility(View.VISIBLE);
            emptyInfo.setText("抱歉，加载出错");
        }
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no company falls under the touched letter, so the list
                // does not scroll.
                if (position != -1) {
                    mRecyclerView.getLayoutManager().scrollToPosition(position);
                }
            }
        });
        // Fills mAllLists before the adapter is created or notified, so the first layout already
        // shows the sorted list.
        seperateLists(mDatas);
        // The first call creates the layout manager, adapter and sticky-header decoration once;
        // later calls only notify the existing adapter.
        if (mAdapter == null) {
            mAdapter = new CompanyAdapter(mContext, mAllLists, this);
            LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(mAdapter);
            headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            mRecyclerView.addItemDecoration(headersDecor);
            // Headers are invalidated on every full data change so their letters match the
            // refreshed rows.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 分离保险公司列表
     */
    private void seperateLists(List<Company> companies) {
        if (companies != null && companies.size() > 0) {
            for (int i = 0; i < companies.size(); i++) {
                Company company = companies.get(i);
                company.setUsername(companies.get(i).getUsername());
                //汉字转换成拼音
                String pinyin = characterParser.getSelling(companies.get(i).getUsername());
                // Only the first pinyin character counts, e.g. a name whose pinyin starts "zhong"
                // gets "Z". A first character that is not a letter fails the [A-Z] check and is
                // filed under "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    company.setSortLetters(sortString.toUpperCase());
                } else {
                    company.setSortLetters("#");
                }
                mCompanys.add(company);
            }
            // 根据a-z进行排序
            Collections.sort(mCompanys, pinyinComparator);
            mAllLists.addAll(mCompanys);
        }

    }

    /**
     * Builds the explicit intent that starts this screen; the RESULT_OK set after a successful
     * save goes back to whoever started it.
     */
    public static Intent getInstance(Context context) {
        Intent intent = new Intent(context, SelectCompanyActivity.class);
        return intent;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backImg) {
            finish();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        titleProBar.setVisibility(View.VISIBLE);
        // The tapped position indexes mAllLists, the same sorted list the adapter shows.
        String company = mAllLists.get(position).getUsername();
        requestDataforAjaxmodifyinfo(company);
    }

    private void requestDataforAjaxmodifyinfo(String company) {
        HashMap<String, String> mapInfo = new HashMap<>();
        // The server gets the field name "company" and the chosen name as its value; Sign.getSign
        // turns this map into the posted parameters.
        mapInfo.put("name", "company");
        mapInfo.put("data", company);
        HashMap<String, String> params = Sign.getSign(mapInfo);
        OkHttpUtils.post()//
                .url("https://api.insurer.example/account/center/ajaxmodifyinfo")//
                .params(params)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        titleProBar.setVisibility(View.GONE);
                        showToastLong("网络不给力");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        titleProBar.setVisibility(View.GONE);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The statusInfo toast appears for every parsed response, whether
                                // or not it succeeded.
                                showToastLong(jsonObject.optString("statusInfo"));
                                int status = jsonObject.optInt("status");
                                if (status == 0) {
                                    // On status 0 the launching intent is returned unchanged with
                                    // RESULT_OK; the chosen name is not added to it.
                                    Intent intent = getIntent();
                                    SelectCompanyActivity.this.setResult(RESULT_OK, intent);
                                    SelectCompanyActivity.this.finish();
                                }
                            } catch (JSONException e) {
                                // A malformed body only prints the trace: the spinner is already
                                // hidden and the screen stays open.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
