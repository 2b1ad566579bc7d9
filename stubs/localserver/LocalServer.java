/*
 * Stand-in for the report server and the news feed's site, which can't be had here: a small HTTP
 * server on 127.0.0.1. A GET on .../report.php records the report's parameters (and prints them);
 * any other path is served from a folder, as the feed and its pictures are.
 * Run: java stubs/localserver/LocalServer.java PORT FOLDER
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalServer {
	/** The parameters of each report received, in order. */
	public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final HttpServer server;

	public LocalServer(int port, final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith("/report.php")) {
				Map<String, String> params = new LinkedHashMap<String, String>();
				String query = exchange.getRequestURI().getRawQuery();
				for (String pair : query == null ? new String[0] : query.split("&")) {
					String[] kv = pair.split("=", 2);
					params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
							kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
				}
				reports.add(params);
				System.out.println("report " + params);
				answer(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
				return;
			}
			File file = new File(folder, path);
			if (file.isFile())
				answer(exchange, 200, Files.readAllBytes(file.toPath()));
			else
				answer(exchange, 404, new byte[0]);
		});
		server.start();
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		LocalServer s = new LocalServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "."));
		System.out.println("listening on http://127.0.0.1:" + s.port() + "/");
	}
}
