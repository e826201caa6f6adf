package com.qq.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Client for the one app server. Paths start with "/" and may carry a raw query.
 */
public class HttpClient {
	private static final String CHARSET = "UTF-8";
	private static final String LEGAL = "-._~:/?[]@!$&'()*+,;=";

	private static volatile String baseUrl = "http://127.0.0.1:8090";
	/** Connect and read timeout in ms. */
	static int timeout = 15000;

	public static void setBaseUrl(String url) {
		if (url != null) {
			while (url.endsWith("/")) {
				url = url.substring(0, url.length() - 1);
			}
			baseUrl = url;
		}
	}

	/**
	 * GET of a path with its query; the body, or null when the answer is not 200. A timeout
	 * surfaces as ConnectTimeoutException.
	 */
	public static String get(String pathAndQuery) throws IOException {
		byte[] body = getBytes(pathAndQuery);
		return body != null ? new String(body, CHARSET) : null;
	}

	/**
	 * GET of a path (or a full URL); the raw body, or null when the answer is not 200.
	 */
	public static byte[] getBytes(String pathOrUrl) throws IOException {
		HttpURLConnection conn = open(pathOrUrl);
		try {
			return read(conn);
		} catch (SocketTimeoutException e) {
			throw timeout(e);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Form-encoded POST; the body, or null when the answer is not 200.
	 */
	public static String post(String path, List<NameValuePair> form) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (form != null) {
			for (NameValuePair pair : form) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), CHARSET));
				}
			}
		}
		byte[] body = sb.toString().getBytes(CHARSET);
		HttpURLConnection conn = open(path);
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			byte[] answer = read(conn);
			return answer != null ? new String(answer, CHARSET) : null;
		} catch (SocketTimeoutException e) {
			throw timeout(e);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String path) throws IOException {
		String url = path.startsWith("http://") || path.startsWith("https://") ? path : baseUrl + path;
		HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setUseCaches(false);
		return conn;
	}

	private static byte[] read(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static ConnectTimeoutException timeout(SocketTimeoutException e) {
		ConnectTimeoutException ex = new ConnectTimeoutException(e.getMessage());
		ex.initCause(e);
		return ex;
	}

	/**
	 * Percent-encodes what is not legal in a URL (spaces, non-ASCII text, a '%' not starting an
	 * escape); legal characters and existing escapes stay.
	 */
	static String encode(String url) throws IOException {
		StringBuilder sb = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || LEGAL.indexOf(c) >= 0) {
				sb.append(c);
			} else if (c == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
				sb.append(c);
			} else {
				int end = i + 1;
				if (Character.isHighSurrogate(c) && end < url.length()) {
					end++;
				}
				for (byte b : url.substring(i, end).getBytes(CHARSET)) {
					sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
							.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
				}
				i = end - 1;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}
}
