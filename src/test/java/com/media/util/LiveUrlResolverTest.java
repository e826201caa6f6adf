package com.media.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.media.entity.HuaShuJsonData;
import com.media.entity.LivePlayUrlBean;
import com.qq.net.HttpClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class LiveUrlResolverTest {
	private HttpServer server;

	@Before
	public void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/hsPlayUrl.service", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String query = ex.getRequestURI().getQuery();
				byte[] body = (query != null && query.contains("code=live 1")
						? "{\"Live\":\"http://h/live/1.m3u8\",\"IOS\":null}" : "{\"errorCode\":1}").getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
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
	public void resolvesOnTheUiThreadAndGivesNullWithoutMatch() {
		HuaShuJsonData req = new HuaShuJsonData();
		req.code = "live 1";
		req.name = "频道";
		LivePlayUrlBean bean = LiveUrlResolver.resolve(req, RuntimeEnvironment.getApplication());
		assertEquals("http://h/live/1.m3u8", bean.Live);

		req.code = "none";
		assertNull(LiveUrlResolver.resolve(req, RuntimeEnvironment.getApplication()));
	}
}
