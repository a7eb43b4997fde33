/*
 * Shows battery and RAM status in a fragment, with animated wheels and a remaining-time estimate.
 * onCreateView binds the views, requests an interstitial ad that is shown as soon as it loads, and
 * starts one background thread that animates the RAM wheel up to the used-memory percentage. It
 * also registers a receiver for battery-change broadcasts and starts a second thread that animates
 * the battery wheel up to the current level. The receiver writes the static level the battery
 * thread reads, and fills in temperature, voltage and either a charging time or a discharge
 * estimate built from level bands and device settings. Both threads post text updates back to the
 * UI thread.
 */
package tech.almenex.batterysaver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.john.waveview.WaveView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Locale;

public class BatteryActivity extends Fragment {
    /**
     * Static, so these views are shared by every instance of the fragment and are reassigned on
     * each onCreateView; the battery receiver writes temperature and voltage into them.
     */
    public static TextView TempTxt, VoltageTxt, temp, volt, degreeSign;

    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private ProgressWheel batteryProgress, ramProgress;
    private Typeface RobotoLight, RobotoRegular, RobotoBold;
    private RelativeLayout WaveBackGroundLay, batteryUsageLay;
    private TextView BatterPercent, BatteryUaseTV;
    private TextView ramPercent;

    private WaveView wave_View;

    private TextView time, HoursUnitTxt,
            RemainingHours, RemainingMintues, MinutesUnitTxt, BatteryFullTxt;
    private float total_memory;
    private float ramUsed;
    private float percentagevalue;

    private String size;

    private TextView ramTxt, batteryColorTit, batteryPercColor;

    /**
     * Registered in onCreateView when the battery wheel starts, and unregistered in onDestroy.
     */
    public BroadcastReceiver batteryInfoReceiver = new BatteryInfoReceiver();
    final Runnable batteryWheelTask = new BatteryWheelRunnable();

    final Runnable ramWheelTask = new RamWheelRunnable();

    /**
     * Set to 3.6 inside the battery loop, the number of wheel steps per percent (360 steps for 100
     * percent).
     */
    float degreesPerPercent;
    /**
     * Written by the receiver on the main thread and read on every step of the battery wheel
     * thread, so a broadcast arriving mid-animation moves the stop point.
     */
    private static int level;
    /**
     * Wheel progress counts steps from 0 to 360; the running flags are set true and false by the
     * wheel threads themselves.
     */
    int batteryWheelProgress;
    int ramWheelProgress = 0;
    boolean batteryWheelRunning, ramWheelRunning;

