/*
 * Runs BindingActivity through Host, first without a second argument to getInstance and then with
 * "wx-code". It asks for SMS or voice codes, passes the image captcha and logs in, using the type,
 * tap, toast, smsCode and passCaptcha helpers from LoginTest. The login flag lives in SpUtil and
 * outlasts each screen, so the second half of the test clears it before its own login is checked.
 */
package com.mellavo.jssapp.activities.login;

import android.app.Activity;
import android.widget.TextView;

import com.mellavo.jssapp.Host;
import com.mellavo.jssapp.R;
import com.mellavo.jssapp.utils.AppUtil;
import com.mellavo.jssapp.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.mellavo.jssapp.activities.login.LoginTest.passCaptcha;
import static com.mellavo.jssapp.activities.login.LoginTest.smsCode;
import static com.mellavo.jssapp.activities.login.LoginTest.tap;
import static com.mellavo.jssapp.activities.login.LoginTest.toast;
import static com.mellavo.jssapp.activities.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Phone binding (issue 5): the login screen's code, captcha and login flow on BindingActivity. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    final Host host = new Host();

    /**
     * Shared by both halves: types the code, taps OK, and waits up to 3 s for the screen to
     * finish. It then checks the stored flag and that the saved user JSON carries an agent_code
     * beginning with JS1000.
     */
    static void login(Host host, Activity a, String code) throws Exception {
        type(a, R.id.codeEdt, code);
        tap(host, a.findViewById(R.id.okBtn));
        host.until(3000, a::isFinishing);
        assertTrue((Boolean) SpUtil.get("isLogin", false));
        assertTrue(AppUtil.getUserString().contains("\"agent_code\":\"JS1000"));
    }

    /** Without the extra: SMS code and login; with weixinCcode: voice code, captcha, voice again and login. */
    @Test
    public void bindsByCodeWithCaptcha() throws Exception {
        Activity a = host.start(BindingActivity.getInstance(RuntimeEnvironment.getApplication()));
        assertEquals("绑定手机号", ((TextView) a.findViewById(R.id.titleTxt)).getText().toString());
        login(host, a, smsCode(host, a, "13600136000"));
        assertEquals("13600136000", host.server.received("/account/login/ajaxlogin").get("mobile"));

        // Without this reset, the flag from the first login would already be true and the final
        // login check would prove nothing.
        SpUtil.put("isLogin", false);
        Activity b = host.start(BindingActivity.getInstance(RuntimeEnvironment.getApplication(), "wx-code"));
        type(b, R.id.phoneNumberEdt, "13500135000");
        tap(host, b.findViewById(R.id.getVoiceCode));
        toast(host, "请注意接听语音验证码");
        // The first voice code is kept so that the wait below can tell when the server has issued
        // a different one.
        String first = host.server.lastSmsCode("13500135000");
        // A second request before the first code is used brings up the captcha dialog instead of a
        // new code.
        tap(host, b.findViewById(R.id.getVoiceCode));
        host.until(3000, () -> ShadowDialog.getLatestDialog() != null);
        passCaptcha(host);
        host.until(3000, () -> !first.equals(host.server.lastSmsCode("13500135000")));
        assertEquals("authVoice", host.server.received("/account/login/ajaxsmscode").get("type"));
        assertNotEquals(first, host.server.lastSmsCode("13500135000"));
        login(host, b, host.server.lastSmsCode("13500135000"));
    }
}
