/*
 * Stand-in for the CSMaster sign-in/billing SDK's application base class, which no registry
 * serves. It adds nothing to android.app.Application.
 */
package com.lib.csmaster.sdk;

import android.app.Application;

public class CSMasterApplication extends Application {
}
