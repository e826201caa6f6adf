/*
 * Loads and holds one channel's recommendation screen data: a banner list and a list of columns.
 * Each part can come from cache listeners registered by loadCacheData or from background tasks
 * queued by loadNetData. Both paths parse JSON under a static lock for that part, set success
 * flags and report through DataLoadListener. Once network data has been applied, the part is
 * marked so later cache results are ignored, and the raw response is written back to the cache.
 * Banner play addresses are resolved inline; list play addresses are resolved by a further task
 * queued after a network list load.
 */
package com.media.ui.datastruct;

import android.content.Context;

import com.task.core.Task;
import com.task.core.TaskExecutor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.util.ImageLoader;
import com.media.util.LiveUrlResolver;
import com.media.util.Logger2;
import com.media.entity.HuaShuJsonData;
import com.media.entity.LivePlayUrlBean;
import com.qq.net.HttpClient;
import com.qq.datacache.CacheListener;
import com.qq.datacache.CacheManager;
import com.qq.datacache.ImageLoadCallback;
import com.qq.ui.listener.DataLoadListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐界面的数据结构，顶部轮播图
 * 
 * 中间推荐列表
 *
 */
public class RecommendData {

	private static final String TAG = "RecommendData";
	
	/**
	 * 每个栏目预加载的封面个数
	 */
	private static final int PRELOAD_COVER_COUNT = 3; 
	
	/**
	 * 几个推荐栏目信息
	 */
	public ArrayList<RecommendColumnData> columnDataList;
	
	/**
	 * 轮播图的数据
	 */
	private List<AdItemData> bannerDatas ;

	/***
	 * 图片下载
	 */
	private ImageLoader imageNetGeter ;
	
	/**
	 * 推荐数据的频道
	 */
	private String channelId;
	
	/**
	 * Sent as the netType query parameter of the banner request only; the list request does not
	 * include it.
	 */
	private String netType;
	
	/**
	 * Set once a network banner response is parsed and applied; from then on
	 * RecommendBannerCacheListener ignores cache data. Nothing in this class clears it.
	 */
	private boolean isGetBannerDataFromNet = false; 
	
	/**
	 * List counterpart of isGetBannerDataFromNet, set only by RecommendListTask; isNetData needs
	 * both flags.
	 */
	private boolean isGetListDataFromNet = false;
	
	/**
	 * The value passed to onBannerLoaded and returned by isLastLoadBannerSucc; its writers here
	 * hold synckeyBannerData.
	 */
	private boolean isLastGetBannerDataSucc = false;
	
	private boolean isLastGetListDataSucc = false;	
	
	/**
	 * Static monitor for the banner fields, shared by every instance, so banner work of all
	 * RecommendData objects runs one at a time; held by RecommendBannerCacheListener and
	 * RecommendBannerTask.
	 */
	private static byte[] synckeyBannerData = new byte[0];
	
	/**
	 * Works the same way for list data. It is shared by all instances and held by the list cache
	 * listener, the list network task, RecommendPlayUrlTask's copy and release().
	 */
	private static byte[] synckeyListData = new byte[0];
	
	private Context mContext;
	
	/**
	 * Set by either load method as soon as loading starts; it does not say whether any data
	 * arrived.
	 */
	private boolean isLoadData = false; 	
	
	/**
	 * Receives the results; release() sets it to null, after which tasks still running skip their
	 * callbacks.
	 */
	private DataLoadListener recommendDataLoadListener ;
	
	/**
	 * 接口出错重试次数
	 */
	private int loadNetListTime = 0;
	/**
	 * Banner counterpart of loadNetListTime. Each counter is bumped at the start of every doTask
	 * and again by its timeout handler, and is never reset, so the limit of 2 is reached after one
	 * retry: 0 to 1 in doTask, 1 to 2 on a timeout with a retry queued, 2 to 3 in the retry, and a
	 * second timeout reports failure.
	 */
	private int loadNetBannerTime = 0;
	
	/**
	 * Starts with empty lists, so the getters return empty lists before any data arrives.
	 */
	public RecommendData(String pchannelId, String pnetType, Context mContext) {
		this.channelId = pchannelId;
		this.netType = pnetType;
		columnDataList = new ArrayList<RecommendColumnData>(4);
		bannerDatas = new ArrayList<AdItemData>(6);
		imageNetGeter = new ImageLoader();
		this.mContext=mContext;
	}

	/**
	 * 请求获取真实播放地址
	 */
	
