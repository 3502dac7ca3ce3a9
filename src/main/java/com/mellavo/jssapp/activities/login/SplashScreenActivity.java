/*
 * Shows a splash screen that can carry a dated ad image from the server, runs an app update check,
 * and then opens the guide or main screen. Control runs from initData through requestAppscreen,
 * checkPermissionForUpdate and requestDataforUpgrading. It ends in one of two ways: a SkipCount
 * timer leaves the page once isCanSkip is true, or an update dialog leads to DownloadAsyncTask,
 * installApp and, through onActivityResult, a fresh check. The fields countDown, isCanSkip,
 * mDelaymillis and the version fields are shared by these callbacks. Each path that starts a new
 * timer cancels the previous one or runs after it was cancelled.
 */
package com.mellavo.jssapp.activities.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.MainActivity;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseActivity;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.config.AppConfig;
import com.mellavo.jssapp.utils.AppUtil;
import com.mellavo.jssapp.utils.DateUtil;
import com.mellavo.jssapp.utils.NetUtil;
import com.mellavo.jssapp.utils.Slog;
import com.mellavo.jssapp.utils.SpUtil;
import com.mellavo.jssapp.utils.StringUtils;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its four view fields are filled by SplashScreenActivity_ViewBinding, and its update flow reads
 * values that earlier network callbacks store in its fields.
 */
public class SplashScreenActivity extends BaseActivity {

    @BindView(R.id.appscreen)
    ImageView appscreen;
    @BindView(R.id.versionTxt)
    TextView versionTxt;
    @BindView(R.id.urlTxt)
    TextView urlTxt;
    @BindView(R.id.skipBtn)
    Button skipBtn;

    /**
     * The one live countdown at a time; it is cancelled and replaced as each step settles, and
     * cleared on back press and on destroy.
     */
    private SkipCount countDown;
    /**
     * Timer length in ms: 1000 by default, raised to 5000 once an ad inside its date window is
     * shown, so every later timer on this page also runs 5 s.
     */
    private long mDelaymillis = 1000;
    /**
     * Link of the current ad; a tap on the image only follows it when it starts with "http" and
     * leaving is already allowed.
     */
    private String adUrl = "";

    private static int REQUEST_PERMISSION = 110;
    private static final int INSTALL_TOKEN = 1;
    /**
     * The APK is written under external storage, which is why WRITE_EXTERNAL_STORAGE is requested
     * before any update check.
     */
    private static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/AutoUpdate/";
    /**
     * Fixed file name, so each download overwrites the APK from the one before.
     */
    private static final String FILE_NAME = FILE_PATH + "AutoUpdate.apk";
    private ProgressDialog progressDialog;
    private DownloadAsyncTask asyncTask;
    /**
     * This field and the next three, along with mTitle and mSize, are overwritten from the update
     * response and later read by showUpdateDialog and DownloadAsyncTask.
     */
    private String mUpdateUrl = "";
    private String mUpdateContent = "";
    private int version_code = 0;
    private String version_name = "1.0";
    private String mTitle = "应用更新";
    private String mCheckUrl = "https://service.example/api/upgrading/index";
    /**
     * Mirrors the last onWindowFocusChanged value and decides whether an update dialog is shown at
     * once or kept in mPendingType.
     */
    private boolean isHasFocus;
    /** Update type whose dialog waits for the window to get focus; -1 when none waits. */
    private int mPendingType = -1;
    /**
     * Update size in bytes as sent by the server; it is only used to show a readable size in the
     * dialog.
     */
    private long mSize = 0;
    /**
     * Stays false until a step decides that leaving is allowed; it gates the skip button, the ad
     * tap and SkipCount.onFinish, so a timer that ends while an update is pending only changes the
     * label.
     */
    private boolean isCanSkip = false;

    @Override
    protected int setLayoutId() {
        // Full colour depth and dithering are set on the window before the layout is returned, so
        // the splash image is drawn with smooth gradients.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        return R.layout.activity_login_splash;
    }

    @Override
    protected void initData() {
        // Screen size is read only for the log line below.
        Display display = getWindowManager().getDefaultDisplay();
        int h = display.getHeight();
        int w = display.getWidth();
        Slog.e("屏幕当前分辨率", h + "x" + w);
        skipBtn.setVisibility(View.GONE);//先藏着
        // A build that does not point at the online server shows an internal-test version label
        // and the server address.
        if (!AppUtil.isOnLineServer()) {//若为开发环境
            versionTxt.setText("【内部测试包】v" + AppUtil.getVerName(mContext));
            urlTxt.setText("https://service.example");
        }
        // A state of 0 means no connection; the page then leaves at once and skips both the ad and
        // the update check.
        if (NetUtil.checkNetworkState() == 0) {//当前网络未连接
            showToastLong("网络连接失败，请检查网络状态");
            gotoNextActivity();
        } else
            requestAppscreen();//启动页获取
    }

