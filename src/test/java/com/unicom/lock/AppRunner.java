/*
 * Drives activities under Robolectric as a stack of ActivityControllers, the way the system back
 * stack behaves. launch() resolves and starts the launcher activity. Every public step idles the
 * main looper and then calls settle(), which follows any activity start the app recorded, or pops
 * finished activities and resumes the one beneath. The stack is the only shared state; top() reads
 * its last entry, so type(), click() and text() always act on the newest screen. close() must run
 * at the end to destroy whatever is left.
 */
package com.unicom.lock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as Android does, under Robolectric: the manifest's Application is already created by
 * the runner; this starts the launcher activity and then every activity the app starts in turn.
 */
public final class AppRunner {

    /**
     * Ordered oldest to newest; the last entry is the resumed screen.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Starts the launcher activity the manifest declares. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher match, and throws if the manifest declares none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return start(main);
    }

    /** Creates, starts and resumes the activity an intent names, on top of the current one. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>)
                    Class.forName(intent.getComponent().getClassName());
            // The previous top is paused and stopped, as when a new screen covers it, unless it is
            // already finishing; a finishing activity is left for settle() to tear down.
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                if (!top.get().isFinishing()) {
                    top.pause().stop();
                }
            }
            // setup() creates, starts, resumes and makes the activity visible before settle()
            // looks for activities it started in turn, so a chain of starts from onCreate is
            // followed recursively.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            return settle();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper for the given time (and background work meanwhile), follows each
     * activity started, drops finished ones, and returns the activity on top.
     */
    public Activity run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // The do-while idles at least once even when millis is 0, and an interrupt ends the
            // loop early.
            idle();
        } while (System.currentTimeMillis() < end && sleep());
        return settle();
    }

    private Activity settle() {
        idle();
        // Starts recorded on the Application are checked first, then those recorded on each open
        // activity. Only one start is followed per call, but start() calls settle() again, so
        // several pending starts are taken one after another.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            for (Activity a : new ArrayList<>(activities())) {
                next = shadowOf(a).getNextStartedActivity();
                if (next != null) {
                    break;
                }
            }
        }
        // getNextStartedActivity has already consumed the intent, so one without a component is
        // dropped rather than built.
        if (next != null && next.getComponent() != null) {
            return start(next);
        }
        // Walks from the top down, so removing an entry does not shift the ones still to be
        // visited. An activity that finished without being destroyed is first taken through pause,
        // stop and destroy.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
                stack.remove(i);
                // i equals the new size only when the removed entry was the top, and then the
                // entry now on top is restarted and resumed; for example, stack [A, B] with B
                // finishing leaves [A], and A resumes.
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).restart().resume();
                }
            }
        }
        return top();
    }

    private List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            list.add(c.get());
        }
        return list;
    }

    /** Runs the app until the condition holds (or 10 s pass) and returns the activity on top. */
    public Activity waitFor(BooleanSupplier condition) {
        // The condition is checked before each round, and settle() runs once more at the end, so
        // the returned top reflects any start the last round produced. A condition still false
        // after 10 s is not reported; the caller just gets the current top.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
            sleep();
        }
        return settle();
    }

    /**
     * Lets the work the screens have posted run (ten seconds of main-looper time), then destroys
     * every activity still open, as the end of the process would.
     */
    public void close() {
        // Ten seconds of looper time let delayed posts run before teardown. Destroy is skipped for
        // activities already destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        stack.clear();
        idle();
    }

    /** Types text into the EditText with the given id on the top screen. */
    public void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
        idle();
    }

    /** Clicks the view with the given id on the top screen and runs what it posts. */
    public void click(int id) {
        View view = top().findViewById(id);
        if (view == null) {
            // Fails with the resource name so that the missing id shows in the test output.
            throw new IllegalStateException("no view " + top().getResources().getResourceName(id));
        }
        view.performClick();
        idle();
    }

    /** The text of the TextView with the given id on the top screen. */
    public String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private static void idle() {
        // Advances the main looper clock by 50 ms and runs everything due by then, so short
        // delayed posts also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static boolean sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Returning false lets run() stop waiting as soon as the thread is interrupted.
            return false;
        }
        return true;
    }

    /** The texts of the visible text views on an activity's screen, one a line. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so none of its descendants are
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws an activity's window into a PNG file. */
    public static void writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The canvas is a fixed 1080 by 1920 pixels. The root is measured and laid out at exactly
        // that size before drawing, so the image size does not follow the configured screen
        // qualifiers.
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
