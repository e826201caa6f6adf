/*
 * Shows a drama's details under two tabs, an introduction and an episode grid.
 * dispatchRunTimeParam takes the drama id and come-source from a VideoFileInfo and queues two
 * tasks. DramaInfoTask fills the static detailData with title, cast, description and thumbnail,
 * and puts the lookup fields into the static playData. DramaListTask loads the episode list and
 * resolves each episode's play URL. Both tasks report through numbered messages to a Handler built
 * from this view. The play button and the episode grid find the chosen episode by videoId, save it
 * as the drama's play record and report it through EventReporter.
 */
package com.qq.ui.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.CacheUtil;
import com.common.util.ResourceManager;
import com.common.util.SoapOperaManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lmedia.event.EventReporter;
import com.lmedia.event.RunTimeParam;
import com.media.db.DatabaseManager;
import com.media.entity.HuaShuJsonData;
import com.media.entity.LivePlayUrlBean;
import com.media.ui.datastruct.SoapDetailData;
import com.media.ui.datastruct.SoapVideoItemData;
import com.media.ui.widget.SoapVideoAdapter;
import com.media.util.LiveUrlResolver;
import com.media.util.Logger2;
import com.media.util.ImageLoader;
import com.qq.datacache.ImageLoadCallback;
import com.qq.net.HttpClient;
import com.qq.player.VideoFileInfo;
import com.task.core.Task;
import com.task.core.TaskExecutor;
import com.nornezo.wasuvideo.R;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

