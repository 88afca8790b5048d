package com.garmenix.tropigasvip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.garmenix.tropigasvip.utility.SharedData;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** What the tests share: the stand-in server, waiting for background work, a signed-in user. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The stand-in server, back on its seed data. */
    public static StandInServer server() {
        StandInServer server = StandInServer.get();
        server.reset();
        return server;
    }

    /** Runs the main looper while background work goes on, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Stores the seed user the way LoginActivity does after a sign-in. */
    public static SharedData signIn(String id, String name, String email, String phone, String card) {
        SharedData sharedData = new SharedData(RuntimeEnvironment.getApplication());
        sharedData.addStringSharedPrefs(SharedData.KEY_ID, id);
        sharedData.addStringSharedPrefs(SharedData.KEY_NAME, name);
        sharedData.addStringSharedPrefs(SharedData.KEY_EMAIL, email);
        sharedData.addStringSharedPrefs(SharedData.KEY_PHONE, phone);
        sharedData.addStringSharedPrefs(SharedData.KEY_CARD, card);
        sharedData.addStringSharedPrefs("KEY_CUR_LAT", "14.6");
        sharedData.addStringSharedPrefs("KEY_CUR_LNG", "-90.5");
        return sharedData;
    }

    /** Ana, the seed user with a card. */
    public static SharedData signInAna() {
        return signIn("1", "Ana Lopez", "ana@example.com", "55551234", "4111111111111111");
    }

    /** Moves the default time zone so that it is 10 in the morning, within order hours on any day. */
    public static void openHours() {
        long now = System.currentTimeMillis();
        int utcHour = (int) ((now / 3600000) % 24);
        TimeZone.setDefault(new SimpleTimeZone((10 - utcHour) * 3600000, "open"));
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
