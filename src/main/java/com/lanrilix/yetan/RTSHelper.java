package com.lanrilix.yetan;

/**
 * RTS (real-time session) setup: the app's screens open no RTS session, so there is nothing to
 * configure beyond RTSKit.init.
 */
public class RTSHelper {

    public static void init() {
    }
}
