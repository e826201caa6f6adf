/*
 * Builds the search screen: a type selector, a keyword box, a grid of hot keywords and a grid of
 * past keywords, each kept separately for the picture type (0) and the video type (1).
 * onFinishInflate wires the views and listeners. onForeground submits HotSearchTask once to fetch
 * both hot lists in one request, and submits HistoryLoadTask on every call to reload both history
 * lists from the DatabaseManager. The tasks fill the shared list fields and post numbered messages
 * to uiHandler, which binds whichever list matches the selector's current type. Typing or tapping
 * a keyword saves it as history and dispatches a FrameInfo to controller 3002 for pictures or 3003
 * for videos.
 */
package com.qq.ui.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.CacheUtil;
import com.common.util.ImageCache;
import com.common.event.core.CancelEvent;
import com.common.core.frame.FrameInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lmedia.event.EventManager;
import com.lmedia.event.RunTimeParam;
import com.media.db.DatabaseManager;
import com.media.ui.datastruct.HotJsonPair;
import com.media.ui.widget.KeywordGridAdapter;
import com.media.ui.widget.SearchTypeSelect;
import com.media.util.Logger2;
import com.media.util.TimeParser;
import com.qq.net.HttpClient;
import com.qq.ui.listener.OnKeywordClickListener;
import com.qq.ui.listener.OnSearchTypeChangedListener;
import com.task.core.Task;
import com.task.core.TaskExecutor;
import com.nornezo.wasuvideo.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索UI
 */
public class Search extends LinearLayout implements ComponentLifecycle {

    ImageCache connectionManager;

    private EditText keyEdit;// 输入框
    private Button cancelButton;// 取消按钮
    private Button clearButton;// 清除搜索历史
    GridView hotGrid;// 热词关键字显示GridView
    GridView historyGrid;// 历史关键字显示GridVIew
    KeywordGridAdapter hotAdapter;// gridview的adapter
    KeywordGridAdapter historyAdapter;
    /**
     * Filled only by HotSearchTask, which appends to it; message 1 binds this list when the type
     * is not 0.
     */
    List<String> videoKeys;// 点播热词列表
    List<String> imgKeys;// 图片热词列表
    ProgressDialog progressDialog;// 进度条

    private String channelId;//渠道id
    private String netType;// 网络类型
    /**
     * Set on the first onForeground and never cleared in this class, so each view instance
     * requests hot keywords once.
     */
    private boolean hotTaskSubmitted = false;// 热词获取运行标志

    SearchTypeSelect typeSelector;// 搜索类型选择

    private String[] videoKeyArray;// 点播热词数组
    private String[] imgKeyArray;// 图片热词数组

    /**
     * Replaced wholesale by HistoryLoadTask with the lists read from the database, and emptied in
     * place by the clear button.
     */
    List<String> videoHistoryKeys;// 点播历史关键字
    List<String> imgHistoryKeys;// 图片历史关键字
    private DatabaseManager dataStore;// 数据库保存类

    /**
     * One instance serves both the hot and the history adapter, so a tap in either grid runs the
     * same search path.
     */
    private KeywordSelectListener hotKeyListener;

    public Search(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the layout's children are inflated, which every findViewById below depends
        // on.
        super.onFinishInflate();
        // 获取渠道号
        channelId = CacheUtil.getChannelId();
        // 获取网络类型
        netType = TimeParser.getNetType(Search.this
                .getContext());
        // The same database helper serves saveHistory, the clear button and HistoryLoadTask.
        dataStore = DatabaseManager.getInstance(getContext());
        // 搜索类型选择
        typeSelector = (SearchTypeSelect) findViewById(R.id.search_type_selector);
        // A type change re-sends messages 1 and 4, so both grids switch to the lists of the new
        // type without a new request.
        typeSelector.setListener(typeChangeListener);
        hotKeyListener = new KeywordSelectListener();
        // 热搜关键字view
        hotGrid = (GridView) findViewById(R.id.hot_search_grid);
        hotAdapter = new KeywordGridAdapter(getContext());
        hotAdapter.setKeywordListener(hotKeyListener);

        hotGrid.setAdapter(hotAdapter);

        // 搜索历史记录view
        historyGrid = (GridView) findViewById(R.id.history_search_grid);
        historyAdapter = new KeywordGridAdapter(getContext());
        historyAdapter.setKeywordListener(hotKeyListener);
        historyGrid.setAdapter(historyAdapter);
        // 搜索输入框
        keyEdit = (EditText) findViewById(R.id.search_key_edittext);
        keyEdit.setOnEditorActionListener(new SearchEditorActionListener());
        // 取消按钮
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        ButtonClickListener clickListener = new ButtonClickListener();
        cancelButton.setOnClickListener(clickListener);
        // 清除搜索历史记录
        clearButton = (Button) findViewById(R.id.search_history_clear);
        clearButton.setOnClickListener(clickListener);

        // 初始化图片热词列表
        imgKeys = new ArrayList<String>(10);
        // 初始化图片历史关键字
        imgHistoryKeys = new ArrayList<String>(1);

        // 初始化点播热词列表
        videoKeys = new ArrayList<String>(10);

        // 初始化点播历史关键字
        videoHistoryKeys = new ArrayList<String>(1);

        videoKeyArray = getContext().getResources().getStringArray(
                R.array.search_video_keys);
        imgKeyArray = getContext().getResources().getStringArray(
                R.array.search_img_keys);

    }

