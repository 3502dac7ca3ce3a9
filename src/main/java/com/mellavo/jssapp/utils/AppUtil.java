package com.mellavo.jssapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;
import android.widget.TextView;

import com.mellavo.jssapp.JssApplication;

/**
 * App-wide helpers: version, the web root, the stored user, double-click guard.
 */
public class AppUtil {

    /**
     * These keys name entries in SpUtil's file. Renaming one loses what existing installs have
     * stored.
     */
    private static final String KEY_WEB = "webroot";
    /**
     * Used until setWeb stores a root. After that, every getWeb returns the stored value.
     */
    private static final String DEFAULT_WEB = "https://portal.example";
    private static final String KEY_USER = "userData";

    private static long lastClickTime;
    private static Context lastClickApp;

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * The versionName of the manifest, or "" if it can't be read.
     */
    public static String getVerName(Context context) {
        try {
            String name = getPackageInfo(context).versionName;
            // versionName is optional in the manifest and can be null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package always exists, so this is not expected. The method returns an
            // empty default instead of throwing.
            return "";
        }
    }

    /**
     * The versionCode of the manifest, or 0 if it can't be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVerCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The web root the server last announced (/api/common), used as a prefix for relative links.
     */
    public static String getWeb() {
        return (String) SpUtil.get(KEY_WEB, DEFAULT_WEB);
    }

    public static void setWeb(String web) {
        // SpUtil stores a null here as the text "null", which getWeb then returns instead of the
        // default.
        SpUtil.put(KEY_WEB, web);
    }

    /**
     * Forgets the stored user and marks the app as logged out.
     */
    public static void clearUserInfo() {
        // Stores "" instead of removing the key, so getUserString returns "" either way.
        SpUtil.put(KEY_USER, "");
        // Stored as a Boolean, so it must be read with a Boolean default.
        SpUtil.put("isLogin", false);
    }

    /**
     * Stores the user's JSON as the server sent it (login or profile data).
     */
    public static void saveUserString(String userString) {
        SpUtil.put(KEY_USER, userString);
    }

    /**
     * The stored user's JSON, or "" when nobody is logged in.
     */
    public static String getUserString() {
        return (String) SpUtil.get(KEY_USER, "");
    }

    /**
     * Shows HTML text in a TextView.
     */
    @SuppressWarnings("deprecation")
    public static void showHtmlInfo(TextView textView, String html) {
        String source = html == null ? "" : html;
        // The overload with flags exists from API 24. LEGACY mode keeps the block spacing of the
        // older call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(source));
        }
    }

    /**
     * True if the previous accepted click was less than interval ms ago; otherwise this click is
     * remembered and false is returned. Times count per application instance.
     */
    public static boolean isFastDoubleClick(long interval) {
        long time = SystemClock.elapsedRealtime();
        // elapsedRealtime counts from boot and ignores wall-clock changes, so the gap can't go
        // negative when the user changes the time.
        if (lastClickApp == JssApplication.app && time - lastClickTime < interval) {
            // A rejected click doesn't move lastClickTime, so rapid taps stay blocked until
            // interval after the last accepted one.
            return true;
        }
        lastClickApp = JssApplication.app;
        lastClickTime = time;
        return false;
    }

    /**
     * Whether the app talks to the live servers. The app always uses the real addresses, so the
     * splash screen never shows the internal test label.
     */
    public static boolean isOnLineServer() {
        return true;
    }
}
