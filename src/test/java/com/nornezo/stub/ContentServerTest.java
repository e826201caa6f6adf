package com.nornezo.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The stand-in's own rules, over HTTP, on a port of its own. */
public class ContentServerTest {
	private static ContentServer server;

	@BeforeClass
	public static void start() {
		server = ContentServer.ensureStarted("http://127.0.0.1:18093");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static JsonObject call(String method, String pathAndQuery, String form) throws Exception {
		// The query goes out unencoded, as the app builds it.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url(pathAndQuery)).openConnection();
		c.setRequestMethod(method);
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		assertEquals(200, c.getResponseCode());
		assertEquals("application/json; charset=UTF-8", c.getContentType());
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static JsonObject get(String pathAndQuery) throws Exception {
		return call("GET", pathAndQuery, null);
	}

	private static String ids(JsonArray list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(i > 0 ? "," : "").append(list.get(i).getAsJsonObject().get("videoId").getAsInt());
		}
		return sb.toString();
	}

	@Test
	public void channelPagesEchoPageNumAndFilterByTag() throws Exception {
		JsonObject p2 = get("/qryVideoInfoByPage.service?channelId=c&netType=1&channelEnum=3&pageNum=2").getAsJsonObject("videoInfoByPageView");
		assertEquals(2, p2.get("pageNum").getAsInt());
		assertEquals(2, p2.get("pageCount").getAsInt());
		assertEquals("109,110", ids(p2.getAsJsonArray("videoInfoList")));
		JsonObject p3 = get("/qryVideoInfoByPage.service?channelEnum=3&pageNum=3").getAsJsonObject("videoInfoByPageView");
		assertEquals(3, p3.get("pageNum").getAsInt());
		assertEquals(2, p3.get("pageCount").getAsInt());
		assertEquals(0, p3.getAsJsonArray("videoInfoList").size());
		// "全部" (a row's first name) is no filter; 香港 keeps only that area's films.
		JsonObject hk = get("/qryVideoInfoByPage.service?channelEnum=3&pageNum=1&genre=全部&area=%E9%A6%99%E6%B8%AF").getAsJsonObject("videoInfoByPageView");
		assertEquals("103,107,110", ids(hk.getAsJsonArray("videoInfoList")));
		assertEquals(1, hk.get("pageCount").getAsInt());
		JsonObject empty = get("/qryVideoInfoByPage.service?channelEnum=9&pageNum=1").getAsJsonObject("videoInfoByPageView");
		assertEquals(0, empty.get("pageCount").getAsInt());
	}

	@Test
	public void searchMatchesTitlesCountsAndFollowsSearchedWords() throws Exception {
		JsonObject two = get("/searchVideo.service?title=长城&channelId=c&netType=1").getAsJsonObject("videoSearchInfoView").getAsJsonObject("allVideoInfoView");
		assertEquals(2, two.get("allVideoCount").getAsInt());
		assertEquals("101,102", ids(two.getAsJsonArray("allVideoList")));
		JsonObject many = get("/searchVideo.service?title=故事").getAsJsonObject("videoSearchInfoView").getAsJsonObject("allVideoInfoView");
		assertEquals(10, many.get("allVideoCount").getAsInt());
		assertEquals(2, many.get("pageCount").getAsInt());
		assertEquals(8, many.getAsJsonArray("allVideoList").size());
		JsonObject next = get("/searchVideoTypeByPage.service?title=故事&videoType=0&pageNum=2").getAsJsonObject("concreteVideoTypeView");
		assertEquals(2, next.get("pageNum").getAsInt());
		assertEquals("803,804", ids(next.getAsJsonArray("videoInfoList")));
		assertEquals("801,803,804", ids(get("/searchVideoTypeByPage.service?title=故事&videoType=8&pageNum=1")
				.getAsJsonObject("concreteVideoTypeView").getAsJsonArray("videoInfoList")));
		JsonObject none = get("/searchVideo.service?title=无此片").getAsJsonObject("videoSearchInfoView").getAsJsonObject("allVideoInfoView");
		assertEquals(0, none.get("allVideoCount").getAsInt());
		assertEquals(0, none.getAsJsonArray("allVideoList").size());
		assertFalse(none.getAsJsonArray("recommendVideoList").isEmpty());
		get("/searchVideo.service?title=长城");
		JsonArray hot = get("/qryHotSearchTerm.service").getAsJsonObject("hotSearchTermView").getAsJsonArray("hotSearchTermListVideo");
		assertEquals("长城", hot.get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void lookupMatchesHsCodesAndEpisodesOnly() throws Exception {
		JsonObject live = get("/hsPlayUrl.service?code=HSL3101&FolderCode=HSL3101&FolderName=央视&type=live&name=x");
		assertEquals(server.url("/live/3101.m3u8"), live.get("Live").getAsString());
		JsonObject episode = get("/hsPlayUrl.service?code=HSD501&ItemCode=HSD501-2&ItemIndex=2");
		assertEquals(server.url("/media/5012.mp4"), episode.get("IOS").getAsString());
		assertEquals(server.url("/media/5012.mp4"), get("/hsPlayUrl.service?ItemIndex=2&code=HSD501").get("IOS").getAsString());
		JsonObject none = get("/hsPlayUrl.service?code=HSD502&ItemCode=HSD501-2");
		assertEquals(1, none.get("errorCode").getAsInt());
		assertFalse(none.has("IOS"));
		assertEquals(1, get("/hsPlayUrl.service").get("errorCode").getAsInt());
	}

	@Test
	public void feedbackIsValidatedAndStored() throws Exception {
		int before = server.records("/feedbackInfo.service").size();
		assertEquals(1, call("POST", "/feedbackInfo.service", "content=+&uuid=u&quesType=3&conWay=").get("errorCode").getAsInt());
		assertEquals(1, call("POST", "/feedbackInfo.service", "content=x&uuid=u&quesType=6&conWay=").get("errorCode").getAsInt());
		assertEquals(0, call("POST", "/feedbackInfo.service", "content=%E5%8D%A1+%E9%A1%BF&uuid=u1&quesType=4&conWay=q%40q").get("errorCode").getAsInt());
		List<Map<String, String>> rows = server.records("/feedbackInfo.service");
		assertEquals(before + 1, rows.size());
		Map<String, String> row = rows.get(rows.size() - 1);
		assertEquals("卡 顿", row.get("content"));
		assertEquals("4", row.get("quesType"));
		assertEquals("q@q", row.get("conWay"));
		assertTrue(row.get("uuid").equals("u1"));
	}
}