    /**
     * 处理消息：1 热搜结果，2 请求失败，3 显示进度，4 历史记录
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        // Runs on the main thread whatever thread posts the message, so the tasks only fill lists
        // and leave all view work to these cases.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 热搜
                    // Message 1 also comes from a type change while no dialog exists, hence the
                    // null and showing checks; type 0 binds picture keywords and any other type
                    // video keywords.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // 热搜关键字
                    hotAdapter.setKeywords(typeSelector.getType() == 0 ? imgKeys
                            : videoKeys);
                    break;
                case 2:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    } else {
                        return; // This request may be canceled by user, so
                        // don't report.
                    }
                    Toast.makeText(getContext(), R.string.net_request_failed,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // The dialog is built on first use and kept in the field, so later requests
                    // reuse it; cancelling it only dismisses it and does not stop the running
                    // task.
                    if (progressDialog == null) {
                        initProgressDialog();
                        progressDialog
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        progressDialog.dismiss();
                                    }
                                });
                    }
                    progressDialog.show();
                    break;
                case 4:// 历史记录
                    // Binds whichever history list matches the current type; the lists are those
                    // HistoryLoadTask last read from the database, or ones the clear button
                    // emptied.
                    historyAdapter.setKeywords(typeSelector.getType() == 0 ? imgHistoryKeys
                            : videoHistoryKeys);
                    break;
            }
        }
    };

    /**
     * 创建加载进度条
     */
    private void initProgressDialog() {
        // Only builds and styles the dialog; message 3 attaches the cancel listener and shows it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getContext().getResources().getString(R.string.loading));
    }

