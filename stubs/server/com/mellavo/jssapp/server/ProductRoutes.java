// Part of the backend stand-in (test scope): the app's server can't be had, so the tests run this one.
package com.mellavo.jssapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The product tab: the shop's share data, categories and companies, the identity status, QR images
 * of links, and the product list with its filters. Content: data.json "product".
 */
class ProductRoutes {

    static void register(final StubServer s) {
        // E21: the shop of the agent_code (or of the logged-in user when none is sent).
        s.route("GET", "/product/main/share", req -> {
            String agentCode = req.param("agent_code", "");
            JsonObject user = agentCode.isEmpty() ? req.user() : s.userByAgentCode(agentCode);
            if (user == null) {
                return agentCode.isEmpty() ? Reply.needLogin() : Reply.fail(Reply.FAIL, "店铺不存在");
            }
            JsonObject share = product(s).getAsJsonObject("share");
            JsonObject data = new JsonObject();
            for (String key : new String[]{"share_url", "share_title", "share_desc", "share_img"}) {
                data.addProperty(key, s.abs(StubServer.fill(StubServer.str(share, key), user)));
            }
            return data;
        });

        // E22: the category tabs and the company filter (the app puts "全部" first itself).
        s.route("GET", "/product/main/ajaxcatandcompany", req -> {
            JsonObject data = new JsonObject();
            data.add("category", product(s).get("categories").deepCopy());
            data.add("company", product(s).get("companies").deepCopy());
            return data;
        });

        // E23/E36: the user's identity check; ident_button_info is the dialog when unverified, else [].
        s.route("GET", "/account/ident/ajaxgetidentstatus", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.needLogin();
            }
            int status = StubServer.integer(user, "ident_status", 0);
            JsonObject data = new JsonObject();
            data.addProperty("ident_status", status);
            data.addProperty("ident_text", status == 1 ? "已认证" : "未认证");
            data.add("ident_button_info", status == 1 ? new JsonArray() : product(s).get("ident_button_info").deepCopy());
            return data;
        });

        // E24: a real QR code of qrcodeUrl (size: optional edge in pixels, 300 by default).
        s.route("GET", "/share/main/qrcode", req -> {
            String text = req.param("qrcodeUrl", "");
            if (text.isEmpty()) {
                return Reply.httpError(400, "缺少二维码内容");
            }
            int size = Math.min(1024, Math.max(64, req.intParam("size", 300)));
            return Reply.png(Png.qrcode(text, size));
        });

        // E19 and the product pages: filtered by category and company ids ("0" or none: all), paged
        // by page (from 1) and pagesize (or pageSize; data.json's pagesize by default).
        s.route("GET", "/api/products", req -> {
            String category = req.param("category", "0");
            String company = req.param("company", "0");
            int page = Math.max(1, req.intParam("page", 1));
            int pageSize = req.intParam("pagesize", req.intParam("pageSize", StubServer.integer(product(s), "pagesize", 10)));
            pageSize = Math.max(1, pageSize);
            JsonArray matching = new JsonArray();
            for (JsonElement e : product(s).getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (("0".equals(category) || category.equals(StubServer.str(p, "category")))
                        && ("0".equals(company) || company.equals(StubServer.str(p, "company")))) {
                    matching.add(p);
                }
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * pageSize; i < Math.min(matching.size(), page * pageSize); i++) {
                list.add(s.absKeys(matching.get(i), "thumb_small", "company_logo"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("page", page);
            data.addProperty("pagesize", pageSize);
            data.addProperty("total", matching.size());
            data.add("list", list);
            return data;
        });
    }

    static JsonObject product(StubServer s) {
        return s.area("product");
    }
}
