/*
 * Shows a timed boost screen that, on creation, saves the boost time in default shared
 * preferences, applies device changes through Utills and kills the processes listed in
 * SplashActivity.runningList, then plays a scripted animation. When the list holds at least five
 * entries, its first five icons fill five image slots and eleven layouts are each scheduled to
 * fade in, slide by a fixed offset and explode through an ExplosionField attached to the window.
 * All timing runs on one Handler created in onCreate: the SVG view starts at 1 s, the plus image
 * pulses from 1.8 s, and at 12 s OptimizeActivity opens and this activity finishes.
 */
package tech.almenex.batterysaver;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaredrummler.android.widget.AnimatedSvgView;

import tyrantgit.explosionfield.ExplosionField;

// custom boosting screen
public class BoostingScreen extends Activity {
    /**
     * Layouts that funForBlastAnimation fades in, moves and explodes; being ViewGroups, it is
     * their leaf children that BlastAnimation explodes.
     */
    private RelativeLayout mostLeftLay, MidLay, mostRightLay, mostleftMidLay, mostRightMidLay,
            mostTopLeftLay, mostRightTopLay, BottomMidLay, mostleftBottomLay, mostRightBottomLay, TopMidLay, leftMidLay, rightMidLay;
    private Animation fadeInAnim, heartbeatAnim;
    private ActivityManager am;
    private ImageView mostLeftImg, mostLeftMidImg, MidImg, mostRightImg, mostRightMidImg, plusImage,
            mostLeftImg2, mostLeftMidImg2, MidImg2, mostRightImg2, mostRightMidImg2;
    private TextView BoostingTxt;
    private AnimatedSvgView svgView;
    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Attached to the window in onCreate before any blast is scheduled, because BlastAnimation
     * calls explode on it.
     */
    ExplosionField mExplosionField;
    /**
     * Created in onCreate before BoostFun and before any postDelayed call, all of which need it to
     * be non-null.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boosting_screen);
        context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();

        mostLeftImg = (ImageView) findViewById(R.id.mostLeftImg);
        mostLeftMidImg = (ImageView) findViewById(R.id.mostleftMidImg);
        MidImg = (ImageView) findViewById(R.id.MidImg);
        mostRightImg = (ImageView) findViewById(R.id.mostRightImg);
        mostRightMidImg = (ImageView) findViewById(R.id.mostRightMidImg);
        plusImage = (ImageView) findViewById(R.id.plusImage);

        mostLeftLay = (RelativeLayout) findViewById(R.id.mostLeftLay);
        mostleftMidLay = (RelativeLayout) findViewById(R.id.mostleftMidLay);
        MidLay = (RelativeLayout) findViewById(R.id.MidLay);
        mostRightLay = (RelativeLayout) findViewById(R.id.mostRightLay);
        mostRightMidLay = (RelativeLayout) findViewById(R.id.mostRightMidLay);

        mostLeftImg2 = (ImageView) findViewById(R.id.mostLeftImg2);
        mostLeftMidImg2 = (ImageView) findViewById(R.id.mostleftMidImg2);
        MidImg2 = (ImageView) findViewById(R.id.MidImg2);
        mostRightImg2 = (ImageView) findViewById(R.id.mostRightImg2);
        mostRightMidImg2 = (ImageView) findViewById(R.id.mostRightMidImg2);

        BoostingTxt = (TextView) findViewById(R.id.BoostingTxt);
        mostTopLeftLay = (RelativeLayout) findViewById(R.id.mostTopLeftLay);
        BottomMidLay = (RelativeLayout) findViewById(R.id.BottomMidLay);
        mostleftBottomLay = (RelativeLayout) findViewById(R.id.mostleftBottomLay);
        mostRightBottomLay = (RelativeLayout) findViewById(R.id.mostRightBottomLay);

        mostRightTopLay = (RelativeLayout) findViewById(R.id.mostRightTopLay);
        TopMidLay = (RelativeLayout) findViewById(R.id.TopMidLay);
        leftMidLay = (RelativeLayout) findViewById(R.id.leftMidLay);
        rightMidLay = (RelativeLayout) findViewById(R.id.rightMidLay);

        svgView = (AnimatedSvgView) findViewById(R.id.animated_svg_view);

        // BoostFun uses am, so it has to be set before BoostFun is called below.
        am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        // getting current time for previous cheaking
        editor.putLong(Utills.ForCheckBoostPreviousTime, System.currentTimeMillis());
        // commit writes the value synchronously and returns only once it is stored.
        editor.commit();

        mExplosionField = ExplosionField.attach2Window(this);

        handler = new Handler();
        // start animation
        Animation myAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
        BoostingTxt.startAnimation(myAnimation);
        // Runs before the icon check, so the processes are killed first while runningList still
        // supplies the icons shown afterwards.
        BoostFun();

        // five icons are read below, so at least five entries are needed
        if (SplashActivity.runningList.size() != 0 && SplashActivity.runningList.size()>=5) {
            // Indices 0 to 4 fill the five image slots; entries past the fifth are not shown.
            mostLeftImg.setImageDrawable(SplashActivity.runningList.get(0).getIcon());
            mostLeftMidImg.setImageDrawable(SplashActivity.runningList.get(1).getIcon());
            MidImg.setImageDrawable(SplashActivity.runningList.get(2).getIcon());
            mostRightImg.setImageDrawable(SplashActivity.runningList.get(3).getIcon());
            mostRightMidImg.setImageDrawable(SplashActivity.runningList.get(4).getIcon());

            //1st blast
            funForBlastAnimation(mostLeftLay, 140, -380, 800l, 2800l, 2000l, 500L);

            //2nd blast
            funForBlastAnimation(mostleftMidLay, 110, -360, 1000l, 3700l, 2700l, 700L);
            //3rd blast
            funForBlastAnimation(MidLay, 0, -410, 900l, 3500l, 2400l, 900L);

            //4rd blast
            funForBlastAnimation(mostRightMidLay, -110, -340, 1000l, 3800l, 2800l, 1100l);

            //5th blast
            funForBlastAnimation(mostRightLay, -140, -380, 1200l, 4400l, 3200l, 1300l);

            //6th blast
            funForBlastAnimation(mostTopLeftLay, 300, 380, 800l, 7800l, 7000l, 5500L);

            //7th blast
            funForBlastAnimation(mostRightTopLay, -300, 380, 1000l, 8700l, 7700l, 5700L);

            //8th blast
            funForBlastAnimation(BottomMidLay, 0, -410, 900l, 8500l, 7400l, 5900L);

            //9th blast
            funForBlastAnimation(mostleftBottomLay, 300, -380, 1000l, 8800l, 7800l, 6100L);

            //10th blast
            funForBlastAnimation(mostRightBottomLay, -300, -380, 1200l, 9400l, 8200l, 6300L);

            //11th blast
            funForBlastAnimation(TopMidLay, 0, 410, 1400l, 9100l, 7300l, 6200L);


        }
        // These three are scheduled whether or not the list had five entries; the 12 s launch
        // comes after the latest blast, at 9.4 s.
        handler.postDelayed(new SvgViewStarter(), 1000);
        handler.postDelayed(new HeartbeatAnimStarter(), 1800);
        handler.postDelayed(new OptimizeLauncher(), 12000);


    }

    /**
     * Schedules three steps for one view, each delay counted from this call: fade in at
     * ImageVisibleTime, slide by XValue and YValue pixels over DurationToMove from
     * AfterWhatTimeMoveUp, and explode at AfterWhatTimeBlast; note the blast time comes before the
     * move time in the parameter order. For the first blast the view appears at 0.5 s, moves from
     * 2.0 s to 2.8 s and explodes at 2.8 s, and in every call in onCreate the slide ends at or
     * before the blast.
     */
    public void funForBlastAnimation(final View viewLay, final int XValue, final int YValue, Long DurationToMove, Long AfterWhatTimeBlast, Long AfterWhatTimeMoveUp, Long ImageVisibleTime) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                viewLay.setVisibility(View.VISIBLE);
                viewLay.startAnimation(fadeInAnim);
            }
        }, ImageVisibleTime);

        // move the view to its target position before it explodes
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Both ranges start at 0, so the view moves from its laid-out position, not from
                // any earlier translation.
                PropertyValuesHolder propertyValuesHolder_X = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, XValue);
                PropertyValuesHolder propertyValuesHolder_Y = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, YValue);

                ObjectAnimator transAnimation = ObjectAnimator.ofPropertyValuesHolder(viewLay, propertyValuesHolder_X, propertyValuesHolder_Y);
                transAnimation.setDuration(DurationToMove);
                transAnimation.start();
            }
        }, AfterWhatTimeMoveUp);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                BlastAnimation(viewLay);
            }
        }, AfterWhatTimeBlast);

    }


    /**
     * Walks the view tree depth-first and explodes only the leaf views, so an image inside a
     * layout bursts rather than the container; a ViewGroup with no children produces no explosion.
     */
    private void BlastAnimation(View root) {
        if (root instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) root;
            for (int i = 0; i < parent.getChildCount(); i++) {
                BlastAnimation(parent.getChildAt(i));
            }
        } else { // This is to check image view and animate it
            mExplosionField.explode(root);

        }


    }

    /**
     * Applies the Utills device changes in order, then kills each listed process. Any exception
     * halts the remaining steps, including the rest of the kill loop, and is only printed, so the
     * screen carries on either way.
     */
    public void BoostFun() {
        try {
            Utills.bluetoothOff();
            Utills.setAutoBrightness(context);
            Utills.setAutoOrientationEnabled(false, context);
            Utills.syncOnOff(false);
            Utills.silent(context);

            for (int i = 0; i < SplashActivity.runningList.size(); i++) {
                // Two kills per entry: by package name through ActivityManager, then by pid.
                am.killBackgroundProcesses(SplashActivity.runningList.get(i).getPak());
                android.os.Process.killProcess(SplashActivity.runningList.get(i).getPid());
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left before 12 s neither animates on nor opens OptimizeActivity.
        handler.removeCallbacksAndMessages(null);
    }

    // this class for optimize launching after 12 sec
    class OptimizeLauncher implements Runnable {

        @Override
        public void run() {
            startActivity(new Intent(context, OptimizeActivity.class));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            // Finishing right after the start keeps this screen off the back stack, and
            // overridePendingTransition follows startActivity so its slide applies to this switch.
            BoostingScreen.this.finish();
        }
    }

    // this class for svg animation after 1 sec
    class SvgViewStarter implements Runnable {

        @Override
        public void run() {
            // Runs on the main thread at 1 s through the shared handler.
            svgView.start();
        }
    }

    // this class for plus image heartbeatAnim after 1.8 sec
    class HeartbeatAnimStarter implements Runnable {

        @Override
        public void run() {
             heartbeatAnim = AnimationUtils.loadAnimation(context, R.anim.heartbeat);
            plusImage.setAnimation(heartbeatAnim);
        }
    }

}
