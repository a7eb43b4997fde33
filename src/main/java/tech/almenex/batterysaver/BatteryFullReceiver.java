/*
 * Reacts to its broadcast by applying the charging-related preferences in sequence: it may switch
 * power-saving mode on, start BatteryCompleteService, open MainActivity, play the connect tone,
 * start or stop BatteryFullService, and start BatterychargeconService. Each step reads its own
 * preference key, so any combination can run. The connect-tone player is created on every
 * broadcast and is released either after it finishes playing or at once when the tone is off.
 */
package tech.almenex.batterysaver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

public class BatteryFullReceiver extends BroadcastReceiver {
    private MediaPlayer mPlayer;
    SharedPreferences pref;
    private BluetoothAdapter bluetoothStatus;
    SharedPreferences.Editor editor;

    @Override
public void onReceive(final Context context, Intent intent) {
        mPlayer = MediaPlayer.create(context, R.raw.charge_connect);
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();


        // Power-saving mode is switched on only when PowerSaverModeOn is 1 and the
        // Utills.modeStateCheck flag reads false.
        int PwrSaving = pref.getInt("PowerSaverModeOn", 0);
            if ((PwrSaving == 1) && !pref.getBoolean(Utills.modeStateCheck, false)) {
                Utills.PowersavingModeOn(context);
        }


        boolean chargecomplete_tone = pref.getBoolean("chargecomplete", false);
        boolean batteryfullreminder = pref.getBoolean("BatteryfullReminder", false);

        // The service is started if either of its two alerts is enabled; it reads both preferences
        // again itself on each reading.
        if (chargecomplete_tone || batteryfullreminder) {
            context.startService(new Intent(context, BatteryCompleteService.class));
        }


        if (pref.getBoolean("openAppAtChargeConnect", true)) {
            // These static flags are set before the activity starts so it can read them when it
            // opens: MainActivity shows the charging dialog while forFastChargigDilog is 1.
            SplashActivity.stateCheck = 1;
            SplashActivity.forFastChargigDilog = 1;
            Intent i = new Intent(context, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        // The connect tone defaults to on, and the completion listener releases the player after
        // one play.
        if (pref.getBoolean("chargeConnect", true)) {
            try {
                if (mPlayer != null) {
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mPlayer.start();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mPlayer != null) {
            mPlayer.release();
        }


        // This branch also stops a running BatteryFullService when its preference is off, so
        // turning the option off takes effect on the next broadcast.
        if (pref.getBoolean("batteryfull", false)) {
            context.startService(new Intent(context, BatteryFullService.class));
        } else {
            context.stopService(new Intent(context, BatteryFullService.class));
        }


        if (pref.getBoolean("showchargetoast", false)) {
            context.startService(new Intent(context, BatterychargeconService.class));
        }

    }
}
