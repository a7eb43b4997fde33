/*
 * Robolectric tests for MainActivity and the screens reached from it, all fed by a sticky battery
 * broadcast. setUp resets the static fields the app keeps in Utills, SplashActivity and
 * MainActivity, then posts a charging state, so each test starts from the same battery and dialog
 * flag. Tests also call battery() mid-test to change the state that registered receivers see.
 * fragment() finds a pager page by its class so the page's view can be read. The tests cover tab
 * switching, the settings menu item, the charging dialog's life, and the values shown on each
 * screen.
 */
package tech.almenex.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // These statics belong to the app's classes rather than to one activity, so they are set
        // back here before each test. Otherwise a value left by one test, such as
        // forFastChargigDilog set to 1, could carry into the next.
        Utills.mApps = new ArrayList<>();
        SplashActivity.icons = new HashMap<>();
        // MainActivity reads this flag during setup, and 0 means no charging dialog opens.
        SplashActivity.forFastChargigDilog = 0;
        MainActivity.chkScreen = 0;
        // This is posted before any activity is built, so receivers registered during setup get
        // this state at once.
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
    }

    /** Sends the sticky battery state: 50 %, on USB, 4.2 V, 31.2 C, with the given status. */
    private void battery(int status) {
        // The broadcast is sticky, so a receiver registered later still gets the last intent. The
        // extras give 50 of 100, which is 50 %. The voltage of 4200 mV is shown as 4.2V, and the
        // temperature of 312 tenths of a degree is shown as 31.2.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        // Runs the main-looper work due within 100 ms, which delivers the broadcast to registered
        // receivers before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Returns the first attached fragment of the given class, or null when none is attached.
     */
    private <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    // Battery and Charging tabs switch the pager between their fragments; Settings opens SettingActivity.
    @Test
    public void tabsSwitchPagerAndSettingsItemOpensSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        ViewPager pager = main.findViewById(R.id.pager);
        // The first child of the tabs view is the strip that holds one view per tab: tab 0 is
        // Battery and tab 1 is Charging.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Battery", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Charging", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals(0, pager.getCurrentItem());
        strip.getChildAt(1).performClick();
        // The pager change from the tab click is run by idling the main looper before the current
        // item is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
        // Both pages are expected to stay attached once the pager has moved to page 1.
        assertNotNull(fragment(main, BatteryActivity.class));
        assertNotNull(fragment(main, ChargingActivity.class));

        // clickMenuItem returns true only when the activity handled the item. The started intent
        // is then taken from Robolectric's record of started activities.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    // Opened on charger connect, the charging dialog shows, stays while charging, closes when unplugged.
    @Test
    public void chargingDialogClosesWhenChargerGoes() {
        // Setting the flag before the activity is built makes MainActivity open the charging
        // dialog during setup.
        SplashActivity.forFastChargigDilog = 1;
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.charger));
        // Four seconds of delayed tasks run here, and the charger view must still be visible
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.charger).getVisibility());
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        assertTrue(dialog.isShowing());
        assertEquals(1, SplashActivity.forFastChargigDilog);
        // A discharging state closes the dialog and puts the flag back to 0. The charging state
        // sent just before changed neither.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertFalse(dialog.isShowing());
        assertEquals(0, SplashActivity.forFastChargigDilog);
    }

    // The four screens that load an interstitial get no ad and still show their content.
    @Test
    public void adScreensWorkWithoutAd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the fragments finish building their views from the sticky battery intent.
        shadowOf(Looper.getMainLooper()).idle();
        View battery = fragment(main, BatteryActivity.class).getView();
        assertEquals("4.2V", ((TextView) battery.findViewById(R.id.voltageTxt)).getText().toString());
        assertEquals("31.2", ((TextView) battery.findViewById(R.id.tempTxt)).getText().toString());
        // 01 and 15 are the remaining hours and minutes that BatteryActivity shows for the 50 %
        // level.
        assertEquals("01", ((TextView) battery.findViewById(R.id.tvremaininghour)).getText().toString());
        assertEquals("15", ((TextView) battery.findViewById(R.id.remainMinuts1)).getText().toString());
        View charging = fragment(main, ChargingActivity.class).getView();
        // The USB state is checked through the drawable resource its background was created from,
        // which must be usb_on to match the USB plugged extra.
        assertEquals(R.drawable.usb_on,
                shadowOf(charging.findViewById(R.id.usbState).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, charging.findViewById(R.id.startTxt).getVisibility());

        // BatteryInfo reads the same sticky intent. Level 50 of scale 100 gives 50.0%, and USB
        // plugged while charging gives USB Charging.
        BatteryInfo info = Robolectric.buildActivity(BatteryInfo.class).setup().get();
        assertEquals("50.0%", ((TextView) info.findViewById(R.id.Battery_Level)).getText().toString());
        assertEquals("USB Charging", ((TextView) info.findViewById(R.id.Battery_Status)).getText().toString());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.SmartPowerSavingModeLay).getVisibility());
    }
}
