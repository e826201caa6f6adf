// Stand-in for the app's content server: banners (/bannerInfo.service) and recommend rows (/rmdInfo.service).
package com.nornezo.stub;

import static com.nornezo.stub.Catalogue.kind;
import static com.nornezo.stub.Catalogue.num;
import static com.nornezo.stub.Catalogue.str;
import static com.nornezo.stub.ContentServer.arr;
import static com.nornezo.stub.ContentServer.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class RecommendApi extends Api {
	RecommendApi(ContentServer s) {
		super(s);
	}

	@Override
	ContentServer.Reply answer(String method, String path, Map<String, String> q) {
		boolean spec = "1".equals(q.get("isSpec")), drama = "1".equals(q.get("isDrama"));
		if (path.equals("/bannerInfo.service")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement ref : c.root.getAsJsonArray("banners")) {
				JsonObject item = c.ref(ref.getAsString());
				if (wanted(item, spec, drama)) {
					list.add(c.bannerItem(item));
				}
			}
			return ContentServer.json(obj("bannerInfoList", arr(list)));
		}
		if (path.equals("/rmdInfo.service")) {
			// One row per channel with items: its first items; columnType = the channel's channelEnum.
			int max = s.setting("recommendItems", 3);
			List<JsonObject> columns = new ArrayList<JsonObject>();
			for (JsonObject ch : c.list("channels")) {
				int ce = num(ch, "channelEnum", -1);
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (JsonObject item : ce == s.setting("pictureChannel", 10) ? c.groups(ce, -1) : c.channelItems(ce)) {
					if (items.size() < max && wanted(item, spec, drama)) {
						items.add(c.recommendItem(item));
					}
				}
				if (!items.isEmpty()) {
					columns.add(obj("columnType", ce, "title", str(ch, "title"),
							"dataType", num(items.get(0), "dataType", 2), "dataInfoList", arr(items)));
				}
			}
			return ContentServer.json(obj("rmdInfoLst", arr(columns)));
		}
		return null;
	}

	/** Topics only with isSpec=1, dramas only with isDrama=1. */
	static boolean wanted(JsonObject item, boolean spec, boolean drama) {
		String k = kind(item);
		return !(k.equals("topic") && !spec) && !(k.equals("drama") && !drama);
	}
}