    /**
     * 搜索输入框key监听器
     */
    final class SearchEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // actionId and event are not checked, so any editor action starts a search; trimming
            // means input of only spaces takes the toast branch.
            String keyword = keyEdit.getEditableText().toString().trim();
            if (keyword != null && keyword.length() > 0) {
                int type = typeSelector.getType();// 获取搜索类型
                // 埋点
                TimeParser
                        .recordSearch(
                                Search.this.getContext());
                // 保存搜索历史
                saveHistory(type, keyword);
                saveHistory(typeSelector.getType(), keyword);

                // Type 0 opens controller 3002 with the keyword as a search-key parameter; type 1
                // opens 3003 and also empties the box; any other type dispatches nothing, and a
                // null EventManager skips the dispatch silently.
                if (typeSelector.getType() == 0) {// 图片
                    EventManager hub = EventManager.getInstance();
                    if (hub != null) {
                        RunTimeParam param = new RunTimeParam(
                                RunTimeParam.PARAM_TYPE_SEARCH_KEY, keyword);
                        param.setUsedUIControllerId(3002);
                        hub.dispatch(new FrameInfo(3002, param));
                    }

                } else if (typeSelector.getType() == 1) { // 视频
                    EventManager hub = EventManager.getInstance();
                    if (hub != null) {
                        RunTimeParam param = new RunTimeParam(
                                RunTimeParam.PARAM_TYPE_SEARCH_KEY, keyword);
                        param.setUsedUIControllerId(3003);
                        hub.dispatch(new FrameInfo(3003, param));
                    }
                    keyEdit.setText("");
                }

            } else {
                Toast.makeText(getContext(), R.string.search_key_null,
                        Toast.LENGTH_SHORT).show();
            }
            // Sent for blank input as well, rebinding the history grid from the lists held in
            // memory.
            uiHandler.sendEmptyMessage(4);
            return true;
        }

    }

    /**
     * 保存历史
     *
     * @param type    类型
     * @param keyword 关键子
     */
    private void saveHistory(int type, String keyword) {
        // Writes only to the database; the in-memory history lists and the grids are not touched
        // here.
        dataStore.saveSearchKey(type, keyword);
    }

    /**
     * 获取搜索热词任务
     */
    final class HotSearchTask extends Task {
        int hotType;

        public HotSearchTask(int priority, int type) {
            super(priority);
            hotType = type;
        }

        @Override
        public void doTask() {
            // 进度条提示
            Logger2.debug("Search",
                    "HotSearchTask doTask()");
            // Shows the spinner through the main thread before the request is made.
            uiHandler.sendEmptyMessage(3);
            try {
                // channelId and netType were read in onFinishInflate and are appended as they are,
                // without URL encoding.
                String searchHotJsonData = HttpClient.get("/qryHotSearchTerm.service"
                        + "?channelId=" + channelId + "&netType=" + netType);

                Logger2.debug("Search",
                        "HotSearchTask doTask() searchHotJsonData------->"
                                + searchHotJsonData);
                // A null response skips parsing but still sends message 1, which dismisses the
                // spinner and rebinds the lists unchanged.
                if (searchHotJsonData != null) {
                    // The reply nests two levels: hotSearchTermView holds an object, re-parsed
                    // from its text, whose hotSearchTermListPic and hotSearchTermListVideo entries
                    // are arrays of HotJsonPair.
                    JSONObject jobj = new JSONObject(searchHotJsonData);
                    String jsonData = jobj.getString("hotSearchTermView");

                    JSONObject obj = new JSONObject(jsonData);
                    String hotKeyStr = obj.getString("hotSearchTermListPic");

                    Type imgHotKeyType = new TypeToken<ArrayList<HotJsonPair>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<HotJsonPair> hotJsonPairs = gson.fromJson(hotKeyStr,
                            imgHotKeyType);

                    // A null result from fromJson makes size() throw here; like a missing key or
                    // malformed JSON, that lands in the catch and sends message 2.
                    Logger2.info("Search",
                            "hotJsonPairs size = " + hotJsonPairs.size());

                    extractHotKeys(hotJsonPairs, imgKeys);

                    Logger2.info("Search", "imgHotKey size = " + imgKeys.size()
                            + " imgHotKey = " + String.valueOf(imgKeys));

                    hotKeyStr = obj.getString("hotSearchTermListVideo");
                    Type videoHotKeyType = new TypeToken<ArrayList<HotJsonPair>>() {
                    }.getType();
                    Gson gson1 = new Gson();
                    List<HotJsonPair> hotVideoJsonPairs = gson1.fromJson(
                            hotKeyStr, videoHotKeyType);
                    Logger2.info("Search", "video hotJsonPairs size = "
                            + hotVideoJsonPairs.size() + " hotJsonPairs = "
                            + hotVideoJsonPairs);
                    extractHotKeys(hotVideoJsonPairs, videoKeys);
                    Logger2.info("Search",
                            "videoHotKeys size = " + videoKeys.size()
                                    + " videoHotKeys = "
                                    + String.valueOf(videoKeys));
                }
                uiHandler.sendEmptyMessage(1);

            } catch (Exception e) {
                e.printStackTrace();
                Logger2.debug("Search",
                        "bannerHandler");
                // Message 2 dismisses the spinner and toasts, but shows nothing if the user has
                // already cancelled the dialog.
                uiHandler.sendEmptyMessage(2);
            }
        }

        /**
         * 提取热词
         *
         * @param hotJsonPairs json解析后的hotkey请求结果
         * @param hotKeys      热词追加到此列表
         */
        private void extractHotKeys(List<HotJsonPair> hotJsonPairs, List<String> hotKeys) {
            // Appends each pair's name, a null name included, without clearing the target, so a
            // second run would add the same names again; onForeground submits this task once per
            // view.
            for (HotJsonPair hotJsonPair : hotJsonPairs) {
                Logger2.info("Search",
                        "extractHotKeys() hotJsonPair.name = " + hotJsonPair.name);
                hotKeys.add(hotJsonPair.name);
            }
        }
    }

    /**
     * 点击按钮监听器
     */
    final class ButtonClickListener implements OnClickListener {

        @Override
        public final void onClick(View v) {
            // One listener serves both buttons and branches on the view id.
            int id = v.getId();
            if (id == R.id.cancel_btn) {
                // 清空搜索输入框
                keyEdit.setText("");

                EventManager hub = EventManager.getInstance();

                if (hub != null) {
                    // The cancel button empties the box and broadcasts a CancelEvent when
                    // EventManager exists.
                    hub.dispatch(new CancelEvent());
                }

            } else if (id == R.id.search_history_clear) {//清除搜索按钮
                // Deletes stored history for the current type only, then empties and rebinds the
                // matching list; the video branch also hides the history grid, which a later
                // keyword tap makes visible again.
                if (typeSelector.getType() == 0) {// 图片搜索类型，则清除所有图片搜索历史
                    dataStore.clearSearchKeys(0);
                    // 界面更新
                    imgHistoryKeys.clear();
                    historyAdapter.setKeywords(imgHistoryKeys);
                } else if (typeSelector.getType() == 1) {// 视频搜索类型
                    dataStore.clearSearchKeys(1);
                    videoHistoryKeys.clear();
                    historyGrid.setVisibility(GONE);
                    historyAdapter.setKeywords(videoHistoryKeys);
                }
                // 界面更新
                uiHandler.sendEmptyMessage(4);
            }
        }

    }

    /**
     * 热搜/历史点击事件监听器
     */
    final class KeywordSelectListener implements
            OnKeywordClickListener {

        /**
         * Handles taps in both grids the same way as an editor search: saves the tapped title as
         * history for the current type, then dispatches to controller 3002 or 3003; unlike the
         * editor path it sends no message 4.
         */
        @Override
        public void onKeywordClick(String title) {
            // 保存历史记录
            saveHistory(typeSelector.getType(), title);
            if (typeSelector.getType() == 0) {// 图片搜索
                EventManager hub = EventManager.getInstance();
                if (hub != null) {
                    RunTimeParam param = new RunTimeParam(
                            RunTimeParam.PARAM_TYPE_SEARCH_KEY, title);
                    param.setUsedUIControllerId(3002);
                    hub.dispatch(new FrameInfo(3002, param));
                }
            } else if (typeSelector.getType() == 1) { // 视频搜索

                EventManager hub = EventManager.getInstance();
                if (hub != null) {
                    RunTimeParam param = new RunTimeParam(
                            RunTimeParam.PARAM_TYPE_SEARCH_KEY, title);
                    param.setUsedUIControllerId(3003);
                    hub.dispatch(new FrameInfo(3003, param));
                }
                keyEdit.setText("");
            }
            // Restores the history grid that clearing video history hides.
            historyGrid.setVisibility(VISIBLE);
        }

    }

    /**
     * 获取历史记录任务
     */
    final class HistoryLoadTask extends Task {

        public HistoryLoadTask(int priority) {
            super(priority);
        }

        @Override
        public final void doTask() {
            Logger2.debug("Search",
                    "HistorySearchTask doTask()");
            // Replaces the list references rather than filling the old lists, so message 4 binds
            // the new ones; 1 is the video type and 0 the picture type, matching the selector.
            videoHistoryKeys = dataStore.getSearchKeys(1);
            imgHistoryKeys = dataStore.getSearchKeys(0);
            uiHandler.sendEmptyMessage(4);
        }
    }

    /**
     * 类型选择改变监听器
     */
    OnSearchTypeChangedListener typeChangeListener = new OnSearchTypeChangedListener() {

        // Nothing is fetched again: both messages rebind lists already loaded, and message 1 also
        // dismisses any spinner that is showing.
        @Override
        public void onSearchTypeChanged(int type) {
            uiHandler.sendEmptyMessage(1);// 热搜
            uiHandler.sendEmptyMessage(4);// 历史
        }
    };

    /**
     * Parameters dispatched to this component are ignored.
     */
    @Override
    public void dispatchRunTimeParam(RunTimeParam param) {

    }

    @Override
    public void onForeground() {
        // Only the first foreground requests hot keywords; the history reload below runs on every
        // foreground.
        if (!hotTaskSubmitted) {
            Logger2.info("Search", "submit hot task");
            hotTaskSubmitted = true;
            TaskExecutor.getInstance().execute(new HotSearchTask(
                    Task.TASK_PRIORITY_HEIGHT, 1));
        }

        TaskExecutor.getInstance().execute(new HistoryLoadTask(
                Task.TASK_PRIORITY_HEIGHT));

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemoved() {

    }

    @Override
    public boolean onKeyDown(int keyCode) {
        // Returns false for every key, leaving all key handling to others.
        return false;
    }

}
