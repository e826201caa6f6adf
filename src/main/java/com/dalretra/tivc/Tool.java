/*
 * Static helpers for a streaming player client: URL host parsing, DNS lookup, a user-info query
 * string, bitmap loading from resources or assets, two HTTP request routines and two string
 * splitters. locationURL follows 301, 302 and 303 redirects by calling itself until an rtsp
 * address, a missing Location or a "close" Connection header ends the chain. It shares the static
 * useProxy flag across calls, flipping it after a failure so the next call takes the other route.
 * redirectURL fetches a response body, optionally through an HTTP proxy that is named in
 * X-Online-Host, and repeats the request when a WML page comes back, counting attempts in the
 * static COUNT.
 */
package com.dalretra.tivc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.dalretra.connection.DataConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tool {
	/** 重定向请求的次数 **/
	private static int COUNT = 0;

	/** 分辨率适配时计算字体大小的比率,以高度计 **/
	public static final float TEXT_SIZE_RATE_BY_HEIGHT = 0.60f;

	/**
	 * Read by locationURL to choose the proxy route, overwritten with the route it actually used,
	 * and inverted when a request throws.
	 */
	public static boolean useProxy = false;

	public static String getHostName(String addressStr) {

		int index_s = addressStr.indexOf("://");
		index_s = index_s == -1 ? 0 : index_s + 3;
		String hostName = addressStr.substring(index_s);
		String tempStr;
		int index = hostName.indexOf("/");
		if (index == -1)
			tempStr = hostName.substring(0);
		else
			tempStr = hostName.substring(0, index);

		int index_c = tempStr.indexOf(":");
		String domain;
		if (index_c != -1) {
			domain = tempStr.substring(0, index_c);
		} else {
			domain = tempStr;
		}
		return domain;
	}

	/**
	 * 域名正解IP
	 */
	public static String getIPbyName(String name, int num) {
		// Starts as the name itself, so it is returned unchanged when every lookup fails or num is
		// zero or negative.
		String ip = name;
		// Makes up to num attempts and sleeps 500 ms after each UnknownHostException before trying
		// again.
		for (int i = 0; i < num; i++) {
			// 如果域名解析成功
			InetAddress inetAddress;
			try {
				inetAddress = InetAddress.getByName(name);
				ip = inetAddress.getHostAddress();
				break;
			} catch (UnknownHostException e) {
				e.printStackTrace();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;
			}
		}
		Logger.i("Address:" + name + " IP:" + ip);
		return ip;
	}

	/*****************************************************************************
	 * Function Name : getUserInfo() Description : 获取用户号码和手机型号
	 ******************************************************************************/
	public static String getUserInfo() {
		// The resolution parameter is left empty; redirectURL sends this string in its "Dalretra"
		// header.
		String info = "msisdn=" + TMBPlayer.Params.msisdn + "&phoneModel=" + Build.MODEL
				+ "&resolution=";
		Logger.i("getUserInfo: " + info);
		return info;
	}

	/**
	 * 是否需要进行DNS解析
	 * 
	 * @param hostname
	 * @return
	 */
	public static boolean isNeedDNS(String hostname) {
		try {
			String regex = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(hostname);
			if (m.find()) {
				Logger.i("isNeedDNS: false");
				return false;
			}
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		Logger.i("isNeedDNS: true");
		return true;
	}

	/**
	 * Function Name : loadAssertBitmap Description : android图片调用 根据文件名,读取res
	 * directory下的image(特别注意Android的res下的文件不能大写字母) res/drawable
	 * 
	 * @param m_context
	 * @param fileName
	 * @return
	 */
	public static Bitmap loadAssertBitmap(Context m_context, int fileName) {
		Bitmap bitmap = null;
		try {
			// An unknown resource id makes openRawResource throw NotFoundException, which the
			// catch turns into a null result; decodeStream also yields null for undecodable data.
			InputStream is = m_context.getResources().openRawResource(fileName);
			// 为空，判断改文件是否存在
			if (is == null) {
				Logger.e("file: " + fileName
						+ " is not present in /res/drawable!");
			} else {
				bitmap = BitmapFactory.decodeStream(is);
			}
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		return bitmap;
	}

	/**
	 * Function Name : loadAssertBitmap Description : 根据文件名得到assets下面的图片
	 * assets/tivcplayer/*.png(jpg)
	 * 
	 * @param activity
	 * @param fileName
	 * @return
	 */
	public static Bitmap loadAssertBitmap(Context activity, String fileName) {
		Bitmap bitmap = null;
		try {
			// Reads from the "tivcplayer" folder under assets; a missing file throws IOException,
			// which is caught, so the method returns null.
			InputStream is = activity.getAssets().open(
					"tivcplayer" + File.separator + fileName);
			// 为空，判断改文件是否存在
			if (is == null) {
				Logger.e("file: " + fileName
						+ " is not present in /assets/tivcplayer directory!");
			} else {
				bitmap = BitmapFactory.decodeStream(is);
			}
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		return bitmap;
	}

	/**
	 * 获取地址改向信息
	 * 
	 * @param url
	 * @param dc
	 * @param cookie
	 * @return 返回改向信息的rtsp流地址
	 */
	public static String locationURL(String url, DataConnection dc, String cookie) {
		HttpURLConnection httpConn = null;
		String rtspAddress = null;
		Logger.i("locationURL: " + url + "  useProxy = " + useProxy);
		try {
			URL sendUrl = new URL(url);

			// 连接指定的资源
			if (dc.isProxy() && useProxy && dc.iCurApnName.equals("3gwap")) {
				// The proxy is used only when DataConnection reports one, useProxy is set and the
				// APN name is "3gwap"; X-Online-Host then carries the real host for the gateway.
				httpConn = (HttpURLConnection) sendUrl
						.openConnection(new Proxy(Proxy.Type.HTTP,
								new InetSocketAddress(dc.getProxy(), dc.getPort())));
				httpConn.setRequestProperty("X-Online-Host", sendUrl.getHost());
				useProxy = true;
			} else {
				httpConn = (HttpURLConnection) sendUrl.openConnection();
				useProxy = false;
			}
			// Redirects are handled by hand further down, so automatic following is turned off
			// before connecting.
			httpConn.setRequestMethod("GET");
			// 使用URL连接进行输入
			httpConn.setDoInput(true);
			httpConn.setDoOutput(false);
			// 以后就可以使用setRequestProperty()方法来设置任一的请求头
			httpConn.setRequestProperty("Accept", "text/xml,text/javascript,text/html");
			httpConn.setRequestProperty("User-Agent", "wasu");
			httpConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			httpConn.setRequestProperty("Connection", "keep-alive");
			// setRequestProperty replaces an earlier value for the same key, so this browser
			// string is the User-Agent actually sent.
			httpConn.setRequestProperty(
					"User-Agent",
					"Mozilla/5.0 (Linux; U; zh-cn) AppleWebKit/534.30 "
							+ "(KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
			if (cookie != null && cookie.length() > 0) {
				// 设置cookie
				httpConn.setRequestProperty("Cookie", cookie);
			}
			// 设置超时时间
			httpConn.setConnectTimeout(10000);
			// The connect timeout is 10 s but the read timeout only 3 s.
			httpConn.setReadTimeout(3000);
			// 是否自动处理重定向
			httpConn.setInstanceFollowRedirects(false);

			// 得到请求的响应code和内容
			httpConn.connect();
			// 得到请求的响应code
			int responseCode = httpConn.getResponseCode();
			// A 200 ends the chain with the URL of this request. Any other code is checked for a
			// Location header; only 301, 302 and 303 can continue the chain.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				// 查看Location是否改向
				boolean go_on = (responseCode == HttpURLConnection.HTTP_MOVED_TEMP)
						|| (responseCode == HttpURLConnection.HTTP_MOVED_PERM)
						|| (responseCode == HttpURLConnection.HTTP_SEE_OTHER);
				// 判断页面重定向
				rtspAddress = httpConn.getHeaderField("Location");
				// A Location without an http or rtsp scheme is treated as a path and resolved
				// against the address of this request.
				if (rtspAddress != null && !rtspAddress.startsWith("http")
						&& !rtspAddress.startsWith("rtsp")) {
					// 组装改向地址,如果改向地址没有带"http"需要在改向地址前添加 "http://地址"
					rtspAddress = new URL(sendUrl, rtspAddress).toString();
				}
				// An rtsp address, or no Location at all, ends the chain and is returned as-is.
				if (rtspAddress == null || rtspAddress.startsWith("rtsp")) {
					// rtsp流地址的话将go_on置为false
					go_on = false;
				} else if (httpConn.getHeaderField("Connection") != null) {
					// 页面connection返回的不是Keep-Alive, 表示页面没认真区分Keep-Alive
					// 已经直接返回close表示已经关闭， 不能继续下去了
					String connection = httpConn.getHeaderField("Connection");
					// The comparison is case-insensitive, so "Close" also stops the chain; other
					// values leave go_on unchanged.
					if (connection.toLowerCase().equals("close")) {
						go_on = false;
					}
				}
				if (go_on) {
					rtspAddress = locationURL(rtspAddress, dc,
							httpConn.getHeaderField("set-cookie"));
				}
			} else {
				// 正常情况下设置whichUrl直接为url
				rtspAddress = url;
			}
		} catch (Exception e) {
			// 某一次请求失败，则换一个代理取得连接
			useProxy = !useProxy ? true : false;
			// The result is whatever rtspAddress held when the exception occurred: null if it came
			// before Location was read.
			Logger.e(e.toString());
			e.printStackTrace();
		} finally {
			// 释放连接
			if (httpConn != null) {
				try {
					httpConn.disconnect();
				} catch (Exception e) {
					Logger.e(e.toString());
					e.printStackTrace();
				}
			}
		}

		// 返回改向信息的rtsp流地址
		return rtspAddress;
	}

	/**
	 * 请求地址并返回响应内容，遇到WAP页面时最多重试3次
	 * 
	 * @return 响应内容，失败时返回null
	 */
	public static String redirectURL(String url, DataConnection dc) {
		HttpURLConnection httpConn = null;
		InputStream inStream = null;
		// 获取接入点
		boolean isproxy = dc.isProxy();
		Logger.i("redirectURL: " + url);
		// With COUNT at 0 on entry, the first request makes it 1 and a WML answer recurses (1<3),
		// then again at 2; the third WML answer (COUNT 3) returns null, so at most three requests
		// are made.
		COUNT++;
		String param = getUserInfo();
		String content = null;
		long contentLength = 0;
		try {
			URL sendUrl = null;
			String host = "", requestAddress = "", path = "", file = "";
			int port = 0;
			// 如果连接的代理，则需要组织url
			if (isproxy) {
				// Through a proxy, the request goes to the proxy host and port with the original
				// path and query appended, and the real host:port goes into X-Online-Host.
				sendUrl = new URL(url);
				host = sendUrl.getHost();
				// getDefaultPort gives 80 for http when the URL names no port.
				port = sendUrl.getPort() == -1 ? sendUrl.getDefaultPort() : sendUrl.getPort();
				path = sendUrl.getPath();
				file = sendUrl.getFile();
				Logger.i("host:" + host);
				Logger.i("port:" + port);
				Logger.i("path:" + path);
				Logger.i("file:" + file);
				if (!file.startsWith("/")) {
					file = "/" + file;
				}
				requestAddress = "http://" + dc.getProxy() + ":" + dc.getPort() + file;
				Logger.i("tempURL:" + requestAddress);
			} else
				requestAddress = url;

			URL requestUrl = new URL(requestAddress);
			// 连接指定的资源
			httpConn = (HttpURLConnection) requestUrl.openConnection();
			if (isproxy) {
				Logger.i("X-Online-Host:" + host + ":" + port);
				httpConn.setRequestProperty("X-Online-Host", host + ":" + port);
				httpConn.setRequestProperty("X-Wap-Proxy-Cookie", "none");
			}
			// 使用URL连接进行输入和输出
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setConnectTimeout(5000);
			// 以后就可以使用setRequestProperty()方法来设置任一的请求头
			httpConn.setRequestProperty("Accept", "*/*");
			httpConn.setRequestProperty("Content-Type", "application/octet-stream");
			httpConn.setRequestProperty("Content-Language", "en-US");
			httpConn.setRequestProperty("Connection", "Keep-Alive");
			// This replaces the Keep-Alive value set on the line above, so "close" is what is
			// sent.
			httpConn.setRequestProperty("Connection", "close");
			httpConn.setRequestProperty("Dalretra", param);
			// 得到请求的响应code和内容
			int responseCode = httpConn.getResponseCode();
			String contentType = httpConn.getHeaderField("Content-Type");
			// A 200 answer typed as WML is taken as a gateway page rather than the wanted content,
			// and the same URL is requested again.
			if (responseCode == HttpURLConnection.HTTP_OK
					&& contentType != null
					&& contentType.indexOf("text/vnd.wap.wml") != -1) {
				if (COUNT < 3) {
					Logger.i("contentType: " + contentType);
					content = redirectURL(url, dc);
				} else {
					COUNT = 0;
					content = null;
				}
			} else if (responseCode == HttpURLConnection.HTTP_OK) {
				String receive = null;
				inStream = httpConn.getInputStream();
				contentLength = httpConn.getContentLength();
				ByteArrayOutputStream ReceiveBuffer = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				long i = 0;
				int ret;
				// 分块读取，直到读满内容长度或流结束
				while (contentLength < 0 || i < contentLength) {
					int len = contentLength < 0 ? buffer.length
							: (int) Math.min(buffer.length, contentLength - i);
					ret = inStream.read(buffer, 0, len);
					if (ret <= 0)
						break;
					ReceiveBuffer.write(buffer, 0, ret);
					i += ret;
				}
				// Bytes are decoded with the platform default charset.
				receive = new String(ReceiveBuffer.toByteArray());
				Logger.i("Receive:" + receive);
				COUNT = 0;
				content = receive;
			} else {
				COUNT = 0;
				content = null;
			}
		} catch (Exception e) {
			Logger.e(e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (httpConn != null) {
					httpConn.disconnect();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (Exception e) {
				Logger.e(e.toString());
				e.printStackTrace();
			}
			// Runs after every call, nested ones included, so COUNT is back to 0 when the
			// outermost call returns.
			COUNT = 0;
		}
		return content;
	}

	/**
	 * 分割字符串
	 * 
	 * @param original
	 * @param separator
	 * @return
	 */
	public static String[] split(String original, char separator) {
		// Empty pieces are dropped: "a,,b," gives ["a","b"] and an empty string gives an empty
		// array.
		Vector nodes = new Vector();
		// 包含单位符的位置
		int index;
		int positon = 0;
		String newString = "";
		while (positon < original.length()) {
			index = original.indexOf(separator, positon);
			// 如果找到了，则截取从本单位开始到包含单位符的文本，否则取剩余文本。
			if (index == -1) {
				index = original.length();
			}
			newString = original.substring(positon, index);
			if (newString.length() > 0) {
				nodes.addElement(newString);
			}
			// Moves past the separator; when none was found, index is the length, so the loop
			// ends.
			positon = index + 1;
		}
		// 将截取的字符串返回
		String[] result = new String[nodes.size()];
		nodes.copyInto(result);
		return result;
	}

	/**
	 * 分割字符串
	 * 
	 * @param original
	 * @param regex
	 * @return
	 */
	public static String[] split(String original, String regex) {
		// 目标字符串
		String s = original;
		// 用于存放字符串的向量
		Vector nodes = new Vector();
		// 单位符在字符串中的位置
		int index = 0;
		// 循环所有可能包含单位符的字符串
		while (index >= 0) {
			// The separator is matched as literal text, not as a regular expression; "a::b" with
			// "::" gives ["a","b"].
			index = s.indexOf(regex);
			String subStr;
			// 如果找到了,则截取前向字符串
			if (index < 0) {
				subStr = s;
			} else {
				subStr = s.substring(0, index);
			}
			if (subStr.length() > 0) {
				nodes.addElement(subStr);
			}
			// 剩余字符串
			if (index >= 0) {
				// Only the text after the separator is kept for the next pass; when no separator
				// is found, index is negative, the loop ends and s is left unchanged.
				s = s.substring(index + regex.length());
			}
		}
		String[] result = new String[nodes.size()];
		nodes.copyInto(result);
		return result;
	}

}
