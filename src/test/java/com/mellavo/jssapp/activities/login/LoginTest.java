/*
 * Tests LoginActivity through Host: the get-code button's enabling and its 60 s countdown, voice
 * codes, and the image captcha that a second code request brings up. It also covers login with
 * wrong and right codes, the agreement links and the auth request sent by the weixin button. Its
 * package-level static helpers are imported by BindingTest, so changing their waits or assertions
 * changes both classes. Time is advanced by host.run and host.until, or by waitFor idling the main
 * looper. Clicks go through tap so that they fall outside the screens' 500 ms tap filter.
 */
package com.mellavo.jssapp.activities.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mellavo.jssapp.Host;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.activities.common.WebX5Activity;
import com.mellavo.jssapp.bean.UserData;
import com.mellavo.jssapp.bean.event.BusEvent;
import com.mellavo.jssapp.utils.AppUtil;
import com.mellavo.jssapp.utils.SpUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login by SMS or voice code with the image captcha, the agreement links and WeChat login (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Eleven digits, the length at which the get-code button turns on; ten keeps it off.
     */
    static final String MOBILE = "13700137000";

    /**
     * JUnit makes a new instance for each test method, so each test gets its own Host and server
     * records.
     */
    final Host host = new Host();

    /** Types into the field as a keyboard does: edits the field's own text. */
    static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        // Replaces the whole current content, from 0 to its length, so an earlier value never
        // stays in front of the new text.
        e.getText().replace(0, e.length(), text);
    }

    /** A tap, 600 ms after the last one (the screens drop taps within 500 ms), then the answer. */
    static void tap(Host host, View v) throws Exception {
        // The 600 ms run keeps two helper taps more than the 500 ms apart that the screens
        // require.
        host.run(600);
        // A click on a disabled view would be dropped without a sign, so this turns that case into
        // a clear failure.
        assertTrue(v.isEnabled());
        v.performClick();
    }

    /** Runs until the toast shows the text. */
    static void toast(Host host, String text) throws Exception {
        host.until(3000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void waitFor(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks due in that span; the
        // tests use it to jump through the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Types the number and gets an SMS code; returns the code the stand-in sent. */
    static String smsCode(Host host, Activity a, String mobile) throws Exception {
        type(a, R.id.phoneNumberEdt, mobile);
        TextView getCode = (TextView) a.findViewById(R.id.getCodeBtn);
        tap(host, getCode);
        // The countdown label shows only once the server has answered with a code rather than a
        // captcha, so lastSmsCode is read after it.
        host.until(3000, () -> "60s后重新获取".equals(getCode.getText().toString()));
        return host.server.lastSmsCode(mobile);
    }

    /** The captcha dialog after a code request answered 101: its image arrives, a right answer passes it. */
    static void passCaptcha(Host host) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ImageView img = d.findViewById(R.id.codeImg);
        host.until(3000, () -> img.getDrawable() != null);
        EditText edt = d.findViewById(R.id.codeImgEdt);
        TextView validate = d.findViewById(R.id.validateBtn);
        // The answer is the captcha that host.server generated last, so this passes only if the
        // dialog is showing the latest image.
        edt.getText().replace(0, edt.length(), host.server.lastCaptcha());
        tap(host, validate);
        // The dialog closing is the sign of a right answer; a wrong one keeps it open, as the
        // captcha test shows.
        host.until(3000, () -> !d.isShowing());
    }

    /**
     * EventBus subscriber that keeps only the latest BusEvent; a test must register it before the
     * action and unregister it afterwards.
     */
    public static class Events {
        BusEvent last;

        @Subscribe
        public void on(BusEvent e) {
            last = e;
        }
    }

    @Test
    public void smsCodeFor11DigitsCountsDown60s() throws Exception {
        LoginActivity a = host.start(LoginActivity.getInstance(RuntimeEnvironment.getApplication()));
        TextView getCode = (TextView) a.findViewById(R.id.getCodeBtn);
        assertFalse(getCode.isEnabled());
        // Ten digits keep the button off; smsCode then types the full eleven-digit number.
        type(a, R.id.phoneNumberEdt, "1370013700");
        assertFalse(getCode.isEnabled());
        String code = smsCode(host, a, MOBILE);

        assertTrue(code.matches("\\d{6}"));
        Map<String, String> sent = host.server.received("/account/login/ajaxsmscode");
        assertEquals(MOBILE, sent.get("mobile"));
        assertEquals("authCode", sent.get("type"));
        assertEquals("bindmobile", sent.get("flag"));
        // After a code is sent, focus moves to the code field.
        assertTrue(a.findViewById(R.id.codeEdt).hasFocus());
        assertFalse(getCode.isEnabled());
        // Thirty of the 60 seconds have passed, so the label reads 30s. The next 31 s pass the end
        // of the countdown, which restores the label and enables the button.
        waitFor(30000);
        assertEquals("30s后重新获取", getCode.getText().toString());
        waitFor(31000);
        assertEquals("重新获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void voiceCodeAsksToAnswerTheCall() throws Exception {
        LoginActivity a = host.start(LoginActivity.getInstance(RuntimeEnvironment.getApplication()));
        type(a, R.id.phoneNumberEdt, MOBILE);
        tap(host, a.findViewById(R.id.getVoiceCode));
        toast(host, "请注意接听语音验证码");

        assertEquals("authVoice", host.server.received("/account/login/ajaxsmscode").get("type"));
        assertTrue(host.server.lastSmsCode(MOBILE).matches("\\d{6}"));
        assertTrue(a.findViewById(R.id.codeEdt).hasFocus());
    }

    /** A second code before the first is used needs the captcha: refresh, a wrong answer, then a right one. */
    @Test
    public void captchaBeforeAnotherCode_wrongRefused_rightResendsSms() throws Exception {
        LoginActivity a = host.start(LoginActivity.getInstance(RuntimeEnvironment.getApplication()));
        String first = smsCode(host, a, MOBILE);
        // Waits past the 60 s countdown so the button is on again and the second request reaches
        // the server.
        waitFor(61000);
        tap(host, a.findViewById(R.id.getCodeBtn));
        host.until(3000, () -> ShadowDialog.getLatestDialog() != null);

        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ImageView img = d.findViewById(R.id.codeImg);
        host.until(3000, () -> img.getDrawable() != null);
        // The second request issued no new code; it only opened the captcha.
        assertEquals(first, host.server.lastSmsCode(MOBILE));
        assertTrue(host.server.lastCaptcha().matches("[A-Z2-9]{4}"));
        assertTrue(((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() > 0);

        // The current image is kept so the wait below can tell when refresh has replaced it.
        Object shown = img.getDrawable();
        tap(host, d.findViewById(R.id.refreshBtn));
        host.until(3000, () -> img.getDrawable() != shown);
        EditText edt = d.findViewById(R.id.codeImgEdt);
        TextView validate = d.findViewById(R.id.validateBtn);
        // Three characters keep validate off; a four-character answer turns it on.
        edt.getText().append("ABC");
        assertFalse(validate.isEnabled());
        // Differs from the captcha in its first letter, so it is surely wrong: a captcha "AXYZ"
        // gets "BBBB", any other gets "AAAA".
        String wrong = host.server.lastCaptcha().startsWith("A") ? "BBBB" : "AAAA";
        edt.getText().replace(0, edt.length(), wrong);
        assertTrue(validate.isEnabled());
        Object before = img.getDrawable();
        tap(host, validate);
        toast(host, "图片验证码错误，请重新输入");
        // A wrong answer loads a new image, clears the field and turns validate off, while the
        // dialog stays open and no code is sent.
        host.until(3000, () -> img.getDrawable() != before);
        assertEquals("", edt.getText().toString());
        assertFalse(validate.isEnabled());
        assertTrue(d.isShowing());
        assertEquals(first, host.server.lastSmsCode(MOBILE));

        passCaptcha(host);
        TextView getCode = (TextView) a.findViewById(R.id.getCodeBtn);
        host.until(3000, () -> "60s后重新获取".equals(getCode.getText().toString()));
        // The right answer resends the same kind of code, an SMS code, that the blocked request
        // asked for.
        assertEquals("authCode", host.server.received("/account/login/ajaxsmscode").get("type"));
        assertNotEquals(first, host.server.lastSmsCode(MOBILE));
    }

    /** A code request answered after the user left the screen opens no captcha dialog on it. */
    @Test
    public void codeAnsweredAfterLeavingOpensNoDialog() throws Exception {
        LoginActivity a = host.start(LoginActivity.getInstance(RuntimeEnvironment.getApplication()));
        smsCode(host, a, MOBILE);
        waitFor(61000);
        tap(host, a.findViewById(R.id.getCodeBtn));
        // The screen is left and destroyed before the request's answer can arrive, which comes
        // within the 1500 ms run below.
        a.findViewById(R.id.backImg).performClick();
        host.stack.get(0).pause().stop().destroy();
        host.run(1500);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginWithCode_emptyPhoneAndWrongCodeRefused_rightLogsInAsTheUser() throws Exception {
        // This token has to reach the server record once the login succeeds.
        SpUtil.put("deviceToken", "device-1");
        Events events = new Events();
        EventBus.getDefault().register(events);
        LoginActivity a = host.start(LoginActivity.getInstance(RuntimeEnvironment.getApplication()));
        TextView ok = (TextView) a.findViewById(R.id.okBtn);
        String code = smsCode(host, a, MOBILE);

        // Five digits keep OK off; six turn it on.
        type(a, R.id.codeEdt, "12345");
        assertFalse(ok.isEnabled());
        // A six-digit code that surely differs from the real one: "000000", or "111111" if the
        // real code happens to be "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";
        type(a, R.id.codeEdt, wrong);
        tap(host, ok);
        toast(host, "验证码错误");
        assertFalse((Boolean) SpUtil.get("isLogin", true));
        assertFalse(a.isFinishing());

        // An empty number is refused with a toast even with a six-digit code in place.
        type(a, R.id.phoneNumberEdt, "");
        tap(host, ok);
        toast(host, "手机号码不能为空");
        type(a, R.id.phoneNumberEdt, MOBILE);

        type(a, R.id.codeEdt, code);
        tap(host, ok);
        host.until(3000, a::isFinishing);
        // The screen reports RESULT_OK to its caller, besides storing the flag, the mobile and the
        // user.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue((Boolean) SpUtil.get("isLogin", false));
        assertTrue((Boolean) SpUtil.get("isShowAd", false));
        assertEquals(MOBILE, SpUtil.get("mobile", ""));
        UserData user = new Gson().fromJson(AppUtil.getUserString(), UserData.class);
        assertEquals(MOBILE, user.getMobile());
        assertEquals("JS100001", user.getAgent_code());
        // Type 2 with login set is the event MeTest posts to switch the Me tab to the logged-in
        // view.
        assertEquals(2, events.last.getType());
        assertTrue(events.last.getLogin());
        EventBus.getDefault().unregister(events);
        // The device token is sent after the screen has finished, so the test waits for the server
        // record instead of reading it at once.
        host.until(3000, () -> host.server.user(MOBILE).has("device_token"));
        assertEquals("device-1", host.server.user(MOBILE).get("device_token").getAsString());

        // A new login screen prefills the saved mobile, so its get-code button starts enabled.
        LoginActivity next = host.start(LoginActivity.getInstance(RuntimeEnvironment.getApplication()));
        assertEquals(MOBILE, ((EditText) next.findViewById(R.id.phoneNumberEdt)).getText().toString());
        assertTrue(next.findViewById(R.id.getCodeBtn).isEnabled());
    }

    @Test
    public void agreementLinksOpenTheWebScreen() throws Exception {
        LoginActivity a = host.start(LoginActivity.getInstance(RuntimeEnvironment.getApplication()));
        StringBuilder urls = new StringBuilder();
        // Each link opens a web screen. It is finished once its url has been read, so the next
        // link opens a fresh one.
        for (int id : new int[]{R.id.useragreementTxt, R.id.useragreementTxt1}) {
            tap(host, a.findViewById(id));
            host.run(100);
            Activity web = host.top();
            assertTrue(web instanceof WebX5Activity);
            urls.append(web.getIntent().getStringExtra("url")).append(' ');
            web.finish();
        }
        // The trailing space comes from the loop appending one after each url.
        assertEquals("https://app.example/html/regagreement https://app.example/html/yinsixieyi ", urls.toString());
    }

    @Test
    public void weixinLoginSendsAuthRequest() throws Exception {
        // Cleared so that the cast below reads the request this click made and not one left by an
        // earlier test.
        WXAPIFactory.lastRequest = null;
        LoginActivity a = host.start(LoginActivity.getInstance(RuntimeEnvironment.getApplication()));
        assertFalse(a.findViewById(R.id.titleProBar).isShown());
        a.findViewById(R.id.weixinBtn).performClick();

        SendAuth.Req req = (SendAuth.Req) WXAPIFactory.lastRequest;
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("login_state", req.state);
        assertTrue(a.findViewById(R.id.titleProBar).isShown());
        // Pausing the screen hides the progress bar the click showed.
        host.stack.get(0).pause();
        assertFalse(a.findViewById(R.id.titleProBar).isShown());
    }
}
