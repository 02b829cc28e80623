package com.online.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import adserver.StandInAdServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the SDK's tests: the stand-in ad server at the manifest's address (127.0.0.1:8920)
 * serving a temp folder for each class, a reset of the SDK's singletons before each test, and a
 * main-looper wait.
 */
public abstract class SdkTestSupport {

    public static File dataDir;
    private static HttpServer server;

    /** Starts the stand-in ad server on a folder that holds the sample slot and icon. */
    @BeforeClass
    public static void startServer() throws Exception {
        dataDir = Files.createTempDirectory("adserver").toFile();
        for (String name : new String[] {"demo_slot.json", "icon.png"}) {
            Files.copy(new File("stubs/adserver", name).toPath(), new File(dataDir, name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        server = StandInAdServer.start(8920, dataDir);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Makes the server answer the slot's config request with this JSON. */
    public static void serve(String slot, String json) throws Exception {
        Files.write(new File(dataDir, slot + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The sample slot's JSON, for tests that change a part of it. */
    public static String sample() throws Exception {
        return new String(Files.readAllBytes(new File("stubs/adserver/demo_slot.json").toPath()), StandardCharsets.UTF_8);
    }

    @Before
    public void resetBeforeEachTest() throws Exception {
        resetSdk();
    }

    /** Drops the SDK's singletons and caches, which would otherwise outlive the test's application. */
    public static void resetSdk() throws Exception {
        String[][] singletons = {
                {"com.online.sdk.balinter.AdManager", "instance"},
                {"com.online.sdk.balinter.AdConfigManager", "instance"},
                {"com.online.sdk.balinter.LogDbHelper", "instance"},
                {"com.online.sdk.balinter.ClickTracker", "instance"},
                {"com.online.sdk.balinter.ClickRecorder", "instance"},
                {"com.online.sdk.balinter.ImpressionTracker", "instance"},
                {"com.online.sdk.balinter.SdkCore", "instance"},
                {"com.online.sdk.balinter.DeviceInfo", "appContext"},
                {"com.google.android.gms.ads.MobileAds", "rewardedVideoAd"},
        };
        for (String[] s : singletons) {
            field(s[0], s[1]).set(null, null);
        }
        ((Map<?, ?>) field("com.online.sdk.balinter.AdConfigManager", "adCache").get(null)).clear();
        ((Map<?, ?>) field("com.online.sdk.balinter.AdConfigManager", "sadsCache").get(null)).clear();
    }

    private static Field field(String className, String name) throws Exception {
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper until the condition holds (background requests post back to it). */
    public static void idleUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
