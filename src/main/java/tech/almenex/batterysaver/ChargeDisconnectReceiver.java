/*
 * Handles a broadcast by first stopping BatteryFullService, whatever the saved state, and then,
 * only when the saved power-saver value is 1 and the Utills.modeStateCheck preference is true,
 * turning power-saving mode off through Utills. From Android 6.0 on, that is done only if the app
 * may write system settings; otherwise no setting is changed.
 */
package tech.almenex.batterysaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class ChargeDisconnectReceiver extends BroadcastReceiver {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int checkValNum=0;

    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, BatteryFullService.class));
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();

        if(pref.getInt("PowerSaverModeOn", 0)==1&&pref.getBoolean(Utills.modeStateCheck,false)){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Utills.PowersavingModeOFF(context);
            } else {
                if (Settings.System.canWrite(context)) {
                    Utills.PowersavingModeOFF(context);
                } else {
                    if(checkValNum==0)
                        checkValNum=1;
                }
            }
        }
    }
}
