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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.ui.datastruct.RecommendData;
import com.media.ui.datastruct.RecommendMediaUnionData;
import com.media.ui.datastruct.RecommendMediaUnionDataTeam;
import com.media.ui.widget.CircleFlowIndicator;
import com.media.ui.widget.CoverImageItem;
import com.media.ui.widget.GalleryFlowIndicator;
import com.media.ui.widget.RecommendColumnVertical;
import com.media.ui.widget.RecommendList;
import com.media.ui.widget.ViewFlow;
import com.media.util.ImageLoader;
import com.nornezo.stub.ContentServer;
import com.nornezo.wasuvideo.R;
import com.task.core.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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
		int old = FrameHost.httpTimeout(500);
		try {
			ContentServer server = ContentServer.ensureStarted(RuntimeEnvironment.getApplication().getString(R.string.server_url));
			int before = server.records("/rmdInfo.service").size();
			server.delayNext("/rmdInfo.service", 1500);
			RecommendVertical page = showRecommend(true);
			waitUntil(() -> rows(page).getChildCount() == 6);
			assertEquals(before + 2, server.records("/rmdInfo.service").size());
		} finally {
			FrameHost.httpTimeout(old);
		}
	}

	@Test
	public void aRowOrAnAnswerWithoutAListShowsNothingAndNothingFails() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		RecommendColumnVertical row = (RecommendColumnVertical) LayoutInflater.from(context).inflate(R.layout.view_recommend_column, null);
		row.bind(new RecommendMediaUnionDataTeam(4, "电影", null, 1), new ImageLoader(), null);
		row.setItemsVisible(true);
		CoverImageItem item = (CoverImageItem) row.findViewById(R.id.video_item2);
		item.bind(null, new ImageLoader());
		item.setVisible(true);

		RecommendData data = new RecommendData("1", "1", context);
		data.parseListData("{\"rmdInfoLst\":[{\"title\":\"电影\",\"columnType\":1}]}");
		data.parseListData("{\"rmdInfoLst\":null}");
		assertEquals(1, data.getRecommendColumnDataSize());
		data.loadListCovers();
		data.release();
	}

	@Test
	public void releasingTheRowsWhileTheirPlayUrlsAreLookedUpEndsTheLookupsCleanly() throws Exception {
		ContentServer server = ContentServer.ensureStarted(RuntimeEnvironment.getApplication().getString(R.string.server_url));
		RecommendData data = new RecommendData("1", "1", RuntimeEnvironment.getApplication());
		data.parseListData("{\"rmdInfoLst\":[{\"columnType\":1},{\"columnType\":1,\"dataInfoList\":[{\"title\":\"查找甲\"},{\"title\":\"查找乙\"}]}]}");
		Task lookups = ReflectionHelpers.callConstructor(Class.forName(RecommendData.class.getName() + "$RecommendPlayUrlTask").asSubclass(Task.class),
				ClassParameter.from(RecommendData.class, data), ClassParameter.from(int.class, Task.TASK_PRIORITY_HEIGHT));
		server.delayNext("/hsPlayUrl.service", 1000);
		Throwable[] failure = new Throwable[1];
		Thread worker = new Thread(() -> {
			try {
				ReflectionHelpers.callInstanceMethod(lookups, "doTask");
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		worker.start();
		waitUntil(() -> server.records("/hsPlayUrl.service").stream().anyMatch(q -> "查找甲".equals(q.get("name"))));
		data.release();
		worker.join();
		assertNull(failure[0]);
		assertTrue(server.records("/hsPlayUrl.service").stream().anyMatch(q -> "查找乙".equals(q.get("name"))));
	}

	@Test
	public void theIndicatorsFollowTheirCountAndDrawWhiteDots() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GalleryFlowIndicator dots = new GalleryFlowIndicator(context, Robolectric.buildAttributeSet().build());
		FrameLayout parent = new FrameLayout(context);
		parent.addView(dots, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
		parent.measure(spec, spec);
		parent.layout(0, 0, 1000, 1000);
		int fourDots = dots.getWidth();
		dots.setCount(8);
		parent.measure(spec, spec);
		parent.layout(0, 0, 1000, 1000);
		assertTrue(dots.getWidth() > fourDots);

		CircleFlowIndicator circles = new CircleFlowIndicator(context, Robolectric.buildAttributeSet().build());
		circles.setViewFlow(new ViewFlow(context) {
			@Override
			public int getPageCount() {
				return 3;
			}
		});
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		circles.measure(unspecified, unspecified);
		assertEquals(113, circles.getMeasuredWidth());
		circles.layout(0, 0, 113, 17);
		circles.onScrolled(0);
		Bitmap picture = Bitmap.createBitmap(113, 17, Bitmap.Config.ARGB_8888);
		circles.draw(new Canvas(picture));
		// the first dot is filled, the others are rings
		assertEquals(Color.WHITE, picture.getPixel(8, 8));
		assertEquals(Color.WHITE, picture.getPixel(40, 8));
		assertEquals(0, Color.alpha(picture.getPixel(48, 8)));
	}
}
