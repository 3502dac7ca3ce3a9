/*
 * Loads a greeting card image from a server and lets the user save it to external storage or share
 * it through WeChat or QQ. The caller passes a relative address in the "url" extra. initData turns
 * it into the full request URL and sets up the WeChat and QQ SDK objects. Each onResume fetches
 * the card, and on success decodes it into mBitmap and shows the save and share buttons; onPause
 * hides them again. On API 23 and later, saving and QQ sharing need the storage permission, so
 * both go through a runtime request whose result is handled in onRequestPermissionsResult.
 */
package com.mellavo.jssapp.activities.me;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseActivity;
import com.mellavo.jssapp.utils.ImageUtils;
import com.mellavo.jssapp.utils.StringUtils;
import com.mellavo.jssapp.view.BottomPushPop;
import com.mellavo.jssapp.view.OOMImageView;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//祝福卡页面
public class BlessingCardActivity extends BaseActivity {

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.closeBtn)
    TextView closeBtn;
    @BindView(R.id.funcBtn)
    TextView funcBtn;
    @BindView(R.id.funcImg)
    ImageView funcImg;
    @BindView(R.id.flagNoticeTxt)
    TextView flagNoticeTxt;
    @BindView(R.id.titleTxt)
    TextView titleTxt;
    @BindView(R.id.iv_card)
    OOMImageView ivCard;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.btn_share)
    Button btnShare;
    @BindView(R.id.titleProBar)
    ProgressBar titleProBar;


    /**
     * Holds the relative card address from the intent. initData rewrites it into the full URL that
     * requestDataforCard fetches.
     */
    private String mUrl;
    /**
     * A new menu is created on each share tap. MenuListener dismisses it before acting on the
     * chosen button.
     */
    private BottomPushPop mPop;
    private IWXAPI mIWXAPI = null;
    private Tencent mTencent;
    /**
     * The decoded card image, used by the image view, by saving and by every share path. It stays
     * null until a fetch succeeds.
     */
    private Bitmap mBitmap;
    /**
     * Edge length in pixels of the square thumbnail sent with a WeChat share. The card is scaled
     * to 150 by 150 whatever its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Request codes that tell onRequestPermissionsResult what to do after a storage grant: 161
     * continues with saving, 162 continues with QQ sharing.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE_PIC = 161;
    private static final int MY_PERMISSIONS_REQUEST_STORAGE_QQ = 162;

    /**
     * Share callback used by share2Qq. Only success gives the user feedback; errors and
     * cancellations are ignored.
     */
    UMShareListener listener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            showToastShort("分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {

        }
    };

    @Override
    protected void setListener() {
        setOnClick(backImg);
        setOnClick(btnSave);
        setOnClick(btnShare);
    }

    @Override
    public void onClick(View v) {
        // Each save or share tap works on whatever mBitmap holds at that moment.
        switch (v.getId()) {
            case R.id.backImg:
                BlessingCardActivity.this.finish();
                break;
            case R.id.btn_save:
                // Runtime permissions exist only above API 22 (Lollipop MR1), so older devices
                // save straight away.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // If the system says a rationale should be shown, the user is sent to this
                        // app's settings page instead of being asked again. Otherwise a request
                        // with code 161 is made, and the save resumes in
                        // onRequestPermissionsResult once it is granted.
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showToastShort("请授权！");
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        } else {
                            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_STORAGE_PIC);
                        }
                    } else {
                        saveBitmap();
                    }
                } else {
                    saveBitmap();
                }

                break;
            case R.id.btn_share:
                // The menu is kept in mPop so that MenuListener can close it.
                mPop = new BottomPopShared(mContext);
                mPop.show((Activity) mContext);
                break;
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle && bundle.containsKey("url")) {
            mUrl = bundle.getString("url");
        }
        // A missing or empty url ends the screen with an error toast.
        if (StringUtils.isEmpty(mUrl)) {
            showToastLong("图片查询失败！");
            finish();
        } else {
            // The extra parameter is joined with '&', so the full address is a valid query only
            // when the passed value already contains '?'.
            mUrl = "https://api.cardservice.example" + mUrl + "&is_ajax=1";
        }
        // The SDK objects are created once per activity instance. The WeChat API is registered
        // with the app id before any sendReq is made.
        if (null == mIWXAPI) {
            mIWXAPI = WXAPIFactory.createWXAPI(JssApplication.app, "YOUR_WEIXIN_APP_ID", false);
            mIWXAPI.registerApp("YOUR_WEIXIN_APP_ID");
        }
        if (null == mTencent) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }
        backImg.setVisibility(View.VISIBLE);
        titleTxt.setText("祝福卡");
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();
    }

    public static Intent getInstance(Context context) {
        Intent intent = new Intent(context, BlessingCardActivity.class);
        return intent;
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_blessing_card;
    }

    /**
     * Puts the relative card address under the "url" key that initData reads.
     */
    public static Intent getInstance(Context context, String url) {
        Intent intent = getInstance(context);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the card is fetched again each time the screen returns to the
        // foreground. The spinner stays visible until one of the two callbacks hides it.
        titleProBar.setVisibility(View.VISIBLE);
        requestDataforCard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding and disabling both buttons here means they come back only after the next
        // successful fetch enables them.
        btnSave.setVisibility(View.GONE);
        btnShare.setVisibility(View.GONE);
        btnSave.setEnabled(false);
        btnShare.setEnabled(false);
    }

    /**
     * Fetches the card asynchronously. Both callbacks hide the spinner, and only a status-0 reply
     * fills mBitmap and enables saving and sharing.
     */
    private void requestDataforCard() {
        OkHttpUtils.get().url(mUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        titleProBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        titleProBar.setVisibility(View.GONE);
                        // An empty body leaves the buttons hidden and shows no message.
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                int status = json.optInt("status");
                                // Status 0 means success. "data" is read as text and parsed a
                                // second time to get "image", which ImageUtils.stringtoBitmap
                                // turns into the bitmap.
                                if (status == 0) {
                                    String dataStr = json.optString("data");
                                    String imageStr = new JSONObject(dataStr).optString("image");
                                    mBitmap = ImageUtils.stringtoBitmap(imageStr);
                                    ivCard.setImageBitmap(mBitmap);

                                    btnSave.setVisibility(View.VISIBLE);
                                    btnShare.setVisibility(View.VISIBLE);
                                    btnSave.setEnabled(true);
                                    btnShare.setEnabled(true);
                                } else {
                                    // Any other status shows the server's statusInfo text. A body
                                    // that is not valid JSON is only logged.
                                    showToastLong(json.optString("statusInfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Writes mBitmap as a JPEG to external storage and reports the outcome in a toast. A null
     * bitmap goes straight to the failure message.
     */
    public void saveBitmap() {
        if (mBitmap != null) {
            // The file name is the current time in milliseconds plus ".jpg", for example
            // 1234567890.jpg, placed in the external storage root. Any existing file with that
            // name is deleted first.
            File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                // Encodes as JPEG at quality 90. A false result from compress is turned into an
                // IOException so it reaches the same failure toast as other write errors.
                if (!mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    out.close();
                    throw new IOException("card not written: " + file);
                }
                out.flush();
                out.close();
                showToastLong("保存已经至" + Environment.getExternalStorageDirectory() + "下");

                // Asks the media scanner to index the new file so it appears in gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showToastLong("暂时无法保存图片");
            } catch (IOException e) {
                e.printStackTrace();
                showToastLong("暂时无法保存图片");
            }
        } else {
            showToastLong("暂时无法保存图片");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields through BlessingCardActivity_ViewBinding. Each of those views
        // must already be in the window, or the required lookup throws.
        ButterKnife.bind(this);
    }

    /**
     * A share sheet with no data item: the Void type, with null passed to the parent. It wires the
     * WeChat chat, WeChat moments and QQ buttons to MenuListener and hides the QR code and link
     * options.
     */
    private class BottomPopShared extends BottomPushPop<Void> {

        public BottomPopShared(Context c) {
            super(c, null);
        }

        @Override
        protected View generateCustomView(Void item) {
            View view = View.inflate(context, R.layout.menu_bottom_shared, null);
            view.findViewById(R.id.btmBtnWeixin).setOnClickListener(new MenuListener());
            view.findViewById(R.id.btmBtnWeixinQuan).setOnClickListener(new MenuListener());
            view.findViewById(R.id.btmBtnQQ).setOnClickListener(new MenuListener());
            view.findViewById(R.id.btmBtnQRCode).setVisibility(View.GONE);
            view.findViewById(R.id.btmBtnLink).setVisibility(View.GONE);
            return view;
        }
    }

    private final class MenuListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The menu closes before any branch runs, including the permission path.
            mPop.dismiss();
            switch (v.getId()) {
                case R.id.btmBtnWeixin:
                    share2weixin(SendMessageToWX.Req.WXSceneSession);
                    break;
                case R.id.btmBtnWeixinQuan:
                    share2weixin(SendMessageToWX.Req.WXSceneTimeline);
                    break;
                case R.id.btmBtnQQ:
                    // Uses the same permission flow as saving, but with code 162 so that a later
                    // grant resumes with share2Qq.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showToastShort("请授权！");
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            } else {
                                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_STORAGE_QQ);
                            }
                        } else {
                            share2Qq();
                        }
                    } else {
                        share2Qq();
                    }
                    break;
            }
        }
    }

    /**
     * Shares mBitmap to QQ as an image through ShareAction. The result is reported through
     * listener.
     */
    private void share2Qq() {
        new ShareAction(BlessingCardActivity.this).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(listener)
                .withMedia(new UMImage(this, mBitmap))
                .share();
    }

    private void share2weixin(int shareType) {
        // If the WeChat app is not installed, nothing is sent and the user is told.
        if (!mIWXAPI.isWXAppInstalled()) {
            showToastShort("您还未安装微信客户端");
            return;
        }
        if (mBitmap != null) {
            WXImageObject imgObj = new WXImageObject(mBitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // The thumbnail is scaled to a fixed 150 by 150, so a 600 by 900 card is squeezed into
            // a square.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(mBitmap, THUMB_SIZE, THUMB_SIZE, true);
            // Recycling releases the full card's pixels once the thumbnail exists. mBitmap keeps
            // the recycled object until the next successful fetch replaces it.
            mBitmap.recycle();
            msg.thumbData = bmpToByteArray(thumbBmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Each request gets a distinct id: "img" followed by the current milliseconds.
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = shareType;
            mIWXAPI.sendReq(req);
        } else {
            showToastShort("分享图片失败！");
        }
    }

    private String buildTransaction(String type) {
        // A null type yields only the millisecond count; otherwise the type becomes the prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Encodes at JPEG quality 100 into memory. The bytes collected so far are returned
            // even if closing the stream throws.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE_PIC:
                // An empty grantResults array counts as a refusal, just like an explicit denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveBitmap();
                } else {
                    showToastLong("授权失败！");
                }
                break;
            case MY_PERMISSIONS_REQUEST_STORAGE_QQ:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    share2Qq();
                } else {
                    showToastLong("授权失败！");
                }
                break;
        }
    }
}
