package com.qq.ui.component;

import static com.qq.ui.component.FrameHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.ui.datastruct.RecommendMediaUnionData;
import com.media.ui.widget.CoverImageItem;
import com.media.ui.widget.RecommendColumnVertical;
import com.media.ui.widget.RecommendList;
import com.nornezo.stub.ContentServer;
import com.nornezo.wasuvideo.R;
import com.qq.net.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RecommendPageTest {
	private FrameHost host;

	private RecommendVertical showRecommend(boolean online) throws Exception {
		host = new FrameHost(online);
		return (RecommendVertical) host.frame();
	}

	private static RecommendList rows(RecommendVertical page) {
		return (RecommendList) page.findViewById(R.id.recommend_list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void loadsBannersAndRowsWithCoversAndTheBannerMovesOn() throws Exception {
		RecommendVertical page = showRecommend(true);
		waitUntil(() -> rows(page).getChildCount() == 6 && page.galleryAdapter.getCount() == 7
				&& "长城以北".equals(page.bannerTitle.getText().toString()));
		RecommendColumnVertical first = (RecommendColumnVertical) rows(page).getChildAt(0);
		assertEquals("电影", text(first, R.id.data_colum_title));
		assertEquals("长城脚下的故事", text(first.findViewById(R.id.video_item2), R.id.content_title));
		assertEquals("图片", text(rows(page).getChildAt(4), R.id.data_colum_title));
		// covers of the visible rows and the banner come from the stand-in's images
		ImageView cover = (ImageView) first.findViewById(R.id.video_item1).findViewById(R.id.content_cover);
		waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() != 160);
		waitUntil(() -> page.headerGallery.getSelectedView() instanceof ImageView
				&& ((ImageView) page.headerGallery.getSelectedView()).getDrawable() instanceof BitmapDrawable);

		assertEquals(0, (int) ReflectionHelpers.getField(page.indicator, "selectedIndex"));
		run(5000);
		assertEquals(1, page.headerGallery.getSelectedItemPosition());
		assertEquals(1, (int) ReflectionHelpers.getField(page.indicator, "selectedIndex"));
		assertEquals("家有儿女", page.bannerTitle.getText().toString());
	}

	@Test
	public void withoutNetworkShowsTheStoredAnswer() throws Exception {
		RecommendVertical online = showRecommend(true);
		waitUntil(() -> rows(online).getChildCount() == 6 && online.galleryAdapter.getCount() == 7);
		RecommendVertical page = showRecommend(false);
		assertNotSame(online, page);
		waitUntil(() -> rows(page).getChildCount() == 6 && page.galleryAdapter.getCount() == 7);
		assertEquals("电影", text(rows(page).getChildAt(0), R.id.data_colum_title));
	}

	@Test
	public void withoutNetworkOrStoredAnswerShowsTheFailure() throws Exception {
		RecommendVertical page = showRecommend(false);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(page.getContext().getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(page).getChildCount());
	}

	@Test
	public void aVideoEndsAtThePayGateOrThePlayerAndOtherItemsOpenTheirFrames() throws Exception {
		RecommendVertical page = showRecommend(true);
		waitUntil(() -> rows(page).getChildCount() == 6);
		View movie = rows(page).getChildAt(0).findViewById(R.id.video_item1);
		movie.performClick();
		run(1000);
		assertNull(host.startedPlayer());
		assertEquals(page.getContext().getString(R.string.not_paid), ShadowToast.getTextOfLatestToast());

		page.getContext().getSharedPreferences("ph_config", Context.MODE_PRIVATE).edit().putBoolean("logged_in", true).commit();
		movie.performClick();
		run(1000);
		Intent player = host.startedPlayer();
		assertEquals(101, player.getIntExtra("videoId", 0));
		assertEquals("长城以北", player.getStringExtra("playTitle"));
		assertEquals(host.server.url("/media/101.mp4"), player.getStringExtra("playUrl"));

		rows(page).getChildAt(1).findViewById(R.id.video_item1).performClick();
		waitUntil(() -> host.frame() instanceof SoapoperaDetail);
		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(1000);
		rows(page).getChildAt(4).findViewById(R.id.data_colum_datamore).performClick();
		waitUntil(() -> host.frame() instanceof ImgCategory);
	}

	@Test
	public void playUrlLookupOnlyForBannersWithHsFieldsAndNoMatchKeepsTheUrl() throws Exception {
		RecommendVertical page = showRecommend(true);
		waitUntil(() -> rows(page).getChildCount() == 6 && page.galleryAdapter.getCount() == 7);
		// the row lookups run after the rows are shown: wait for the last row's item
		waitUntil(() -> host.server.records("/hsPlayUrl.service").stream().anyMatch(q -> "春节特辑".equals(q.get("name"))));
		boolean bannerWithHs = false, bannerWithoutHs = false, rowWithoutHs = false;
		for (Map<String, String> q : host.server.records("/hsPlayUrl.service")) {
			bannerWithHs |= "HSV105".equals(q.get("code"));
			bannerWithoutHs |= "黄山云海".equals(q.get("name"));
			rowWithoutHs |= "功夫故事".equals(q.get("name")) && q.get("code") == null;
		}
		assertTrue(bannerWithHs);
		assertFalse(bannerWithoutHs);
		assertTrue(rowWithoutHs);
		CoverImageItem noHs = (CoverImageItem) rows(page).getChildAt(0).findViewById(R.id.video_item3);
		assertEquals(host.server.url("/media/103.mp4"), ((RecommendMediaUnionData) noHs.getItemData()).videoUrl);
	}

	@Test
	public void aTimedOutRequestIsRetriedOnce() throws Exception {
		Field timeout = HttpClient.class.getDeclaredField("timeout");
		timeout.setAccessible(true);
		int old = timeout.getInt(null);
		timeout.setInt(null, 500);
		try {
			ContentServer server = ContentServer.ensureStarted(RuntimeEnvironment.getApplication().getString(R.string.server_url));
			int before = server.records("/rmdInfo.service").size();
			server.delayNext("/rmdInfo.service", 1500);
			RecommendVertical page = showRecommend(true);
			waitUntil(() -> rows(page).getChildCount() == 6);
			assertEquals(before + 2, server.records("/rmdInfo.service").size());
		} finally {
			timeout.setInt(null, old);
		}
	}
}
