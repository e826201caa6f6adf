// Stand-in for the app's content server: catalogue.json and the item objects built from it.
package com.nornezo.stub;

import static com.nornezo.stub.ContentServer.obj;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Catalogue {
	final ContentServer s;
	final JsonObject root;

	Catalogue(ContentServer s, JsonObject root) {
		this.s = s;
		this.root = root;
	}

	// ---- lookups ----

	static List<JsonObject> list(JsonObject o, String key) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (o.has(key)) {
			for (JsonElement e : o.getAsJsonArray(key)) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	List<JsonObject> list(String key) {
		return list(root, key);
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int num(JsonObject o, String key, int def) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? def : e.getAsInt();
	}

	/** "video", "drama", "topic", "group" or "live", by the item's id key. */
	static String kind(JsonObject item) {
		return item.has("dramaId") ? "drama" : item.has("specId") ? "topic" : item.has("groupId") ? "group"
				: item.has("liveId") ? "live" : "video";
	}

	static int id(JsonObject item) {
		String k = kind(item);
		return num(item, k.equals("drama") ? "dramaId" : k.equals("topic") ? "specId" : k.equals("group") ? "groupId"
				: k.equals("live") ? "liveId" : "videoId", -1);
	}

	JsonObject find(String listKey, int id) {
		for (JsonObject o : list(listKey)) {
			if (id(o) == id) {
				return o;
			}
		}
		return null;
	}

	/** "video:101", "drama:501", "topic:1101", "group:201". */
	JsonObject ref(String ref) {
		String[] p = ref.split(":");
		String key = p[0].equals("video") ? "videos" : p[0].equals("drama") ? "dramas" : p[0].equals("topic") ? "topics" : "imageGroups";
		return find(key, Integer.parseInt(p[1]));
	}

	JsonObject channel(int channelEnum) {
		for (JsonObject ch : list("channels")) {
			if (num(ch, "channelEnum", -1) == channelEnum) {
				return ch;
			}
		}
		return null;
	}

	/** A channel's videos, dramas and topics, in catalogue order. */
	List<JsonObject> channelItems(int channelEnum) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (String key : new String[] { "videos", "dramas", "topics" }) {
			for (JsonObject o : list(key)) {
				if (num(o, "channelEnum", -1) == channelEnum) {
					l.add(o);
				}
			}
		}
		return l;
	}

	/** Picture groups of a channel's (or, with classifyId >= 0, of one) image class. */
	List<JsonObject> groups(int channelEnum, int classifyId) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject cls : list("imageClasses")) {
			if (num(cls, "channelEnum", -1) == channelEnum || num(cls, "classifyId", -1) == classifyId) {
				for (JsonObject g : list("imageGroups")) {
					if (num(g, "classifyId", -2) == num(cls, "classifyId", -1)) {
						l.add(g);
					}
				}
			}
		}
		return l;
	}

	List<JsonObject> liveChannels() {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject cls : list("liveClasses")) {
			l.addAll(list(cls, "channels"));
		}
		return l;
	}

	/** The drama holding an episode of that videoId, or null. */
	JsonObject dramaOf(int episodeId) {
		for (JsonObject d : list("dramas")) {
			if (episode(d, episodeId) != null) {
				return d;
			}
		}
		return null;
	}

	/** An episode's title: "<drama>第<n>集". */
	static String episodeTitle(JsonObject drama, JsonObject episode) {
		return str(drama, "title") + "第" + str(episode, "seqNum") + "集";
	}

	static JsonObject episode(JsonObject drama, int episodeId) {
		for (JsonObject e : list(drama, "episodes")) {
			if (num(e, "videoId", -1) == episodeId) {
				return e;
			}
		}
		return null;
	}

	// ---- URLs ----

	String img(String kind, Object id) {
		return s.url("/img/" + kind + "/" + id + ".png");
	}

	String media(int videoId) {
		return s.url("/media/" + videoId + ".mp4");
	}

	String live(int liveId) {
		return s.url("/live/" + liveId + ".m3u8");
	}

	String pictureUrl(JsonObject group, int index) {
		return img("p", id(group) + "-" + (index + 1));
	}

	// ---- item objects ----

	/** Adds hsCode, hsFolderCode, hsFolderName, hsType when the item has "hs". */
	static JsonObject hs(JsonObject item, JsonObject out) {
		if (item.has("hs")) {
			JsonObject h = item.getAsJsonObject("hs");
			out.addProperty("hsCode", str(h, "code"));
			out.addProperty("hsFolderCode", str(h, "folderCode"));
			out.addProperty("hsFolderName", str(h, "folderName"));
			out.addProperty("hsType", str(h, "type"));
		}
		return out;
	}

	private static JsonObject fee(JsonObject item, JsonObject out) {
		out.addProperty("fee", num(item, "fee", 0));
		out.addProperty("feeRule", num(item, "feeRule", 0));
		if (item.has("feeTime")) {
			out.addProperty("feeTime", str(item, "feeTime"));
		}
		return out;
	}

	/** VideoItem: a video (type 2), a drama (type 3, videoId = dramaId) or a topic (type 4, specialId). */
	JsonObject videoItem(JsonObject item) {
		String k = kind(item);
		int id = id(item);
		if (k.equals("drama")) {
			return obj("videoId", id, "title", str(item, "title"), "imgUrl1", img("d", id), "type", 3,
					"description", str(item, "dramaDesc"), "newDesc", str(item, "newDesc"));
		}
		if (k.equals("topic")) {
			return obj("videoId", id, "specialId", id, "title", str(item, "title"), "imgUrl1", img("t", id), "type", 4,
					"description", str(item, "summary"), "newDesc", "");
		}
		return hs(item, fee(item, obj("videoId", id, "title", str(item, "title"), "imgUrl1", img("v", id),
				"videoUrl", media(id), "type", 2, "videoLength", num(item, "videoLength", 0), "specialId", 0,
				"description", str(item, "description"), "newDesc", str(item, "newDesc"))));
	}

	/** RecommendItem: dataType 0 group, 4 drama, 5 topic, 2 video. */
	JsonObject recommendItem(JsonObject item) {
		String k = kind(item);
		int id = id(item);
		if (k.equals("group")) {
			return obj("groupId", id, "title", str(item, "title"), "imgUrl1", img("g", id), "dataType", 0,
					"imgGroupFirstUrl", pictureUrl(item, 0), "description", "", "newDesc", "");
		}
		JsonObject v = videoItem(item);
		v.remove("type");
		v.addProperty("dataType", k.equals("drama") ? 4 : k.equals("topic") ? 5 : 2);
		return v;
	}

	JsonObject bannerItem(JsonObject item) {
		JsonObject b = recommendItem(item);
		b.addProperty("imgUrlThumbnail", img("b", kind(item).charAt(0) + "" + id(item)));
		return b;
	}

	JsonObject groupItem(JsonObject g) {
		return obj("groupId", id(g), "title", str(g, "title"), "imgUrl1", img("g", id(g)), "imgGroupFirstUrl", pictureUrl(g, 0));
	}

	JsonObject liveItem(JsonObject l) {
		return hs(l, obj("liveId", id(l), "title", str(l, "title"), "liveCurrent", str(l, "liveCurrent"), "imgUrl", img("l", id(l))));
	}

	JsonObject episodeItem(JsonObject e, JsonObject drama) {
		int id = num(e, "videoId", -1);
		return fee(e, obj("videoId", id, "seqNum", str(e, "seqNum"), "videoUrl", media(id), "videoLength", num(e, "videoLength", 0),
				"hsItemCode", e.has("hsItemCode") ? str(e, "hsItemCode") : null,
				"hsItemIndex", e.has("hsItemIndex") ? str(e, "hsItemIndex") : null,
				"title", "第" + str(e, "seqNum") + "集", "imgUrl1", img("e", id)));
	}

	/** RelatedVideo (RelevantVideoInfo) of a video or an episode. */
	JsonObject relatedItem(JsonObject v, String title) {
		int id = num(v, "videoId", -1);
		return hs(v, fee(v, obj("videoId", id, "title", title, "videoLength", num(v, "videoLength", 0), "videoUrl", media(id),
				"imgUrlThumbnail", img(v.has("seqNum") ? "e" : "v", id))));
	}
}
