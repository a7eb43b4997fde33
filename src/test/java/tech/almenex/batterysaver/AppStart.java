/*
 * Runs the app's launcher activity under Robolectric and advances time until it starts another
 * activity. It then builds that activity and prints its visible texts and the resource names of
 * its clickable views, walking the view tree depth-first.
 */
package tech.almenex.batterysaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on its host here, Robolectric: launches the launcher activity, lets the splash
 * wait and loading finish, opens the activity the app asks for and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher activity; the intent both picks the class and becomes
        // the activity's own intent.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        Intent next = null;
        // At most 300 rounds of 100 ms of simulated main-looper time, about 30 s; the 10 ms real
        // sleep lets work on other threads post its results between rounds.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Returns null until the splash has called startActivity, and removes the intent it
            // returns.
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(10);
        }
        if (next == null) {
            throw new AssertionError("the splash opened no screen");
        }
        Activity shown = Robolectric.buildActivity(activityClass(next), next).setup().get();
        System.out.println("Showing: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView(), shown);
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static void print(View view, Activity activity) {
        // A hidden view is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        // Only views with an id are named, since getResourceEntryName needs a real resource id.
        if (view.hasOnClickListeners() && view.getId() != View.NO_ID) {
            System.out.println("  button: " + activity.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), activity);
            }
        }
    }
}
