/*
 * Checks Countly's error reporting end to end against a local ReportServer: script errors, native
 * crash dumps and their upload, the default uncaught-exception handler, and rows kept back when
 * sending fails. setUp starts a fresh server and temp folder, points Countly's report and upload
 * URLs at them, and calls init. Sending happens off the test thread, so the tests poll the folder
 * or the store instead of checking at once. waitFor is shared with AppStartTest.
 */
package yl.util.countly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	private ReportServer server;
	private File folder;
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		folder = Files.createTempDirectory("reports").toFile();
		server = new ReportServer(0, folder);
		Countly.sharedInstance().setReportUrl("http://localhost:" + server.port() + "/report");
		Countly.sharedInstance().setUploadUrl("localhost:" + server.port() + "/upload");
		Countly.sharedInstance().init(context, "key", 2, null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The file's text once it holds text; AppStartTest waits with it too.
	 */
	public static String waitFor(File file, String text) throws Exception {
		// Checks up to 100 times, 100 ms apart (about ten seconds), and returns the whole file as
		// soon as it holds the text.
		for (int i = 0; i < 100; i++) {
			if (file.exists()) {
				String content = new String(Files.readAllBytes(file.toPath()), "UTF-8");
				if (content.contains(text)) {
					return content;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError(text + " never reached " + file);
	}

	@Test
	public void crashesArriveWithTheDumpUploaded() throws Exception {
		Countly.sharedInstance().scriptError("bad call", "line 1\n\tline 2");
		String rows = waitFor(new File(folder, "report.log"), "10010");
		// Message and stack arrive as tab-separated fields, with the stack's newline and tab
		// written as the escapes \n and \t. The row ends in a real newline.
		assertTrue(rows.contains("bad call\tline 1\\n\\tline 2\n"));

		// The row for this dump must carry its name without ".dmp" as the field after 10011. The
		// server then saves the upload under the same full name.
		File dump = new File(context.getFilesDir(), "0123456789abcdef0123456789abcdef0123.dmp");
		Files.write(dump.toPath(), new byte[] {1, 2, 3});
		Countly.sharedInstance().nativeCrash(dump.getAbsolutePath(), "lua stack");
		waitFor(new File(folder, "report.log"), "10011\t0123456789abcdef0123456789abcdef0123\t");
		File uploaded = new File(folder, dump.getName());
		// The upload can land after the row, so it gets a wait of its own before its three bytes
		// are checked.
		for (int i = 0; i < 100 && !uploaded.exists(); i++) {
			Thread.sleep(100);
		}
		assertEquals(3, uploaded.length());

		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// init installed an ExceptionHandler as the default handler. Calling a new one directly
		// reports the exception without ending the test thread.
		assertTrue(handler instanceof ExceptionHandler);
		new ExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertTrue(waitFor(new File(folder, "report.log"), "10012").contains("boom"));
	}

	@Test
	public void failedSendKeepsRowsAndClearDataDropsThem() throws Exception {
		// With the server stopped, every send fails and rows stay in CountlyStore. The loop waits
		// up to five seconds for the first stored row.
		server.stop();
		Countly.sharedInstance().warn("10099");
		CountlyStore store = new CountlyStore(context);
		for (int i = 0; i < 50 && store.infoSize() == 0; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(500);
		assertTrue(store.infoSize() > 0);

		File dump = new File(context.getFilesDir(), "abcdef0123456789abcdef0123456789abcd.dmp");
		Files.write(dump.toPath(), new byte[] {1});
		Countly.sharedInstance().nativeCrash(dump.getAbsolutePath(), "");
		Thread.sleep(500);
		// clearData must empty both row and file counts and delete the queued dump from disk.
		Countly.sharedInstance().clearData();
		assertEquals(0, store.infoSize());
		assertEquals(0, store.fileSize());
		assertFalse(dump.exists());
	}
}
