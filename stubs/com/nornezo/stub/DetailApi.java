// Stand-in for the app's content server: drama header and episodes, topics, the pictures of a group.
package com.nornezo.stub;

import static com.nornezo.stub.Catalogue.num;
import static com.nornezo.stub.Catalogue.str;
import static com.nornezo.stub.ContentServer.arr;
import static com.nornezo.stub.ContentServer.intParam;
import static com.nornezo.stub.ContentServer.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class DetailApi extends Api {
	DetailApi(ContentServer s) {
		super(s);
	}

	@Override
	ContentServer.Reply answer(String method, String path, Map<String, String> q) {
		if (path.equals("/tvBase.service")) {
			// An unknown drama answers the nine keys empty.
			JsonObject d = c.find("dramas", intParam(q, "dramaId", -1));
			JsonObject h = d == null ? obj() : Catalogue.hs(d, obj());
			JsonObject info = obj("title", d == null ? "" : str(d, "title"), "director", d == null ? "" : str(d, "director"),
					"leadingRole", d == null ? "" : str(d, "leadingRole"), "dramaDesc", d == null ? "" : str(d, "dramaDesc"),
					"detailThumbnail", d == null ? "" : c.img("dp", Catalogue.id(d)));
			for (String k : new String[] { "hsCode", "hsFolderName", "hsFolderCode", "hsType" }) {
				info.addProperty(k, str(h, k));
			}
			return ContentServer.json(obj("tvDramaBaseInfo", info));
		}
		if (path.equals("/dramaDtl.service")) {
			JsonObject d = c.find("dramas", intParam(q, "dramaId", -1));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject e : d == null ? new ArrayList<JsonObject>() : Catalogue.list(d, "episodes")) {
				list.add(c.episodeItem(e, d));
			}
			return ContentServer.json(obj("dramaDtlList", arr(list)));
		}
		if (path.equals("/vspec.service")) {
			JsonObject t = c.find("topics", intParam(q, "specId", -1));
			List<JsonObject> list = new ArrayList<JsonObject>();
			if (t != null) {
				for (JsonElement id : t.getAsJsonArray("videoIds")) {
					list.add(c.videoItem(c.find("videos", id.getAsInt())));
				}
			}
			return ContentServer.json(obj("specSubVideoView", obj("summary", t == null ? "" : str(t, "summary"),
					"newBannerImg", t == null ? "" : c.img("tb", num(t, "specId", -1)), "specVideoList", arr(list))));
		}
		if (path.equals("/picInfo.service")) {
			JsonObject g = c.find("imageGroups", intParam(q, "groupId", -1));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int i = 0; g != null && i < num(g, "pictures", 0); i++) {
				list.add(obj("imgUrl", c.pictureUrl(g, i)));
			}
			return ContentServer.json(obj("picInfoList", arr(list)));
		}
		return null;
	}
}