    double bat;
    double btime, timecharg;
    double timeDivisor, normal;
    InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_battery_new, container, false);
        context = getActivity();
        // Runs on every view creation, so each new view requests an ad.
        LoadFBInterestial();
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        wave_View = (WaveView) v.findViewById(R.id.wave_view);
        batteryProgress = (ProgressWheel) v.findViewById(R.id.batteryPercentage);
        ramProgress = (ProgressWheel) v.findViewById(R.id.RamProgress);
        WaveBackGroundLay = (RelativeLayout) v.findViewById(R.id.WaveBackgroundLay);
        batteryUsageLay = (RelativeLayout) v.findViewById(R.id.BatteryUsageLay);
        TempTxt = (TextView) v.findViewById(R.id.tempTxt);
        VoltageTxt = (TextView) v.findViewById(R.id.voltageTxt);
        temp = (TextView) v.findViewById(R.id.textView8);
        volt = (TextView) v.findViewById(R.id.textView9);
        degreeSign = (TextView) v.findViewById(R.id.textView7);
        ramPercent = (TextView) v.findViewById(R.id.ramPercentage);
        BatterPercent = (TextView) v.findViewById(R.id.batteyPrcent);
        BatteryUaseTV = (TextView) v.findViewById(R.id.batteryUsage);
        RemainingHours = (TextView) v.findViewById(R.id.tvremaininghour);
        RemainingMintues = (TextView) v.findViewById(R.id.remainMinuts1);
        HoursUnitTxt = (TextView) v.findViewById(R.id.remainingHour2);
        MinutesUnitTxt = (TextView) v.findViewById(R.id.remainMinuts2);
        time = (TextView) v.findViewById(R.id.timeleft);
        BatteryFullTxt = (TextView) v.findViewById(R.id.mainBatteryFullTxt);
        ramTxt = (TextView) v.findViewById(R.id.textView3);
        batteryPercColor = (TextView) v.findViewById(R.id.textView2);
        batteryColorTit = (TextView) v.findViewById(R.id.textView4);

        // Typefaces come from static fields on AppAnaylatics; any failure here is only logged and
        // the rest of setup still runs.
        try {
            TempTxt.setTypeface(AppAnaylatics.RobotoRegular);
            VoltageTxt.setTypeface(AppAnaylatics.RobotoRegular);
            volt.setTypeface(AppAnaylatics.RobotoRegular);
            temp.setTypeface(AppAnaylatics.RobotoRegular);
            degreeSign.setTypeface(AppAnaylatics.RobotoRegular);
            ramPercent.setTypeface(AppAnaylatics.RobotoRegular);
            BatterPercent.setTypeface(AppAnaylatics.RobotoRegular);
            BatteryUaseTV.setTypeface(AppAnaylatics.RobotoRegular);
            BatteryFullTxt.setTypeface(AppAnaylatics.RobotoRegular);
            time.setTypeface(AppAnaylatics.RobotoRegular);
            MinutesUnitTxt.setTypeface(AppAnaylatics.RobotoRegular);
            HoursUnitTxt.setTypeface(AppAnaylatics.RobotoRegular);
            RemainingMintues.setTypeface(AppAnaylatics.RobotoRegular);
            RemainingHours.setTypeface(AppAnaylatics.RobotoRegular);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        BatteryUaseTV.setOnClickListener(new PowerUsageClickListener());

        // The flag keeps a second RAM thread from starting while one is still counting; in that
        // case the counter and wheel are not reset either.
        if (!ramWheelRunning) {
            ramWheelProgress = 0;
            ramProgress.resetCount();
            new Thread(ramWheelTask).start();
        }

        if (!batteryWheelRunning) {
            batteryWheelProgress = 0;
            batteryProgress.resetCount();
            try {
                // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
                // state soon after registering. A failure is logged and the wheel thread still
                // starts.
                getActivity().registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            } catch (Exception e) {
                e.printStackTrace();
            }

            new Thread(batteryWheelTask).start();
        }

        return v;
    }

    /**
     * Pads to two digits for the time fields: 7 gives "07", 12 gives "12".
     */
    public void concateZero(TextView tv, int value) {
        if (value >= 10) {
            tv.setText("" + value);
        } else {
            tv.setText("0" + value);
        }
    }

    /**
     * Builds the interstitial from a placement id in resources; only the load callback acts, and
     * it shows the ad at once.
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
     * Reads only the first line of /proc/meminfo and returns its second token converted from kB to
     * MB, or -1 when reading fails.
     */
    public float getTotalMemory() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            // A line such as "MemTotal: 3867840 kB" splits into three tokens, and the number is at
            // index 1.
            String[] line = reader.readLine().split("\\s+");
            for (String str : line)
                total_memory = (Integer.valueOf(line[1]).intValue()) / 1024;
            reader.close();
            return total_memory;
        } catch (IOException ex) {
        }
        return -1;
    }

    /**
     * Returns memory the system reports as available, in MiB.
     */
    public long available() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes; 2147483648 / 1048576 gives 2048.
        return mi.availMem / 1048576L;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Registered in onCreateView only when the battery wheel was started, so it may not be.
            getActivity().unregisterReceiver(batteryInfoReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one theme colour to the labels, to the background of batteryPercColor, and to the
     * bar of the battery wheel only; the RAM wheel keeps its colour.
     */
    public void AllElementForColorTheme(int color) {

        //for Color Theme change
        ramTxt.setTextColor(color);
        batteryColorTit.setTextColor(color);
        batteryPercColor.setBackgroundColor(color);
        TempTxt.setTextColor(color);
        temp.setTextColor(color);
        batteryProgress.setBarColor(color);
        VoltageTxt.setTextColor(color);
        RemainingHours.setTextColor(color);
        RemainingMintues.setTextColor(color);

    }


    /**
     * Handles each battery broadcast on the main thread: it updates level, temperature and
     * voltage, then shows either the charging time or the discharge estimate.
     */
    class BatteryInfoReceiver extends BroadcastReceiver {
        private float voltage;
        private int remainingMinutes, leftoverMinutes;


        @Override
        public void onReceive(Context context, Intent intent) {
            // Both time fields start from "00" on every broadcast, so any branch that does not set
            // them shows zero.
            RemainingHours.setText("00");
            RemainingMintues.setText("00");
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // The temperature extra is in tenths of a degree: 312 shows as "31.2".
            TempTxt.setText("" + (float) intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10);
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // The voltage extra is in millivolts and voltage is a float, so 4123 becomes 4.123 and
            // is formatted as "4.12".
            String volt = new DecimalFormat("##.##").format(voltage / 1000);
            VoltageTxt.setText(volt + "V");

            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // A full status counts as charging, so a device on the charger at 100 percent takes
            // the full-battery branch below.
            boolean charging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
            if (charging) {
                try {
                    time.setText(R.string.chargeTime);
                    if (level <= 99) {
                        // The full-battery text may still show from an earlier reading of 100.
                        BatteryFullTxt.setVisibility(View.INVISIBLE);
                        time.setVisibility(View.VISIBLE);
                        // Charging time is 1.5 minutes per missing percent: at level 40, 60 x 1.5
                        // gives 90 minutes, shown as "01" hours and "30" minutes.
                        btime = 1.5;
                        timecharg = 100 - level;
                        double tremainTime = timecharg * btime;
                        // "%.0f" rounds half up, so level 99 gives 1.5, which becomes 2 minutes.
                        int rTime = Integer.parseInt(String.format(Locale.US, "%.0f", tremainTime));
                        // At level 60, 40 x 1.5 gives exactly 60: hours show "01" and the zero
                        // minutes are hidden.
                        if (rTime >= 60) {
                            concateZero(RemainingHours, (rTime / 60));
                            int minutes = rTime % 60;
                            if (minutes > 0) {
                                concateZero(RemainingMintues, minutes);
                                RemainingMintues.setVisibility(View.VISIBLE);
                                MinutesUnitTxt.setVisibility(View.VISIBLE);
                            } else {
                                RemainingMintues.setVisibility(View.INVISIBLE);
                                MinutesUnitTxt.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            concateZero(RemainingMintues, rTime);
                            RemainingHours.setVisibility(TextView.VISIBLE);
                            HoursUnitTxt.setVisibility(View.VISIBLE);
                            // The minutes may have been hidden by an exact-hour estimate before.
                            RemainingMintues.setVisibility(View.VISIBLE);
                            MinutesUnitTxt.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Only level 100 reaches here; every time field is hidden in favour of the
                        // full-battery text.
                        BatteryFullTxt.setVisibility(View.VISIBLE);
                        BatteryFullTxt.setText(R.string.batteryfull);

                        RemainingHours.setVisibility(View.INVISIBLE);
                        RemainingMintues.setVisibility(View.INVISIBLE);
                        HoursUnitTxt.setVisibility(View.INVISIBLE);
                        MinutesUnitTxt.setVisibility(View.INVISIBLE);
                        time.setVisibility(View.INVISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (!charging) {
                BatteryFullTxt.setVisibility(View.INVISIBLE);
                time.setVisibility(TextView.VISIBLE); /* shows the "remaining time" label */
                time.setText(R.string.remaining);
                // bat is built in minutes and divided by this value to give hours.
                timeDivisor = 60.0;
                // Base minutes per percent by level band: above 20 uses 14, 16 to 20 uses 6.6, 11
                // to 15 uses 7.0, 6 to 10 uses 3.8, and 5 or below uses 3.
                bat = level * 14;

                if (level <= 15 && level > 10) {
                    bat = level * 7.0;

                } else if (level <= 20 && level > 15) {
                    bat = level * 6.6;
                } else if (level <= 10 && level > 5) {
                    bat = level * 3.8;

                } else if (level <= 5) {
                    bat = level * 3;
                }

                // Each device setting below adds or subtracts a fixed amount chosen by the level
                // band. Because these are applied one after another, several settings on can push
                // the estimate below zero; it is then shown as zero.
                if (Utills.AutoBrightnessCheck(context) == 1) {
                    if (level <= 10 && level > 5) {
                        bat = bat + 2.5;
                    } else if (level <= 5) {
                        bat = bat + 10.0;
                    } else if (level <= 20 && level > 10) {
                        bat = bat + 50.0;
                    } else {
                        bat = bat + 90.0;
                    }
                }

                if (Utills.WifiStatus(context).isConnected()) {

                    if (level <= 10 && level > 5) {
                        bat = bat - 3.5;
                    } else if (level <= 5) {
                        bat = bat - 0.5;
                    } else if (level <= 20 && level > 10) {
                        bat = bat - 4.0;
                    } else {
                        bat = bat - 50.0;
                    }


                }

                if (Utills.BluetoothStatus().isEnabled()) {


                    if (level <= 10 && level > 5) {
                        bat = bat - 2.5;
                    } else if (level <= 5) {
                        bat = bat - 0.5;
                    } else if (level <= 20 && level > 10) {
                        bat = bat - 10.0;
                    } else {
                        bat = bat - 30.0;
                    }


                }
                if (Utills.GPSStatus(context).isProviderEnabled(LocationManager.GPS_PROVIDER)) {


                    if (level <= 10 && level > 5) {
                        bat = bat - 3.5;
                    } else if (level <= 5) {
                        bat = bat - 0.5;
                    } else if (level <= 20 && level > 10) {
                        bat = bat - 22.0;
                    } else {
                        bat = bat - 107.0;
                    }


                }
                // Unlike the other settings, mobile data changes nothing at level 5 or below,
                // because both branches need level above 5.
                if (Utills.isMobileDataEnable(context)) {


                    if (level <= 10 && level > 5) {
                        bat = bat - 2.5;
                    } else if (level > 5) {

                        if (level <= 20 && level > 10) {
                            bat = bat - 32.0;
                        } else {
                            bat = bat - 90.0;
                        }

                    }


                }

                // Airplane mode subtracts in the low bands but adds 150 minutes above level 20.
                if (Utills.AirPlaneModeStatus(context)) {


                    if (level <= 10 && level > 5) {
                        bat = bat - 2.5;
                    } else if (level <= 5) {
                        bat = bat - 0.5;
                    } else if (level <= 20 && level > 10) {
                        bat = bat - 4.0;
                    } else {
                        bat = bat + 150.0;
                    }


                }

                // Only the normal ringer mode costs time; silent and vibrate leave bat unchanged.
                if (Utills.SoundModeStatus(context).getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {


                    if (level <= 10 && level > 5) {
                        bat = bat - 2.0;
                    } else if (level <= 5) {
                        bat = bat - 0.5;
                    } else if (level <= 20 && level > 10) {
                        bat = bat - 12.0;
                    } else {
                        bat = bat - 37.0;
                    }

                }


                // The Utills drain values are subtracted directly above 20 and doubled between 10
                // and 19. Level 20 uses the 6.6 base band but falls into this first group.
                if (level >= 20) {
                    bat = bat - Utills.timedrain;
                    bat = bat - Utills.heavyapp;
                }
                if (level >= 10 && level < 20) {
                    bat = bat - Utills.counter * 2;
                    bat = bat - Utills.heavyappcounter * 2;
                }


                // With only Wi-Fi on and the Utills drain values at zero, level 50 gives 700 - 50
                // = 650 minutes, so 10.83 hours, shown as "10" and "50".
                double normal = Math.max(bat, 0) / timeDivisor;

                // splits the hours value into its whole hours and minutes parts
                String[] calculatedTimes = Utills.splitDecimal(String.format(Locale.US, "%.2f", normal));
                String h = null, m = null;
                try {
                    // If the formatted value has only one part, minutes show as "00" and
                    // remainingMinutes keeps whatever it held from the previous broadcast.
                    // The hundredths of an hour are turned into minutes: "67" gives 40.
                    if (calculatedTimes.length > 1) {
                        h = calculatedTimes[0];
                        m = "" + Math.round(Integer.parseInt(calculatedTimes[1]) * 60 / 100.0);
                        remainingMinutes = Integer.parseInt(m);
                    } else {
                        h = calculatedTimes[0];
                        m = "00";
                    }
                } catch (NumberFormatException n) {
                    n.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // h is the whole-hours part as formatted, for example "10" from "10.83".
                int av_hr = Integer.parseInt(h);
                // Hours are only made visible here, never hidden, so a zero-hour result keeps the
                // visibility the views already had.
                if (av_hr > 0) {
                    RemainingHours.setVisibility(TextView.VISIBLE);
                    HoursUnitTxt.setVisibility(View.VISIBLE);
                }
                try {
                    // The minutes are carried into hours once they reach 60, which the
                    // conversion above never gives; 11.67 hours shows as "11" and "40".
                    if (remainingMinutes >= 60) {
                        int extraHours = remainingMinutes / 60;
                        leftoverMinutes = remainingMinutes % 60;
                        av_hr = av_hr + extraHours;
                        concateZero(RemainingHours, av_hr);
                        if (leftoverMinutes > 0) {
                            RemainingMintues.setVisibility(TextView.VISIBLE);
                            MinutesUnitTxt.setVisibility(TextView.VISIBLE);
                        }

                        concateZero(RemainingMintues, leftoverMinutes);
                    } else {
                        // The hours text is used as formatted, without padding: "5" rather than
                        // "05". The minutes are padded.
                        RemainingHours.setText("" + h);
                        if (remainingMinutes != 0) {
                            RemainingMintues.setVisibility(TextView.VISIBLE);
                            MinutesUnitTxt.setVisibility(TextView.VISIBLE);
                        }

                        concateZero(RemainingMintues, Integer.parseInt(m));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Animates the RAM wheel one step every 10 ms until it reaches the used-memory percentage,
     * posting each new percent to the UI thread.
     */
    class RamWheelRunnable implements Runnable {

        public void run() {


            ramWheelRunning = true;
            // Both values are in MB; getTotalMemory also stores total_memory, which the percentage
            // below divides by.
            ramUsed = (getTotalMemory() - available());
            percentagevalue = ((ramUsed * 100) / total_memory);
            size = String.format("%.0f", ((ramUsed) * 100 / (total_memory)));
            // Each step is 1/3.6 of a percent; the cap of 360 steps stops the loop at 100 percent
            // at most.
            while (ramWheelProgress < 360) {
                ramWheelProgress++;
                ramProgress.incrementProgress();
                // Steps are turned back into a percent: 225 / 3.6 = 62.5, which rounds to 63.
                ramPercentValue = (int) Math.round((ramWheelProgress / 3.6));
                if (getActivity() != null) {
                    try {
                        // The updater reads ramPercentValue when it runs, not when it is posted,
                        // so it may show a later step's value.
                        getActivity().runOnUiThread(new RamPercentUpdater());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                // For 62.5 percent used, the stop point is round(225.0) = 225 steps, about 2.25
                // seconds of animation.
                if (ramWheelProgress >= (int) Math.round((percentagevalue * 3.6)))
                    break;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            ramWheelRunning = false;
        }

        /**
         * Runs on the UI thread to write the current percent into the RAM label.
         */
        class RamPercentUpdater implements Runnable {

            @Override
            public void run() {
                ramPercent.setText(ramPercentValue + "%");
            }
        }


        public int ramPercentValue;
    }


    /**
     * Animates the battery wheel and wave one step every 10 ms until the step count equals the
     * battery level converted to steps.
     */
    class BatteryWheelRunnable implements Runnable {

        private int batteryPercentValue;

        public void run() {

            batteryWheelRunning = true;
            // The bound of 361 stops the loop if the exact stop step is never hit.
            while (batteryWheelProgress < 361) {

                batteryProgress.incrementProgress();
                batteryWheelProgress++;
                batteryPercentValue = (int) Math.round((batteryWheelProgress / 3.6));
                if (getActivity() != null) {
                    try {
                        getActivity().runOnUiThread(new BatteryPercentUpdater());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                degreesPerPercent = 3.6F;
                // The check is for equality, so it stops only on the exact step: level 45 gives
                // round(162.0) = 162 steps.
                if (batteryWheelProgress == Math.round((degreesPerPercent * level)))
                    break;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            batteryWheelRunning = false;
        }

        /**
         * Runs on the UI thread; it writes the percent label and sets the wave height to the same
         * value.
         */
        class BatteryPercentUpdater implements Runnable {

            @Override
            public void run() {
                BatterPercent.setText(batteryPercentValue + "%");
                wave_View.setProgress(batteryPercentValue);
            }
        }


    }

    /**
     * Opens the system battery usage screen.
     */
    class PowerUsageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent powerUsageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            // Starts the screen only if some activity can handle the intent; otherwise the click
            // does nothing.
            if (getActivity().getPackageManager().resolveActivity(powerUsageIntent, 0) != null)
                startActivity(powerUsageIntent);
        }

    }


}
