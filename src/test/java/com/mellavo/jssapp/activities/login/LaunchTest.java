package com.mellavo.jssapp.activities.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;

import com.google.gson.JsonObject;
import com.mellavo.jssapp.Host;
import com.mellavo.jssapp.MainActivity;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.activities.me.AboutActivity;
import com.mellavo.jssapp.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher: ad and skip countdown, the update dialog, the storage permission, the network
 * check and the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static final String AD_HREF = "https://service.example/app/main/adpage?id=12";

    /**
     * Starts the launcher and gives its window focus, as Android does once it shows (Robolectric's setup() doesn't).
     * The storage permission is asked for again, so the update check waits for it until the window has focus,
     * as on a device, where focus comes long before two server answers.
     */
    private static SplashScreenActivity launch(Host host) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashScreenActivity splash = (SplashScreenActivity) host.launch();
        // Element 0 of the stack is the launcher, the first screen the host started.
        host.stack.get(0).windowFocusChanged(true);
        return splash;
    }

    /** Runs until the main screen is on top, then destroys the finished screens. */
    private static void toMain(Host host) throws Exception {
        host.until(2500, () -> host.top() instanceof MainActivity);
        destroyFinished(host);
    }

    /** Destroys the finished screens, as Android does (their onDestroy stops their timers). */
    private static void destroyFinished(Host host) {
        // The stack keeps finished screens, so only those not yet destroyed are taken down, and
        // each is destroyed once.
        for (ActivityController<? extends Activity> c : host.stack) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    private static void guided() {
        // Marks the guide as seen, so launches go on to main rather than to the guide.
        SpUtil.put("isFirstRun_1", false);
    }

    /** A host whose server offers this release, and no ad. */
    private static Host offering(JsonObject release) {
        Host host = new Host();
        host.server.setRelease(release);
        host.server.setLaunchAd(null);
        return host;
    }

    private static JsonObject release(int type, int versionCode) {
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("version_code", versionCode);
        r.addProperty("version_name", versionCode + ".0");
        // 5 << 20 is 5,242,880 bytes; the dialog shows it through formatShortFileSize.
        r.addProperty("size", 5 << 20);
        r.addProperty("title", "发现新版本");
        r.addProperty("desc", "修复已知问题");
        r.addProperty("apk_url", "/download/jssapp.apk");
        return r;
    }

    /** The update dialog showing, or null. */
    private static AlertDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only the update dialog has a positive button reading 立即更新; any other shown dialog is
            // passed over.
            if (d instanceof AlertDialog && d.isShowing()
                    && "立即更新".contentEquals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static AlertDialog awaitUpdateDialog(Host host) throws Exception {
        host.until(3000, () -> updateDialog() != null);
        return updateDialog();
    }

    /** The seconds the skip button shows ("4 跳过"). */
    private static int seconds(SplashScreenActivity splash) {
        String text = splash.skipBtn.getText().toString();
        assertTrue(text, text.matches("\\d 跳过"));
        // The text is one digit then " 跳过", so the first char minus '0' is the count: "4 跳过" gives
        // 4.
        return text.charAt(0) - '0';
    }

    /**
     * The ad shows with its image and a skip button counting down from 5 s; skip leaves at once (and no timer of the
     * ad's leaves again later), the count's end by itself.
     */
    @Test
    public void adShowsAndCountsDownThenLeaves() throws Exception {
        guided();
        Host host = new Host();
        SplashScreenActivity splash = launch(host);
        // The ad image and the update check must both have arrived before the countdown is read.
        host.until(5000, () -> splash.appscreen.getDrawable() != null && host.server.received("/api/upgrading/index") != null);
        host.run(100);
        assertTrue(splash.skipBtn.isShown());
        int left = seconds(splash);
        // Part of the 5 s may pass while the image loads, so 3 to 5 are all accepted.
        assertTrue(left >= 3 && left <= 5);
        host.run(1000);
        assertTrue(seconds(splash) < left);
        splash.skipBtn.performClick();
        host.run(100);
        assertTrue(host.top() instanceof MainActivity);
        toMain(host);
        // Five more seconds: any ad timer still running would open a second main screen, which the
        // count below would catch.
        host.run(5000);
        assertEquals(1, host.stack.stream().filter(c -> c.get() instanceof MainActivity).count());

        Host again = new Host();
        SplashScreenActivity second = launch(again);
        // A fresh launch with the ad still on: 3.5 s in, the launcher is still on top, so the
        // countdown runs, not the 1 s path.
        again.run(3500);
        assertTrue(again.top() == second);
        toMain(again);
    }

    /** A tap on the ad: on a first run the guide, whose close opens main with the ad page on top; later straight there. */
    @Test
    public void adTapOpensMainWithAdPage() throws Exception {
        // Run 0 is a first run and shows the guide; the guide is seen after it, so run 1 goes
        // straight to the ad page.
        for (int run = 0; run < 2; run++) {
            Host host = new Host();
            SplashScreenActivity splash = launch(host);
            host.until(5000, () -> splash.skipBtn.isShown() && host.server.received("/api/upgrading/index") != null);
            host.run(200);
            splash.appscreen.performClick();
            if (run == 0) {
                host.until(1000, () -> host.top() instanceof GuideActivity);
                host.top().findViewById(R.id.btn_close_guide).performClick();
            }
            host.until(1000, () -> host.top() instanceof WebX5Activity);
            Activity web = host.top();
            assertEquals(AD_HREF, web.getIntent().getStringExtra("url"));
            // Main sits right under the ad page, so back from it lands on main.
            assertTrue(host.stack.get(host.stack.size() - 2).get() instanceof MainActivity);
            destroyFinished(host);
            // Five seconds later the ad page is still on top: no leftover timer opened a screen
            // over it.
            host.run(5000);
            assertTrue(host.top() == web);
        }
    }

    /** With no ad ("[]") or an ad outside its dates, nothing shows and the 1 s path leaves. */
    @Test
    public void noAdOrAdOutsideItsDatesTakesOneSecondPath() throws Exception {
        guided();
        JsonObject old = new JsonObject();
        old.addProperty("img_url", "/img/appscreen.png");
        old.addProperty("href", AD_HREF);
        old.addProperty("begin_date", "2020-01-01 00:00:00");
        // The end date has passed, so this ad must not show.
        old.addProperty("end_date", "2020-12-31 23:59:59");
        // null has the server answer with no ad.
        for (JsonObject ad : new JsonObject[]{null, old}) {
            Host host = new Host();
            host.server.setLaunchAd(ad);
            SplashScreenActivity splash = launch(host);
            // Held before the launcher leaves, so its visibility can still be read once main is on
            // top.
            View skip = splash.skipBtn;
            host.until(2000, () -> host.top() instanceof MainActivity);
            assertEquals(View.GONE, skip.getVisibility());
            assertNull(splash.appscreen.getDrawable());
            toMain(host);
        }
    }

    /** The update dialog: "以后再说" goes on; "忽略该版" goes on, and that version isn't offered again. */
    @Test
    public void updateDialogLaterAndIgnore() throws Exception {
        guided();
        Host host = offering(release(1, 2));
        launch(host);
        awaitUpdateDialog(host);
        // Formatted with the platform's formatter, so the expected size follows the test locale's
        // units.
        String size = Formatter.formatShortFileSize(RuntimeEnvironment.getApplication(), 5 << 20);
        assertTrue(Host.texts(host.top()).containsAll(Arrays.asList("发现新版本",
                "最新版本：2.0\n新版本大小：" + size + "\n\n更新内容\n修复已知问题", "忽略该版", "以后再说", "立即更新")));
        // The negative button (以后再说) stores nothing, so the same release is offered on the next
        // launch.
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        toMain(host);

        host = offering(release(1, 2));
        launch(host);
        awaitUpdateDialog(host).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        toMain(host);
        // The ignored version is stored as the version code's string: release(1, 2) gives "2".
        assertEquals("2", SpUtil.get("IgnoreVersion", ""));

        host = offering(release(1, 2));
        launch(host);
        // The same release again; it is ignored, so no dialog comes before main.
        toMain(host);
        assertNull(updateDialog());
    }

    /**
     * A forced update offers only "立即更新", which downloads the APK from the server with the progress dialog;
     * installApp's check then deletes the file, which isn't this app's, and the update is offered again.
     */
    @Test
    public void forcedUpdateDownloadsApkAndInstallCheckDeletesIt() throws Exception {
        guided();
        // Type 2 is the forced release; type 1 above gives all three buttons.
        Host host = offering(release(2, 2));
        SplashScreenActivity splash = launch(host);
        AlertDialog dialog = awaitUpdateDialog(host);
        List<String> texts = Host.texts(splash);
        assertTrue(texts.contains("立即更新") && !texts.contains("忽略该版") && !texts.contains("以后再说"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.until(1000, () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
        assertEquals("正在下载...", shadowOf(progress).getTitle().toString());
        // The progress dialog closes when the download ends; the file's check follows.
        host.until(5000, () -> !progress.isShowing());
        assertNotNull(host.server.received("/download/jssapp.apk"));
        assertEquals(100, progress.getProgress());
        // Deleted, as the downloaded bytes aren't a package of this app.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "AutoUpdate/AutoUpdate.apk").exists());
        assertTrue(host.top() == splash);
        // A new dialog, not the first one again: the update is offered anew after the failed
        // install.
        assertTrue(awaitUpdateDialog(host) != dialog);
    }

    /** The update check failing after a failed ad request still leaves; an update answered without focus waits for it. */
    @Test
    public void updateCheckFailedOrAnsweredWithoutFocus() throws Exception {
        guided();
        Host host = new Host();
        // Both requests fail once, so the launcher has neither ad nor update answer and must still
        // reach main.
        host.server.failNext("/app/main/appscreen", "/api/upgrading/index");
        launch(host);
        toMain(host);

        host = offering(release(1, 2));
        launch(host);
        // Focus is taken away before the update answer arrives; the dialog must wait for it to
        // come back.
        host.stack.get(0).windowFocusChanged(false);
        // A final copy for the lambda, as host is reassigned in this method.
        Host h = host;
        host.until(3000, () -> h.server.received("/api/upgrading/index") != null);
        // A full second past the answer, still no dialog while the window has no focus.
        host.run(1000);
        assertNull(updateDialog());
        host.stack.get(0).windowFocusChanged(true);
        awaitUpdateDialog(host).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        toMain(host);
    }

    /** A refused storage permission: the toast, no update check, and on. No network: the toast and straight on. */
    @Test
    public void refusedPermissionAndNoNetwork() throws Exception {
        Host host = new Host();
        // Built directly rather than through launch(), so the permission request and its answer
        // are driven by hand.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        host.until(3000, () -> shadowOf(splash).getLastRequestedPermission() != null);
        assertEquals("请允许权限进行下载安装", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest req = shadowOf(splash).getLastRequestedPermission();
        // Answered as a user refusing it.
        splash.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("您没有授权，安装不了哟", ShadowToast.getTextOfLatestToast());
        host.until(6000, splash::isFinishing);
        // After a refusal the update check is never sent.
        assertNull(host.server.received("/api/upgrading/index"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the launcher shows the toast and goes on without asking for the ad.
        shadowOf(cm).setActiveNetworkInfo(null);
        Host offline = new Host();
        offline.launch();
        assertEquals("网络连接失败，请检查网络状态", ShadowToast.getTextOfLatestToast());
        // guided() isn't called here, so the guide comes next; 500 ms shows there's no wait for an
        // ad.
        offline.until(500, () -> offline.top() instanceof GuideActivity);
        assertNull(offline.server.received("/app/main/appscreen"));
    }

    /** The guide shows once per version code and leads to main; About's version text opens it, and then it only closes. */
    @Test
    public void guideOncePerVersionAndFromAbout() throws Exception {
        // Run 0 shows the guide; run 1, on the same version code, doesn't; run 2 raises the
        // version code to 2 and it shows again.
        for (int run = 0; run < 3; run++) {
            if (run == 2) {
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                        .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
            }
            Host host = new Host();
            launch(host);
            host.until(8000, () -> host.top() instanceof GuideActivity || host.top() instanceof MainActivity);
            // The guide is expected on every run but run 1.
            assertEquals(run != 1, host.top() instanceof GuideActivity);
            if (run != 1) {
                host.top().findViewById(R.id.btn_close_guide).performClick();
            }
            toMain(host);
        }

        Host host = new Host();
        Activity about = host.start(AboutActivity.getInstance(RuntimeEnvironment.getApplication()));
        about.findViewById(R.id.versionTxt).performClick();
        host.until(1000, () -> host.top() instanceof GuideActivity);
        host.top().findViewById(R.id.btn_close_guide).performClick();
        // Opened from About, closing the guide returns to About and opens no main screen.
        host.run(500);
        assertTrue(host.top() == about);
    }
}
