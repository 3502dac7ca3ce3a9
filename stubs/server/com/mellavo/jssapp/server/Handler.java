// Part of the backend stand-in (test scope): the app's server can't be had, so the tests run this one.
package com.mellavo.jssapp.server;

/**
 * Answers one route. The result is a {@link Reply} (the whole envelope, or raw bytes), or anything
 * else, which becomes the data of a success envelope {"status":0,"statusInfo":"","data":...}.
 */
public interface Handler {
    Object handle(Request req) throws Exception;
}
