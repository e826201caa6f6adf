/*
 * Offers a settings screen whose one action clears cached data: touching the clear-cache image
 * wipes records, cache entries, the cache count and cache files, then shows a toast. onCreate also
 * refreshes the static cacheEnabled flag from AppUtils, and reads the display scale before setting
 * it to 1.0.
 */
package com.garvilia.m67video;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.core.common.AppUtils;
import com.media.db.DatabaseManager;
import com.media.util.DisplayHelper;
import com.nornezo.wasuvideo.R;

/**
 * 软件设置界面
 * 
 */
public class SettingsActivity extends Activity {
	private static String TAG = "SettingsActivity";
	private ImageView backIcon;
	private ImageView clearCacheImage;
	public static boolean settingFlag = false;
	private DisplayHelper screenScaler;
	private float screenScale;
	/**
	 * Static, so the value read at the latest onCreate is visible to other classes without an
	 * instance.
	 */
	public static boolean cacheEnabled = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frame_software_settings);
		clearCacheImage = (ImageView) findViewById(R.id.clear_cache_image);
		cacheEnabled = AppUtils.isCacheEnabled(this);
		clearCacheImage.setOnTouchListener(new ClearCacheTouchListener());
		
		backIcon = (ImageView) findViewById(R.id.setting_main_back_icon);
		backIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		screenScaler = new DisplayHelper(this);
		screenScale = screenScaler.getScale();
		screenScaler.setScale(1.0f);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/**
	 *清除缓存触摸监听器
	 */
	final class ClearCacheTouchListener implements OnTouchListener {
		/**
		 * Starts at 1, so the first press makes it 2, an even count that clears the cache. The
		 * second press makes it 3, which only restores the normal image, and presses keep
		 * alternating this way.
		 */
		int clickCount = 1;
		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.clear_cache_image:
				final int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					clickCount++;
					if (clickCount % 2 == 0) {
						clearCacheImage.setImageResource(R.drawable.setting_status_press);
						DatabaseManager manager = DatabaseManager.getInstance(SettingsActivity.this);
						manager.clearRecords();
						manager.clearCache();
						manager.setCacheCount(0);
						AppUtils.clearCacheFiles(SettingsActivity.this);
						Toast.makeText(SettingsActivity.this, R.string.clear_cache, Toast.LENGTH_SHORT).show();
					}else {
						clearCacheImage.setImageResource(R.drawable.setting_status_normal);
					}
				}
				break;
			}

			// Returning false leaves the touch unconsumed, so other handlers on the view still
			// receive it.
			return false;
		}
	}
}
