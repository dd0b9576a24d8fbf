/*
 * The launcher activity. The Cocos2d-x engine is not part of this code, so it is a plain
 * Activity: it hands itself to AppInterface for the Lua calls, starts telemetry with the
 * manifest's meta-data and forwards its lifecycle and key presses to Countly.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import yl.util.countly.Countly;

public class AppActivity extends Activity {
	private static final String TAG = "AppActivity";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInterface.setActivity(this);
		try {
			Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			Countly.sharedInstance().init(this, meta.getString("countly_app_key"), meta.getInt("countly_app_ver"),
					meta.getString("countly_report_url"), meta.getString("countly_upload_url"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Countly.sharedInstance().onCreate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Countly.sharedInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Countly.sharedInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Countly.sharedInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Countly.sharedInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Countly.sharedInstance().onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Countly.sharedInstance().onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}
}
