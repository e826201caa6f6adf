// Stand-in for the app's content server: live classes, live channel pages and the web pages (protocol, live page).
package com.nornezo.stub;

import static com.nornezo.stub.Catalogue.num;
import static com.nornezo.stub.Catalogue.str;
import static com.nornezo.stub.ContentServer.arr;
import static com.nornezo.stub.ContentServer.intParam;
import static com.nornezo.stub.ContentServer.obj;
import static com.nornezo.stub.ContentServer.page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;

class LiveApi extends Api {
	private static final Pattern LIVE_PAGE = Pattern.compile("/web/live/(\\d+)\\.html");

	LiveApi(ContentServer s) {
		super(s);
	}

	@Override
	ContentServer.Reply answer(String method, String path, Map<String, String> q) {
		if (path.equals("/qryHsLiveClsList.service")) {
			List<JsonObject> classes = new ArrayList<JsonObject>();
			for (JsonObject cls : c.list("liveClasses")) {
				classes.add(obj("liveId", num(cls, "liveId", -1), "title", str(cls, "title")));
			}
			JsonObject first = livePage(classes.isEmpty() ? -1 : num(classes.get(0), "liveId", -1), 1);
			return ContentServer.json(obj("hsLiveClsView", obj("classifyList", arr(classes), "firstLiveList", first)));
		}
		if (path.equals("/qryHsLiveByPage.service")) {
			return ContentServer.json(obj("hsLiveListView", livePage(intParam(q, "classId", -1), intParam(q, "pageNum", 1))));
		}
		if (path.equals("/web/protocol.html")) {
			return html("用户协议", "<p>本应用仅供学习与测试使用。使用本应用即表示您同意遵守相关法律法规，不得传播违法内容。</p>");
		}
		Matcher m = LIVE_PAGE.matcher(path);
		if (m.matches()) {
			int id = Integer.parseInt(m.group(1));
			JsonObject ch = null;
			for (JsonObject l : c.liveChannels()) {
				if (num(l, "liveId", -1) == id) {
					ch = l;
				}
			}
			if (ch == null) {
				return ContentServer.text(404, "text/html; charset=UTF-8", "<html><body>no live channel</body></html>");
			}
			// The app plays the channel when a link holding "rtsp" is followed.
			return html(str(ch, "title"), "<p>正在播出：" + str(ch, "liveCurrent") + "</p><p><a id=\"play\" href=\"rtsp://"
					+ s.host + ":" + s.port + "/live/" + id + "\">播放</a></p>");
		}
		return null;
	}

	private JsonObject livePage(int classId, int pageNum) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject cls : c.list("liveClasses")) {
			if (num(cls, "liveId", -1) == classId) {
				for (JsonObject l : Catalogue.list(cls, "channels")) {
					list.add(c.liveItem(l));
				}
			}
		}
		return page(list, pageNum, s.setting("livePageSize", 6), "liveList");
	}

	private static ContentServer.Reply html(String title, String body) {
		return ContentServer.text(200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>"
				+ title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
	}
}
