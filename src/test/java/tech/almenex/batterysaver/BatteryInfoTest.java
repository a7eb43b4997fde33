/*
 * Checks the Battery info screen's texts against a fixed battery state, and checks its two ways
 * back to the menu. open makes the state sticky before building a fresh BatteryInfo, so any
 * receiver the screen registers is handed that state at once. read joins the shown texts, so one
 * assertion checks several views in a fixed order.
 */
package tech.almenex.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryInfoTest {

    /** Opens Battery info on a sticky battery state (level 45 of 50, 31.2 C, 4.2 V, Li-ion). */
    private static Activity open(int plugged, int health) {
        // Level 45 on a scale of 50 is the 90.0% the first test expects; 312 and 4200 are expected
        // as 31.2 C and 4.2 V.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_HEALTH, health).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // A later sticky broadcast replaces the earlier one, so each open sees only its own plug
        // and health values.
        return Robolectric.buildActivity(BatteryInfo.class).setup().get();
    }

    /** The texts of the given views joined by "|". */
    private static String read(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // The cast fails if an id is not a TextView; no separator goes before the first text.
            s.append(s.length() > 0 ? "|" : "").append(((TextView) a.findViewById(id)).getText());
        }
        return s.toString();
    }

    // Battery info shows the battery's readings; back (arrow and key) returns to the menu.
    @Test
    public void batteryInfoShowsReadingsAndGoesBack() {
        Activity a = open(BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_HEALTH_GOOD);
        assertEquals("90.0%|Good|31.2 C|4.2 V|AC|Li-ion|AC Charging", read(a, R.id.Battery_Level, R.id.Battery_Health,
                R.id.Battery_Temp, R.id.Battery_Voltage, R.id.Power_Source, R.id.Battery_Type, R.id.Battery_Status));
        a.findViewById(R.id.ivback).performClick();
        // getNextStartedActivity removes the intent it returns, so the next assertion sees only
        // the one started by onBackPressed.
        assertEquals(FirstActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onBackPressed();
        assertEquals(FirstActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // The source/status strings of the other plug types and the other health values (cold reads Unknown).
    @Test
    public void plugTypesAndHealthValues() {
        int[] ids = {R.id.Battery_Health, R.id.Power_Source, R.id.Battery_Status};
        assertEquals("Over Heat|USB|USB Charging",
                read(open(BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_HEALTH_OVERHEAT), ids));
        assertEquals("Dead|Unknown|WIRELESS Charging",
                read(open(BatteryManager.BATTERY_PLUGGED_WIRELESS, BatteryManager.BATTERY_HEALTH_DEAD), ids));
        // A plugged value of 0 sets no plug type, and the test expects Unknown as source and NOT
        // Charging as status.
        assertEquals("Over Voltage|Unknown|NOT Charging", read(open(0, BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE), ids));
        assertEquals("Unspecified Failure|Unknown|NOT Charging",
                read(open(0, BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE), ids));
        assertEquals("Unknown|Unknown|NOT Charging", read(open(0, BatteryManager.BATTERY_HEALTH_COLD), ids));
    }
}
