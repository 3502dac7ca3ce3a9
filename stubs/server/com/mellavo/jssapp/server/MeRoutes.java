// Part of the backend stand-in (test scope): the app's server can't be had, so the tests run this one.
package com.mellavo.jssapp.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

/**
 * The "me" screens: the profile, its changes (name, company, avatar and WeChat QR uploads, which
 * the server then serves under /upload/), the insurer list, feedback and the blessing card.
 * Content: data.json "me" (new_user: what a first login makes; users: per-mobile presets;
 * companies; cards).
 */
class MeRoutes {

    static void register(final StubServer s) {
        // E35: the profile in UserData's shape.
        s.route("GET", "/account/center/ajaxuserinfo", req -> {
            JsonObject user = req.user();
            return user == null ? Reply.needLogin() : s.userData(user);
        });

        // E37: removes the WeChat QR image.
        s.route("GET", "/account/center/ajaxdelqrcode", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.needLogin();
            }
            if (StubServer.str(user, "wxqrcodeurl").isEmpty()) {
                return Reply.fail(Reply.FAIL, "您还没有上传微信二维码");
            }
            user.addProperty("wxqrcodeurl", "");
            return Reply.ok("删除成功", null);
        });

        // E38/E39/E42: name is the field: realname or company (value in data), or headimgurl or
        // wxqrcodeurl (the image in the uploaded file part "data").
        s.signedRoute("POST", "/account/center/ajaxmodifyinfo", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.needLogin();
            }
            String name = req.param("name", "");
            String value = req.param("data", "").trim();
            switch (name) {
                case "realname":
                    if (value.isEmpty()) {
                        return Reply.fail(Reply.FAIL, "姓名不能为空");
                    }
                    if (value.length() > 20) {
                        return Reply.fail(Reply.FAIL, "姓名不能超过20个字");
                    }
                    user.addProperty("realname", value);
                    return Reply.ok("修改成功", null);
                case "company":
                    if (value.isEmpty()) {
                        return Reply.fail(Reply.FAIL, "请选择公司");
                    }
                    user.addProperty("company", value);
                    return Reply.ok("修改成功", null);
                case "headimgurl":
                case "wxqrcodeurl":
                    Request.Upload file = req.file("data");
                    if (file == null || file.bytes.length == 0) {
                        return Reply.fail(Reply.FAIL, "请选择图片");
                    }
                    String type = StubServer.imageType(file.bytes);
                    String path = "/upload/" + (s.uploads.size() + 1) + ("image/jpeg".equals(type) ? ".jpg" : ".png");
                    s.uploads.put(path, file.bytes);
                    user.addProperty(name, path);
                    return Reply.ok("上传成功", null);
                default:
                    return Reply.fail(Reply.FAIL, "参数错误");
            }
        });

        // E41: the insurers, in groups whose list holds plain names.
        s.route("GET", "/account/center/ajaxcompanylist", req -> me(s).get("companies").deepCopy());

        // E40: keeps the message (at most 255 units, a non-ASCII character counting 1 and ASCII 0.5).
        s.signedRoute("POST", "/account/center/ajaxfeedback", req -> {
            String message = req.param("message", "").trim();
            if (message.isEmpty()) {
                return Reply.fail(Reply.FAIL, "请输入反馈内容");
            }
            double units = 0;
            for (char c : message.toCharArray()) {
                units += c < 128 ? 0.5 : 1;
            }
            if (units > 255) {
                return Reply.fail(Reply.FAIL, "反馈内容不能超过255个字");
            }
            JsonObject user = req.user();
            JsonObject entry = new JsonObject();
            entry.add("mobile", user == null ? JsonNull.INSTANCE : user.get("mobile"));
            entry.addProperty("message", message);
            entry.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            s.feedback.add(entry);
            return Reply.ok("提交成功，感谢您的反馈", null);
        });

        // E43: the card of id as a base64 PNG in data.image (path as BlessingCardActivity is given it,
        // e.g. "/card/index?id=1").
        s.route("GET", "/card/index", req -> {
            String id = req.param("id", "");
            for (JsonElement e : me(s).getAsJsonArray("cards")) {
                JsonObject card = e.getAsJsonObject();
                if (id.equals(StubServer.str(card, "id"))) {
                    int color = Integer.parseInt(StubServer.str(card, "color").replace("#", ""), 16);
                    JsonObject data = new JsonObject();
                    data.addProperty("title", StubServer.str(card, "title"));
                    data.addProperty("image", Base64.getEncoder().encodeToString(Png.card(color, 540, 720)));
                    return data;
                }
            }
            return Reply.fail(Reply.FAIL, "祝福卡不存在");
        });
    }

    static JsonObject me(StubServer s) {
        return s.area("me");
    }
}
