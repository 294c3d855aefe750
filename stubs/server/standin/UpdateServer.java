/*
 * Plain stand-in for the update and notice server, not the real thing: a small HTTP server on
 * 127.0.0.1 answering the two pages the app asks (/work/shared/PROTOCOL.md):
 *   version.php?gid=2&ver=V   "-1" when V is the latest version or none is offered,
 *                             else "latest$text$download address"
 *   push.php?gid=2&mid=M      "id$page address$text" while device M has not marked the notice
 *                             read, else an empty body
 *   push.php?done=ID&mid=M    marks notice ID read for device M
 * The latest version and the notice are given when it is started (none by default); which device
 * marked which notice read is kept in memory while it runs.
 * Run alone: java standin.UpdateServer [--port 80] [--version V --text T --url ADDRESS]
 *            [--notice ID --notice-url ADDRESS --notice-text T]
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateServer {
	final int port;
	final String latestVersion, updateText, downloadUrl;
	final String noticeId, noticeUrl, noticeText;
	/** "notice id device id" for every notice a device marked read. */
	final Set<String> read = ConcurrentHashMap.newKeySet();
	HttpServer server;

	/** Nulls offer no update (latestVersion) or no notice (noticeId). */
	public UpdateServer(int port, String latestVersion, String updateText, String downloadUrl,
			String noticeId, String noticeUrl, String noticeText) {
		this.port = port;
		this.latestVersion = latestVersion;
		this.updateText = updateText;
		this.downloadUrl = downloadUrl;
		this.noticeId = noticeId;
		this.noticeUrl = noticeUrl;
		this.noticeText = noticeText;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/version.php", ex -> reply(ex, version(query(ex))));
		server.createContext("/push.php", ex -> reply(ex, push(query(ex))));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	String version(Map<String, String> q) {
		if (latestVersion == null || latestVersion.equals(q.get("ver")))
			return "-1";
		return latestVersion + "$" + updateText + "$" + downloadUrl;
	}

	String push(Map<String, String> q) {
		String mid = q.get("mid");
		if (q.containsKey("done")) {
			read.add(q.get("done") + " " + mid);
			return "";
		}
		if (noticeId == null || read.contains(noticeId + " " + mid))
			return "";
		return noticeId + "$" + noticeUrl + "$" + noticeText;
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	static void reply(HttpExchange ex, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> o = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2)
			o.put(args[i], args[i + 1]);
		UpdateServer s = new UpdateServer(Integer.parseInt(o.getOrDefault("--port", "80")),
				o.get("--version"), o.get("--text"), o.get("--url"),
				o.get("--notice"), o.get("--notice-url"), o.get("--notice-text"));
		s.start();
		System.out.println("update stand-in on 127.0.0.1:" + s.port);
	}
}
