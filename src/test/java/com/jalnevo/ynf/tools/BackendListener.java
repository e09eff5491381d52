package com.jalnevo.ynf.tools;

import backend.Server;

import java.net.URI;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the backend replacement (stubs/backend) once for the whole test run, on the port of the
 * setting ynf.server that points the app at it (surefire passes both).
 */
public class BackendListener extends RunListener {
    private static Server server;

    /**
     * Synchronized so that only one server is created, which every caller then shares. ynf.server
     * must be set, or URI.create fails on null.
     */
    public static synchronized Server server() throws Exception {
        if (server == null) {
            server = new Server(URI.create(System.getProperty("ynf.server")).getPort());
        }
        return server;
    }

    @Override
    public void testRunStarted(Description description) throws Exception {
        // Started at the beginning of the run rather than by the first test that needs it.
        server();
    }
}
