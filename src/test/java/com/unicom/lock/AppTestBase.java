package com.unicom.lock;

import com.fenlanor.zgcore.utils.LSSpUtil;
import com.unicom.lock.others.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of the job tests: the backend stand-in runs on loopback, the base_url setting points at it,
 * and the app runs from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;
    protected AppRunner app;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start();
        LSSpUtil.put("base_url", server.baseUrl(), "debug_sp");
        ApiUrls.refreshUrls();
        app = new AppRunner();
    }

    @After
    public void stopServer() throws Exception {
        app.close();
        server.shutdown();
    }
}
