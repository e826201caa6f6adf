// Stand-in for the app's content server: channel grid, channel pages with tag filters, picture categories and their pages.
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ChannelApi extends Api {
	ChannelApi(ContentServer s) {
		super(s);
	}

	@Override
	ContentServer.Reply answer(String method, String path, Map<String, String> q) {
		if (path.equals("/qryAllChnl.service")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject ch : c.list("channels")) {
				int ce = num(ch, "channelEnum", -1);
				list.add(obj("channelEnum", ce, "title", str(ch, "title"), "imgUrlTb", c.img("c", ce)));
			}
			return ContentServer.json(obj("allChannelInfoList", arr(list)));
		}
		if (path.equals("/qryVideoInfoByPage.service")) {
			int ce = intParam(q, "channelEnum", -1), pageNum = intParam(q, "pageNum", 1);
			JsonObject ch = c.channel(ce);
			JsonObject tags = ch != null && ch.has("tags") ? ch.getAsJsonObject("tags") : new JsonObject();
			List<JsonObject> videos = new ArrayList<JsonObject>(), tagList = new ArrayList<JsonObject>();
			for (JsonObject item : c.channelItems(ce)) {
				if (matches(item, tags, q)) {
					videos.add(c.videoItem(item));
				}
			}
			for (String type : tags.keySet()) {
				tagList.add(obj("type", type, "nameList", tags.get(type)));
			}
			List<JsonObject> groups = new ArrayList<JsonObject>();
			for (JsonObject g : c.groups(ce, -1)) {
				groups.add(c.groupItem(g));
			}
			int size = s.setting("pageSize", 8), gridSize = s.setting("gridPageSize", 6);
			JsonObject view = page(videos, pageNum, size, "videoInfoList");
			view.add("picGrpInfoList", page(groups, pageNum, gridSize, "l").get("l"));
			view.addProperty("pageCount", Math.max(ContentServer.pageCount(videos.size(), size), ContentServer.pageCount(groups.size(), gridSize)));
			view.add("tagList", arr(tagList));
			return ContentServer.json(obj("videoInfoByPageView", view));
		}
		if (path.equals("/qryGrpClassifyList.service")) {
			int ce = intParam(q, "channelEnum", s.setting("pictureChannel", 10));
			List<JsonObject> classes = new ArrayList<JsonObject>();
			for (JsonObject cls : c.list("imageClasses")) {
				if (num(cls, "channelEnum", -1) == ce) {
					classes.add(obj("title", str(cls, "title"), "classifyId", num(cls, "classifyId", -1)));
				}
			}
			JsonObject first = classes.isEmpty() ? page(new ArrayList<JsonObject>(), 1, 1, "picGrpInfoList")
					: groupPage(num(classes.get(0), "classifyId", -1), 1);
			return ContentServer.json(obj("picGrpClassifyView", obj("classifyList", arr(classes), "firstPicGrpList", first)));
		}
		if (path.equals("/qryPicGrpByPage.service")) {
			return ContentServer.json(obj("picGrpInfoView", groupPage(intParam(q, "classifyId", -1), intParam(q, "pageNum", 1))));
		}
		return null;
	}

	private JsonObject groupPage(int classifyId, int pageNum) {
		List<JsonObject> groups = new ArrayList<JsonObject>();
		for (JsonObject g : c.groups(-2, classifyId)) {
			groups.add(c.groupItem(g));
		}
		return page(groups, pageNum, s.setting("gridPageSize", 6), "picGrpInfoList");
	}

	/** Every tag parameter of the channel's tag types, unless it is that row's first name ("all"), must equal the item's tag. */
	private static boolean matches(JsonObject item, JsonObject tags, Map<String, String> q) {
		for (String type : tags.keySet()) {
			String want = q.get(type);
			if (want == null || want.isEmpty() || want.equals(tags.getAsJsonArray(type).get(0).getAsString())) {
				continue;
			}
			JsonElement have = item.has("tags") ? item.getAsJsonObject("tags").get(type) : null;
			if (have == null || !have.getAsString().equals(want)) {
				return false;
			}
		}
		return true;
	}
}
