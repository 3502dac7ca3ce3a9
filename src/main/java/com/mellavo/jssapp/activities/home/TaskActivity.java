/*
 * Lists every task from the tasks API in a ListView through TaskAdapter, and uses the list's empty
 * view as a status line. The list is fetched in onResume, so it loads both on open and on every
 * return to the screen. Each successful response refills mListTask in place and notifies the
 * adapter that was built over it in initView. Tapping a row opens that task's product page in
 * WebX5Activity with the close button shown.
 */
package com.mellavo.jssapp.activities.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseActivity;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.adapter.TaskAdapter;
import com.mellavo.jssapp.bean.Task;
import com.mellavo.jssapp.utils.StringUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All tasks, with the rows and taps of the home screen's task block.
 */
public class TaskActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    TextView titleTxt;
    ImageView backImg;
    ProgressBar titleProBar;
    ListView taskList;
    TextView taskListEmpty;

    /**
     * Filled only by apitasks; the adapter is given this list in initView and is notified after
     * each refill.
     */
    private List<Task> mListTask = new ArrayList<>();
    private TaskAdapter mTaskAdapter;

    public static Intent getInstance(Context context) {
        Intent intent = new Intent(context, TaskActivity.class);
        return intent;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_home_task;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true)
                .init();

        // No ViewBinding exists for this screen, so the views are looked up here.
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        backImg = (ImageView) findViewById(R.id.backImg);
        titleProBar = (ProgressBar) findViewById(R.id.titleProBar);
        taskList = (ListView) findViewById(R.id.taskList);
        taskListEmpty = (TextView) findViewById(R.id.taskListEmpty);

        titleTxt.setText("任务列表");
        backImg.setVisibility(View.VISIBLE);
        // The empty view also serves as a status line: it keeps the layout text until the first
        // response, shows the network text on failure, and shows the no-task text after a
        // successful load.
        taskList.setEmptyView(taskListEmpty);
        mTaskAdapter = new TaskAdapter(mContext, mListTask);
        taskList.setAdapter(mTaskAdapter);
    }

    @Override
    protected void setListener() {
        setOnClick(backImg);
        taskList.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a task finished on its page shows as done.
        apitasks();
    }

    /**
     * The home screen's task call without its count limit.
     */
    private void apitasks() {
        // Both callbacks hide the bar first, whatever the outcome.
        titleProBar.setVisibility(View.VISIBLE);
        OkHttpUtils.get()
                .url("https://portal.example/api/tasks")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        titleProBar.setVisibility(View.GONE);
                        // The current rows are kept on failure; the new text is only seen while
                        // the list is empty.
                        taskListEmpty.setText("网络不给力");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        titleProBar.setVisibility(View.GONE);
                        // An empty body changes nothing.
                        if (StringUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Status 413 refills the list exactly as 0 does, and a missing status
                            // reads as 0. Any other status shows statusInfo and leaves the list
                            // untouched.
                            if (jsonObject.optInt("status") == 0 | jsonObject.optInt("status") == 413) {
                                // Clearing first keeps repeated onResume loads from adding the
                                // same tasks twice.
                                mListTask.clear();
                                // A missing data array leaves the list empty, so the empty view
                                // shows.
                                JSONArray dataArray = jsonObject.optJSONArray("data");
                                if (dataArray != null) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        String itemData = dataArray.optString(i);
                                        // JSON null elements come back as the text "null".
                                        if (!"null".equals(itemData)) {
                                            mListTask.add(JssApplication.gson.fromJson(itemData, Task.class));
                                        }
                                    }
                                }
                                mTaskAdapter.notifyDataSetChanged();
                                // Set on each success, but only visible when no tasks came back.
                                taskListEmpty.setText("暂无任务");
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
        Task task = (Task) mTaskAdapter.getItem(position);
        String url;
        // "0" means no particular product, so the product index opens instead.
        if ("0".equals(task.getShow_product_id())) {
            url = "https://portal.example/product/main/index";
        } else {
            url = "https://portal.example/product/show/" + task.getShow_product_id();
        }
        // The close button is requested so the user can leave in one tap after navigating inside
        // the product page.
        startActivity(WebX5Activity.getInstance(mContext, url, true));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backImg) {
            finish();
        }
    }
}