	private void getHuaShuPlayUrl(List<AdItemData> listTemp){
		// Writes the resolver's IOS field into each banner item's videoUrl. One HuaShuJsonData is
		// reused, its five fields overwritten on each pass. The items are the same objects
		// setBannerData added to bannerDatas, so the addresses show up there too.
		LivePlayUrlBean urlInfo = null;
		HuaShuJsonData datatemp = new HuaShuJsonData();
		for (int m = 0; m < listTemp.size(); m++) {
			datatemp.code=listTemp.get(m).hsCode;
			datatemp.FolderCode=listTemp.get(m).hsFolderCode;
			datatemp.FolderName=listTemp.get(m).hsFolderName;
			datatemp.name=listTemp.get(m).title;
			datatemp.type=listTemp.get(m).hsType;
			try {
				// An item with an empty code or folder name is skipped and keeps its videoUrl. A
				// null code or folder name throws inside the try and is caught with the same
				// result, as is any exception from resolve.
				if(!datatemp.code.equals("")&&!datatemp.FolderName.equals("")){
					urlInfo = LiveUrlResolver.resolve(datatemp, mContext);
					if(urlInfo!=null){
						listTemp.get(m).videoUrl = urlInfo.IOS;
					}
				}
			} catch (Exception e) {
				listTemp.get(m).videoUrl = listTemp.get(m).videoUrl;
			}
		}
		
	}
	
	private void handBannerDataTimeOutException(){
		// Retries while the counter is below 2 and tells the listener about each timeout;
		// otherwise it reports the banner as failed.
		if(loadNetBannerTime<2){
			loadNetBannerTime++;
			TaskExecutor.getInstance().execute(new RecommendBannerTask(Task.TASK_PRIORITY_NORMAL));
			if (recommendDataLoadListener != null) {
				recommendDataLoadListener.onConnectTimeout();
			}
		}else{
			loadBannerDataFialed();
		}
	}
	/**
	 * Same retry rule for the list request.
	 */
	private void handListDataTimeOutException(){
		if(loadNetListTime<2){
			loadNetListTime++;
			TaskExecutor.getInstance().execute(new RecommendListTask(Task.TASK_PRIORITY_NORMAL));
			if (recommendDataLoadListener != null) {
				recommendDataLoadListener.onConnectTimeout();
			}
		}
		else{
			loadListDataFialed();
		}
	}
	/**
	 * 请求banner数据失败
	 */
	private void loadBannerDataFialed(){
		Logger2.debug(TAG, "RecommendBannerTask exception");
		if (recommendDataLoadListener != null) {
			recommendDataLoadListener.onBannerLoaded(false);
		}
	}
	/**
	 * 请求列表数据失败
	 */
	private void loadListDataFialed(){
		if (recommendDataLoadListener != null) {
			recommendDataLoadListener.onListLoaded(false);
		}
	}
	 
	/**
	 * 推荐列表要预加载的图片
	 */
	private void preLoadListCovers(RecommendColumnData mRecommendColumnData){
		
		// Requests the covers of at most the first PRELOAD_COVER_COUNT items of one column through
		// imageNetGeter, passing a null callback.
		ArrayList<RecommendMediaUnionData> dataList = mRecommendColumnData.getDataList();
		
		if(dataList!=null&&dataList.size()>0){
			
			int totalSize = dataList.size();
			
			// Caps the count at PRELOAD_COVER_COUNT: 5 items give 3, and 2 items give 2.
			totalSize = (totalSize < PRELOAD_COVER_COUNT) ? totalSize : PRELOAD_COVER_COUNT;
			
			ImageLoadCallback mImageLoadCall = null;
			MediaItemData mMediaItemData = null;
			for(int i = 0; i < totalSize; i++){
				mMediaItemData = dataList.get(i);
				imageNetGeter.getBitmap(mMediaItemData.imgUrl1, mImageLoadCall);
			}
		}
	}
	
	
	public List<AdItemData> getBannerDatas() {
		return bannerDatas;
	}
	
	/**
	 * Returns null instead of throwing for a bad index; with 4 columns, index 4 or -1 gives null.
	 */
	public RecommendColumnData getColumnData(int pColumnIndex){
		
		if(columnDataList == null || pColumnIndex < 0 || pColumnIndex >= columnDataList.size()){
			return null;
		}
		return columnDataList.get(pColumnIndex);
	}
	
	
	/**
	 * Returns the field itself; parseListData replaces the whole list, so a reference held from an
	 * earlier call can go stale.
	 */
	public List<RecommendColumnData> getColumnData(){
		return columnDataList;
	}
	
	public ImageLoader getImageNetGeter() {
		return imageNetGeter;
	}

