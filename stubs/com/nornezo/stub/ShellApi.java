// Stand-in for the app's content server: usage time (/suos.service) and the title bar's app-store switch (/appSwf.service).
package com.nornezo.stub;

import static com.nornezo.stub.ContentServer.obj;

import java.util.LinkedHashMap;
import java.util.Map;

class ShellApi extends Api {
	ShellApi(ContentServer s) {
		super(s);
	}

	@Override
	ContentServer.Reply answer(String method, String path, Map<String, String> q) {
		if (path.equals(ContentServer.SUOS)) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("uuid", q.get("uuid"));
			row.put("onTime", q.get("onTime"));
			row.put("offTime", q.get("offTime"));
			try {
				row.put("duration", String.valueOf(Long.parseLong(q.get("offTime")) - Long.parseLong(q.get("onTime"))));
			} catch (Exception e) {
				row.put("duration", "");
			}
			s.store(path, row);
			return ContentServer.json(obj("errorCode", 0));
		}
		if (path.equals("/appSwf.service")) {
			String all = s.setting("appSwfSwitch", "0");
			return ContentServer.json(obj("conf", obj("switchVal", s.setting("appSwfSwitch:" + q.get("channelId"), all))));
		}
		return null;
	}
}
