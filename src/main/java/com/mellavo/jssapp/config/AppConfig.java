package com.mellavo.jssapp.config;

/**
 * App-wide switches.
 */
public class AppConfig {

    /**
     * Whether the guide pages are used: shown once per version after the splash screen, and
     * reachable from the version text on the About screen.
     */
    public static boolean isShowGuide = true;
}
