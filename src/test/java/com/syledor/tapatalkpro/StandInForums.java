/*
 * A JUnit rule: before each test it starts a ForumServer from stubs/forum-data.xml on a free port
 * and makes sure the web API server runs. After the test it gives the main looper about 300 ms
 * before stopping the forum server.
 */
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

    /**
     * Lets the answers still on their way reach the screens while this test's app is alive, so
     * that none lands in the next test's setup.
     */
    @Override
    protected void after() {
        try {
            // Idles the main looper every 20 ms until the deadline. An interrupt restores the flag
            // and cuts the wait short, but the server is still stopped.
            for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(20)) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server.stop();
    }
}
