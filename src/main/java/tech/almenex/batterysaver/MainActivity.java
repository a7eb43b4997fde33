package tech.almenex.batterysaver;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * This is the main activity containing the fragments for the main window of the application.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Context of this activity.
     */
    Context context;

    /**
     * View pager to swipe views.
     */
    ViewPager pager;

    /**
     * The view pager adapter instance to inflate the pager items.
     */
    ViewPagerAdapter adapter;

    /**
     * Class that allow you to read and write values to settings file.
     */
    SharedPreferences.Editor editor;

    /**
     * Class for retrieving various data that this class need.
     */
    SharedPreferences pref;

    /**
     * Sliding tab layout used to display the tabs.
     */
    SlidingTabLayout tabs;

    /**
     * CharSequence of string containing the tab titles.
     */
    CharSequence Titles[] = {"Battery", "Charging"};

    /**
     * Total number of tabs.
     */
    int Numboftabs = 2;

    /**
     * Receiver for battery state changes.
     */
    public BroadcastReceiver batteryInfoReceiver;

    /**
     * A dialog box to show as popup.
     */
    Dialog dialog;

    /**
     * Reference to the toolbar of this activity.
     */
    Toolbar toolbar;

    /**
     * When set to 1, the screen is reloaded on the next resume.
     */
    public static int chkScreen = 0;


    /**
     * This function is called when this activity is created. It loads the main screen.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadActivity();
    }

    /**
     * Loads the main screen of this activity. This function initalizes
     * default and persistent data of shared preferences of this application.
     */
    public void LoadActivity() {
        // Assigned first because the charging dialog and the settings intent both use this
        // context. This method runs again from onResume when chkScreen is 1, and each run rebuilds
        // the whole screen.
        context = this;
        pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        editor = pref.edit();

        // Must come before every findViewById call below. On a reload it replaces the previous
        // view tree, so every view field is looked up again.
        setContentView(R.layout.activity_main);

        // Show the charging animation if the splash screen requested it.
        if (SplashActivity.forFastChargigDilog == 1) {
            // ChargeStateReceiver clears this flag when the device stops charging, so a later
            // reload does not reopen the dialog.
            ChargingDialog();
        }

        // Initializing default values if not set.
        if (pref.getBoolean("chargeConnect", true)) {
            editor.putBoolean("chargeConnect", true);
            editor.commit();
        }
        if (pref.getBoolean("openAppAtChargeConnect", true)) {
            editor.putBoolean("openAppAtChargeConnect", true);
            editor.commit();
        }


        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // Creating The ViewPagerAdapter & passing Fragment manager, Titles fot the view and
        // Number of Tabs

        adapter = new ViewPagerAdapter(getSupportFragmentManager(), Titles, Numboftabs);

        // Assigning ViewPager is View and setting the adapter
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        // Assiging the SlidingTabLayout View is view
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);

        // Assigning the SlidingTabLayout view to pager adapter.
        tabs.setCustomTabColorizer(new TabIndicatorColorizer());
        tabs.setViewPager(pager);
        // Only created here. It is registered in onResume, which runs after onCreate, and
        // unregistered in onDestroy.
        // A reload keeps the receiver that onResume has already registered.
        if (batteryInfoReceiver == null)
            batteryInfoReceiver = new ChargeStateReceiver();
    }

    /**
     * Function to create the action bar containing the action items.
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Listens when the item in the action bar is selected.
     * @param item current item in the action bar to listen.
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(context, SettingActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Listener for when the current activity becomes active to user interaction. This
     * function registers the battery receiver and reloads the screen if requested.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state as
        // soon as it is registered. It can then close the dialog at once when the device is not
        // charging.
        try {

            // Register for all battery charging changes.
            registerReceiver(batteryInfoReceiver, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reload the screen if requested.
        if (chkScreen == 1) {
            LoadActivity();
            // Cleared after the reload so one request causes one rebuild.
            chkScreen = 0;
        }

    }

    /**
     * Listener for when the current activity becomes inactive/paused.
     */
    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * This class is used to attach the scrolling indicator colors to the tabs of this screen.
     */
    class TabIndicatorColorizer implements SlidingTabLayout.TabColorizer {
        @Override
        public int getIndicatorColor(int position) {
            // Every tab gets the same color; position is ignored.
            return getResources().getColor(R.color.tabsScrollColor);
        }

    }

    /**
     * Shows a dialog with the charging animation.
     */
    public void ChargingDialog() {
        // A reload replaces the dialog, so the one shown before is closed.
        if (dialog != null)
            dialog.dismiss();
        dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.charging_layout, null);

        final ImageView chargerImg = (ImageView) promptsView.findViewById(R.id.charger);

        // A Handler made on the main thread posts back to it, where view changes must happen. The
        // charger image slides in 500 ms after this call.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                chargerImg.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottomtopslow));
                chargerImg.setVisibility(View.VISIBLE);
            }
        }, 500);

        // The smoke starts at 3200 ms, which is 2700 ms after the charger image. The background of
        // imageView2 must be an AnimationDrawable, or the cast throws on the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ImageView smoke = (ImageView) promptsView.findViewById(R.id.imageView2);
                ((AnimationDrawable) smoke.getBackground()).start();
            }
        }, 3200);

        dialog.setContentView(promptsView);

        // Shown right away; both posted tasks run after this.
        dialog.show();
    }

    /**
     * Called when the user presses the back button in the device. Finishes this activity.
     */
    @Override
    public void onBackPressed() {
        try {
            // Keeps finish from being called while the activity is already finishing.
            if (!isFinishing()) {
                finish();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * This function is used to unregister the broadcast receivers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The catch lets destroy complete in that case.
            unregisterReceiver(batteryInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * BroadcastReceiver to determine if the device is in charging state or not.
     * When the device is not charging, the charging animation dialog is closed.
     */
    class ChargeStateReceiver extends BroadcastReceiver {
        private float voltage;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // A missing status reads as 0, which is neither CHARGING nor FULL, so it counts as
                // not charging. A full battery on the charger counts as charging.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                boolean bCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;

                // Not charging: close the charging animation dialog.
                if (!bCharging) {
                    // Cleared so LoadActivity does not show the dialog again.
                    SplashActivity.forFastChargigDilog = 0;
                    if (dialog != null) {
                        // dialog stays null until ChargingDialog has run once.
                        dialog.cancel();
                    }
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
