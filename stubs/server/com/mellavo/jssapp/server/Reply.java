// Part of the backend stand-in (test scope): the app's server can't be had, so the tests run this one.
package com.mellavo.jssapp.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * What a route answers: the JSON envelope {"status", "statusInfo", "data"} the app reads, or raw
 * bytes (images, the APK) with their content type and HTTP code.
 */
public class Reply {

    /** Status the app's callers treat as success. */
    public static final int OK = 0;
    /** A general refusal (wrong code, bad input, ...); the callers show statusInfo. */
    public static final int FAIL = 1;
    /** No logged-in user; the home calls accept it, /api/common logs the app out on it. */
    public static final int NEED_LOGIN = 413;
    /** No logged-in user or no team on the team calls, which MyTeamFragment passes over silently. */
    public static final int TEAM_SILENT = 502;
    /** A signed POST whose sign is missing or wrong. */
    public static final int SIGN_ERROR = 1001;

    final int httpCode;
    final String contentType;
    final byte[] body;

    private Reply(int httpCode, String contentType, byte[] body) {
        this.httpCode = httpCode;
        this.contentType = contentType;
        this.body = body;
    }

    /** The envelope with the given status, statusInfo and data (data null leaves the key out). */
    public static Reply envelope(int status, String statusInfo, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("statusInfo", statusInfo == null ? "" : statusInfo);
        if (data != null) {
            o.add("data", data);
        }
        return json(200, o);
    }

    public static Reply ok(JsonElement data) {
        return envelope(OK, "", data);
    }

    /** Success with a message (the callers that always toast statusInfo show it). */
    public static Reply ok(String statusInfo, JsonElement data) {
        return envelope(OK, statusInfo, data);
    }

    public static Reply fail(int status, String statusInfo) {
        return envelope(status, statusInfo, null);
    }

    public static Reply needLogin() {
        return fail(NEED_LOGIN, "请先登录");
    }

    public static Reply json(int httpCode, JsonElement body) {
        return new Reply(httpCode, "application/json; charset=utf-8",
                StubServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply raw(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public static Reply png(byte[] body) {
        return raw("image/png", body);
    }

    /** An HTTP error: the app's client hands it to onError. */
    public static Reply httpError(int httpCode, String statusInfo) {
        JsonObject o = new JsonObject();
        o.addProperty("status", httpCode);
        o.addProperty("statusInfo", statusInfo);
        return json(httpCode, o);
    }
}
