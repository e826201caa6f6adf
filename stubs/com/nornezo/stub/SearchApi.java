// Stand-in for the app's content server: hot words, picture search and video search (first and later pages).
package com.nornezo.stub;

import static com.nornezo.stub.Catalogue.num;
import static com.nornezo.stub.Catalogue.str;
import static com.nornezo.stub.ContentServer.arr;
import static com.nornezo.stub.ContentServer.intParam;
import static com.nornezo.stub.ContentServer.obj;
import static com.nornezo.stub.ContentServer.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class SearchApi extends Api {
	SearchApi(ContentServer s) {
		super(s);
	}

	@Override
	ContentServer.Reply answer(String method, String path, Map<String, String> q) {
		String title = q.get("title") == null ? "" : q.get("title").trim();
		String all = s.setting("allTypesValue", "0");
		int pageNum = intParam(q, "pageNum", 1), size = s.setting("pageSize", 8), recommend = s.setting("recommendCount", 4);
		if (path.equals("/qryHotSearchTerm.service")) {
			return ContentServer.json(obj("hotSearchTermView", obj("hotSearchTermListPic", hot("pic"), "hotSearchTermListVideo", hot("video"))));
		}
		if (path.equals("/searchPicGrp.service")) {
			if (pageNum == 1) {
				count("pic", title);
			}
			List<JsonObject> found = new ArrayList<JsonObject>(), others = new ArrayList<JsonObject>();
			for (JsonObject g : c.list("imageGroups")) {
				(contains(g, title) ? found : others).add(c.groupItem(g));
			}
			JsonObject view = page(found, pageNum, s.setting("gridPageSize", 6), "picGrpInfoList");
			view.add("recommendPicGrpList", arr(found.isEmpty() ? others.subList(0, Math.min(recommend, others.size())) : found.subList(0, 0)));
			return ContentServer.json(obj("picGrpInfoView", view));
		}
		if (path.equals("/searchVideo.service")) {
			count("video", title);
			List<JsonObject> found = videos(title, all, all);
			List<JsonObject> counts = new ArrayList<JsonObject>();
			for (JsonObject ch : c.list("channels")) {
				String type = str(ch, "channelEnum");
				int n = videos(title, type, all).size();
				if (n > 0) {
					counts.add(obj("videoTypeName", str(ch, "title"), "videoType", type, "videoCount", n));
				}
			}
			List<JsonObject> popular = new ArrayList<JsonObject>();
			for (JsonObject v : c.list("videos")) {
				if (found.isEmpty() && popular.size() < recommend) {
					popular.add(c.videoItem(v));
				}
			}
			JsonObject view = page(found, 1, size, "allVideoList");
			view.addProperty("allVideoCount", found.size());
			view.addProperty("pageCount", Math.max(1, ContentServer.pageCount(found.size(), size)));
			view.addProperty("videoType", all);
			view.add("recommendVideoList", arr(popular));
			view.remove("pageNum");
			return ContentServer.json(obj("videoSearchInfoView", obj("allVideoInfoView", view, "videoTypeCountViewList", arr(counts))));
		}
		if (path.equals("/searchVideoTypeByPage.service")) {
			String type = q.get("videoType") == null || q.get("videoType").isEmpty() ? all : q.get("videoType");
			return ContentServer.json(obj("concreteVideoTypeView", page(videos(title, type, all), pageNum, size, "videoInfoList")));
		}
		return null;
	}

	/** Plain videos whose title holds the keyword (case-insensitive), of channel type unless type is "all". */
	private List<JsonObject> videos(String title, String type, String all) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject v : c.list("videos")) {
			if (contains(v, title) && (type.equals(all) || type.equals(String.valueOf(num(v, "channelEnum", -1))))) {
				l.add(c.videoItem(v));
			}
		}
		return l;
	}

	private static boolean contains(JsonObject item, String word) {
		return str(item, "title").toLowerCase().contains(word.toLowerCase());
	}

	@SuppressWarnings("unchecked")
	private Map<String, Integer> counts(String kind) {
		return (Map<String, Integer>) s.state.computeIfAbsent("searched:" + kind, k -> new LinkedHashMap<String, Integer>());
	}

	private void count(String kind, String word) {
		if (!word.isEmpty()) {
			Map<String, Integer> m = counts(kind);
			synchronized (m) {
				m.merge(word, 1, Integer::sum);
			}
		}
	}

	/** The words searched most (the most recent first among equals), then the catalogue's hot words. */
	private List<JsonObject> hot(String kind) {
		Map<String, Integer> m = counts(kind);
		List<String> words;
		synchronized (m) {
			words = new ArrayList<String>(m.keySet());
			java.util.Collections.reverse(words);
			words.sort((a, b) -> m.get(b) - m.get(a));
		}
		Set<String> set = new LinkedHashSet<String>(words);
		for (JsonElement w : c.root.getAsJsonObject("hotWords").getAsJsonArray(kind)) {
			set.add(w.getAsString());
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (String w : set) {
			if (l.size() < s.setting("hotWordCount", 10)) {
				l.add(obj("name", w));
			}
		}
		return l;
	}
}
