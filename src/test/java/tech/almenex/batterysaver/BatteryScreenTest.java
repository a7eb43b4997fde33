/*
 * Tests the battery screen shown inside FirstActivity, with device state faked through Robolectric
 * shadows. reset zeroes Utills' usage fields, turns settings off and fakes free memory before each
 * test. settings switches chosen settings on, and battery sends a sticky broadcast and drains the
 * main looper. settle polls until the wheels' threads reach their stops. The tests compare
 * readings, time estimates, the usage link, a rebuilt view and the receiver's release.
 */
package tech.almenex.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;
import com.john.waveview.WaveView;
import java.io.BufferedReader;
import java.io.FileReader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BatteryScreenTest {
    static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
    static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        // Static fields can keep values from an earlier test in the same class loader, so they are
        // set back to zero.
        Utills.timedrain = Utills.heavyapp = 0;
        Utills.counter = Utills.heavyappcounter = 0;
        // An empty string turns every setting off and sets the ringer silent.
        settings("");
        // RAM: half of the host's /proc/meminfo total is available, so the used share is 50%.
        BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"));
        // The first line of /proc/meminfo reads like "MemTotal: 16384000 kB"; field 1 is in kB, so
        // dividing by 1024 gives 16000 MB. A host without that file makes the reader throw.
        long totalMb = Long.parseLong(r.readLine().split("\\s+")[1]) / 1024;
        r.close();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Integer halving, then scaling to bytes: 16000 MB gives 8000 × 1048576 = 8388608000 bytes
        // available.
        mi.availMem = totalMb / 2 * 1048576L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
    }

    /** Turns on the settings named by letters (B brightness auto, W Wi-Fi, T Bluetooth, G GPS,
     *  M mobile data, A airplane, R normal ringer) and off all others; then sends a battery state. */
    static void settings(String on) {
        Context c = RuntimeEnvironment.getApplication();
        // 1 is the automatic brightness mode, 0 manual.
        Settings.System.putInt(c.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, on.contains("B") ? 1 : 0);
        // Only Settings.Global is written, which is where the platform keeps airplane mode from
        // API 17.
        Settings.Global.putInt(c.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on.contains("A") ? 1 : 0);
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            boolean up = on.contains(type == ConnectivityManager.TYPE_WIFI ? "W" : "M");
            // Both networks exist and are marked available; the letter sets only their state and
            // connected flag, so a missing letter still leaves a non-null, disconnected network.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up));
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on.contains("T"));
        shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on.contains("G"));
        ((AudioManager) c.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(
                on.contains("R") ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
    }

    /** Sends the sticky battery broadcast and runs what it posts. */
    static void battery(int level, int status) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        // Broadcasts and posts wait on the paused main looper, so idle runs the screen's receiver
        // and whatever it posts before the caller reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the battery screen from the menu and waits for both wheels to reach their stops. */
    private Activity open(int level) throws InterruptedException {
        // Made sticky before the activity exists, so a receiver registered later is handed this
        // level at once.
        battery(level, DISCHARGING);
        Activity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
        a.findViewById(R.id.battery).performClick();
        return settle(a, level);
    }

    /** Waits for both wheels to reach their stops. */
    private Activity settle(Activity a, int level) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        ProgressWheel wheel = a.findViewById(R.id.batteryPercentage), ram = a.findViewById(R.id.RamProgress);
        // Polls at most 500 times with a 20 ms real sleep, about 10 s. The battery wheel stops at
        // round(3.6 × level), so 50 gives 180 and 5 gives 18, and the RAM wheel stops at 180. The
        // loop returns anyway after the last round.
        for (int i = 0; i < 500 && !(wheel.getProgress() == Math.round(3.6f * level) && ram.getProgress() == 180
                && text(a, R.id.batteyPrcent).equals(level + "%") && text(a, R.id.ramPercentage).equals("50%")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // The battery screen shows wheel, wave, readings, estimate, RAM share and the usage link.
    @Test
    public void batteryScreenShowsTheBatteryAndRam() throws Exception {
        Activity a = open(50);
        assertEquals(180, ((ProgressWheel) a.findViewById(R.id.batteryPercentage)).getProgress());
        // The wave's progress is the level in percent, not degrees.
        assertEquals(50, ((WaveView) a.findViewById(R.id.wave_view)).getProgress());
        assertEquals("50%", text(a, R.id.batteyPrcent));
        assertEquals("31.2", text(a, R.id.tempTxt));
        assertEquals("4.12V", text(a, R.id.voltageTxt));
        assertEquals(a.getString(R.string.remaining), text(a, R.id.timeleft));
        // 50 * 14 = 700 min = 11.67 h = 11 h 40 min.
        assertEquals("11:40", text(a, R.id.tvremaininghour) + ":" + text(a, R.id.remainMinuts1));
        assertEquals(180, ((ProgressWheel) a.findViewById(R.id.RamProgress)).getProgress());
        assertEquals("50%", text(a, R.id.ramPercentage));

        a.findViewById(R.id.batteryUsage).performClick();
        // With nothing resolving the usage-summary action, the click starts no activity; once the
        // shadow package manager resolves it, the same click starts it.
        assertNull(shadowOf(a).getNextStartedActivity());
        Intent usage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "PowerUsageSummary";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(usage, info);
        a.findViewById(R.id.batteryUsage).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(a).getNextStartedActivity().getAction());
    }

    // Discharge estimate: the level bands, each setting's adjustment above 20 and all of them per lower band,
    // hundredths of an hour shown as minutes, a negative estimate shown as zero.
    @Test
    public void dischargeEstimateBandsAndSettings() throws Exception {
        Activity a = open(5);
        String[] cases = {
            // level bands, no setting on: 14, 6.6 (16-20), 7 (11-15), 3.8 (6-10), 3 (0-5) per percent
            "21::4:54", "20::2:12", "16::1:46", "15::1:45", "11::1:17", "10::0:38", "6::0:23", "5::0:15",
            // level 50 (700): brightness +90, Wi-Fi -50, Bluetooth -30, GPS -107, mobile -90, airplane +150, ringer -37
            "50:B:13:10", "50:W:10:50", "50:T:11:10", "50:G:9:53", "50:M:10:10", "50:A:14:10", "50:R:11:03",
            // 12: 84+50-4-10-22-32-4-12 = 50; 8: 30.4+2.5-3.5-2.5-3.5-2.5-2.5-2 = 16.4; 4: 12+10-0.5*4 = 20
            "12:BWTGMAR:0:50", "8:BWTGMAR:0:16", "4:BWTGMA:0:20",
            // 21: 294-50-30-107-90-37 = -20
            "21:WTGMR:0:00"};
        for (String c : cases) {
            // Limit 3 keeps the expected "h:mm" whole, e.g. "50:B:13:10" gives 50, B and 13:10; an
            // empty middle field means no setting on.
            String[] p = c.split(":", 3);
            // Settings are set before the broadcast, so the estimate computed when it arrives sees
            // them.
            settings(p[1]);
            battery(Integer.parseInt(p[0]), DISCHARGING);
            // The case string is the failure message. For "50:B", 700 + 90 = 790 min = 13.17 h,
            // and 17 hundredths × 0.6 = 10 min, giving 13:10.
            assertEquals(c, p[2], text(a, R.id.tvremaininghour) + ":" + text(a, R.id.remainMinuts1));
        }
    }

    // Charge time: 1.5 min per missing percent (75 -> 38 min, 60 -> 1 h, minutes hidden), full at 100.
    @Test
    public void chargeTimeAndFull() throws Exception {
        Activity a = open(5);
        // The label switches to the charge-time string, and the hours read 00 below one hour.
        battery(75, CHARGING);
        assertEquals(a.getString(R.string.chargeTime), text(a, R.id.timeleft));
        assertEquals("00:38", text(a, R.id.tvremaininghour) + ":" + text(a, R.id.remainMinuts1));
        battery(60, CHARGING);
        assertEquals("01", text(a, R.id.tvremaininghour));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.remainMinuts1).getVisibility());
        // The full-battery text stays hidden while the level is below full.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.mainBatteryFullTxt).getVisibility());
        // 39 × 1.5 = 58.5 min, shown as 59, so the minute field hidden at 60 shows again.
        battery(61, CHARGING);
        assertEquals(View.VISIBLE, a.findViewById(R.id.remainMinuts1).getVisibility());
        assertEquals("59", text(a, R.id.remainMinuts1));
        // A FULL status shows the full-battery text and hides the time label.
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(View.VISIBLE, a.findViewById(R.id.mainBatteryFullTxt).getVisibility());
        assertEquals(a.getString(R.string.batteryfull), text(a, R.id.mainBatteryFullTxt));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.timeleft).getVisibility());
    }

    // A new view of the screen runs both wheels again; a removed screen lets go of its battery receiver.
    @Test
    public void newViewRerunsWheelsAndRemovedScreenUnregisters() throws Exception {
        FirstActivity a = (FirstActivity) open(50);
        FragmentManager fm = a.getSupportFragmentManager();
        Fragment screen = fm.findFragmentByTag("Battery");
        // commitNow applies each step at once; detach destroys the fragment's view and attach
        // builds a new one, whose wheels start again from zero.
        fm.beginTransaction().detach(screen).commitNow();
        fm.beginTransaction().attach(screen).commitNow();
        settle(a, 50);
        assertEquals(180, ((ProgressWheel) a.findViewById(R.id.batteryPercentage)).getProgress());
        assertEquals(180, ((ProgressWheel) a.findViewById(R.id.RamProgress)).getProgress());
        // Opening the boost screen takes the battery screen away; after that, no receiver still
        // registered on the application may be the screen's battery receiver.
        a.findViewById(R.id.boost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(a.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.getBroadcastReceiver() instanceof BatteryActivity.BatteryInfoReceiver));
    }
}
