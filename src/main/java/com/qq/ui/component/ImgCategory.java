/*
 * Shows a three-tab screen of image categories: a ViewPager holds three pages inflated from one
 * layout, tab labels sit above it, and a cursor image slides under the selected tab. The first
 * onForeground runs a CategoryTask that fetches the category list for the dispatched channel
 * category, parses it with Gson, and gives up to three categories to the pages, reporting back
 * through uiHandler messages. Tab clicks and page swipes both change the pager's page, and the
 * page being left gets onBackground while the new one gets onForeground. currentTab is the index
 * they share. If no category has been dispatched before the first onForeground, the task fails on
 * channelCategory and ends in its error message.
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

import com.task.core.Task;
import com.task.core.TaskExecutor;
import com.common.event.core.CancelEvent;
import com.common.util.CacheUtil;
import com.common.util.ImageCache;
import com.google.gson.Gson;
import com.lmedia.event.EventManager;
import com.lmedia.event.RunTimeParam;
import com.media.util.Logger2;
import com.media.ui.datastruct.ChannelCategoryData;
import com.media.ui.datastruct.ImgCategoryData;
import com.media.ui.widget.ChannelContentTitle;
import com.media.ui.widget.ProgressRelativeLayout;
import com.qq.net.HttpClient;
import com.qq.ui.listener.TitleCallback;
import com.nornezo.wasuvideo.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class ImgCategory extends ProgressRelativeLayout implements
		ComponentLifecycle {
	/**
	 * Written by CategoryTask and read by updateTabTitles.
	 */
	ArrayList<ImgCategoryData> categoryList;
	/**
	 * Cast to Activity in onFinishInflate, so this view must be inflated with an Activity context.
	 */
	private Context context;
	ImageCache netWorkManager;
	ViewPager viewPager;
	LinearLayout tabContainer;

	private ImageView cursor;
	private List<View> pageViews;
	private TextView firstTab;
	private TextView secondTab;
	private TextView thirdTab;

	private ImgCategroyPage firstPage;

	private ImgCategroyPage secondPage;

	private ImgCategroyPage thirdPage;

	private ChannelCategoryData channelCategory;

	private ChannelContentTitle titleView;

	/**
	 * Index, 0 to 2, of the page currently in the foreground.
	 */
	private int currentTab = 0;
	/**
	 * Stays 0 until the first page selection measures the first tab, and onForeground skips the
	 * cursor move while it is 0.
	 */
	private int tabWidth = 0;

	/**
	 * Incremented at the start of each task run and again on a timeout retry, which allows at most
	 * one retry.
	 */
	private int retryCount = 0;

	private boolean started = false;

	private Handler uiHandler = new ImgCategoryHandler(this);

	public ImgCategory(final Context context) {
		super(context);
		this.context = context;
	}

	public ImgCategory(final Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}

	public ImgCategory(final Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		this.context = context;
	}

	private void clearTabTitles() {

		// Every child of tabContainer must be a TextView, or the cast throws.
		final int count = tabContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView v = (TextView) tabContainer.getChildAt(i);
			v.setText("");
		}

	}

	// Shows the loaded category titles on the tabs.
	void updateTabTitles() {
		// Loops to the smaller of tab count and list size, so with two categories and three tabs
		// the third tab keeps its cleared text; a null title leaves its tab unchanged.
		if (null != categoryList) {
			final int count = tabContainer.getChildCount();
			int size = categoryList.size();
			for (int i = 0; i < count && i < size; i++) {
				TextView v = (TextView) tabContainer.getChildAt(i);
				String title = categoryList.get(i).title;
				if (title != null && v != null) {
					v.setText(title);
				}
			}
		}
	}

	@Override
	public void dispatchRunTimeParam(RunTimeParam param) {
		if (null != param
				&& param.getValueType() == RunTimeParam.PARAM_TYPE_CHANNEL_CATEGROY
				&& param.getValue() instanceof ChannelCategoryData) {
			channelCategory = (ChannelCategoryData) param.getValue();
			// titleView is set in onFinishInflate, so this must be called after inflation.
			titleView.setTitle(channelCategory.title);
		}
	}

	@Override
	public void onBackground() {
		// Only the visible page is sent to the background.
		ComponentLifecycle c = getPage(currentTab);
		if (null != c)
			c.onBackground();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		cursor = (ImageView) findViewById(R.id.cursor);
		tabContainer = (LinearLayout) findViewById(R.id.linearLayout1);
		viewPager = (ViewPager) findViewById(R.id.home_view_pager);
		// A limit of 2 keeps all three pages attached, whichever one is selected.
		viewPager.setOffscreenPageLimit(2);

		titleView = (ChannelContentTitle) findViewById(R.id.img_category_title);
		titleView.setListener(new TitleListener());

		pageViews = new ArrayList<View>();

		// Each inflate gives a separate page instance, and the layout's root must be an
		// ImgCategroyPage for the cast to work.
		LayoutInflater flater = ((Activity) context)
				.getLayoutInflater();
		firstPage = (ImgCategroyPage) flater.inflate(
				R.layout.frame_img_category_page, null);
		secondPage = (ImgCategroyPage) flater.inflate(
				R.layout.frame_img_category_page, null);
		thirdPage = (ImgCategroyPage) flater.inflate(
				R.layout.frame_img_category_page, null);

		// List order is the tab index, matching getPage and TabClickListener.
		pageViews.add(firstPage);
		pageViews.add(secondPage);
		pageViews.add(thirdPage);

		viewPager.setAdapter(new PageAdapter(pageViews));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener());

		firstTab = (TextView) findViewById(R.id.tab1);
		secondTab = (TextView) findViewById(R.id.tab2);
		thirdTab = (TextView) findViewById(R.id.tab3);

		firstTab.setOnClickListener(new TabClickListener(0));
		secondTab.setOnClickListener(new TabClickListener(1));
		thirdTab.setOnClickListener(new TabClickListener(2));

		// A zero translation leaves the cursor at tab 0's position.
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		cursor.setImageMatrix(matrix);

		// Blanks the layout's tab text until the loaded titles arrive.
		clearTabTitles();

	}

	@Override
	public void onForeground() {

		// On the first call this posts 1 and starts the fetch at high priority; later calls only
		// bring the current page to the foreground.
		if (!started) {
			uiHandler.sendEmptyMessage(1);
			TaskExecutor.getInstance().execute(
					new CategoryTask(Task.TASK_PRIORITY_HEIGHT));
			started = true;
		} else {
			ComponentLifecycle c = getPage(currentTab);
			if (null != c)
				c.onForeground();
		}
		// move the cursor to the current tab
		do {

			// Tab 0 needs no move, and before any page selection the tab width is unknown.
			if (currentTab == 0 || tabWidth == 0)
				break;

			if (null == cursor)
				break;

			// Translate animations do not move the view itself, so this starts from 0: with width
			// 120 and tab 2 it goes to 240 in 5 ms, and fillAfter keeps it there.
			Animation a = new TranslateAnimation(
					(tabWidth * 0), tabWidth * currentTab, 0, 0);
			a.setFillAfter(true);
			a.setDuration(5);
			cursor.startAnimation(a);

		} while (false);

	}

	private ComponentLifecycle getPage(int tab) {
		ComponentLifecycle pageLife = null;
		// Any index other than 0, 1 or 2 returns null, as does a null page, because instanceof
		// fails on null.
		switch (tab) {
		case 0:
			if (firstPage instanceof ComponentLifecycle)
				pageLife = firstPage;
			break;
		case 1:
			if (secondPage instanceof ComponentLifecycle)
				pageLife = secondPage;
			break;
		case 2:
			if (thirdPage instanceof ComponentLifecycle)
				pageLife = thirdPage;
			break;
		}
		return pageLife;
	}

	@Override
	public boolean onKeyDown(int keyCode) {

		return false;
	}

	@Override
	public void onRemoved() {

		// Every page is removed, not only the current one.
		ComponentLifecycle onRemoveLife = getPage(0);
		if (null != onRemoveLife) {
			onRemoveLife.onRemoved();
		}

		onRemoveLife = getPage(1);
		if (null != onRemoveLife) {
			onRemoveLife.onRemoved();
		}

		onRemoveLife = getPage(2);
		if (null != onRemoveLife) {
			onRemoveLife.onRemoved();
		}

	}

	final class CategoryTask extends Task {

		public CategoryTask(int priority) {
			super(priority);
		}

		@Override
		public final void doTask() {
			Logger2.debug("ImgCategory", "ChannelTask doTask()");

			try {
				Message message = new Message();
				// With one timeout: 0 becomes 1 here, the catch raises it to 2 and retries, the
				// retry raises it to 3, and a second timeout sends 2.
				retryCount++;
				// URLs
				String channelId = null;

				channelId = CacheUtil.getChannelId();

				StringBuffer sbBuffer = new StringBuffer();

				sbBuffer.append("/qryGrpClassifyList.service");
				sbBuffer.append("?channelId=").append(channelId);
				sbBuffer.append("&channelEnum=")
						.append(channelCategory.channelEnum);
				String url = sbBuffer.toString();

				String json = HttpClient.get(url);

				Logger2.debug("ImgCategory", "GetCategoryTask doTask() getCategoryTask------->" + json);

				if (json != null) {// response

					// Expects picGrpClassifyView to hold classifyList and firstPicGrpList; a
					// missing key throws and ends in the generic catch.
					json = new JSONObject(json)
							.getString("picGrpClassifyView");

					JSONObject categoryView = new JSONObject(json);
					json = categoryView.getString("classifyList");

					Type categoryDataType = new CategoryTypeToken(this)
							.getType();
					// Gson
					Gson gson = new Gson();
					// Gson fills categoryList using the Type returned by CategoryTypeToken.
					categoryList = gson.fromJson(json, categoryDataType);

					// Posts 4 at once on success; an empty or null list leaves 2 in the final
					// message.
					if (null != categoryList && categoryList.size() > 0) {
						uiHandler.sendEmptyMessage(4);
					} else {
						message.what = 2;
					}

					// Read even when the list is empty, so a missing key still throws.
					json = categoryView.getString("firstPicGrpList");

					if (null != categoryList && categoryList.size() > 0) {
						// Only the first page gets the preloaded group JSON; pages get categories
						// by index, so with two categories the third page gets none.
						firstPage.loadData(json);

						int count = categoryList.size();

						ImgCategoryData imgCategoryData = categoryList.get(0);
						firstPage.setData(imgCategoryData);

						if (count > 1) {
							imgCategoryData = categoryList.get(1);
							secondPage.setData(imgCategoryData);
						}

						if (count > 2) {
							imgCategoryData = categoryList.get(2);
							thirdPage.setData(imgCategoryData);
						}

					}

				} else {
					message.what = 2;
				}

				// On success the message's what is still the default 0, sent after the 4.
				uiHandler.sendMessage(message);

			} catch (ConnectTimeoutException cte) {

				// Posts 1, queues a normal-priority retry, posts 3 and returns; with no retries
				// left it posts 2.
				if (retryCount < 2) {
					Logger2.e("ImgCategory",
							"RecommendListTask ConnectTimeoutException reTry");
					++retryCount;
					uiHandler.sendEmptyMessage(1);
					TaskExecutor.getInstance()
							.execute(
									new CategoryTask(
											Task.TASK_PRIORITY_NORMAL));
					uiHandler.sendEmptyMessage(3);
					return;
				} else {
					Logger2.debug("ImgCategory",
							"RecommendBannerTask exception");
					uiHandler.sendEmptyMessage(2);
				}

			} catch (Exception e) {

				// Covers JSON errors and a null channelCategory; each ends with message 2.
				e.printStackTrace();

				Logger2.debug("ImgCategory", "bannerHandler");
				uiHandler.sendEmptyMessage(2);
			}

		}
	}

	private final class TabClickListener implements OnClickListener {

		private int tabIndex = 0;

		public TabClickListener(int i) {
			tabIndex = i;

		}

		@Override
		public final void onClick(View v) {

			// If the pager's page-change callback has already updated currentTab during this call,
			// the check below is false and the lifecycle swap is not repeated.
			viewPager.setCurrentItem(tabIndex);

			if (tabIndex != currentTab) {
				ComponentLifecycle pageLifecycle = getPage(currentTab);
				if (null != pageLifecycle)
					pageLifecycle.onBackground();
				pageLifecycle = getPage(tabIndex);
				if (null != pageLifecycle)
					pageLifecycle.onForeground();

				currentTab = tabIndex;

			}

		}

	}

	/**
	 * Serves a fixed list of views and returns each view as its own page key, so isViewFromObject
	 * can compare them by identity.
	 */
	public final class PageAdapter extends PagerAdapter {

		public List<View> views;

		public PageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public final void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public final void finishUpdate(View container) {

		}

		@Override
		public final int getCount() {
			return views.size();
		}

		@Override
		public final Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);

			return views.get(position);
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public final void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public final Parcelable saveState() {
			// Returning null saves no adapter state.
			return null;
		}

		@Override
		public final void startUpdate(View container) {

		}

	}

	public final class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public final void onPageScrollStateChanged(int state) {

		}

		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public final void onPageSelected(int index) {

			// Measured at the first selection, when layout has run; every tab is taken to be as
			// wide as the first.
			if (tabWidth == 0) {
				tabWidth = ImgCategory.this.firstTab.getWidth();
			}

			// Keeps the old index before currentTab is overwritten, for the onBackground call
			// below.
			int currentIndex = currentTab;
			// With width 120, moving from tab 0 to tab 2 animates from 0 to 240 over 300 ms.
			Animation a = new TranslateAnimation(tabWidth * currentTab,
					tabWidth * index, 0, 0);
			currentTab = index;
			a.setFillAfter(true);
			a.setDuration(300);
			cursor.startAnimation(a);

			// The loop bound is the pager's attached child count, not tabContainer's; index i
			// colours the tab at the same position.
			int count = viewPager.getChildCount();

			for (int i = 0; i < count; i++) {
				TextView v = (TextView) tabContainer.getChildAt(i);
				if (index == i) {
					v.setTextColor(context.getResources().getColor(
							R.color.top_tab_text_color_select));
				} else {
					v.setTextColor(context.getResources().getColor(
							R.color.top_tab_text_color_normal));
				}
			}

			// match the cursor width to the tab width
			do {

				int width = tabWidth;
				// Layout params change only when the width differs, so most swipes cause no
				// relayout; the cursor's parent must be a LinearLayout for the cast.
				if (width == cursor.getWidth())
					break;
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor
						.getLayoutParams();
				params.width = width;

				cursor.setLayoutParams(params);

			} while (false);

			// Old page first, then the new one; selecting the same index sends that page to the
			// background and back.
			ComponentLifecycle pageLifecycle = getPage(currentIndex);
			if (null != pageLifecycle)
				pageLifecycle.onBackground();

			pageLifecycle = getPage(currentTab);
			if (null != pageLifecycle)
				pageLifecycle.onForeground();

		}

	}

	final class TitleListener implements TitleCallback {

		@Override
		public final void onBack() {
			// A CancelEvent is dispatched only when an EventManager instance exists; title
			// visibility changes are ignored.
			EventManager manager = EventManager.getInstance();
			if (manager != null) {
				manager.dispatch(new CancelEvent());
			}
		}

		@Override
		public final void onVisibilityChanged(boolean isVisible) {

		}

	}

}