	public int getRecommendColumnDataSize(){
		return columnDataList != null ? columnDataList.size() : 0;
	}

	
	/**
	 * 最近一次轮播图是否获取成功
	 * @return boolean
	 */
	public boolean isLastLoadBannerSucc(){
		return isLastGetBannerDataSucc;
	}
	
	/**
	 * 最近一次列表是否获取成功
	 * @return boolean
	 */
	public boolean isLastLoadListSucc(){
		return isLastGetListDataSucc;
	}
	
	public boolean isLoadData(){
		return isLoadData;
	}
	
	/**
	 * True only once both the banner and the list have been applied from the network in this
	 * object.
	 */
	public boolean isNetData(){
		return (isGetBannerDataFromNet && isGetListDataFromNet);
	}
	/**
	 * 加载轮播图封面
	 */
	public void loadBannerCovers(){
		
		// Requests the thumbnail of every banner item, while list covers are capped at
		// PRELOAD_COVER_COUNT per column.
		if(bannerDatas != null && bannerDatas.size() > 0){
			int totalSize = bannerDatas.size();
			AdItemData mAdItemData = null;
			ImageLoadCallback mImageLoadCall = null;
			for(int i = 0; i < totalSize; i++){
				mAdItemData = bannerDatas.get(i);
				imageNetGeter.getBitmap(mAdItemData.imgUrlThumbnail, mImageLoadCall);
			}
		}
	}
	
	/**
	 * Registers one listener per service path; results come back through their onFinish methods.
	 */
	public void loadCacheData() {
		isLoadData = true;
		CacheManager mCacheManager = CacheManager.getInstance();
		if (mCacheManager != null) {
			mCacheManager.addListener("/bannerInfo.service", new RecommendBannerCacheListener());
			mCacheManager.addListener("/rmdInfo.service", new RecommendListCacheListener());
		}
	}
	
	/**
	 * 加载推荐封面列表
	 */
	public void loadListCovers(){
		int totalSize = columnDataList.size();
		for(int i = 0; i < totalSize; i++){
			preLoadListCovers(columnDataList.get(i));
		}
	}
	
