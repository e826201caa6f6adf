/*
 * An abstract base activity that turns frame events and runtime params into launched screens: an
 * image picker, settings, a web page, a live-stream page, or a player intent for an on-demand
 * video. A video param starts payment through payHelper instead when the user is not logged in and
 * the video type is 2 or 4. The static helpers take the activity as an argument so handlers such
 * as eventHandler can reach private handleParam and the click state. Subclasses supply exit,
 * gotoFrame and handleBack and are expected to assign payHelper.
 */
package com.garvilia.m67video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.common.core.frame.FrameEvent;
import com.common.core.frame.FrameInfo;
import com.common.util.CacheUtil;
import com.lmedia.event.EventManager;
import com.lmedia.event.Param;
import com.lmedia.event.RunTimeParam;
import com.media.ui.datastruct.LiveItemData;
import com.media.util.Logger2;
import com.qq.player.VideoFileInfo;
import com.sky.pay.PayHelper;
import com.nornezo.wasuvideo.R;

public abstract class EventActivity extends Activity{

	/**
	 * Assigned by the subclass; while it is null a paid video does nothing at all.
	 */
	protected PayHelper payHelper;
	/**
	 * Cleared at the start of every frame event; MainActivity skips frame-controller restart and
	 * resume callbacks while it is true.
	 */
	protected boolean pendingNavigation = false;
	int pendingAction = 0;
	/**
	 * Last click time and index, compared by isNewClick; that method only reads them and never
	 * updates them.
	 */
	long lastClickTime = 0;
	int lastClickIndex = -1;

	/**
	 * Handler bound to this activity; MainActivity registers it with EventManager, and onDestroy
	 * drops its queued MSG_EVENT messages.
	 */
	protected Handler eventHandler = new EventHandler(this);

	int pendingCount = 0;
	/**
	 * Passed to startPay so the payment result is delivered back to this activity.
	 */
	private Handler payHandler = new PayResultHandler(this);
	
