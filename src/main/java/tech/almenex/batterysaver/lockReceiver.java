/*
 * Responds to each broadcast it receives by reading the default shared preference killtaskopenlock
 * and, when it is true, asking the system to kill background processes. On Lollipop and newer it
 * walks the running services, and on older releases the running app processes. In both branches it
 * shows a toast with the list's size before looping. showCustomAlert builds that toast's view in
 * code rather than from a layout file.
 */
package tech.almenex.batterysaver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class lockReceiver extends BroadcastReceiver {

    SharedPreferences Pref;
    SharedPreferences.Editor editor;

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Preferences are read again on every broadcast, so a changed setting takes effect on the
        // next one.
        Pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = Pref.edit();

        if (Pref.getBoolean("killtaskopenlock", false)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Integer.MAX_VALUE asks for as many services as the system will return.
                List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
                if (runningServices != null) {
                    // The number shown is the size of the returned list, not a count of successful
                    // kills; with three services the toast reads 3 followed by the string
                    // resource.
                    showCustomAlert(runningServices.size() + " " + context.getString(R.string.running_apps_killed), context);
                    for (int i = 0; i < runningServices.size(); i++) {

                        // Each kill is wrapped so that an exception on one entry is printed and
                        // the loop goes on to the next.
                        try {

                            am.killBackgroundProcesses(runningServices.get(i).process);

                        } catch (final NullPointerException e) {
                            e.printStackTrace();

                        } catch (final RuntimeException re) {
                            re.printStackTrace();
                        } catch (final Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }

            }
            else{
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
                if (runningProcesses != null) {
                    showCustomAlert(runningProcesses.size() + " " + context.getString(R.string.running_apps_killed), context);
                    for (int i = 0; i < runningProcesses.size(); ++i) {
                        ActivityManager.RunningAppProcessInfo runningProcess = runningProcesses.get(i);

                        // Processes are killed by name, and that name comes from the system's own
                        // list.
                        am.killBackgroundProcesses(runningProcess.processName);
                    }
                }
            }

        }
    }

    public void showCustomAlert(String showText, Context context) {
        RelativeLayout toast_layout = new RelativeLayout(context);
        toast_layout.setBackgroundResource(R.drawable.roundedlistview);

        TextView toast_text = new TextView(context);
        toast_text.setTextColor(Color.WHITE);
        toast_text.setTextSize(16);
        // Padding is given in pixels, while setTextSize(16) above is in scaled pixels.
        toast_text.setPadding(36, 22, 36, 22);
        toast_text.setText(showText);
        toast_layout.addView(toast_text);

        Toast toast = new Toast(context);
        toast.setView(toast_layout);
        // The toast is centred vertically, and the y offset moves it 50 pixels down.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 50);
        toast.show();
    }
}
