/*
 * Hosts four category pages in a ViewPager under a row of tab labels and a sliding cursor image,
 * and fills them from a category list fetched off the UI thread. onFinishInflate builds the pages
 * and wires the tab clicks and page changes. onForeground starts the fetch once and, on later
 * calls, forwards to the visible page. ChannelTask parses the response into channelList, hands
 * entries to the pages and reports progress to the handler by numeric message code. currentIndex
 * and cursorOffset are shared by the tab listener, the page listener and onForeground, and every
 * page switch sends onBackground to the old page and onForeground to the new one.
 */
package com.qq.ui.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.CacheUtil;
import com.common.util.ImageCache;
import com.google.gson.Gson;
import com.lmedia.event.RunTimeParam;
import com.media.ui.datastruct.ChannelCategoryData;
import com.media.ui.datastruct.LiveItemData;
import com.media.ui.widget.ProgressRelativeLayout;
import com.media.util.Logger2;
import com.qq.net.HttpClient;
import com.task.core.Task;
import com.task.core.TaskExecutor;
import com.nornezo.wasuvideo.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class LiveViewPage extends ProgressRelativeLayout implements ComponentLifecycle{
    
	/**
	 * Holds the four category pages in tab order; the adapter reads it by position, so its order
	 * must match the indices used by getPage and the tab listeners.
	 */
	private List<View> pageViews;
	private LiveCategroyPage categoryPage1;
	private LiveCategroyPage categoryPage2;
	private LiveCategroyPage categoryPage3;
	private LiveCategroyPage categoryPage4;
	
	ImageCache networkMonitor;
    private TextView tab1, tab2, tab3, tab4; 
    private ImageView cursor;
    /**
     * Index of the page treated as visible; tab clicks and page selection change it, and it picks
     * the page that receives the lifecycle calls.
     */
    private int currentIndex = 0;
    /**
     * Width in pixels of one tab, taken from tab1 on the first page selection; it stays zero until
     * then, so onForeground skips the cursor move while it is zero.
     */
    private int cursorOffset = 0;
    
    private LiveItemData currentItem;
    /**
     * Guards the one-time channel fetch in onForeground.
     */
    private boolean started = false;

    ViewPager viewPager;
    LinearLayout tabLayout;
    
    
    /**
     * Counts fetch attempts across ChannelTask instances; a connect timeout compares it with 2 to
     * decide whether to retry.
     */
    private int retryCount = 0;
    /**
     * Written by ChannelTask on the executor thread and read by showTabTitles; it is null until a
     * response has been parsed.
     */
    ArrayList<LiveItemData> channelList;
    /**
     * Receives the numeric codes sent by onForeground and ChannelTask.
     */
    private Handler handler = new ViewPageHandler(this);
    private Context context;

	public LiveViewPage(Context context) {
		super(context);
		this.context = context;
		
	}
	public LiveViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public LiveViewPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Maps tab index 0 to 3 to its category page; any other index returns null, and so does a page
	 * that is still null, because instanceof is false for null. Callers therefore null-check
	 * before forwarding lifecycle calls.
	 */
	private ComponentLifecycle getPage(int index) {
		ComponentLifecycle component = null;
		switch(index) {
		case 0:
			if (categoryPage1 instanceof ComponentLifecycle) {
				component = categoryPage1;
			}
			break;
		case 1:
			if (categoryPage2 instanceof ComponentLifecycle) {
				component = categoryPage2;
			}
			break;
		case 2:
			if (categoryPage3 instanceof ComponentLifecycle) {
				component = categoryPage3;
			}
			break;
		case 3:
			if (categoryPage4 instanceof ComponentLifecycle) {
				component = categoryPage4;
			}
			break;
		default:
			break;
		}
		return component;
	}

	/**
	 * Blanks every child of tabLayout; the cast requires each child to be a TextView.
	 */
	private void clearTabTexts() {
		int count = tabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView view = (TextView) tabLayout.getChildAt(i);
			view.setText("");
		}
	}

	/**
	 * Copies titles onto the tab labels up to whichever count is smaller. With three channels and
	 * four tabs, the fourth tab keeps the empty text set by clearTabTexts. A null title leaves its
	 * label unchanged.
	 */
	void showTabTitles() {
		if (channelList != null) {
			int count = tabLayout.getChildCount();
			int size = channelList.size();
			for (int i = 0; i < count && i < size; i++) {
				TextView view = (TextView) tabLayout.getChildAt(i);
				String title = channelList.get(i).title;
				if (title != null && view != null) {
					view.setText(title);
				}
			}
		}
	}

	@Override
	public void dispatchRunTimeParam(RunTimeParam param) {
		// Null params are ignored, and only the channel category type is acted on.
		if (param == null) {
			return;
		}
		switch (param.getValueType()) {
		case RunTimeParam.PARAM_TYPE_CHANNEL_CATEGROY:
		{
			Object object = param.getValue();
			if (object instanceof ChannelCategoryData)
			currentItem = (LiveItemData) param.getValue();
		}
		break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackground() {
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		cursor = (ImageView) findViewById(R.id.live_cursor);
		tabLayout = (LinearLayout) findViewById(R.id.linearLayout2);
		viewPager = (ViewPager) findViewById(R.id.live_view_pager);
		// Keeps pages within two positions of the current one attached, so from the first tab the
		// fourth page can still be removed and re-added by the adapter.
		viewPager.setOffscreenPageLimit(2);
		// This cast requires the context given to the constructor to be an Activity.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		// Each page comes from the same layout with no parent, so only the adapter attaches it to
		// the pager.
		categoryPage1 = (LiveCategroyPage) inflater.inflate(R.layout.frame_live_category_page, null);
		categoryPage2 = (LiveCategroyPage) inflater.inflate(R.layout.frame_live_category_page, null);
		categoryPage3 = (LiveCategroyPage) inflater.inflate(R.layout.frame_live_category_page, null);
		categoryPage4 = (LiveCategroyPage) inflater.inflate(R.layout.frame_live_category_page, null);
		pageViews = new ArrayList<View> ();
		pageViews.add(categoryPage1);
		pageViews.add(categoryPage2);
		pageViews.add(categoryPage3);
		pageViews.add(categoryPage4);
		viewPager.setAdapter(new LivePagerAdapter(pageViews));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		tab1 = (TextView) findViewById(R.id.live1);
		tab2 = (TextView) findViewById(R.id.live2);
		tab3 = (TextView) findViewById(R.id.live3);
		tab4 = (TextView) findViewById(R.id.live4);
		// Each listener carries the fixed page index it selects.
		tab1.setOnClickListener(new TabClickListener(0));
		tab2.setOnClickListener(new TabClickListener(1));
		tab3.setOnClickListener(new TabClickListener(2));
		tab4.setOnClickListener(new TabClickListener(3));
		// Starts the cursor image with no offset before any page has been selected.
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		cursor.setImageMatrix(matrix);
		// Labels start empty and are filled by showTabTitles once channels arrive.
		clearTabTexts();
	}

	@Override
	public void onForeground() {
        // The first call sends message 1 and queues ChannelTask at high priority; later calls
        // forward onForeground to the current page instead.
        if (!started) {
            handler.sendEmptyMessage(1);
    		TaskExecutor.getInstance().execute(new ChannelTask(Task.TASK_PRIORITY_HEIGHT));
    		started = true;
          
        }
       else{
    	   ComponentLifecycle view = getPage(currentIndex);
		   if (view != null) {
			   view.onForeground();
		   }
       }
		// Restores the cursor position when the view comes back, but only after cursorOffset has
		// been measured and a tab other than the first is current. With 120 px tabs and
		// currentIndex 2, the animation ends at x 240 and setFillAfter holds it there; the 5 ms
		// duration makes the jump look immediate.
		if (currentIndex != 0 && cursorOffset != 0 && cursor != null) {
		   Animation animation  =  new  TranslateAnimation(cursorOffset*0, cursorOffset*currentIndex, 0, 0);
		  
		   animation.setFillAfter(true);
		   animation.setDuration(5);
		   cursor.startAnimation(animation);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	@Override
	public void onRemoved() {
		
	}
	
	private final class TabClickListener implements OnClickListener {
		private int index = 0;
		public TabClickListener(int i) {
			index = i;
		}
		public final void onClick(View v) {
			// The pager is switched first; the lifecycle hand-over below runs only when the
			// clicked index differs from currentIndex.
			viewPager.setCurrentItem(index);
			if (index != currentIndex) {
			    ComponentLifecycle view = getPage(currentIndex);
				if (view != null) {
					view.onBackground();
				}
				view = getPage(index);
				if (view != null) {
					view.onForeground();
				}
				currentIndex = index;
			}
		}  
	}
	
	public final class PageChangeListener implements ViewPager.OnPageChangeListener {
		public final void onPageScrollStateChanged(int state) {
			
		}
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		public final void onPageSelected(int position) {
			// The width of tab1 is used as the width of every tab.
			if (cursorOffset == 0) {
				cursorOffset = tab1.getWidth();
			}
			// The old index is kept so the previous page can be sent onBackground after
			// currentIndex changes.
			int preIndex = currentIndex;
		    // Slides the cursor from the old tab to the new one. With 120 px tabs, moving from 1
		    // to 3 animates from x 120 to x 360 over 300 ms and stays there.
		    Animation animation  =  new  TranslateAnimation(cursorOffset*currentIndex, cursorOffset*position, 0, 0);
            currentIndex = position;
		    animation.setFillAfter(true);
		    animation.setDuration(300);
		    cursor.startAnimation(animation);
			TextView textView = null;
	        // Colors the selected label and resets the rest; the loop is fixed at four children of
	        // tabLayout.
	        for (int i = 0; i < 4; i++) {
	        	textView = (TextView) tabLayout.getChildAt(i);
	        	if (position == i) {
	        		textView.setTextColor(context.getResources().getColor(R.color.top_tab_text_color_select));
	        	} else {
	        		textView.setTextColor(context.getResources().getColor(R.color.top_tab_text_color_normal));
	        	}
	        }
	        // Resizes the cursor to one tab width when its measured width differs; the cast
	        // requires the cursor's parent to be a LinearLayout.
	        int width = cursorOffset;
			if (width != cursor.getWidth()) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor.getLayoutParams();
				params.width = width;
				cursor.setLayoutParams(params);
			}
			ComponentLifecycle view = getPage(preIndex);
			if (view != null) {
				view.onBackground();
			}
			view = getPage(currentIndex);
			if (view != null) {
				view.onForeground();
			}
		}
	}
	
	/**
	 * Fetches the channel category list, fills the pages and reports the outcome to the handler;
	 * it runs on TaskExecutor, not on the UI thread.
	 */
	final class ChannelTask extends Task
    {


        public ChannelTask(int priority)
        {
            super(priority);
        }

        public final void doTask()
        {
            Logger2.debug("LiveViewPage", "ChannelTask doTask()");
            try{
            	// msg keeps the default what of 0 unless a failure branch sets it to 2, and it is
            	// sent after parsing in both cases.
            	Message msg = new Message();
                retryCount = retryCount + 1;

         	   StringBuffer buffer = new StringBuffer();
               String brand = CacheUtil.getChannelId(); 
               // The channel id from CacheUtil is the request's only query parameter.
               buffer.append("/qryHsLiveClsList.service?channelId=");
               buffer.append(brand);
               String response = HttpClient.get(buffer.toString());
     	       Logger2.debug("LiveViewPage", "GetCategoryTask doTask() getCategoryTask------->" + response);
     	       if (response != null){
		    	        // The response nests JSON inside strings: hsLiveClsView is parsed a second
		    	        // time, and inside it classifyList holds the channels and firstLiveList
		    	        // the first page's items. A missing key makes getString throw, which lands
		    	        // in the generic catch and sends message 2.
		    	        JSONObject obj = new JSONObject(response);
		    	        String   hsLiveClsView = obj.getString("hsLiveClsView");
		    	        JSONObject  classView = new JSONObject(hsLiveClsView);
		    	        String classifyList = classView.getString("classifyList");
		    	        // Gson gets a Type from LiveCategoryListTypeToken so it can build the list
		    	        // with its element type.
		    	        Type t = (new LiveCategoryListTypeToken(this)).getType();
		    			Gson gson = new Gson();
		    			channelList = gson.fromJson(classifyList, t);
		    	        // A non-empty list sends message 4 at once; a null or empty list marks msg
		    	        // with 2.
		    	        if (channelList != null && channelList.size() > 0) {
		    	        	handler.sendEmptyMessage(4);
		    	        } else {
		    	            msg.what = 2;
		    	        }
		    	        String firstLiveList = classView.getString("firstLiveList");
		    	        if (channelList != null && channelList.size() > 0) {
		    	        	// Only the first page gets the preloaded items. Each page gets the
		    	        	// channel at its own index, so with two channels only the first two
		    	        	// pages receive data.
		    	        	categoryPage1.loadData(firstLiveList);

		    	        	int size = channelList.size();
		    	        	LiveItemData data = null;
		    	        	data = channelList.get(0);
		    	        	categoryPage1.setData(data);
		    	        	if (size > 1) {
		    	        		data = channelList.get(1);
		    	        		categoryPage2.setData(data);
		    	        	}
		    	        	if (size > 2) {
		    	        		data = channelList.get(2);
			    	        	categoryPage3.setData(data);
		    	        	}
		    	        	if (size > 3) {
		    			       data = channelList.get(3);
			    	        	categoryPage4.setData(data);
		    	        	}
		    	        }
     	       }else{
     	    	  
     	    	   msg.what = 2;
     	       }
             handler.sendMessage(msg);
            }catch(ConnectTimeoutException e)
            {
        	    // retryCount already went up at the start of doTask and goes up again here. A
        	    // first-attempt timeout (0 to 1, then 2) queues one retry at normal priority,
        	    // wrapped in messages 1 and 3. That retry raises the count to 3, so its timeout
        	    // sends message 2 instead.
        	    if(retryCount < 2)
                {
        		    Logger2.e("LiveViewPage", "RecommendListTask ConnectTimeoutException reTry");
        		    retryCount = retryCount + 1;
        		    handler.sendEmptyMessage(1);
        			TaskExecutor.getInstance().execute(new ChannelTask(Task.TASK_PRIORITY_NORMAL));
                    handler.sendEmptyMessage(3);
                }
                else
                {
        		    Logger2.debug("LiveViewPage", "RecommendBannerTask exception");
        		    handler.sendEmptyMessage(2);
                }
            }catch(Exception e)
            {
    			// Any other failure, including JSON errors, ends with message 2.
    			e.printStackTrace();
        		Logger2.debug("LiveViewPage", "bannerHandler");
        		handler.sendEmptyMessage(2);
    		}
        }
    }
	/**
	 * Serves the fixed page list; the page views themselves are the keys, so isViewFromObject
	 * compares by identity.
	 */
	public final class LivePagerAdapter extends PagerAdapter {
		public List<View> pages;
		public LivePagerAdapter(List<View> pages) {
			this.pages = pages;
		}
		/**
		 * Only detaches the view; instantiateItem later re-adds the same instance, since pages are
		 * never recreated.
		 */
		@Override
		public final void destroyItem(View container, int position,
				Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}
		@Override
		public final void finishUpdate(View container) {
			
		}

		@Override
		public final int getCount() {
			return pages.size();
		}

		/**
		 * Inserts the page at child index 0 of the pager and returns the view as its key.
		 */
		@Override
		public final Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position), 0);
			return pages.get(position);
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public final void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		/**
		 * No state is saved, so restoreState has nothing to read.
		 */
		@Override
		public final Parcelable saveState() {
			return null;
		}

		@Override
		public final void startUpdate(View container) {
			
		}
	}
}
