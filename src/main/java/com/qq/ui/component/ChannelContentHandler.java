package com.qq.ui.component;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.media.ui.datastruct.ImageGroupData;
import com.media.ui.datastruct.SearchTagData;
import com.media.ui.datastruct.VideoItemData;
import com.media.ui.widget.ChannelDataManager;
import com.task.core.Task;
import com.task.core.TaskExecutor;
import com.nornezo.wasuvideo.R;

import java.util.List;

/**
 * Messages of a channel's content: 10 load the category, 2/3 show progress, and the results of
 * ChannelDataManager (video page, picture-group page, tags, failure).
 */
public class ChannelContentHandler extends Handler {
	private final ChannelContent content;

	public ChannelContentHandler(ChannelContent content) {
		this.content = content;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			content.requestNewCategoryData();
			break;
		case 2:
		case 3:
			content.showProgressDialog();
			break;
		case ChannelDataManager.MSG_VIDEO_PAGE:
			List<VideoItemData> videos = (List<VideoItemData>) msg.obj;
			if (msg.arg1 == 1) {
				content.videoListAdapter.setData(videos);
			} else {
				content.videoListAdapter.addData(videos);
			}
			content.showVideo();
			TaskExecutor.getInstance().execute(content.new VideoUrlTask(Task.TASK_PRIORITY_NORMAL, videos));
			content.requestDataEnd();
			break;
		case ChannelDataManager.MSG_IMG_PAGE:
			List<ImageGroupData> groups = (List<ImageGroupData>) msg.obj;
			if (msg.arg1 == 1) {
				content.imgGridAdapter.setData(groups);
			} else {
				content.imgGridAdapter.addData(groups);
			}
			content.showImg();
			content.requestDataEnd();
			break;
		case ChannelDataManager.MSG_TAGS:
			content.searchTagContainer.bindTags((List<SearchTagData>) msg.obj);
			content.secondFrameTitle.sendUpdate();
			content.requestDataEnd();
			break;
		case ChannelDataManager.MSG_FAILED:
			content.requestDataEnd();
			Toast.makeText(content.getContext(), R.string.net_request_failed, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
