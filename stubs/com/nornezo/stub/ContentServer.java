// Stand-in for the app's content server: a small HTTP server on this machine that
// answers every request of the app from catalogue.json. Not part of the app.
package com.nornezo.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Start with {@link #ensureStarted(String)}. A plain socket server, not com.sun.net.httpserver: the
 * JDK's HttpURLConnection sends unencoded keywords as raw UTF-8 (even spaces) in the request line,
 * which com.sun.net.httpserver refuses with 400. Mutable state (stored rows, search counts, the
 * listening socket) lives in a map in the system properties, so that copies of this class in
 * other class loaders (Robolectric sandboxes) share one server per port.
 */
public class ContentServer {
	static final String SUOS = "/suos.service", FEEDBACK = "/feedbackInfo.service";
	static final String JSON = "application/json; charset=UTF-8";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Map<String, ContentServer> instances = new HashMap<String, ContentServer>();

	final String host;
	final int port;
	final String base;
	final Catalogue cat;
	final Map<String, Object> state;
	private final List<Api> apis = new ArrayList<Api>();

	/** One answer. */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;
		String location;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	@SuppressWarnings("unchecked")
	private ContentServer(String baseUrl) throws IOException {
		URI uri = URI.create(baseUrl);
		host = uri.getHost() == null ? "127.0.0.1" : uri.getHost();
		port = uri.getPort() < 0 ? 80 : uri.getPort();
		base = "http://" + host + ":" + port;
		synchronized (System.getProperties()) {
			String key = "com.nornezo.stub.state:" + port;
			Object s = System.getProperties().get(key);
			if (s == null) {
				s = new ConcurrentHashMap<String, Object>();
				System.getProperties().put(key, s);
			}
			state = (Map<String, Object>) s;
		}
		InputStream in = ContentServer.class.getResourceAsStream("catalogue.json");
		if (in == null) {
			throw new IOException("catalogue.json not on the class path");
		}
		cat = new Catalogue(this, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
		in.close();
		apis.add(new ShellApi(this));
		apis.add(new RecommendApi(this));
		apis.add(new ChannelApi(this));
		apis.add(new LiveApi(this));
		apis.add(new SearchApi(this));
		apis.add(new DetailApi(this));
		apis.add(new UserApi(this));
		apis.add(new PlayerApi(this));
		apis.add(new MediaApi(this));
	}

	/** Starts the server once per JVM on the host/port of baseUrl (again after stop()) and returns it. */
	public static synchronized ContentServer ensureStarted(String baseUrl) {
		try {
			ContentServer server = instances.get(baseUrl);
			if (server == null) {
				server = new ContentServer(baseUrl);
				instances.put(baseUrl, server);
			}
			server.listen();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("content server stand-in: " + e, e);
		}
	}

	private void listen() throws IOException {
		synchronized (state) {
			ServerSocket old = (ServerSocket) state.get("socket");
			if (old != null && !old.isClosed()) {
				return;
			}
			final ServerSocket socket = new ServerSocket();
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(InetAddress.getByName(host), port), 50);
			state.put("socket", socket);
			final ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "content-server");
				t.setDaemon(true);
				return t;
			});
			Thread acceptor = new Thread(() -> {
				while (!socket.isClosed()) {
					try {
						final Socket s = socket.accept();
						pool.execute(() -> serve(s));
					} catch (IOException e) {
						// closed by stop()
					}
				}
				pool.shutdown();
			}, "content-server-accept");
			acceptor.setDaemon(true);
			acceptor.start();
			state.put("acceptor", acceptor);
		}
	}

	/** Stops listening; stored rows stay. */
	public void stop() {
		synchronized (state) {
			ServerSocket socket = (ServerSocket) state.remove("socket");
			try {
				if (socket != null) {
					socket.close();
					// The port is free only once the accepting thread has left accept().
					((Thread) state.remove("acceptor")).join(2000);
				}
			} catch (IOException | InterruptedException e) {
				// already closed
			}
		}
	}

	/** Absolute URL of a path on this server. */
	public String url(String path) {
		return base + path;
	}

	/**
	 * Rows stored for a path, oldest first: usage rows of /suos.service (uuid, onTime, offTime,
	 * duration), accepted posts of /feedbackInfo.service (content, uuid, quesType, conWay, time); for
	 * any other path the decoded query of every request received.
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> records(String path) {
		List<Map<String, String>> rows = (List<Map<String, String>>) state.get("rows:" + path);
		if (rows == null) {
			return new ArrayList<Map<String, String>>();
		}
		synchronized (rows) {
			return new ArrayList<Map<String, String>>(rows);
		}
	}

	/** Delays the next answer to path by ms (for tests of the app's timeouts). */
	public void delayNext(String path, long ms) {
		state.put("delay:" + path, ms);
	}

	@SuppressWarnings("unchecked")
	void store(String path, Map<String, String> row) {
		List<Map<String, String>> rows = (List<Map<String, String>>) state.computeIfAbsent("rows:" + path,
				k -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
		rows.add(row);
	}

	String setting(String key, String def) {
		JsonElement e = cat.root.getAsJsonObject("settings").get(key);
		return e == null ? def : e.getAsString();
	}

	int setting(String key, int def) {
		return Integer.parseInt(setting(key, String.valueOf(def)));
	}

	// ---- HTTP ----

	private void serve(Socket s) {
		try {
			s.setSoTimeout(15000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line = readLine(in);
			if (line == null || line.indexOf(' ') < 0) {
				return;
			}
			int a = line.indexOf(' '), b = line.lastIndexOf(' ');
			String method = line.substring(0, a);
			// The target may hold raw spaces; the version is the last word.
			String target = b > a && line.substring(b + 1).startsWith("HTTP/") ? line.substring(a + 1, b) : line.substring(a + 1);
			Map<String, String> headers = new HashMap<String, String>();
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				int c = h.indexOf(':');
				if (c > 0) {
					headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
				}
			}
			byte[] body = readBody(in, headers);
			int qm = target.indexOf('?');
			String path = decode(qm < 0 ? target : target.substring(0, qm), false);
			Map<String, String> q = parseQuery(qm < 0 ? "" : target.substring(qm + 1), false);
			String ct = headers.get("content-type");
			if (body.length > 0 && ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
				q.putAll(parseQuery(new String(body, StandardCharsets.ISO_8859_1), true));
			}
			if (Boolean.getBoolean("contentserver.log")) {
				System.out.println("[content-server] " + method + " " + path + " " + q);
			}
			if (!SUOS.equals(path) && !FEEDBACK.equals(path)) {
				store(path, q);
			}
			Object delay = state.remove("delay:" + path);
			if (delay != null) {
				Thread.sleep((Long) delay);
			}
			Reply r = route(method, path, q);
			write(s.getOutputStream(), r, !"HEAD".equals(method));
		} catch (Exception e) {
			System.out.println("[content-server] " + e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// gone
			}
		}
	}

	private Reply route(String method, String path, Map<String, String> q) {
		try {
			for (Api api : apis) {
				Reply r = api.answer(method, path, q);
				if (r != null) {
					return r;
				}
			}
			return text(404, "text/plain; charset=UTF-8", "not found: " + path);
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return text(500, "text/plain; charset=UTF-8", String.valueOf(e));
		}
	}

	private static void write(OutputStream out, Reply r, boolean withBody) throws IOException {
		StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(r.status).append(r.status == 200 ? " OK" : r.status == 302 ? " Found" : " Error").append("\r\n");
		sb.append("Content-Type: ").append(r.type).append("\r\nContent-Length: ").append(r.body.length).append("\r\n");
		if (r.location != null) {
			sb.append("Location: ").append(r.location).append("\r\n");
		}
		sb.append("Connection: close\r\n\r\n");
		out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		if (withBody) {
			out.write(r.body);
		}
		out.flush();
	}

	/** A line as ISO-8859-1 text, so that each char is one raw byte; null at the end. */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return c < 0 && sb.length() == 0 ? null : sb.toString();
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
				out.write(in.readNBytes(n));
			}
			readLine(in);
		} else if (headers.containsKey("content-length")) {
			out.write(in.readNBytes(Integer.parseInt(headers.get("content-length"))));
		}
		return out.toByteArray();
	}

	/** Query or form text to a map; a bare flag maps to "". The last of repeated names wins. */
	static Map<String, String> parseQuery(String raw, boolean form) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		for (String part : raw.split("&")) {
			if (part.isEmpty()) {
				continue;
			}
			int eq = part.indexOf('=');
			q.put(decode(eq < 0 ? part : part.substring(0, eq), form), eq < 0 ? "" : decode(part.substring(eq + 1), form));
		}
		return q;
	}

	/**
	 * Decodes %XX escapes and raw bytes (chars below 256 are bytes as read) as UTF-8; other chars
	 * stay; a '%' not starting an escape stays; '+' is a space only in form bodies.
	 */
	static String decode(String s, boolean form) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+' && form) {
				out.write(' ');
			} else if (c < 256) {
				out.write(c);
			} else {
				out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	// ---- answers ----

	static Reply text(int status, String type, String body) {
		return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static Reply json(Object o) {
		return text(200, JSON, GSON.toJson(o));
	}

	/** A JSON object from name/value pairs; null values are left out. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
			}
		}
		return o;
	}

	static JsonArray arr(Collection<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	static int intParam(Map<String, String> q, String name, int def) {
		try {
			return Integer.parseInt(q.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** {"pageCount","pageNum",listKey:[...]}: 1-based pages, pageNum echoed, empty past the end. */
	static JsonObject page(List<JsonObject> all, int pageNum, int size, String listKey) {
		int from = Math.max(0, (pageNum - 1) * size);
		List<JsonObject> part = from >= all.size() || pageNum < 1 ? new ArrayList<JsonObject>()
				: all.subList(from, Math.min(all.size(), from + size));
		return obj("pageCount", pageCount(all.size(), size), "pageNum", pageNum, listKey, arr(part));
	}

	static int pageCount(int total, int size) {
		return (total + size - 1) / size;
	}
}
