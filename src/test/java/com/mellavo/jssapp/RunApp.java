package com.mellavo.jssapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (mvn -q test -Dtest=RunApp): starts the app from its launcher against the server
 * stand-in, with Robolectric as its host, follows it to the main screen, prints each screen's name and
 * visible texts, and saves a picture of the last screen as target/RunApp.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        Host host = new Host();
        Activity shown = null;
        Activity a = host.launch();
        // Gives up after 40 rounds. Each run(500) is 600 ms of app clock, so about 24 s in all;
        // the picture is still saved.
        for (int i = 0; i < 40; i++) {
            host.run(500);
            a = host.top();
            // Prints a screen only when a different activity comes to the top.
            if (a != shown && a != null) {
                shown = a;
                System.out.println("== " + Host.name(a) + " ==");
                // Extra time for the screen's server answers to arrive before its texts are read.
                host.run(1500);
                for (String t : Host.texts(a)) {
                    System.out.println("   " + t);
                }
                // Stops at the main screen, which is the end of the start-up flow.
                if (a instanceof MainActivity) {
                    break;
                }
                // A user on the first-run guide taps its close button.
                android.view.View close = a.findViewById(R.id.btn_close_guide);
                if (close != null && close.isShown()) {
                    close.performClick();
                }
            }
        }
        File png = new File("target/RunApp.png");
        Host.savePng(host.top(), png);
        System.out.println("saved " + png.getPath());
    }
}
