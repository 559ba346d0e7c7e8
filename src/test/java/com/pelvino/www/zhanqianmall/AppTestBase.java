package com.pelvino.www.zhanqianmall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tandong.sa.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import mallserver.MallServer;

/** Starts the back-end replacement for each test and points the app's HTTP traffic at it (JVM proxy setting). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MallServer server;

    @Before
    public void startServer() throws Exception {
        server = MallServer.start(0);
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
        System.setProperty("javax.net.ssl.trustStore", MallServer.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", MallServer.TRUST_PASSWORD);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // the next test starts with a new event bus, as a new process would
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Logs the seed user 10001 in, as LoginActivity leaves the session. */
    protected static void loginSeedUser() {
        MyApplication app = MyApplication.getInstance();
        app.setUserId("10001");
        app.setCell("13800138000");
        app.setLogin(true);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
