/*
 * Robolectric tests for three services started when a charger connects: BatteryFullService,
 * BatteryCompleteService and BatterychargeconService, each enabled by its own preference. A
 * receiver on ACTION_POWER_CONNECTED starts the service, and the tests build it from the intent
 * that receiver sent. Battery levels arrive as sticky ACTION_BATTERY_CHANGED broadcasts, and the
 * tests then check notifications, media player states and toasts. Before each test the three raw
 * sounds get a known playback length and every media player created is recorded, so the newest one
 * can be inspected.
 */
package tech.almenex.batterysaver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ChargeServicesTest {
    private Application app;
    private NotificationManager nm;
    /**
     * Shadows of all media players, in creation order, so the last element is the newest player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        // chk is static, and it is set to 0 so each test starts from the same state.
        BatteryCompleteService.chk = 0;
        for (int raw : new int[] {R.raw.charge_connect, R.raw.battery_full, R.raw.full_charge}) {
            // MediaInfo(300, 0) gives each raw resource URI a 300 ms length and no preparation
            // delay, so a tone completes after 300 ms of playback.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw),
                    new ShadowMediaPlayer.MediaInfo(300, 0));
        }
        // The listener fires for every new MediaPlayer, which lets tests count players and read
        // the latest one's state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private void battery(int level) {
        // Sticky, so a receiver registered later still gets this level at once; the plug value is
        // always AC.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // idle runs the delivery to already registered receivers before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the battery level and the preference, connects the charger and returns the service the receiver started. */
    private Intent startedBy(int level, String key) {
        battery(level);
        // commit writes synchronously, so the receiver sees the preference when the connect
        // broadcast lands.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // This returns the service intent the receiver started, or null if it started none.
        return shadowOf(app).getNextStartedService();
    }

    private static String clock(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        // Hours are unpadded and minutes take two digits, so 9 h 5 min gives "9:05"; tests read it
        // before and after the action to allow for a minute rollover.
        return String.format("%d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    // Full-battery alarm: nothing below 100, then one alert notification at 100 and the sound 3 s after the connect
    // tone (on by default), not repeated; one player for all broadcasts; a destroyed service no longer alerts.
    @Test
    public void fullBatteryAlertsOnceAt100() {
        Intent start = startedBy(50, "batteryfull");
        // Only the create and startCommand lifecycle steps run here; the receiver's own start is
        // just an intent.
        Robolectric.buildService(BatteryFullService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Counted after the connect tone's player exists, so the equality check later proves no
        // further player was made.
        int made = players.size();
        assertNull(shadowOf(nm).getNotification(0));
        battery(100);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals(app.getString(R.string.battery_full_text), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // At the moment of the alert the newest player has not started yet; it starts only after
        // the 3 s idle.
        assertNotEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Cancelling the alert makes a repeat post at 100 visible as a non-null notification.
        nm.cancel(0);
        battery(100);
        assertNull(shadowOf(nm).getNotification(0));
        assertNotEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        assertEquals(made, players.size());
        // Dropping to 50 first means the final broadcast is a fresh rise to 100 after a service
        // instance was created and destroyed.
        battery(50);
        Robolectric.buildService(BatteryFullService.class, start).create().destroy();
        battery(100);
        assertNull(shadowOf(nm).getNotification(0));
    }

    // Charge complete: waits below 100; at 100 posts the reminder, plays the tone 1.5 s after the connect tone (on by
    // default) and stops itself once the tone has played; a later start with no tone to play stops at once.
    @Test
    public void chargeCompleteRemindsAndStopsAt100() throws InterruptedException {
        // The reminder preference is switched on before the charger connects.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("BatteryfullReminder", true).commit();
        Intent start = startedBy(50, "chargecomplete");
        BatteryCompleteService service = Robolectric.buildService(BatteryCompleteService.class, start)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(2));
        assertFalse(shadowOf(service).isStoppedBySelf());
        battery(100);
        // Notification id 2 carries the custom layout, checked by its layout resource id.
        assertEquals(R.layout.batterycomletenotifi, shadowOf(nm).getNotification(2).contentView.getLayoutId());
        ShadowMediaPlayer tone = players.get(players.size() - 1);
        // Real time and looper time both advance in 100 ms steps for up to about 5 s until the
        // tone completes, and the service must not stop before that.
        for (int i = 0; i < 50 && tone.getState() != ShadowMediaPlayer.State.PLAYBACK_COMPLETED; i++) {
            assertFalse(shadowOf(service).isStoppedBySelf());
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, tone.getState());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Built from the same intent while the level is still 100.
        BatteryCompleteService again = Robolectric.buildService(BatteryCompleteService.class, start)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(again).isStoppedBySelf());
    }

    // Charge-time toast: the toast shows the clock time of now + 62 * 1.5 min, then the service stops.
    @Test
    public void chargeTimeToastShowsProjectedFullTime() {
        Intent start = startedBy(38, "showchargetoast");
        // At level 38 there are 100 - 38 = 62 points to charge, so 62 × 1.5 = 93 minutes ahead is
        // expected.
        String before = clock(93);
        BatterychargeconService service = Robolectric.buildService(BatterychargeconService.class, start)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toasttxt)).getText().toString();
        // The message names the shown text if neither expected clock string matches.
        assertTrue(shown, Arrays.asList(before, clock(93)).contains(shown));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    // Guards the charge-time rules: under an hour with 4.5 min rounded up to 5; at 100 no toast but still stops.
    @Test
    public void chargeTimeRoundingAndFullCase() {
        // At 97 there are 3 points, so 3 × 1.5 = 4.5 minutes, which rounds up to the 5 minutes
        // expected here.
        Intent start = startedBy(97, "showchargetoast");
        String before = clock(5);
        Robolectric.buildService(BatterychargeconService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toasttxt)).getText().toString();
        assertTrue(shown, Arrays.asList(before, clock(5)).contains(shown));
        // Clearing the toasts makes the count below cover only the run at full level.
        ShadowToast.reset();
        battery(100);
        BatterychargeconService full = Robolectric.buildService(BatterychargeconService.class, start)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(shadowOf(full).isStoppedBySelf());
    }
}
