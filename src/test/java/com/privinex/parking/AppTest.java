package com.privinex.parking;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privinex.parking.beans.LoginOK;
import com.privinex.parking.net.HTTP;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.threads.ThreadPool;
import com.privinex.parking.utils.AppValue;
import com.qw.soul.permission.InitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import parkserver.ParkServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh stand-in back end for each test, with the app's HTTPS and push socket pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ParkServer server;
    protected final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startBackEnd() throws Exception {
        server = new ParkServer("stubs/parkserver/seed.json");
        // The ports are read back from the server below, so the properties must be set after
        // start.
        server.start(0, 0);
        // HttpsURLConnection reads these proxy properties, which sends the app's HTTPS requests to
        // the local server.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getHttpsProxyPort()));
        // The trust store lets TLS accept the local server's certificate.
        System.setProperty("javax.net.ssl.trustStore", ParkServer.KEYSTORE);
        System.setProperty("javax.net.ssl.trustStorePassword", ParkServer.STOREPASS);
        // socketUrl reads this, so the push service connects to the local server instead of
        // NetParmet.Socket_Server.
        System.setProperty("parking.socket.server", "http://127.0.0.1:" + server.getPushPort() + "/");
        // what a device starts with the app (SoulPermission's InitProvider) and what the start-up screen sets
        Robolectric.setupContentProvider(InitProvider.class, "com.privinex.parking.soulpermission");
        AppValue.appVersion = "V1.0";
    }

    @After
    public void stopBackEnd() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy(); // some screens leave EventBus on destroy
        server.stop();
    }

    /** Starts a screen as the app would; it is destroyed after the test. */
    protected <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and makes the screen visible, as a launch would.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    protected <T extends Activity> T show(Class<T> type, Intent intent) {
        return open(type, intent).get();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // idle runs everything posted to the main looper. The sleep gives background request
            // threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until no request of the app is under way and the main looper has nothing left to run. */
    protected static void settle() {
        ThreadPoolExecutor pool;
        try {
            // The pool is private. newCachedThreadPool returns a ThreadPoolExecutor, so the cast
            // holds.
            Field f = ThreadPool.class.getDeclaredField("pool");
            f.setAccessible(true);
            pool = (ThreadPoolExecutor) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        int[] calm = {0};
        // Three quiet checks in a row, about 30 ms apart, are required because a finished
        // request's result can start another. Any busy check resets the count to 0 and returns
        // false.
        waitFor(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? ++calm[0] >= 3 : (calm[0] = 0) > 0);
    }

    /** Logs the seeded attendant in at the back end, as LoginActivity does, and puts him on park 1001, booth 2001. */
    protected static void signIn() {
        // This goes straight to the back end on the test thread, bypassing the screen and the
        // thread pool.
        LoginOK ok = Json.toObject(HTTP.sendPost(NetParmet.USR_LOGIN, "account=zhangwei&password=123456"), LoginOK.class);
        AppValue.token = ok.getData().getToken();
        AppValue.parkId = "1001";
        AppValue.ParkName = "阳光花园停车场";
        AppValue.pavilionId = "2001";
        AppValue.pavilionName = "东门岗亭";
    }

    /** All the texts shown under a view, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // INVISIBLE and GONE views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            // Depth first, so texts come in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
