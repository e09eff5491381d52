package com.jalnevo.ynf.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the app's screens under Robolectric: starts an Intent, lets time pass, follows the screens it opens. */
public final class Screens {
    /** Waits are in real time while the HTTP answers arrive: give them slack on a loaded machine. */
    private static final int SLACK = 3;

    private Screens() {
    }

    /**
     * Resolves the Intent as the app does (implicit actions through the manifest), starts its activity and lets the
     * answers it asked for arrive.
     */
    public static Activity start(Intent intent) {
        // A copy, so the caller's Intent is not given a component.
        Intent resolved = new Intent(intent);
        if (resolved.getComponent() == null) {
            // An action that no activity in the manifest declares fails here.
            resolved.setComponent(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).getComponentInfo().getComponentName());
        }
        try {
            Class<? extends Activity> cls = Class.forName(resolved.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, resolved).setup();
            // After setup, so the answers to the screen's first requests have arrived before it is
            // returned.
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for the given app time, letting background work (the HTTP stack) deliver as it goes. */
    public static void idle(long millis) {
        // Looper time moves in 100 ms steps with 20 ms of real sleep before each. For example,
        // idle(350) runs 4 steps, which is 400 ms. idle(0) runs the queue once without sleeping.
        long step = 100;
        long done = 0;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done < millis) {
                sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
                done += step;
            }
        } while (done < millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the answers on their way arrive and runs what they post, until the app waits for no answer. */
    public static void settle() {
        // Gives up after 30 s. It stops as soon as the main looper has nothing left queued.
        long deadline = System.currentTimeMillis() + SLACK * 10000;
        do {
            idle(0);
            awaitAnswers();
        } while (!shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline);
    }

    /**
     * Waits while a thread of the app is making an HTTP call: its answer is posted to the main looper when the
     * call ends. Seen quiet twice, 20 ms apart, so that a pool thread taking its next call is not missed.
     */
    public static void awaitAnswers() {
        long deadline = System.currentTimeMillis() + SLACK * 10000;
        // A call seen resets the count. Two quiet looks in a row end the wait.
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < deadline; sleep(20)) {
            quiet = httpInFlight() ? 0 : quiet + 1;
        }
    }

    private static boolean httpInFlight() {
        // Any thread whose stack holds one of these HTTP classes, or Glide's decode, counts as a
        // call in flight.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                String name = frame.getClassName();
                if (name.startsWith("sun.net.www.protocol.http") || name.startsWith("org.apache.http.impl.client")
                        || name.equals("com.loopj.android.http.AsyncHttpRequest")
                        || name.equals("com.component.infrastructure.net.HttpRequest")
                        || name.equals("com.bumptech.glide.load.engine.DecodeJob")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the activity starts another one, and returns that Intent (or fails after the timeout). */
    public static Intent nextStarted(Activity activity, long timeoutMillis) {
        // Scaled by the slack: 10000 gives a 30 s real deadline.
        long deadline = System.currentTimeMillis() + SLACK * timeoutMillis;
        while (System.currentTimeMillis() < deadline) {
            // getNextStartedActivity removes the Intent it returns, so each start is seen only
            // once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Moves looper time forward so that delayed starts, such as a splash timer, fire.
            idle(100);
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started no other screen");
    }

    /** Polls the main looper until the condition holds (background HTTP answers arrive in real time). */
    public static void until(java.util.function.BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + SLACK * timeoutMillis;
        while (!condition.getAsBoolean()) {
            // Checked after the condition, so a condition that holds still passes after the
            // deadline.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            idle(0);
            sleep(20);
        }
    }

    /** Taps a row of a list with a finger (touch down, then up), so a row that takes touches itself stops it. */
    public static void tapRow(AbsListView list, int row) {
        // row counts data rows only. Header rows and the first visible position shift the child
        // index, and the row must be on screen or getChildAt returns null.
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        View child = list.getChildAt(headers + row - list.getFirstVisiblePosition());
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up 50 ms after down, so it is a tap and not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    /** The texts a user sees on a screen (views laid out with a width and a height), in layout order. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees inside a view (a list row, a dialog's window), in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The first view of the type that passes the test, the root first, then its children depth first; visible or not. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<? super T> test) {
        // The root itself is tested before its children.
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible or has no size is skipped together with its children.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
