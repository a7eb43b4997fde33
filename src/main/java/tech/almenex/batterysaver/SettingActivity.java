/*
 * A battery-saver settings screen. onCreate binds each option row to a ToggleButton, restores the
 * toggle's checked state from the default SharedPreferences, and sends every row click through one
 * onClick switch that flips the toggle and commits the matching boolean key. A separate
 * power-saver mode is switched through a dialog: it writes the int "PowerSaverModeOn" and
 * registers PowerPlugReceiver, which applies or reverts the mode through Utills as the charger is
 * connected or removed. ChargeStateReceiver, registered in onResume, keeps chkConnectionStatus
 * current, and the battery-full option reads it to decide whether to start or stop
 * BatteryFullService at once. An interstitial ad is loaded on creation and shown as soon as it has
 * loaded.
 */
package tech.almenex.batterysaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * The activity itself is the click listener for the back row and every option row. A new row
 * therefore needs both a setOnClickListener(this) call in onCreate and a case for its id in
 * onClick.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    Dialog dialog;
    Context context;
    SharedPreferences pref;
    /**
     * One editor from pref is reused by every handler. Each change is written with commit(), which
     * saves synchronously, so the new value is stored before the handler goes on to start or stop
     * a service.
     */
    SharedPreferences.Editor editor;
    private RelativeLayout fifteenPercentlay, tenPercentlay, twentyPercentlay, twentyfivePercentlay, thirtyperclay, nonelay, headerLay, backLay, BatteryFastChargingModeLay, killTaskBackgroundOpenAppLay, openAppAtChargeConnectLay, BatteryFullLay, ChargeConnectLay, chargingnotifyLay, ShowChargingToastLay, BatteryFullReminderLay, ChargingCompleteRingLay;
    private RadioButton radiononne, radio10, radio15, radio20, radio25, radio30;
    private ImageView TealtickImg, LimetickImg, BlueGreytickImg, IndigotickImg, PurpletickImg, BluetickImg, GreentickImg, GreytickImg, BrowntickImg, DeepPurpletickImg, FastChargingModeTickImg;
    private ToggleButton BatteryFullToggle, ChargeConnectToggle, chargingnotifyToggle, killTaskBackgroundOpenAppToggle, openAppAtChargeConnectToggle, ShowChargingToastToggle, BatteryFullReminderToggle, ChargingCompleteRingToggle;
    private int tempUnit;
    private boolean val;
    private RelativeLayout LimeLay, BlueGreyLay, IndigoLay, PurpleLay, BlueLay, GreenLay, GreyLay, BrownLay, DeepPurpleLay, TealLay, header, okbtn;
    /**
     * Registered in onResume and unregistered in onDestroy. Its only effect is to update
     * chkConnectionStatus.
     */
    BroadcastReceiver batteryChangeReceiver = new ChargeStateReceiver();
    public static int defaultMode = 1;

    /**
     * Registered only from PowerSaverToggleListener, so it receives nothing until the ON/OFF
     * button in the mode dialog has been pressed at least once.
     */
    public BroadcastReceiver batteryInfoReceiver = new PowerPlugReceiver();
    private String manufacturer, model;

    /**
     * Set to 1 after the first permission prompt from PowerPlugReceiver.
     */
    public int checkValNum = 0;
    /**
     * Stays 0 until the first battery broadcast reaches ChargeStateReceiver. After that it is 1
     * while plugged into AC or USB and 2 otherwise, so wireless charging also gives 2.
     */
    public int chkConnectionStatus = 0;
    InterstitialAd interstitialAd;

    int settingValue;
    int lastState = 0;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context = SettingActivity.this;
        // The ad loads asynchronously, so this call returns at once and the layout binding below
        // is not held up by it.
        LoadFBInterestial();
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();

        backLay = (RelativeLayout) findViewById(R.id.backlay);
        BatteryFastChargingModeLay = (RelativeLayout) findViewById(R.id.SmartPowerSavingModeLay);
        killTaskBackgroundOpenAppLay = (RelativeLayout) findViewById(R.id.killTaskLockOpenLay);
        openAppAtChargeConnectLay = (RelativeLayout) findViewById(R.id.openappchargeConnectLay);
        chargingnotifyLay = (RelativeLayout) findViewById(R.id.chargingnotifyLay);
        ChargeConnectLay = (RelativeLayout) findViewById(R.id.chargeConnectSound);
        BatteryFullLay = (RelativeLayout) findViewById(R.id.batterfullSound);
        ShowChargingToastLay = (RelativeLayout) findViewById(R.id.ShowChargingToastLay);
        BatteryFullReminderLay = (RelativeLayout) findViewById(R.id.BatteryFullReminderLay);
        ChargingCompleteRingLay = (RelativeLayout) findViewById(R.id.ChargingCompleteRingLay);

        FastChargingModeTickImg = (ImageView) findViewById(R.id.ModeChkImg);
        BatteryFullToggle = (ToggleButton) findViewById(R.id.batteryFullToggle);
        ChargeConnectToggle = (ToggleButton) findViewById(R.id.chargeConnectToggle);
        chargingnotifyToggle = (ToggleButton) findViewById(R.id.chargingnotifyToggle);
        killTaskBackgroundOpenAppToggle = (ToggleButton) findViewById(R.id.killTaskLockOpenToogle);
        openAppAtChargeConnectToggle = (ToggleButton) findViewById(R.id.openappchargeConnectToogle);
        ShowChargingToastToggle = (ToggleButton) findViewById(R.id.ShowChargingToastToggle);
        BatteryFullReminderToggle = (ToggleButton) findViewById(R.id.BatteryFullReminderToggle);
        ChargingCompleteRingToggle = (ToggleButton) findViewById(R.id.ChargingCompleteRingToggle);
        headerLay = (RelativeLayout) findViewById(R.id.header);

        backLay.setOnClickListener(this);
        BatteryFastChargingModeLay.setOnClickListener(this);
        killTaskBackgroundOpenAppLay.setOnClickListener(this);
        openAppAtChargeConnectLay.setOnClickListener(this);
        ShowChargingToastLay.setOnClickListener(this);
        BatteryFullLay.setOnClickListener(this);
        ChargeConnectLay.setOnClickListener(this);
        chargingnotifyLay.setOnClickListener(this);
        BatteryFullReminderLay.setOnClickListener(this);
        ChargingCompleteRingLay.setOnClickListener(this);


        // On Android O (API 26) and later, all eight charging-related rows are hidden, leaving
        // only the back row and the power-saver mode row clickable. Their toggles are still
        // restored below, so the stored values stay consistent if the rows are shown again.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            killTaskBackgroundOpenAppLay.setVisibility(View.GONE);
            openAppAtChargeConnectLay.setVisibility(View.GONE);
            chargingnotifyLay.setVisibility(View.GONE);
            ChargeConnectLay.setVisibility(View.GONE);
            BatteryFullLay.setVisibility(View.GONE);
            ShowChargingToastLay.setVisibility(View.GONE);
            BatteryFullReminderLay.setVisibility(View.GONE);
            ChargingCompleteRingLay.setVisibility(View.GONE);

        } else {
            killTaskBackgroundOpenAppLay.setVisibility(View.VISIBLE);
            openAppAtChargeConnectLay.setVisibility(View.VISIBLE);
            chargingnotifyLay.setVisibility(View.VISIBLE);
            ChargeConnectLay.setVisibility(View.VISIBLE);
            BatteryFullLay.setVisibility(View.VISIBLE);
            ShowChargingToastLay.setVisibility(View.VISIBLE);
            BatteryFullReminderLay.setVisibility(View.VISIBLE);
            ChargingCompleteRingLay.setVisibility(View.VISIBLE);

        }

        // The tick reflects whether the mode has been chosen (int 1). Whether the mode is
        // currently applied is tracked separately under Utills.modeStateCheck.
        if (pref.getInt("PowerSaverModeOn", 0) == 1) {
            FastChargingModeTickImg.setVisibility(View.VISIBLE);

        } else {
            FastChargingModeTickImg.setVisibility(View.INVISIBLE);

        }

        // Keys that were never saved use the defaults given here. Most default to false, but
        // "chargeConnect" and "openAppAtChargeConnect" default to true, so on a first launch those
        // two toggles show checked without anything having been written.
        if (pref.getBoolean("chargecomplete", false)) {
            ChargingCompleteRingToggle.setChecked(true);
        } else {
            ChargingCompleteRingToggle.setChecked(false);
        }
        if (pref.getBoolean("BatteryfullReminder", false)) {
            BatteryFullReminderToggle.setChecked(true);
        } else {
            BatteryFullReminderToggle.setChecked(false);
        }
        if (pref.getBoolean("showchargetoast", false)) {
            ShowChargingToastToggle.setChecked(true);
        } else {
            ShowChargingToastToggle.setChecked(false);
        }
        if (pref.getBoolean("batteryfull", false)) {
            BatteryFullToggle.setChecked(true);
        } else {
            BatteryFullToggle.setChecked(false);
        }
        if (pref.getBoolean("chargeConnect", true)) {
            ChargeConnectToggle.setChecked(true);
        } else {
            ChargeConnectToggle.setChecked(false);
        }
        if (pref.getBoolean("presistantnofi", false)) {
            chargingnotifyToggle.setChecked(true);
        } else {
            chargingnotifyToggle.setChecked(false);
        }
        if (pref.getBoolean("openAppAtChargeConnect", true)) {
            openAppAtChargeConnectToggle.setChecked(true);
        } else {
            openAppAtChargeConnectToggle.setChecked(false);
        }
        if (pref.getBoolean("killtaskopenlock", false)) {
            killTaskBackgroundOpenAppToggle.setChecked(true);
        } else {
            killTaskBackgroundOpenAppToggle.setChecked(false);
        }

    }

    /**
     * Creates the interstitial with the placement id from R.string.interstitial_fb and starts
     * loading it. Because onAdLoaded calls show(), the ad appears over this screen whenever
     * loading finishes. Every other callback is empty, so a load error leaves the screen as it
     * was.
     */
    private void LoadFBInterestial() {
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad

                interstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked row. Clicks on the toggles themselves are not
        // handled here; each toggle is switched by code when its enclosing row is clicked.
        switch (v.getId()) {
            case R.id.backlay:
                finish();
                break;
            case R.id.SmartPowerSavingModeLay:
                dialogforFastChargingMode();
                break;
            // Each toggle case follows the same pattern: read the current checked state, set the
            // opposite, and commit that opposite to the key onCreate reads back. For example, a
            // checked reminder toggle becomes unchecked and "BatteryfullReminder" is stored as
            // false.
            case R.id.BatteryFullReminderLay:

                if (BatteryFullReminderToggle.isChecked()) {
                    BatteryFullReminderToggle.setChecked(false);
                    editor.putBoolean("BatteryfullReminder", false);
                    editor.commit();
                } else {
                    BatteryFullReminderToggle.setChecked(true);
                    editor.putBoolean("BatteryfullReminder", true);
                    editor.commit();
                }

                break;
            case R.id.ShowChargingToastLay:

                if (ShowChargingToastToggle.isChecked()) {
                    ShowChargingToastToggle.setChecked(false);
                    editor.putBoolean("showchargetoast", false);
                    editor.commit();
                } else {
                    ShowChargingToastToggle.setChecked(true);
                    editor.putBoolean("showchargetoast", true);
                    editor.commit();
                }

                break;
            case R.id.batterfullSound:

                if (BatteryFullToggle.isChecked()) {
                    BatteryFullToggle.setChecked(false);
                    editor.putBoolean("batteryfull", false);
                    editor.commit();
                    // The service and notification id 0 are touched only when the charger is known
                    // to be connected (status 1). With status 0 or 2, only the preference changes.
                    if (chkConnectionStatus == 1) {
                        context.stopService(new Intent(context, BatteryFullService.class));
                        NotificationManager notificationManager = (NotificationManager)
                                getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(0);

                    }
                } else {
                    BatteryFullToggle.setChecked(true);
                    editor.putBoolean("batteryfull", true);
                    editor.commit();
                    // For example, after an AC plug broadcast has set the status to 1, switching
                    // this on starts BatteryFullService immediately. While unplugged, only the
                    // preference is saved.
                    if (chkConnectionStatus == 1) {
                        context.startService(new Intent(context, BatteryFullService.class));
                    }
                }

                break;
            case R.id.ChargingCompleteRingLay:
                if (ChargingCompleteRingToggle.isChecked()) {
                    ChargingCompleteRingToggle.setChecked(false);
                    editor.putBoolean("chargecomplete", false);
                    editor.commit();
                } else {
                    ChargingCompleteRingToggle.setChecked(true);
                    editor.putBoolean("chargecomplete", true);
                    editor.commit();
                }
                break;

            case R.id.chargeConnectSound:


                if (ChargeConnectToggle.isChecked()) {
                    ChargeConnectToggle.setChecked(false);
                    editor.putBoolean("chargeConnect", false);
                    editor.commit();
                } else {
                    ChargeConnectToggle.setChecked(true);
                    editor.putBoolean("chargeConnect", true);
                    editor.commit();
                }

                break;
            case R.id.chargingnotifyLay:

                if (chargingnotifyToggle.isChecked()) {
                    chargingnotifyToggle.setChecked(false);
                    editor.putBoolean("presistantnofi", false);
                    editor.commit();
                    // Unlike the battery-full option, NotificationService is stopped or started
                    // here whatever chkConnectionStatus holds.
                    stopService(new Intent(context, NotificationService.class));
                } else {
                    startService(new Intent(context, NotificationService.class));
                    chargingnotifyToggle.setChecked(true);
                    editor.putBoolean("presistantnofi", true);
                    editor.commit();
                }
                break;

            case R.id.openappchargeConnectLay:
                if (openAppAtChargeConnectToggle.isChecked()) {
                    openAppAtChargeConnectToggle.setChecked(false);
                    editor.putBoolean("openAppAtChargeConnect", false);
                    editor.commit();
                } else {
                    openAppAtChargeConnectToggle.setChecked(true);
                    editor.putBoolean("openAppAtChargeConnect", true);
                    editor.commit();
                }
                break;

            case R.id.killTaskLockOpenLay:
                if (killTaskBackgroundOpenAppToggle.isChecked()) {
                    killTaskBackgroundOpenAppToggle.setChecked(false);
                    editor.putBoolean("killtaskopenlock", false);
                    editor.commit();
                } else {
                    killTaskBackgroundOpenAppToggle.setChecked(true);
                    editor.putBoolean("killtaskopenlock", true);
                    editor.commit();
                }
                break;


            default:
                break;
        }
    }


    /**
     * Builds a new dialog on every call and keeps it in the dialog field, which
     * CancelClickListener and PowerSaverToggleListener later cancel. The inflated layout supplies
     * the ON/OFF row, the Cancel row and the label.
     */
    public void dialogforFastChargingMode() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = LayoutInflater.from(context);
        // A touch outside the dialog does not close it, so it is normally closed through the
        // Cancel row or the ON/OFF row.
        dialog.setCanceledOnTouchOutside(false);

        @SuppressLint("InflateParams")
        View promptsView = li.inflate(R.layout.power_saver_mode, null);
        RelativeLayout ONOFFLay = (RelativeLayout) promptsView.findViewById(R.id.dialogOnButton);
        RelativeLayout CancelLay = (RelativeLayout) promptsView.findViewById(R.id.dialogButtonCancel);
        TextView OnOffTxt = (TextView) promptsView.findViewById(R.id.OnOffTxt);


        // The label names the action a press will take, not the current state. A stored 0 shows
        // "ON" and a stored 1 shows "OFF".
        if (pref.getInt("PowerSaverModeOn", 0) == 0) {


            OnOffTxt.setText("ON");
        } else {
            OnOffTxt.setText("OFF");
        }
        ONOFFLay.setOnClickListener(new PowerSaverToggleListener());
        CancelLay.setOnClickListener(new CancelClickListener());

        dialog.setContentView(promptsView);
        dialog.show();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so ChargeStateReceiver runs right away
        // with the current plug state. As a result, chkConnectionStatus leaves 0 almost as soon as
        // the screen resumes.
        registerReceiver(batteryChangeReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This receiver is registered in onResume, which always runs before the activity can be
        // destroyed after creation, so this call is expected to find it registered.
        unregisterReceiver(batteryChangeReceiver);
        try {
            // Registered by an ON/OFF press, and unregistered already if OFF reverted the mode.
            unregisterReceiver(batteryInfoReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    //check setting permission
    public void dialogPermissionFun(final Context context) {


        // Explains that the mode needs the write-settings permission. The OK button opens the
        // system ACTION_MANAGE_WRITE_SETTINGS page for this package using a "package:" URI.
        // FLAG_ACTIVITY_NEW_TASK allows startActivity to work even when the given context is not
        // an Activity.
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.CustomDialog))

                .setTitle("Setting Permission")
                .setMessage("You need to enable write setting to use mode")

                .setPositiveButton("ok", new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                })

                .setNegativeButton("Cancel", new NegativeClickListener()).show();

    }

    /**
     * The Cancel button's handler does nothing. The AlertDialog dismisses itself on a button
     * press, so Cancel simply closes the prompt without opening the settings page.
     */
    class NegativeClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }

    class PowerPlugReceiver extends BroadcastReceiver {

        private float voltage;

        @Override
        public void onReceive(Context context, Intent intent) {


            // EXTRA_PLUGGED falls back to -1 when it is missing. Only AC and USB count as plugged,
            // so wireless charging or a missing extra takes the unplugged branch and may revert
            // the mode.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC
                    || plugged == BatteryManager.BATTERY_PLUGGED_USB;


            if (isPlugged) {

                // Switching ON is tried only while the mode is chosen and the flag under
                // Utills.modeStateCheck is false, and switching OFF only while that flag is true.
                if (pref.getInt("PowerSaverModeOn", 0) == 1 && !pref.getBoolean(Utills.modeStateCheck, false)) {
                    // Below API 23 (M), the mode is applied with no runtime check. From M onward
                    // it is applied only if Settings.System.canWrite returns true. Otherwise the
                    // permission dialog is shown, and checkValNum is then set so it appears just
                    // once for this activity instance. For example, the first plugged broadcast
                    // without the permission shows the dialog, and later broadcasts do nothing
                    // until permission is granted.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        Utills.PowersavingModeOn(context);
                    } else if (Settings.System.canWrite(context)) {
                        Utills.PowersavingModeOn(context);

                    } else if (checkValNum == 0) {

                        dialogPermissionFun(context);
                        checkValNum = 1;
                    }
                }


            } else {
                // The unplugged branch runs only while the flag says the mode is applied. It
                // follows the same API level and permission rules as the plugged branch, sharing
                // checkValNum, so one prompt covers both directions.
                if (pref.getBoolean(Utills.modeStateCheck, false)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        Utills.PowersavingModeOFF(context);
                    } else if (Settings.System.canWrite(context)) {

                        Utills.PowersavingModeOFF(context);
                    } else if (checkValNum == 0) {

                        dialogPermissionFun(context);
                        checkValNum = 1;

                    }
                }

            }

        }
    }

    /**
     * Closes the mode dialog without touching the preference, the tick or any receiver.
     */
    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dialog.cancel();
        }
    }


    /**
     * Handles the ON/OFF row of the mode dialog. Each press flips "PowerSaverModeOn" between 0 and
     * 1, and the tick in the settings list is updated to match.
     */
    class PowerSaverToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Reads the stored value rather than the label. The result therefore matches what the
            // dialog offered: 0 becomes 1 with the tick shown, and 1 becomes 0 with the tick
            // hidden.
            if (pref.getInt("PowerSaverModeOn", 0) == 0) {
                FastChargingModeTickImg.setVisibility(View.VISIBLE);
                editor.putInt("PowerSaverModeOn", 1);
                editor.commit();

            } else {
                FastChargingModeTickImg.setVisibility(View.INVISIBLE);
                editor.putInt("PowerSaverModeOn", 0);
                editor.commit();

                // The mode is reverted only if the stored flag says it is currently applied. The
                // receiver is unregistered only in that same case, and registered again below,
                // where it finds the mode off.
                if (pref.getBoolean(Utills.modeStateCheck, false)) {
                    Utills.PowersavingModeOFF(context);
                    unregisterReceiver(batteryInfoReceiver);

                }

            }
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so PowerPlugReceiver runs at once with
            // the current plug state and again on every later battery change. This registration
            // happens on each ON/OFF press, after the preference that the receiver reads is
            // written, and ends at the latest in onDestroy.
            context.registerReceiver(batteryInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // The dialog is closed only after the receiver has been registered. It is closed on
            // both the ON path and the OFF path.
            dialog.cancel();

        }

    }

    /**
     * Tracks only whether a charger is connected. It applies the same AC-or-USB test as
     * PowerPlugReceiver but changes no settings itself.
     */
    class ChargeStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC
                    || plugged == BatteryManager.BATTERY_PLUGGED_USB;

            // For example, a USB plug sets the status to 1 and unplugging sets it to 2. A wireless
            // charger also gives 2, because only AC and USB pass the test above.
            if (isPlugged) {
                chkConnectionStatus = 1;


            } else {
                chkConnectionStatus = 2;

            }

        }
    }


}
