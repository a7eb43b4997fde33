// Stand-in for the exit ad screen: no ad is shown; it asks whether to leave the app or return.
package tech.almenex.batterysaver.SplashExit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import tech.almenex.batterysaver.R;

/**
 * Exit screen opened by Back from the menu. Leave finishes every activity of the task; Return,
 * like Back, closes only this screen so the menu below shows again.
 */
public class ad_StartingActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        findViewById(R.id.leaveBtn).setOnClickListener(this);
        findViewById(R.id.returnBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leaveBtn:
                finishAffinity();
                break;
            case R.id.returnBtn:
                finish();
                break;
        }
    }
}
