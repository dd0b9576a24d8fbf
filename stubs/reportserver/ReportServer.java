/*
 * Stand-in for the telemetry report server, which can't be had. Started with a port and a
 * folder, it answers 200 to every POST: a body sent to /upload?name=F is saved as F in the folder,
 * any other body is appended to report.log there.
 */
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class ReportServer {
	private final HttpServer server;
	private final File folder;

	public ReportServer(int port, File folder) throws IOException {
		this.folder = folder;
		folder.mkdirs();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int code = 405;
		if ("POST".equals(exchange.getRequestMethod())) {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			File target;
			boolean append;
			if (path.startsWith("/upload") && query != null && query.startsWith("name=")) {
				target = new File(folder, new File(URLDecoder.decode(query.substring(5), "UTF-8")).getName());
				append = false;
			} else {
				target = new File(folder, "report.log");
				append = true;
			}
			synchronized (this) {
				try (OutputStream out = new FileOutputStream(target, append)) {
					out.write(body);
				}
			}
			System.out.println("POST " + path + " " + body.length + " bytes -> " + target);
			code = 200;
		}
		exchange.sendResponseHeaders(code, -1);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		ReportServer server = new ReportServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("report server on port " + server.port() + ", saving to " + server.folder.getAbsolutePath());
	}
}
