/*
 * Checks how ResourceDownloader reports failures for a notification's content URL against a raw
 * local HTTP server that answers by path: 404 for paths containing "missing", 500 for "broken",
 * otherwise 200 with a four-byte body, sent chunked when the path contains "chunked". The asserts
 * come right after the constructor, so the tests expect each download to run on the calling
 * thread. The watchdog test is the exception: it runs the download on a worker and advances the
 * main looper's clock. The shared listener records each failure code in order and fails the test
 * if any download completes. The tests also check that a failure removes a queued message from
 * DownloadService.pending.
 */
package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.jpush.android.data.NotificationMessage;

@RunWith(RobolectricTestRunner.class)
public class ResourceDownloaderTest {
	/**
	 * Bound to loopback on port 0, so the system picks a free port. Closing it in tearDown also
	 * ends the accept loop.
	 */
	private ServerSocket server;
	private String base;
	private Context context;
	/**
	 * Codes in the order onFailure was called. Tests compare the whole list, so both order and
	 * count matter.
	 */
	private final List<Integer> failures = new ArrayList<>();
	/**
	 * Counts requests whose headers were read in full. The chunked test uses it to show that only
	 * one attempt is made.
	 */
	private int requests;
	private final DownloadListener listener = new DownloadListener() {
		@Override
		public void onFailure(int code) {
			failures.add(code);
		}

		@Override
		public void onDownloaded(String path, boolean alreadyThere) {
			fail("no download can finish while the header names are hidden");
		}
	};

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// a raw server: the JDK one refuses the request's empty (hidden) header names
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// Serves one connection at a time. For a request line such as "GET /chunked.html
		// HTTP/1.1", splitting on spaces gives the path at index 1.
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
					String path = in.readLine().split(" ")[1];
					// Reads and drops header lines up to the blank line that ends them. The loop
					// body is empty on purpose.
					while (!in.readLine().isEmpty()) {
					}
					requests++;
					// For example, "/missing.html" gives "404 Not Found", "/broken.html" gives
					// "500 Error" and "/a.html" gives "200 OK".
					String status = path.contains("missing") ? "404 Not Found" : path.contains("broken") ? "500 Error" : "200 OK";
					// The chunked form sends one chunk of size 4 holding "data", then the
					// zero-size chunk that ends the body. The other form declares Content-Length
					// 4.
					String body = path.contains("chunked") ? "Transfer-Encoding: chunked\r\n\r\n4\r\ndata\r\n0\r\n\r\n" : "Content-Length: 4\r\n\r\ndata";
					// "Connection: close", together with the socket closing at the end of the try
					// block, lets the client read to end of stream.
					socket.getOutputStream().write(("HTTP/1.1 " + status + "\r\nConnection: close\r\n" + body).getBytes("UTF-8"));
				} catch (IOException e) {
					// closed
				}
			}
		});
		// A daemon thread, so a loop still blocked in accept does not keep the JVM running.
		accept.setDaemon(true);
		accept.start();
		base = "http://localhost:" + server.getLocalPort() + "/";
	}

	@After
	public void tearDown() throws IOException {
		// Makes the pending accept throw. The IOException is swallowed and the isClosed check then
		// ends the loop.
		server.close();
	}

	private NotificationMessage message(String url) {
		NotificationMessage message = new NotificationMessage();
		message.kind = 1;
		message.msgId = "m1";
		message.contentUrl = url;
		return message;
	}

	// A chunked answer has no length header (nor has any answer one under the hidden header
	// name): the download fails at once with 2 instead of crashing its thread.
	@Test
	public void answerWithoutLengthFailsWithoutRetry() {
		NotificationMessage chunked = message(base + "chunked.html");
		// Queued first, so the final assert shows that the failure path took it out of pending.
		DownloadService.pending.add(chunked);
		new ResourceDownloader(context, chunked, new Bundle(), listener, 0);
		assertEquals(List.of(2), failures);
		// A single request shows that code 2 came without a retry.
		assertEquals(1, requests);
		assertTrue(DownloadService.pending.isEmpty());
	}

	@Test
	public void answersGiveTheirFailureCodes() {
		NotificationMessage missing = message(base + "missing.html");
		DownloadService.pending.add(missing);
		new ResourceDownloader(context, missing, new Bundle(), listener, 0);
		new ResourceDownloader(context, message(base + "broken.html"), new Bundle(), listener, 0);
		NotificationMessage noUrl = message("");
		new ResourceDownloader(context, noUrl, new Bundle(), listener, 0);
		// 404 gives 3, while the 500 answer and the empty URL both give 2, in the order the
		// downloads ran.
		assertEquals(List.of(3, 2, 2), failures);
		assertTrue(DownloadService.pending.isEmpty());
		NotificationMessage spent = message(base + "a.html");
		// Even a URL the server answers with 200 ends in code 2 when retryLimit is 0.
		spent.retryLimit = 0;
		new ResourceDownloader(context, spent, new Bundle(), listener, 0);
		assertEquals(List.of(3, 2, 2, 2), failures);
	}

	@Test
	public void stalledDownloadIsCancelledByTheWatchdog() throws Exception {
		// With the server closed, no answer ever comes, so only the watchdog can end this
		// download.
		server.close();
		Thread worker = new Thread(() -> new ResourceDownloader(context, message(base + "a.html"), new Bundle(), listener, 0));
		worker.start();
		// Gives the worker time to start its download before the main looper's clock is moved. The
		// 4 seconds of idleFor then run whatever is due there, and the expected result is code 1.
		Thread.sleep(500);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// Bounded, so a download that never ends cannot hang the test run.
		worker.join(10000);
		assertEquals(List.of(1), failures);
	}
}
