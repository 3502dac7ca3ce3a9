/*
 * Tests the Me tab and the screens it leads to: user info with avatar and QR uploads, the name,
 * company and feedback screens, and the blessing card. It runs with Robolectric's native graphics
 * so that images are really decoded and drawn. A user is made current by setting SpUtil's isLogin
 * and saving host.server.actAs(mobile) as the user string. Assertions then read what the screens
 * show and what host.server received or stores for that user. Screens started for a result are not
 * run: the helpers pop the started intent and send back a result, writing a generated PNG where a
 * camera, gallery or crop would put one.
 */
package com.mellavo.jssapp.activities.me;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellavo.jssapp.Host;
import com.mellavo.jssapp.JssApplication;
import com.mellavo.jssapp.MainActivity;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.common.InvitationActivity;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.activities.login.LoginActivity;
import com.mellavo.jssapp.activities.team.VIPCustomerActivity;
import com.mellavo.jssapp.adapter.CompanyAdapter;
import com.mellavo.jssapp.bean.UserData;
import com.mellavo.jssapp.bean.event.BusEvent;
import com.mellavo.jssapp.utils.AppUtil;
import com.mellavo.jssapp.utils.SpUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab and the screens it leads to, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest {

    private static final String LIMING = "13800138000";      // has a WeChat QR
    private static final String XIAOHONG = "13900139000";    // has none

    /**
     * JUnit builds a new instance for each test, so each test has its own Host and server data.
     */
    private final Host host = new Host();
    private final Context app = RuntimeEnvironment.getApplication();

    /** Logged out: the login entry; logged in (the login event): the user; the entries open their screens. */
    @Test
    public void meTab() throws Exception {
        MainActivity main = host.start(MainActivity.getInstance(app));
        main.findViewById(R.id.main_tab_me).performClick();
        host.run(300);
        // Keeps the view of the last MeFragment among the attached fragments. If there is none, me
        // stays null and the next line throws.
        View me = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            me = f instanceof MeFragment ? f.getView() : me;
        }
        assertTrue(me.findViewById(R.id.loginLayout).isShown());
        assertFalse(me.findViewById(R.id.loginView).isShown());
        // The tab shows "V1.0", while About further down is expected to show "v1.0".
        assertEquals("V1.0", ((TextView) me.findViewById(R.id.versionTxt)).getText().toString());
        assertFalse(me.findViewById(R.id.urlTxt).isShown());
        me.findViewById(R.id.loginBtn).performClick();
        assertOpened(main, LoginActivity.class);

        // Logs in the way LoginActivity leaves things: the stored flag and user JSON first, then a
        // BusEvent of type 2 with login set, which the tab answers by swapping layouts.
        SpUtil.put("isLogin", true);
        AppUtil.saveUserString(host.server.actAs(LIMING));
        BusEvent login = new BusEvent();
        login.setType(2);
        login.setLogin(true);
        EventBus.getDefault().post(login);
        host.run(100);
        assertTrue(me.findViewById(R.id.loginView).isShown());
        assertFalse(me.findViewById(R.id.loginLayout).isShown());
        assertTrue(Host.texts(main).containsAll(Arrays.asList("李明", LIMING)));
        View avatar = me.findViewById(R.id.avatarImg);
        // centerColor returns 0 while there is no drawable or no size, so 0 is excluded along with
        // the placeholder colour while the avatar loads.
        host.until(3000, () -> centerColor(avatar) != 0 && centerColor(avatar) != 0xffcfd8dc);    // not the placeholder

        // The entries and screens arrays pair by index. The intent from index 1, the settings
        // entry, is kept and later really started to check About's texts.
        int[] entries = {R.id.topLayout, R.id.settingsItemBtn, R.id.helpItemBtn, R.id.kefuView, R.id.invitationItemBtn};
        Class<?>[] screens = {UserInfoActivity.class, AboutActivity.class, FeedbackActivity.class,
                VIPCustomerActivity.class, InvitationActivity.class};
        Intent settings = null;
        for (int i = 0; i < entries.length; i++) {
            me.findViewById(entries[i]).performClick();
            Intent opened = assertOpened(main, screens[i]);
            settings = i == 1 ? opened : settings;
        }
        Activity about = host.start(settings);
        assertTrue(Host.texts(about).containsAll(Arrays.asList("关于我们", "v1.0")));
    }

    /**
     * The profile; the avatar by camera, crop and upload; the QR by gallery when there is none; the
     * rows that open the name, company and web screens.
     */
    @Test
    public void userInfo() throws Exception {
        UserInfoActivity info = startUserInfo(XIAOHONG);
        assertTrue(Host.texts(info).containsAll(Arrays.asList("周小红", "中国人寿", XIAOHONG, "未认证")));
        // The stored user string is expected to carry the same name the screen shows.
        assertEquals("周小红", storedUser().getRealname());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        // Registers one app for ACTION_IMAGE_CAPTURE, so a package-manager query for that intent
        // finds a camera.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        info.findViewById(R.id.avatarLayout).performClick();
        assertEquals(Arrays.asList("拍照", "从相册选取", "取消"), menu());
        popup().findViewById(R.id.menuBtn1).performClick();
        host.run(100);
        // The photo entry asks for the camera permission before it starts the capture.
        assertTrue(Arrays.asList(shadowOf(info).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        IntentForResult shot = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture writes to the EXTRA_OUTPUT Uri. Its last path segment is used as the file
        // name under the app's pictures folder, and the image is written there before RESULT_OK
        // arrives with no data, as from a camera.
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File taken = new File(info.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getLastPathSegment());
        writeImage(taken);
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The crop then starts with the taken file's Uri as its input.
        crop(info, Uri.fromFile(taken));
        assertTrue(((ImageView) info.findViewById(R.id.avatarImg)).getDrawable() instanceof BitmapDrawable);
        // The progress bar hides when the upload's answer is handled, so the toast is read only
        // after that.
        host.until(3000, () -> !info.findViewById(R.id.titleProBar).isShown());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals("headimgurl", host.server.received("/account/center/ajaxmodifyinfo").get("name"));
        // Uploads are numbered in order on the server, so the avatar, as the first upload in this
        // test, is expected at /upload/1.png.
        assertEquals("/upload/1.png", host.server.user(XIAOHONG).get("headimgurl").getAsString());
        // The stored user string is updated after the upload, so the test waits for it.
        host.until(3000, () -> storedUser().getHeadimgurl().endsWith("/upload/1.png"));

        info.findViewById(R.id.qrCodeLayout).performClick();
        // With no QR, the menu offers only the gallery and cancel.
        assertEquals(Arrays.asList("从相册选取", "取消"), menu());
        popup().findViewById(R.id.menuBtn1).performClick();
        host.run(100);
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        File picked = new File(app.getCacheDir(), "qr.jpg");
        writeImage(picked);
        // A gallery answer carries the picked file's Uri as the result data, unlike the camera's
        // empty result.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(info, Uri.fromFile(picked));
        host.until(3000, () -> !host.server.user(XIAOHONG).get("wxqrcodeurl").getAsString().isEmpty());
        assertEquals("wxqrcodeurl", host.server.received("/account/center/ajaxmodifyinfo").get("name"));
        // The QR is the second upload, so it lands at /upload/2.png.
        host.until(3000, () -> storedUser().getWxqrcodeurl().endsWith("/upload/2.png"));

        int[] rows = {R.id.nameLayout, R.id.companyLayout, R.id.qualificationLayout, R.id.howgetLayout};
        Class<?>[] screens = {ModifyInfoActivity.class, SelectCompanyActivity.class, WebX5Activity.class, WebX5Activity.class};
        // A null url means that screen is checked only by its class.
        String[] urls = {null, null, "https://app.example/account/ident/index", "https://app.example/html/getqrcode"};
        for (int i = 0; i < rows.length; i++) {
            info.findViewById(rows[i]).performClick();
            Intent opened = assertOpened(info, screens[i]);
            if (urls[i] != null) {
                // The url is searched for in the extras' string form, so the check does not depend
                // on the extra's key.
                assertTrue(opened.getExtras().toString().contains(urls[i]));
            }
        }
    }

    /** The avatar from the gallery while shared storage can't be written (a file stands where the app's folder would go). */
    @Test
    public void avatarIsUploadedWhenSharedStorageIsNotWritable() throws Exception {
        File blocked = new File(Environment.getExternalStorageDirectory(), "Mellavo");
        // createNewFile returns false if the file already exists, so the isFile check below covers
        // both cases.
        blocked.createNewFile();
        assertTrue(blocked.isFile());
        UserInfoActivity info = startUserInfo(XIAOHONG);
        info.findViewById(R.id.avatarLayout).performClick();
        // In the avatar menu the second entry is the gallery.
        popup().findViewById(R.id.menuBtn2).performClick();
        host.run(100);
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        File picked = new File(app.getCacheDir(), "me.jpg");
        writeImage(picked);
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(info, Uri.fromFile(picked));
        host.until(3000, () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("headimgurl", host.server.received("/account/center/ajaxmodifyinfo").get("name"));
        assertEquals("/upload/1.png", host.server.user(XIAOHONG).get("headimgurl").getAsString());
    }

    /** A user with a QR gets view, replace and delete; delete asks, removes it and the row offers "add" again. */
    @Test
    public void qrUserGetsViewAndDeleteMenu() throws Exception {
        UserInfoActivity info = startUserInfo(LIMING);
        info.findViewById(R.id.qrCodeLayout).performClick();
        // A user with a QR gets four entries, so the entry indexes differ from the two-entry menu.
        assertEquals(Arrays.asList("查看", "从相册选取", "删除", "取消"), menu());
        popup().findViewById(R.id.menuBtn1).performClick();
        Dialog view = ShadowDialog.getLatestDialog();
        assertTrue(view.isShowing());
        assertEquals("查看二维码", ((TextView) view.findViewById(R.id.dialogTitle)).getText().toString());
        ImageView qr = view.findViewById(R.id.qrCodeImg);
        // 0 means the image has no drawable or size yet, so it is excluded while the QR loads,
        // together with the placeholder colour.
        host.until(3000, () -> centerColor(qr) != 0 && centerColor(qr) != 0xffe0e0e0);    // not the placeholder
        view.findViewById(R.id.closeBtn).performClick();
        assertFalse(view.isShowing());

        info.findViewById(R.id.qrCodeLayout).performClick();
        // In the four-entry menu the third button is delete.
        popup().findViewById(R.id.menuBtn3).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The short run lets the dialog's content be laid out before the screen's texts are
        // collected.
        host.run(100);
        assertTrue(Host.texts(info).contains("确认要删除当前二维码？"));
        ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.until(3000, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting empties the server's wxqrcodeurl rather than removing the field.
        assertEquals("", host.server.user(LIMING).get("wxqrcodeurl").getAsString());
        // Waits for the progress bar to hide before reopening the menu, whose entries depend on
        // the refreshed user.
        host.until(3000, () -> !info.findViewById(R.id.titleProBar).isShown());
        info.findViewById(R.id.qrCodeLayout).performClick();
        assertEquals(Arrays.asList("从相册选取", "取消"), menu());
    }

    /** The name screen from user info: prefilled, saved as realname, and user info shows the new name. */
    @Test
    public void name() throws Exception {
        UserInfoActivity info = startUserInfo(LIMING);
        info.findViewById(R.id.nameLayout).performClick();
        host.run(100);
        ModifyInfoActivity edit = (ModifyInfoActivity) host.top();
        EditText field = (EditText) edit.findViewById(R.id.infoEdt);
        assertEquals("李明", field.getText().toString());
        // Leading and trailing spaces are expected to be trimmed: user info later shows the name
        // without them.
        field.setText("  李明华 ");
        edit.findViewById(R.id.funcBtn).performClick();
        host.until(3000, edit::isFinishing);
        assertEquals("realname", host.server.received("/account/center/ajaxmodifyinfo").get("name"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The name screen was started for a result; handing its result to info is what makes info
        // refresh the name.
        returnResult(info, edit);
        host.until(3000, () -> "李明华".equals(text(info, R.id.nameTxt)));
    }

    /** The company screen from user info: A-Z with the side bar, a tap sets the company; without network it says so. */
    @Test
    public void company() throws Exception {
        UserInfoActivity info = startUserInfo(LIMING);
        info.findViewById(R.id.companyLayout).performClick();
        host.run(100);
        SelectCompanyActivity pick = (SelectCompanyActivity) host.top();
        RecyclerView list = (RecyclerView) pick.findViewById(R.id.contact_member);
        // The list has no children until the company data has loaded.
        host.until(3000, () -> list.getChildCount() > 0);
        assertEquals("安邦人寿", ((TextView) list.getChildAt(0).findViewById(R.id.item_contact_title)).getText().toString());

        View bar = pick.findViewById(R.id.contact_sidebar);
        // Taking the side bar as 27 equal rows, Z is the 26th row, whose centre lies at 25.5/27 of
        // the height; a 540 px bar gives y = 510.
        float zY = bar.getHeight() * 25.5f / 27;
        long now = SystemClock.uptimeMillis();
        // The touch lands at the bar's mid width. Down and up share a timestamp, since only their
        // position and action matter here.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, zY, 0));
        assertTrue(pick.findViewById(R.id.contact_dialog).isShown());
        assertEquals("Z", text(pick, R.id.contact_dialog));
        // Releasing the touch hides the letter overlay again.
        host.run(100);
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, zY, 0));
        assertFalse(pick.findViewById(R.id.contact_dialog).isShown());
        // Searches only the rows that are laid out; after the jump to Z, the wanted name is
        // expected among them, or row stays null.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("招商信诺".equals(((TextView) list.getChildAt(i).findViewById(R.id.item_contact_title)).getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);
        row.performClick();
        host.until(3000, pick::isFinishing);
        // The company is sent under "data", unlike the upload requests, which name their field
        // under "name".
        assertEquals("招商信诺", host.server.received("/account/center/ajaxmodifyinfo").get("data"));
        returnResult(info, pick);
        host.until(3000, () -> "招商信诺".equals(text(info, R.id.companyTxt)));

        // With no active network, the company screen, started from info, shows an error text
        // instead of a list.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = host.start(SelectCompanyActivity.getInstance(info));
        assertTrue(Host.texts(offline).contains("网络不给力"));
    }

    /** Every company falls under the letter of its pinyin; names without one go last under "#". */
    @Test
    public void companiesFallUnderTheRightLetters() throws Exception {
        // Changes the data host.server serves before the screen is started, so the request returns
        // the two added names.
        JsonArray groups = host.server.data().getAsJsonObject("me").getAsJsonArray("companies");
        JsonArray a = groups.get(0).getAsJsonObject().getAsJsonArray("list");
        a.add("财信吉祥");    // sent among the A names, belongs under C
        a.add("123保险");     // no letter: under "#", last
        SelectCompanyActivity pick = host.start(SelectCompanyActivity.getInstance(app));
        RecyclerView list = (RecyclerView) pick.findViewById(R.id.contact_member);
        host.until(3000, () -> list.getChildCount() > 0);
        CompanyAdapter adapter = (CompanyAdapter) list.getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new header holder is bound for each position, which gives the letter the adapter
            // assigns to that item; the letter is joined to the item's name.
            RecyclerView.ViewHolder header = adapter.onCreateHeaderViewHolder(list);
            adapter.onBindHeaderViewHolder(header, i);
            shown.append(((TextView) header.itemView).getText()).append(adapter.getItem(i).getUsername()).append(' ');
        }
        // Expected order: each server group's letter with its own names, minus the two added ones.
        // The misplaced name goes right after group B under C, and the name with no letter goes
        // last under "#".
        StringBuilder expected = new StringBuilder();
        for (JsonElement g : groups) {
            String letter = g.getAsJsonObject().get("letter").getAsString();
            for (JsonElement name : g.getAsJsonObject().getAsJsonArray("list")) {
                if (!name.getAsString().matches("财信吉祥|123保险")) {
                    expected.append(letter).append(name.getAsString()).append(' ');
                }
            }
            expected.append(letter.equals("B") ? "C财信吉祥 " : "");
        }
        expected.append("#123保险 ");
        assertEquals(expected.toString(), shown.toString());
    }

    /** The counter counts down as the user types and cuts at the limit; send keeps the message and closes. */
    @Test
    public void feedback() throws Exception {
        SpUtil.put("isLogin", true);
        AppUtil.saveUserString(host.server.actAs(LIMING));
        FeedbackActivity screen = host.start(FeedbackActivity.getInstance(app));
        EditText edit = (EditText) screen.findViewById(R.id.messageEdt);
        // The counter shows how many characters are left out of 255.
        assertEquals("255/255", text(screen, R.id.count));
        // The local type inserts at the cursor, as typing does, so successive calls append.
        type(edit, "很好用app");
        assertEquals("250/255", text(screen, R.id.count));
        char[] long_ = new char[300];
        Arrays.fill(long_, '好');
        // Typing far past the limit drops the excess; the field keeps only the first part of the
        // long text, as the next assertion pins.
        type(edit, new String(long_));
        assertEquals("0/255", text(screen, R.id.count));
        assertEquals("很好用app" + new String(long_, 0, 250), edit.getText().toString());
        // Clears the field before the real message, so only that message is sent.
        edit.setText("");
        type(edit, "希望增加夜间模式");
        screen.findViewById(R.id.okBtn).performClick();
        host.until(3000, screen::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Exactly one feedback is stored, the one just sent, carrying the current user's mobile.
        List<JsonObject> got = host.server.feedback();
        assertEquals(1, got.size());
        assertEquals("希望增加夜间模式", got.get(0).get("message").getAsString());
        assertEquals(LIMING, got.get(0).get("mobile").getAsString());
    }

    /** An empty (or blank) name or feedback gives the toast and nothing is sent. */
    @Test
    public void emptyNameOrFeedbackIsNotSent() throws Exception {
        SpUtil.put("isLogin", true);
        AppUtil.saveUserString(host.server.actAs(LIMING));
        // An edit screen of the name type, prefilled with a name, and then given only spaces.
        Activity edit = host.start(ModifyInfoActivity.getInstance(app, ModifyInfoActivity.type_name, "李明"));
        ((EditText) edit.findViewById(R.id.infoEdt)).setText("   ");
        edit.findViewById(R.id.funcBtn).performClick();
        Activity feedback = host.start(FeedbackActivity.getInstance(app));
        feedback.findViewById(R.id.okBtn).performClick();
        host.run(500);
        assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
        // Two toasts, one for each screen's refusal; neither screen finishes and neither request
        // reaches the server.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(edit.isFinishing() || feedback.isFinishing());
        assertNull(host.server.received("/account/center/ajaxmodifyinfo"));
        assertNull(host.server.received("/account/center/ajaxfeedback"));
    }

    /** The card shows with save and share; save writes it after the permission; WeChat, Moments, QQ; no url closes. */
    @Test
    public void blessingCard() throws Exception {
        Intent intent = BlessingCardActivity.getInstance(app, "/card/index?id=1");
        BlessingCardActivity card = host.start(intent);
        // The controller is kept so the test can drive the card through a pause and resume later
        // on.
        ActivityController<?> controller = host.stack.get(host.stack.size() - 1);
        host.until(3000, () -> card.findViewById(R.id.btn_share).isShown());
        assertTrue(Host.texts(card).containsAll(Arrays.asList("祝福卡", "保存到相册", "分享给好友")));
        // The card image's centre is expected in this solid red, which tells the card has been
        // drawn.
        assertEquals(0xffd32f2f, centerColor(card.findViewById(R.id.iv_card)));

        File storage = Environment.getExternalStorageDirectory();
        card.findViewById(R.id.btn_save).performClick();
        host.run(200);
        // Saving first asks for the storage permission; the file is found afterwards in the
        // storage root.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(card).getLastRequestedPermission().requestedPermissions[0]);
        // Only .jpg files in the storage root are counted, and exactly one should exist.
        File[] saved = storage.listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, saved.length);
        try (FileInputStream in = new FileInputStream(saved[0])) {
            // The saved card is expected at 540 px wide.
            assertEquals(540, BitmapFactory.decodeStream(in).getWidth());
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存已经至"));

        share(card, R.id.btmBtnQQ);
        host.run(200);
        assertEquals(SHARE_MEDIA.QQ, ShareAction.lastShare.getPlatform());
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
        share(card, R.id.btmBtnWeixin);
        // Sharing to a chat sends a message request for the session scene, and sharing to the feed
        // sends one for the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WXAPIFactory.lastRequest).scene);
        // WeChat comes up over the card; back from it, the card is loaded again.
        controller.pause().stop().restart().start().resume();
        // After the resume, the share button is hidden until the card has loaded again, so the
        // test waits for it before the next share.
        host.until(3000, () -> card.findViewById(R.id.btn_share).isShown());
        share(card, R.id.btmBtnWeixinQuan);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastRequest).scene);

        // Without the path argument the card cannot be looked up, so the screen toasts and
        // finishes at once.
        Activity none = host.start(BlessingCardActivity.getInstance(app));
        assertEquals("图片查询失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    // ---- helpers -------------------------------------------------------------------------

    private UserInfoActivity startUserInfo(String mobile) throws Exception {
        // Makes mobile the current user, then waits until the qualification text is filled, the
        // sign that the screen has loaded its user info.
        SpUtil.put("isLogin", true);
        AppUtil.saveUserString(host.server.actAs(mobile));
        UserInfoActivity info = host.start(UserInfoActivity.getInstance(app));
        host.until(3000, () -> !text(info, R.id.qualificationTxt).isEmpty());
        return info;
    }

    private static UserData storedUser() {
        // Reads back the stored user string with the app's Gson, so the tests can check what was
        // saved after each change.
        return JssApplication.gson.fromJson(AppUtil.getUserString(), UserData.class);
    }

    /** The crop screen UCrop starts (1:1), answered as it answers: the cropped square in its output Uri. */
    private void crop(Activity caller, Uri picture) throws Exception {
        // Pops one plain started activity, so a later assertOpened reads the next screen opened
        // and not this one.
        shadowOf(caller).getNextStartedActivity();    // answered here rather than shown
        IntentForResult crop = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The X to Y ratio has to equal 1 exactly, with a delta of 0, so only a square crop
        // passes.
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) / crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        assertEquals(picture, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Writes the cropped image where UCrop would, at the output Uri's path, and returns that
        // Uri under EXTRA_OUTPUT_URI.
        writeImage(new File(out.getPath()));
        shadowOf(caller).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
    }

    /** The finished screen's result, handed to the screen that started it for a result. */
    private static void returnResult(Activity caller, Activity done) {
        // The finished screen's own intent is passed as the request, so receiveResult can match it
        // to the caller's start for a result.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static Intent assertOpened(Activity from, Class<?> screen) {
        // Each call pops the next started activity, so calls must follow the order the screens
        // opened, or the checks shift.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened for " + screen.getSimpleName(), next);
        // Compares by full class name, since the intent names its target by component.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static View popup() {
        // The latest popup must still be showing, or the menu being read is stale.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    /** The texts of the bottom menu's shown entries. */
    private static List<String> menu() {
        List<String> out = new ArrayList<>();
        collect(popup(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Entries that are GONE or INVISIBLE, and everything under them, are skipped. That is why
        // a user without a QR gets the two-entry list even though the layout holds more buttons.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A text view ends the descent; only view groups are walked into, in child order, which
        // gives the menu's top-to-bottom order.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void share(Activity card, int target) {
        card.findViewById(R.id.btn_share).performClick();
        popup().findViewById(target).performClick();
    }

    private static void type(EditText edit, String s) {
        // Inserts at the selection start as a keyboard does, so text typed after setText("")
        // starts from the empty field.
        edit.getText().insert(edit.getSelectionStart(), s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void writeImage(File file) throws Exception {
        // A solid 120 by 120 image; PNG is lossless, so the quality of 100 has no effect on it.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3300);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The colour drawn at the centre of the view's image. */
    private static int centerColor(View v) {
        ImageView image = (ImageView) v;
        // Returns 0 when there is no drawable or no layout width yet; callers treat 0 as not
        // loaded.
        if (image.getDrawable() == null || image.getWidth() == 0) {
            return 0;
        }
        // Draws the whole view, scaling included, and reads its middle pixel; a 120 by 120 view is
        // read at (60, 60).
        Bitmap shot = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(shot));
        return shot.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }
}
