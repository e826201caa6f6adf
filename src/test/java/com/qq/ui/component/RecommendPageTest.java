package com.qq.ui.component;

import static com.qq.ui.component.FrameHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.core.frame.FrameEvent;
import com.common.core.frame.FrameInfo;
import com.lmedia.event.RunTimeParam;
import com.media.ui.widget.CoverImageItem;
import com.media.ui.widget.RecommendColumnVertical;
import com.media.ui.widget.RecommendList;
import com.nornezo.wasuvideo.R;
import com.qq.player.VideoFileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RecommendPageTest {
	private FrameHost host;

	@Before
	public void setUp() throws Exception {
		// the recommend data is shared through InitLoader; each test starts with none loaded
		Method release = Class.forName("com.garvilia.m67video.InitLoader").getDeclaredMethod("release");
		release.setAccessible(true);
		release.invoke(null);
		host = new FrameHost();
	}

	private RecommendVertical showRecommend() throws Exception {
		host.frames.switchFrame(1);
		waitUntil(() -> host.current() instanceof RecommendVertical);
		return (RecommendVertical) host.current();
	}

	private static RecommendList rows(RecommendVertical page) {
		return (RecommendList) page.findViewById(R.id.recommend_list);
	}

	private static String text(android.view.View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void setOffline() {
		ConnectivityManager cm = (ConnectivityManager) host().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static Context host() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	@Test
	public void loadsBannersAndRowsWithCoversAndTheBannerMovesOn() throws Exception {
		RecommendVertical page = showRecommend();
		waitUntil(() -> rows(page).getChildCount() == 6 && page.galleryAdapter.getCount() == 7
				&& "长城以北".equals(page.bannerTitle.getText().toString()));
		RecommendColumnVertical first = (RecommendColumnVertical) rows(page).getChildAt(0);
		assertEquals("电影", text(first, R.id.data_colum_title));
		assertEquals("长城脚下的故事", text(first.findViewById(R.id.video_item2), R.id.content_title));
		assertEquals("图片", text(rows(page).getChildAt(4), R.id.data_colum_title));
		// covers of the visible rows come from the stand-in's images
		ImageView cover = (ImageView) first.findViewById(R.id.video_item1).findViewById(R.id.content_cover);
		waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() != 160);
		waitUntil(() -> page.headerGallery.getSelectedView() instanceof ImageView
				&& ((ImageView) page.headerGallery.getSelectedView()).getDrawable() instanceof BitmapDrawable);
		snapshot("target/h4-recommend.png");

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(1, page.headerGallery.getSelectedItemPosition());
		assertEquals("家有儿女", page.bannerTitle.getText().toString());
	}

	@Test
	public void withoutNetworkShowsTheStoredAnswer() throws Exception {
		RecommendVertical online = showRecommend();
		waitUntil(() -> rows(online).getChildCount() == 6 && online.galleryAdapter.getCount() == 7);
		setUp();
		setOffline();
		RecommendVertical page = showRecommend();
		assertNotSame(online, page);
		waitUntil(() -> rows(page).getChildCount() == 6 && page.galleryAdapter.getCount() == 7);
		assertEquals("电影", text(rows(page).getChildAt(0), R.id.data_colum_title));
	}

	@Test
	public void withoutNetworkOrStoredAnswerShowsTheFailure() throws Exception {
		setOffline();
		RecommendVertical page = showRecommend();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(host().getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(page).getChildCount());
	}

	@Test
	public void clicksSendThePlayAndOpenEvents() throws Exception {
		RecommendVertical page = showRecommend();
		waitUntil(() -> rows(page).getChildCount() == 6);
		RecommendColumnVertical movies = (RecommendColumnVertical) rows(page).getChildAt(0);
		movies.findViewById(R.id.video_item1).performClick();
		RecommendColumnVertical dramas = (RecommendColumnVertical) rows(page).getChildAt(1);
		dramas.findViewById(R.id.video_item1).performClick();
		RecommendColumnVertical pictures = (RecommendColumnVertical) rows(page).getChildAt(4);
		pictures.findViewById(R.id.data_colum_datamore).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		FrameEvent play = (FrameEvent) host.events.get(0);
		assertEquals(3, play.getType());
		VideoFileInfo video = (VideoFileInfo) ((RunTimeParam) play.getParam()).getValue();
		assertEquals(101, video.id);
		assertEquals("长城以北", video.name);
		assertEquals(host.server.url("/media/101.mp4"), video.playUrl);
		FrameInfo drama = (FrameInfo) host.events.get(1);
		assertEquals(1002, drama.getFrameId());
		assertEquals(501, ((VideoFileInfo) drama.getParam().getValue()).id);
		assertEquals(2003, ((FrameInfo) host.events.get(2)).getFrameId());
	}

	@Test
	public void playUrlLookupOnlyForBannersWithHsFieldsAndNoMatchKeepsTheUrl() throws Exception {
		RecommendVertical page = showRecommend();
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
		assertEquals(host.server.url("/media/103.mp4"),
				((com.media.ui.datastruct.RecommendMediaUnionData) noHs.getItemData()).videoUrl);
	}

	@Test
	public void aTimedOutRequestIsRetriedOnce() throws Exception {
		java.lang.reflect.Field timeout = com.qq.net.HttpClient.class.getDeclaredField("timeout");
		timeout.setAccessible(true);
		int old = timeout.getInt(null);
		timeout.setInt(null, 500);
		try {
			int before = host.server.records("/rmdInfo.service").size();
			host.server.delayNext("/rmdInfo.service", 1500);
			RecommendVertical page = showRecommend();
			waitUntil(() -> rows(page).getChildCount() == 6);
			assertEquals(before + 2, host.server.records("/rmdInfo.service").size());
		} finally {
			timeout.setInt(null, old);
		}
	}

	private void snapshot(String file) throws Exception {
		android.view.View root = host.activity.getWindow().getDecorView();
		root.measure(android.view.View.MeasureSpec.makeMeasureSpec(root.getWidth(), android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(root.getHeight(), android.view.View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
