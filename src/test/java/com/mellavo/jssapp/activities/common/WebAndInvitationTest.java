package com.mellavo.jssapp.activities.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mellavo.jssapp.Host;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.utils.AppUtil;
import com.mellavo.jssapp.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen and the invitation screen, started with the intents their callers build. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebAndInvitationTest {

    /**
     * Both web screens are started with this URL, and the first assertion expects it as the
     * WebView's last loaded URL.
     */
    private static final String PAGE = "https://portal.example/activity/kaimenhong";

    /**
     * Casts without a check, so the id must name a TextView in the activity's layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void webPageLoadsShowsTitleAndProgressAndGoesBackThenCloses() throws Exception {
        Host host = new Host();
        WebX5Activity web = host.start(WebX5Activity.getInstance(RuntimeEnvironment.getApplication(), PAGE));
        WebView view = (WebView) web.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.closeBtn).getVisibility());

        // Loading: the title bar's spinner and the page's own bar; then the page's title.
        shadow.getWebChromeClient().onProgressChanged(view, 40);
        // Child 0 of the WebView is taken as its loading bar, which is where the progress bar is
        // added as the view's first child.
        ProgressBar bar = (ProgressBar) ((ViewGroup) view).getChildAt(0);
        assertEquals(View.VISIBLE, web.findViewById(R.id.titleProBar).getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        // The title arrives before progress reaches 100, so after the load ends both the title
        // text and the hiding of the spinner and the bar can be checked.
        shadow.getWebChromeClient().onReceivedTitle(view, "开门红活动");
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals("开门红活动", text(web, R.id.titleTxt));
        assertEquals(View.GONE, web.findViewById(R.id.titleProBar).getVisibility());
        assertEquals(View.GONE, bar.getVisibility());

        // Back goes back in the page's history first, then closes the screen.
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory("https://portal.example/product/show/3");
        web.findViewById(R.id.backImg).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.backImg).performClick();
        assertTrue(web.isFinishing());

        // The three-argument form shows the close button, which closes; a failed load shows error_show.
        WebX5Activity closable = host.start(WebX5Activity.getInstance(RuntimeEnvironment.getApplication(), PAGE, true));
        WebView page = (WebView) closable.findViewById(R.id.webview);
        // Calls the web client's error callback directly with WebViewClient.ERROR_HOST_LOOKUP; the
        // screen is expected to hide the WebView and show the error text in its place.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        assertEquals(View.VISIBLE, closable.findViewById(R.id.error_show).getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        assertEquals("网页加载失败，请检查网络后重试", text(closable, R.id.error_show));
        assertEquals(View.VISIBLE, closable.findViewById(R.id.closeBtn).getVisibility());
        closable.findViewById(R.id.closeBtn).performClick();
        assertTrue(closable.isFinishing());
    }

    @Test
    public void invitationShowsTheUsersInviteTextAndQrCodeOfItsLink() throws Exception {
        Host host = new Host();
        SpUtil.put("isLogin", true);
        AppUtil.saveUserString(host.server.actAs("13800138000"));
        InvitationActivity screen = host.start(InvitationActivity.getInstance(RuntimeEnvironment.getApplication()));
        ImageView qr = (ImageView) screen.findViewById(R.id.qrCodeImg);
        // The QR image is set asynchronously, so the looper runs for up to 5000 ms of app clock
        // until a drawable appears.
        host.until(5000, () -> qr.getDrawable() != null);

        assertEquals("邀请好友", text(screen, R.id.titleTxt));
        assertEquals("邀请好友加入李明的团队，一起赚推广奖励", text(screen, R.id.inviteTxt));
        String inviteUrl = "https://app.example/standardteam/index/invite?agent_code="
                + host.server.user("13800138000").get("agent_code").getAsString();
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels copies ARGB ints row by row with a stride of the width, so a w by h bitmap
        // needs w*h entries.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it;
        // decode throws if no code is found, which fails the test.
        assertEquals(inviteUrl, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());

        screen.findViewById(R.id.backImg).performClick();
        assertTrue(screen.isFinishing());
    }
}
