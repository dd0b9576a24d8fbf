/*
 * Sets up the CSMaster SDK at each process start: after the base onCreate, it builds a config with
 * landscape on and accredit off and passes it to initApplication.
 */
package org.cocos2dx.lua;

import com.cs.master.entity.CSMasterConfig;
import com.lib.csmaster.sdk.CSMasterApplication;
import com.lib.csmaster.sdk.CSMasterSDK;

public class AppApplication extends CSMasterApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		CSMasterConfig csMasterConfig = new CSMasterConfig();
		csMasterConfig.setLandscape(true);
		csMasterConfig.setOpenAccredit(false);
		CSMasterSDK.getInstance().initApplication(this, csMasterConfig);
	}
}
