/*
 * Waits for a full battery after the receiver starts it, then posts the full-battery reminder and
 * plays the charge-complete tone as the preferences allow. onCreate prepares the player and
 * registers BatteryLevelReceiver for the sticky battery broadcast, so the current level arrives at
 * once and again on each change. The receiver decides, per reading, whether to notify, whether to
 * play, and whether to stop now or leave stopping to the player's completion listener. onDestroy
 * undoes the registration.
 */
package tech.almenex.batterysaver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

/**
 * Runs while the charge-complete tone or full-battery reminder is wanted. It waits for a level of
 * 100, fires the enabled alerts, then stops itself, after the tone when one plays.
 */
public class BatteryCompleteService extends Service {

    /**
     * Static, so it outlives each service instance: it starts at 0 and this class sets it to 2
     * once the tone is started, so a later instance in the same process skips the tone and stops
     * on its first full reading.
     */
    public static int chk = 0;
    private final BroadcastReceiver batteryChangedReceiver = new BatteryLevelReceiver();
    IntentFilter intentFilter;
    SharedPreferences.Editor editor;
    SharedPreferences Pref;
    public static NotificationManager myNotificationManager;
    private MediaPlayer mp;

    public BatteryCompleteService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = Pref.edit();
        intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // MediaPlayer.create returns null when the player cannot be prepared. Every use below
        // checks for that, and with no player the service stops on its first full reading.
        mp = MediaPlayer.create(getApplicationContext(), R.raw.full_charge);
        if (mp != null) {
            // Once the tone has played the service ends, and onDestroy releases the player.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    stopSelf();
                }
            });
        }
        registerReceiver(batteryChangedReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryChangedReceiver);
        if (mp != null) {
            mp.stop();
            mp.release();
        }

    }


    protected void displayNotificationOne(Context ctx) {
        try {
            Notification myNotification = new Notification(R.mipmap.ic_launcher, getString(R.string.chargingcompletenotifireminder), System.currentTimeMillis());
            myNotificationManager = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);
            myNotification.contentView = new RemoteViews(ctx.getPackageName(), R.layout.batterycomletenotifi);
            // Id 2 is fixed, so a repeated reminder replaces the earlier one rather than stacking.
            myNotificationManager.notify(2, myNotification);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    class BatteryLevelReceiver extends BroadcastReceiver {
        private float batteryLevel = 0;
        private boolean tonePlaying = false;

        @Override
        public void onReceive(final Context context, Intent intent) {

            myNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

            // The raw EXTRA_LEVEL is compared with 100 without dividing by EXTRA_SCALE. A missing
            // extra gives -1, which never counts as full.
            int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            if (rawlevel >= 100) {
                // The reminder is posted on every full reading this instance receives, not only
                // the first, for as long as the tone keeps the service alive.
                if (Pref.getBoolean("BatteryfullReminder", false)) {
                    displayNotificationOne(context);
                }

                if (Pref.getBoolean("chargecomplete", false) && chk == 0) {

                    // With the connect tone enabled, the full tone starts 1.5 seconds later on a
                    // background thread; otherwise it starts at once.
                    if (Pref.getBoolean("chargeConnect", true)) {
                        new Thread(new DelayedPlayRunnable()).start();
                    } else {
                        if (mp != null)
                            mp.start();

                    }
                    chk = 2;
                    // Stays true once set, so later full readings while the tone plays do not stop
                    // the service early.
                    tonePlaying = mp != null;
                }
                // Without a tone to play, the first full reading ends the service; with one, the
                // player's completion does. onDestroy then unregisters the receiver and releases
                // the player.
                if (!tonePlaying)
                    stopSelf();
            }
        }


        class DelayedPlayRunnable implements Runnable {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    if (mp != null) {
                        mp.start();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
