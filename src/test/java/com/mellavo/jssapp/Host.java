package com.mellavo.jssapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellavo.jssapp.server.StubServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the tests and RunApp, as Android would: starts the server stand-in and points the
 * app's client at it, starts activities, grants the permissions they ask for, follows the activities they
 * start, and runs the main looper while the server's answers come in.
 */
public class Host {
    /**
     * Every Host shares the server from StubServer.get(). The constructor resets it, so data
     * changes from an earlier Host do not carry over.
     */
    public final StubServer server = StubServer.get();
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * getLastRequestedPermission returns the same request on every step, so granted requests are
     * kept here and answered once.
     */
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();

    public Host() {
        server.reset();
        // Replaces the app's global OkHttp client. This must happen before any activity starts,
        // because screens send requests as they are set up.
        OkHttpUtils.initClient(StubServer.pointAt(OkHttpUtils.getInstance().getOkHttpClient()));
    }

    /** The manifest's launcher activity, as the device's launcher starts it. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        // If the manifest has several launcher activities, the first match is used.
        main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        return start(main);
    }

    /** Starts an activity from an intent, as the system does when someone calls startActivity with it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) throws Exception {
        // The intent must name a component, because an implicit intent has none to load a class
        // from.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so it ends laid
        // out on screen.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        return controller.get();
    }

    /** The activity on top: the last started one that hasn't finished. */
    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            // Finished activities stay in the stack and are skipped here. Returns null when every
            // activity has finished.
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /**
     * Runs the looper for the given time on the app's clock while answers arrive, granting permission
     * requests and following started activities (the last one started ends on top).
     */
    public void run(long millis) throws Exception {
        // The bound is inclusive, so run(500) makes six 100 ms slices and moves the app clock 600
        // ms.
        for (long t = 0; t <= millis; t += 100) {
            for (int i = 0; i < 5; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                // The real sleeps give background threads time to post the server's answers.
                // idle() alone only drains what is already queued.
                Thread.sleep(10);
            }
            // Advancing the clock fires delayed messages, such as timers and auto-play, that are
            // due within the slice.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            step();
        }
    }

    /** Runs the looper until the condition holds, or fails after the deadline (in app-clock milliseconds). */
    public void until(long deadline, Callable<Boolean> condition) throws Exception {
        // The condition is checked before each slice. Each run(100) covers two 100 ms slices of
        // the app clock.
        for (long t = 0; t < deadline; t += 100) {
            if (condition.call()) {
                return;
            }
            run(100);
        }
        // One last check after the final run, so a condition met during that run still passes.
        if (!condition.call()) {
            throw new AssertionError("condition not met within " + deadline + " ms on " + name(top()));
        }
    }

    private void step() throws Exception {
        // Iterates over a copy because start() appends to the stack while the loop runs.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            ShadowActivity shadow = shadowOf(c.get());
            ShadowActivity.PermissionsRequest req = shadow.getLastRequestedPermission();
            if (req != null && !answered.contains(req)) {
                answered.add(req);
                // The permission is granted in the application first, so checks made inside
                // onRequestPermissionsResult see it as granted.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
                int[] results = new int[req.requestedPermissions.length];
                java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                c.get().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
            }
            List<Intent> started = new ArrayList<>();
            Intent next;
            while ((next = shadow.getNextStartedActivity()) != null) {
                started.add(next);
            }
            // Reversed before starting, so the intent started last in this pass ends on top of the
            // stack.
            Collections.reverse(started);
            for (Intent intent : started) {
                // Only explicit intents for this app's own package are followed. Others, such as
                // settings or a browser, are dropped.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    start(intent);
                }
            }
        }
    }

    public static String name(Activity a) {
        // Gives "(none)" for null, so failure messages can name an empty stack.
        return a == null ? "(none)" : a.getClass().getSimpleName();
    }

    /** The texts a user sees on the screen (and in a dialog shown over it). */
    public static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        if (a != null) {
            collect(a.getWindow().getDecorView(), out);
        }
        // The latest dialog counts only while it is showing.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Views that are hidden or entirely off-screen are skipped, together with all of their
        // children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        // Empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePng(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero size, so a window that has not been laid out gives
        // a 1×1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // file must have a parent directory in its path.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
