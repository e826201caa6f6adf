package com.qq.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.media.db.DatabaseManager;
import com.media.ui.datastruct.ImageGroupData;
import com.media.ui.datastruct.VideoItemData;
import com.nornezo.wasuvideo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends FrameTestBase {
	private Search search;

	@Before
	public void openSearchTab() throws Exception {
		tap(R.id.menubar_search);
		search = (Search) frame();
	}

	/** Types the word into the frame's box and presses the keyboard's search key. */
	private View search(View frame, String word) throws Exception {
		EditText box = (EditText) frame.findViewById(R.id.search_key_edittext);
		box.setText(word);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		return frame();
	}

	private static List<String> words(GridView grid) {
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			words.add((String) grid.getAdapter().getItem(i));
		}
		return words;
	}

	private static List<String> titles(Adapter adapter) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			titles.add(item instanceof VideoItemData ? ((VideoItemData) item).title : ((ImageGroupData) item).title);
		}
		return titles;
	}

	@Test
	public void searchTabShowsTheHotWordsOfEachType() throws Exception {
		GridView hot = (GridView) search.findViewById(R.id.hot_search_grid);
		assertTrue(words(hot).containsAll(Arrays.asList("故事", "长城", "星际")));
		TextView cell = (TextView) hot.getChildAt(0).findViewById(R.id.search_grid_item_title);
		assertEquals(words(hot).get(0), cell.getText().toString());

		search.findViewById(R.id.search_type_image).performClick();
		settle();
		assertTrue(words(hot).containsAll(Arrays.asList("山", "熊猫", "日出")));
	}

	@Test
	public void videoSearchListsTheMatchesWithTheirCountAndPagesOnAtTheEnd() throws Exception {
		SearchVideo result = (SearchVideo) search(search, "长城");
		ListView list = (ListView) result.findViewById(R.id.search_video_list);
		assertEquals(Arrays.asList("长城以北", "长城脚下的故事"), titles(list.getAdapter()));
		assertEquals(activity.getString(R.string.search_title_all) + 2, result.resultText.getText().toString());

		// Back returns to the search frame.
		result.findViewById(R.id.cancel_btn).performClick();
		settle();
		assertSame(search, frame());

		// 10 matches, 8 a page: the end of the list loads the other 2.
		final SearchVideo more = (SearchVideo) search(search, "故事");
		final ListView moreList = (ListView) more.findViewById(R.id.search_video_list);
		assertEquals(activity.getString(R.string.search_title_all) + 10, more.resultText.getText().toString());
		more.new ScrollListener().onScroll(moreList, 0, moreList.getCount(), moreList.getCount());
		waitFor(() -> moreList.getAdapter().getCount() == 10);
		assertFalse(more.hasMore());
		// A finished page clears the load-more flag.
		assertFalse(more.loadingMore);
	}

	@Test
	public void videoNoResultShowsTheTipWithRecommendedVideos() throws Exception {
		SearchVideo result = (SearchVideo) search(search, "无此片");
		assertEquals(View.VISIBLE, result.findViewById(R.id.search_none).getVisibility());
		assertEquals(4, ((ListView) result.findViewById(R.id.search_video_list)).getAdapter().getCount());
	}

	@Test
	public void pictureSearchShowsMatchingGroupsAndOpensOne() throws Exception {
		search.findViewById(R.id.search_type_image).performClick();
		SearchImg result = (SearchImg) search(search, "熊猫");
		GridView grid = (GridView) result.findViewById(R.id.search_img_grid);
		assertEquals(Arrays.asList("熊猫宝宝"), titles(grid.getAdapter()));

		grid.performItemClick(grid, 0, 0);
		settle();
		assertEquals("ImgPlayer2", frame().getClass().getSimpleName());
	}

	@Test
	public void noResultShowsTheTipWithRecommendedGroupsUntilASearchFinds() throws Exception {
		search.findViewById(R.id.search_type_image).performClick();
		SearchImg result = (SearchImg) search(search, "无此图集");
		View tip = result.findViewById(R.id.search_none);
		GridView grid = (GridView) result.findViewById(R.id.search_img_grid);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(activity.getString(R.string.search_none_img_content),
				((TextView) result.findViewById(R.id.search_none_content)).getText().toString());
		assertEquals(4, grid.getAdapter().getCount());

		search(result, "熊猫");
		assertEquals(View.GONE, tip.getVisibility());
		assertEquals(Arrays.asList("熊猫宝宝"), titles(grid.getAdapter()));
	}

	@Test
	public void historyKeepsEachWordOnceNewestFirstAndClears() throws Exception {
		for (String word : new String[] { "长城", "星际", "长城" }) {
			search(search, word).findViewById(R.id.cancel_btn).performClick();
			settle();
		}
		GridView history = (GridView) search.findViewById(R.id.history_search_grid);
		assertEquals(Arrays.asList("长城", "星际"), words(history));
		assertEquals(Arrays.asList("长城", "星际"), DatabaseManager.getInstance(activity).getSearchKeys(1));

		search.findViewById(R.id.search_history_clear).performClick();
		settle();
		assertEquals(0, history.getAdapter().getCount());
		assertTrue(DatabaseManager.getInstance(activity).getSearchKeys(1).isEmpty());
	}

	@Test
	public void anEmptyKeywordIsRefused() throws Exception {
		assertSame(search, search(search, "   "));
		assertEquals(activity.getString(R.string.search_key_null), ShadowToast.getTextOfLatestToast());
		assertTrue(DatabaseManager.getInstance(activity).getSearchKeys(1).isEmpty());
	}

	@Test
	public void aFailedSearchRequestTellsTheUser() throws Exception {
		server.stop();
		SearchVideo result = (SearchVideo) search(search, "长城");
		assertEquals(0, ((ListView) result.findViewById(R.id.search_video_list)).getAdapter().getCount());
		assertEquals(activity.getString(R.string.net_request_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keywordsWithSpacesAndAmpersandsReachTheServerWhole() throws Exception {
		search(search, "Tom & Jerry").findViewById(R.id.cancel_btn).performClick();
		settle();
		List<Map<String, String>> videos = server.records("/searchVideo.service");
		assertEquals("Tom & Jerry", videos.get(videos.size() - 1).get("title"));

		search.findViewById(R.id.search_type_image).performClick();
		search(search, "Tom & Jerry");
		List<Map<String, String>> pictures = server.records("/searchPicGrp.service");
		assertEquals("Tom & Jerry", pictures.get(pictures.size() - 1).get("title"));
	}

	@Test
	public void aFindArrivingWhileAGroupIsOpenStillHidesTheNoResultTip() throws Exception {
		search.findViewById(R.id.search_type_image).performClick();
		SearchImg result = (SearchImg) search(search, "无此图集");
		View tip = result.findViewById(R.id.search_none);
		final GridView grid = (GridView) result.findViewById(R.id.search_img_grid);
		assertEquals(View.VISIBLE, tip.getVisibility());

		// A new search, and a recommended group opened before its answer comes.
		server.delayNext("/searchPicGrp.service", 1500);
		EditText box = (EditText) result.findViewById(R.id.search_key_edittext);
		box.setText("熊猫");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		grid.performItemClick(grid, 0, 0);
		idle();
		waitFor(() -> titles(grid.getAdapter()).equals(Arrays.asList("熊猫宝宝")));
		settle();
		pressBack();
		assertSame(result, frame());
		assertEquals(View.GONE, tip.getVisibility());
	}
}
