/*
 * Stand-in for the CSMaster sign-in/billing SDK's entry point, which no registry serves. It
 * signs nobody in and bills nothing: it keeps and logs what the game hands it.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;

public class CSMasterSDK {
	private static final String TAG = "CSMasterSDK";
	private static final CSMasterSDK instance = new CSMasterSDK();

	public CSMasterConfig config;
	public CSMasterGameAction lastAction;
	public CSMasterPlatformSubUserInfo lastInfo;

	public static CSMasterSDK getInstance() {
		return instance;
	}

	public void initApplication(Application application, CSMasterConfig config) {
		this.config = config;
		Log.i(TAG, "initApplication landscape=" + config.landscape + " openAccredit=" + config.openAccredit);
	}

	public void submitUserInfo(Activity activity, CSMasterGameAction action, CSMasterPlatformSubUserInfo info) {
		this.lastAction = action;
		this.lastInfo = info;
		Log.i(TAG, "submitUserInfo " + action + " " + info);
	}
}
