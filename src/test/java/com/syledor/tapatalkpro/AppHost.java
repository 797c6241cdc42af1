/*
 * Drives the app's activities under Robolectric. launch follows a chain of activities that each
 * start the next and finish, next starts one on demand, and idleUntil pumps the main looper while
 * the app's real background threads work. The shared web API server is started lazily once per JVM
 * and published through a system property. describe renders a view tree as text that tests can
 * assert on.
 */
package com.syledor.tapatalkpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app's activities the way the system would: each started activity is brought up in turn. */
public final class AppHost {

    /**
     * Shared by every test in the JVM; webApi() creates it, and nothing here stops it.
     */
    private static standin.WebApiServer webApi;

    private AppHost() {}

    /**
     * The web API stand-in, started once and named by webapi.host before the app's ServerUrl
     * joins its addresses.
     */
    public static synchronized standin.WebApiServer webApi() throws Exception {
        // Synchronized on the class, so two callers cannot both see null and start two servers.
        if (webApi == null) {
            webApi = standin.WebApiServer.start(0);
            System.setProperty("webapi.host", webApi.baseUrl());
        }
        return webApi;
    }

    /** Starts the launcher, or the given intent, and follows the activities it starts. */
    public static Activity launch(Intent intent) throws Exception {
        if (intent == null) {
            android.content.Context app = RuntimeEnvironment.getApplication();
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        Activity activity = start(intent);
        Intent next;
        // Follows activities that start another and then finish, such as a launcher that forwards.
        // It stops at the first activity that stays open, and any intent that activity started
        // stays queued for next(). getNextStartedActivity removes the intent it returns.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && activity.isFinishing()) {
            activity = start(next);
        }
        return activity;
    }

    /** Lets the main looper and the app's background calls run until the condition holds. */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            // Idling the main looper runs only posted main-thread work; the sleep gives real
            // background threads time to finish. The condition is checked at least once before the
            // ten-second limit runs out.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting for the app");
    }

    /** Starts the activity the given one started last, as the system would. */
    public static Activity next(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The intent must name an explicit component, because the class is loaded from it.
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs work posted during create and resume, such as first loads, before the caller looks
        // at the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The visible view tree: class, id and text, one view a line. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, "", out);
        return out.toString();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        // Invisible and gone views are left out, along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                // An id that is not a resource entry is printed as its number.
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
