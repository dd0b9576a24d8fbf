/*
 * Robolectric tests of push message parsing, message keys, resource downloads, failure reports,
 * ReportEntry and record saving. Each test starts a local HTTP server that answers every path with
 * the path itself as the body, or with 404 when the path contains "missing". Downloads are checked
 * against the folders PathResolver gives. Failures are checked through the ServiceInterface lines
 * that ShadowLog captures. Three tests pin down behaviour that ends in an exception.
 */
package cn.jpush.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.util.PathResolver;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	private HttpServer server;
	private String base;
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, which is read back into base below.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().getBytes("UTF-8");
			// The body is the request path, so /a.png returns the 6 bytes that
			// downloadsLandInTheMessageDirs checks.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("missing") ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		// Stopping with no delay frees the port before the next test's server starts.
		server.stop(0);
	}

	// Every key parseJson reads is a hidden (empty) string, so the input holds its values under "".
	private static JSONObject input(String url) throws Exception {
		JSONObject body = new JSONObject().put("", new JSONArray().put(url))
				.put("contentUrl", "http://c/x.html").put("iconUrl", "http://c/i.png").put("bodyText", "  hello ");
		return new JSONObject().put("", body);
	}

	@Test
	public void parseJsonFillsBothKinds() throws Exception {
		NotificationMessage note = new NotificationMessage();
		note.kind = 1;
		assertTrue(note.parseJson(context, input(base + "a.png")));
		// Serves as both the channel id and its visible name on Android 8 and later.
		assertEquals("http://c/x.html", note.getContentUrl());
		assertEquals("http://c/i.png", note.getIconUrl());
		// The input's "  hello " comes back with its spaces trimmed.
		assertEquals("hello", note.getTrimmedText());
		// The single URL in the input array becomes the message's resource list.
		assertEquals(Arrays.asList(base + "a.png"), note.resources);
		// The call only checks that posting the notification runs without throwing.
		note.display(context);

		InAppMessage inApp = new InAppMessage();
		inApp.kind = 2;
		assertTrue(inApp.parseJson(context, input(base + "a.png")));
		assertEquals("http://c/x.html", inApp.getContentUrl());
		assertEquals("hello", inApp.getTrimmedText());
		inApp.display(context);

		NotificationMessage empty = new NotificationMessage();
		// With no fields, parseJson fails. Once required is set, the missing content is filled
		// with SdkConstants.DEFAULT_CONTENT.
		assertFalse(empty.parseJson(context, new JSONObject()));
		empty.required = true;
		empty.parseJson(context, new JSONObject());
		assertEquals("default", empty.content);
	}

	@Test
	public void keysOfSameIdsAreEqual() {
		// Older releases have no channels, so this branch uses the deprecated constructor and the
		// warning is suppressed.
		NotificationMessage a = new NotificationMessage();
		InAppMessage b = new InAppMessage();
		a.msgId = b.msgId = "m1";
		a.appId = b.appId = "app";
		assertEquals(a.getKey(), b.getKey());
		// A null appId against a set one gives different keys, while two null appIds match again.
		// An empty msgId differs from "m1".
		b.appId = null;
		// The id is the hash of the message id, so a repeat of the same message replaces its
		// notification rather than adding one. A null msgId hashes the text "null".
		assertNotEquals(a.getKey(), b.getKey());
		a.appId = null;
		assertEquals(a.getKey(), b.getKey());
		a.msgId = "";
		assertNotEquals(a.getKey(), b.getKey());
	}

	@Test
	public void downloadsLandInTheMessageDirs() throws Exception {
		String path = PushMessage.downloadResource(base + "a.png", "m1", "a.png", context);
		assertEquals(PathResolver.getPrimaryDir(context, "m1") + "a.png", path);
		// 6 is the length of the echoed path "/a.png".
		assertEquals(6, new File(path).length());
		// A name that climbs out with ".." gives "" instead of a path, and so does a non-http URL
		// below.
		assertEquals("", PushMessage.downloadResource(base + "b.png", "m1", "../../b.png", context));
		assertEquals("", PushMessage.downloadResource("ftp://x/a.png", "m1", "a.png", context));

		// With true, c.png from the d/ path ends up in the message's secondary res folder.
		assertTrue(PushMessage.downloadAll(new ArrayList<>(Arrays.asList(base + "d/c.png")), context, base, "m1", true));
		assertTrue(new File(PathResolver.getSecondaryDir(context, "m1") + "c.png").isFile());
	}

	@Test
	public void failedDownloadsAreReported() throws Exception {
		// A 404 makes downloadResource return "" and report code 1020 for the message id.
		assertEquals("", PushMessage.downloadResource(base + "missing.png", "m2", "m.png", context));
		assertTrue(ShadowLog.getLogsForTag("ServiceInterface").get(0).msg.startsWith("report 1020 m2"));

		NotificationMessage note = new NotificationMessage();
		note.msgId = "m3";
		// With no resources set, downloadResources returns null, and code 1014 is the second
		// report logged.
		assertNull(PushMessage.downloadResources(context, note));
		assertTrue(ShadowLog.getLogsForTag("ServiceInterface").get(1).msg.startsWith("report 1014 m3"));
	}

	// The file name comes from url.lastIndexOf(""), a hidden string: substring past the end throws.
	@Test(expected = StringIndexOutOfBoundsException.class)
	public void downloadResourcesStopsAtHiddenSeparator() throws Exception {
		NotificationMessage note = new NotificationMessage();
		note.msgId = "m4";
		note.resources = Arrays.asList(base + "a.png");
		PushMessage.downloadResources(context, note);
	}

	@Test
	public void reportEntryBuildsJsonAndText() {
		ReportEntry entry = new ReportEntry(1020, "d", "t", "s", "e");
		// The values are joined as code, detail, fifth argument, message id and package: 1020 + d
		// + e + t + s.
		assertEquals("1020dets", entry.toString());
		// 8 is the length of the joined text "1020dets".
		assertEquals(8, entry.byteLength());
		// all five values go under the one hidden key "", so the last put wins
		assertEquals("s", entry.toJsonObject().optString(""));
		// An empty detail gives no JSON object at all.
		assertNull(new ReportEntry(1, "", "t", "s", "e").toJsonObject());
		// Two entries built from the same values are not equal.
		assertNotEquals(entry, new ReportEntry(1020, "d", "t", "s", "e"));
	}

	// The database name and all SQL are hidden strings: an empty name can't be opened.
	@Test(expected = RuntimeException.class)
	public void recordsStopAtHiddenDatabaseName() {
		NotificationMessage note = new NotificationMessage();
		note.msgId = "m5";
		// JUnit's expected attribute also accepts any subclass of RuntimeException that opening
		// the database throws.
		DatabaseHelper.saveRecord(context, note, "finger", "yes");
	}
}
