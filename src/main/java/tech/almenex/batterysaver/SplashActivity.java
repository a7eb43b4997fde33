/*
 * Shows an animated splash while it gathers app data into static lists that other screens read,
 * then opens FirstActivity once both the data work and a 4.5 second timer are done. On Android O
 * and later it lists installed packages into Utills.mApps, sorted by installed size, and a
 * background task fills the static icons map. On older versions Longoperation collects running
 * services, or running processes and tasks, into runningList and ListforDisplayIcons. The checkVal
 * field links the timer to whichever background task ran, so the one that finishes second starts
 * the next screen.
 */
package tech.almenex.batterysaver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SplashActivity extends Activity {
    /**
     * Maps a package name to the icon of its launch activity; LoadIconsTask replaces the whole map
     * on each run, and a package with no launch intent maps to null.
     */
    public static Map<String, Drawable> icons;
    private String pkgnames;
    private Drawable icon;
    private CharSequence labl;
    /**
     * Filled in step with runningList by Longoperation, holding the same RunningItem objects.
     */
    public static ArrayList<RunningItem> ListforDisplayIcons = new ArrayList<>();
    private ActivityManager.RunningServiceInfo serviceInfo;
    ActivityManager manager;
    AnimationDrawable loadAnimation;
    public static int forFastChargigDilog = 0;
    public static int stateCheck;
    /**
     * Running apps found by Longoperation, each marked checked; Utills.duplicateCheck is consulted
     * before an item is appended, so a process hosting several services is tested against what is
     * already here.
     */
    public static ArrayList<RunningItem> runningList = new ArrayList<RunningItem>();
    private ImageView splashImg;
    private RelativeLayout mainLay;
    private TextView AppTitleTxt, DicOfSplash, agreeTxt, privacyPolicyTxt;
    private Animation bounceAnim, fadeinAnim;
    LinearLayout splashDesLay, policyLay;
    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    PackageInfo packInfo;
    private static final boolean INCLUDE_SYSTEM_APPS = false;
    PackageManager mPackManager;
    /**
     * Handshake between the data work and the timeout: 0 means neither is done, 1 means the
     * background task finished first, 2 means the 4.5 second timer fired first.
     */
    private int checkVal = 0;
    /**
     * Built as the activity is constructed on the main thread, so every posted runnable touches
     * views on the UI thread, and onDestroy can cancel them all through this one handler.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The editor comes from the same preferences object and must be committed or applied
        // elsewhere for writes to persist.
        editor = pref.edit();
        // Fullscreen is set before setContentView so the layout is inflated without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        splashImg = (ImageView) findViewById(R.id.splashIV);
        mainLay = (RelativeLayout) findViewById(R.id.SplashMainLay);
        splashDesLay = (LinearLayout) findViewById(R.id.splashDesLay);
        AppTitleTxt = (TextView) findViewById(R.id.textView13);
        DicOfSplash = (TextView) findViewById(R.id.textView15);
        agreeTxt = (TextView) findViewById(R.id.agreeTxt);
        privacyPolicyTxt = (TextView) findViewById(R.id.privacyPolicyTxt);
        policyLay = (LinearLayout) findViewById(R.id.policyLay);
        AppTitleTxt.setTypeface(AppAnaylatics.RobotoRegular);
        DicOfSplash.setTypeface(AppAnaylatics.RobotoRegular);
        privacyPolicyTxt.setTypeface(AppAnaylatics.RobotoRegular);
        agreeTxt.setTypeface(AppAnaylatics.RobotoRegular);
        policyLay.setOnClickListener(new PolicyClickListener());


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            try {
                // Clears the list other screens may still hold a reference to, then replaces it
                // with a freshly built one.
                Utills.mApps.clear();
                Utills.mApps = loadInstalledApps(INCLUDE_SYSTEM_APPS);
                // The icon task gets its own array copy, so the reassignment to the sorted list on
                // the next line does not change the set of packages it walks.
                new LoadIconsTask().execute(Utills.mApps.toArray(new RunningItem[0]));
                // Replaces Utills.mApps with a sorted shallow copy; the items themselves are the
                // same objects the icon task is reading.
                Utills.mApps = sortbysize(Utills.mApps);
            } catch (NumberFormatException num) {
                num.printStackTrace();
            } catch (NullPointerException nul) {
                nul.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new Longoperation().execute();
        }

        bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_anim);
        // Timing of the intro: image bounces in at 0.5 s, description fades in at 3.5 s, and the
        // timeout check runs at 4.5 s.
        handler.postDelayed(new BounceImageRunnable(), 500);
        handler.postDelayed(new FadeInDescriptionRunnable(), 3500);
        handler.postDelayed(new ProceedTimeoutRunnable(), 4500);
    }

    class PolicyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    class BounceImageRunnable implements Runnable {

        @Override
        public void run() {
            // The animation is started before the view becomes visible so the first frame drawn
            // already follows the bounce.
            splashImg.startAnimation(bounceAnim);
            splashImg.setVisibility(View.VISIBLE);
        }
    }

    class FadeInDescriptionRunnable implements Runnable {

        @Override
        public void run() {
            fadeinAnim = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.fade_in);
            splashDesLay.setVisibility(View.VISIBLE);
            splashDesLay.startAnimation(fadeinAnim);
        }
    }

    class ProceedTimeoutRunnable implements Runnable {

        @Override
        public void run() {
            // If the background task already finished (checkVal 1), the splash has shown long
            // enough and moves on now; otherwise it marks the timer done and leaves navigation to
            // the task's onPostExecute.
            if (checkVal == 1) {
                forNextNextStartSctivity();
            }
            checkVal = 2;
        }
    }

    public class Longoperation extends AsyncTask<String, RunningItem, String> {
        @Override
        protected void onPreExecute() {
            try {

                // Cleared on the UI thread before the scan starts, and again in doInBackground, so
                // readers never see stale items from an earlier run.
                runningList.clear();
                super.onPreExecute();
            } catch (Exception e) {
                Log.e("HomeScreen", "LongOperation onPreExecute() Exception: " + e.getMessage());
            }

        }

        @Override
        protected void onProgressUpdate(RunningItem... values) {

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                runningList.clear();

                ListforDisplayIcons.clear();
                Utills.InstallApp(context);
                manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                mPackManager = context.getPackageManager();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // Integer.MAX_VALUE asks for every running service rather than a capped
                    // number.
                    List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);

                    if (runningServices != null) {
                        for (int k = 0; k < runningServices.size(); k++) {
                            serviceInfo = runningServices.get(k);
                            RunningItem app = new RunningItem();

                            PackageInfo info = null;

                            try {
                                // Looks the process name up as a package name; a name that is not
                                // an installed package throws, leaves info null and the entry is
                                // skipped.
                                info = getPackageManager().getPackageInfo(serviceInfo.process, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (info != null) {
                                // The app's own process is left out of the list, compared without
                                // regard to case.
                                if (!serviceInfo.process.equalsIgnoreCase("tech.almenex.batterysaver")) {

                                    app.setPak(serviceInfo.process);

                                    // A service reporting pid 0 has its uid stored in the pid slot
                                    // instead, so the item still carries a nonzero identifier.
                                    if (serviceInfo.pid == 0) {
                                        app.setPid(serviceInfo.uid);
                                    } else {
                                        app.setPid(serviceInfo.pid);
                                    }

                                    // Stays null if the label lookup fails, and the item is still
                                    // stored with a null label.
                                    CharSequence label = null;
                                    try {
                                        label = mPackManager
                                                .getApplicationLabel(mPackManager
                                                        .getApplicationInfo(runningServices.get(k).process,
                                                                PackageManager.GET_META_DATA));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    app.setLabel(label);


                                    try {
                                        app.setIcon(mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(runningServices.get(k).process,
                                                PackageManager.GET_META_DATA)));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }


                                    // Only when Utills.duplicateCheck returns 1 for this process
                                    // name is the item marked checked and appended to both static
                                    // lists.
                                    if (Utills.duplicateCheck(runningList, serviceInfo.process) == 1) {
                                        app.setChk(true);

                                        ListforDisplayIcons.add(app);

                                        runningList.add(app);

                                        // onProgressUpdate is empty, so published items change
                                        // nothing on screen.
                                        publishProgress(app);


                                    }
                                }
                            }
                        }
                    }

                } else {

                    // Before Lollipop both the running tasks and the running processes are
                    // scanned, and the results are merged into the same lists.
                    List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(Integer.MAX_VALUE);
                    List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();


                    if (runningProcesses != null) {
                        for (int k = 0; k < runningProcesses.size(); k++) {
                            ActivityManager.RunningAppProcessInfo processInfo = runningProcesses.get(k);
                            RunningItem app = new RunningItem();
                            PackageInfo info = null;

                            try {
                                info = getPackageManager().getPackageInfo(processInfo.processName, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (info != null) {
                                if (!processInfo.processName.equalsIgnoreCase("tech.almenex.batterysaver")) {
                                    app.setPak(processInfo.processName);
                                    // Process entries keep the real pid reported by the system.
                                    app.setPid(processInfo.pid);

                                    CharSequence label = null;
                                    try {
                                        label = mPackManager
                                                .getApplicationLabel(mPackManager
                                                        .getApplicationInfo(runningProcesses.get(k).processName,
                                                                PackageManager.GET_META_DATA));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    app.setLabel(label);

                                    try {
                                        app.setIcon(mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(runningProcesses.get(k).processName,
                                                PackageManager.GET_META_DATA)));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }


                                    // Same admission rule as the service path: the process is
                                    // appended only when duplicateCheck returns 1.
                                    if (Utills.duplicateCheck(runningList, processInfo.processName) == 1) {
                                        app.setChk(true);

                                        publishProgress(app);

                                        runningList.add(app);
                                        ListforDisplayIcons.add(app);
                                    }

                                }

                            }
                        }
                    }

                    // Tasks are matched by the package of their top activity, so an app already
                    // added from the process scan is filtered by duplicateCheck and the contains
                    // test below.
                    if (runningTasks != null) {
                        for (int k = 0; k < runningTasks.size(); k++) {
                            ActivityManager.RunningTaskInfo taskInfo = runningTasks.get(k);

                            PackageInfo info = null;

                            try {
                                info = getPackageManager().getPackageInfo(taskInfo.topActivity.getPackageName(), 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (info != null) {
                                if (!taskInfo.topActivity.getPackageName().equalsIgnoreCase("tech.almenex.batterysaver")) {
                                    RunningItem app = new RunningItem();
                                    // Task items store the task id in the pid slot rather than a
                                    // process id.
                                    app.setPid(taskInfo.id);

                                    pkgnames = taskInfo.topActivity.getPackageName();
                                    app.setPak(pkgnames);
                                    try {
                                        icon = mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(runningTasks.get(k).topActivity.getPackageName(),
                                                PackageManager.GET_META_DATA));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    app.setIcon(icon);
                                    try {
                                        labl = mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(runningTasks.get(k).topActivity.getPackageName(),
                                                PackageManager.GET_META_DATA));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    app.setLabel(labl.toString());

                                    if (Utills.duplicateCheck(runningList, taskInfo.topActivity.getPackageName()) == 1) {
                                        // A second guard after duplicateCheck: the item is skipped
                                        // if runningList already holds an equal object.
                                        if (!runningList.contains(app)) {
                                            app.setChk(true);
                                            runningList.add(app);
                                            ListforDisplayIcons.add(app);
                                            publishProgress(app);
                                        }
                                    }

                                }

                            }

                        }

                    }
                }

            } catch (NullPointerException e) {
                // A NullPointerException anywhere ends the whole scan; items added before it stay
                // in the lists and onPostExecute still runs.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // If the timer already fired (checkVal 2), the scan was the slower side and starts the
            // next screen; otherwise it marks itself done for the timeout runnable.
            if (checkVal == 2) {
                forNextNextStartSctivity();
            }
            checkVal = 1;
        }

    }

    private ArrayList<RunningItem> loadInstalledApps(boolean includeSysApps) {
        ArrayList<RunningItem> apps = new ArrayList<RunningItem>();
        RunningItem app = null;
        PackageManager packageManager = getPackageManager();
        // Flags 0 asks only for basic package info, which is enough for the label, package name
        // and source path read below.
        List<PackageInfo> packs = packageManager.getInstalledPackages(0);

        for (int i = 0; i < packs.size(); i++) {
            try {
                packInfo = packs.get(i);
                long lmt = new File(packInfo.applicationInfo.sourceDir).lastModified();
                app = new RunningItem();

                try {
                    // Label, package name, APK path and formatted size are filled in this order;
                    // calculateSize reads the path just stored by setInstallDir.
                    app.setLabel(packInfo.applicationInfo.loadLabel(packageManager).toString());
                    app.setPak(packInfo.packageName);
                    app.setInstallDir(packInfo.applicationInfo.sourceDir);
                    app.setInstallSize(calculateSize(app.getInstallDir()));

                    packInfo.applicationInfo.loadDescription(packageManager);
                } catch (NumberFormatException no) {
                    no.printStackTrace();
                    if (!packInfo.packageName.equals("tech.almenex.batterysaver")) {
                        apps.add(app);
                    }
                } catch (NullPointerException nu) {
                    nu.printStackTrace();
                    if (!packInfo.packageName.equals("tech.almenex.batterysaver")) {
                        apps.add(app);
                    }
                }

            } catch (NumberFormatException no) {
                no.printStackTrace();
                if (!packInfo.packageName.equals("tech.almenex.batterysaver")) {
                    apps.add(app);
                }
            } catch (NullPointerException nu) {
                nu.printStackTrace();
                if (!packInfo.packageName.equals("tech.almenex.batterysaver")) {
                    apps.add(app);
                }
            }
            // After its fields are filled, a package other than this app itself is appended here.
            if (!packInfo.packageName.equals("tech.almenex.batterysaver")) {
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * Formats the APK file size with binary units; a missing file gives 0 bytes, and each
     * threshold is strictly greater than, so exactly 1024 bytes stays "1024 Bytes".
     */
    private String calculateSize(String installPath) {
        String[] units = {"Bytes", "KB", "MB", "GB"};
        double size = 0;
        double sizeInUnit = 0;
        int index = 0;
        File file = new File(installPath);
        if (file.exists()) {
            size = file.length();

            // size is in bytes
            if (size > 1024 * 1024 * 1024) {
                index = 3;
                sizeInUnit = size / (1024 * 1024 * 1024);
            } else if (size > 1024 * 1024) {
                index = 2;
                sizeInUnit = size / (1024 * 1024);
            } else if (size > 1024) {
                index = 1;
                // Example: 1536 bytes gives 1.5, which the whole-number format below rounds half
                // up to "2 KB".
                sizeInUnit = size / 1024;
            } else {
                sizeInUnit = size;
            }

        }
        // Sizes above 1 MB keep one decimal place
        return (size > 1024 * 1024) ? String.format(Locale.US, "%.1f %s", sizeInUnit, units[index])
                : String.format(Locale.US, "%.0f %s", sizeInUnit, units[index]);
    }

    public static ArrayList<RunningItem> sortbysize(ArrayList<RunningItem> items) {
        @SuppressWarnings("unchecked")
        ArrayList<RunningItem> sortedItems = (ArrayList<RunningItem>) items.clone();
        // The order is whatever ItemSizeCompare defines for two items.
        Collections.sort(sortedItems, new ItemSizeCompare());
        return sortedItems;
    }

    private class LoadIconsTask extends AsyncTask<RunningItem, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(RunningItem... apps) {
            // A new map is assigned before filling, so the static field points at a map that grows
            // while this task runs.
            icons = new HashMap<String, Drawable>();

            // Let's get the package manager from the current context.
            PackageManager pacMan = getApplicationContext().getPackageManager();
            // For all apps which were passed to the task ...
            for (RunningItem app : apps) {
                // ... we take the package name from the passed item
                String pkg_name = app.getPak();
                // Stays null when the package has no launch intent, and that null is stored for
                // the package below.
                Drawable ico = null;

                try {
                    // Let's find the Launch intent if there is one for the
                    // current package name.
                    Intent intent = pacMan.getLaunchIntentForPackage(pkg_name);
                    // If there's no intent for this package, nothing much we
                    // can do ...
                    if (intent != null)
                        // ... however, otherwise let's get the icon for that
                        // one. That's where we'll find the icon for the
                        // application.
                        ico = pacMan.getActivityIcon(intent);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("ERROR",
                            "Unable to find icon for package '" + pkg_name
                                    + "': " + e.getMessage());
                }
                // And finally for this application we'll store the fetched icon
                // including the package name to our global variable.
                icons.put(app.getPak(), ico);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On Android O and later this task plays the data side of the checkVal handshake,
            // starting the next screen only if the 4.5 second timer already fired.
            if (checkVal == 2) {
                forNextNextStartSctivity();
            }
            checkVal = 1;
        }
    }

    @Override
    protected void onDestroy() {
        // Callbacks are removed after the superclass call; either order works, since both run on
        // the main thread before any posted runnable could run.
        super.onDestroy();
        // A splash left before its delays fire neither animates on nor opens the next screen.
        handler.removeCallbacksAndMessages(null);
    }

    public void forNextNextStartSctivity() {

        // Opens FirstActivity with a slide-left transition and finishes the splash so Back does
        // not return to it; overridePendingTransition has to come right after startActivity to
        // apply to this switch.
        Intent intent = new Intent(context, FirstActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }


}
