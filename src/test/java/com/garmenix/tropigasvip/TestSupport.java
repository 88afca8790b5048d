package com.garmenix.tropigasvip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.garmenix.tropigasvip.utility.SharedData;

import java.time.Duration;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;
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
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Runs the main looper until every background task has ended and handed back its result. */
    public static void tasksDone() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("background tasks", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores Ana, the seed user with a card, the way LoginActivity does after a sign-in. */
    public static SharedData signInAna() {
        SharedData sharedData = new SharedData(RuntimeEnvironment.getApplication());
        sharedData.addStringSharedPrefs(SharedData.KEY_ID, "1");
        sharedData.addStringSharedPrefs(SharedData.KEY_NAME, "Ana Lopez");
        sharedData.addStringSharedPrefs(SharedData.KEY_EMAIL, "ana@example.com");
        sharedData.addStringSharedPrefs(SharedData.KEY_PHONE, "55551234");
        sharedData.addStringSharedPrefs(SharedData.KEY_NIT, "1234567-8");
        sharedData.addStringSharedPrefs(SharedData.KEY_CARD, "4111111111111111");
        sharedData.addStringSharedPrefs("KEY_CUR_LAT", "14.6");
        sharedData.addStringSharedPrefs("KEY_CUR_LNG", "-90.5");
        return sharedData;
    }

    /** Moves the default time zone so that it is 10 in the morning, within order hours on any day. */
    public static void openHours() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(10 - utcHour)));
    }

    /** Taps the view under root that shows this text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The message of the dialog shown last, or null when none shows one. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The window of the dialog shown last. */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The class name of the activity the given one started last, or null. */
    public static String started(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** What the given activity started last, taken off its list: a class name, or an action and its data. */
    public static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() + " " + intent.getData() : intent.getComponent().getClassName();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
