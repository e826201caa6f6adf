/*
 * Shows picture-group search results in a grid, paged from the searchPicGrp service. Each
 * ImageSearchTask posts message 2 to show the spinner, fetches one page, and either replaces the
 * adapter data (page 1) or appends to it (later pages). It then posts 1 for results, 4 when the
 * search is empty and recommended groups are shown instead, or 3 on any exception. totalPages and
 * currentPage from the replies drive hasMore, which the inherited scroll listener checks before
 * asking for page currentPage + 1. Tapping a group opens it through EventReporter.
 */
package com.qq.ui.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.common.util.CacheUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lmedia.event.EventReporter;
import com.media.ui.datastruct.ImageGroupData;
import com.media.ui.widget.ImgCategoryAdapter;
import com.media.util.Logger2;
import com.media.util.TimeParser;
import com.qq.net.HttpClient;
import com.task.core.Task;
import com.task.core.TaskExecutor;
import com.nornezo.wasuvideo.R;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchImg extends SearchContent {

    /**
     * Lets onForeground search only the first time; later keywords go through doSearch.
     */
    private boolean searchSubmitted = false;

    private String channelId;// 用户渠道号
    private String netType;// 网络类型

    // 分页信息，主要为加载更多用
    private int totalPages = 0;
    /**
     * Last page applied from a reply; both counters start at 0, so hasMore is false until the
     * first reply arrives.
     */
    private int currentPage = 0;

    private GridView imgGrid;
    protected ImgCategoryAdapter imgAdapter;

    // 消息：1 完成，2 开始加载，3 请求失败，4 无结果
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread; messages 1, 3 and 4 all clear loadingMore, which lets the
            // scroll listener ask for another page.
            switch (msg.what) {
                case 1:
                    dismissProgressDialog();
                    loadingMore = false;
                    hideNoResult();
                    break;
                case 2:
                    showProgressDialog();
                    break;
                case 3:
                    dismissProgressDialog();
                    loadingMore = false;
                    checkNetwork();
                    break;
                case 4:
                    dismissProgressDialog();
                    loadingMore = false;
                    showNoResult();
                    break;
            }
        }

    };

    final class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int pos,
                                long id) {
            // Only ImageGroupData items open a group; any other item is ignored.
            Object o = imgAdapter.getItem(pos);
            if (o instanceof ImageGroupData) {
                ImageGroupData groupData = (ImageGroupData) o;
                EventReporter.openImageGroup(groupData.groupId, groupData.imgGroupFirstUrl);
            }
        }
    }

    final class ImageSearchTask extends Task {

        private String keyword;
        private int pageNum;

        public ImageSearchTask(int priority, String keyword, int pageNum) {
            super(priority);
            this.keyword = keyword;
            this.pageNum = pageNum;
        }

        @Override
        public void doTask() {
            // Each run fetches the page given at construction; channelId and netType come from
            // initViews.
            uiHandler.sendEmptyMessage(2);
            try {

                // The keyword is URL-encoded, a space as %20.
                String searchImgJsonData = HttpClient.get("/searchPicGrp.service"
                        + "?title="
                        + URLEncoder.encode(keyword, "UTF-8").replace("+", "%20")
                        + "&pageNum="
                        + pageNum
                        + "&channelId="
                        + channelId
                        + "&netType="
                        + netType);
                Logger2.debug("SearchImg",
                        "ImgSearchTask doTask() SearchVideo------->"
                                + searchImgJsonData);
                // Stays 1 unless the search comes back empty; a null body also ends with message
                // 1.
                int what = 1;

                if (searchImgJsonData != null) {
                    JSONObject jobj = new JSONObject(searchImgJsonData);
                    String jsonData = jobj.getString("picGrpInfoView");
                    JSONObject obj = new JSONObject(jsonData);

                    Gson gson = new Gson();
                    // totalPages is taken from every reply, even one whose page number does not
                    // match the request.
                    totalPages = obj.getInt("pageCount");
                    int rspPageNum = obj.getInt("pageNum");

                    // A reply for a page other than the one requested leaves currentPage and the
                    // adapter unchanged but still ends with message 1.
                    if (rspPageNum == pageNum) {

                        currentPage = rspPageNum;
                        jsonData = obj.getString("picGrpInfoList");

                        Type type = new TypeToken<ArrayList<ImageGroupData>>() {

                        }.getType();

                        List<ImageGroupData> itemList = gson.fromJson(jsonData,
                                type);
                        // 无搜索结果时改用推荐图集
                        if (itemList != null && itemList.size() <= 0) {
                            // The empty case shows the recommended groups and posts 4, so the
                            // no-result tip is shown along with them.
                            what = 4;
                            jsonData = obj.getString("recommendPicGrpList");
                            itemList = gson.fromJson(jsonData, type);
                        }

                        // Example: page 1 with 12 items replaces the grid's data; page 2 with 12
                        // items appends to it; an empty or null list on either page leaves the
                        // adapter unchanged.
                        if (rspPageNum == 1 && itemList != null
                                && itemList.size() > 0) {
                            imgAdapter.setData(itemList);
                        } else if (rspPageNum > 1 && itemList != null
                                && itemList.size() > 0) {
                            imgAdapter.addData(itemList);
                        }
                    }

                }
                uiHandler.sendEmptyMessage(what);

            } catch (Exception e) {
                e.printStackTrace();
                Logger2.debug("SearchImg",
                        "bannerHandler");
                // Any failure, bad JSON or a missing key included, goes to message 3, where
                // checkNetwork chooses the tip.
                uiHandler.sendEmptyMessage(3);
            }
        }

    }

    public SearchImg(Context context) {
        super(context);
    }

    public SearchImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final int getSearchType() {
        // 0 is the picture type used for history and for the no-result text.
        return 0;
    }

    @Override
    protected final void setScrollListener(SearchContent.ScrollListener listener) {
        // imgGrid exists by now because the base class calls initViews before this method.
        imgGrid.setOnScrollListener(listener);
    }

    @Override
    protected final void doSearch(String title) {
        // A new search always asks for page 1, whose reply replaces the adapter data.
        TaskExecutor.getInstance().execute(new ImageSearchTask(Task.TASK_PRIORITY_HEIGHT, title, 1));
    }

    @Override
    protected final void initViews() {
        // 获取渠道号
        channelId = CacheUtil.getChannelId();
        // 获取网络类型
        netType = TimeParser.getNetType(getContext());
        //view
        imgGrid = (GridView) findViewById(R.id.search_img_grid);
        imgAdapter = new ImgCategoryAdapter(
                getContext());
        imgGrid.setAdapter(imgAdapter);
        imgGrid.setOnItemClickListener(new ItemClickListener());

    }

    //  加载更多
    @Override
    protected final void loadMore() {
        if (hasMore()) {
            // Example: with currentPage 2 and totalPages 3, page 3 is requested for
            // currentKeyword.
            TaskExecutor.getInstance().execute(new ImageSearchTask(Task.TASK_PRIORITY_HEIGHT, currentKeyword, currentPage + 1));
        }
    }

    @Override
    protected final boolean hasMore() {
        // Compares the page count from the last reply with the last page applied; for example 3 >
        // 2 means more pages remain.
        return totalPages > currentPage;
    }

    @Override
    public void onForeground() {
        // The first foreground searches currentKeyword from page 1; a null keyword makes
        // URLEncoder throw, which ends in message 3.
        if (!searchSubmitted) {
            searchSubmitted = true;

            TaskExecutor.getInstance().execute(new ImageSearchTask(Task.TASK_PRIORITY_HEIGHT,
                    currentKeyword, 1));

        }
    }

}
