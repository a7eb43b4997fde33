/*
 * Robolectric tests for SettingActivity: the power-saving mode dialog, applying and reverting
 * device settings as the charger comes and goes, the write-settings permission prompt, and the
 * rows that store preferences or start services. plugged() posts a sticky battery intent that
 * carries only level and plug state. screen() sets the write-settings app-op before building the
 * activity, then idles so the screen reads the sticky intent. setUp starts each test on AC power,
 * so turning the mode on applies it at once. Tests change plug state mid-test to drive the
 * screen's receiver.
 */
package tech.almenex.batterysaver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private SharedPreferences pref;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = PreferenceManager.getDefaultSharedPreferences(app);
        // Tests start on AC power; a test that needs the unplugged case sends plugged(0) itself.
        plugged(BatteryManager.BATTERY_PLUGGED_AC);
    }

    /**
     * how is the plugged extra, where 0 means unplugged. The intent is sticky, so a screen built
     * afterwards reads it when it registers, and idling delivers it to receivers already
     * registered.
     */
    private void plugged(int how) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_PLUGGED, how));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the write-settings app-op, then opens the settings screen and lets it read the battery intent. */
    private SettingActivity settings(int writeSettings) {
        return screen(writeSettings).get();
    }

    /**
     * Returns the controller rather than the activity, so a test can drive the later lifecycle
     * steps.
     */
    private ActivityController<SettingActivity> screen(int writeSettings) {
        // The app-op is set before the activity is built, so the screen's write-settings check
        // finds the given mode.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), writeSettings);
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        // Idling after setup delivers the sticky battery intent to the receiver the screen
        // registered.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    // The power-saving mode dialog's ON/OFF text, tick and Cancel.
    @Test
    public void modeDialogFlipsPreferenceAndTick() {
        SettingActivity a = settings(AppOpsManager.MODE_ALLOWED);
        View tick = a.findViewById(R.id.ModeChkImg);
        // Nothing is stored yet, so the tick is hidden and the dialog offers ON.
        assertEquals(View.INVISIBLE, tick.getVisibility());
        a.findViewById(R.id.SmartPowerSavingModeLay).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("ON", ((TextView) d.findViewById(R.id.OnOffTxt)).getText().toString());
        // Cancel only closes the dialog, and PowerSaverModeOn stays unset.
        d.findViewById(R.id.dialogButtonCancel).performClick();
        assertFalse(d.isShowing());
        assertEquals(0, pref.getInt("PowerSaverModeOn", 0));
        a.findViewById(R.id.SmartPowerSavingModeLay).performClick();
        d = ShadowDialog.getLatestDialog();
        // The same button switches the mode on here and off further down. Here it stores 1 and
        // shows the tick.
        d.findViewById(R.id.dialogOnButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertEquals(1, pref.getInt("PowerSaverModeOn", 0));
        assertEquals(View.VISIBLE, tick.getVisibility());
        a.findViewById(R.id.SmartPowerSavingModeLay).performClick();
        d = ShadowDialog.getLatestDialog();
        // With the mode stored as on, the dialog offers OFF, and the button stores 0 and hides the
        // tick.
        assertEquals("OFF", ((TextView) d.findViewById(R.id.OnOffTxt)).getText().toString());
        d.findViewById(R.id.dialogOnButton).performClick();
        assertEquals(0, pref.getInt("PowerSaverModeOn", 1));
        assertEquals(View.INVISIBLE, tick.getVisibility());
    }

    // The power-saving mode: applied while plugged, not re-applied, reverted to the remembered states on unplug.
    @Test
    public void modeAppliedWhilePluggedAndReverted() {
        // These are the starting states the mode must remember: Bluetooth on, brightness mode 0,
        // rotation 1, master sync on and ringer normal.
        ContentResolver cr = app.getContentResolver();
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        bt.enable();
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1);
        ContentResolver.setMasterSyncAutomatically(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        SettingActivity a = settings(AppOpsManager.MODE_ALLOWED);
        a.findViewById(R.id.SmartPowerSavingModeLay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOnButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Applying on AC sets modeStateCheck, turns Bluetooth, rotation and sync off, sets
        // brightness mode to 1 and silences the ringer.
        assertTrue(pref.getBoolean(Utills.modeStateCheck, false));
        assertFalse(bt.isEnabled());
        assertEquals(1, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 0));
        assertEquals(0, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1));
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Rotation is turned back on by hand. Another AC broadcast leaves it on, because the mode
        // is not applied again while modeStateCheck is true.
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1);
        plugged(BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0));
        // Unplugging restores the remembered Bluetooth, brightness mode, sync and ringer, and
        // clears modeStateCheck.
        plugged(0);
        assertFalse(pref.getBoolean(Utills.modeStateCheck, true));
        assertTrue(bt.isEnabled());
        assertEquals(0, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 1));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    // Mode turned OFF while not applied stays off when the charger comes; leaving the screen unregisters.
    @Test
    public void modeOffIsNotAppliedOnPlugAndLeavingUnregisters() {
        // The mode is stored as on while unplugged, so it is not applied. The button press then
        // stores it as off before the charger arrives.
        pref.edit().putInt("PowerSaverModeOn", 1).commit();
        plugged(0);
        ActivityController<SettingActivity> c = screen(AppOpsManager.MODE_ALLOWED);
        c.get().findViewById(R.id.SmartPowerSavingModeLay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOnButton).performClick();
        plugged(BatteryManager.BATTERY_PLUGGED_AC);
        assertFalse(pref.getBoolean(Utills.modeStateCheck, false));
        // Running the lifecycle down to destroy must leave no PowerPlugReceiver registered with
        // the application.
        c.pause().stop().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.getBroadcastReceiver() instanceof SettingActivity.PowerPlugReceiver));
    }

    // Guards the missing write-settings branch: the permission dialog instead of any change, prompted once.
    @Test
    public void withoutWriteSettingsShowsPermissionDialog() {
        // With write-settings denied, turning the mode on opens the permission dialog and changes
        // nothing.
        SettingActivity a = settings(AppOpsManager.MODE_ERRORED);
        a.findViewById(R.id.SmartPowerSavingModeLay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOnButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Setting Permission", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        assertFalse(pref.getBoolean(Utills.modeStateCheck, false));
        pref.edit().putBoolean(Utills.modeStateCheck, true).commit(); // applied at connect, now unplugged
        // Two unplug broadcasts with the permission still denied must not open a second prompt, so
        // the latest dialog is still the one shown before.
        plugged(0);
        plugged(0);
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    // The settings toggles: each row stores the opposite of its stored value, then flips back.
    @Test
    public void togglesStoreTheirPreference() {
        // rows, keys and defaults are parallel arrays: each row, its preference key, and the value
        // that key reads when nothing is stored.
        int[] rows = {R.id.chargingnotifyLay, R.id.chargeConnectSound, R.id.batterfullSound, R.id.ShowChargingToastLay,
                R.id.BatteryFullReminderLay, R.id.ChargingCompleteRingLay, R.id.openappchargeConnectLay, R.id.killTaskLockOpenLay};
        String[] keys = {"presistantnofi", "chargeConnect", "batteryfull", "showchargetoast",
                "BatteryfullReminder", "chargecomplete", "openAppAtChargeConnect", "killtaskopenlock"};
        boolean[] defaults = {false, true, false, false, false, false, true, false};
        SettingActivity a = settings(AppOpsManager.MODE_ALLOWED);
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            // Each read uses a default that differs from the expected value, so the check passes
            // only when the click actually stored a value.
            assertEquals(keys[i], !defaults[i], pref.getBoolean(keys[i], defaults[i]));
            a.findViewById(rows[i]).performClick();
            assertEquals(keys[i], defaults[i], pref.getBoolean(keys[i], !defaults[i]));
        }
    }

    // The settings services: notification service on/off, full-battery service only while plugged.
    @Test
    public void togglesStartAndStopServices() {
        // The notification row starts NotificationService on its first click and stops it on the
        // second.
        SettingActivity a = settings(AppOpsManager.MODE_ALLOWED);
        a.findViewById(R.id.chargingnotifyLay).performClick();
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        a.findViewById(R.id.chargingnotifyLay).performClick();
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The full-battery row does the same for BatteryFullService while on AC power.
        a.findViewById(R.id.batterfullSound).performClick();
        assertEquals(BatteryFullService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        a.findViewById(R.id.batterfullSound).performClick();
        assertEquals(BatteryFullService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // When unplugged, the row still stores true but starts no service.
        plugged(0);
        a.findViewById(R.id.batterfullSound).performClick();
        assertTrue(pref.getBoolean("batteryfull", false));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