    @Override
    protected void initView() {
        // Hides the status and navigation bars for a full-screen splash.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    @Override
    protected void setListener() {
        setOnClick(appscreen);
        setOnClick(skipBtn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appscreen:
                // Leaving through the ad needs both a usable link and isCanSkip, so a tap before
                // the update check finishes does nothing.
                if (isCanSkip && !StringUtils.isEmpty(adUrl) && adUrl.startsWith("http")) {
                    gotoNextActivities();//带闪屏广告过去
                }
                break;
            case R.id.skipBtn:
                if (isCanSkip) {
                    gotoNextActivity();
                }
                break;
            default:
                break;
        }
    }

    public static Intent getInstance(Context mContext) {
        Intent intent = new Intent(mContext, SplashScreenActivity.class);
        return intent;
    }

    /**
     * 跳转到下一页面
     */
    private void gotoNextActivity() {
        // The flag is stored per version code, e.g. key "isFirstRun_12" for version 12, and
        // defaults to true, so the first run of each new version goes to the guide when
        // AppConfig.isShowGuide is set.
        if (AppConfig.isShowGuide && (boolean) SpUtil.get("isFirstRun_" + AppUtil.getVerCode(JssApplication.app), true)) {//当前版本首次运行
            startActivity(GuideActivity.getInstance(mContext, true));//去引导页
        } else {
            startActivity(MainActivity.getInstance(mContext));
        }
        // Finishing removes the splash from the back stack.
        finish();
    }

    /**
     * 跳转到下一页面(提供点击闪屏功能)
     */
    private void gotoNextActivities() {
        if (AppConfig.isShowGuide && (boolean) SpUtil.get("isFirstRun_" + AppUtil.getVerCode(JssApplication.app), true)) {//当前版本首次运行
            startActivity(GuideActivity.getInstance(mContext, adUrl));//去引导页
        } else {
            // Both screens start as one stack, with the ad page on top of MainActivity, so going
            // back from the ad lands on the main screen.
            startActivities(new Intent[]{MainActivity.getInstance(mContext), WebX5Activity.getInstance(mContext, adUrl)});
        }
        finish();
    }

    /**
     * 请求接口获取启动页广告信息
     */
    @SuppressWarnings("unchecked")
    private void requestAppscreen() {
        // Whatever the outcome, this ends in checkPermissionForUpdate; on an error no ad is shown
        // and no timer is started here.
        OkHttpUtils
                .post()
                .url("https://service.example/app/main/appscreen")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        checkPermissionForUpdate();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                // Status 0 means success; any other status shows the server's
                                // statusInfo text and no ad.
                                if (jsonObj.optInt("status") == 0) {
                                    String adData = jsonObj.optString("data");
                                    // An empty JSON array in data means there is no ad to show.
                                    if (!adData.equals("[]")) {
                                        JSONObject jsonObject = new JSONObject(adData);
                                        // The ad is shown only when DateUtil.checkTimes accepts
                                        // its begin_date and end_date.
                                        if (DateUtil.checkTimes(jsonObject.optString("begin_date"), jsonObject.optString("end_date"))) {
                                            mDelaymillis = 5000;
                                            Glide.with(JssApplication.app)
                                                    .load(jsonObject.optString("img_url"))
                                                    .dontAnimate()
                                                    .into(appscreen);
                                            adUrl = jsonObject.optString("href");//带点击跳转的
                                            skipBtn.setVisibility(View.VISIBLE);//广告显示时才露出
                                        }
                                    }
                                } else {
                                    showToastLong(jsonObj.optString("statusInfo"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A timer starts after every response, even one that failed to parse;
                        // isCanSkip is still false here, so it only counts down the label until
                        // the update step replaces it.
                        countDown = new SkipCount(mDelaymillis, 1000);
                        countDown.start();
                        checkPermissionForUpdate();
                    }
                });
    }

    /**
     * Also called again after a failed or rejected install and after the installer returns, so
     * each of those paths re-runs the update check.
     */
    private void checkPermissionForUpdate() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {//需要下载apk的权限
            // The outcome arrives in onRequestPermissionsResult, which either runs the update
            // check or allows leaving.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            showToastLong("请允许权限进行下载安装");
        } else {
            requestDataforUpgrading();//check version
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of the result is examined, since only one permission is requested.
        if (requestCode == REQUEST_PERMISSION && permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestDataforUpgrading();//check version
            } else {
                showToastLong("您没有授权，安装不了哟");
                // With no storage permission the update step is skipped: leaving is allowed and a
                // fresh timer replaces any running one.
                isCanSkip = true;//允许跳转本页面
                if (countDown != null)
                    countDown.cancel();
                countDown = new SkipCount(mDelaymillis, 1000);
                countDown.start();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Kept so the update dialog is only shown while this window has focus; one that waited
        // for focus is shown now.
        isHasFocus = hasFocus;
        // An update dialog kept back while the window had no focus is shown once focus returns,
        // and the marker is reset so it is shown only once.
        if (hasFocus && mPendingType != -1) {
            showUpdateDialog(mPendingType);
            mPendingType = -1;
        }
    }

    /**
     * 请求接口获取应用更新信息
     */
    @SuppressWarnings("unchecked")
    private void requestDataforUpgrading() {
        // Every branch below ends either in a running timer with isCanSkip set to true, or in an
        // update dialog with no timer at all.
        OkHttpUtils
                .post()
                .url(mCheckUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On a network error there is no update prompt; a new timer leaves the
                        // page, as on the other paths.
                        isCanSkip = true;//允许跳转本页面
                        if (countDown != null)
                            countDown.cancel();
                        countDown = new SkipCount(mDelaymillis, 1000);
                        countDown.start();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        if (countDown != null)//每条路径都会换新的定时器，先停掉广告那步的
                            countDown.cancel();
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                if (jsonObj.optInt("status") == 0) {
                                    String data = jsonObj.optString("data");
                                    // The data field must be a JSON object; anything else throws
                                    // JSONException and falls through to the leave path in the
                                    // catch block.
                                    JSONObject jsonObject = new JSONObject(data);
                                    //返回的字段 type(2-强制更新),version_code,version_name,size,title,desc,apk_url
                                    int type = jsonObject.optInt("type");//版本更新标志位
                                    version_code = jsonObject.optInt("version_code");
                                    version_name = jsonObject.optString("version_name");
                                    mSize = jsonObject.optLong("size");
                                    mTitle = jsonObject.optString("title");
                                    mUpdateContent = jsonObject.optString("desc");
                                    mUpdateUrl = jsonObject.optString("apk_url");
                                    //未忽略该版本且服务器版本号大于本地，则提示更新
                                    if (!((String) SpUtil.get("IgnoreVersion", "")).equals("" + version_code) && AppUtil.getVerCode(JssApplication.app) < version_code) {
                                        //弹出更新提示
                                        if (isHasFocus)
                                            showUpdateDialog(type);
                                        else
                                            mPendingType = type;
                                        // With an update offered, auto-leave is stopped and
                                        // isCanSkip stays false, so the user must act on the
                                        // dialog. If the window lacks focus, the dialog waits
                                        // until it gets focus.
                                        skipBtn.setVisibility(View.GONE);
                                        if (countDown != null)//关掉自动跳转的定时器
                                            countDown.cancel();
                                    } else {
                                        // No newer version or an ignored one, so the page leaves
                                        // when this timer ends.
                                        isCanSkip = true;//允许跳转本页面
                                        countDown = new SkipCount(mDelaymillis, 1000);
                                        countDown.start();
                                    }
                                } else {
                                    isCanSkip = true;//允许跳转本页面
                                    countDown = new SkipCount(mDelaymillis, 1000);
                                    countDown.start();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                isCanSkip = true;//允许跳转本页面
                                countDown = new SkipCount(mDelaymillis, 1000);
                                countDown.start();
                            }
                        } else {
                            isCanSkip = true;//允许跳转本页面
                            countDown = new SkipCount(mDelaymillis, 1000);
                            countDown.start();
                        }
                    }
                });
    }

    /**
     * 显示是更新应用的弹窗
     */
    private void showUpdateDialog(int updateType) {
        // The dialog cannot be cancelled by back or by an outside tap, so it closes only through
        // its buttons; type 2 leaves "立即更新" as the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(mTitle);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        //设置说明内容的滚动
        float mDensity = mContext.getResources().getDisplayMetrics().density;// 屏幕密度
        TextView msgTxt = new TextView(mContext);
        msgTxt.setMovementMethod(new ScrollingMovementMethod());
        msgTxt.setVerticalScrollBarEnabled(true);
        msgTxt.setTextColor(ContextCompat.getColor(mContext, R.color.c_81));
        msgTxt.setTextSize(16);
        msgTxt.setMaxHeight((int) (250 * mDensity));
        alertDialog.setView(msgTxt, (int) (25 * mDensity), (int) (15 * mDensity), (int) (25 * mDensity), 0);
        // Turns the byte count from the server into a short human-readable size.
        String strUpdateSize = Formatter.formatShortFileSize(mContext, mSize);//更新大小
        msgTxt.setText(String.format("最新版本：%1$s\n新版本大小：%2$s\n\n更新内容\n%3$s", version_name, strUpdateSize, mUpdateContent));
        if (updateType != 2) {//非强制更新版本
            // "忽略该版" stores the version code under IgnoreVersion, which the next update check
            // compares against, and then leaves like "以后再说".
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "忽略该版", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    isCanSkip = true;//允许跳转本页面
                    SpUtil.put("IgnoreVersion", "" + version_code);
                    countDown = new SkipCount(mDelaymillis, 1000);
                    countDown.start();
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "以后再说", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    isCanSkip = true;//允许跳转本页面
                    countDown = new SkipCount(mDelaymillis, 1000);
                    countDown.start();
                }
            });
        }
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "立即更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showDownloadDialog();//弹出下载进度框
            }
        });
        alertDialog.show();
        // Buttons are styled only after show(), once the dialog has built its views.
        Button neutralBtn = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        Button positiveBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        neutralBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        neutralBtn.setTextSize(14);
        negativeBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        negativeBtn.setTextSize(14);
        positiveBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        positiveBtn.setTextSize(14);
    }

    /**
     * 显示下载进度框
     */
    public void showDownloadDialog() {
        // The dialog is shown by the task's onPreExecute, and with no max set its progress is read
        // as a percent from 0 to 100.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("正在下载...");
        // Back is blocked, so the dialog only closes when the download finishes and onPostExecute
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(false);//不可按返回键退出
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        asyncTask = new DownloadAsyncTask();
        asyncTask.execute();
    }

    /**
     * 安裝应用
     */
    private void installApp() {
        File appFile = new File(FILE_NAME);
        // No file means the download failed, so the update check runs again.
        if (!appFile.exists()) {
            checkPermissionForUpdate();//下载失败，重新检查更新
            return;
        }
        // Deletes any file whose package name or signature set differs from this app, so only a
        // matching APK reaches the installer; the update check then runs again.
        if (!isSignedLikeThisApp(appFile)) {
            appFile.delete();
            checkPermissionForUpdate();
            return;
        }
        // 跳转到新版本安装界面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0适配
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.mellavo.jssapp.provider", appFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(appFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The installer's result code is not read; onActivityResult re-checks for updates, so a
        // cancelled install brings the prompt back.
        startActivityForResult(intent, INSTALL_TOKEN);
    }

    /**
     * 校验安装包与当前应用包名及签名一致
     */
    @SuppressWarnings("deprecation")
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo self = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || self.signatures == null
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            Signature[] a = archive.signatures.clone();
            Signature[] b = self.signatures.clone();
            return a.length > 0 && a.length == b.length && Arrays.asList(b).containsAll(Arrays.asList(a));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        checkPermissionForUpdate();//check version
    }
    /*下载更新文件*/

    private class DownloadAsyncTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Integer doInBackground(Void... params) {
            InputStream is = null;
            FileOutputStream os = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(mUpdateUrl);
                conn = (HttpURLConnection) url.openConnection();
                is = conn.getInputStream();
                // getContentLength returns -1 when the server sends no length.
                long fileSize = conn.getContentLength();//根据响应获取文件大小
                File fileDir = new File(FILE_PATH);
                if (!fileDir.exists()) {
                    // mkdir creates only the last folder, which sits directly under the storage
                    // root.
                    fileDir.mkdir();
                }
                File apkFile = new File(FILE_NAME);
                os = new FileOutputStream(apkFile);
                byte[] buffer = new byte[1024 * 1024];
                int len = 0;
                long readLen = 0;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    readLen += len;
                    // Percent of the expected size, e.g. 3 MB read of 12 MB gives 25.
                    int curProgress = (int) ((float) readLen / fileSize * 100);
                    publishProgress(curProgress);
                    // 文件大小未知时读到流结束为止
                    if (fileSize > 0 && readLen >= fileSize) {
                        break;
                    }
                }
                os.flush();
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            progressDialog.dismiss();
            // Runs even on a failed download; installApp re-checks for the update if there is no
            // file, and rejects a partial file whose signatures cannot be read.
            installApp();
        }
    }

    /**
     * A countdown on the UI thread that writes the seconds left on the skip button and leaves the
     * page at the end only if isCanSkip is set.
     */
    class SkipCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SkipCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down, e.g. 3500 ms shows "3 跳过".
            skipBtn.setText((millisUntilFinished / 1000) + " 跳过");
        }

        @Override
        public void onFinish() {
            skipBtn.setText("正在跳转");
            if (isCanSkip)
                gotoNextActivity();
        }
    }

    /**
     * 重写返回事件
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The timer is stopped so it cannot call gotoNextActivity after the user has left with
        // back.
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running download is cancelled with interruption so it does not outlive the activity.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
        //销毁未执行完的倒计时
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
    }
}
