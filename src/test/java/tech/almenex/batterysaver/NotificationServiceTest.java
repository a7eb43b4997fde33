package tech.almenex.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.almenex.batterysaver.BatteryScreenTest.CHARGING;
import static tech.almenex.batterysaver.BatteryScreenTest.DISCHARGING;
import static tech.almenex.batterysaver.BatteryScreenTest.battery;
import static tech.almenex.batterysaver.BatteryScreenTest.settings;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    Context app = RuntimeEnvironment.getApplication();
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    ServiceController<NotificationService> service;

    /** Starts the service as SettingActivity does, on a discharging level 57 with no setting on. */
    @Before
    public void start() {
        Utills.timedrain = Utills.heavyapp = 0;
        Utills.counter = Utills.heavyappcounter = 0;
        settings("");
        battery(57, DISCHARGING);
        service = Robolectric.buildService(NotificationService.class, new Intent(app, NotificationService.class))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The posted notification's layout, applied as the status bar would. */
    private View shown() {
        return shadowOf(nm).getNotification(1).contentView.apply(app, null);
    }

    private static String text(View v, int id) {
        View t = v.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? ((TextView) t).getText().toString() : "-";
    }

    // The status notification shows level icon and remaining time, follows changes, goes on stop.
    @Test
    public void notificationFollowsTheBatteryUntilStopped() {
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(R.drawable.battery_57, n.icon);
        assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);
        View v = shown();
        assertEquals("57%", text(v, R.id.batterylvl));
        assertEquals(app.getString(R.string.TimeRemaining), text(v, R.id.timeremaing));
        // 57 * 14 = 798 min = 13.30 h = 13 h 18 min
        assertEquals("13:18", text(v, R.id.tvremaininghour4) + ":" + text(v, R.id.remainMinuts4));

        battery(60, CHARGING);
        assertEquals(R.drawable.battery_60, shadowOf(nm).getNotification(1).icon);
        v = shown();
        assertEquals("60%|" + app.getString(R.string.chargetime) + "|1|-", text(v, R.id.batterylvl) + "|"
                + text(v, R.id.timeremaing) + "|" + text(v, R.id.tvremaininghour4) + "|" + text(v, R.id.remainMinuts4));

        service.destroy();
        assertNull(shadowOf(nm).getNotification(1));
    }

    // Discharge estimate: level bands, each setting's adjustment above 20, all per lower band, hundredths of an
    // hour shown as minutes, a negative estimate shown as zero.
    @Test
    public void dischargeEstimateBandsSettingsAndCarry() {
        String[] cases = {
            // level bands, no setting on; 50 -> 11.67 h = 11 h 40 min
            "50::11:40", "21::4:54", "20::2:12", "16::1:46", "15::1:45", "11::1:17", "10::0:38", "6::0:23", "5::0:15",
            // level 50 (700): brightness +90, Wi-Fi -50, Bluetooth -30, GPS -107, mobile -90, airplane +150, ringer -37
            "50:B:13:10", "50:W:10:50", "50:T:11:10", "50:G:9:53", "50:M:10:10", "50:A:14:10", "50:R:11:3",
            // 12: 84+50-4-10-22-32-4-12 = 50; 8: 30.4+2.5-3.5-2.5-3.5-2.5-2.5-2 = 16.4; 4: 12+10-0.5*4-0 = 20
            "12:BWTGMAR:0:50", "8:BWTGMAR:0:16", "4:BWTGMA:0:20",
            // 21: 294-50-30-107-90-37 = -20
            "21:WTGMR:0:0"};
        for (String c : cases) {
            String[] p = c.split(":", 3);
            settings(p[1]);
            battery(Integer.parseInt(p[0]), DISCHARGING);
            View v = shown();
            assertEquals(c, p[2], text(v, R.id.tvremaininghour4) + ":" + text(v, R.id.remainMinuts4));
        }
    }

    // Charge time: 1.5 min per missing percent (75 -> 38 min with hours hidden, 40 -> 1 h 30), full at 100.
    @Test
    public void chargeTimeAndFull() {
        battery(75, CHARGING);
        View v = shown();
        assertEquals("-:38", text(v, R.id.tvremaininghour4) + ":" + text(v, R.id.remainMinuts4));
        battery(40, CHARGING);
        v = shown();
        assertEquals("1:30", text(v, R.id.tvremaininghour4) + ":" + text(v, R.id.remainMinuts4));
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        v = shown();
        assertEquals(app.getString(R.string.batteryfull) + ":-:-", text(v, R.id.tvremaininghour4) + ":"
                + text(v, R.id.remainMinuts4) + ":" + text(v, R.id.timeremaing));
    }

    // Level icon: battery_N for 1..100, battery_0 for 0 and out of range.
    @Test
    public void levelIcon() {
        int[][] cases = {{0, R.drawable.battery_0}, {1, R.drawable.battery_1}, {100, R.drawable.battery_100},
            {-1, R.drawable.battery_0}, {101, R.drawable.battery_0}};
        for (int[] c : cases) {
            battery(c[0], DISCHARGING);
            assertEquals("level " + c[0], c[1], shadowOf(nm).getNotification(1).icon);
        }
    }
}
