package tech.almenex.batterysaver;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers and shared state: the app lists, the device-setting readers and switches used by
 * the screens, and the power-saving mode applied while the charger is in.
 */
public class Utills {

    /**
     * The installed apps as loaded by the splash. SplashActivity clears and replaces it, and
     * ChargingActivity's loader reads it.
     */
    public static ArrayList<RunningItem> mApps = new ArrayList<RunningItem>();

    /**
     * The installed applications, refilled by InstallApp.
     */
    public static List<ApplicationInfo> installAppList = new ArrayList<ApplicationInfo>();

    /**
     * Usage amounts that the remaining-time estimates subtract. Nothing fills them, so they stay 0.
     */
    public static double timedrain = 0, heavyapp = 0;
    public static int counter = 0, heavyappcounter = 0;

    /**
     * Preference key (long) of the time of the last boost, in milliseconds.
     */
    public static final String ForCheckBoostPreviousTime = "ForCheckBoostPreviousTime";

    /**
     * Preference key (boolean) that is true while the power-saving mode is applied.
     */
    public static final String modeStateCheck = "modeStateCheck";

    /**
     * Preference keys under which PowersavingModeOn keeps the states it changes, so that
     * PowersavingModeOFF can put them back.
     */
    private static final String PREVIOUS_BLUETOOTH = "PowerSavingPrevBluetooth";
    private static final String PREVIOUS_BRIGHTNESS = "PowerSavingPrevBrightness";
    private static final String PREVIOUS_ROTATION = "PowerSavingPrevRotation";
    private static final String PREVIOUS_SYNC = "PowerSavingPrevSync";
    private static final String PREVIOUS_RINGER = "PowerSavingPrevRinger";

    /**
     * Replaces the contents of installAppList with the applications the PackageManager reports.
     */
    public static void InstallApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        installAppList.clear();
        installAppList.addAll(apps);
    }

    /**
     * Returns 1 when no item of the list has the given package, else 0.
     */
    public static int duplicateCheck(ArrayList<RunningItem> list, String pak) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getPak(), pak)) {
                return 0;
            }
        }
        return 1;
    }

    public static AudioManager SoundModeStatus(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static LocationManager GPSStatus(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The default Bluetooth adapter, or null on a device without Bluetooth.
     */
    public static BluetoothAdapter BluetoothStatus() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * The Wi-Fi network's info; callers read isConnected from it.
     */
    public static NetworkInfo WifiStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Returns 1 when the brightness mode is automatic, else 0. A missing setting counts as manual.
     */
    public static int AutoBrightnessCheck(Context context) {
        int mode = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        return mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? 1 : 0;
    }

    /**
     * True when the mobile network exists and is connected.
     */
    public static boolean isMobileDataEnable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobile != null && mobile.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean AirPlaneModeStatus(Context context) {
        // The setting moved to Settings.Global in API 17; API 16 still keeps it in System.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Splits a formatted number at the decimal point, so "11.67" gives {"11", "67"} and "5" gives
     * {"5"}.
     */
    public static String[] splitDecimal(String value) {
        return value.split("\\.");
    }

    /**
     * Opens the system's location settings screen.
     */
    public static void gpsIntent(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Opens the system's airplane-mode settings screen.
     */
    public static void AirplaneIntent(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }

    /**
     * Whether the master auto-sync is on.
     */
    public static boolean syncstatus() {
        return ContentResolver.getMasterSyncAutomatically();
    }

    public static void syncOnOff(boolean on) {
        ContentResolver.setMasterSyncAutomatically(on);
    }

    /**
     * Returns 1 when auto-rotation is on, else 0. A missing setting counts as off.
     */
    public static int rotationstatus(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    /**
     * Writes auto-rotation on or off. Needs the write-settings permission from API 23.
     */
    public static void setAutoOrientationEnabled(boolean enabled, Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    public static void silent(Context context) {
        setRingerMode(context, AudioManager.RINGER_MODE_SILENT);
    }

    public static void normal(Context context) {
        setRingerMode(context, AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * From API 24 a ringer change that toggles Do Not Disturb throws without notification policy
     * access. The change is then skipped rather than stopping the caller.
     */
    private static void setRingerMode(Context context, int mode) {
        try {
            SoundModeStatus(context).setRingerMode(mode);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the brightness mode as automatic. Needs the write-settings permission from API 23.
     */
    public static void setAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * Writes the brightness mode as manual. Needs the write-settings permission from API 23.
     */
    public static void setManualBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * Turns the default Bluetooth adapter off. Does nothing on a device without Bluetooth.
     */
    public static void bluetoothOff() {
        BluetoothAdapter adapter = BluetoothStatus();
        if (adapter != null) {
            adapter.disable();
        }
    }

    /**
     * Applies the power-saving mode: the same settings as a boost (Bluetooth off, automatic
     * brightness, rotation off, sync off, silent). The states it changes are stored first, then
     * modeStateCheck is stored true once everything is applied.
     */
    public static void PowersavingModeOn(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        BluetoothAdapter adapter = BluetoothStatus();
        editor.putBoolean(PREVIOUS_BLUETOOTH, adapter != null && adapter.isEnabled());
        editor.putInt(PREVIOUS_BRIGHTNESS, AutoBrightnessCheck(context));
        editor.putInt(PREVIOUS_ROTATION, rotationstatus(context));
        editor.putBoolean(PREVIOUS_SYNC, syncstatus());
        editor.putInt(PREVIOUS_RINGER, SoundModeStatus(context).getRingerMode());
        // Saved before anything changes, so a later OFF can restore whatever was changed.
        editor.commit();

        bluetoothOff();
        setAutoBrightness(context);
        setAutoOrientationEnabled(false, context);
        syncOnOff(false);
        silent(context);

        editor.putBoolean(modeStateCheck, true);
        editor.commit();
    }

    /**
     * Reverts the power-saving mode: puts back the states stored by PowersavingModeOn and stores
     * modeStateCheck false. A state that was never stored keeps its current value.
     */
    public static void PowersavingModeOFF(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        BluetoothAdapter adapter = BluetoothStatus();
        if (adapter != null && pref.getBoolean(PREVIOUS_BLUETOOTH, false)) {
            adapter.enable();
        }

        if (pref.getInt(PREVIOUS_BRIGHTNESS, AutoBrightnessCheck(context)) == 1) {
            setAutoBrightness(context);
        } else {
            setManualBrightness(context);
        }

        setAutoOrientationEnabled(pref.getInt(PREVIOUS_ROTATION, rotationstatus(context)) == 1, context);
        syncOnOff(pref.getBoolean(PREVIOUS_SYNC, syncstatus()));
        setRingerMode(context, pref.getInt(PREVIOUS_RINGER, SoundModeStatus(context).getRingerMode()));

        editor.putBoolean(modeStateCheck, false);
        editor.commit();
    }
}
