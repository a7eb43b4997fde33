/*
 * Drives the app's splash, menu and exit screens under Robolectric, checking what each one shows
 * and which activity it starts next. Each asynchronous task the code starts is held in a list, so
 * every test decides when loading ends. Tests move the main looper's clock by hand with idle to
 * reach each timed step. Static app lists are reset before every test, and helpers build the
 * splash from the launch intent and read the class name of the next started activity.
 */
package tech.almenex.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowView;

import tech.almenex.batterysaver.SplashExit.ad_StartingActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashMenuTest {
    /**
     * The Robolectric application, used to install packages, send the battery broadcast and look
     * up the launch intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /** The splash's loading task, held until a test lets it run. */
    private final List<Runnable> loading = new ArrayList<>();

    @Before
    public void setUp() {
        // Each AsyncTask execution is queued here instead of run, so loading never ends until a
        // test runs the queued items.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        // Robolectric's stand-in view animations would jump the clock by each animation's length.
        ShadowView.setUseRealViewAnimations(true);
        // Static lists outlive a test, so they are replaced to keep apps found by one test out of
        // the next.
        Utills.mApps = new ArrayList<>();
        SplashActivity.icons = new HashMap<>();
        // A sticky battery intent at 50 of 100, discharging, so any code that reads the current
        // battery state finds one.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    @After
    public void tearDown() {
        // The flag is global, so it is put back for later test classes.
        ShadowView.setUseRealViewAnimations(false);
    }

    /**
     * Moves the paused main looper's clock forward and runs whatever falls due; idle(0) runs only
     * what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Activity splash() {
        // Starts the splash with the package's launch intent, as the home screen would, and takes
        // it through create, start and resume.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private static String started(Activity activity) {
        // Robolectric removes the intent it returns here, so each call sees only activities
        // started since the previous call, or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    // The splash: image at 500 ms, description at 3.5 s, installed apps listed, menu opened at 4.5 s and not before.
    @Test
    public void splashShowsListsAndOpensMenuAfterWait() {
        // A second installed package with a source path, so the listed apps hold an entry besides
        // this app.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.sourceDir = "/data/app/com.example.other/base.apk";
        shadowOf(context.getPackageManager()).installPackage(other);

        Activity splash = splash();
        View image = splash.findViewById(R.id.splashIV), description = splash.findViewById(R.id.splashDesLay);
        assertFalse(image.getVisibility() == View.VISIBLE);
        // Finishes loading first, so only the clock decides the steps below.
        loading.forEach(Runnable::run);
        idle(500);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertFalse(description.getVisibility() == View.VISIBLE);
        // Clock at 500 + 3000 = 3500 ms, when the description shows.
        idle(3000);
        assertEquals(View.VISIBLE, description.getVisibility());
        // At 4000 ms nothing is started yet; the next 500 ms reach 4500 ms and the menu.
        idle(500);
        assertNull(started(splash));
        idle(500);
        assertEquals(FirstActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());

        List<String> packages = new ArrayList<>();
        for (RunningItem app : Utills.mApps) {
            packages.add(app.getPak());
        }
        assertTrue(packages.contains("com.example.other"));
        // The app's own package must be left out of the list.
        assertFalse(packages.contains(context.getPackageName()));
    }

    // Loading that ends after the 4.5 s wait opens the menu only once it ends.
    @Test
    public void slowLoadingHoldsMenuUntilDone() {
        Activity splash = splash();
        // Well past 4.5 s, but with loading held nothing may start.
        idle(6000);
        assertNull(started(splash));
        loading.forEach(Runnable::run);
        // Runs only the work already posted by the finished loading, without moving the clock.
        idle(0);
        assertEquals(FirstActivity.class.getName(), started(splash));
    }

    // Leaving the splash before its wait opens no menu.
    @Test
    public void leavingSplashEarlyOpensNothing() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        loading.forEach(Runnable::run);
        // Destroyed before the wait ends; the 5000 ms that follow pass the 4.5 s mark.
        c.pause().stop().destroy();
        idle(5000);
        assertNull(started(c.get()));
    }

    // The menu: Battery and Boost show their screens, info and settings open, Back hides a screen, then opens the exit screen.
    @Test
    public void menuShowsScreensOpensActivitiesAndBack() {
        FirstActivity menu = Robolectric.buildActivity(FirstActivity.class).setup().get();
        View llmain = menu.findViewById(R.id.llmain), container = menu.findViewById(R.id.container);
        int[] buttons = {R.id.battery, R.id.boost};
        // Matched by index with the buttons: Boost shows the fragment tagged Charging, of class
        // ChargingActivity.
        String[] tags = {"Battery", "Charging"};
        Class<?>[] screens = {BatteryActivity.class, ChargingActivity.class};
        for (int i = 0; i < 2; i++) {
            menu.findViewById(buttons[i]).performClick();
            // Lets the fragment transaction run before it is looked up by tag.
            idle(0);
            assertTrue(screens[i].isInstance(menu.getSupportFragmentManager().findFragmentByTag(tags[i])));
            assertEquals(View.VISIBLE, container.getVisibility());
            assertEquals(View.GONE, llmain.getVisibility());
            menu.onBackPressed();
            assertEquals(View.GONE, container.getVisibility());
            assertEquals(View.VISIBLE, llmain.getVisibility());
            assertNull(started(menu));
        }
        menu.findViewById(R.id.batteryinfo).performClick();
        assertEquals(BatteryInfo.class.getName(), started(menu));
        menu.findViewById(R.id.seeting).performClick();
        assertEquals(SettingActivity.class.getName(), started(menu));
        // With no screen shown, Back leaves the menu for the exit screen.
        menu.onBackPressed();
        assertEquals(ad_StartingActivity.class.getName(), started(menu));
    }

    // The exit screen: Leave finishes the whole task (finishAffinity), Return closes only the exit screen.
    @Test
    public void exitScreenLeavesOrReturns() {
        // A subclass, so the test can see whether finishAffinity was called.
        ExitProbe leave = Robolectric.buildActivity(ExitProbe.class).setup().get();
        leave.findViewById(R.id.leaveBtn).performClick();
        assertTrue(leave.isFinishing());
        assertTrue(leave.affinity);
        ExitProbe back = Robolectric.buildActivity(ExitProbe.class).setup().get();
        back.findViewById(R.id.returnBtn).performClick();
        assertTrue(back.isFinishing());
        assertFalse(back.affinity);
    }

    /** The exit screen, noting whether it finished its whole task. */
    public static class ExitProbe extends ad_StartingActivity {
        boolean affinity;

        @Override
        public void finishAffinity() {
            affinity = true;
            // Still calls the real method, so the activity also finishes and isFinishing holds.
            super.finishAffinity();
        }
    }
}
