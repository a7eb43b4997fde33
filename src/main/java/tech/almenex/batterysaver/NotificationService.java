/*
 * Keeps a status-bar notification that shows the battery level and an estimated time, redrawn on
 * every battery broadcast while the service runs. onStartCommand registers an inner receiver for
 * ACTION_BATTERY_CHANGED. Each broadcast is reduced to a level and a charging flag and handed to
 * displayNotificationOne, which fills a RemoteViews layout and posts it under one fixed id, so
 * each post replaces the last. While charging, the time is 1.5 minutes per missing percent;
 * otherwise a drain figure is built from the level and from device state read through Utills, then
 * split into hours and minutes. onDestroy unregisters the receiver and cancels the notification.
 */
package tech.almenex.batterysaver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Locale;

/**
 * Notification service to write the notification to the status bar of the device.
 */
public class NotificationService extends Service {
    // Notification ID to allow for future updates
    private static int notificationIdOne = 1;
    /**
     * Fetched again on every displayNotificationOne call and kept here so onDestroy can cancel the
     * notification; it stays null until the first broadcast has been handled.
     */
    public NotificationManager myNotificationManager;
    /**
     * One receiver instance for the life of the service, so the object onStartCommand registers is
     * the same one onDestroy unregisters.
     */
    private final BroadcastReceiver batteryChangedReceiver = new BatteryLevelReceiver();
    /**
     * Static, so one value is shared by every instance of this service; onStartCommand replaces it
     * each time it runs.
     */
    private static IntentFilter intentFilter;
    /**
     * These static number fields hold intermediate values written by displayNotificationOne:
     * timecharg and btime on the charging path, the rest on the discharging path.
     */
    private static int timecharg;
    private static double btime;
    private static double batteryDrain;
    private static int minutesPerHour;
    private static int minutesPart;
    private static int leftoverMinutes;
    /**
     * Set to the service itself in onStartCommand; the notification code takes its context as a
     * parameter from the receiver instead.
     */
    Context context;

