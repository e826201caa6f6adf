package com.qq.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.common.util.DataManager;
import com.lmedia.event.EventReporter;
import com.media.db.DatabaseManager;
import com.media.ui.widget.ImgImageView;
import com.media.ui.widget.ImgPlayerGallery;
import com.nornezo.wasuvideo.R;
import com.qq.player.VideoFileInfo;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest extends FrameTestBase {

	/** What the recommend page sends for a drama (dataType 4) or topic (dataType 5) item. */
	private static VideoFileInfo item(int id, String title) {
		VideoFileInfo info = new VideoFileInfo(id, title, null, null, 2, 0, 0, 0, 0);
		info.setComeSrc(1);
		return info;
	}

	/** Taps an item of a recommend row as the user does (row 1 dramas, 4 pictures, 5 topics). */
	private void tapRecommendItem(int row, int itemId) throws Exception {
		waitFor(() -> ((ViewGroup) frame().findViewById(R.id.recommend_list)).getChildCount() == 6);
		((ViewGroup) frame().findViewById(R.id.recommend_list)).getChildAt(row).findViewById(itemId).performClick();
		idle();
	}

	private SoapoperaDetail waitForDrama() throws Exception {
		waitFor(() -> frame() instanceof SoapoperaDetail
				&& frame().findViewById(R.id.video_info_play_button).getVisibility() == View.VISIBLE
				&& ((TextView) frame().findViewById(R.id.video_info_name)).length() > 0);
		return (SoapoperaDetail) frame();
	}

	private SoapoperaDetail openDrama(int dramaId) throws Exception {
		EventReporter.openDetail(item(dramaId, ""));
		return waitForDrama();
	}

	@Test
	public void dramaDetailPlaysTheTappedEpisodeAndThePlayButtonReplaysIt() throws Exception {
		tapRecommendItem(1, R.id.video_item1);
		SoapoperaDetail detail = waitForDrama();
		assertEquals("家有儿女", ((TextView) detail.findViewById(R.id.video_info_name)).getText().toString());
		assertEquals("主演：宋佳，张明", ((TextView) detail.findViewById(R.id.video_info_acter)).getText().toString());
		assertEquals("导演：林小川", ((TextView) detail.findViewById(R.id.video_director)).getText().toString());
		waitFor(() -> ((ImageView) detail.findViewById(R.id.video_info_image)).getDrawable() != null);

		detail.findViewById(R.id.tv_video_relate).performClick();
		GridView grid = (GridView) ((LinearLayout) detail.findViewById(R.id.video_info_linear)).getChildAt(0);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		idle();
		Intent player = startedPlayer();
		assertEquals(5012, player.getIntExtra("videoId", 0));
		assertEquals("家有儿女第2", player.getStringExtra("playTitle"));
		assertEquals(server.url("/media/5012.mp4"), player.getStringExtra("playUrl"));
		assertEquals(5012, DatabaseManager.getInstance(activity).getPlayRecord(501));

		pressBack();
		assertTrue(frame() instanceof RecommendVertical);
		tapRecommendItem(1, R.id.video_item1);
		waitForDrama().findViewById(R.id.video_info_play_button).performClick();
		idle();
		assertEquals(5012, startedPlayer().getIntExtra("videoId", 0));
	}

	@Test
	public void topicShowsBannerSummaryAndVideosAndATapMeetsThePayGate() throws Exception {
		tapRecommendItem(5, R.id.video_item2);
		waitFor(() -> frame() instanceof SpecialTopic
				&& ((ListView) frame().findViewById(R.id.topic_video_list)).getAdapter().getCount() == 3
				&& ((ImageView) frame().findViewById(R.id.topic_banner)).getDrawable() != null);
		View topic = frame();
		assertEquals("自然之美", ((TextView) topic.findViewById(R.id.topic_name)).getText().toString());
		assertEquals("走进大自然的纪录片精选。", ((TextView) topic.findViewById(R.id.topic_intruduce)).getText().toString());
		// The list goes to DataManager for "play next"; the item after an hs item keeps its own URL.
		assertEquals(server.url("/media/802.mp4"), DataManager.getInstance().getVideoItem(801).videoUrl);
		for (Map<String, String> lookup : server.records("/hsPlayUrl.service")) {
			assertNotEquals("HSV801", lookup.get("FolderCode"));
			assertFalse("大海深处".equals(lookup.get("name")) && lookup.get("code") != null);
		}

		((ListView) topic.findViewById(R.id.topic_video_list)).performItemClick(null, 1, 1);
		idle();
		// Type 4 with nobody logged in goes to the billing stand-in, which answers unpaid.
		assertNull(startedPlayer());

		pressBack();
		assertTrue(frame() instanceof RecommendVertical);
	}

	@Test
	public void picturePlayerShowsTheFirstPictureAndSwipesToTheNext() throws Exception {
		tapRecommendItem(4, R.id.video_item1);
		waitFor(() -> frame() instanceof ImgPlayer2
				&& ((ImgPlayerGallery) frame().findViewById(R.id.gallery)).getSelectedView() instanceof ImgImageView);
		ImgPlayerGallery gallery = (ImgPlayerGallery) frame().findViewById(R.id.gallery);
		assertEquals(3, gallery.getCount());
		assertNotNull(((ImgImageView) gallery.getSelectedView()).getDrawable());

		gallery.setSelection(1);
		waitFor(() -> gallery.getSelectedItemPosition() == 1 && gallery.getSelectedView() instanceof ImgImageView);

		pressBack();
		assertTrue(frame() instanceof RecommendVertical);
	}

	@Test
	public void aSavedEpisodeMissingFromTheListIsNotPlayed() throws Exception {
		DatabaseManager.getInstance(activity).savePlayRecord(502, 9999);
		openDrama(502).findViewById(R.id.video_info_play_button).performClick();
		idle();
		assertNull(startedPlayer());
		assertEquals(activity.getString(R.string.soapopera_play_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAnAnswerTheDetailShowsTheDataErrorAndNoPlayButton() throws Exception {
		server.stop();
		EventReporter.openDetail(item(503, ""));
		waitFor(() -> activity.getString(R.string.soapopera_data_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.INVISIBLE, frame().findViewById(R.id.video_info_play_button).getVisibility());
	}

	@Test
	public void anEpisodeTappedWithoutTheDramaHeaderIsNotPlayed() throws Exception {
		int old = FrameHost.httpTimeout(500);
		try {
			// No header loaded yet, as after a fresh start; then the header request and its retry time out.
			SoapoperaDetail.detailData = null;
			int before = server.records("/tvBase.service").size();
			server.delayNext("/tvBase.service", 1500);
			EventReporter.openDetail(item(501, ""));
			waitFor(() -> server.records("/tvBase.service").size() == before + 1);
			server.delayNext("/tvBase.service", 1500);
			waitFor(() -> frame().findViewById(R.id.video_info_play_button).getVisibility() == View.VISIBLE);
			frame().findViewById(R.id.tv_video_relate).performClick();
			GridView grid = (GridView) ((LinearLayout) frame().findViewById(R.id.video_info_linear)).getChildAt(0);
			grid.performItemClick(null, 1, 1);
			idle();
			assertNull(startedPlayer());
			assertEquals(activity.getString(R.string.soapopera_play_error), ShadowToast.getTextOfLatestToast());
		} finally {
			FrameHost.httpTimeout(old);
		}
	}

	@Test
	public void aPictureViewFitsItsBitmapHoweverMadeAndBackAtTheFitLeaves() throws Exception {
		Bitmap picture = Bitmap.createBitmap(240, 200, Bitmap.Config.ARGB_8888);
		float[] m = new float[9];
		// made in code, laid out, then given a bitmap: a 240x200 picture fills 480x800 at scale 2
		ImgImageView made = new ImgImageView(activity);
		made.layout(0, 0, 480, 800);
		made.setImageBitmap(picture);
		made.getImageMatrix().getValues(m);
		assertEquals(2f, m[Matrix.MSCALE_X], 0.001f);
		// clearing the picture
		made.setImageBitmap(null);

		// inflated and given a bitmap before its layout: fitted once it has a size
		ImgImageView inflated = (ImgImageView) LayoutInflater.from(activity).inflate(R.layout.view_imgplayer_img, null);
		inflated.setImageBitmap(picture);
		inflated.layout(0, 0, 480, 800);
		inflated.getImageMatrix().getValues(m);
		assertEquals(2f, m[Matrix.MSCALE_X], 0.001f);
		assertEquals(200f, m[Matrix.MTRANS_Y], 0.001f);
		KeyEvent up = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING);
		assertFalse(inflated.onKeyUp(KeyEvent.KEYCODE_BACK, up));
		inflated.getImageMatrix().getValues(m);
		assertEquals(2f, m[Matrix.MSCALE_X], 0.001f);
	}
}
