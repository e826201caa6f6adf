// Stand-in for the app's content server: feedback (POST /feedbackInfo.service), validated and stored.
package com.nornezo.stub;

import static com.nornezo.stub.ContentServer.obj;

import java.util.LinkedHashMap;
import java.util.Map;

class UserApi extends Api {
	UserApi(ContentServer s) {
		super(s);
	}

	@Override
	ContentServer.Reply answer(String method, String path, Map<String, String> q) {
		if (!path.equals(ContentServer.FEEDBACK)) {
			return null;
		}
		// Accepted: a non-empty content and a question type 1..5; anything else answers errorCode 1.
		String content = q.get("content") == null ? "" : q.get("content").trim();
		int type = ContentServer.intParam(q, "quesType", 0);
		if (content.isEmpty() || type < 1 || type > 5) {
			return ContentServer.json(obj("errorCode", 1));
		}
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("content", content);
		row.put("uuid", q.get("uuid"));
		row.put("quesType", String.valueOf(type));
		row.put("conWay", q.get("conWay"));
		row.put("time", String.valueOf(System.currentTimeMillis()));
		s.store(path, row);
		return ContentServer.json(obj("errorCode", 0));
	}
}
