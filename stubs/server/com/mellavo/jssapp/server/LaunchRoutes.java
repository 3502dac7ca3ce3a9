// Part of the backend stand-in (test scope): the app's server can't be had, so the tests run this one.
package com.mellavo.jssapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The splash screen's calls: the splash ad, the update check, and the APK download.
 * Content: data.json "launch": {"ad": {...} or [], "release": {...}}.
 */
class LaunchRoutes {

    static final String APK_PATH = "/download/jssapp.apk";
    private static byte[] apk;

    static void register(final StubServer s) {
        // E1: data is the ad object, or [] when there is none (the app compares the text with "[]").
        s.route("POST", "/app/main/appscreen", req -> {
            JsonElement ad = s.area("launch").get("ad");
            if (ad == null || !ad.isJsonObject()) {
                return new JsonArray();
            }
            return s.absKeys(ad, "img_url");
        });

        // E2: the latest release; size is the served APK's length unless the release gives one.
        s.route("POST", "/api/upgrading/index", req -> {
            JsonObject release = s.absKeys(s.area("launch").getAsJsonObject("release"), "apk_url").getAsJsonObject();
            if (!release.has("size")) {
                release.addProperty("size", apk().length);
            }
            return release;
        });

        // H1: the APK file (a small zip: its package check in installApp fails, as with any foreign file).
        s.route("GET", APK_PATH, req -> Reply.raw("application/vnd.android.package-archive", apk()));
    }

    private static synchronized byte[] apk() throws IOException {
        if (apk == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.setLevel(Deflater.NO_COMPRESSION);
                zip.putNextEntry(new ZipEntry("assets/readme.txt"));
                zip.write("保险助手 更新包（测试服务器）".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("assets/payload.bin"));
                byte[] block = new byte[4096];
                for (int i = 0; i < 64; i++) {
                    for (int j = 0; j < block.length; j++) {
                        block[j] = (byte) (i * 31 + j * 7);
                    }
                    zip.write(block);
                }
                zip.closeEntry();
            }
            apk = out.toByteArray();
        }
        return apk;
    }
}
