// Part of the backend stand-in (test scope): the app's server can't be had, so the tests run this one.
package com.mellavo.jssapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The study tab: the header cards with the article categories, and the paged article list.
 * Content: data.json "study".
 */
class StudyRoutes {

    static void register(final StubServer s) {
        // E25: share (the categories, int ids) and learn (the two header cards).
        s.route("GET", "/learn/main/ajaxindex", req -> {
            JsonObject data = new JsonObject();
            data.add("share", study(s).get("categories").deepCopy());
            data.add("learn", s.absKeys(study(s).get("learn"), "icon"));
            return data;
        });

        // E26: the articles of type (category id; 0 or none: all), newest first, paged by page and
        // pagesize (20 by default); a page past the end has an empty list.
        s.route("GET", "/share/main/ajaxgetlist", req -> {
            int type = req.intParam("type", 0);
            int page = Math.max(1, req.intParam("page", 1));
            int pageSize = Math.max(1, req.intParam("pagesize", req.intParam("pageSize", 20)));
            JsonArray matching = new JsonArray();
            for (JsonElement e : study(s).getAsJsonArray("articles")) {
                if (type <= 0 || StubServer.integer(e.getAsJsonObject(), "type", 0) == type) {
                    matching.add(e);
                }
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * pageSize; i < Math.min(matching.size(), page * pageSize); i++) {
                list.add(s.absKeys(matching.get(i), "share_pic"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("page", page);
            data.addProperty("total", matching.size());
            data.add("list", list);
            return data;
        });
    }

    static JsonObject study(StubServer s) {
        return s.area("study");
    }
}
