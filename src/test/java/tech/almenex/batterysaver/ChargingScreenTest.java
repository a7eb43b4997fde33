/*
 * Robolectric tests for the charging screen that FirstActivity opens from its Boost button. They
 * cover the power-source icons, the boost tap with its charging, two-minute cooldown and
 * write-settings checks, the setting toggles, and a background loader that copies Utills.mApps
 * into SplashActivity.runningList. Static state shared with other classes is reset before each
 * test, after waiting for loader threads left running by earlier tests. The open helper posts a
 * sticky battery broadcast with the chosen plug value before building the menu, so the screen
 * reads that power source when it is created.
 */
package tech.almenex.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargingScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws InterruptedException {
        Utills.mApps = new ArrayList<>();
        // loaders left running by earlier tests stop at the empty list; let them end before a test fills it
        for (int i = 0; i < 100 && Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().endsWith("RunningAppsLoader"))); i++) {
            Thread.sleep(50);
        }
        SplashActivity.runningList.clear();
        // A new empty map, so only icons a test puts in count.
        SplashActivity.icons = new HashMap<>();
        // Both flags are static on ChargingActivity and are set to 0 before each test.
        ChargingActivity.checkChargingStus = 0;
        ChargingActivity.checkStatusBoosted = 0;
    }

    /** Opens the charging screen from the menu's Boost button with the given power source. */
    private FirstActivity open(int plugged) {
        // Level 50 is fixed; only the plug value differs, and 0 means no charger.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        FirstActivity menu = Robolectric.buildActivity(FirstActivity.class).setup().get();
        menu.findViewById(R.id.boost).performClick();
        // Idling runs the work posted by the click, so the charging screen exists when open
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    private static int bg(Activity a, int id) {
        // getCreatedFromResId gives the drawable resource the background came from, so icons are
        // compared by resource id.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    // On USB with the cooldown over, the USB icon lights and the boost tap opens BoostingScreen.
    @Test
    public void usbChargingBoostTapOpensBoostingScreen() {
        // 121 s ago puts the last boost just past two minutes, while the cooldown test uses 60 s.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong(Utills.ForCheckBoostPreviousTime, System.currentTimeMillis() - 121_000).commit();
        FirstActivity a = open(BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals(R.drawable.usb_on, bg(a, R.id.usbState));
        assertEquals(View.GONE, a.findViewById(R.id.boostedTxt).getVisibility());
        a.findViewById(R.id.TapToBoostImg).performClick();
        assertEquals(BoostingScreen.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    // AC lights the battery icon and a wheel tap warns nothing; unplugged lights the current icon and both taps warn.
    @Test
    public void powerSourceSetsIconsAndGatesTaps() {
        FirstActivity ac = open(BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(R.drawable.battery_on, bg(ac, R.id.batteryState));
        assertEquals(R.drawable.usb_off, bg(ac, R.id.usbState));
        ac.findViewById(R.id.progress_bar_two).performClick();
        assertNull(ShadowToast.getLatestToast());
        ac.findViewById(R.id.battery).performClick(); // the replaced screen lets go of its receiver
        shadowOf(Looper.getMainLooper()).idle();
        // No receiver of type ChargingActivity.BatteryChangeReceiver may remain registered.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.getBroadcastReceiver() instanceof ChargingActivity.BatteryChangeReceiver));

        FirstActivity off = open(0);
        assertEquals(R.drawable.current_on, bg(off, R.id.currentState));
        assertEquals(R.drawable.battery_off, bg(off, R.id.batteryState));
        String plugIn = app.getString(R.string.firstpluginCharge);
        off.findViewById(R.id.progress_bar_two).performClick();
        assertEquals(plugIn, ShadowToast.getTextOfLatestToast());
        // Reset so the next assertion can only see the toast from the boost tap.
        ShadowToast.reset();
        off.findViewById(R.id.TapToBoostImg).performClick();
        assertEquals(plugIn, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(off).getNextStartedActivity());
    }

    // A boost within the last two minutes shows boostedTxt and the tap is refused.
    @Test
    public void recentBoostBlocksBoosting() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong(Utills.ForCheckBoostPreviousTime, System.currentTimeMillis() - 60_000).commit();
        FirstActivity a = open(BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(View.VISIBLE, a.findViewById(R.id.boostedTxt).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.startTxt).getVisibility());
        a.findViewById(R.id.TapToBoostImg).performClick();
        assertEquals(app.getString(R.string.alreadyBatteryBoosted), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // GPS and airplane toggles open their system settings screens.
    @Test
    public void gpsAndAirplaneOpenSettings() {
        FirstActivity a = open(0);
        a.findViewById(R.id.gpslay).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        a.findViewById(R.id.airplane_lay).performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    // With write-settings granted, sync, rotation, sound and brightness each flip their setting.
    @Test
    public void togglesSwitchSettingsWhenGranted() {
        ContentResolver cr = app.getContentResolver();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Every setting starts switched on, so one click each should turn it off.
        ContentResolver.setMasterSyncAutomatically(true);
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        FirstActivity a = open(0);
        for (int id : new int[] {R.id.sync_lay, R.id.rotate_lay, R.id.sound_lay, R.id.bright_lay}) {
            a.findViewById(id).performClick();
        }
        assertEquals(false, ContentResolver.getMasterSyncAutomatically());
        assertEquals(0, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // A second click turns sync and rotation back on, which shows they toggle rather than only
        // switch off.
        a.findViewById(R.id.sync_lay).performClick();
        a.findViewById(R.id.rotate_lay).performClick();
        assertEquals(true, ContentResolver.getMasterSyncAutomatically());
        assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -1));
        // Rotation switched off elsewhere shows as off when the screen resumes.
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
        // Calling onResume on the fragment makes it read the rotation setting again.
        a.getSupportFragmentManager().findFragmentByTag("Charging").onResume();
        ImageView rotate = a.findViewById(R.id.rotate_img);
        assertEquals(R.drawable.screen_rotation_off, shadowOf(rotate.getDrawable()).getCreatedFromResId());
    }

    // Without write-settings every setting toggle and the boost show the permission dialog and change nothing.
    @Test
    public void missingWriteSettingsShowsPermissionDialog() {
        ContentResolver cr = app.getContentResolver();
        ContentResolver.setMasterSyncAutomatically(true);
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1);
        // MODE_ERRORED refuses the write-settings app op for this package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        FirstActivity a = open(BatteryManager.BATTERY_PLUGGED_AC);
        for (int id : new int[] {R.id.sync_lay, R.id.rotate_lay, R.id.sound_lay, R.id.bright_lay, R.id.TapToBoostImg}) {
            // Reset on each pass so getLatestDialog returns the dialog from this click.
            ShadowDialog.reset();
            a.findViewById(id).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Setting Permission", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        }
        assertEquals(true, ContentResolver.getMasterSyncAutomatically());
        assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -1));
        // The -1 default shows brightness mode was never written.
        assertEquals(-1, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertNull(shadowOf(a).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings request is checked on the application shadow, where the start is recorded.
        Intent grant = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        // The data is a package URI naming this app.
        assertEquals("package:tech.almenex.batterysaver", grant.getDataString());
    }

    // The loader copies at most 31 apps, all checked, with their icon or the generic one, then shows progressLay.
    @Test
    public void runningAppsLoadedFromSplashListUpToCap() throws Exception {
        Drawable icon = new ColorDrawable();
        // 32 entries, one more than the expected 31, so the cap is exercised.
        for (int i = 0; i < 32; i++) {
            RunningItem item = new RunningItem();
            item.setPak("p" + i);
            item.setLabel("App " + i);
            Utills.mApps.add(item);
        }
        // Only p0 gets an icon; p1 must fall back to the generic one.
        SplashActivity.icons.put("p0", icon);
        FirstActivity a = open(BatteryManager.BATTERY_PLUGGED_AC);
        View progress = a.findViewById(R.id.progressLay);
        // Up to 300 polls of 50 ms (about 15 s) of real time, idling the main looper each time so
        // work posted by the loader can run.
        for (int i = 0; i < 300 && progress.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(31, SplashActivity.runningList.size());
        assertSame(icon, SplashActivity.runningList.get(0).getIcon());
        // p1 has no icon in the map, so it gets the android_icon resource.
        assertEquals(R.drawable.android_icon, shadowOf(SplashActivity.runningList.get(1).getIcon()).getCreatedFromResId());
        for (int i = 0; i < 31; i++) {
            assertEquals("p" + i, SplashActivity.runningList.get(i).getPak());
            assertTrue(SplashActivity.runningList.get(i).isChk());
        }
    }
}
