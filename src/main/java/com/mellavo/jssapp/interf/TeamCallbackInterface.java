package com.mellavo.jssapp.interf;

/**
 * Tells the team tab whether the user has a team ("1") or not.
 */
public interface TeamCallbackInterface {
    /**
     * Compare the String with "1". Any other value, null included, means no team.
     */
    void teamCallback(String hasTeam);
}
