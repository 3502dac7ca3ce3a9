/*
 * Shows a customer-service picture fetched from the server and lets the user save it as a JPEG on
 * external storage. initData requests JSON. When the status is 0, the img_url inside data is
 * loaded into img with Glide, and once it is drawn, the view's drawing cache becomes
 * mQRCodeBitmap. The save button needs that bitmap. On API 23 and above it also needs the storage
 * write permission: the code either opens the app's settings screen, asks for the permission, or
 * saves directly. A granted request continues into saveBitmap from onRequestPermissionsResult.
 */
package com.mellavo.jssapp.activities.team;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseActivity;
import com.mellavo.jssapp.utils.StringUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPCustomerActivity extends BaseActivity {

    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.savePicBtn)
    Button savePicBtn;

    /**
     * Links the permission request in saveQRcodeImg to its result in onRequestPermissionsResult;
     * results with any other code are ignored.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE_PIC = 161;
    /**
     * Null until Glide finishes drawing the picture; both save paths check it before writing.
     */
    private Bitmap mQRCodeBitmap;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_team_vip;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true)
                .init();

        backImg.setVisibility(View.VISIBLE);
        titleTxt.setText("专属客服");
    }

    @Override
    protected void setListener() {
        setOnClick(backImg);
        setOnClick(savePicBtn);
    }

    @Override
    protected void initData() {
        requestDataforGetPic();
    }

    /**
     * @Description 获取客服图片
     */
    private void requestDataforGetPic() {
        HashMap<String, String> map = new HashMap<>();
        // The server picks which picture to return by this key value.
        map.put("key", "CustomerService");
        OkHttpUtils.get()
                .url("https://api.example/main/mainnew/ajaxgetpic")
                .params(map)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String json, int id) {
                // An empty or null body is ignored with no message to the user.
                if (!StringUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Status 0 means success; any other status shows the server's statusInfo
                        // text instead.
                        if (jsonObject.optInt("status") == 0) {
                            // data is read as a string and parsed again. If data is missing,
                            // optString gives "", the parse throws JSONException, and the catch
                            // below shows the failure toast.
                            String data = jsonObject.optString("data");
                            JSONObject jsonData = new JSONObject(data);
                            String img_url = jsonData.optString("img_url");
                            // Loading with the application context ties the request to the
                            // application rather than to this activity; crossFade(1000) fades the
                            // picture in over one second.
                            Glide.with(JssApplication.app).load(img_url).crossFade(1000).into(new GlideDrawableImageViewTarget(img) {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                    super.onResourceReady(resource, animation);

                                    // The cache is enabled only after the picture is set, so the
                                    // captured bitmap is what the view shows, at the view's size.
                                    img.setDrawingCacheEnabled(true);
                                    mQRCodeBitmap = img.getDrawingCache();
                                }
                            });

                        } else {
                            showToastLong(jsonObject.optString("statusInfo"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToastShort("加载数据失败");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToastShort("加载数据失败");
            }
        });
    }

    /**
     * Builds an explicit intent for this screen; the caller starts it.
     */
    public static Intent getInstance(Context context) {
        Intent intent = new Intent(context, VIPCustomerActivity.class);
        return intent;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backImg) {
            finish();
        } else if (id == R.id.savePicBtn) {
            // A tap before the picture has loaded only shows a toast.
            if (mQRCodeBitmap == null) {
                showToastShort("请稍候，图片暂时无法保存");
            } else {
                saveQRcodeImg();
            }
        }
    }

    private void saveQRcodeImg() {
        // 检查权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The rationale check is true after an earlier denial, and in that case the user
                // is sent to the app's details settings instead of being asked again.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showToastShort("请授权！");
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", mContext.getPackageName(),
                            null));
                    startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions((Activity) mContext,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_STORAGE_PIC);
                }
            } else {
                saveBitmap();
            }
        } else {
            saveBitmap();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_STORAGE_PIC) {
            // grantResults can be empty when the request is interrupted, so its length is checked
            // before reading index 0.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveBitmap();
            } else {
                showToastLong("授权失败！");
            }
        }
    }


    /**
     * Checks for null again because it is also reached from the permission callback.
     */
    public void saveBitmap() {
        if (mQRCodeBitmap == null) {
            showToastLong("暂时无法保存图片");
            return;
        }
        // The name is the current millisecond count, for example 123456789 gives 123456789.jpg, in
        // the storage root.
        File file = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 on a scale of 0 to 100; compress reports a failed write by returning false.
            if (!mQRCodeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("compress failed");
            }
            // The success toast and the media scan happen only after compress and flush have
            // succeeded.
            out.flush();
            showToastLong("保存已经至" + Environment.getExternalStorageDirectory()
                    + "下");
            // The scan broadcast makes the new file visible to media apps such as the gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);

            mContext.sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToastLong("暂时无法保存图片");
        } catch (IOException e) {
            e.printStackTrace();
            // A failed compress or flush can leave a partial file, so it is removed.
            file.delete();
            showToastLong("暂时无法保存图片");
        } finally {
            // The stream is closed on every path; an error while closing is only logged.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
