// Stand-in for the app's content server: the play-url lookup (/hsPlayUrl.service) and related videos.
package com.nornezo.stub;

import static com.nornezo.stub.Catalogue.num;
import static com.nornezo.stub.Catalogue.str;
import static com.nornezo.stub.ContentServer.arr;
import static com.nornezo.stub.ContentServer.intParam;
import static com.nornezo.stub.ContentServer.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

class PlayerApi extends Api {
	PlayerApi(ContentServer s) {
		super(s);
	}

	@Override
	ContentServer.Reply answer(String method, String path, Map<String, String> q) {
		if (path.equals("/hsPlayUrl.service")) {
			String url = lookup(value(q, "code"), value(q, "ItemCode"), value(q, "ItemIndex"));
			return ContentServer.json(url == null ? obj("errorCode", 1) : obj("Live", url, "IOS", url));
		}
		if (path.equals("/qryRelVideoByVideoId.service")) {
			int id = intParam(q, "videoId", -1);
			JsonObject v = c.find("videos", id), d = v == null ? c.dramaOf(id) : null;
			List<JsonObject> related = new ArrayList<JsonObject>();
			if (v == null && d == null) {
				return ContentServer.json(obj("state", "1", "relationalVideoInfoView", obj("description", "", "relVideoInfoList", arr(related))));
			}
			// Related: other videos of the same channel, or the other episodes of the drama; at most 10.
			for (JsonObject o : v != null ? c.list("videos") : Catalogue.list(d, "episodes")) {
				boolean same = v == null || num(o, "channelEnum", -1) == num(v, "channelEnum", -2);
				if (same && num(o, "videoId", -1) != id && related.size() < 10) {
					related.add(c.relatedItem(o, v != null ? str(o, "title") : Catalogue.episodeTitle(d, o)));
				}
			}
			JsonObject me = v != null ? v : Catalogue.episode(d, id);
			return ContentServer.json(obj("state", "0", "sysTime", System.currentTimeMillis(), "videoLength", num(me, "videoLength", 0),
					"videoWidth", s.setting("videoWidth", 1280), "videoHeight", s.setting("videoHeight", 720),
					"relationalVideoInfoView", obj("description", v != null ? str(v, "description") : str(d, "dramaDesc"),
							"relVideoInfoList", arr(related))));
		}
		return null;
	}

	private static String value(Map<String, String> q, String name) {
		String v = q.get(name);
		return v == null || v.equals("null") ? "" : v.trim();
	}

	/**
	 * With ItemCode/ItemIndex: the episode having them (within the drama of that code when a code is
	 * sent); else the video or live channel whose hs code is code. Null when nothing matches.
	 */
	private String lookup(String code, String itemCode, String itemIndex) {
		if (!itemCode.isEmpty() || !itemIndex.isEmpty()) {
			for (JsonObject d : c.list("dramas")) {
				if (!code.isEmpty() && !code.equals(hsCode(d))) {
					continue;
				}
				for (JsonObject e : Catalogue.list(d, "episodes")) {
					if ((itemCode.isEmpty() || itemCode.equals(str(e, "hsItemCode"))) && (itemIndex.isEmpty() || itemIndex.equals(str(e, "hsItemIndex")))) {
						return c.media(num(e, "videoId", -1));
					}
				}
			}
			return null;
		}
		if (code.isEmpty()) {
			return null;
		}
		for (JsonObject v : c.list("videos")) {
			if (code.equals(hsCode(v))) {
				return c.media(num(v, "videoId", -1));
			}
		}
		for (JsonObject l : c.liveChannels()) {
			if (code.equals(hsCode(l))) {
				return c.live(num(l, "liveId", -1));
			}
		}
		return null;
	}

	private static String hsCode(JsonObject item) {
		return item.has("hs") ? str(item.getAsJsonObject("hs"), "code") : "";
	}
}
