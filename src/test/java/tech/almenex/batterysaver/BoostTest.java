/*
 * Robolectric tests for the boost flow. BoostingScreen, on launch, records the boost time,
 * switches device settings to their saving state, kills the processes in
 * SplashActivity.runningList and shows their icons. After a timed animation it hands over to
 * OptimizeActivity, whose Done button and Back key both lead to FirstActivity. Every test starts
 * from the same five-entry list built before it runs, so assertions can index pids and icons by
 * position. The timing tests advance the paused main looper through idle and measure from a
 * recorded uptime.
 */
package tech.almenex.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class BoostTest {
    /**
     * One application context serves every service lookup, settings read and preference read in
     * this class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void listFiveApps() {
        // Robolectric's stand-in view animations would jump the clock by each fade-in's length.
        ShadowView.setUseRealViewAnimations(true);
        Utills.mApps = new ArrayList<>(); // a splash-list loader still running stops adding to runningList
        // runningList is static, so entries left by earlier tests would otherwise shift the
        // indexes the assertions rely on.
        SplashActivity.runningList.clear();
        for (int i = 0; i < 5; i++) {
            RunningItem item = new RunningItem();
            // Each entry gets its own package, a pid of 1000 plus its index and a distinct
            // ColorDrawable, so assertSame can tell the entries apart.
            item.setPak("p" + i);
            item.setPid(1000 + i);
            item.setIcon(new ColorDrawable(i));
            SplashActivity.runningList.add(item);
        }
    }

    @After
    public void tearDown() {
        // The flag is static, so it is switched back off to keep it from reaching tests that run
        // later.
        ShadowView.setUseRealViewAnimations(false);
    }

    /**
     * idleFor advances the main looper's clock by ms and runs every task that falls due in that
     * window.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // A boost stores its time, applies the saving settings, kills the listed apps and shows their icons.
    @Test
    public void boostRecordsTimeAppliesSavingAndKillsListedApps() {
        ContentResolver cr = app.getContentResolver();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Each setting starts in its non-saving state, so the asserts after launch can only pass
        // if BoostingScreen changed it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1);
        ContentResolver.setMasterSyncAutomatically(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Taken before launch, so the stored time must lie between this value and the clock read
        // after launch.
        long before = System.currentTimeMillis();
        // setup() runs create, start, resume and visible, so the work done on launch has finished
        // by the next line.
        Activity boost = Robolectric.buildActivity(BoostingScreen.class, new Intent(app, BoostingScreen.class)).setup().get();
        // The default of 0 fails the range check if no time was written.
        long stored = PreferenceManager.getDefaultSharedPreferences(app).getLong(Utills.ForCheckBoostPreviousTime, 0);
        assertTrue(stored >= before && stored <= System.currentTimeMillis());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(0, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // getBackgroundPackage reports the most recent package passed to killBackgroundProcesses,
        // so "p4" shows the walk reached the last entry.
        assertEquals("p4", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        // The array follows list order, so for example MidImg must show p2's icon.
        int[] icons = {R.id.mostLeftImg, R.id.mostleftMidImg, R.id.MidImg, R.id.mostRightImg, R.id.mostRightMidImg};
        for (int i = 0; i < 5; i++) {
            assertTrue(ShadowProcess.wasKilled(1000 + i));
            assertSame(SplashActivity.runningList.get(i).getIcon(), ((ImageView) boost.findViewById(icons[i])).getDrawable());
        }
    }

    // The icons show, explode to invisible by 10 s, and the result screen opens at 12 s, not at 11 s.
    @Test
    public void blastsHideIconsThenResultOpensAfter12s() {
        ActivityController<BoostingScreen> screen =
                Robolectric.buildActivity(BoostingScreen.class, new Intent(app, BoostingScreen.class)).create();
        // Read after create, because create is where the timed sequence is scheduled.
        long start = SystemClock.uptimeMillis();
        // visible() itself lets about 1 s pass (the SVG view redraws), so times count from onCreate
        Activity boost = screen.start().resume().visible().get();
        // Subtracting the current uptime turns the absolute target into a remaining delay: if
        // visible() used 1000 ms, this idles 500 ms.
        idle(start + 1500 - SystemClock.uptimeMillis());
        assertEquals(View.VISIBLE, boost.findViewById(R.id.mostLeftLay).getVisibility());
        assertEquals(View.VISIBLE, boost.findViewById(R.id.mostLeftImg).getVisibility());
        idle(start + 10_000 - SystemClock.uptimeMillis());
        for (int id : new int[] {R.id.mostLeftImg, R.id.mostLeftImg2, R.id.mostleftMidImg, R.id.MidImg,
                R.id.mostRightMidImg, R.id.mostRightImg2}) {
            assertEquals(View.INVISIBLE, boost.findViewById(id).getVisibility());
        }
        // Nothing at 11 s but a start after one more second bounds the hand-over to between 11 s
        // and 12 s.
        idle(start + 11_000 - SystemClock.uptimeMillis());
        assertNull(shadowOf(boost).getNextStartedActivity());
        assertFalse(boost.isFinishing());
        idle(1000);
        assertEquals(OptimizeActivity.class.getName(), shadowOf(boost).getNextStartedActivity().getComponent().getClassName());
        assertTrue(boost.isFinishing());
    }

    // Leaving the boost screen before 12 s opens no result screen.
    @Test
    public void leavingBoostEarlyOpensNothing() {
        ActivityController<BoostingScreen> screen =
                Robolectric.buildActivity(BoostingScreen.class, new Intent(app, BoostingScreen.class)).setup();
        // The screen is destroyed before any of its delays elapse, and the 12 s idle then runs
        // whatever was still queued.
        screen.pause().stop().destroy();
        idle(12_000);
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    // The result's Done button shows after 1.2 s; Done and Back both return to the menu and finish.
    @Test
    public void resultDoneAndBackReturnToMenu() {
        Intent intent = new Intent(app, OptimizeActivity.class);
        OptimizeActivity done = Robolectric.buildActivity(OptimizeActivity.class, intent).setup().get();
        View button = done.findViewById(R.id.finishBtn);
        // Hidden at 1100 ms and visible at 1200 ms, so the button appears within that 100 ms
        // window.
        idle(1100);
        assertTrue(button.getVisibility() != View.VISIBLE);
        idle(100);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(FirstActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());

        // A fresh instance built from the same intent tests the Back path apart from the Done
        // click.
        OptimizeActivity back = Robolectric.buildActivity(OptimizeActivity.class, intent).setup().get();
        back.onBackPressed();
        assertEquals(FirstActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());
    }
}
