// Part of the backend stand-in (test scope): the app's server can't be had, so the tests run this one.
package com.mellavo.jssapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The team tab: the team view, its tasks and leaderboards, the real-name check, the partners and
 * their invitations, and the customer-service picture. Content: data.json "team"; whether the user
 * has a team is the user's show_teamview ("1"). The team calls of MyTeamFragment answer 502 (which
 * it passes over silently) without a user or a team.
 */
class TeamRoutes {

    private static final String[] RANKS = {"premium", "policy", "invite", "week_premium", "sum_premium"};

    static void register(final StubServer s) {
        // E27: five leaderboards among the team's members and the user; self is the user's own row.
        s.route("GET", "/standardteam/statistics/ajaxranklist", req -> {
            JsonObject user = req.user();
            Reply refused = teamOnly(user);
            if (refused != null) {
                return refused;
            }
            JsonObject data = new JsonObject();
            for (String key : RANKS) {
                data.add(key, ranking(s, user, key));
            }
            return data;
        });

        // E29: the team header and functions; show_upgrade as the user has it (the app asks at start,
        // before its tab shows, so telling it once would lose it), show_capion until verified.
        s.route("GET", "/standardteam/index/ajaxteamview", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.fail(Reply.TEAM_SILENT, "请先登录");
            }
            JsonObject data = new JsonObject();
            boolean hasTeam = hasTeam(user);
            data.addProperty("show_teamview", hasTeam ? "1" : "0");
            data.addProperty("user_rank", StubServer.str(user, "user_rank"));
            if (hasTeam) {
                JsonObject info = team(s).getAsJsonObject("info").deepCopy();
                info.addProperty("team_name", StubServer.fill(StubServer.str(info, "team_name"), user));
                info.addProperty("team_logo", s.abs(StubServer.str(info, "team_logo")));
                info.addProperty("master_user_name", StubServer.str(user, "realname"));
                info.addProperty("member_count", String.valueOf(members(s).size() + 1));
                data.add("team_info", info);
                data.addProperty("show_upgrade", StubServer.integer(user, "show_upgrade", 0));
                data.addProperty("show_capion", StubServer.integer(user, "show_capion", 0));
            } else {
                data.addProperty("show_upgrade", 0);
                data.addProperty("show_capion", 0);
            }
            // icon and url are paths: the app puts its own hosts before them.
            data.add("team_functions", hasTeam ? team(s).get("functions").deepCopy() : new JsonArray());
            return data;
        });

        // E30: the real name (2 to 20 Chinese characters) and an 18-digit ID number with a right check digit.
        s.signedRoute("POST", "/account/center/ajaxbindcard", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.needLogin();
            }
            String name = req.param("card_name", "").trim();
            String number = req.param("card_no", "").trim().toUpperCase();
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
                return Reply.fail(Reply.FAIL, "请输入真实姓名");
            }
            if (!idNumberOk(number)) {
                return Reply.fail(Reply.FAIL, "身份证号码有误，请重新输入");
            }
            user.addProperty("card_name", name);
            user.addProperty("card_no", number);
            user.addProperty("ident_status", 1);
            user.addProperty("show_capion", 0);
            return Reply.ok("实名认证成功", null);
        });

        // E31: the user's partners, paged by page and pageSize (or pagesize; 20 by default).
        s.route("GET", "/standardteam/index/ajaxpartnerlist", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.needLogin();
            }
            int page = Math.max(1, req.intParam("page", 1));
            int pageSize = Math.max(1, req.intParam("pageSize", req.intParam("pagesize", 20)));
            JsonArray partners = team(s).getAsJsonArray("partners");
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * pageSize; i < Math.min(partners.size(), page * pageSize); i++) {
                list.add(partner(s, user, partners.get(i).getAsJsonObject()));
            }
            JsonObject data = new JsonObject();
            data.addProperty("page", page);
            data.addProperty("total", partners.size());
            data.add("list", list);
            return data;
        });

        // E33: the partner row's button (button_url): invites the partner into the user's team.
        s.route("GET", "/standardteam/index/ajaxinvite", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.needLogin();
            }
            if (!hasTeam(user)) {
                return Reply.fail(Reply.FAIL, "请先创建团队");
            }
            JsonObject partner = null;
            for (JsonElement e : team(s).getAsJsonArray("partners")) {
                if (StubServer.str(e.getAsJsonObject(), "id").equals(req.param("partner_id", ""))) {
                    partner = e.getAsJsonObject();
                }
            }
            if (partner == null) {
                return Reply.fail(Reply.FAIL, "合伙人不存在");
            }
            if (partner.get("in_team").getAsBoolean()) {
                return Reply.fail(Reply.FAIL, "TA已经是团队成员");
            }
            JsonArray invited = invited(user);
            if (invited.contains(partner.get("id"))) {
                return Reply.fail(Reply.FAIL, "已邀请，请等待TA确认");
            }
            invited.add(partner.get("id"));
            return Reply.ok("邀请已发送，请等待TA确认", null);
        });

        // E32 and the invitation screen: the partner header, and the invite link and text.
        s.route("GET", "/standardteam/index/ajaxpartnerview", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.needLogin();
            }
            JsonObject view = team(s).getAsJsonObject("partner_view");
            boolean hasTeam = hasTeam(user);
            JsonObject data = new JsonObject();
            data.addProperty("show_teamview", hasTeam ? "1" : "0");
            data.addProperty("member_count", team(s).getAsJsonArray("partners").size());
            data.addProperty("sum_brokerage", StubServer.str(user, "sum_brokerage"));
            data.addProperty("create_url", StubServer.fill(StubServer.str(view, "create_url"), user));
            data.addProperty("invite_url", StubServer.fill(StubServer.str(view, "invite_url"), user));
            data.addProperty("show_invite", 1);
            data.addProperty("invite_text", StubServer.fill(StubServer.str(view, "invite_text"), user));
            data.addProperty("show_create", hasTeam ? 0 : 1);
            return data;
        });

        // E34: a picture by key (CustomerService: the service QR code).
        s.route("GET", "/main/mainnew/ajaxgetpic", req -> {
            JsonObject pics = team(s).getAsJsonObject("pics");
            String key = req.param("key", "");
            if (!pics.has(key)) {
                return Reply.fail(Reply.FAIL, "图片不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("img_url", s.abs(pics.get(key).getAsString()));
            return data;
        });
    }

    /** E28: the team's tasks (GET /api/tasks with type=2, answered by HomeRoutes' handler). */
    static Object tasks(StubServer s, Request req) {
        Reply refused = teamOnly(req.user());
        if (refused != null) {
            return refused;
        }
        JsonArray all = team(s).getAsJsonArray("tasks");
        int count = req.intParam("count", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (count > 0 && out.size() >= count) {
                break;
            }
            out.add(e.deepCopy());
        }
        return out;
    }

    private static Reply teamOnly(JsonObject user) {
        if (user == null) {
            return Reply.fail(Reply.TEAM_SILENT, "请先登录");
        }
        if (!hasTeam(user)) {
            return Reply.fail(Reply.TEAM_SILENT, "您还没有加入团队");
        }
        return null;
    }

    static boolean hasTeam(JsonObject user) {
        return "1".equals(StubServer.str(user, "show_teamview"));
    }

    static JsonObject team(StubServer s) {
        return s.area("team");
    }

    private static List<JsonObject> members(StubServer s) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement e : team(s).getAsJsonArray("partners")) {
            if (e.getAsJsonObject().get("in_team").getAsBoolean()) {
                members.add(e.getAsJsonObject());
            }
        }
        return members;
    }

    /** One leaderboard: rank_title, the user's own row (self) and the top rows (rank). */
    private static JsonObject ranking(StubServer s, JsonObject user, String key) {
        JsonObject spec = team(s).getAsJsonObject("ranks").getAsJsonObject(key);
        String unit = StubServer.str(spec, "unit");
        List<JsonObject> rows = new ArrayList<>(members(s));
        JsonObject me = new JsonObject();
        me.addProperty("name", StubServer.str(user, "realname"));
        me.addProperty("headimgurl", StubServer.str(user, "headimgurl"));
        me.addProperty("user_rank", StubServer.str(user, "user_rank"));
        me.add(key, user.getAsJsonObject("stats").get(key));
        rows.add(me);
        rows.sort((a, b) -> Double.compare(b.get(key).getAsDouble(), a.get(key).getAsDouble()));
        JsonArray rank = new JsonArray();
        int size = StubServer.integer(team(s), "rank_size", 10);
        JsonObject self = null;
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i);
            JsonObject out = new JsonObject();
            out.addProperty("name", StubServer.str(row, "name"));
            out.addProperty("show_detail", amount(row.get(key).getAsDouble()) + unit);
            out.addProperty("user_rank", StubServer.str(row, "user_rank"));
            out.addProperty("headimgurl", s.abs(StubServer.str(row, "headimgurl")));
            if (row == me) {
                self = out.deepCopy();
                self.addProperty("show_detail", "第" + (i + 1) + "名 · " + StubServer.str(out, "show_detail"));
            }
            if (i < size) {
                rank.add(out);
            }
        }
        JsonObject section = new JsonObject();
        section.addProperty("rank_title", StubServer.str(spec, "title"));
        section.add("self", self);
        section.add("rank", rank);
        return section;
    }

    private static String amount(double v) {
        return v == Math.rint(v) ? String.format("%,d", (long) v) : String.format("%,.2f", v);
    }

    /** A partner row as the list shows it, with its button for this user. */
    private static JsonObject partner(StubServer s, JsonObject user, JsonObject p) {
        boolean inTeam = hasTeam(user) && p.get("in_team").getAsBoolean();
        boolean invited = invited(user).contains(p.get("id"));
        String mobile = StubServer.str(p, "mobile");
        JsonObject out = new JsonObject();
        out.addProperty("id", StubServer.str(p, "id"));
        out.addProperty("show_name", StubServer.str(p, "name"));
        out.addProperty("mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
        out.addProperty("sum_premium", amount(p.get("sum_premium").getAsDouble()));
        out.addProperty("button_text", inTeam ? "已入团" : invited ? "待确认" : "邀请入团");
        out.addProperty("button_url", "standardteam/index/ajaxinvite?partner_id=" + StubServer.str(p, "id"));
        out.addProperty("show_button", hasTeam(user) ? 1 : 0);
        for (String tag : new String[]{"policy_tag", "register_tag", "login_tag", "invite_tag"}) {
            out.addProperty(tag, StubServer.str(p, tag));
        }
        out.addProperty("user_rank", StubServer.str(p, "user_rank"));
        out.addProperty("headimgurl", s.abs(StubServer.str(p, "headimgurl")));
        return out;
    }

    private static JsonArray invited(JsonObject user) {
        if (!user.has("invited")) {
            user.add("invited", new JsonArray());
        }
        return user.getAsJsonArray("invited");
    }

    /** GB 11643 check: 17 digits and a check digit (0-9 or X). */
    static boolean idNumberOk(String number) {
        if (!number.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == number.charAt(17);
    }
}