	/**
	 * Only RunTimeParam values are handled; any other Param is ignored. isPlay true means payment
	 * must come before playback.
	 */
	private void handleParam(Param param) {
		if (param instanceof RunTimeParam) {
			RunTimeParam runTimeParam = (RunTimeParam) param;
			boolean isPlay = false;
			
			// video that has to be paid for first: not logged in and type 2 or 4
			if(runTimeParam.getValueType() == RunTimeParam.PARAM_TYPE_VIDEO_FILE_INFO){
				boolean loginSuc = CacheUtil.isLoggedIn(EventActivity.this);
				if(!loginSuc){
					VideoFileInfo info = (VideoFileInfo)runTimeParam.getValue();
					if(info!=null){
						if(info.type==2||info.type==4){
							isPlay = true;
						}
					}
				}
			}
			
			// Example: a logged-in user with a type 2 video keeps isPlay false and gets the
			// player, while a logged-out user with a type 4 video gets payment and no player.
			if(!isPlay){
				RunTimeParam timeParam = (RunTimeParam)param;
				// Values that are not video file info fall through here without effect.
				if (timeParam!=null&&timeParam.getValueType() == Param.PARAM_TYPE_VIDEO_FILE_INFO) {
					VideoFileInfo videoFileInfo = (VideoFileInfo)runTimeParam.getValue();
					// A video without info or playUrl shows a toast and launches nothing.
					if(videoFileInfo!=null&&videoFileInfo.playUrl!=null){
						Intent intent = new Intent();
						intent.setAction("com.dalretra.oms.TMBPlayer.action.MAIN");
						Bundle bundle = new Bundle();
						bundle.putInt("videoId", videoFileInfo.id);
						bundle.putString("playTitle", videoFileInfo.name);
						bundle.putString("videoDetail", videoFileInfo.playDetail);
						bundle.putString("coverUrl", videoFileInfo.coverUrl);
						
						bundle.putInt("payTime", videoFileInfo.time);
						bundle.putInt("feeRule", videoFileInfo.feeRule);
						bundle.putInt("type", videoFileInfo.type);
						bundle.putString("playUrl", videoFileInfo.playUrl);
						
						// Every on-demand video starts non-full-screen with recording off.
						bundle.putBoolean("fullScreen", false);
						bundle.putBoolean("record", false);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Toast.makeText(EventActivity.this, R.string.illegitmacy, Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				if(payHelper!=null){
					payHelper.startPay(EventActivity.this, payHandler);
				}
			}
		}
		
	}

	/**
	 * Each launching case uses its event type as the request code (2, 5, 7, 8), so
	 * onActivityResult can tell them apart; type 3 goes to handleParam, and every other type only
	 * clears pendingNavigation.
	 */
	static void handleFrameEvent(EventActivity activity, FrameEvent event) {
		int type = event.getType();
		activity.pendingNavigation = false;
		switch (type) {
		case 2: {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction("android.intent.action.GET_CONTENT");
			activity.startActivityForResult(intent, 2);
			break;
		}
		case 3:
			activity.handleParam(event.getParam());
			break;
		case 5: {
			Intent intent = new Intent();
			intent.setClass(activity, SettingsActivity.class);
			activity.startActivityForResult(intent, 5);
			break;
		}
		case 7: {
			// This cast requires the event's param to be a RunTimeParam; any other Param type
			// throws ClassCastException.
			RunTimeParam param = (RunTimeParam) event.getParam();
			if (param.getValueType() == RunTimeParam.PARAM_TYPE_WEB_URL) {
				String webUrl = (String) param.getValue();
				if (webUrl != null) {
					Intent intent = new Intent();
					intent.setClass(activity, WebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("web_url", webUrl);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, 7);
				}
			}
			break;
		}
		case 8: {
			RunTimeParam param = (RunTimeParam) event.getParam();
			if (param.getValueType() == RunTimeParam.PARAM_TYPE_LIVE_VIDEO) {
				LiveItemData liveItem = (LiveItemData) param.getValue();
				String liveUrl = liveItem.liveUrl;
				if (liveUrl != null) {
					// Any exception while building or starting the intent, such as no matching
					// activity, is logged and shown as a toast instead of propagating.
					try {
						Intent intent = new Intent();
						intent.setClass(activity, WebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("live_id", liveItem.liveId);
						bundle.putString("live_name", liveItem.title);
						bundle.putString("live_detail", liveItem.liveCurrent);
						bundle.putString("live_url", liveUrl);
						bundle.putString("live_imgUrl", liveItem.imgUrl);
						bundle.putString("code", liveItem.hsCode);
						bundle.putString("name", liveItem.title);
						bundle.putString("type", liveItem.hsType);
						bundle.putString("FolderName", liveItem.hsFolderName);
						bundle.putString("FolderCode", liveItem.hsFolderCode);
						intent.putExtras(bundle);
						activity.startActivityForResult(intent, 8);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(activity, R.string.live_link_erroe, Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Static entry so callers holding only an activity reference can reach the private
	 * handleParam.
	 */
	static void dispatchParam(EventActivity activity, Param param) {
		activity.handleParam(param);
	}

	// true unless the same item was clicked again within 800 ms
	static boolean isNewClick(EventActivity activity, long time, int index) {
		// Example: with lastClickTime 1000 and lastClickIndex 3, a call with time 1500 and index 3
		// is false, time 1900 and index 3 is true since 900 > 800, and time 1500 and index 4 is
		// true.
		return time - activity.lastClickTime > 800L || index != activity.lastClickIndex;
	}

	/**
	 * Hooks the subclass implements: leave the app, show a given frame, and handle the back key.
	 */
	protected abstract void exit();
	protected abstract void gotoFrame(FrameInfo frame);
	protected abstract void handleBack();
		
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger2.e("EventActivity", "onConfigurationChanged()");
	}

	@Override
	protected void onDestroy() {
		// Dropping queued events stops them from being dispatched to an activity that is already
		// destroyed.
		if (eventHandler != null) {
			eventHandler.removeMessages(EventManager.MSG_EVENT);
		}
		super.onDestroy();
	}
}
