package com.syledor.tapatalkpro;

import org.junit.rules.ExternalResource;

import java.io.File;

import standin.ForumServer;

/** The forum stand-in, fresh from its data file for each test, and the web API stand-in. */
public final class StandInForums extends ExternalResource {

    ForumServer server;

    @Override
    protected void before() throws Throwable {
        server = ForumServer.start(new File("stubs/forum-data.xml"), 0);
        AppHost.webApi();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
