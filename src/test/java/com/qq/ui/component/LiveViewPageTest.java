package com.qq.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.ui.datastruct.LiveItemData;
import com.nornezo.wasuvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveViewPageTest extends FrameTestBase {
	private LiveViewPage live;

	private void openLiveTab() throws Exception {
		tap(R.id.menubar_live);
		live = (LiveViewPage) frame();
	}

	private LiveCategroyPage page(int index) {
		return (LiveCategroyPage) ((LiveViewPage.LivePagerAdapter) live.viewPager.getAdapter()).pages.get(index);
	}

	private LiveCategroyPage showPage(int index, final int channels) throws Exception {
		if (live == null) {
			openLiveTab();
		}
		live.viewPager.setCurrentItem(index);
		final LiveCategroyPage page = page(index);
		waitFor(() -> page.adapter.getCount() == channels);
		return page;
	}

	private String title(LiveCategroyPage page, int position) {
		return ((LiveItemData) page.adapter.getItem(position)).title;
	}

	private Intent click(LiveCategroyPage page, int position) {
		GridView grid = (GridView) page.findViewById(R.id.live_gridView);
		grid.performItemClick(grid, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void liveTabShowsFourClassesWithTheirChannelsAndSwipingShowsTheNext() throws Exception {
		openLiveTab();
		String[] classes = { "央视", "卫视", "地方", "体育" };
		for (int i = 0; i < 4; i++) {
			assertEquals(classes[i], ((TextView) live.tabLayout.getChildAt(i)).getText().toString());
		}
		// 6 channels come with the class list, the 7th from the class's page 2 as the grid ends.
		LiveCategroyPage first = showPage(0, 7);
		assertEquals("央视综合", title(first, 0));
		assertEquals("央视少儿", title(first, 6));
		ImageView tile = (ImageView) ((GridView) first.findViewById(R.id.live_gridView)).getChildAt(0).findViewById(R.id.live_image);
		assertNotEquals(R.drawable.live_tile_default, shadowOf(tile.getDrawable()).getCreatedFromResId());

		LiveCategroyPage second = showPage(1, 3);
		assertEquals("湖南卫视", title(second, 0));
		assertEquals("东方卫视", title(second, 2));
	}

	@Test
	public void tappingAChannelSendsThePlayerIntentWithItsLiveUrl() throws Exception {
		Intent intent = click(showPage(0, 7), 1);
		assertEquals("com.dalretra.oms.TMBPlayer.action.MAIN", intent.getAction());
		assertEquals(server.url("/live/3102.m3u8"), intent.getStringExtra("playUrl"));
		assertEquals("央视财经", intent.getStringExtra("playTitle"));
		assertEquals(3102, intent.getIntExtra("videoId", 0));
		assertTrue(intent.getBooleanExtra("islive", false));
	}

	@Test
	public void pagingAsksEachPageOnceAndStopsAtTheLast() throws Exception {
		int requests = server.records("/qryHsLiveByPage.service").size();
		server.delayNext("/qryHsLiveByPage.service", 2500);
		openLiveTab();
		LiveCategroyPage page = page(0);
		// The end of the grid again while page 2 is still on its way asks for nothing.
		page.new LiveScrollListener().onScroll(null, 0, 6, 6);
		showPage(0, 7);
		settle();
		assertEquals(7, page.adapter.getCount());
		assertFalse(page.dataLoader.hasMore());
		page.new LiveScrollListener().onScroll(null, 0, 7, 7);
		settle();
		assertEquals(requests + 1, server.records("/qryHsLiveByPage.service").size());
		assertEquals(7, page.adapter.getCount());
	}

	@Test
	public void aChannelWithoutCodeDoesNothing() throws Exception {
		LiveCategroyPage page = showPage(2, 2);
		assertEquals("上海纪实", title(page, 1));
		assertNull(click(page, 1));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void aFailedLookupShowsTheLinkErrorAndStartsNothing() throws Exception {
		LiveCategroyPage page = showPage(0, 7);
		((LiveItemData) page.adapter.getItem(0)).hsCode = "no-such-code";
		assertNull(click(page, 0));
		assertEquals(activity.getString(R.string.live_link_erroe), ShadowToast.getTextOfLatestToast());
	}
}
