/*
 * Title bar with a title text, a logo image, a back icon and an action icon. onFinishInflate looks
 * up the children, hides the logo, attaches click listeners built around this view and starts a
 * worker thread that asks the server whether to show an app store entry. The worker touches no
 * view; it posts message 1 to the handler only when the returned switch value is "1". Every setter
 * reads views found in onFinishInflate, so the view must be inflated first.
 */
package com.media.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.media.util.Logger2;
import com.common.util.CacheUtil;
import com.qq.net.HttpClient;
import com.nornezo.wasuvideo.R;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class FrameTitle extends RelativeLayout {
	private static String TAG = "FrameTitle";

	private ImageView titleLeftBg;
	private TextView titleText;
	private ImageView backIcon;
	boolean isAppStore = false;
	boolean showAppStoreEntry = false;
    
	private ImageView searchIcon;
	private final Handler handler = new FrameTitleHandler(this);
	
	public FrameTitle(Context context) {
        super(context);
    }
	public FrameTitle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public FrameTitle(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
    public final void setTitle(int res)
    {
    	titleText.setText(res);
    }
    public final void setBackVisible(boolean visible)
    {
    	// The back icon and the logo take turns: showing one hides the other.
    	if (visible){
    		this.backIcon.setVisibility(View.VISIBLE);
    		this.titleLeftBg.setVisibility(View.GONE);
    	}else {
    		this.backIcon.setVisibility(View.GONE);
    		this.titleLeftBg.setVisibility(View.VISIBLE);
    	}
    }
    public final void setIcon(int res)
	 {
		 searchIcon.setImageResource(res);
		
	 }
    public final void setAppStoreEnabled(boolean enable)
    {
		isAppStore = enable;
	 }

    public final void setTitleVisible(boolean visible)
    {
    	if(visible)
    		titleText.setVisibility(View.GONE); 
    	else
    		titleText.setVisibility(View.VISIBLE);
    }
    
    /**
     * Sub frames show their title as the text next to the back icon.
     */
    public final void setBackText(int res)
    {
    	titleText.setText(res);
    }
    public final void setLogoVisible(boolean visible)
    {
    	titleLeftBg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    public final void setActionVisible(boolean visible)
    {
    	searchIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView)findViewById(R.id.titleText);
        searchIcon = (ImageView)findViewById(R.id.title_search_icon);
        titleLeftBg = (ImageView)findViewById(R.id.title_left_bg);
        titleLeftBg.setVisibility(View.GONE);
        // 10 px left padding, applied while the logo is GONE so it is in place once setLogoVisible
        // or setBackVisible shows it.
        titleLeftBg.setPadding(10, 0, 0, 0);
        // Started on every inflation; the request runs off the UI thread.
        new Thread(new AppStoreCheckTask(getContext())).start();
        
    	backIcon = (ImageView)findViewById(R.id.main_back_icon);
    	backIcon.setOnClickListener(new FrameTitleBackClickListener(this));
    	searchIcon.setOnClickListener(new FrameTitleSearchClickListener(this));
    }
    final class AppStoreCheckTask implements Runnable{
    	
    	private Context context;
    	public AppStoreCheckTask(Context c)
    	{
    		context = c;
    	}
		@Override
		public final void run() 
		{
			try {
				Logger2.debug("CheckAppStoreThread", "run()");
				String channelId = CacheUtil.getChannelId();
				String uuidString = CacheUtil.getUuid(this.context);
			  	// The query carries the channel id and uuid from CacheUtil plus statsSrc=1; a null
			  	// response posts nothing.
			  	String response =HttpClient.get("/appSwf.service?channelId="+channelId+"&statsSrc=1&uuid="+uuidString);
				if(response != null)
				{
					Logger2.debug(TAG, "CheckAppStoreThread get data");
					// Cleared before parsing, so a malformed reply or a missing key, which throws
					// JSONException into the generic catch, leaves it false.
					showAppStoreEntry = false;
					JSONObject obj = new JSONObject(response);
					// conf holds JSON as a string and is parsed a second time: a reply like
					// {"conf":"{\"switchVal\":\"1\"}"} turns the entry on.
					String confString = obj.getString("conf");
					JSONObject confobj = new JSONObject(confString);
					 String switchval = confobj.getString("switchVal");
					 if(switchval.equals("1"))
					 {
						 showAppStoreEntry = true;
					 }
					if(showAppStoreEntry)
						handler.sendEmptyMessage(1);
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.debug(TAG, "CheckAppStoreThread exception");
			}
		}
    	
    }
}
