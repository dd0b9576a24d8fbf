/*
 * Starts the app the way its manifest does under Robolectric, then checks the CSMaster SDK
 * settings, the AppActivity lifecycle and the AppInterface "send_user_info" call. Before any
 * activity starts, each test runs a ReportServer on a free port with a temp folder and points the
 * shared Countly instance's report and upload URLs at it. Rows sent while the app runs therefore
 * land in that folder's report.log. The SDK records the last action and role info it was given,
 * which the tests read back after letting the main looper run.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.cs.master.contacts.CSMasterGameAction;
import com.lib.csmaster.sdk.CSMasterSDK;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import reportserver.ReportServer;
import yl.util.countly.Countly;
import yl.util.countly.CrashReportTest;

/** The start: AppApplication and AppActivity from the manifest, with the report server running. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private ReportServer server;
	private File folder;

	@Before
	public void setUp() throws Exception {
		folder = Files.createTempDirectory("reports").toFile();
		server = new ReportServer(0, folder);
		// Set before the activity starts, so rows sent on its lifecycle go to this server. The
		// Countly instance is shared across tests, so each setUp points it at that test's own
		// server.
		Countly.sharedInstance().setReportUrl("http://localhost:" + server.port() + "/report");
		Countly.sharedInstance().setUploadUrl("localhost:" + server.port() + "/upload");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void startSetsUpSdkAndSendsLifecycleRows() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof AppApplication);
		// The SDK keeps the config it got from initApplication. These asserts show the application
		// asked for landscape with openAccredit off.
		assertTrue(CSMasterSDK.getInstance().config.landscape);
		assertTrue(!CSMasterSDK.getInstance().config.openAccredit);
		// setup() takes the activity through create, start and resume, after which AppInterface
		// hands back that activity.
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		assertEquals(controller.get(), AppInterface.getActivity());
		// Pausing leads to the row with code 10003. waitFor polls report.log for about ten seconds
		// until that row arrives.
		controller.pause();
		String rows = CrashReportTest.waitFor(new File(folder, "report.log"), "10003");
		// Rows are tab-separated, so the surrounding tabs make this match a whole field.
		assertTrue(rows.contains("\ttldzyxxl\t1\t"));
		assertTrue(rows.contains("10001") && rows.contains("10002") && rows.contains("10004"));
	}

	/**
	 * Every value is a JSON string, numeric ones included. dataType picks the action, so "1" leads
	 * to CREATE_ROLE.
	 */
	private static String userJson(String dataType) {
		return "{\"uid\":\"u1\",\"serverId\":\"s1\",\"serverName\":\"One\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
				+ "\"roleLevel\":\"7\",\"vipLevel\":\"2\",\"battlePower\":\"900\",\"guildId\":\"5\",\"guildName\":\"G\","
				+ "\"guildTitleId\":\"3\",\"guildTitleName\":\"T\",\"sex\":\"m\",\"createTime\":\"1700000000\",\"dataType\":\"" + dataType + "\"}";
	}

	@Test
	public void sendUserInfoSubmitsEachAction() {
		Robolectric.buildActivity(AppActivity.class).setup();
		CSMasterGameAction[] actions = {CSMasterGameAction.CREATE_ROLE, CSMasterGameAction.ENTER_SERVER, CSMasterGameAction.LEVEL_UP};
		for (int type = 1; type <= 3; type++) {
			assertEquals("", AppInterface.call("send_user_info", userJson(String.valueOf(type)), ""));
			// The submission reaches the SDK only once the main looper runs, so lastAction is
			// checked after idle().
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			// dataType 1, 2 and 3 map to CREATE_ROLE, ENTER_SERVER and LEVEL_UP in turn.
			assertEquals(actions[type - 1], CSMasterSDK.getInstance().lastAction);
		}
		// Taken from the last call: uid becomes userName, battlePower "900" becomes int power 900,
		// and serverName becomes zoneName.
		assertEquals("u1", CSMasterSDK.getInstance().lastInfo.userName);
		assertEquals(900, CSMasterSDK.getInstance().lastInfo.power);
		assertEquals("One", CSMasterSDK.getInstance().lastInfo.zoneName);
	}

	@Test
	public void badInputSubmitsNothing() {
		Robolectric.buildActivity(AppActivity.class).setup();
		// Cleared because the SDK singleton keeps the action from any earlier test.
		CSMasterSDK.getInstance().lastAction = null;
		AppInterface.call("send_user_info", userJson("4"), "");
		AppInterface.call("send_user_info", "{not json", "");
		// Inputs that must submit nothing: a dataType of 4 that maps to no action, malformed JSON,
		// and an empty battlePower.
		AppInterface.call("send_user_info", userJson("1").replace("\"900\"", "\"\""), "");
		assertEquals("", AppInterface.call("call_agent_login", "", ""));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertNull(CSMasterSDK.getInstance().lastAction);
	}
}