// 电视剧详情
// 剧集：简介、选集
public class SoapoperaDetail extends LinearLayout implements
		ComponentLifecycle {

	static final String TAG = "SoapoperaDetail";
	private Context context;
	/**
	 * Shared by both tasks, and each doTask increments it before its request. For example, once
	 * both first attempts have run it is already 2, so a later connect timeout gives up instead of
	 * retrying.
	 */
	private int retryCount = 0;

	/* 标题tabs及行 */
	private TextView introTab, introLine;
	private TextView relateTab, relateLine;

	/**
	 * 0 means the introduction and 1 the episode grid; TabClickListener switches only when the
	 * other tab is the selected one.
	 */
	int selectedTab = 0; // 当前tab

	ImageView thumbView, playButton; // 海报、播放按钮
	TextView nameText, actorText, directorText; // 视频名字、主演、导演信息

	private LinearLayout contentLayout; // 内容Layout

	private ScrollView descriptionView; // 描述信息Layout
	TextView descriptionText; // 描述信息

	private GridView videoGrid;

	private ProgressDialog progressDialog;

	/**
	 * Set by ThumbnailCallback just before message 9 is sent.
	 */
	Bitmap thumbnail;

	/**
	 * Stays null until DramaListTask parses the episode list, and every reader checks it for null
	 * first.
	 */
	List<SoapVideoItemData> videoList;
	private SoapVideoAdapter videoAdapter;

	/**
	 * dramaId stays -1 until dispatchRunTimeParam supplies one. comeSrc is copied onto every
	 * VideoFileInfo this view reports.
	 */
	int dramaId = -1, comeSrc = 0;
	/**
	 * Static, so it is shared by every instance; DramaInfoTask replaces it with a new object on
	 * each load.
	 */
	static SoapDetailData detailData;
	/**
	 * Static and shared across tasks. DramaInfoTask sets name, code, folder and type, while
	 * DramaListTask sets ItemCode and ItemIndex per episode before passing the whole object to
	 * LiveUrlResolver.
	 */
	public static HuaShuJsonData playData=new HuaShuJsonData();
	/**
	 * Used only in onRemoved, to drop pending image callbacks.
	 */
	ResourceManager dataManager;

	private String channelId; // 渠道号channelId

	public SoapoperaDetail(Context context) {
		super(context);
		this.context = context;
	}

	public SoapoperaDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private final class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			VideoFileInfo videoFileInfo = null;
			// One listener serves both tabs and the play button, so the case is chosen by the
			// clicked view's id.
			switch (v.getId()) {
			case R.id.tv_video_intruduce: // Tab:简介
				if (selectedTab == 1) {
					selectTab(0);
				}
				break;
			case R.id.tv_video_relate: // Tab:选集
				if (selectedTab == 0) {
					selectTab(1);
				}

				break;
			case R.id.video_info_play_button:
				DatabaseManager manager = DatabaseManager.getInstance(getContext());
				// Because videoId starts at -1, the play button always asks for the saved play
				// record first and then falls back to the first episode. For example, if the
				// record for this drama is 7, the episode whose videoId is 7 plays.
				int videoId = -1;

				if (videoId == -1) {
					if (detailData != null) {
						videoId = manager.getPlayRecord(dramaId);
						if (videoId == -1) {
							if (videoList != null && videoList.size() > 0) {
								videoId = videoList.get(0).videoId;
							}
						}
					}
				}
				if (videoId != -1) {
					// Linear search by videoId. If the recorded id matches no loaded episode,
					// videoFileInfo stays null and the error toast is shown.
					if (videoList != null && videoList.size() > 0) {
						int startIndex = 0;
						for (int i = startIndex, size = videoList.size(); i < size; i++) {
							SoapVideoItemData temp = videoList.get(i);
							if (temp != null && temp.videoId == videoId) {
								// The title shown in the player is the drama name followed by "第"
								// and the episode's seqNum.
								videoFileInfo = new VideoFileInfo(
										temp.videoId,
										detailData.getVideoName()
												+ "第" + temp.seqNum, // 设置播放标题
										temp.videoUrl, detailData
												.getDetailThumbnail(),
										3,
										temp.videoLength, temp.fee,
										temp.getPayTime(), temp.feeRule
										);

								break;
							}
						}
					}
				}
				if (videoFileInfo != null) {
					videoFileInfo.setComeSrc(comeSrc);
					// Saving here makes the next play-button press pick this same episode.
					manager.savePlayRecord(dramaId, videoId); // 保存播放记录

					EventReporter.report(videoFileInfo);
				} else {
					Toast.makeText(getContext(),
							getContext().getString(R.string.soapopera_play_error),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	final class ThumbnailCallback implements ImageLoadCallback {

		@Override
		public final void onImageLoaded(String key,Bitmap bitmap) {
			thumbnail = bitmap;
			handler.sendEmptyMessage(9);
		}
	}

	/**
	 * Removes the current content first so that only one of descriptionView or videoGrid is ever
	 * attached. Case 2 only resets both tab styles and leaves contentLayout empty.
	 */
	void selectTab(int tab) {
		selectedTab = tab;

		contentLayout.removeAllViews();

		int temp_select = getContext().getResources().getColor(
				R.color.soap_column_select_text_color);
		int temp_normal = getContext().getResources().getColor(
				R.color.video_title_color);
		Drawable temp_line = getContext().getResources().getDrawable(
				R.drawable.soap_column_select_line_drawable);
		@SuppressWarnings("unused")
		Drawable temp_n_line = getContext().getResources().getDrawable(
				R.drawable.soap_column_normal_line_drawable);

		switch (tab) {
		case 0:
			introTab.setTextColor(temp_select); // 简介
			introLine.setBackgroundDrawable(temp_line);
			introLine.setVisibility(View.VISIBLE);
			relateTab.setTextColor(temp_normal);// 选集
			relateLine.setVisibility(View.INVISIBLE);
			contentLayout.addView(descriptionView);
			break;
		case 1:
			relateTab.setTextColor(temp_select);
			relateLine.setVisibility(View.VISIBLE);
			relateLine.setBackgroundDrawable(temp_line);
			introTab.setTextColor(temp_normal);
			introLine.setVisibility(View.INVISIBLE);
			// The adapter is built once, on the first visit after the list exists, and reused
			// afterwards. With no list yet a loading toast appears, but the empty grid is still
			// attached.
			if (videoAdapter == null && videoList != null) {
				videoAdapter = new SoapVideoAdapter(getContext());
				videoAdapter.setData(videoList);
				videoGrid.setAdapter(videoAdapter);
			} else if (videoList != null && videoList.size() > 0) {
			} else {
				Toast.makeText(getContext(), R.string.video_loading,
						Toast.LENGTH_SHORT).show();
			}
			contentLayout.addView(videoGrid);
			break;
		case 2:
			relateTab.setTextColor(temp_normal);
			relateLine.setVisibility(View.INVISIBLE);
			introTab.setTextColor(temp_normal);
			introLine.setVisibility(View.INVISIBLE);
			break;
		}
	}

	// 显示剧集基本信息
	final void showDetail() {
		// Uses the text views bound in onFinishInflate, so it must not run before inflation
		// finishes.
		if (detailData != null) {
			nameText.setText(detailData.getVideoName());
			String acterPre = getResources().getString(
					R.string.soapopera_acter_pre);
			actorText.setText(acterPre + detailData.getActer());
			String directorPre = getResources().getString(
					R.string.soapopera_director_pre);
			directorText.setText(directorPre + detailData.getDirector());
			if (detailData != null) {
				String detailThumbnail = detailData.getDetailThumbnail();
				if (detailThumbnail != null) {
					// The poster loads asynchronously; only the bitmap field and message 9 come
					// back through ThumbnailCallback.
					ImageLoader.getInstance().getBitmap(detailThumbnail,
							new ThumbnailCallback());
				}
			}
			String description = detailData.getDescription();
			if (description != null) {
				descriptionText.setText(description);
			}
		} else {
			Toast.makeText(getContext(),
					getContext().getString(R.string.soapopera_data_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	final class VideoItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 启动播放

			Object object = videoAdapter.getItem(position);
			if (object instanceof SoapVideoItemData) {
				SoapVideoItemData temp = (SoapVideoItemData) object;
				VideoFileInfo videoInfo = null;
				int videoId = temp.videoId;
				DatabaseManager manager = DatabaseManager.getInstance(getContext());
				// A grid item whose videoId is -1 falls back to the saved play record, then to the
				// first episode, just as the play button does.
				if (videoId == -1) {
					if (detailData != null) {
						videoId = manager.getPlayRecord(dramaId);
						if (videoId == -1) {
							if (videoList != null && videoList.size() > 0) {
								videoId = videoList.get(0).videoId;
							}
						}
					}
				}
				// As for the play button, no episode plays before detailData has loaded.
				if (videoId != -1 && detailData != null) {
					if (videoList != null && videoList.size() > 0) {
						for (int i = 0, size = videoList.size(); i < size; i++) {
							SoapVideoItemData temp2 = videoList.get(i);
							if (temp2 != null && temp2.videoId == videoId) {

								videoInfo = new VideoFileInfo(
										temp2.videoId,
										detailData.getVideoName()
												+ "第" + temp2.seqNum, // 设置播放标题
										temp2.videoUrl, detailData.getDetailThumbnail(),
										 3,
										temp2.videoLength, temp2.fee,
										temp2.getPayTime(), temp2.feeRule
										);

								break;
							}
						}
					}
				}
				if (videoInfo != null) {
					videoInfo.setComeSrc(comeSrc);
					manager.savePlayRecord(dramaId, videoId); // 保存播放记录

					EventReporter.report(videoInfo);
				} else {
					Toast.makeText(getContext(),
							getContext().getString(R.string.soapopera_play_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	final class DramaListTask extends Task {

		private int dramaId;

		public DramaListTask(int priority, int dramaId) {
			super(priority);
			this.dramaId = dramaId;
		}

		@Override
		public final void doTask() {
			Type listType;
			Logger2.debug(tag, "ChannelTask doTask()");
			try {
				// what is set to 5 when the list is parsed and resolved, or 6 when the response
				// body is null; other failures send 6 from the catch blocks.
				Message msg = new Message();
				retryCount++;
				StringBuffer strBuffer = new StringBuffer();
				strBuffer.append("/dramaDtl.service");
				strBuffer.append("?dramaId=").append(dramaId);
				String paramString = strBuffer.toString();
				String allJsonData = HttpClient.get(paramString);
				Logger2.debug(tag, "SoapGeterTask doTask() allJsonData------->"
						+ allJsonData);

				if (allJsonData != null) {
					JSONObject recommendObject = new JSONObject(allJsonData);
					String videoSearchInfoView = recommendObject
							.getString("dramaDtlList");
					listType = new TypeToken<List<SoapVideoItemData>>() {
					}.getType();
					Gson gson = new Gson();
					// A missing or malformed dramaDtlList throws, and a null list fails on size()
					// below; either way the catch sends message 6.
					videoList = gson.fromJson(videoSearchInfoView, listType);
					SoapOperaManager.getInstance().update(dramaId, videoList, comeSrc);

					// 按ItemCode和ItemIndex解析每集播放地址
					for(int i=0;i<videoList.size();i++){						
						playData.ItemCode = videoList.get(i).hsItemCode;
						playData.ItemIndex = videoList.get(i).hsItemIndex;
						// An episode is resolved when at least one of ItemCode or ItemIndex is
						// present. All episodes are resolved before message 5 is sent, so their
						// URLs are already set when the handler is notified.
						if(playData.ItemCode !=null || playData.ItemIndex != null){
							LivePlayUrlBean playUrlBean = LiveUrlResolver.resolve(playData, context);
							if(playUrlBean != null){
								videoList.get(i).videoUrl = playUrlBean.IOS;
							}					
						}
					}

					msg.what = 5;
				} else {
					msg.what = 6;
				}
				handler.sendMessage(msg);
			} catch (ConnectTimeoutException e) {
				if (retryCount < 2) {
					Logger2.e(tag,
							"RecommendListTask ConnectTimeoutException reTry");
					retryCount++;
					TaskExecutor.getInstance().execute(
							new DramaListTask(Task.TASK_PRIORITY_NORMAL, dramaId));
					handler.sendEmptyMessage(4);
				} else {
					Logger2.debug(tag, "RecommendBannerTask exception");
					handler.sendEmptyMessage(6);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.debug(tag, "bannerHandler");
				handler.sendEmptyMessage(6);
			}
		}
	}

	final class DramaInfoTask extends Task {
		private int dramaId;

		public DramaInfoTask(int priority, int dramaId) {
			super(priority);
			this.dramaId = dramaId;
		}

		@Override
		public final void doTask() {
			Logger2.debug(tag, "ChannelTask doTask()");
			// 显示正在加载进度对话框
			handler.sendEmptyMessage(3);
			try {
				Message msg = new Message();
				retryCount++;
				StringBuffer strBuffer = new StringBuffer();
				strBuffer.append("/tvBase.service");
				strBuffer.append("?dramaId=").append(dramaId);
				String paramString = strBuffer.toString();
				String allJsonData = HttpClient.get(paramString);
				Logger2.debug(tag, "SoapGeterTask doTask() allJsonData------->"
						+ allJsonData);

				if (allJsonData != null) {
					JSONObject recommendObject = new JSONObject(allJsonData);
					String videoSearchInfoView = recommendObject
							.getString("tvDramaBaseInfo");
					JSONObject videoJSONObject = new JSONObject(
							videoSearchInfoView);

					detailData = new SoapDetailData();

					detailData.setVideoName(videoJSONObject.getString("title"));
					detailData.setDirector(videoJSONObject
							.getString("director"));
					detailData.setActer(videoJSONObject
							.getString("leadingRole"));
					detailData.setDescription(videoJSONObject
							.getString("dramaDesc"));
					
					detailData.setDetailThumbnail(videoJSONObject.getString("detailThumbnail"));
					
					// These drama-level fields stay in the static playData for use alongside each
					// episode's ItemCode and ItemIndex.
					playData.name = videoJSONObject.getString("title");
					playData.code = videoJSONObject.getString("hsCode");
					playData.FolderName = videoJSONObject.getString("hsFolderName");
					playData.FolderCode = videoJSONObject.getString("hsFolderCode");
					playData.type = videoJSONObject.getString("hsType");


					msg.what = 1;
				} else {
					msg.what = 2;
				}
				handler.sendMessage(msg);
			} catch (ConnectTimeoutException e) {
				// Uses the same shared retryCount as DramaListTask, so the retries of the two
				// tasks count against each other.
				if (retryCount < 2) {
					Logger2.e(tag,
							"RecommendListTask ConnectTimeoutException reTry");
					retryCount++;
					TaskExecutor.getInstance().execute(
							new DramaInfoTask(Task.TASK_PRIORITY_NORMAL, dramaId));
					handler.sendEmptyMessage(4);
				} else {
					Logger2.debug(tag, "RecommendBannerTask exception");
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.debug(tag, "bannerHandler");
				handler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	public void onBackground() {
	}

	/**
	 * An instance copy of TAG, used as the log tag by both tasks.
	 */
	String tag = TAG;

	/**
	 * Created per view from this instance; every task and ThumbnailCallback post their messages
	 * through it.
	 */
	private Handler handler = new SoapoperaDetailHandler(this);

	// 显示进度对话框
	protected final void showProgress() {
		// The dialog is created once and reused, and show is skipped while it is already visible,
		// so repeated calls never stack dialogs.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getContext().getResources().getString(
					R.string.loading));
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	// 关闭进度对话框
	protected final void hideProgress() {
		// Does nothing when the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void dispatchRunTimeParam(RunTimeParam param) {
		if (param != null) {
			// Only a VideoFileInfo value starts loading; any other parameter type is ignored.
			if (param.getValueType() == RunTimeParam.PARAM_TYPE_VIDEO_FILE_INFO) {
				if (param.getValue() instanceof VideoFileInfo) {
					VideoFileInfo fileInfo = (VideoFileInfo) param.getValue();
					// The incoming id is treated as the drama id for both the detail and the
					// episode requests.
					this.dramaId = fileInfo.id;
					this.comeSrc = fileInfo.getComeSrc();
					TaskExecutor.getInstance().execute(
							new DramaInfoTask(Task.TASK_PRIORITY_NORMAL,
									this.dramaId));
					TaskExecutor.getInstance().execute(
							new DramaListTask(Task.TASK_PRIORITY_NORMAL,
									this.dramaId));

				}
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		/* 评估channelId */
		Context context = getContext();
		this.channelId = CacheUtil.getChannelId();
		TabClickListener clickListener = new TabClickListener();
		this.thumbView = (ImageView) findViewById(R.id.video_info_image);
		this.nameText = (TextView) findViewById(R.id.video_info_name);
		this.actorText = (TextView) findViewById(R.id.video_info_acter);
		this.directorText = (TextView) findViewById(R.id.video_director);

		/* 播放 tab键 */
		this.playButton = (ImageView) findViewById(R.id.video_info_play_button);
		playButton.setOnClickListener(clickListener);
		// The play button starts hidden; nothing in this view's click code makes it visible.
		playButton.setVisibility(View.INVISIBLE);
		/* 简介 tab键 */
		this.introTab = (TextView) findViewById(R.id.tv_video_intruduce);
		this.introTab.setOnClickListener(clickListener);
		this.introLine = (TextView) findViewById(R.id.separate_line_intruduce);
		/* 选集 tab键 */
		this.relateTab = (TextView) findViewById(R.id.tv_video_relate);
		this.relateTab.setOnClickListener(clickListener);
		this.relateLine = (TextView) findViewById(R.id.separate_line_relate);

		this.contentLayout = (LinearLayout) findViewById(R.id.video_info_linear);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflated without a parent, so it stays detached until selectTab adds it to
		// contentLayout.
		this.descriptionView = (ScrollView) layoutInflater.inflate(
				R.layout.view_soap_description, null);
		this.descriptionText = (TextView) descriptionView
				.findViewById(R.id.tv_description);

		this.videoGrid = (GridView) layoutInflater.inflate(
				R.layout.view_soap_videos, null);
		videoGrid.setOnItemClickListener(new VideoItemClickListener());
		// Must come after descriptionView and videoGrid are inflated, because selectTab(0) adds
		// descriptionView to contentLayout.
		selectTab(0);

		dataManager = ResourceManager.getInstance();
	}

	@Override
	public void onForeground() {
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	@Override
	public void onRemoved() {
		if (dataManager != null) {
			// Clears the image callbacks held by ResourceManager when this view is removed.
			dataManager.clearCallbacks();// 清除图片回调
		}
	}
}
