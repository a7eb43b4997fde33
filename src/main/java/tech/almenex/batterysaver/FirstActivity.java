/*
 * Home screen with four image buttons: battery and boost swap BatteryActivity or ChargingActivity
 * into the container frame and hide llmain, while batteryinfo and seeting start BatteryInfo and
 * SettingActivity. The fragment transactions are not added to a back stack, so onBackPressed
 * undoes them by hand: it shows llmain again when it is hidden and otherwise starts
 * ad_StartingActivity.
 */
package tech.almenex.batterysaver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tech.almenex.batterysaver.SplashExit.ad_StartingActivity;

public class FirstActivity extends AppCompatActivity {
    ImageView battery, boost, batteryinfo, seeting;
    FrameLayout container;
    RelativeLayout llmain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);
        battery = (ImageView) findViewById(R.id.battery);
        boost = (ImageView) findViewById(R.id.boost);
        batteryinfo = (ImageView) findViewById(R.id.batteryinfo);
        seeting = (ImageView) findViewById(R.id.seeting);
        container = (FrameLayout) findViewById(R.id.container);
        llmain = (RelativeLayout) findViewById(R.id.llmain);


        battery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replace drops any fragment already in the container, so switching between
                // battery and boost keeps only one attached.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, new BatteryActivity(), "Battery");
                transaction.commit();
                container.setVisibility(View.VISIBLE);
                llmain.setVisibility(View.GONE);
            }
        });


        boost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, new ChargingActivity(), "Charging");
                transaction.commit();
                container.setVisibility(View.VISIBLE);
                llmain.setVisibility(View.GONE);
            }
        });


        batteryinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(FirstActivity.this,BatteryInfo.class);
                startActivity(intent);
            }
        });

        seeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(FirstActivity.this,SettingActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * llmain being GONE marks a fragment as showing; the fragment stays attached in the hidden
     * container until the next replace. Otherwise the exit screen is started without finishing
     * this activity.
     */
    @Override
    public void onBackPressed() {
        if (llmain.getVisibility() == View.GONE) {
            container.setVisibility(View.GONE);
            llmain.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent(FirstActivity.this, ad_StartingActivity.class);
            startActivity(intent);
        }
    }
}
