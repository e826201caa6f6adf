package com.qq.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.garvilia.m67video.SettingsActivity;
import com.media.db.DatabaseManager;
import com.nornezo.wasuvideo.R;
import com.store.record.FavoriteItem;
import com.store.record.HistoryItem;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends FrameTestBase {

	private ListView openCentre() throws Exception {
		activity.findViewById(R.id.menubar_centre).performClick();
		waitFor(() -> frame() instanceof UserCentre);
		return (ListView) frame().findViewById(R.id.MyListView);
	}

	/** Taps the menu row with that item id. */
	private void openRow(int itemId) throws Exception {
		ListView menu = openCentre();
		for (int i = 0; i < menu.getCount(); i++) {
			if (menu.getItemIdAtPosition(i) == itemId) {
				shadowOf(menu).performItemClick(i);
				idle();
				return;
			}
		}
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((FavoriteItem) list.getAdapter().getItem(i)).title);
		}
		return titles;
	}

	/** Long-presses the row and chooses the context menu's first item, "delete". */
	private static void deleteRow(ListView list, int position) {
		list.getChildAt(position).performLongClick();
		idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu.getListView()).performItemClick(0);
		idle();
	}

	@Test
	public void menuListsTheRowsWithIconsAndTitlesAndOpensHistory() throws Exception {
		ListView menu = openCentre();
		idle();
		assertEquals(9, menu.getCount());
		View row = menu.getChildAt(2);
		assertEquals("播放记录", ((TextView) row.findViewById(R.id.my_list_item_title)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.my_list_item_icon)).getDrawable());
		assertEquals(1, menu.getItemIdAtPosition(2));
		assertEquals(5, menu.getItemIdAtPosition(8));

		shadowOf(menu).performItemClick(2);
		waitFor(() -> frame() instanceof VideoHistory);
	}

	@Test
	public void historyListsNewestFirstPlaysDeletesAndClears() throws Exception {
		DatabaseManager db = DatabaseManager.getInstance(activity);
		for (int id = 1; id <= 3; id++) {
			db.saveHistory(new HistoryItem(id, "视频" + id, "", server.url("/media/10" + id + ".mp4"), "", 0, 60000, 1));
		}
		openRow(1);
		ListView list = (ListView) frame().findViewById(R.id.history_video_list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("[视频3, 视频2, 视频1]", titles(list).toString());

		shadowOf(list).performItemClick(0);
		idle();
		Intent player = startedPlayer();
		assertEquals(3, player.getIntExtra("videoId", 0));
		assertEquals(server.url("/media/103.mp4"), player.getStringExtra("playUrl"));

		deleteRow(list, 1);
		assertEquals("[视频3, 视频1]", titles(list).toString());
		assertEquals(2, db.getHistory().size());

		frame().findViewById(R.id.btnClean).performClick();
		idle();
		assertEquals(View.VISIBLE, frame().findViewById(R.id.video_history_none).getVisibility());
		assertEquals(0, db.getHistory().size());

		frame().findViewById(R.id.history_collection_back_icon).performClick();
		idle();
		assertTrue(frame() instanceof UserCentre);
	}

	@Test
	public void deletingAFavouriteLeavesTheHistoryOfThatVideo() throws Exception {
		DatabaseManager db = DatabaseManager.getInstance(activity);
		db.saveHistory(new HistoryItem(7, "视频7", "", server.url("/media/107.mp4"), "", 0, 60000, 2));
		db.addFavoriteVideos(new FavoriteItem(7, "视频7", "", server.url("/media/107.mp4"), "", 2));
		db.addFavoriteVideos(new FavoriteItem(8, "视频8", "", server.url("/media/108.mp4"), "", 2));
		openRow(2);
		ListView list = (ListView) frame().findViewById(R.id.collection_video_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("[视频8, 视频7]", titles(list).toString());

		deleteRow(list, 1);
		assertEquals("[视频8]", titles(list).toString());
		assertEquals(1, db.getFavorites().size());
		assertEquals(1, db.getHistory().size());

		frame().findViewById(R.id.btnClean).performClick();
		idle();
		assertEquals(View.VISIBLE, frame().findViewById(R.id.video_collection_none).getVisibility());
		assertEquals(0, db.getFavorites().size());
	}

	@Test
	public void settingsClearCacheEmptiesHistoryAndFavourites() throws Exception {
		DatabaseManager db = DatabaseManager.getInstance(activity);
		db.saveHistory(new HistoryItem(1, "视频1", "", server.url("/media/101.mp4"), "", 0, 60000, 2));
		db.addFavoriteVideos(new FavoriteItem(2, "视频2", "", server.url("/media/102.mp4"), "", 2));
		openRow(3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		settings.findViewById(R.id.clear_cache_image)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(activity.getString(R.string.clear_cache), ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.getHistory().size());
		assertEquals(0, db.getFavorites().size());

		settings.findViewById(R.id.setting_main_back_icon).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsTextAndType() throws Exception {
		openRow(4);
		View form = frame();
		form.findViewById(R.id.submit_advice_btn).performClick();
		assertEquals(activity.getString(R.string.more_advice_null_tips), ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.advice_feedback_edit)).setText("播放时画面卡顿");
		assertEquals(String.format(activity.getString(R.string.advice_comments_prompts), 93),
				((TextView) form.findViewById(R.id.submit_advice_text)).getText().toString());
		((RadioButton) form.findViewById(R.id.question_play_exit)).setChecked(true);
		((RadioButton) form.findViewById(R.id.question_play_slow)).setChecked(true);
		assertTrue(!((RadioButton) form.findViewById(R.id.question_play_exit)).isChecked());
		form.findViewById(R.id.submit_advice_btn).performClick();
		waitFor(() -> activity.getString(R.string.more_advice_submit_succ).equals(ShadowToast.getTextOfLatestToast()));

		List<Map<String, String>> rows = server.records("/feedbackInfo.service");
		Map<String, String> row = rows.get(rows.size() - 1);
		assertEquals("播放时画面卡顿", row.get("content"));
		assertEquals("4", row.get("quesType"));
		pressBack();
		assertTrue(frame() instanceof UserCentre);
	}

	@Test
	public void feedbackWithoutAnAnswerShowsTheErrorMessage() throws Exception {
		openRow(4);
		View form = frame();
		((EditText) form.findViewById(R.id.advice_feedback_edit)).setText("意见");
		((RadioButton) form.findViewById(R.id.question_other)).setChecked(true);
		server.stop();
		form.findViewById(R.id.submit_advice_btn).performClick();
		waitFor(() -> activity.getString(R.string.more_advice_submit_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aboutShowsTheVersionAndTheProtocolRowItsText() throws Exception {
		openRow(5);
		assertEquals("版本：1.0", ((TextView) frame().findViewById(R.id.more_about_version)).getText().toString());
		pressBack();
		assertTrue(frame() instanceof UserCentre);

		openRow(7);
		assertTrue(activity.getString(R.string.protocol_text).contentEquals(((TextView) ((android.view.ViewGroup) frame()).getChildAt(0)).getText()));
		pressBack();
		assertTrue(frame() instanceof UserCentre);
	}
}
