// Part of the backend stand-in (test scope): the app's server can't be had, so the tests run this one.
package com.mellavo.jssapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The home tab's portal calls, the task list (shared with the team's tasks, type 2) and the
 * message types. Content: data.json "home".
 */
class HomeRoutes {

    static void register(final StubServer s) {
        // E9: the feature grid.
        s.route("GET", "/saas/feature/ajaxgetfeaturenew", req -> s.absKeys(home(s).get("features"), "img_url"));

        // E10: the webroot; without a logged-in user status 413 (the app then clears its login).
        s.route("GET", "/api/common", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("webroot", StubServer.str(home(s), "webroot"));
            if (req.user() == null) {
                return Reply.envelope(Reply.NEED_LOGIN, "请先登录", data);
            }
            return data;
        });

        // E11: whether the product award shows, per user.
        s.route("GET", "/api/userconfig", req -> {
            JsonObject user = req.user();
            JsonObject data = new JsonObject();
            data.addProperty("show_award", StubServer.integer(user != null ? user : home(s), "show_award", 1));
            return data;
        });

        // E12: banners.
        s.route("GET", "/api/banners", req -> s.absKeys(home(s).get("banners"), "image"));

        // E13 and the task list (count limits it; 0 or none: all); E28 with type=2: the team's tasks.
        s.route("GET", "/api/tasks", req -> {
            if (req.intParam("type", 0) == 2) {
                return TeamRoutes.tasks(s, req);
            }
            JsonObject user = req.user();
            int count = req.intParam("count", 0);
            JsonArray out = new JsonArray();
            for (JsonElement e : home(s).getAsJsonArray("tasks")) {
                if (count > 0 && out.size() >= count) {
                    break;
                }
                JsonObject task = s.absKeys(e, "icon").getAsJsonObject();
                String doneIf = StubServer.str(task, "done_if");
                task.remove("done_if");
                if (user != null && done(user, doneIf)) {
                    task.addProperty("status", 1);
                }
                out.add(task);
            }
            return out;
        });

        // E14: the four tiles.
        s.route("GET", "/api/advertise", req -> s.absKeys(home(s).get("advertise"), "icon", "tag_icon"));

        // E15: the scrolling texts.
        s.route("GET", "/api/broadcast", req -> home(s).get("broadcast").deepCopy());

        // E16: the unread count, 0 when logged out.
        s.route("GET", "/api/noticeint", req -> {
            int unread = 0;
            if (req.user() != null) {
                for (JsonElement e : home(s).getAsJsonArray("notices")) {
                    unread += StubServer.integer(e.getAsJsonObject(), "unread_count", 0);
                }
            }
            return new JsonPrimitive(unread);
        });

        // E17: the popup ad; its own status 1 shows it.
        s.route("GET", "/api/popup", req -> s.absKeys(home(s).get("popup"), "image"));

        // E20: the message types; icon and link are paths the app puts after the webroot.
        s.route("GET", "/notice/index/ajaxindex", req -> {
            JsonArray out = new JsonArray();
            boolean loggedIn = req.user() != null;
            for (JsonElement e : home(s).getAsJsonArray("notices")) {
                JsonObject notice = e.getAsJsonObject().deepCopy();
                if (!loggedIn) {
                    notice.addProperty("unread_count", 0);
                }
                out.add(notice);
            }
            return out;
        });
    }

    static JsonObject home(StubServer s) {
        return s.area("home");
    }

    /** Tasks done by what the user has: "wxqrcode" (a WeChat QR uploaded), "ident" (verified). */
    private static boolean done(JsonObject user, String doneIf) {
        switch (doneIf) {
            case "wxqrcode":
                return !StubServer.str(user, "wxqrcodeurl").isEmpty();
            case "ident":
                return StubServer.integer(user, "ident_status", 0) == 1;
            default:
                return false;
        }
    }
}
