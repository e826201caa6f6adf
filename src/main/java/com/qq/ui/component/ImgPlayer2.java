/*
 * Shows the pictures of one image group in a horizontally swiping gallery. dispatchRunTimeParam
 * must deliver an ImgGroupInfo before onForeground, because the ImgGroupTask that onForeground
 * starts requests the picture list for groupInfo.id. The task parses picInfoList into items, hands
 * them to ImgPlayerGalleryAdapter and reports progress through messages 4, 5 and 3 on the handler.
 * The adapter fills cells from the image loader's bitmaps, shows a loading layout while a bitmap
 * is missing and posts message 6 with the position so the cell can be loaded. ImgPlayerUrlCache
 * keeps the four most recently used URLs and tells the loader to evict older ones.
 */
package com.qq.ui.component;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ImageCache;
import com.task.core.Task;
import com.task.core.TaskExecutor;
import com.google.gson.Gson;
import com.lmedia.event.RunTimeParam;
import com.media.util.ImageLoader;
import com.media.util.Logger2;
import com.media.ui.datastruct.ImgGroupInfo;
import com.media.ui.datastruct.ImgPlayerCoverItemData;
import com.media.ui.widget.ImageAdapterBase;
import com.media.ui.widget.ImgImageView;
import com.media.ui.widget.ImgPlayerGallery;
import com.qq.net.HttpClient;
import com.nornezo.wasuvideo.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提供左右滚动图片组件
 */