	/**
	 * 获取推荐数据
	 */
	public void loadNetData() {
		// Queues the banner and list requests as two independent tasks; they can finish in either
		// order, and each reports on its own.
		isLoadData = true;
		TaskExecutor.getInstance().execute(new RecommendBannerTask(Task.TASK_PRIORITY_NORMAL));
		TaskExecutor.getInstance().execute(new RecommendListTask(Task.TASK_PRIORITY_NORMAL));
		
	}
	/**
	 * 解析轮播图数据
	 * @param bannerJsonData
	 * @return
	 */
	public ArrayList<AdItemData> parseBannerData(String bannerJsonData) {
		
		// Returns this empty list when the input is null or a JSONException occurs before Gson
		// runs. A Gson syntax error is not a JSONException, so it reaches the caller. If Gson
		// yields null, null is returned, which callers check.
		ArrayList<AdItemData> bannerList = new ArrayList<AdItemData>(5);
		JSONObject jsonObj = null;
		String jsonString = null;

		try {
			Logger2.e(TAG, "position 1");
			if (bannerJsonData != null) {
				jsonObj = new JSONObject(bannerJsonData);
				Logger2.e(TAG, "position 1-1");
				jsonString = jsonObj.getString("bannerInfoList");

				Logger2.e(TAG, "position 2");
				Type listType = new TypeToken<ArrayList<AdItemData>>() {
				}.getType();
				Logger2.e(TAG, "position 3");
				bannerList = new Gson().fromJson(jsonString, listType);

				Logger2.e(TAG, "position 4");
				// 轮播图数据gson解析之后，需要任何进一步处理，调用方法
				if (bannerList != null) {
					int size = bannerList.size();
					Logger2.e(TAG, "position 5");
					for (int i = 0; i < size; i++) {
						bannerList.get(i).arrangeData();
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bannerList;
	}
	
	/**
	 * 解析列表数据
	 * @param listJsonData
	 * @return whether a list was read
	 */
	public boolean parseListData(String listJsonData){
		JSONObject jsonObj = null;
		String jsonString = null;
		
		try {
			jsonObj = new JSONObject(listJsonData);
			jsonString = jsonObj.getString("rmdInfoLst");
			Type listType = new TypeToken<ArrayList<RecommendColumnData>>() {}.getType();
			// Replaces the whole list. On JSONException or a null list the previous list is kept.
			ArrayList<RecommendColumnData> list = new Gson().fromJson(jsonString, listType);
			if (list != null) {
				columnDataList = list;
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Drops the listener first so running tasks skip their callbacks, then empties both lists. The
	 * column list is cleared under synckeyListData, so RecommendPlayUrlTask copies it either
	 * before or after, never midway. Queued tasks are not stopped.
	 */
	public void release(){
		recommendDataLoadListener = null;
		synchronized (synckeyListData) {
			columnDataList.clear();
		}
		if(bannerDatas != null){
			bannerDatas.clear();
		}
	}
	
	
	/**
	 * Refills the existing bannerDatas object rather than replacing it, so the list handed out by
	 * getBannerDatas stays current.
	 */
	public void setBannerData(ArrayList<AdItemData> listData) {

		if (bannerDatas != null) {
			bannerDatas.clear();
		}

		bannerDatas.addAll(listData);
	}
	
	
	/**
	 * 设置接口数据加载监听回调
	 * @param listener
	 */
	public void setRecommendDataLoadListener(DataLoadListener listener){
		recommendDataLoadListener = listener;
	}
	
	/**
	 * 轮播图数据缓存监听器
	 *
	 */
	class RecommendBannerCacheListener implements CacheListener {

		/**
		 * Runs under synckeyBannerData, so it cannot interleave with RecommendBannerTask applying
		 * its data.
		 */
		@Override
		public void onFinish(String recommendJsonData) {

			synchronized (synckeyBannerData) {
				// Reset on every callback, unless network data is already applied.
				isLastGetBannerDataSucc = isGetBannerDataFromNet;
				// 已经从网络拿到数据，就没必要再处理了	
				if (recommendJsonData != null && !isGetBannerDataFromNet) {
					ArrayList<AdItemData> listData = parseBannerData(recommendJsonData);
					if (listData != null && listData.size() > 0) {
						setBannerData(listData);
						isLastGetBannerDataSucc = true;
					}	
				}

				// Called on every callback; when network data was already applied, the flag was
				// set true from isGetBannerDataFromNet.
				if (recommendDataLoadListener != null) {
					recommendDataLoadListener.onBannerLoaded(isLastGetBannerDataSucc);
				}
			}
		}
	}
	
	/**
	 * 列表数据缓存监听器
	 *
	 */
	class RecommendListCacheListener implements CacheListener{

		
		/**
		 * Same scheme as the banner listener: cached list data is parsed only until network data
		 * is applied, and the listener is told every time.
		 */
		@Override
		public void onFinish(String recommendJsonData) {
			
			synchronized (synckeyListData) {
				isLastGetListDataSucc = isGetListDataFromNet;
				// 已经从网络拿到数据，就没必要再处理了	
				if (recommendJsonData != null && !isGetListDataFromNet) {
					// On failure parseListData keeps the old columns, but the flag still becomes
					// false.
					isLastGetListDataSucc = parseListData(recommendJsonData);
				}
				
				if (recommendDataLoadListener != null) {
					recommendDataLoadListener.onListLoaded(isLastGetListDataSucc);
				}
			}
		}
	}
	
	/**
	 * banner读取类
	 *
	 */
	class RecommendBannerTask extends Task{

		public RecommendBannerTask(int priority) {
			super(priority);
		}

		/**
		 * Fetches the banner JSON, then under the banner lock applies it, caches the raw response,
		 * resolves play addresses and reports.
		 */
		@Override
		public void doTask() {
			try {
				Logger2.debug(TAG, "RecommendBannerTask doTask()");
				loadNetBannerTime ++ ;
				// channelId and netType are appended as given, without URL encoding.
				String url = "/bannerInfo.service"+"?channelId=" + channelId+ "&netType=" + netType+"&isSpec=1&isApp&isDrama=1";
				String recommendJsonData = HttpClient.get(url);
				synchronized (synckeyBannerData) {
					
					Logger2.debug(TAG, "RecommendBannerTask doTask() recommendJsonData------->" + recommendJsonData);
					
					if (null != recommendJsonData) {
												
						ArrayList<AdItemData> listData = parseBannerData(recommendJsonData);						
						
						if (listData != null && listData.size() > 0) {
							setBannerData(listData);	
							
							isGetBannerDataFromNet = true;
							
							// Only a response that parsed into at least one item is written to the
							// cache, so an empty or unparsable reply does not overwrite the cached
							// copy.
							CacheManager.getInstance().put("/bannerInfo.service", recommendJsonData);
							isLastGetBannerDataSucc = true;
							
							// Runs while the lock is still held, so a banner cache callback waits
							// until every address has been resolved.
							getHuaShuPlayUrl(listData);	// 只在成功的情况获取播放地址
						}
					}
					
					// Reported inside the lock, whereas RecommendListTask reports after releasing
					// it.
					if (recommendDataLoadListener != null) {
						// Reports whether banner data was applied.
						recommendDataLoadListener.onBannerLoaded(isLastGetBannerDataSucc);
					} else {
						Logger2.debug(TAG, "RecommendBannerTask doTask() recommendDataLoadListener = " + recommendDataLoadListener);
					}
				}
			}
			catch (ConnectTimeoutException e) {
				// A connect timeout may queue a retry; any other exception, including a Gson parse
				// error, reports failure at once.
				e.printStackTrace();
				handBannerDataTimeOutException();
			}
			catch (Exception e) {
				e.printStackTrace();
				Logger2.debug(TAG, "RecommendBannerTask exception");
				loadBannerDataFialed();
			}

		}
	}
	/**
	 * 推荐列表读取类
	 * 
	 */
	class RecommendListTask extends Task{

		public RecommendListTask(int priority) {
			super(priority);
		}

		@Override
		public void doTask() {
			// Same flow as the banner task, except that play addresses are left to a separate
			// RecommendPlayUrlTask and the listener is called outside the lock.
			try {
				
				loadNetListTime++;
				// No netType here; isMulti=1 is sent only with this request.
				String url = "/rmdInfo.service"+"?channelId="+channelId+"&isDrama=1&isSpec=1&isMulti=1";
				String recommendJsonData = HttpClient.get(url);
				synchronized (synckeyListData) {
					Logger2.debug(TAG, "RecommendListTask doTask() recommendJsonData------->" + recommendJsonData);
					// If parsing fails, columnDataList and the flag are left as they were, so a
					// list loaded earlier from cache is still reported as true.
					if (null != recommendJsonData && parseListData(recommendJsonData)) {
						// Queued before the flags are set. RecommendPlayUrlTask works on a copy of columnDataList
						// taken under the list lock.
						TaskExecutor.getInstance().execute(new RecommendPlayUrlTask(Task.TASK_PRIORITY_HEIGHT));
						isGetListDataFromNet = true;
						isLastGetListDataSucc = true;
						CacheManager.getInstance().put("/rmdInfo.service", recommendJsonData);
					}
				}
				if (recommendDataLoadListener != null) {
					recommendDataLoadListener.onListLoaded(isLastGetListDataSucc);
				} else {
					Logger2.debug(TAG, "RecommendListTask doTask() recommendDataLoadListener = " + recommendDataLoadListener);
				}
			}
			catch (ConnectTimeoutException e) {
				handListDataTimeOutException();
			}
			catch (Exception e) {
				e.printStackTrace();
				Logger2.debug(TAG, "RecommendListTask Exception");
				loadListDataFialed();
			}
		}
	}

	/**
	 * Fills videoUrl for every item in each column whose getColumnType() is not 10, building a
	 * fresh HuaShuJsonData for each item. It walks a copy of the columns, as release() or a cache
	 * parse may change columnDataList meanwhile.
	 */
	class RecommendPlayUrlTask extends Task {
		public RecommendPlayUrlTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			LivePlayUrlBean mLivePlayUrlBean = null;
			ArrayList<RecommendColumnData> columnDataList;
			synchronized (synckeyListData) {
				// A shallow copy: the columns and their items are shared, so videoUrl writes reach
				// the objects in columnDataList unless that list has since been replaced.
				columnDataList = new ArrayList<RecommendColumnData>(RecommendData.this.columnDataList);
			}
			for (int i = 0; i < columnDataList.size(); i++) {
				if (columnDataList.get(i).dataInfoList == null) {
					continue;
				}
				for (int j = 0; j < columnDataList.get(i).dataInfoList.size(); j++) {
					HuaShuJsonData data = new HuaShuJsonData();
					data.code=columnDataList.get(i).dataInfoList.get(j).hsCode;
					data.FolderCode=columnDataList.get(i).dataInfoList.get(j).hsFolderCode;
					data.FolderName=columnDataList.get(i).dataInfoList.get(j).hsFolderName;
					data.name=columnDataList.get(i).dataInfoList.get(j).title;
					data.type=columnDataList.get(i).dataInfoList.get(j).hsType;
					// Unlike getHuaShuPlayUrl, no try/catch or empty-string check surrounds
					// resolve here, so an exception stops the loop and leaves later items
					// unresolved.
					if (columnDataList.get(i).getColumnType() != 10) {
						mLivePlayUrlBean = LiveUrlResolver.resolve(data, mContext);

						if (mLivePlayUrlBean != null) {
							columnDataList.get(i).dataInfoList.get(j).videoUrl = mLivePlayUrlBean.IOS;
						}

					}
				}

			}
		}
	}
	
}
