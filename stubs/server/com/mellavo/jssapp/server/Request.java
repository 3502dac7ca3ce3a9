// Part of the backend stand-in (test scope): the app's server can't be had, so the tests run this one.
package com.mellavo.jssapp.server;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as a route sees it: method, path, the parameters (query, form fields and the text
 * parts of a multipart body, merged), the uploaded files, the headers, and the caller's session
 * and user.
 */
public class Request {

    /** An uploaded file part. */
    public static class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final StubServer server;
    public final String method;
    public final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    StubServer.Session session;
    /** A session made for this request, whose cookie goes out with the answer. */
    StubServer.Session newSession;

    Request(StubServer server, String method, String path) {
        this.server = server;
        this.method = method;
        this.path = path;
    }

    /** The parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter, or the default when it is missing or empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The parameter as an int, or the default when it is missing or not a number. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** The uploaded file part of that name, or null. */
    public Upload file(String name) {
        return files.get(name);
    }

    /** The header (name in any case), or null. */
    public String header(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** The caller's session, made (and its cookie sent) when the caller has none. */
    public StubServer.Session session() {
        if (session == null) {
            session = server.newSession();
            newSession = session;
        }
        return session;
    }

    /** Starts a fresh session for a user that just logged in; its cookie goes out with the answer. */
    public void login(String mobile) {
        session = server.newSession();
        session.mobile = mobile;
        newSession = session;
    }

    /** The logged-in user (the live state object), or null when the caller isn't logged in. */
    public JsonObject user() {
        if (session != null && session.mobile != null) {
            return server.user(session.mobile);
        }
        return server.actingUser();
    }
}
