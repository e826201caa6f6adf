/*
 * Provides the shared base for a search results frame: it wires the keyword box and cancel button,
 * shows or hides a no-result tip, and asks for the next page when a list scrolls to its end.
 * Subclasses supply the views, the search type, the search, the next-page load and the more-pages
 * test. Entering a keyword saves it as history, stores it in currentKeyword and calls doSearch; a
 * runtime search-key parameter only stores the keyword and empties the box. loadingMore is set
 * here before loadMore, and the subclass must clear it when a load ends, or no further page is
 * requested.
 */
package com.qq.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.ImageCache;
import com.common.event.core.CancelEvent;
import com.lmedia.event.EventManager;
import com.lmedia.event.Param;
import com.lmedia.event.RunTimeParam;
import com.media.db.DatabaseManager;
import com.media.ui.widget.ProgressRelativeLayout;
import com.media.util.Logger2;
import com.media.util.NetworkErrorHelper;
import com.nornezo.wasuvideo.R;

/**
 * 搜索结果页的公共部分：输入框、取消按钮、无结果提示和分页加载
 */
public abstract class SearchContent extends ProgressRelativeLayout implements
        ComponentLifecycle {

    private EditText keyEdit;
    private Button cancelButton;
    private View noResultView;
    private TextView noResultText;

    // 防止重复请求网络变量
    protected boolean loadingMore = false;

    //区分搜索内容
    protected String currentKeyword;

    /**
     * 数据库保存对象
     */
    private DatabaseManager keyStore;
    protected int pageNum = 1;

    public SearchContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchContent(Context context) {
        super(context);
    }

    protected abstract int getSearchType();

    @Override
    public void dispatchRunTimeParam(RunTimeParam param) {

        // Only a search-key parameter is taken; the keyword is kept for the subclass to search
        // with and the box is emptied, but no search starts here.
        if (param != null && param.getValueType() == Param.PARAM_TYPE_SEARCH_KEY) {
            currentKeyword = (String) param.getValue();
            if (currentKeyword != null) {
                keyEdit.setText("");
            }
        }

    }

    @Override
    protected void onFinishInflate() {
        // The no-result tip is hidden before the subclass views exist, and initViews must run
        // before setScrollListener, since SearchImg attaches the listener to a grid it creates in
        // initViews.
        super.onFinishInflate();
        keyStore = DatabaseManager.getInstance(getContext());
        // 搜索输入框
        keyEdit = (EditText) findViewById(R.id.search_key_edittext);
        // 取消按钮
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new ClearClickListener());
        // 空置信息提示页面
        noResultView = findViewById(R.id.search_none);
        hideNoResult();
        noResultText = (TextView) findViewById(R.id.search_none_content);

        initViews();

        setScrollListener(new ScrollListener());
        keyEdit.setOnEditorActionListener(new ContentEditorActionListener());

    }

    /**
     * 滚动监听器，滚到底部时加载下一页
     *
     */
    final class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: first visible item 10 with 10 visible of 20 gives show 20, equal to the
            // total, so the next page is requested; show > 0 keeps an empty list from triggering a
            // load.
            int show = firstVisibleItem + visibleItemCount;
            Logger2.debug("show",
                    Integer.toString(show));
            Logger2.debug("total",
                    Integer.toString(totalItemCount));
            if (show > 0 && show == totalItemCount && hasMore() && !loadingMore) {
                // Set before loadMore so scroll events that arrive during the load do not request
                // the same page again.
                loadingMore = true;
                loadMore();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

    }

    protected abstract void setScrollListener(ScrollListener listener);

    protected abstract void loadMore();

    protected abstract void doSearch(String title);

    protected abstract void initViews();

    protected abstract boolean hasMore();

    @Override
    public boolean onKeyDown(int keyCode) {
        return false;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemoved() {

    }

    private ImageCache connectionManager;

    protected final void checkNetwork() {
        // The cache is fetched on first use and kept; if it is still null, the generic failure
        // toast is shown.
        if (connectionManager == null) { // 第一次进入的时候需要重新获取连接
            connectionManager = ImageCache.getInstance();
        }
        // 网络状况显示提示信息
        if (connectionManager != null && !connectionManager.isNetworkAvailable()) {
            // An unavailable network gets the dedicated network error display; any other failure
            // gets the short request-failed toast.
            NetworkErrorHelper.showNetworkError(getContext());
        } else {
            Toast.makeText(getContext(), R.string.net_request_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存历史
     *
     * @param type    类型
     * @param keyword 关键子
     */
    protected final void saveHistory(int type, String keyword) {
        keyStore.saveSearchKey(type, keyword);
    }

    /**
     * 显示无结果提示页面
     */
    protected final void showNoResult() {
        // isShown is also false while an ancestor is hidden, so the text may be set again then;
        // type 1 gets the video text, 0 the picture text, and any other type keeps the current
        // text.
        if (!noResultView.isShown()) {
            if (getSearchType() == 1) {
                noResultText
                        .setText(R.string.search_none_video_content);
            } else if (getSearchType() == 0)
                noResultText.setText(R.string.search_none_img_content);
            noResultView.setVisibility(VISIBLE);
        }

    }

    /**
     * 隐藏无结果提示页面
     */
    protected final void hideNoResult() {
        // The tip's own visibility is checked, so it is hidden also while the frame is not on
        // screen.
        if (noResultView.getVisibility() == VISIBLE) {
            noResultView.setVisibility(GONE);
        }

    }

    /**
     * Empties the box and broadcasts a CancelEvent when EventManager exists.
     */
    final class ClearClickListener implements OnClickListener {

        @Override
        public final void onClick(View v) {
            // 清空搜索输入框
            keyEdit.setText("");
            EventManager hub = EventManager.getInstance();
            if (hub != null) {
                hub.dispatch(new CancelEvent());
            }
        }

    }

    /**
     * 处理搜索UI内EditView的回车事件
     *
     */
    final class ContentEditorActionListener implements
            TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            String keyword = keyEdit.getEditableText().toString().trim();

            // Blank input only toasts; otherwise the keyword is saved under the subclass type and
            // becomes currentKeyword, which later loadMore calls also use, before doSearch runs
            // with it.
            if (keyword != null && keyword.length() > 0) {
                int type = getSearchType();
                // 保存搜索历史
                saveHistory(type, keyword);

                currentKeyword = keyword;

                doSearch(currentKeyword);
            } else {
                Toast.makeText(getContext(), R.string.search_key_null,
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        }

    }

}
