/*
 * A Fragment screen that shows how the device is charging, offers a boost action at most once per
 * two minutes, and holds toggle tiles for GPS, sync, rotation, ringer, brightness and airplane
 * mode. onCreateView binds the views, starts an interstitial load, registers BatteryChangeReceiver
 * and uses a stored timestamp to decide whether boosting is open. onResume reads system state into
 * int flags, and the toggle methods then flip those flags. The static fields checkChargingStus and
 * checkStatusBoosted hold the charge and boost state that BoostFun and progressValMethod test. On
 * Android 6.0 and later, most tile taps and the boost first pass a write-settings check, else a
 * dialog sends the user to grant it.
 */
package tech.almenex.batterysaver;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.concurrent.TimeUnit;

public class ChargingActivity extends Fragment implements View.OnClickListener {


    /**
     * Charge state written by BatteryChangeReceiver: 1 for USB or AC power, 3 for any other plug
     * value; it stays 0 until the first broadcast arrives.
     */
    public static int checkChargingStus=0;
    /**
     * Static, so each new view built by onCreateView replaces the references held here.
     */
    public static TextView StartTxt;
    public static TextView StartSubTxt;
    public static TextView boostedTxt;

    private ImageView chargingstatusImgBattery;
    private ImageView chargingstatusImgUsb;
    private ImageView chargingstatusImgCurrent;
    private ImageView gpsImg;
    private ImageView rotate_img;
    private RelativeLayout progressLay;
    private RelativeLayout gps_lay;
    private RelativeLayout sync_lay;
    private RelativeLayout rotate_lay;
    private RelativeLayout sound_lay;
    private RelativeLayout brightn_lay;
    private RelativeLayout airplane_lay;
    private ImageView sync_img;
    private ImageView sound_img;
    private ImageView brightn_img;
    private ImageView airplane_img;
    private ImageView RippleImage;
    private ImageView TapToBoost;
    /**
     * Tile flags set in onResume from system state and flipped by the toggle methods: for rotat,
     * gps, syn and air, 0 means the feature is on and 1 off; sond is 0 for normal ringer and 1 for
     * silent; brig is 1 for automatic and 0 for manual brightness.
     */
    public int rotat = 0;
    public int sond = 0;
    public int gps;
    public int syn;
    public int pluged;
    public static int blu;
    public int air;
    public int brig;
    public static int iswifi;

