/*
 * Shows a toast with the clock time at which charging is estimated to finish, then stops.
 * onStartCommand registers ChargeTimeReceiver for the sticky battery broadcast, so the current
 * level arrives at once. The receiver computes the estimate from that first reading, hands the
 * time to showCustomAlert and calls stopSelf, after which onDestroy unregisters it.
 */
package tech.almenex.batterysaver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BatterychargeconService extends Service {
    private final BroadcastReceiver  batteryChangedReceiver = new ChargeTimeReceiver();

    private IntentFilter intentFilter;
    private LayoutInflater inflater;

    public BatterychargeconService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryChangedReceiver, intentFilter);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryChangedReceiver);
    }


    /**
     * Set to 1 after the first reading, so any broadcast that arrives before the service stops
     * shows nothing more.
     */
    public int alertShown = 0;


    class ChargeTimeReceiver extends BroadcastReceiver {
        private int level, timecharg;
        private double btime;
        private long hourMillis, minuteMillis, totalMillis, remainMillis;

        @Override
        public void onReceive(final Context context, Intent intent) {

            if (alertShown == 0) {
                // A missing level reads as 0 here, which gives the longest estimate, 150 minutes.
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

                // At 100 or more no toast is shown, but the service still marks itself done and
                // stops.
                if (level <= 99) {
                    // Estimate 1.5 minutes per missing percent
                    btime = 1.5;
                    timecharg = 100 - level;
                    double tremainTime = (timecharg * btime);

                    // Rounded half up to whole minutes: level 99 gives 1.5, shown as 2, and level
                    // 97 gives 4.5, shown as 5.
                    String remainTime = String.format(Locale.US, "%.0f", tremainTime);

                    int rTime = Integer.parseInt(remainTime);

                    // For example, level 40 leaves 60 percent, which is 90 minutes. That is 1 hour
                    // plus 30 minutes, so 5,400,000 ms are added to now. Both branches give the
                    // same finish time, formatted as 24-hour H:MM.
                    if (rTime >= 60) {
                        hourMillis = TimeUnit.HOURS.toMillis(rTime / 60);
                        int minutes = rTime % 60;

                        minuteMillis = TimeUnit.MINUTES.toMillis(minutes);
                        totalMillis = hourMillis + minuteMillis;

                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.MILLISECOND, (int) totalMillis);
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int minute = cal.get(Calendar.MINUTE);

                        showCustomAlert(String.format(Locale.US, "%d:%02d", hour, minute));
                    } else {

                        // Below 60 minutes the whole count is added at once; for example, level 90
                        // leaves 15 minutes.
                        remainMillis = TimeUnit.MINUTES.toMillis(Long.parseLong(remainTime));
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.MILLISECOND, (int) remainMillis);
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int minute = cal.get(Calendar.MINUTE);
                        showCustomAlert(String.format(Locale.US, "%d:%02d", hour, minute));
                    }
                }
                alertShown = 1;
            }
            stopSelf();
        }
    }

    public void showCustomAlert(String time) {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The toast uses a custom layout. Its imageapp and toasttxt views must exist, or the
        // lookups below return null.
        View layout = inflater.inflate(R.layout.toastlayout_charge_con, null);
        ImageView img = (ImageView) layout.findViewById(R.id.imageapp);
        img.setImageResource(R.mipmap.ic_launcher);

        TextView text = (TextView) layout.findViewById(R.id.toasttxt);
        text.setText(time);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public void getsytemtime(long setTimInmiliSecond) {

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MILLISECOND, (int) setTimInmiliSecond);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

    }
}
