/*
 * Loads the signed-in user's profile from the server and then their identity-verification status,
 * and only after both succeed fills the name, company, phone, avatar and QR-code views. Tapping a
 * row either opens another screen for a result, where a successful return reloads the profile, or
 * opens a bottom menu for picking an avatar or QR-code image. An image pick goes from camera or
 * gallery to a square UCrop crop, is saved to a fixed local file, and is uploaded as a multipart
 * post. The field outputFileUri carries the image through these steps, and picType, set before the
 * menu opens, decides which profile field the upload replaces.
 */
package com.mellavo.jssapp.activities.me;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.BaseActivity;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.bean.QualificationBean;
import com.mellavo.jssapp.bean.UserData;
import com.mellavo.jssapp.bean.event.BusEvent;
import com.mellavo.jssapp.utils.AppUtil;
import com.mellavo.jssapp.utils.PermissionUtil;
import com.mellavo.jssapp.utils.Sign;
import com.mellavo.jssapp.utils.StringUtils;
import com.mellavo.jssapp.view.BottomPushPop;
import com.mellavo.jssapp.view.clip.CircleImageView;
import com.gyf.barlibrary.ImmersionBar;
import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
    /**
     * Fixed name, so every upload overwrites the same local file and sends the same part file
     * name.
     */
    private static final String IMAGE_FILE_NAME = "head_image.jpg";

    /**
     * Used both as the camera activity request code and as the camera permission request code, so
     * onActivityResult and onRequestPermissionsResult both switch on it.
     */
    private final static int SELECT_PICTURE_CAMARA = 160;
    /**
     * Shared by the gallery chooser result and the gallery permission request, like the camera
     * code above.
     */
    private final static int SELECT_PICTURE = 161;
    /**
     * Request code for child screens that edit the name or company; a RESULT_OK return triggers a
     * full profile reload.
     */
    private static final int REFRESH_REQUEST_CODE = 0x00a3;

    /**
     * Set by onClickCamera to the temp file the camera app writes into; null when the file could
     * not be created.
     */
    private File photoFile;
    /**
     * The image currently being processed. createImageFile sets it to the new file's file URI, a
     * gallery result replaces it with the picked URI, and sendImageFroCrop replaces it with the
     * crop destination, which the crop result then decodes.
     */
    private Uri outputFileUri;
    /**
     * Holds the most recently opened bottom menu; a new instance is built on each open.
     */
    private BottomPushPop mPop;
    /**
     * Created on first use and reused by later QR-code views.
     */
    private Dialog showImgDialog;

    /**
     * Copied from mUser on each refreshUI; read nowhere else in this class.
     */
    private String avatarURL = "";
    /**
     * Stays null until the first profile request succeeds, and is replaced by every later
     * successful reload.
     */
    private UserData mUser = null;
    private int picType = 0;    //头像1   二维码图片上传2

    /**
     * Null until the verification-status request succeeds; refreshUI checks it before use.
     */
    private QualificationBean qualificationBean;
    private PermissionUtil permissionUtil;

    @BindView(R.id.qualificationTxt) TextView qualificationTxt;
    @BindView(R.id.qrCodeImg) ImageView qrCodeImg;
    @BindView(R.id.qrCodeLayout) View qrCodeLayout;

    @BindView(R.id.avatarImg) CircleImageView avatarImg;

    @BindView(R.id.nameLayout) View nameLayout;
    @BindView(R.id.nameTxt) TextView nameTxt;

    @BindView(R.id.companyLayout) View companyLayout;
    @BindView(R.id.companyTxt) TextView companyTxt;

    @BindView(R.id.phoneLayout) View phoneLayout;
    @BindView(R.id.phoneTxt) TextView phoneTxt;

    @BindView(R.id.qualificationLayout) RelativeLayout qualificationLayout;

    @BindView(R.id.backImg) ImageView backImg;
    @BindView(R.id.avatarLayout) View avatarLayout;
    @BindView(R.id.titleProBar) ProgressBar titleProBar;
    @BindView(R.id.titleTxt) TextView titleTxt;

    @BindView(R.id.howgetLayout) View howgetLayout;

    /**
     * Starts the two-request load chain; the title progress bar made visible in initView is hidden
     * by whichever callback of that chain runs.
     */
    @Override
    protected void initData() {
        requestDataforAjaxuserinfo();
    }

    @Override
    protected void initView() {
        // Tints the status bar with the primary color and makes the layout fit the system windows
        // so content does not draw under it.
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();

        permissionUtil = new PermissionUtil();
        titleTxt.setText("个人资料");
        // Stays visible until the first network callback finishes, as a loading indicator in the
        // title bar.
        titleProBar.setVisibility(View.VISIBLE);
        backImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        // Each view registered here is dispatched in onClick below by its id.
        setOnClick(backImg);
        setOnClick(avatarLayout);
        setOnClick(nameLayout);
        setOnClick(phoneLayout);
        setOnClick(companyLayout);
        setOnClick(qrCodeLayout);
        setOnClick(howgetLayout);
        setOnClick(qualificationLayout);
    }

    /**
     * Fetches the profile with a GET. On status 0 it parses "data" into mUser, stores the raw JSON
     * through AppUtil, and chains the verification-status request; the views are refilled only
     * once that second request succeeds. A non-zero status shows the server's statusInfo, while an
     * empty body or malformed JSON only hides the progress bar.
     */
    private void requestDataforAjaxuserinfo() {
        OkHttpUtils.get().url("https://app.example/account/center/ajaxuserinfo")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        titleProBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        titleProBar.setVisibility(View.GONE);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optInt returns 0 when the key is missing, so a reply with no
                                // "status" takes the success branch.
                                int status = jsonObject.optInt("status");
                                if (status == 0) {
                                    String data = jsonObject.optString("data");
                                    mUser = JssApplication.gson.fromJson(data, UserData.class);

                                    //保存userdata
                                    AppUtil.saveUserString(data);

                                    // Chained here so that refreshUI runs after both mUser and
                                    // qualificationBean have been set.
                                    getqualification();
                                } else {
                                    showToastLong(jsonObject.optString("statusInfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Second step of the load chain. On status 0 it parses the verification status and calls
     * refreshUI; on a network error or non-zero status the already fetched profile is not shown.
     */
    private void getqualification() {
        OkHttpUtils.get().url("https://app.example/account/ident/ajaxgetidentstatus")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        titleProBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        titleProBar.setVisibility(View.GONE);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.optInt("status");
                                if (status == 0) {
                                    String data = jsonObject.optString("data");
                                    qualificationBean = JssApplication.gson.fromJson(data, QualificationBean.class);
                                    refreshUI();
                                } else {
                                    showToastLong(jsonObject.optString("statusInfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Builds the Intent callers use to open this screen; no extras are needed because the data is
     * fetched on start.
     */
    public static Intent getInstance(Context context) {
        return new Intent(context, UserInfoActivity.class);
    }

    /**
     * Fills the views from mUser. The avatar is loaded only when its URL is non-empty, so
     * otherwise the current image stays. The QR row shows an "add" icon when no QR URL exists and
     * a QR icon when it does.
     */
    private void refreshUI() {
        nameTxt.setText(mUser.getRealname());
        companyTxt.setText(mUser.getCompany());
        phoneTxt.setText(mUser.getMobile());

        avatarURL = mUser.getHeadimgurl();
        if (!TextUtils.isEmpty(avatarURL)) {
            // Loads with the application context and a placeholder, with no animation.
            Glide.with(JssApplication.app).load(avatarURL).dontAnimate().placeholder(R.drawable.ic_avatar).into(avatarImg);
        }
        if (StringUtils.isEmpty(mUser.getWxqrcodeurl())) {
            qrCodeImg.setImageResource(R.drawable.ic_add_qr);
        } else {
            qrCodeImg.setImageResource(R.drawable.ic_qr_icon);
        }
        if (qualificationBean != null) {
            qualificationTxt.setText(qualificationBean.getIdent_text());
        }

        // Posted on every successful refresh, including reloads after uploads and deletions, as an
        // EventBus event of type 2 with login set to true.
        BusEvent busEvent = new BusEvent();
        busEvent.setType(2);
        busEvent.setLogin(true);
        EventBus.getDefault().post(busEvent);
    }

    @Override
    public void onClick(View v) {
        // The avatar and QR rows set picType before opening their menus, because the crop result
        // in onActivityResult reads it to decide which field to upload.
        switch (v.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.avatarLayout:
                picType=1;
                modifyAvatar();
                break;
            case R.id.nameLayout:
                // Passes the current real name to the edit screen, or an empty string when the
                // profile has not loaded yet.
                startActivityForResult(mUser!=null?ModifyInfoActivity.getInstance(mContext,ModifyInfoActivity.type_name,mUser.getRealname()):ModifyInfoActivity.getInstance(mContext,ModifyInfoActivity.type_name,""),REFRESH_REQUEST_CODE);
                break;
            case R.id.companyLayout:
                // A RESULT_OK return from company selection reloads the profile through
                // REFRESH_REQUEST_CODE.
                startActivityForResult(SelectCompanyActivity.getInstance(mContext),REFRESH_REQUEST_CODE);
                break;
            case R.id.qrCodeLayout:
                picType=2;
                modifyQr();
                break;
            case R.id.qualificationLayout:
                // Opened with startActivity, not for a result, so returning from these web pages
                // does not reload the profile.
                startActivity(WebX5Activity.getInstance(mContext,"https://app.example/account/ident/index"));
                break;
            case R.id.howgetLayout:
                startActivity(WebX5Activity.getInstance(mContext,"https://app.example/html/getqrcode"));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the camera-or-gallery menu; picType was already set to 1 by onClick.
     */
    private void modifyAvatar() {
        mPop = new BottomPopAvatar(this);
        mPop.show(this);
    }

    /**
     * Chooses the menu by whether a QR URL exists: without one only the gallery option is offered,
     * and with one the menu offers view, replace and delete. Nothing opens until the profile has
     * loaded.
     */
    private void modifyQr() {
        if (mUser != null) {
            if (StringUtils.isEmpty(mUser.getWxqrcodeurl())) {
                mPop = new BottomPop1Window(this);
            } else {
                mPop = new BottomPop3Window(this);
            }
            mPop.show(this);
        }
    }

    private void onClickCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing if no app can handle image capture. If createImageFile throws, photoFile
        // is cleared, and in that case no camera is started.
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                photoFile = null;
            }
            if (photoFile != null) {
                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(mContext, "com.mellavo.jssapp.provider", photoFile);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The camera writes into photoFile; onActivityResult then crops from
                // outputFileUri, which createImageFile pointed at the same file.
                startActivityForResult(takePictureIntent, SELECT_PICTURE_CAMARA);
            }
        }
    }

    /**
     * Builds one ACTION_PICK image intent for each package that can handle picking, skipping three
     * listed packages. The first remaining intent becomes the chooser's main target and the rest
     * are added as initial intents. If the device reports handlers A, an excluded app and B, the
     * list is [A, B], A is the main target and B is the extra. When none remain, a plain image
     * picker chooser is used.
     */
    private void onClickGallery() {
        List<Intent> yourIntentsList = new ArrayList<Intent>();
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_PICK);
        // Asks pickers to offer only images already on the device.
        photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        List<ResolveInfo> listGallery = getApplicationContext().getPackageManager().queryIntentActivities(photoPickerIntent, 0);
        for (ResolveInfo res : listGallery) {
            String packageName = res.activityInfo.packageName;
            if (packageName.equals("com.google.android.apps.photos") || packageName.equals("com.google.android.apps.plus") || packageName.equals("com.android.documentsui")) {
                continue;
            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.setPackage(res.activityInfo.packageName);
                yourIntentsList.add(intent);
            }
        }
        int intentsSize = yourIntentsList.size();
        if (intentsSize > 0) {
            // Removed from the list so that the main target is not repeated among the initial
            // intents.
            Intent finalIntent = yourIntentsList.remove(0);
            Intent chooserIntent = Intent.createChooser(finalIntent, "相册选取");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, yourIntentsList.toArray(new Parcelable[yourIntentsList.size()]));
            startActivityForResult(chooserIntent, SELECT_PICTURE);
        } else {
            Intent mAddPostIntent = new Intent(Intent.ACTION_PICK);
            mAddPostIntent.setType("image/*");
            startActivityForResult(Intent.createChooser(mAddPostIntent, "相册选取"), SELECT_PICTURE);
        }
    }

    /**
     * Creates a new file named with a "JPEG_" prefix, a date-time stamp and a ".jpg" suffix in the
     * app's external pictures directory. createTempFile inserts random characters, so two calls in
     * the same second still give distinct files. As a side effect it points outputFileUri at the
     * new file.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        outputFileUri = Uri.fromFile(image);
        return image;
    }

    /**
     * Non-cancelable confirmation dialog. The positive button shows the progress bar and sends the
     * delete request; the negative button only closes the dialog.
     */
    private void showDeleteDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle("提醒");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // Converts dp to pixels: at density 2.0 the 25 dp side padding becomes 50 px and the 250
        // dp maximum height becomes 500 px.
        float scale = mContext.getResources().getDisplayMetrics().density;
        TextView disMessage = new TextView(mContext);
        disMessage.setTextColor(ContextCompat.getColor(mContext, R.color.c_81));
        disMessage.setTextSize(16);
        disMessage.setMaxHeight((int) (250 * scale));
        int left = (int) (25 * scale);
        int top = (int) (15 * scale);
        int right = (int) (25 * scale);
        int bottom = (int) (0 * scale);
        alertDialog.setView(disMessage, left, top, right, bottom);
        disMessage.setText("确认要删除当前二维码？");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        titleProBar.setVisibility(View.VISIBLE);
                        requestDataforCenterqrcode();
                    }
                });
        // AlertDialog creates its buttons only when shown, so getButton is called after show() to
        // style them.
        alertDialog.show();
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNegative.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        btnNegative.setTextSize(14);
        btnPositive.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        btnPositive.setTextSize(14);
    }

    /**
     * Reuses a single dialog instance but resets its content view on each open, so the close
     * listener and the image load below are rebound every time.
     */
    private void showImageDialog() {
        if (showImgDialog == null) {
            showImgDialog = new Dialog(mContext, R.style.ShowImageDialog);
        }
        showImgDialog.setContentView(R.layout.dialog_show_image);
        showImgDialog.show();
        TextView dialogTitle = showImgDialog.findViewById(R.id.dialogTitle);
        ImageView closeBtn = showImgDialog.findViewById(R.id.closeBtn);
        // This local view inside the dialog hides the field of the same name, so the load below
        // targets the dialog's image, not the row icon.
        ImageView qrCodeImg = showImgDialog.findViewById(R.id.qrCodeImg);
        dialogTitle.setText("查看二维码");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImgDialog.dismiss();
            }
        });
        // Loads the QR-code URL from the current profile, showing a placeholder until it arrives.
        Glide.with(JssApplication.app).load(mUser.getWxqrcodeurl()).dontAnimate().placeholder(R.drawable.ic_pic_weidian).into(qrCodeImg);
    }

    /**
     * Asks the server to delete the QR code and shows its statusInfo whatever the status. On
     * status 0 it reloads the profile, which switches the row icon back to "add".
     */
    private void requestDataforCenterqrcode() {
        OkHttpUtils.get().url("https://app.example/account/center/ajaxdelqrcode")
                .build()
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
                                showToastLong(jsonObject.optString("statusInfo"));
                                int status = jsonObject.optInt("status");
                                if (status == 0) {
                                    titleProBar.setVisibility(View.VISIBLE);
                                    requestDataforAjaxuserinfo();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Permission results arrive with the same codes used for the picture requests. Only the first
     * grant result is checked: a grant resumes the camera or gallery action, and a denial shows
     * the manual-enable dialog for camera (1) or gallery (2).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case SELECT_PICTURE_CAMARA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onClickCamera();
                } else {
                    showCameraRefusedDialog(1);
                }
                break;
            case SELECT_PICTURE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onClickGallery();
                } else {
                    showCameraRefusedDialog(2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 shows the camera message and type 2 the gallery message; any other value leaves the
     * message empty.
     */
    private void showCameraRefusedDialog(int type) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle("提醒");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        float scale = mContext.getResources().getDisplayMetrics().density;
        TextView disMessage = new TextView(mContext);
        disMessage.setTextColor(ContextCompat.getColor(mContext, R.color.c_81));
        disMessage.setTextSize(16);
        disMessage.setMaxHeight((int) (250 * scale));
        int left = (int) (25 * scale);
        int top = (int) (15 * scale);
        int right = (int) (25 * scale);
        int bottom = (int) (0 * scale);
        alertDialog.setView(disMessage, left, top, right, bottom);
        if (type == 1) {
            disMessage.setText("请手动打开摄像头权限");
        } else if (type == 2) {
            disMessage.setText("请手动打开相册权限");
        }
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "好的",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });

        alertDialog.show();
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPositive.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        btnPositive.setTextSize(14);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelled camera, gallery, crop or edit screens change
        // nothing.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REFRESH_REQUEST_CODE:
                    titleProBar.setVisibility(View.VISIBLE);
                    requestDataforAjaxuserinfo();
                    break;
                case SELECT_PICTURE_CAMARA:
                    // The camera wrote to the file that outputFileUri already names, so that URI
                    // is the crop source.
                    sendImageFroCrop(outputFileUri);
                    break;

                case SELECT_PICTURE:
                    // The gallery returns the chosen image's URI, which becomes the crop source.
                    outputFileUri = data.getData();
                    sendImageFroCrop(outputFileUri);
                    break;

                // By now outputFileUri names the crop destination set in sendImageFroCrop. The
                // cropped bitmap is decoded from it, shown at once only for the avatar, re-encoded
                // into the fixed upload file, and posted. Any IOException in this block, including
                // a failed compress, hides the progress bar and skips the upload.
                case UCrop.REQUEST_CROP:
                    try {
                        titleProBar.setVisibility(View.VISIBLE);
                        Bitmap selectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), outputFileUri);
                        if (picType == 1) {
                            //头像
                            avatarImg.setImageBitmap(selectedImage);
                        }
                        //路径
                        String path = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/Mellavo";
                        // Creates the subfolder if needed; the result is not checked because the
                        // directory may already exist.
                        new File(path).mkdir();
                        File f = new File(path, IMAGE_FILE_NAME);
                        path = f.getPath();
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(f);
                            // Encodes as PNG, a lossless format for which Bitmap.compress ignores
                            // the quality value of 90. A false return closes the stream and
                            // throws, which leads to the outer IOException handler.
                            if (!selectedImage.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                                fos.close();
                                throw new IOException("image not written: " + path);
                            }
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                            titleProBar.setVisibility(View.GONE);
                            showToastLong("暂时无法保存图片");
                            return;
                        }

                        HashMap<String, String> kvMaps = new HashMap<String, String>();
                        // The "name" parameter tells the server which profile field the image
                        // replaces; any other picType returns without uploading.
                        if (picType == 1) {
                            kvMaps.put("name", "headimgurl");
                        } else if (picType == 2) {
                            kvMaps.put("name", "wxqrcodeurl");
                        } else {
                            return;
                        }
                        // The parameters sent are the map returned by Sign.getSign for kvMaps, not
                        // kvMaps itself.
                        Map<String, String> map = Sign.getSign(kvMaps);
                        Map<String, String> headers = new HashMap< String, String >();
                        headers.put("APP-Key", "YOUR_APP_KEY");
                        headers.put("APP-Secret", "YOUR_APP_SECRET");
                        // Multipart POST with the image as part "data". On status 0 it reloads the
                        // profile so the new avatar or QR state is shown; the statusInfo toast
                        // appears on every parsed reply.
                        OkHttpUtils.post()
                                .url("https://app.example/account/center/ajaxmodifyinfo")
                                .addFile("data", IMAGE_FILE_NAME, f)
                                .params(map)
                                .headers(headers)
                                .build()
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
                                                showToastLong(jsonObject.optString("statusInfo"));
                                                int status = jsonObject.optInt("status");
                                                if (status == 0) {
                                                    requestDataforAjaxuserinfo();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                    } catch (IOException e) {
                        e.printStackTrace();
                        titleProBar.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the crop screen's colors and title, then starts UCrop for a 1:1 crop, whose result
     * returns with UCrop.REQUEST_CROP. The imgUri argument keeps the source URI even though
     * outputFileUri is changed here to the destination.
     */
    private void sendImageFroCrop(Uri imgUri) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        options.setToolbarWidgetColor(ContextCompat.getColor(mContext, R.color.white));
        options.setStatusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        options.setToolbarTitle("图片裁切");
        // With the bottom controls hidden, the user cannot change the fixed square aspect ratio.
        options.setHideBottomControls(true);
        options.setActiveWidgetColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
        try {
            // createImageFile already sets outputFileUri; the assignment stores the same file URI
            // as the crop destination.
            outputFileUri = Uri.fromFile(createImageFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
        UCrop.of(imgUri, outputFileUri)
                .withAspectRatio(1f, 1f)
                .withOptions(options)
                .start(this);
    }

    //头像Pop：拍照、相册
    private class BottomPopAvatar extends BottomPushPop<Void> {
        /**
         * Passes null data, so generateCustomView receives null and builds a fixed two-option menu
         * plus cancel.
         */
        public BottomPopAvatar(Context context) {
            super(context, null);
        }

        @Override
        protected View generateCustomView(Void data) {
            // Every option dismisses the menu before it acts, so the menu is gone before any
            // permission prompt or picker appears.
            View view = View.inflate(context, R.layout.menu_bottom_2, null);
            TextView menuBtn1=view.findViewById(R.id.menuBtn1);
            TextView menuBtn2=view.findViewById(R.id.menuBtn2);
            menuBtn1.setText("拍照");
            menuBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // When PermissionUtil's check is true, the camera permissions are verified
                    // first. If they are missing, they are requested with SELECT_PICTURE_CAMARA so
                    // the grant resumes in onRequestPermissionsResult; otherwise the camera opens
                    // directly.
                    if (permissionUtil.checkMarshMellowPermission()) {
                        if (permissionUtil.verifyPermissions(UserInfoActivity.this, permissionUtil.getCameraPermissions())) {
                            onClickCamera();
                        } else {
                            ActivityCompat.requestPermissions(
                                    UserInfoActivity.this,
                                    permissionUtil.getCameraPermissions(),
                                    SELECT_PICTURE_CAMARA);
                        }
                    } else {
                        onClickCamera();
                    }
                }
            });
            menuBtn2.setText("从相册选取");
            menuBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // Same permission flow as the camera option, but with the gallery permissions
                    // and SELECT_PICTURE.
                    if (permissionUtil.checkMarshMellowPermission()) {
                        if (permissionUtil.verifyPermissions(UserInfoActivity.this, permissionUtil.getGalleryPermissions())) {
                            onClickGallery();
                        } else {
                            ActivityCompat.requestPermissions(
                                    UserInfoActivity.this,
                                    permissionUtil.getGalleryPermissions(),
                                    SELECT_PICTURE);
                        }
                    } else {
                        onClickGallery();
                    }
                }
            });
            // Cancel only closes the menu; picType keeps the value set in onClick.
            View cancel=view.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return view;
        }
    }

    //二维码Pop：查看、相册、删除
    private class BottomPop3Window extends BottomPushPop<Void> {
        /**
         * Used when a QR code already exists; offers view, replace from gallery, and delete, the
         * last behind a confirmation dialog.
         */
        public BottomPop3Window(Context context) {
            super(context, null);
        }

        @Override
        protected View generateCustomView(Void data) {
            View view = View.inflate(context, R.layout.menu_bottom_3, null);
            TextView menuBtn1=view.findViewById(R.id.menuBtn1);
            TextView menuBtn2=view.findViewById(R.id.menuBtn2);
            TextView menuBtn3=view.findViewById(R.id.menuBtn3);
            menuBtn1.setText("查看");
            menuBtn2.setText("从相册选取");
            menuBtn3.setText("删除");
            menuBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // Shows the stored QR code in a dialog without changing anything on the
                    // server.
                    showImageDialog();
                }
            });
            menuBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // Replacing goes through the same gallery permission flow, and the upload
                    // later targets the QR field because onClick set picType to 2.
                    if (permissionUtil.checkMarshMellowPermission()) {
                        if (permissionUtil.verifyPermissions(UserInfoActivity.this, permissionUtil.getGalleryPermissions())) {
                            onClickGallery();
                        } else {
                            ActivityCompat.requestPermissions(
                                    UserInfoActivity.this,
                                    permissionUtil.getGalleryPermissions(),
                                    SELECT_PICTURE);
                        }
                    } else {
                        onClickGallery();
                    }
                }
            });
            menuBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // The delete request is sent only after the user confirms in the dialog.
                    showDeleteDialog();
                }
            });
            View cancel=view.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return view;
        }
    }

    //二维码Pop：相册
    private class BottomPop1Window extends BottomPushPop<Void> {
        /**
         * Used when no QR code exists; the gallery pick is the only option.
         */
        public BottomPop1Window(Context context) {
            super(context, null);
        }

        @Override
        protected View generateCustomView(Void data) {
            View view = View.inflate(context, R.layout.menu_bottom_1, null);
            TextView menuBtn1=view.findViewById(R.id.menuBtn1);
            menuBtn1.setText("从相册选取");
            menuBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // Same gallery permission flow as the other menus; a grant later resumes
                    // through onRequestPermissionsResult with SELECT_PICTURE.
                    if (permissionUtil.checkMarshMellowPermission()) {
                        if (permissionUtil.verifyPermissions(UserInfoActivity.this, permissionUtil.getGalleryPermissions())) {
                            onClickGallery();
                        } else {
                            ActivityCompat.requestPermissions(
                                    UserInfoActivity.this,
                                    permissionUtil.getGalleryPermissions(),
                                    SELECT_PICTURE);
                        }
                    } else {
                        onClickGallery();
                    }
                }
            });
            View cancel=view.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return view;
        }
    }

    /**
     * Layout that the bound views above are looked up in.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_me_userinfo;
    }

}