    private LocationManager manger;
    private boolean wheelRunning;
    private int checkBack;
    private int percentage;
    public static ProgressWheel progreaaBar;
    Animation rotateAnim;
    /**
     * Boost state: 1 after allowBoosting opens boosting, 2 while a boost within the last two
     * minutes keeps it closed; BoostFun refuses with a toast on 2.
     */
    public static int checkStatusBoosted = 0;
    Context context;
    Handler prog = new Handler();
    /**
     * Created with the fragment, registered in onCreateView and unregistered in onDestroyView.
     */
    public  BroadcastReceiver batteryInfoReceiver = new BatteryChangeReceiver();
    public static int isblu = 0;
    public static int wi = 0;
    private boolean dataStatus;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private BluetoothAdapter bluetoothStatus;
    InterstitialAd interstitialAd;
    /**
     * Run on a worker thread from onCreateView, only on Android 8.0 and later.
     */
    Runnable runnable = new RunningAppsLoader();
    int wheelProgress=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_charging, container, false);
        context=getActivity();
        LoadFBInterestial();
        pref= PreferenceManager.getDefaultSharedPreferences(context);
        editor=pref.edit();
        progreaaBar = (ProgressWheel) v.findViewById(R.id.progress_bar_two);
        StartTxt=(TextView) v.findViewById(R.id.startTxt);
        StartSubTxt=(TextView) v.findViewById(R.id.tapText);
        boostedTxt=(TextView) v.findViewById(R.id.boostedTxt);
        chargingstatusImgBattery = (ImageView) v.findViewById(R.id.batteryState);
        chargingstatusImgCurrent = (ImageView) v.findViewById(R.id.currentState);
        chargingstatusImgUsb = (ImageView) v.findViewById(R.id.usbState);
        RippleImage = (ImageView) v.findViewById(R.id.rippleImg);
        gpsImg = (ImageView) v.findViewById(R.id.gps_img);
        sync_img = (ImageView) v.findViewById(R.id.sync_img);
        rotate_img = (ImageView) v.findViewById(R.id.rotate_img);
        sound_img = (ImageView) v.findViewById(R.id.sound_img);
        brightn_img = (ImageView) v.findViewById(R.id.bright_img);
        airplane_img = (ImageView) v.findViewById(R.id.airplane_img);
        TapToBoost=(ImageView)v.findViewById(R.id.TapToBoostImg);
        progressLay=(RelativeLayout) v.findViewById(R.id.progressLay);
        gps_lay = (RelativeLayout) v.findViewById(R.id.gpslay);
        sync_lay = (RelativeLayout) v.findViewById(R.id.sync_lay);
        rotate_lay = (RelativeLayout) v.findViewById(R.id.rotate_lay);
        sound_lay = (RelativeLayout) v.findViewById(R.id.sound_lay);
        brightn_lay = (RelativeLayout) v.findViewById(R.id.bright_lay);
        airplane_lay = (RelativeLayout) v.findViewById(R.id.airplane_lay);
        progreaaBar.setProgress(360);
        boostedTxt.setVisibility(View.GONE);
        StartTxt.setVisibility(View.VISIBLE);
        StartTxt.setTypeface(AppAnaylatics.RobotoBold);
        boostedTxt.setTypeface(AppAnaylatics.RobotoBold);
        StartSubTxt.setTypeface(AppAnaylatics.RobotoRegular);
        // On Android 8.0 and later the running-app list is rebuilt on a worker thread, which may
        // show progressLay itself; earlier versions show it at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new Thread(runnable).start();
        } else {
            progressLay.setVisibility(View.VISIBLE);
        }
        long currentTime= System.currentTimeMillis();
        // Boosting opens when at least two minutes have passed since the stored boost time, which
        // defaults to 0, so a first run always opens it. Example: stored 1,000,000 ms and now
        // 1,090,000 ms gives 1,090,000 − 120,000 = 970,000, below the stored value, so the boosted
        // branch runs.
        if((currentTime-TimeUnit.MINUTES.toMillis(2)) >= pref.getLong(Utills.ForCheckBoostPreviousTime,0)){
            allowBoosting();
        }else {
            boostedTxt.setVisibility(View.VISIBLE);
            StartTxt.setVisibility(View.INVISIBLE);
            StartSubTxt.setVisibility(View.INVISIBLE);
            checkStatusBoosted=2;
            // The reopen is scheduled a full 120000 ms from now, not for the time remaining; in
            // the example above boosting reopens 120 s later even though only 30 s were left.
            new Handler().postDelayed(new AllowBoostingRunnable(),120000);
        }
        // Five seconds after the view is made, SplashActivity.stateCheck is set back to 0 if it is
        // 1; other values are left alone.
        new Handler().postDelayed(new StateCheckResetRunnable(),5000);

        gps_lay.setOnClickListener(this);
        sync_lay.setOnClickListener(this);
        rotate_lay.setOnClickListener(this);
        sound_lay.setOnClickListener(this);
        brightn_lay.setOnClickListener(this);
        airplane_lay.setOnClickListener(this);
        TapToBoost.setOnClickListener(this);
        progreaaBar.setClickable(true);
        // Registering for the sticky ACTION_BATTERY_CHANGED broadcast makes onReceive run right
        // away with the current state, then on each change; a failure here is only printed.
        try {
            getActivity().registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The wheel answers taps with the plug-in toast from progressValMethod only after
        // write-settings access is granted.
        progreaaBar.setOnClickListener(new ProgressClickListener());
        return v;
    }

    /**
     * Creates a new interstitial each time the view is made and shows it the moment it finishes
     * loading; load errors and the other callbacks do nothing.
     */
    private void LoadFBInterestial() {
        interstitialAd = new InterstitialAd(context, getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Same write-settings gate as the tiles: below Android 6.0 no runtime check is needed, and
     * from 6.0 Settings.System.canWrite decides between the action and the permission dialog.
     */
    class ProgressClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                progressValMethod();
            } else {
                if (Settings.System.canWrite(context)) {
                    progressValMethod();
                } else {
                    dialogPermissionFun();
                }
            }
        }
    }

    class StateCheckResetRunnable implements Runnable{

        @Override
        public void run() {
            if(SplashActivity.stateCheck==1){
                SplashActivity.stateCheck=0;
            }
        }
    }

    class AllowBoostingRunnable implements Runnable{

        @Override
        public void run() {
            allowBoosting();
        }
    }

    /**
     * Animates scaleX and scaleY from their current values to XVal and YVal over Duration ms; with
     * 800 and 1.2f the view grows by a fifth in 0.8 s and shrinks back in the next 0.8 s.
     */
    public void customPulseAnim(View v,int Duration,float XVal,float YVal) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",XVal);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", YVal);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v,scaleX,scaleY);
        animator.setDuration(Duration);
        // The view scales up and back forever. Each call starts another animator on the same view.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }


    class BatteryChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent passed in is not read; registerReceiver with a null receiver returns the
            // last sticky battery broadcast, whose EXTRA_PLUGGED is read instead, giving -1 when
            // the extra is absent.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Only USB and AC are matched, so wireless charging, -1 and 0 all take the last branch
            // and set checkChargingStus to 3.
            boolean isUsbCharging = plugged == BatteryManager.BATTERY_PLUGGED_USB;
            boolean isAcCharging = plugged == BatteryManager.BATTERY_PLUGGED_AC;
            // Each branch gives exactly one of the three status images its on drawable: usb_on for
            // USB, battery_on for AC, current_on otherwise.
            if (isUsbCharging) {
                checkChargingStus=1;
                chargingstatusImgBattery.setBackgroundResource(R.drawable.battery_off);
                chargingstatusImgCurrent.setBackgroundResource(R.drawable.current_off);
                chargingstatusImgUsb.setBackgroundResource(R.drawable.usb_on);

            } else if (isAcCharging) {
                checkChargingStus=1;
                chargingstatusImgCurrent.setBackgroundResource(R.drawable.current_off);
                chargingstatusImgUsb.setBackgroundResource(R.drawable.usb_off);
                chargingstatusImgBattery.setBackgroundResource(R.drawable.battery_on);
            }else{
                checkChargingStus=3;
                chargingstatusImgUsb.setBackgroundResource(R.drawable.usb_off);
                chargingstatusImgBattery.setBackgroundResource(R.drawable.battery_off);
                chargingstatusImgCurrent.setBackgroundResource(R.drawable.current_on);

            }
        }
    }

    /**
     * Opens boosting: TapToBoost pulses to 1.2x, and RippleImage starts pulsing to 1.1x 200 ms
     * later, so the two cycles stay offset. Any exception is printed and swallowed; if it comes
     * before the last line, checkStatusBoosted keeps its old value.
     */
    public void allowBoosting(){
        try{
            customPulseAnim(TapToBoost,800,1.2f,1.2f);
            new Handler().postDelayed(new RipplePulseRunnable(),200);
            boostedTxt.setVisibility(View.GONE);
            StartTxt.setVisibility(View.VISIBLE);
            StartSubTxt.setVisibility(View.VISIBLE);
            checkStatusBoosted=1;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    class RipplePulseRunnable implements Runnable{

        @Override
        public void run() {
            customPulseAnim(RippleImage,800,1.1f,1.1f);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered in onCreateView, so each view lets go of its registration.
        getActivity().unregisterReceiver(batteryInfoReceiver);
    }

    /**
     * Dispatches tile taps by view id; GPS and airplane hand off to Utills helpers with no
     * permission check, while sync, rotation, sound, brightness and boost run only once writing
     * system settings is allowed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gpslay:

                Utills.gpsIntent(getActivity());

                break;
            case R.id.sync_lay:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    syncMethod();
                } else {
                    if (Settings.System.canWrite(context)) {
                        syncMethod();
                    } else {
                      dialogPermissionFun();
                    }
                }
                break;

            case R.id.rotate_lay:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    roatateionMethod();
                } else {
                    if (Settings.System.canWrite(context)) {
                        roatateionMethod();
                    } else {
                        dialogPermissionFun();
                    }
                }
                break;
            case R.id.sound_lay:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    soundMethod();
                } else {
                    if (Settings.System.canWrite(context)) {
                        soundMethod();
                    } else {
                        dialogPermissionFun();
                    }
                }
                break;
            case R.id.bright_lay:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    brightnessMethod();
                } else {
                    if (Settings.System.canWrite(context)) {
                        brightnessMethod();
                    } else {
                        dialogPermissionFun();
                    }
                }
                break;

            case R.id.airplane_lay:
                Utills.AirplaneIntent(getActivity());
                break;

            case R.id.TapToBoostImg:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    BoostFun();
                } else {
                    if (Settings.System.canWrite(context)) {
                        BoostFun();
                    } else {
                        dialogPermissionFun();
                    }
                }
                break;


        }

    }

    /**
     * Shows the permission prompt; OK opens the system write-settings screen for this package, and
     * Cancel only closes the dialog.
     */
    public void dialogPermissionFun(){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.CustomDialog));
        alertBuilder.setTitle("Setting Permission")
                .setMessage("You need to enable write setting to use mode")
                .setPositiveButton("ok",new WriteSettingsPermissionListener())
                .setNegativeButton("Cancel", new CancelClickListener()).show();


    }

    class WriteSettingsPermissionListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    class CancelClickListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }

    /**
     * Rebuilds SplashActivity.runningList and ListforDisplayIcons from Utills.mApps, taking at
     * most the first 31 entries (indexes 0 to 30) and sleeping 300 ms after each, so a full run
     * takes about 9.3 s.
     */
    class RunningAppsLoader implements Runnable{

        @Override
        public void run() {
            SplashActivity.runningList.clear();
            SplashActivity.ListforDisplayIcons.clear();
            for(int i=0;i<Utills.mApps.size();i++) {

                // progressLay is shown only when the loop reaches index 31; with 31 or fewer apps
                // the loop ends without showing it.
                if(i<=30) {
                    if (i < Utills.mApps.size()) {
                        RunningItem app = new RunningItem();
                        // Icons are looked up by package name in SplashActivity.icons; a missing
                        // one falls back to the android_icon drawable.
                        Drawable icon = SplashActivity.icons.get(Utills.mApps.get(i).getPak());
                        if (icon != null) {
                            app.setIcon(icon);
                        } else {
                            app.setIcon(context.getResources().getDrawable(R.drawable.android_icon));
                        }
                        app.setLabel(Utills.mApps.get(i).getLabel());
                        app.setSize((int) Utills.mApps.get(i).getSizeKb());
                        app.setPak(Utills.mApps.get(i).getPak());
                        // Every entry added here starts checked.
                        app.setChk(true);
                        SplashActivity.runningList.add(app);
                        SplashActivity.ListforDisplayIcons.add(app);
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    // views may only be touched on the UI thread
                    progressLay.post(new Runnable() {
                        @Override
                        public void run() {
                            progressLay.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                }

            }
        }
    }

    /**
     * Re-reads each tile's system state on every resume, so changes made in the system screens
     * opened from the GPS, airplane and permission paths show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        manger = Utills.GPSStatus(getActivity());
        if (manger.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsImg.setBackgroundResource(R.drawable.gps_on);
            gps = 0;
        } else {
            gpsImg.setBackgroundResource(R.drawable.gps_off);
            gps = 1;
        }
        if (Utills.syncstatus()) {
            sync_img.setBackgroundResource(R.drawable.sync_on);
            syn = 0;
        } else {
            sync_img.setBackgroundResource(R.drawable.sync_off);
            syn = 1;
        }
        if (Utills.rotationstatus(getActivity()) == 1) {
            rotate_img.setImageResource(R.drawable.screen_rotation_on);
            rotat = 0;
        } else {
            rotate_img.setImageResource(R.drawable.screen_rotation_off);
            rotat = 1;
        }
        AudioManager mManager = Utills.SoundModeStatus(getActivity());
        // Vibrate mode matches neither branch, so the sound icon and sond keep whatever they held
        // before.
        if (mManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            sound_img.setBackgroundResource(R.drawable.volume_off);
            sond = 1;
        } else if (mManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            sound_img.setBackgroundResource(R.drawable.volume_on);
            sond = 0;
        }
        if (Utills.AutoBrightnessCheck(getActivity()) == 1) {
            brightn_img.setBackgroundResource(R.drawable.brightness_auto);
            brig = 1;
        } else {
            brightn_img.setBackgroundResource(R.drawable.brightness_low);
            brig = 0;
        }
        if (Utills.AirPlaneModeStatus(getActivity())) {
            airplane_img.setBackgroundResource(R.drawable.airplanemode_on);
            air = 0;
        } else {
            airplane_img.setBackgroundResource(R.drawable.airplanemode_off);
            air = 1;
        }
    }


    /**
     * Flips auto-rotation from the rotat flag without re-reading the system; the icon and flag are
     * updated after the Utills call.
     */
    public void roatateionMethod() {
        if (rotat == 0) {
            Utills.setAutoOrientationEnabled(false, getActivity());
            rotate_img.setImageResource(R.drawable.screen_rotation_off);
            rotat = 1;
        } else {
            Utills.setAutoOrientationEnabled(true, getActivity());
            rotate_img.setImageResource(R.drawable.screen_rotation_on);
            rotat = 0;
        }
    }


    /**
     * Same pattern for the ringer: sond 0 switches to silent, any other value back to normal.
     */
    public void soundMethod() {

        if (sond == 0) {
            sound_img.setBackgroundResource(R.drawable.volume_off);
            Utills.silent(getActivity());
            sond = 1;
        } else {
            sound_img.setBackgroundResource(R.drawable.volume_on);
            Utills.normal(getActivity());
            sond = 0;
        }

    }

    /**
     * brig 0 switches to automatic brightness, any other value to manual.
     */
    public void brightnessMethod() {
        if (brig == 0) {
            brightn_img.setBackgroundResource(R.drawable.brightness_auto);
            Utills.setAutoBrightness(getActivity());
            brig = 1;
        } else {
            brightn_img.setBackgroundResource(R.drawable.brightness_low);
            Utills.setManualBrightness(getActivity());
            brig = 0;
        }
    }


    /**
     * syn 0 turns sync off through Utills, any other value turns it on.
     */
    public void syncMethod() {
        if (syn == 0) {
            sync_img.setBackgroundResource(R.drawable.sync_off);
            Utills.syncOnOff(false);
            syn = 1;
        } else {
            sync_img.setBackgroundResource(R.drawable.sync_on);
            Utills.syncOnOff(true);
            syn = 0;
        }
    }


    /**
     * Only warns: any checkChargingStus other than 1, including the initial 0, shows the plug-in
     * toast, and a charging device gets no response.
     */
    public void progressValMethod() {
        if(checkChargingStus!=1){
            Toast.makeText(getActivity(), getString(R.string.firstpluginCharge), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike progressValMethod, only status 3 blocks here, so a boost before the first battery
     * broadcast (status 0) goes ahead. Otherwise it opens BoostingScreen with a slide-left
     * transition and finishes the host activity, so Back does not return to it.
     */
    public void BoostFun(){
        if(checkChargingStus==3) {
            Toast.makeText(context, getString(R.string.firstpluginCharge), Toast.LENGTH_LONG).show();
        }else if (checkStatusBoosted == 2){
            Toast.makeText(context, getString(R.string.alreadyBatteryBoosted), Toast.LENGTH_LONG).show();
        }else
        {
            startActivity(new Intent(context,BoostingScreen.class));
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            getActivity().finish();
        }
    }
}
