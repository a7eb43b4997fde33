/*
 * Shows a timed completion screen for the optimize step. onCreate binds the views and queues four
 * tasks on one Handler at 500, 1200, 1800 and 3000 ms. These tasks load a slide-in animation,
 * reveal the done button, start a heartbeat animation on the snow image and then stop it. Both the
 * done button and the back key open FirstActivity and finish this screen. onDestroy empties the
 * handler queue.
 */
package tech.almenex.batterysaver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class OptimizeActivity extends AppCompatActivity implements View.OnClickListener {

	Context context;
	Animation leftInAnim;
	private Button doneBtn;
	private TextView textView9;
	private TextView textView8;
	private TextView cooledText;

	/**
	 * Created with the activity on the UI thread, so every posted task runs on the main looper and
	 * they fire in order of their delays.
	 */
	Handler handler = new Handler();
	private Random random = new Random();

	Animation heartbeatAnim;
	private ImageView snowImg;
	Animation rotateAnim;

	private String manufacturer;
	private String model;
	private double[] dumbTempArray = {1,1.3,1.5,1.6,1.9,2,2.3,2.5,2.7,3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_optimize);
		context = this;
		snowImg = (ImageView) findViewById(R.id.snowImg);
		doneBtn = (Button) findViewById(R.id.finishBtn);
		textView9 = (TextView) findViewById(R.id.textView9);
		textView8 = (TextView) findViewById(R.id.textView8);
		cooledText = (TextView) findViewById(R.id.cooledText);

		doneBtn.setOnClickListener(this);

		// Delays count from onCreate, not from each other, so the four tasks run 500, 1200, 1800
		// and 3000 ms after creation.
		handler.postDelayed(new LoadLeftInAnimTask(), 500);
		handler.postDelayed(new ShowDoneButtonTask(), 1200);
		handler.postDelayed(new StartHeartbeatTask(), 1800);
		// Must stay later than 1800 ms, because StopHeartbeatTask cancels heartbeatAnim, which
		// only StartHeartbeatTask assigns; running first would meet a null field.
		handler.postDelayed(new StopHeartbeatTask(), 3000);
		
	}

	class LoadLeftInAnimTask implements Runnable{
		@Override
		public void run() {

			leftInAnim = AnimationUtils.loadAnimation(OptimizeActivity.this,R.anim.push_left_in);
		}
	}

	class ShowDoneButtonTask implements Runnable{

		@Override
		public void run() {
			Animation anim = AnimationUtils.loadAnimation(OptimizeActivity.this.context,R.anim.bottomtop);
			doneBtn.setVisibility(View.VISIBLE);
			doneBtn.startAnimation(anim);

		}
	}

	class StartHeartbeatTask implements Runnable{

		@Override
		public void run() {
			heartbeatAnim = AnimationUtils.loadAnimation(OptimizeActivity.this.context, R.anim.heartbeat);

			// Removes any animation already on the image before the heartbeat is attached and
			// started.
			snowImg.clearAnimation();
			snowImg.setAnimation(heartbeatAnim);
			snowImg.startAnimation(heartbeatAnim);
		}
	}

	class StopHeartbeatTask implements Runnable{

		@Override
		public void run() {
			heartbeatAnim.cancel();
			snowImg.clearAnimation();
		}
	}

	public void back(){
		// Opens FirstActivity and then finishes this activity, so this screen is not kept behind
		// it.
		startActivity(new Intent(context,FirstActivity.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback, so no queued task touches views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.finishBtn:
				back();
				break;
		}
	}
}
