package com.qq.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
	private HttpServer server;

	@Before
	public void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				byte[] body = URLDecoder.decode(String.valueOf(ex.getRequestURI().getRawQuery()), "UTF-8")
						.getBytes("UTF-8");
				ex.sendResponseHeaders(path.equals("/missing.service") ? 404 : 200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		HttpClient.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void non200IsNullAndRawQueryIsEncoded() throws IOException {
		assertNull(HttpClient.get("/missing.service?a=1"));
		assertEquals("key=a b%中文", HttpClient.get("/search.service?key=a b%中文"));
	}
}
