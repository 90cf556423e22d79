package activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.raj.bocw.R;

import constants.Constants;

import scheduler.Util;

import utility.AppUtil;
import utility.MyBillingManager;

/**
 * The launcher screen, also opened by the charging jobs. It marks the app running while it
 * exists, schedules the charging job, opens the tone picker and offers the ad removal.
 */
public class SplashScreenActivity extends Activity implements View.OnClickListener {
	private Button btFullAlarm = null;
	private Button btLowAlarm = null;
	private Button btBuy = null;

	private MyBillingManager billingManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		setTitle(AppUtil.getAppTitle());
		AppUtil.setAppRunningStatus(true);
		// Scheduling again would replace the pending job, so it is scheduled only when none is
		// pending.
		if (!Util.isJobServiceOn(this)) {
			Util.scheduleJob(this);
		}
		btFullAlarm = findViewById(R.id.btFullAlarm);
		btLowAlarm = findViewById(R.id.btLowAlarm);
		btBuy = findViewById(R.id.btBuy);
		btFullAlarm.setOnClickListener(this);
		btLowAlarm.setOnClickListener(this);
		btBuy.setOnClickListener(this);
		// The buy button shows only while the ad removal is not purchased
		btBuy.setVisibility(MyBillingManager.getPurchaseFlag(this) ? View.GONE : View.VISIBLE);

		billingManager = new MyBillingManager(this);
		billingManager.openConnection();
	}

	@Override
	protected void onDestroy() {
		AppUtil.setAppRunningStatus(false);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btBuy) {
			billingManager.showBuyDialogue(this);
		} else {
			Intent intent = new Intent(this, RingtoneActivity.class);
			intent.putExtra(Constants.TONE_FOR, view.getId() == R.id.btLowAlarm
					? Constants.SET_BATTERY_LOW_ALARM : Constants.SET_BATTERY_FULL_ALARM);
			startActivity(intent);
		}
	}
}
