/*
 * Shows one topic (a banner image, name and summary, plus a list of its videos) and turns a tapped
 * row into a play request. dispatchRunTimeParam takes the topic id and name from a VideoFileInfo
 * and queues a BannerLoadTask on the TaskExecutor. That task fetches and parses the topic off the
 * UI thread, stores it in the static currentTopic and posts codes to handler, which runs showTopic
 * and the progress dialog on the thread that created the view. The banner bitmap arrives later
 * through BannerImageCallback and handler code 5. onFinishInflate must have run before any of
 * this, because it finds the views and creates adapter and dataManager.
 */
package com.qq.ui.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.task.core.Task;
import com.task.core.TaskExecutor;
import com.common.util.CacheUtil;
import com.common.util.DataManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lmedia.event.EventReporter;
import com.lmedia.event.RunTimeParam;
import com.media.util.LiveUrlResolver;
import com.media.util.Logger2;
import com.media.entity.HuaShuJsonData;
import com.media.entity.LivePlayUrlBean;
import com.media.ui.datastruct.TopicData;
import com.media.ui.datastruct.VideoItemData;
import com.qq.datacache.ImageLoadCallback;
import com.media.util.ImageLoader;
import com.qq.net.HttpClient;
import com.qq.player.VideoFileInfo;
import com.nornezo.wasuvideo.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class SpecialTopic  extends LinearLayout implements ComponentLifecycle
{
	/**
	 * Holds a copy of the topic's videos; VideoItemClickListener reads rows back from it by
	 * position.
	 */
	VideoListAdapter adapter;

	String logTag = "SpecialTopic";
	
	/**
	 * Last bitmap delivered by BannerImageCallback. It is written before message 5 is sent, so
	 * handleMessage can put it into bannerView.
	 */
	Bitmap banner; 
	
	ImageView bannerView;
	
	TextView nameView;
	
	TextView introView;
	
	private ListView videoListView;
	
	/**
	 * Static, so the most recently loaded topic is shared by every instance of this class. The
	 * click listener looks videos up here, not in the adapter.
	 */
	static TopicData currentTopic;
	
	/**
	 * Counts download attempts for this view. It is raised at the start of each attempt and again
	 * on a timeout, and nothing in this class resets it.
	 */
	private int retryCount = 0;
	
	int topicId = -1;
	String topicName = "";
	
	private String sourceKey;
	
	/**
	 * Source marker copied from the incoming VideoFileInfo. It is passed to dataManager.update and
	 * set on each VideoFileInfo built for playback.
	 */
	int comeSrc = 0;
	
	DataManager dataManager;
	
	public SpecialTopic(Context context)
	{
		super(context);
		this.context = context;
	}
	public SpecialTopic(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public Context context;
	
	// Fills the views with the loaded topic, or reports a data error
	private void showTopic()
	{
		// The banner image is requested asynchronously and reaches bannerView through
		// BannerImageCallback and message 5. The adapter copies topicVideos into its own list,
		// while dataManager.update is passed the list object itself with topicId and comeSrc.
		if ( currentTopic != null )
		{
			// The name comes from the VideoFileInfo given to dispatchRunTimeParam, not from the
			// server response.
			nameView.setText(topicName);
			String imageUrl = currentTopic.imgUrlThumbnail;
			if ( imageUrl != null )
			{
				ImageLoader.getInstance().getBitmap(imageUrl, new BannerImageCallback());
			}
			String description = currentTopic.description;
			if ( description != null )
			{
				introView.setText(description);
			}
			adapter.setVideos(currentTopic.topicVideos);
			dataManager.update(topicId, currentTopic.topicVideos, comeSrc);
		}
		else
		{
			Toast.makeText(getContext(), getContext().getString(R.string.soapopera_data_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Creates the spinner dialog once and reuses it. The isShowing check avoids a second show when
	 * a retried task posts message 3 again.
	 */
	protected final void showProgress()
	{
		if ( progressDialog == null )
		{
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getContext().getResources().getString(R.string.loading));
		}
		if ( !progressDialog.isShowing() )
		{
			progressDialog.show();	
		}
	}
	
	protected final void hideProgress()
	{
		if ( progressDialog != null && progressDialog.isShowing() )
		{	
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Only a param typed PARAM_TYPE_VIDEO_FILE_INFO whose value really is a VideoFileInfo starts a
	 * load; anything else, including null, is ignored. Each accepted call queues a new
	 * BannerLoadTask for that id.
	 */
	@Override
	public void dispatchRunTimeParam(RunTimeParam param)
	{
		if ( param != null && param.getValueType() == RunTimeParam.PARAM_TYPE_VIDEO_FILE_INFO &&
			 param.getValue() instanceof VideoFileInfo )
		{
			VideoFileInfo tmp = (VideoFileInfo) param.getValue();
			topicId = tmp.id;
			topicName = tmp.name;
			
			comeSrc = ((VideoFileInfo)param.getValue()).getComeSrc();
			TaskExecutor.getInstance().execute(new BannerLoadTask(Task.TASK_PRIORITY_NORMAL, topicId));
		}
	}
	
	private ProgressDialog progressDialog;

	@Override
	public void onBackground()
	{
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		sourceKey = 	CacheUtil.getSourceKey();
		bannerView = (ImageView)findViewById(R.id.topic_banner);
		
		nameView = (TextView)findViewById(R.id.topic_name);
		introView =  (TextView)findViewById(R.id.topic_intruduce);
		
		videoListView = (ListView)findViewById(R.id.topic_video_list);
		// The adapter must exist before a load completes, since showTopic calls adapter.setVideos.
		adapter = new VideoListAdapter(getContext());
		videoListView.setAdapter(adapter);
		
		videoListView.setOnItemClickListener(new VideoItemClickListener());
		videoListView.setDivider(null);
		
		dataManager = DataManager.getInstance();
	}

	@Override
	public void onForeground()
	{
	}

	@Override
	public boolean onKeyDown(int keyCode)
	{
		return false;
	}

	@Override
	public void onRemoved()
	{
		// Releases the DataManager obtained in onFinishInflate.
		if(dataManager != null)
			dataManager.release();
	}
	
	
 	 
	/**
	 * Created during construction, so it is bound to that thread's Looper, normally the UI thread.
	 * BannerLoadTask posts to it from the executor. Codes: 1 loaded, 2 failed, 3 loading started,
	 * 4 retry queued, 5 banner bitmap ready.
	 */
	final private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case 1:
					showTopic();
					hideProgress();
					break;
				case 2:
					// A failure leaves the views as they were; it only hides the spinner and logs.
					hideProgress();
					Logger2.e(logTag, "SPBannerFragment BannerLoadTask error =");
					break;
				case 3:
					showProgress();
					break;
				case 4:
					break;
				case 5:
					// The image loader may have delivered no bitmap; in that case the view keeps
					// its current drawable.
					if((banner != null))
					{
						bannerView.setImageBitmap(banner);
						Logger2.e(logTag, "handleMessage case 5");
					}			
					break;	
			}
		}
	};
	
	/**
	 * Downloads and parses one topic by id on the TaskExecutor. It reports only through handler
	 * messages and never touches views itself.
	 */
	final class BannerLoadTask  extends Task
	{
		private int specId;
		
		public BannerLoadTask( int priority, int specialId)
		{
			super(priority);
			specId = specialId;
		}
		
		@Override
		public final void doTask()
		{
			Logger2.debug(logTag, "ChannelTask doTask()");
			// Shows the spinner before the network call. Every exit below posts 1 or 2, which
			// hides it, except a retried timeout, which leaves it up for the next attempt.
			handler.sendEmptyMessage(3);
			
			try 
			{
				String allJsonData = null;
				
				Message appMsg = new Message();
					
				retryCount++;
				
 
					StringBuffer buffer = new StringBuffer();

					// The request path is the service path plus the numeric id, e.g. specId 42
					// gives "/vspec.service?specId=42", passed to HttpClient.get as is.
					buffer.append("/vspec.service?specId=").append(specId);
					allJsonData = HttpClient.get(buffer.toString());
				
				Logger2.debug(logTag, "SoapGeterTask doTask() allJsonData------->"+allJsonData);
	   			// A null body counts as failure (message 2). A body that is not valid JSON or
	   			// lacks a key throws JSONException, which the generic catch also turns into
	   			// message 2.
	   			if(allJsonData!=null)
				{
					JSONObject jsonObj = new JSONObject(allJsonData);
					
					// getString returns the value as text, whether it is a nested object or a
					// string, so it is parsed a second time to read its fields.
					String strSpecSubVideoView = jsonObj.getString("specSubVideoView");
					
					JSONObject json = new JSONObject(strSpecSubVideoView);
			    	// The static field is overwritten here on the executor thread before message 1
			    	// is posted; showTopic reads it later on the handler thread.
			    	currentTopic = new TopicData();
			    	
			    	currentTopic.description = json.getString("summary");
			    	currentTopic.imgUrlThumbnail = json.getString("newBannerImg");
			    	
			    	String strVideoList= json.getString("specVideoList");
			    	 
			    	// Gson needs the TypeToken to keep the VideoItemData element type of the list.
			    	Type listType = new TypeToken<List<VideoItemData>>(){}.getType();
			    	Gson gson = new Gson();
			    	currentTopic.topicVideos = gson.fromJson(strVideoList, listType);
			    	
			    	
			    	// One request object is reused for every video. Its fields are overwritten
			    	// only for videos that have an hsCode, and resolution is tried only when that
			    	// same video's hsFolderName is also non-null.
			    	HuaShuJsonData huaShuJsonData = new HuaShuJsonData();
			    	for(int index = 0; index < currentTopic.topicVideos.size(); index ++)
			    	{
			    		LivePlayUrlBean hsUrls = null;
			    		
			    		if(  currentTopic.topicVideos.get(index).hsCode != null)
			    		{
			    			huaShuJsonData.FolderCode = currentTopic.topicVideos.get(index).hsFolderCode;
			    			huaShuJsonData.FolderName =  currentTopic.topicVideos.get(index).hsFolderName;
			    			huaShuJsonData.type =  currentTopic.topicVideos.get(index).hsType;
			    			huaShuJsonData.name =  currentTopic.topicVideos.get(index).title;
			    			huaShuJsonData.code = currentTopic.topicVideos.get(index).hsCode;
			    		}
			    		
			    		if( currentTopic.topicVideos.get(index).hsCode != null && huaShuJsonData.FolderName != null )
			    		{
			    			// A non-null result replaces the video's videoUrl with the bean's IOS
			    			// field; otherwise the parsed videoUrl stays. Each qualifying video is
			    			// resolved here, before the UI is told anything.
			    			hsUrls = LiveUrlResolver.resolve( huaShuJsonData,context);
			    			if( hsUrls != null )
				    		{
				    			currentTopic.topicVideos.get(index).videoUrl =  hsUrls.IOS;
				    		}
			    		}
			    		
			    	}
			    	
			    	appMsg.what = 1;
			    }
			    else
			    {
			        appMsg.what = 2;
			    }
	   			
			    handler.sendMessage(appMsg);
			}
	        catch(ConnectTimeoutException e)
	        {
	        	// Timeout trace: the first attempt raises retryCount to 1, and the catch sees 1 <
	        	// 2, raises it to 2 and queues one more task. That task raises it to 3, so a
	        	// second timeout takes the else branch and posts 2. Message 4 does nothing, so the
	        	// spinner stays up across the retry.
	        	if(retryCount < 2)
	        	{
	        		Logger2.e(logTag, "RecommendListTask ConnectTimeoutException reTry");
	        		retryCount++;
	        		
	        		// The retry uses specId rather than topicId, so it refetches the topic that
	        		// timed out.
	        		TaskExecutor.getInstance().execute(new BannerLoadTask(Task.TASK_PRIORITY_NORMAL, specId));
	        		
	        		handler.sendEmptyMessage(4);
	        	}
	        	else
	        	{
	        		Logger2.debug(logTag, "RecommendBannerTask exception");
	        		handler.sendEmptyMessage(2);
	        	}
	        }
	        catch(Exception e)
			{
	    		e.printStackTrace();
	       		Logger2.debug(logTag, "bannerHandler");
	       		handler.sendEmptyMessage(2);
			}
		}
	}
	
	/**
	 * Shows each video's title in a view_topic_video_item row; item ids are the video ids.
	 */
	public	final	class	VideoListAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private List<VideoItemData> videos;
		
		private final Handler handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case 1:
						break;
					case 2:
						break;
				}				
			}
					
		};
		 
		
		public VideoListAdapter(Context context)
		{
			this.inflater = LayoutInflater.from(context);
			this.videos = new ArrayList<VideoItemData>(10);
		}
		
		/**
		 * Copies the given list into the adapter's own list, so later changes to
		 * currentTopic.topicVideos reach the rows only when setVideos runs again.
		 */
		public final void setVideos(List<VideoItemData> videos)
		{
			if(this.videos != null)
				this.videos.clear();
			
			this.videos.addAll(videos);
			this.notifyDataSetChanged();
		}
		@Override
		public final int getCount()
		{
			return videos != null ? videos.size() : 0;
		}

		@Override
		public final Object getItem(int position)
		{
			// Positions at or beyond the size yield null, which the click listener's instanceof
			// check then skips.
			return videos != null && videos.size() > position ? videos.get(position) : null;
		}

		@Override
		public final long getItemId(int position)
		{
			return videos != null && videos.size() > position ? videos.get(position).videoId : 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent)
		{
			Logger2.info("TopicVideoListAdapter", "getView()"+position);
			
			// Recycled rows are reused and only their title text is rebound.
			if ( convertView == null )
			{
				convertView = inflater.inflate(R.layout.view_topic_video_item, null);
			}
			
			TextView textView = (TextView)convertView.findViewById(R.id.tv_description);
			textView.setText(videos.get(position).title);
			
			return convertView;
		}

		@Override
		public final boolean isEmpty()
		{
			return videos == null || videos.size() <= 0;
		}
	}
 
	
	
	/**
	 * Passes the bitmap through the banner field and message 5, so the ImageView is changed on the
	 * handler's thread.
	 */
	final class BannerImageCallback implements ImageLoadCallback
	{
		@Override
		public final void onImageLoaded(String url, Bitmap bitmap)
		{
			banner = bitmap;
			handler.sendEmptyMessage(5);
		}
	}
	
	/**
	 * Maps a tapped row back to a video by videoId in currentTopic, so the entry played is the
	 * first topic video with that id. The resulting VideoFileInfo gets comeSrc and goes to
	 * EventReporter.
	 */
	final class VideoItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Object object = adapter.getItem(position);
			if ( object instanceof VideoItemData )
			{
				VideoFileInfo videoFileInfo = null;
				int videoId = ((VideoItemData)object).videoId;
				if ( currentTopic != null )
				{
					List<VideoItemData> videoItemData = currentTopic.topicVideos;
					if ( videoItemData != null && videoItemData.size() > 0 )
					{
						int size = videoItemData.size();
						for ( int i = 0; i < size; i++ )
						{
							VideoItemData of = videoItemData.get(i);
							if ( of != null && of.videoId == videoId )
							{
								// Built from the topic entry, whose videoUrl may have been
								// replaced during loading; the empty string and 4 are passed as
								// they stand.
								videoFileInfo = new VideoFileInfo(of.videoId, of.title, of.videoUrl, "", 4,of.videoLength, of.fee,of.getPayTime(),of.feeRule);
								break;
							}
						}
					}
				}
					
				if(videoFileInfo!=null)
				{
					videoFileInfo.setComeSrc(comeSrc);
					EventReporter.report(videoFileInfo);
				}
				else
				{
					// When no entry matches, for example after currentTopic was replaced by
					// another load, the play-error toast is shown instead.
					Toast.makeText(getContext(), getContext().getString(R.string.soapopera_play_error), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
