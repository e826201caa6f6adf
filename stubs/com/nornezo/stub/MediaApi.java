// Stand-in for the app's content server: images, media and the player's location/redirect hops.
package com.nornezo.stub;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;

class MediaApi extends Api {
	private static final Pattern IMG = Pattern.compile("/img/([a-z]+)/([\\w-]+)\\.(png|jpg)");
	private static final Pattern FILE = Pattern.compile("/(media|live|loc|redir)/(\\d+)(-\\d+)?(\\.\\w+)?");

	/** Image kind: the word written on it, width, height. */
	private static final Map<String, String[]> KINDS = new HashMap<String, String[]>();
	static {
		for (String k : ("v video 200 280,e episode 200 280,d drama 200 280,dp poster 300 420,t topic 200 280,tb topic 640 200,"
				+ "b banner 640 280,g group 240 240,p picture 480 640,c channel 200 150,l live 240 135").split(",")) {
			String[] w = k.split(" ");
			KINDS.put(w[0], new String[] { w[1], w[2], w[3] });
		}
	}

	MediaApi(ContentServer s) {
		super(s);
	}

	@Override
	ContentServer.Reply answer(String method, String path, Map<String, String> q) throws Exception {
		Matcher m = IMG.matcher(path);
		if (m.matches()) {
			return image(m.group(1), m.group(2), m.group(3));
		}
		m = FILE.matcher(path);
		if (!m.matches()) {
			return null;
		}
		int id = Integer.parseInt(m.group(2));
		String what = m.group(1), ext = m.group(4) == null ? "" : m.group(4);
		if (what.equals("media") && ext.equals(".mp4")) {
			// The smallest MP4 start (an ftyp box); the players run on Robolectric's shadow MediaPlayer.
			byte[] b = { 0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm' };
			return new ContentServer.Reply(200, "video/mp4", b);
		}
		if (what.equals("live") && ext.equals(".m3u8")) {
			StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
			for (int i = 0; i < 3; i++) {
				sb.append("#EXTINF:10.0,\n").append(s.url("/live/" + id + "-" + i + ".ts")).append('\n');
			}
			return ContentServer.text(200, "application/vnd.apple.mpegurl", sb.toString());
		}
		if (what.equals("live") && ext.equals(".ts")) {
			byte[] b = new byte[188];
			b[0] = 0x47;
			return new ContentServer.Reply(200, "video/mp2t", b);
		}
		if (what.equals("loc")) {
			ContentServer.Reply r = ContentServer.text(302, "text/plain", "");
			r.location = c.media(id);
			return r;
		}
		if (what.equals("redir")) {
			String title = title(id);
			return title == null ? ContentServer.text(404, "text/plain", "no video " + id)
					: ContentServer.text(200, "text/plain", c.media(id) + "?playTitle=" + title);
		}
		return null;
	}

	/** Title of a video or episode ("<drama>第<n>集"), or null. */
	private String title(int id) {
		JsonObject v = c.find("videos", id);
		if (v != null) {
			return Catalogue.str(v, "title");
		}
		JsonObject d = c.dramaOf(id);
		return d == null ? null : Catalogue.episodeTitle(d, Catalogue.episode(d, id));
	}

	/** A tile in a colour derived from kind and id, with "kind id" written on it (ASCII only). */
	private ContentServer.Reply image(String kind, String id, String ext) throws Exception {
		System.setProperty("java.awt.headless", "true");
		String[] k = KINDS.getOrDefault(kind, new String[] { kind, "200", "280" });
		int[] size = { Integer.parseInt(k[1]), Integer.parseInt(k[2]) };
		String name = k[0];
		BufferedImage im = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		int h = Math.abs((kind + "/" + id).hashCode());
		g.setColor(Color.getHSBColor((h % 360) / 360f, 0.45f + (h / 360 % 4) * 0.1f, 0.55f + (h / 1440 % 3) * 0.1f));
		g.fillRect(0, 0, size[0], size[1]);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size[0] / 8));
		g.drawString(name, size[0] / 12, size[1] / 2 - size[0] / 40);
		g.drawString(id, size[0] / 12, size[1] / 2 + size[0] / 8);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, ext.equals("jpg") ? "jpg" : "png", out);
		return new ContentServer.Reply(200, ext.equals("jpg") ? "image/jpeg" : "image/png", out.toByteArray());
	}
}
