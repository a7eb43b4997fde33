/*
 * Robolectric tests for how the app handles the charger connect, charger disconnect and unlock
 * broadcasts, each driven by sending the system action to the application. Results are read from
 * what Robolectric records: started activities and services, stopped services, created media
 * players, ringer mode, stored preferences and toasts. setUp registers the charge-connect sound
 * with the media player shadow and collects each created player, so a test can check whether the
 * sound started. Preferences that a test does not write are absent, and the first test treats that
 * as a fresh install.
 */
package tech.almenex.batterysaver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application app;
    private SharedPreferences pref;
    private AudioManager audio;
    /**
     * Holds every media player shadow created during the test, in creation order. Index 0 is the
     * first player, the one the charger-connect tests check.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = PreferenceManager.getDefaultSharedPreferences(app);
        audio = app.getSystemService(AudioManager.class);
        SplashActivity.forFastChargigDilog = 0;
        // Robolectric's media player fails on a data source it has no info for. So the raw
        // charge_connect resource is registered with a 300 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.charge_connect), new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling runs the receiver's work on the main looper, so asserts made after send() see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call takes the next recorded service intent, started or stopped. It returns that
     * intent's class name relative to the package, such as .BatteryFullService, or null when none
     * is left.
     */
    private String nextService(boolean started) {
        Intent i = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
        return i == null ? null : i.getComponent().getShortClassName();
    }

    // Charger connect opens the app with the dialog flag and plays the sound on a fresh install
    // (nothing stored), and starts the services as their preferences say.
    @Test
    public void powerConnectedFollowsPreferences() {
        send(Intent.ACTION_POWER_CONNECTED);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The receiver sets the flag to 1, which is what makes MainActivity show the charging
        // dialog.
        assertEquals(1, SplashActivity.forFastChargigDilog);
        assertNull(nextService(true));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // commit() writes at once, so the next broadcast already reads these three switches.
        pref.edit().putBoolean("batteryfull", true).putBoolean("chargecomplete", true)
                .putBoolean("showchargetoast", true).commit();
        send(Intent.ACTION_POWER_CONNECTED);
        // Services are recorded in start order: the complete service, then the full service, then
        // the connection service.
        assertEquals(".BatteryCompleteService", nextService(true));
        assertEquals(".BatteryFullService", nextService(true));
        assertEquals(".BatterychargeconService", nextService(true));
    }

    // Charger connect branches: preferences off do nothing but stop the full service; reminder alone; power saving once.
    @Test
    public void powerConnectedBranches() {
        // With both switches off, connect opens no activity, sets no flag and plays no sound, yet
        // BatteryFullService is still stopped.
        pref.edit().putBoolean("openAppAtChargeConnect", false).putBoolean("chargeConnect", false).commit();
        send(Intent.ACTION_POWER_CONNECTED);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, SplashActivity.forFastChargigDilog);
        assertNull(nextService(true));
        assertEquals(".BatteryFullService", nextService(false));
        // The player is still created but never started.
        assertNotEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertFalse(pref.getBoolean(Utills.modeStateCheck, false));

        // PowerSaverModeOn set to 1 applies the power-saving mode on connect, which sets
        // modeStateCheck and silences the ringer.
        pref.edit().putBoolean("BatteryfullReminder", true).putInt("PowerSaverModeOn", 1).commit();
        send(Intent.ACTION_POWER_CONNECTED);
        assertEquals(".BatteryCompleteService", nextService(true));
        assertTrue(pref.getBoolean(Utills.modeStateCheck, false));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // modeStateCheck is already true, so the next connect does not apply the mode again and
        // the ringer restored by hand stays normal.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        send(Intent.ACTION_POWER_CONNECTED);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    // Charger disconnect stops the full service and reverts power saving only with write-settings.
    @Test
    public void powerDisconnectedRevertsPowerSaving() {
        // Rotation is on before connect, so the revert is expected to turn it back on.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        pref.edit().putInt("PowerSaverModeOn", 1).commit();
        send(Intent.ACTION_POWER_CONNECTED);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // With write-settings denied, disconnect stops BatteryFullService but leaves the mode
        // applied and the ringer silent.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(".BatteryFullService", nextService(false));
        assertTrue(pref.getBoolean(Utills.modeStateCheck, false));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Once write-settings is allowed, the next disconnect clears modeStateCheck and restores
        // the ringer and rotation.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(pref.getBoolean(Utills.modeStateCheck, true));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
    }

    // Unlock kills the running services' processes and toasts the count, only when enabled.
    @Test
    public void unlockKillsRunningServices() {
        // Two running services whose processes name the packages the receiver may kill.
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (String process : Arrays.asList("com.one", "com.two")) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.process = process;
            services.add(info);
        }
        ActivityManager am = app.getSystemService(ActivityManager.class);
        shadowOf(am).setServices(services);
        send(Intent.ACTION_USER_PRESENT);
        // killtaskopenlock is unset, so unlock neither shows a toast nor kills any process.
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(am).getBackgroundPackage());
        pref.edit().putBoolean("killtaskopenlock", true).commit();
        send(Intent.ACTION_USER_PRESENT);
        Toast toast = ShadowToast.getLatestToast();
        // The toast has a custom view, and its first child holds the text.
        TextView text = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
        assertEquals("2 " + app.getString(R.string.running_apps_killed), text.getText().toString());
        // The shadow keeps only the last package passed to killBackgroundProcesses. com.two is
        // last in the list, while the toast counts both packages.
        assertEquals("com.two", shadowOf(am).getBackgroundPackage());
    }
}
