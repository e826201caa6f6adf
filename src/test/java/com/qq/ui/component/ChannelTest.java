package com.qq.ui.component;

import static com.qq.ui.component.FrameHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.media.ui.datastruct.ChannelCategoryData;
import com.media.ui.datastruct.ImageGroupData;
import com.media.ui.datastruct.VideoItemData;
import com.media.ui.widget.ImgCategoryAdapter;
import com.nornezo.stub.ContentServer;
import com.nornezo.wasuvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h480dp")
public class ChannelTest {
	private FrameHost host;

	/** Taps the CHANNEL tab. */
	private GridView tapChannelTab() throws Exception {
		host.activity.findViewById(R.id.menubar_channel).performClick();
		waitUntil(() -> host.frame() instanceof Channel
				&& ((GridView) host.frame().findViewById(R.id.channel_grid)).getChildCount() == 7);
		return (GridView) host.frame().findViewById(R.id.channel_grid);
	}

	private GridView showChannels() throws Exception {
		host = new FrameHost(true);
		return tapChannelTab();
	}

	/** Taps the channel of that title in the grid and waits for the frame it opens. */
	private View open(GridView grid, String title) throws Exception {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (title.equals(((ChannelCategoryData) grid.getAdapter().getItem(i)).title)) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		waitUntil(() -> host.frame() instanceof ChannelContent || host.frame() instanceof ImgCategory);
		return host.frame();
	}

	private static ListView videoList(View content) throws Exception {
		ListView list = (ListView) content.findViewById(R.id.channel_video_list);
		waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
		return list;
	}

	private static String titleAt(ListView list, int i) {
		return ((VideoItemData) list.getAdapter().getItem(i)).title;
	}

	@Test
	public void channelGridShowsTheChannelsWithTheirImages() throws Exception {
		GridView grid = showChannels();
		assertEquals("电影", ((ChannelCategoryData) grid.getAdapter().getItem(0)).title);
		assertEquals("专题", ((ChannelCategoryData) grid.getAdapter().getItem(6)).title);
		ImageView cover = (ImageView) grid.getChildAt(0).findViewById(R.id.categroy_content_cover);
		waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() != 160);
	}

	@Test
	public void videoChannelPagesToItsEndAndBackReturnsToTheGrid() throws Exception {
		View content = open(showChannels(), "电影");
		assertTrue(content instanceof ChannelContent);
		ListView list = videoList(content);
		waitUntil(() -> list.getCount() == 8);
		int requests = host.server.records("/qryVideoInfoByPage.service").size();
		list.setSelection(7);
		waitUntil(() -> list.getCount() == 10);
		assertEquals("开心一家", titleAt(list, 9));
		// the last page is loaded: the end of the list asks for nothing more
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(requests + 1, host.server.records("/qryVideoInfoByPage.service").size());

		content.findViewById(R.id.channel_title_back_icon).performClick();
		waitUntil(() -> host.frame() instanceof Channel);
	}

	@Test
	public void choosingATagNarrowsTheList() throws Exception {
		View content = open(showChannels(), "电影");
		ListView list = videoList(content);
		View tagIcon = content.findViewById(R.id.tag_icon);
		waitUntil(() -> tagIcon.getVisibility() == View.VISIBLE && list.getCount() == 8);
		tagIcon.performClick();
		assertEquals(View.VISIBLE, content.findViewById(R.id.search_tag_layout).getVisibility());
		LinearLayout areas = (LinearLayout) content.findViewById(R.id.table_layout1).findViewById(R.id.item_layout);
		View hongKong = areas.getChildAt(2);
		assertEquals("香港", ((TextView) hongKong.findViewById(R.id.channel_bar_btn)).getText().toString());
		hongKong.performClick();
		waitUntil(() -> list.getCount() == 3);
		assertEquals("功夫故事", titleAt(list, 0));
		assertEquals("开心一家", titleAt(list, 2));
	}

	@Test
	public void anEmptyChannelShowsAnEmptyList() throws Exception {
		View content = open(showChannels(), "少儿");
		ListView list = (ListView) content.findViewById(R.id.channel_video_list);
		waitUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(0, list.getCount());
	}

	@Test
	public void pictureChannelShowsThreeCategoriesWithTheirGroups() throws Exception {
		GridView grid = showChannels();
		View category = open(grid, "图片");
		assertTrue(category instanceof ImgCategory);
		TextView tab1 = (TextView) category.findViewById(R.id.tab1);
		waitUntil(() -> "风景".equals(tab1.getText().toString()));
		assertEquals("动物", ((TextView) category.findViewById(R.id.tab3)).getText().toString());
		ViewPager pager = (ViewPager) category.findViewById(R.id.home_view_pager);
		ImgCategroyPage first = (ImgCategroyPage) ((ImgCategory.PageAdapter) pager.getAdapter()).views.get(0);
		// both pages of the first category: the grid holds the first six, so the second follows
		waitUntil(() -> first.adapter.getCount() == 7);

		pager.setCurrentItem(1);
		ImgCategroyPage second = (ImgCategroyPage) ((ImgCategory.PageAdapter) pager.getAdapter()).views.get(1);
		waitUntil(() -> second.adapter.getCount() == 2);
		assertEquals("街头人像", ((com.media.ui.datastruct.ImageGroupData) second.adapter.getItem(0)).title);
	}

	@Test
	public void withoutNetworkTheGridShowsTheStoredChannels() throws Exception {
		showChannels();
		host = new FrameHost(false);
		host.server.stop();
		try {
			GridView grid = tapChannelTab();
			assertEquals("图片", ((ChannelCategoryData) grid.getAdapter().getItem(5)).title);
		} finally {
			ContentServer.ensureStarted(RuntimeEnvironment.getApplication().getString(R.string.server_url));
		}
	}

	@Test
	public void aRecycledPictureGroupCellShowsNoOtherGroupsCover() throws Exception {
		ContentServer server = ContentServer.ensureStarted(RuntimeEnvironment.getApplication().getString(R.string.server_url));
		ImgCategoryAdapter adapter = new ImgCategoryAdapter(RuntimeEnvironment.getApplication());
		ImageGroupData loaded = new ImageGroupData(), loading = new ImageGroupData();
		loaded.imgUrl1 = server.url("/img/g/1.png");
		adapter.setData(Arrays.asList(loaded, loading));
		adapter.setVisibleRange(0, 1);
		View cell = adapter.getView(0, null, null);
		ImageView cover = (ImageView) cell.findViewById(R.id.channel_img_cover);
		// the group's picture is 240 wide, the default cover 160
		waitUntil(() -> adapter.getView(0, cell, null) == cell && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 240);
		adapter.getView(1, cell, null);
		assertEquals(160, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
	}
}
