// Part of the backend stand-in (test scope): the app's server can't be had, so the tests run this one.
package com.mellavo.jssapp.server;

import com.google.gson.JsonObject;

/**
 * Login and phone binding: SMS and voice codes, the image captcha, login by code, and the push
 * device binding. A mobile that asks for another code before using the last one gets 101 (captcha
 * first) until its session passes a captcha. Login makes the user on first use and starts a session.
 */
class LoginRoutes {

    static void register(final StubServer s) {
        // E3/E4: type authCode (SMS) or authVoice (voice call); both send a new 6-digit code.
        s.signedRoute("POST", "/account/login/ajaxsmscode", req -> {
            String mobile = req.param("mobile", "").trim();
            String type = req.param("type", "");
            if (!mobile.matches("1\\d{10}")) {
                return Reply.fail(Reply.FAIL, "请输入正确的手机号码");
            }
            if (!"authCode".equals(type) && !"authVoice".equals(type)) {
                return Reply.fail(Reply.FAIL, "验证码类型错误");
            }
            StubServer.Session session = req.session();
            boolean pending = s.smsCodes.containsKey(mobile) && !s.smsUsed.get(mobile);
            if (pending && !session.captchaPassed) {
                return Reply.fail(101, "请输入图片验证码");
            }
            session.captchaPassed = false;
            String code = String.format("%06d", s.random.nextInt(1000000));
            s.smsCodes.put(mobile, code);
            s.smsUsed.put(mobile, false);
            return Reply.ok("authVoice".equals(type) ? "语音验证码已发送，请注意接听" : "验证码已发送", null);
        });

        // E5: a new 4-character captcha for the caller's session, as a PNG.
        s.route("GET", "/main/captcha/show", req -> {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                code.append(Png.CAPTCHA_CHARS.charAt(s.random.nextInt(Png.CAPTCHA_CHARS.length())));
            }
            StubServer.Session session = req.session();
            session.captcha = code.toString();
            session.captchaPassed = false;
            s.lastCaptcha = session.captcha;
            return Reply.png(Png.captcha(session.captcha));
        });

        // E6: checks the code against the session's captcha (any case); each captcha is good for one try.
        s.signedRoute("POST", "/main/captcha/validate", req -> {
            StubServer.Session session = req.session();
            String code = req.param("code", "").trim();
            String expected = session.captcha;
            session.captcha = null;
            if (expected == null) {
                return Reply.fail(Reply.FAIL, "请先获取图片验证码");
            }
            if (!expected.equalsIgnoreCase(code)) {
                return Reply.fail(Reply.FAIL, "图片验证码错误，请重新输入");
            }
            session.captchaPassed = true;
            return Reply.ok("验证成功", null);
        });

        // E7: the right unused code logs in: the user is made on first login, a session starts.
        s.signedRoute("POST", "/account/login/ajaxlogin", req -> {
            String mobile = req.param("mobile", "").trim();
            String smscode = req.param("smscode", "").trim();
            if (!mobile.matches("1\\d{10}")) {
                return Reply.fail(Reply.FAIL, "请输入正确的手机号码");
            }
            String code = s.smsCodes.get(mobile);
            if (code == null) {
                return Reply.fail(Reply.FAIL, "请先获取验证码");
            }
            if (s.smsUsed.get(mobile)) {
                return Reply.fail(Reply.FAIL, "验证码已失效，请重新获取");
            }
            if (!code.equals(smscode)) {
                return Reply.fail(Reply.FAIL, "验证码错误");
            }
            s.smsUsed.put(mobile, true);
            JsonObject user = s.user(mobile);
            req.login(mobile);
            return Reply.ok("登录成功", s.userData(user));
        });

        // E8: keeps the push token on the user; the app reads nothing back.
        s.signedRoute("POST", "/api/user/binddevice", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.needLogin();
            }
            user.addProperty("device_token", req.param("device_token", ""));
            return Reply.ok(null);
        });
    }
}
