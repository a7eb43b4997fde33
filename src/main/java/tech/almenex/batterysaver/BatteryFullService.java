/*
 * Plays the battery-full tone and posts a notification the first time a battery reading reaches
 * 100 while this instance runs. onCreate registers FullChargeReceiver for the sticky battery
 * broadcast, so the current level arrives at once; checkVal then keeps later full readings from
 * repeating the alert. The service does not stop itself: it runs until stopped from outside, and
 * onDestroy unregisters the receiver and frees the player.
 */
package tech.almenex.batterysaver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

public class BatteryFullService extends Service {
    MediaPlayer mPlayer;
    SharedPreferences pref;

    private BroadcastReceiver BatteryReceiver = new FullChargeReceiver();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public BatteryFullService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();


        registerReceiver(BatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(BatteryReceiver);
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
    }

    class FullChargeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {

            pref = PreferenceManager.getDefaultSharedPreferences(context);

            // The player is created on the first broadcast and kept for later ones. onDestroy
            // stops and releases it.
            if (mPlayer == null)
                mPlayer = MediaPlayer.create(context, R.raw.battery_full);

            int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // The level is the raw EXTRA_LEVEL, -1 when absent. checkVal is an instance field, so
            // a fresh service instance alerts again on its first full reading.
            if (rawlevel >= 100 && checkVal == 0) {

                if (pref.getBoolean("chargeConnect", true)) {
                    // onReceive runs on the main thread, so this Handler posts to the main looper.
                    // With the connect tone enabled, the full tone waits 3 seconds.
                    new Handler().postDelayed(new DelayedPlayRunnable(), 3000);
                } else {
                    try {
                        if (mPlayer != null)
                            mPlayer.start();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The notification is posted right away, before any delayed tone starts.
                ShowNotification(context);
                checkVal = 1;
            }

        }

        class DelayedPlayRunnable implements Runnable {
            @Override
            public void run() {
                try {
                    if (mPlayer != null)
                        mPlayer.start();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 0 until the first full alert, then 1; it is read only by FullChargeReceiver.
     */
    int checkVal = 0;

    public void ShowNotification(Context context) {
        // Tapping the notification opens FirstActivity. The fixed id 0 means a newer alert
        // replaces an older one.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, new Intent(context, FirstActivity.class), 0);
        NotificationCompat.Builder mNotification = new NotificationCompat.Builder(this);
        mNotification.setContentTitle("Alert !").setContentText(getResources().getString(R.string.battery_full_text)).setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pIntent);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0, mNotification.build());
    }

}