    /**
     * This service does not support binding, so it returns null.
     * @param intent
     * @return
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * This function is called when the service starts. It registers the battery change receiver
     * that writes the battery info to the status bar.
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering hands the last battery
        // state to the receiver right away and the notification appears without waiting for the
        // level to change.
        registerReceiver(batteryChangedReceiver, intentFilter);
        context = this;
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * This class is used as broadcast receiver that invokes whenever the battery level changes.
     * This class is used to specifically determine if device is charging or not.
     */
    class BatteryLevelReceiver extends BroadcastReceiver {
        /**
         * Holds only the latest flag; each broadcast overwrites it before passing it on.
         */
        private boolean bCharging;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level extra gives -1, which falls into the lowest drain bracket and gets
            // the battery_0 icon. The level is used as a percent as it stands.
            int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // A missing status gives 0, which matches neither charging value, so it is treated as
            // discharging.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // FULL counts as charging, so a full battery on the charger takes the charging path
            // and, at level 100, shows the full-battery text.
            bCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;
            displayNotificationOne(context, batteryLevel, bCharging);
        }

    }

    /**
     * Cancels the battery notification.
     */
    @Override
    public void onDestroy() {
        // Unregistering first stops later broadcasts from posting the notification again after it
        // is cancelled below.
        unregisterReceiver(batteryChangedReceiver);
        try {
            // If no broadcast has arrived yet, the manager is still null; the exception that
            // follows is caught and logged, so super.onDestroy still runs.
            myNotificationManager.cancel(notificationIdOne);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Writes the notification to the status bar.
     * @param context
     * @param batteryLevel
     * @param charging
     */
    public void displayNotificationOne(Context context, int batteryLevel,
                                       boolean charging) {
        // The small icon is picked per level by getLevelIcon; the ticker text is empty and the
        // timestamp is the time of this post.
        Notification notification = new Notification(getLevelIcon(batteryLevel), "", System
                .currentTimeMillis());
        myNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Every call builds a fresh layout, so a view hidden on one post starts again from the
        // layout's own visibility on the next.
        RemoteViews layout = new RemoteViews(context.getPackageName(),
                R.layout.notification_lay);
        if (charging) {
            layout.setTextViewText(R.id.timeremaing, context.getString(R.string.chargetime));
            // Levels up to 99 get a charging estimate; anything above 99 takes the else branch
            // that shows the full-battery text.
            if (batteryLevel <= 99) {
                // A fixed 1.5 minutes per missing percent: at level 40, 60 missing percent gives
                // 90 minutes.
                btime = 1.5;
                timecharg = 100 - batteryLevel;

                double tremainTime = timecharg * btime;
                // %.0f rounds half up, so odd missing counts round: level 97 gives 3 × 1.5 = 4.5,
                // shown as 5. Locale.US with no decimals leaves only digits, so the parse below
                // succeeds.
                String remainTime = String.format(Locale.US, "%.0f", tremainTime);
                int rTime = Integer.parseInt(remainTime);
                int minutes = 0;
                // An hour or more is split: 90 minutes shows 1 in the hour view and 30 in the
                // minute view; exactly 60 (level 60) shows 1 and hides both minute views.
                if (rTime >= 60) {
                    layout.setTextViewText(R.id.tvremaininghour4, rTime/60 + "");
                    minutes = rTime%60;
                    if (minutes > 0) {
                        layout.setTextViewText(R.id.remainMinuts4, minutes +"");
                    } else {
                        layout.setViewVisibility(R.id.remainMinuts4, View.INVISIBLE);
                        layout.setViewVisibility(R.id.remainMinuts3, View.INVISIBLE);
                    }
                } else {
                    // Under an hour (level 61 and up) shows only minutes, e.g. level 80 gives 30,
                    // and hides both hour views.
                    layout.setTextViewText(R.id.remainMinuts4, remainTime);
                    layout.setViewVisibility(R.id.tvremaininghour4, View.INVISIBLE);
                    layout.setViewVisibility(R.id.tvremaininghour3, View.INVISIBLE);
                }
            } else {
                // Full battery: the full text takes the hour view's place, and the time label and
                // minute views are hidden.
                layout.setTextViewText(R.id.tvremaininghour4, context.getString(R.string.batteryfull));
                layout.setViewVisibility(R.id.remainMinuts4, View.INVISIBLE);
                layout.setViewVisibility(R.id.remainMinuts3, View.INVISIBLE);
                layout.setViewVisibility(R.id.tvremaininghour3, View.INVISIBLE);
                layout.setViewVisibility(R.id.timeremaing, View.INVISIBLE);
            }
        } else {
            layout.setTextViewText(R.id.timeremaing, context.getString(R.string.TimeRemaining));
            // The drain figure is read as minutes, so dividing by this turns it into hours.
            minutesPerHour = 60;


            // The base figure is the level times a factor chosen by bracket: 14 above 20, 6.6 for
            // 16–20, 7 for 11–15, 3.8 for 6–10 and 3 for 5 and below. Level 50 starts at 700 and
            // level 18 at 118.8.
            batteryDrain = batteryLevel*14;
            if(batteryLevel <= 15 && batteryLevel > 10) {
                batteryDrain = batteryLevel*7;
            }else if(batteryLevel <= 20 && batteryLevel > 15) {
                batteryDrain = batteryLevel*6.6;
            }else if(batteryLevel <=10 && batteryLevel > 5) {
                batteryDrain = batteryLevel*3.8;
            } else if(batteryLevel <=5) {
                batteryDrain = batteryLevel*3;
            }

            // Each block below adjusts the figure for one device state, with its own amount per
            // level bracket; these blocks use the brackets 5 and below, 6–10, 11–20 and above 20.
            // Auto brightness adds in every bracket.
            if ((Utills.AutoBrightnessCheck(context)) == 1) {
                if(batteryLevel <= 10 && batteryLevel > 5) {
                    batteryDrain += 2.5;
                } else if(batteryLevel <=5) {
                    batteryDrain += 10;
                }else if(batteryLevel <= 20 && batteryLevel > 10) {
                    batteryDrain += 50;
                } else {
                    batteryDrain += 90;
                }
            }

            // A connected wifi network subtracts, most of all above level 20 (50).
            if (Utills.WifiStatus(context).isConnected()) {
                if(batteryLevel <= 10 && batteryLevel > 5) {
                    batteryDrain -= 3.5;
                } else if(batteryLevel <=5) {
                    batteryDrain -= 0.5;
                } else if(batteryLevel <= 20 && batteryLevel > 10) {
                    batteryDrain -= 4;
                } else {
                    batteryDrain -= 50;
                }
            }
            // Bluetooth being enabled subtracts, 30 above level 20.
            if(Utills.BluetoothStatus().isEnabled()) {
                if(batteryLevel <= 10 && batteryLevel > 5) {
                    batteryDrain -= 2.5;
                } else if(batteryLevel <=5) {
                    batteryDrain -= 0.5;
                } else if(batteryLevel <= 20 && batteryLevel > 10) {
                    batteryDrain -= 10;
                } else {
                    batteryDrain -= 30;
                }
            }
            // An enabled GPS provider takes the largest cut above level 20 (107).
            if(Utills.GPSStatus(context).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if(batteryLevel <= 10 && batteryLevel > 5) {
                    batteryDrain -= 3.5;
                } else if(batteryLevel <=5) {
                    batteryDrain -= 0.5;
                } else if(batteryLevel <= 20 && batteryLevel > 10) {
                    batteryDrain -= 22;
                } else {
                    batteryDrain -= 107;
                }
            }
            // At level 5 and below, mobile data subtracts nothing.
            if(Utills.isMobileDataEnable(context)) {
                if(batteryLevel <= 10 && batteryLevel > 5) {
                    batteryDrain -= 2.5;
                } else if(batteryLevel <=5) {
                    batteryDrain -= 0;

                } else if(batteryLevel <= 20 && batteryLevel > 10) {
                    batteryDrain -= 32;
                } else {
                    batteryDrain -= 90;
                }
            }
            // Airplane mode subtracts at level 20 and below but adds 150 above level 20.
            if(Utills.AirPlaneModeStatus(context)) {
                if(batteryLevel <= 10 && batteryLevel > 5) {
                    batteryDrain -= 2.5;
                } else if(batteryLevel <=5) {
                    batteryDrain -= 0.5;
                }else if(batteryLevel <= 20 && batteryLevel > 10) {
                    batteryDrain -= 4;
                } else {
                    // This is the only radio-related state that raises the figure.
                    batteryDrain += 150;
                }
            }
            // Only the normal ringer mode subtracts; silent and vibrate leave the figure as it is.
            AudioManager audioService = Utills.SoundModeStatus(context);
            if(audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                if(batteryLevel <= 10 && batteryLevel > 5) {
                    batteryDrain -= 2;
                } else if(batteryLevel <=5) {
                    batteryDrain -= 0.5;
                }else if(batteryLevel <= 20 && batteryLevel > 10) {
                    batteryDrain -= 12;
                } else {
                    batteryDrain -= 37;
                }
            }
            // Level 20 is in the 16–20 base bracket but in this upper group, so it loses timedrain
            // and heavyapp rather than the doubled counters.
            if(batteryLevel >= 20){
                batteryDrain -= Utills.timedrain;
                batteryDrain -= Utills.heavyapp;
            }
            // Levels 10 through 19 subtract twice the two Utills counters; below level 10 no
            // counter is subtracted.
            if(batteryLevel >= 10 && batteryLevel < 20){
                batteryDrain -= Utills.counter*2;
                batteryDrain -= Utills.heavyappcounter*2;
            }

            // Divided by 60, then formatted with two decimals. Subtractions can make it negative,
            // which is shown as zero: at level 21 with wifi, bluetooth, GPS, mobile data and
            // normal ringer on and no counters, 294 − 50 − 30 − 107 − 90 − 37 = −20.
            double normal = Math.max(batteryDrain, 0)/minutesPerHour;

            // Worked case: level 50 with auto brightness, wifi connected, normal ringer and zero
            // Utills values gives 700 + 90 − 50 − 37 = 703, 703 / 60 = 11.7166…, formatted
            // "11.72", shown as 11 hours and 43 minutes (72 × 60 / 100 = 43.2).
            String[] calculatedTimes =  Utills.splitDecimal(String.format(Locale.US, "%.2f", normal));
            String hourText = null, minuteText = null;
            try {
                // Index 0 is read as the hour count and index 1 as hundredths of an hour, turned
                // into minutes ("67" gives 40). With one part, the minute text is "00".
                if(calculatedTimes.length >1) {
                    hourText = calculatedTimes[0];
                    minuteText = "" + Math.round(Integer.parseInt(calculatedTimes[1]) * 60 / 100.0);
                    minutesPart = Integer.parseInt(minuteText);
                } else {
                    hourText = calculatedTimes[0];
                    minuteText = "00";
                }
            }catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // h only decides whether the hour views are forced visible; the hour text itself comes
            // from hourText.
            int h = Integer.parseInt(hourText);
            int hours = 0;

            // Zero hours leaves the hour views as the layout defines them; one hour or more forces
            // them visible.
            if(h > 0) {
                layout.setViewVisibility(R.id.tvremaininghour4, View.VISIBLE);
                layout.setViewVisibility(R.id.tvremaininghour3, View.VISIBLE);
            }
            try {
                // The minute views are forced visible only for a non-zero minute count, but the
                // minute text is written either way.
                if(minutesPart < 60) {
                    layout.setTextViewText(R.id.tvremaininghour4, ""+hourText);
                    if(minutesPart != 0) {
                        layout.setViewVisibility(R.id.timeremaing, View.VISIBLE);
                        layout.setViewVisibility(R.id.remainMinuts4, View.VISIBLE);
                        layout.setViewVisibility(R.id.remainMinuts3, View.VISIBLE);
                    }
                    layout.setTextViewText(R.id.remainMinuts4, "" + minuteText);
                } else {
                    // A minute count of 60 or more would carry into hours; the conversion above
                    // never gives one.
                    hours = minutesPart/60;
                    leftoverMinutes = minutesPart%60;
                    hours = h + hours;
                    layout.setTextViewText(R.id.tvremaininghour4, ""+hours);
                    if(leftoverMinutes > 0) {
                        layout.setViewVisibility(R.id.remainMinuts4, View.VISIBLE);
                        layout.setViewVisibility(R.id.remainMinuts3, View.VISIBLE);
                        layout.setViewVisibility(R.id.timeremaing, View.VISIBLE);
                    }
                    layout.setTextViewText(R.id.remainMinuts4, ""+leftoverMinutes);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // FLAG_NO_CLEAR keeps the notification when the user clears all notifications; it is
        // removed by the cancel in onDestroy.
        notification.flags = notification.flags
                | Notification.FLAG_NO_CLEAR;
        // Set after both branches, so every post shows the raw level, including -1% when the level
        // extra is missing.
        layout.setTextViewText(R.id.batterylvl, "" + batteryLevel + "%");

        notification.contentView = layout;
        // Tapping opens FirstActivity; FLAG_CANCEL_CURRENT drops any earlier PendingIntent with
        // request code 0 before this one is created.
        notification.contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, FirstActivity.class),
                PendingIntent.FLAG_CANCEL_CURRENT);
        // The fixed id makes each post replace the previous notification rather than add a new
        // one.
        myNotificationManager.notify(notificationIdOne, notification);
    }

    /**
     * Returns an icon showing how much battery is left.
     * @param battery_level
     * @return
     */
    public int getLevelIcon(int battery_level) {
        // battery_0 is the fallback for any level outside 1–100, including 0 and the -1 given when
        // the level extra is missing.
        int resId = R.drawable.battery_0;

        // Each level from 1 to 100 maps to the drawable carrying the same number, one case per
        // percent.
        switch (battery_level) {
            case 1:
                resId = R.drawable.battery_1;
                break;
            case 2:
                resId = R.drawable.battery_2;
                break;
            case 3:
                resId = R.drawable.battery_3;
                break;
            case 4:
                resId = R.drawable.battery_4;
                break;
            case 5:
                resId = R.drawable.battery_5;
                break;
            case 6:
                resId = R.drawable.battery_6;
                break;
            case 7:
                resId = R.drawable.battery_7;
                break;
            case 8:
                resId = R.drawable.battery_8;
                break;
            case 9:
                resId = R.drawable.battery_9;
                break;
            case 10:
                resId = R.drawable.battery_10;
                break;
            case 11:
                resId = R.drawable.battery_11;
                break;
            case 12:
                resId = R.drawable.battery_12;
                break;
            case 13:
                resId = R.drawable.battery_13;
                break;
            case 14:
                resId = R.drawable.battery_14;
                break;
            case 15:
                resId = R.drawable.battery_15;
                break;
            case 16:
                resId = R.drawable.battery_16;
                break;
            case 17:
                resId = R.drawable.battery_17;
                break;
            case 18:
                resId = R.drawable.battery_18;
                break;
            case 19:
                resId = R.drawable.battery_19;
                break;
            case 20:
                resId = R.drawable.battery_20;
                break;
            case 21:
                resId = R.drawable.battery_21;
                break;
            case 22:
                resId = R.drawable.battery_22;
                break;
            case 23:
                resId = R.drawable.battery_23;
                break;
            case 24:
                resId = R.drawable.battery_24;
                break;
            case 25:
                resId = R.drawable.battery_25;
                break;
            case 26:
                resId = R.drawable.battery_26;
                break;
            case 27:
                resId = R.drawable.battery_27;
                break;
            case 28:
                resId = R.drawable.battery_28;
                break;
            case 29:
                resId = R.drawable.battery_29;
                break;
            case 30:
                resId = R.drawable.battery_30;
                break;
            case 31:
                resId = R.drawable.battery_31;
                break;
            case 32:
                resId = R.drawable.battery_32;
                break;
            case 33:
                resId = R.drawable.battery_33;
                break;
            case 34:
                resId = R.drawable.battery_34;
                break;
            case 35:
                resId = R.drawable.battery_35;
                break;
            case 36:
                resId = R.drawable.battery_36;
                break;
            case 37:
                resId = R.drawable.battery_37;
                break;
            case 38:
                resId = R.drawable.battery_38;
                break;
            case 39:
                resId = R.drawable.battery_39;
                break;
            case 40:
                resId = R.drawable.battery_40;
                break;
            case 41:
                resId = R.drawable.battery_41;
                break;
            case 42:
                resId = R.drawable.battery_42;
                break;
            case 43:
                resId = R.drawable.battery_43;
                break;
            case 44:
                resId = R.drawable.battery_44;
                break;
            case 45:
                resId = R.drawable.battery_45;
                break;
            case 46:
                resId = R.drawable.battery_46;
                break;
            case 47:
                resId = R.drawable.battery_47;
                break;
            case 48:
                resId = R.drawable.battery_48;
                break;
            case 49:
                resId = R.drawable.battery_49;
                break;
            case 50:
                resId = R.drawable.battery_50;
                break;
            case 51:
                resId = R.drawable.battery_51;
                break;
            case 52:
                resId = R.drawable.battery_52;
                break;
            case 53:
                resId = R.drawable.battery_53;
                break;
            case 54:
                resId = R.drawable.battery_54;
                break;
            case 55:
                resId = R.drawable.battery_55;
                break;
            case 56:
                resId = R.drawable.battery_56;
                break;
            case 57:
                resId = R.drawable.battery_57;
                break;
            case 58:
                resId = R.drawable.battery_58;
                break;
            case 59:
                resId = R.drawable.battery_59;
                break;
            case 60:
                resId = R.drawable.battery_60;
                break;
            case 61:
                resId = R.drawable.battery_61;
                break;
            case 62:
                resId = R.drawable.battery_62;
                break;
            case 63:
                resId = R.drawable.battery_63;
                break;
            case 64:
                resId = R.drawable.battery_64;
                break;
            case 65:
                resId = R.drawable.battery_65;
                break;
            case 66:
                resId = R.drawable.battery_66;
                break;
            case 67:
                resId = R.drawable.battery_67;
                break;
            case 68:
                resId = R.drawable.battery_68;
                break;
            case 69:
                resId = R.drawable.battery_69;
                break;
            case 70:
                resId = R.drawable.battery_70;
                break;
            case 71:
                resId = R.drawable.battery_71;
                break;
            case 72:
                resId = R.drawable.battery_72;
                break;
            case 73:
                resId = R.drawable.battery_73;
                break;
            case 74:
                resId = R.drawable.battery_74;
                break;
            case 75:
                resId = R.drawable.battery_75;
                break;
            case 76:
                resId = R.drawable.battery_76;
                break;
            case 77:
                resId = R.drawable.battery_77;
                break;
            case 78:
                resId = R.drawable.battery_78;
                break;
            case 79:
                resId = R.drawable.battery_79;
                break;
            case 80:
                resId = R.drawable.battery_80;
                break;
            case 81:
                resId = R.drawable.battery_81;
                break;
            case 82:
                resId = R.drawable.battery_82;
                break;
            case 83:
                resId = R.drawable.battery_83;
                break;
            case 84:
                resId = R.drawable.battery_84;
                break;
            case 85:
                resId = R.drawable.battery_85;
                break;
            case 86:
                resId = R.drawable.battery_86;
                break;
            case 87:
                resId = R.drawable.battery_87;
                break;
            case 88:
                resId = R.drawable.battery_88;
                break;
            case 89:
                resId = R.drawable.battery_89;
                break;
            case 90:
                resId = R.drawable.battery_90;
                break;
            case 91:
                resId = R.drawable.battery_91;
                break;
            case 92:
                resId = R.drawable.battery_92;
                break;
            case 93:
                resId = R.drawable.battery_93;
                break;
            case 94:
                resId = R.drawable.battery_94;
                break;
            case 95:
                resId = R.drawable.battery_95;
                break;
            case 96:
                resId = R.drawable.battery_96;
                break;
            case 97:
                resId = R.drawable.battery_97;
                break;
            case 98:
                resId = R.drawable.battery_98;
                break;
            case 99:
                resId = R.drawable.battery_99;
                break;
            case 100:
                resId = R.drawable.battery_100;
                break;

            default:
                break;
        }

        return resId;
    }

}
