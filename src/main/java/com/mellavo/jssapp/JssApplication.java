package com.mellavo.jssapp;

import android.app.Application;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

/**
 * Application object: the app-wide Context and Gson, and the one OkHttp client every request
 * goes through. The client keeps the server's session cookie, so calls after login are made as
 * the logged-in user.
 */
public class JssApplication extends Application {

    public static JssApplication app;

    public static Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;

        CookieManager cookieManager = new CookieManager();
        // ACCEPT_ALL keeps every cookie the server sets, the session cookie included. The default
        // CookieManager store is in memory only, so a new process starts without a session.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new JavaNetCookieJar(cookieManager))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Application.onCreate runs before any activity, so every OkHttpUtils request in the
        // screens goes through this client.
        OkHttpUtils.initClient(client);
    }
}
