/*
 * Shows a one-time snapshot of the battery: charge level, charging state, technology, voltage,
 * temperature, health and power source. onCreate reads the sticky battery broadcast once, then
 * updateValues formats each field from that stored intent through the helper methods; the values
 * are not refreshed while the screen stays open. It also loads an interstitial ad that shows as
 * soon as it loads, and both the back key and the back image open FirstActivity.
 */
package tech.almenex.batterysaver;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class BatteryInfo extends AppCompatActivity {

    TextView Battery_Level, Battery_Health, Battery_Temp, Battery_Voltage, Power_Source, Battery_Type, Battery_Status;

    Intent batteryIntent;

    ImageView ivback;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_info);

        LoadFBInterestial();

        Battery_Level = (TextView) findViewById(R.id.Battery_Level);
        Battery_Type = (TextView) findViewById(R.id.Battery_Type);
        Battery_Temp = (TextView) findViewById(R.id.Battery_Temp);
        Power_Source = (TextView) findViewById(R.id.Power_Source);
        Battery_Status = (TextView) findViewById(R.id.Battery_Status);
        Battery_Voltage = (TextView) findViewById(R.id.Battery_Voltage);
        Battery_Health = (TextView) findViewById(R.id.Battery_Health);
        ivback = (ImageView) findViewById(R.id.ivback);

        // Passing a null receiver registers nothing and just returns the last sticky battery
        // intent. Every helper below reads from this one intent.
        batteryIntent = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the back key: opens FirstActivity without finishing this screen.
                Intent intent = new Intent(BatteryInfo.this, FirstActivity.class);
                startActivity(intent);
            }
        });

        updateValues();
    }

    private void LoadFBInterestial() {
        // The ad shows from onAdLoaded, so it can appear at any moment after the screen opens.
        // Load errors are ignored.
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_fb));

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad when it's loaded
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        interstitialAd.loadAd();
    }

    public void updateValues() {
        // Each view is null-checked, so a layout without one of these ids just skips that field.
        if (Battery_Level != null) {
            Battery_Level.setText(String.valueOf(batteryLevel()) + "%");
        }
        if (Battery_Status != null) {
            Battery_Status.setText(batteryStatus());
        }
        if (Battery_Type != null) {
            Battery_Type.setText(batteryTech());
        }
        if (Battery_Voltage != null) {
            Battery_Voltage.setText(batteryVolt());
        }
        if (Battery_Temp != null) {
            Battery_Temp.setText(batteryTemp());
        }
        if (Battery_Health != null) {
            Battery_Health.setText(batteryHealth());
        }
        if (Power_Source != null) {
            Power_Source.setText(getPowerSource());
        }
    }

    /**
     * Only AC and USB are named here. Wireless and an absent extra (-1) both read Unknown, unlike
     * batteryStatus.
     */
    private final String plugTypeToString(int plugType) {
        String result;

        switch (plugType) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                result = "AC";
                break;

            case BatteryManager.BATTERY_PLUGGED_USB:
                result = "USB";
                break;

            default:
                result = "Unknown";
                break;
        }

        return result;
    }

    public String getPowerSource() {
        int plugType = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return plugTypeToString(plugType);
    }


    public float batteryLevel() {
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A missing level or scale gives 50. Otherwise, for example, level 45 of scale 100 gives
        // 45.0, which updateValues shows as 45.0%.
        if (level == -1 || scale == -1) return 50.0f;
        return ((float) level / scale) * 100.0f;
    }

    public String batteryTech() {
        // Returns whatever technology text the system put in the broadcast, shown as is.
        return batteryIntent
                .getExtras()
                .getString(BatteryManager.EXTRA_TECHNOLOGY);
    }

    public String batteryVolt() {
        int mVolt = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        // The extra is in millivolts, so 4123 becomes 4.123 V. A missing extra gives -1, shown as
        // -0.001 V.
        return (String.valueOf((float) mVolt / 1000) + " V");
    }

    public String batteryTemp() {
        int mTemp = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        // The extra is in tenths of a degree Celsius, so 305 becomes 30.5 C. A missing extra shows
        // as -0.1 C.
        return (String.valueOf((float) mTemp / 10) + " C");
    }

    public String batteryHealth() {
        String mHealth;

        // A missing extra and any unlisted state, such as cold, both read "Unknown".
        int health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        if (health == BatteryManager.BATTERY_HEALTH_GOOD)
            mHealth = "Good";
        else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT)
            mHealth = "Over Heat";
        else if (health == BatteryManager.BATTERY_HEALTH_DEAD)
            mHealth = "Dead";
        else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE)
            mHealth = "Over Voltage";
        else if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE)
            mHealth = "Unspecified Failure";
        else
            mHealth = "Unknown";

        return mHealth;

    }

    public String batteryStatus() {
        String mbattstatus;
        // The status is derived from the plug type, not EXTRA_STATUS, so a plugged-in full battery
        // still reads as charging and any unplugged state reads NOT Charging.
        int batterypluggedstate = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        switch (batterypluggedstate) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                mbattstatus = "AC Charging";
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                mbattstatus = "WIRELESS Charging";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                mbattstatus = "USB Charging";
                break;
            default:
                mbattstatus = "NOT Charging";
        }
        return mbattstatus;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, FirstActivity.class);
        startActivity(intent);
    }
}
