package com.media.util;

import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.media.entity.HuaShuJsonData;
import com.media.entity.LivePlayUrlBean;
import com.qq.net.HttpClient;

/**
 * Turns a HuaShu programme reference into play URLs (GET /hsPlayUrl.service). Returns null when
 * nothing matches or the request fails. The request always runs on a worker thread; a caller on
 * the UI thread waits for it at most WAIT_MS.
 */
public class LiveUrlResolver {
	private static final String TAG = "LiveUrlResolver";
	private static final String SERVICE = "/hsPlayUrl.service";
	private static final long WAIT_MS = 10000;
	private static final ExecutorService worker = Executors.newCachedThreadPool();

	public static LivePlayUrlBean resolve(final HuaShuJsonData req, Context context) {
		if (req == null) {
			return null;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return request(req);
		}
		Future<LivePlayUrlBean> future = worker.submit(new Callable<LivePlayUrlBean>() {
			@Override
			public LivePlayUrlBean call() {
				return request(req);
			}
		});
		try {
			return future.get(WAIT_MS, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			future.cancel(true);
			Logger2.e(TAG, "resolve: " + e);
			return null;
		}
	}

	private static LivePlayUrlBean request(HuaShuJsonData req) {
		try {
			StringBuilder sb = new StringBuilder(SERVICE).append('?');
			append(sb, "code", req.code);
			append(sb, "FolderCode", req.FolderCode);
			append(sb, "FolderName", req.FolderName);
			append(sb, "type", req.type);
			append(sb, "name", req.name);
			append(sb, "ItemCode", req.ItemCode);
			append(sb, "ItemIndex", req.ItemIndex);
			String json = HttpClient.get(sb.toString());
			if (json == null) {
				return null;
			}
			LivePlayUrlBean bean = new Gson().fromJson(json, LivePlayUrlBean.class);
			if (bean == null || (bean.Live == null && bean.IOS == null)) {
				return null;
			}
			return bean;
		} catch (Exception e) {
			Logger2.e(TAG, "request: " + e);
			return null;
		}
	}

	private static void append(StringBuilder sb, String name, String value) throws Exception {
		if (value == null) {
			return;
		}
		if (sb.charAt(sb.length() - 1) != '?') {
			sb.append('&');
		}
		sb.append(name).append('=').append(URLEncoder.encode(value, "UTF-8").replace("+", "%20"));
	}
}