public class ImgPlayer2
    extends LinearLayout
    implements ComponentLifecycle {
    /**
     * These fields are static, so every ImgPlayer2 instance shares the last size seen by
     * onSizeChanged. getView reads them when it inflates a new image view, and views inflated
     * before the first size change get 0 by 0.
     */
    public static int  screenWidth = 0; 
    public static int screenHeight = 0;

    /**
     * The adapter is built in a field initializer, before onFinishInflate, so gallery is still
     * null inside its constructor.
     */
    ImgPlayerGalleryAdapter adapter = new ImgPlayerGalleryAdapter(getContext());
    ImageCache imageCache;
    ImgPlayerGallery gallery;
    private ProgressDialog progressDialog;
    private ImgGroupInfo groupInfo;
    /**
     * waitShowIndex is only read by the log line in notifyDataSetChanged.
     */
    private int waitShowIndex = 0;
    
    private boolean started = false;
    
	private boolean released = false;
    
    private final Handler handler = new ImgPlayerHandler(this);
    
    /**
     * 图片画廊适配器
     */
    final class ImgPlayerGalleryAdapter
        extends ImageAdapterBase
        implements AdapterView.OnItemSelectedListener {

        // 数据
        private List<ImgPlayerCoverItemData> items;
        /**
         * This records which URLs were used recently and evicts the older ones from the adapter's
         * imageLoader.
         */
        private ImgPlayerUrlCache cache;
        // 上下文
        private Context context;
        // 布局管理器
        private LayoutInflater inflater;
        // 默认图片
        private Bitmap placeholder;
        // 上次取视图的位置
        private int lastPosition = -1;
        // 当前URL
        private String currentUrl;
        
        public ImgPlayerGalleryAdapter(Context context) {
            super(context);
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.placeholder = BitmapFactory.decodeResource(
                this.context.getResources(),
                R.drawable.recommend_img_default);
            // The URL cache reports evictions to the same imageLoader this adapter reads bitmaps
            // from.
            this.cache = new ImgPlayerUrlCache(imageLoader);
            // This is skipped while gallery has not been inflated yet; onFinishInflate registers
            // the listener then.
            if (gallery != null) {
                gallery.setOnItemSelectedListener(this);
            }
        }
        
        // 预加载图片
        private void preloadImages(int start, int end) {
            // Any call with no items, a negative start or an empty range does nothing. When
            // getView at position 0 moves backward, it calls (-1, -1), which returns here.
            if (items == null || start < 0 || end < start) {
                return;
            }
       
            for (int i = start; i <= end;  i++) {
                // Every caller passes start == end, so this check on end is what keeps i inside
                // the list.
                if (end < items.size()) {
                    ImgPlayerCoverItemData data = items.get(i); 
                    // The bitmap is requested with a null callback. Its URL is recorded as
                    // recently used only when the loader already returns a bitmap.
                    Bitmap bitmap = imageLoader.getBitmap(data.imgUrl, null);
                    if (bitmap != null) {
                    	this.cache.recordUrl(data.imgUrl);
                    }
                }
            }
        }

        // 清除缓存
        public final void clearCache() {
            imageLoader.clear();
        }
        
        // 取指定URL图片
        public final void loadImage(String url) {
        	this.currentUrl = url;
            imageLoader.getBitmap(url, null);
        }

        @Override
        public final void onImageLoaded(String url, Bitmap bitmap) {
        	Logger2.info("ImgPlayerAdapter", "onFinish key = " + url);
            super.onImageLoaded(url, bitmap);
            // The selected cell counts as loaded when its imgUrl ends with the loaded url, so a
            // relative key matches a full URL. Message 5 is sent only in that case.
            int selectIndex = gallery.getSelectedItemPosition();
            if (selectIndex >= 0) {
                ImgPlayerCoverItemData data = (ImgPlayerCoverItemData) getItem(selectIndex);
                if (data != null && data.imgUrl.endsWith(url)) {
                    handler.sendEmptyMessage(5);
                }
            }
            // Every loaded URL is recorded, including ones for cells that are not selected.
            cache.recordUrl(url);
        }

        // 设置数据
        public final void setItems(List<ImgPlayerCoverItemData> items) {
            this.items = items;
            // uiHandler belongs to the base adapter. Only index 1 is warmed here; the other cells
            // load as getView reaches them.
            uiHandler.sendEmptyMessage(1);
            preloadImages(1, 1);
        }

        // 指定图片item是否需要请求
        public final boolean needsLoad(int position) {
            // Out-of-range positions give a null item and therefore false. True means the item
            // exists and no bitmap is available yet.
            ImgPlayerCoverItemData data = (ImgPlayerCoverItemData) getItem(position);
            if (data != null) {
            	Bitmap bitmap = imageLoader.getBitmap(data.imgUrl, null);
            	if (bitmap == null) {
            		return true;
            	}
            }
            return false;
        }
        
        // 个数
        @Override
        public final int getCount() {
            return items != null ? items.size() : 0;
        }

        // 取数据
        @Override
        public final Object getItem(int position) {
            if (items != null && position >= 0 && items.size() > position) {
                return items.get(position);
            }
            return null;
        }

        // 取数据ID
        @Override
        public final long getItemId(int position) {
            return 0;
        }

        // 取当前显示
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
        	Logger2.verbose("ImgPlayerAdapter", "getView()" + position);
            View view = convertView;
            // position comes from the gallery, which sizes itself from getCount, so it is inside
            // the item list.
            ImgPlayerCoverItemData data = items.get(position);
            // 尝试取得缓存图片
            Bitmap bitmap = imageLoader.getBitmap(data.imgUrl, null);
            if (bitmap != null) {
                ImgImageView imgView;
                // A recycled ImgImageView is reused; any other convertView is replaced by a
                // freshly inflated image cell that fills the gallery.
                if (view != null && view instanceof ImgImageView) {
                    imgView = (ImgImageView) view;
                } else {
                    imgView = (ImgImageView)this.inflater.inflate(R.layout.view_imgplayer_img, null);
                    imgView.setViewSize(screenWidth, screenHeight);
                    imgView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                    view = imgView;
                }
                imgView.setImageBitmap(bitmap);
                imgView.setImageUrl(data.imgUrl);
                this.cache.recordUrl(data.imgUrl);
                // Message 5 is sent only when the cell being built is the selected one, matching
                // onImageLoaded.
                if (gallery.getSelectedItemPosition() == position) {
                    handler.sendEmptyMessage(5);
                }
            } else {
                // The loading layout is reused only when convertView is a LinearLayout; otherwise
                // a new one is inflated.
                if (view == null || !(view instanceof LinearLayout)) {
                    view = this.inflater.inflate(R.layout.view_imgplayer_loading, null);
                    view.setLayoutParams(new Gallery.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                }
                Logger2.info("ImgPlayerAdapter", "getView gallery.getSelectedItemPosition() = " + gallery.getSelectedItemPosition());
                this.currentUrl = data.imgUrl;
                Message msg = new Message();
                msg.what = 6;
                msg.obj = position;
                // Position is boxed into msg.obj. The 200 ms delay is longer than the 100 ms used
                // in onItemSelected.
                handler.sendMessageDelayed(
                		msg,
                		200);
            }
            // 按滑动方向预加载相邻图片
            if (position > lastPosition) {
                preloadImages(position + 1, position + 1);
            } else if (position < lastPosition) {
                preloadImages(position - 1, position - 1);
            }
            
            lastPosition = position;
            
            return view;
        }

        // 是否为空
        @Override
        public final boolean isEmpty() {
            return items == null || items.size() <= 0;
        }

        // 更新数据
        @Override
        public final void notifyDataSetChanged() {
            // Observers are not notified while the list is null or empty.
            if (!isEmpty()) {
                super.notifyDataSetChanged();
            }
            Logger2.info("ImgPlayer",
                    "imgGetNewNotify() HANDLER_WHAT_UPDATE_FIRST_IMG waitShowIndex = "
                            + waitShowIndex);
        }

        /**
         * 选择事件
         */
        @Override
        public final void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            // A selected item with no bitmap yet gets a delayed message 6 carrying its position.
            // Nothing is sent when the bitmap is already available.
            ImgPlayerCoverItemData data = items.get(position);
            Bitmap bitmap = imageLoader.getBitmap(data.imgUrl, null);
            if (bitmap == null) {
            	Message msg = new Message();
            	msg.what = 6;
            	msg.obj = position;
            	handler.sendMessageDelayed(msg, 100);
        	}
        }

        /**
         * 焦点离开
         */
        @Override
        public final void onNothingSelected(AdapterView<?> parent) {
            
        }

    }

    /**
     * 最近使用的URL记录，超出容量时通知加载器释放最早的条目
     */
	final class ImgPlayerUrlCache {
	    
	    private ArrayList<String> recentUrls;
	    private int capacity;
	    /**
	     * A zero-length array used only as the monitor for recordUrl.
	     */
	    private byte[] lock;
	    private ImageLoader listener;
	    
	    public ImgPlayerUrlCache(ImageLoader listener) {
	        this.lock = new byte[0];
	        this.recentUrls = new ArrayList<String>(8);
	        this.capacity = 4;
	        this.listener = listener;
	    }
	    
	    public final void recordUrl(String url) {
	        // recordUrl can be reached from more than one caller, such as load callbacks and
	        // getView, so the list is changed under this lock.
	        synchronized (lock) {
	            int exceed = 0;
	            int index = -1;
	            
	            // 查找已有条目，存在则移到末尾
	            int size = recentUrls.size();
	            for (int i = 0; i < size; i++) {
	                if (recentUrls.get(i).equals(url)) {
	                    index = i;
	                    break;
	                }
	            }
	            // A URL already at the end stays put, an earlier match moves to the end, and a new
	            // URL is appended. The end of the list is always the most recent.
	            if (index != -1) {
	                if (index != size - 1) {
	                    recentUrls.remove(index);
	                    recentUrls.add(url);
	                }
	            } else {
	                recentUrls.add(url);
	            }
	            
	            // 数量超标时从头开始清理
	            exceed = recentUrls.size();
	            // With capacity 4 and five URLs a, b, c, d, e, exceed becomes 1 and a is removed
	            // and passed to evict. Without a listener the list is never trimmed.
	            if (capacity < exceed && listener != null) {
	                exceed -= capacity;
	                for (int i = 0; i < exceed; i++) {
	                    String remove = recentUrls.remove(0);
	                    listener.evict(remove);
	                }
	            }
	        }
	    }
	}
	
    /**
     * 图片组数据请求
     */
    final class ImgGroupTask
    	extends Task {

		public ImgGroupTask(int priority) {
			super(priority);
		}

		@SuppressWarnings("unchecked")
		@Override
		final public void doTask() {
	        try {
	            // Message 4 is sent before the network call. On success message 5 follows, and any
	            // exception sends message 3 instead.
	            handler.sendEmptyMessage(4);

	            // 请求数据
				String recommendJsonData = HttpClient.get("/picInfo.service?groupId="
							+ groupInfo.id);
				Logger2.debug("ImgPlayer", "doTask() recommendJsonData------->"
						+ recommendJsonData);
	            if (recommendJsonData != null) {
	                JSONObject object = new JSONObject(recommendJsonData);
	                // The picture list is read from the picInfoList field as a JSON string and
	                // parsed by Gson into the type supplied by ImgPlayerTypeToken.
	                String innerJsonData = object.getString("picInfoList");
	                Type type = new ImgPlayerTypeToken(this).getType();
	                Gson gson = new Gson();
					List<ImgPlayerCoverItemData> items = 
							gson.fromJson(innerJsonData, type);
					
	                // A null parse result leaves the adapter's current items unchanged, but
	                // message 5 is still sent. So is a null HTTP response.
	                if (items != null) {
	                    adapter.setItems(items);
	                }
				}
				handler.sendEmptyMessage(5);
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.debug("ImgPlayer", "bannerHandler");
				handler.sendEmptyMessage(3);
			}
		}
    	
    }
    
    /**
     * 显示提示对话框
     */
    void showPromptDialog() {
        Dialog dialog = new Dialog(getContext(), R.style.custom_dialog);
        // The back key cannot close this dialog; the button's PromptDialogClickListener is given
        // the dialog so it can close it.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_prompt, null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.prompt_desc)).setText(R.string.pay_voice_succ);
        ((Button) view.findViewById(R.id.btnIknow)).setOnClickListener(new PromptDialogClickListener(this, dialog));
        dialog.show();
    }
    
    /**
     * 创建对话框
     */
    protected final void showProgressDialog() {
        Logger2.info("ImgPlayer", "showProgressDialog()");
        // 没有就新建
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getContext().getResources().getString(R.string.loading));
            progressDialog.setCancelable(true);
        }
        
        // 不显示时显示
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏对话框
     */
    protected final void dismissProgressDialog() {
        Logger2.info("ImgPlayer", "dismissProgressDialog()");
        if (progressDialog != null && progressDialog.isShowing()) {
            // Any exception from dismiss is ignored.
            try {
                progressDialog.dismiss();
            } catch (Exception ignore) {
            }
        }
    }
    
    /**
     * 构造函数
     */
    public ImgPlayer2(Context context) {
        super(context);
    }

    public ImgPlayer2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
	@Override
	public void onBackground() {
		
	}
	
	@Override
	public void onForeground() {
		// started makes the group request run once per instance, however often the component
		// returns to the foreground.
		if (!started) {
			started = true;
			Task task = new ImgGroupTask(Task.TASK_PRIORITY_NORMAL);
			TaskExecutor.getInstance().execute(task);
		}
	}

	@Override
	public void onRemoved() {
		if (adapter != null) {
			// Message 2 is posted 2000 ms after removal.
			this.handler.sendEmptyMessageDelayed(2, 2000);
		}
	}

	@Override
	public void dispatchRunTimeParam(RunTimeParam param) {
		// Only a non-null parameter of type PARAM_TYPE_SHOW_IMG_GROUP whose value is an
		// ImgGroupInfo is accepted; anything else is ignored.
		if (param == null) {
			return ;
		}
		int type = param.getValueType();
		if (type != RunTimeParam.PARAM_TYPE_SHOW_IMG_GROUP) {
			return ;
		}
		Object obj = param.getValue();
		if ( !(obj instanceof ImgGroupInfo) ) {
			return ;
		}
		groupInfo = (ImgGroupInfo)obj;
		if (groupInfo.firstImgUrl != null) {
			// loadImage also stores the URL as the adapter's currentUrl, so the group's first
			// image starts loading before the picture list arrives.
			adapter.loadImage(groupInfo.firstImgUrl);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		gallery = (ImgPlayerGallery)findViewById(R.id.gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setAdapter(adapter);
		// The adapter is registered as the selection listener here, because gallery was null when
		// the adapter's constructor ran.
		gallery.setOnItemSelectedListener(adapter);
	}

	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These update the static size that getView applies to newly inflated image cells.
        screenWidth = w;
        screenHeight = h;
    }

	
}
