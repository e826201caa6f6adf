/*
 * Builds the home tab: a list of recommended channels, with a paging banner carousel as its
 * header. Banners and recommendations each come from a DataProvider keyed by a fixed string. Each
 * provider stores the data as JSON in DataCacheDB and fetches it from ContentService for the
 * current channel name. The loaded lists are kept in fields, so a view that is created again
 * renders them without a new fetch. Only items of the VIDEO type are shown. A Handler advances the
 * carousel every mTimerInterval milliseconds while the fragment is resumed or visible and the
 * pager is not being touched. mTimerStarted keeps more than one tick chain from running at once.
 */
package com.sy.video.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sy.video.Channel;
import com.sy.video.R;
import com.sy.video.api.Api;
import com.sy.video.api.model.Banner;
import com.sy.video.api.model.RecommendChannel;
import com.sy.video.api.model.RecommendContent;
import com.sy.video.api.response.GetBannersResponse;
import com.sy.video.api.response.GetRecommendationResponse;
import com.sy.video.api.service.ContentService;
import com.sy.video.cache.DataProvider;
import com.sy.video.cache.FetchDataPolicy;
import com.sy.video.persist.DataCacheDB;
import com.sy.video.utils.BannerContentType;
import com.sy.video.utils.ChannelType;
import com.sy.video.utils.JacksonJsonUtil;
import com.sy.video.utils.Router;
import com.sy.video.utils.UriUtil;
import com.sy.video.widget.CirclePageIndicator;
import com.sy.video.widget.ListPagerAdapter;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements RecommendationAdapter.OnChannelMoreClickListener,
        RecommendationAdapter.OnRecommendContentClickListener {
    private static final int MESSAGE_TICK = 100;

    private RecyclerView mRecommendationListView;

    private RecommendationAdapter mAdapter;
    private ViewPager mBannerPager;
    private boolean mTimerStarted;
    private long mTimerInterval = 5000L;
    /**
     * The full, unfiltered lists from the last successful fetch. They stay null until then, which
     * is how fetchBanners and fetchRecommendations decide whether to fetch.
     */
    private ArrayList<RecommendChannel> mRecommendChannels;
    private ArrayList<Banner> mBanners;
    /**
     * The filtered banner list currently on screen. The page listener reads titles from it by page
     * position.
     */
    private ArrayList<Banner> mRenderedBanners;

    /**
     * Each tick moves the carousel and schedules the next tick, so ticks continue until
     * stopBannerTimer removes the pending message.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TICK:
                    changeBanner();
                    sendEmptyMessageDelayed(MESSAGE_TICK, mTimerInterval);
                    break;
            }
        }
    };

    private DataProvider<GetBannersResponse> mBannerProvider = new DataProvider<GetBannersResponse>() {
        @Override
        protected void storeData(Object key, GetBannersResponse data) {
            // The cache entry is the JSON form of the whole response, stored under the key's
            // string form, for example "banners".
            DataCacheDB.saveData(key.toString(),
                    JacksonJsonUtil.serialize(data));
        }

        @Override
        protected GetBannersResponse fetchDataCached(Object key) {
            GetBannersResponse response = null;
            // Any failure here, such as no stored entry or unparseable JSON, is swallowed and
            // reported as null.
            try {
                String data = DataCacheDB.getData(key.toString());
                response = JacksonJsonUtil.json2pojo(data, GetBannersResponse.class);
            } catch (Exception e) {

            }
            return response;
        }

        @Override
        protected GetBannersResponse fetchDataRemote(Object key) {
            GetBannersResponse response = null;
            try {
                // execute() runs the request on the calling thread and blocks it. A network error,
                // or a body that is null, yields null rather than an exception.
                response = Api.create(ContentService.class).getBanners(Channel.getName()).execute().body();
            } catch (Exception e) {

            }
            return response;
        }
    };

    private DataProvider<GetRecommendationResponse> mRecommendationProvider = new DataProvider<GetRecommendationResponse>() {
        @Override
        protected void storeData(Object key, GetRecommendationResponse data) {
            DataCacheDB.saveData(key.toString(),
                    JacksonJsonUtil.serialize(data));
        }

        @Override
        protected GetRecommendationResponse fetchDataCached(Object key) {
            GetRecommendationResponse response = null;
            try {
                String data = DataCacheDB.getData(key.toString());
                // As with banners, any read or parse failure becomes null.
                response = JacksonJsonUtil.json2pojo(data, GetRecommendationResponse.class);
            } catch (Exception e) {

            }
            return response;
        }

        @Override
        protected GetRecommendationResponse fetchDataRemote(Object key) {
            GetRecommendationResponse response = null;
            try {
                response = Api.create(ContentService.class).getRecommendations(Channel.getName()).execute().body();
            } catch (Exception e) {

            }
            return response;
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_home,
                container, false);
        mRecommendationListView = (RecyclerView) root.findViewById(R.id.list);
        mRecommendationListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // onDestroyView sets mAdapter to null, so every new view gets a fresh adapter; the data
        // kept in the fields must then be rendered into it again.
        if (mAdapter == null) {
            mAdapter = new RecommendationAdapter();
            mAdapter.setOnChannelMoreClickListener(this);
            mAdapter.setOnRecommendContentClickListener(this);
        }
        mRecommendationListView.setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both run on each new view. They render from memory if the data is already loaded, and
        // otherwise start a provider fetch.
        fetchBanners();
        fetchRecommendations();
    }

    @Override
    public void onResume() {
        super.onResume();
        startBannerTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBannerTimer();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This can be called before the view exists or while resumed; the mTimerStarted guard
            // prevents a second tick chain, and ticks do nothing while no pager exists.
            startBannerTimer();
        } else {
            stopBannerTimer();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecommendationListView = null;
        mAdapter = null;
        // Clearing the pager stops changeBanner from moving a detached view. Clearing the adapter
        // makes the render methods return early until a new view exists.
        mBannerPager = null;
    }

    @Override
    public void onChannelMoreClick(String title, int type) {
        Router.gotoChannelDetail(getActivity(), type, title);
    }

    @Override
    public void onRecommendContentClick(RecommendContent content) {
        // Only URLs ending in ".mp4" open the full-screen player, for example "a.mp4" but not
        // "a.m3u8". The player gets the first advertisement URL, or null if there is none. A null
        // or non-mp4 URL opens the web detail page instead.
        if (content.videoUrl != null && content.videoUrl.endsWith(".mp4")) {
            Router.checkPaymentAndGotoFullScreenPlayer(getActivity(), content,
                    content.videoId, content.videoUrl,
                    content.adUrlList != null && content.adUrlList.size() > 0 ? content.adUrlList.get(0) : null,
                    0L, true);
        } else {
            Router.checkPaymentAndGotoWebDetail(getActivity(), content, content.videoId, content.videoUrl, true);
        }
    }

    private void renderBanners(final ArrayList<Banner> banners) {
        // Stored before the isAdded check, so the page listener always reads the latest list. Without
        // a view (after onDestroyView) nothing renders; a new view renders them in fetchBanners.
        mRenderedBanners = banners;
        if (mAdapter == null || !isAdded()) {
            return;
        }
        // An empty list, which includes one that filtering left empty, removes any existing
        // header, so stale banners are not left on screen.
        if (banners == null || banners.size() <= 0) {
            mAdapter.setHeaderView(null);
            return;
        }
        View bannerContainer = LayoutInflater.from(getActivity()).inflate(R.layout.view_banner, null, true);
        mBannerPager = (ViewPager) bannerContainer.findViewById(R.id.pager);
        final TextView bannerTitle = (TextView) bannerContainer.findViewById(R.id.banner_title);
        CirclePageIndicator indicator = (CirclePageIndicator) bannerContainer.findViewById(R.id.indicator);
        // Touching the pager pauses auto-advance and lifting or cancelling the touch resumes it;
        // returning false leaves the swipe to the pager itself.
        mBannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        stopBannerTimer();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        startBannerTimer();
                        break;
                }
                return false;
            }
        });

        ListPagerAdapter<SimpleDraweeView> adapter = new ListPagerAdapter<SimpleDraweeView>();
        for (Banner banner : banners) {
            SimpleDraweeView v = new SimpleDraweeView(getActivity());
            // Each page carries its Banner as a tag, and the click handler reads the banner back
            // from there.
            v.setTag(banner);
            v.setAspectRatio(16.0f / 9.0f);
            v.setImageURI(UriUtil.parseSafely(banner.homeBannerImg));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Banner banner = (Banner) v.getTag();
                    if (banner != null) {
                        onBannerClick(banner);
                    }
                }
            });
            adapter.add(v);
        }

        // The list is non-empty at this point, so the first title can be shown before any
        // page-selected event.
        bannerTitle.setText(banners.get(0).title);
        mBannerPager.setAdapter(adapter);
        indicator.setViewPager(mBannerPager);
        indicator.setCurrentItem(0);
        indicator.requestLayout();
        mBannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mRenderedBanners != null && mRenderedBanners.size() > position) {
                    bannerTitle.setText(mRenderedBanners.get(position).title);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mAdapter.setHeaderView(bannerContainer);
    }

    /**
     * Only VIDEO banners act on a click, using the same ".mp4" rule as recommended content; other
     * types do nothing, and filterBanners already removes them.
     */
    private void onBannerClick(Banner banner) {
        switch (banner.getBannerContentType()) {
            case VIDEO:
                if (banner.targetUrl != null && banner.targetUrl.endsWith(".mp4")) {
                    Router.checkPaymentAndGotoFullScreenPlayer(getActivity(), banner,
                            banner.targetId, banner.targetUrl,
                            banner.adUrlList != null && banner.adUrlList.size() > 0 ? banner.adUrlList.get(0) : null,
                            0L, true);
                } else {
                    Router.checkPaymentAndGotoWebDetail(getActivity(), banner, banner.targetId, banner.targetUrl, true);
                }
                break;
            default:
                break;
        }
    }

    private void startBannerTimer() {
        if (!mTimerStarted) {
            // The first tick comes one full interval after starting, so the first banner is shown
            // for 5000 ms before it moves.
            mTimerHandler.sendEmptyMessageDelayed(MESSAGE_TICK, mTimerInterval);
            mTimerStarted = true;
        }
    }

    private void stopBannerTimer() {
        // Removing the pending message ends the self-rescheduling chain; the flag lets the next
        // start post a new tick.
        mTimerHandler.removeMessages(MESSAGE_TICK);
        mTimerStarted = false;
    }

    private void changeBanner() {
        if (mBannerPager != null) {
            int currentItem = mBannerPager.getCurrentItem();
            int count = mBannerPager.getAdapter().getCount();
            // With 3 pages, the pager goes from 0 to 1, then from 1 to 2, then from 2 back to 0.
            // The wrap to 0 is instant, with no animation across the pages in between.
            if (currentItem >= count - 1) {
                mBannerPager.setCurrentItem(0, false);
            } else {
                mBannerPager.setCurrentItem((currentItem + 1) % count);
            }
        }
    }

    public void fetchBanners() {
        if (mBanners != null) {
            // When the data is already in memory, the banners are rendered only if the current
            // adapter has no header yet, so a repeat call does not rebuild an existing carousel.
            if (mAdapter.getHeaderView() == null) {
                renderBanners(filterBanners(mBanners));
            }
        } else {
            mBannerProvider.fetchData("banners", FetchDataPolicy.USE_CACHE_FIRST, new DataProvider.FetchDataCallback<GetBannersResponse>() {
                @Override
                public void onFetchDataSuccess(Object key, GetBannersResponse data, boolean isCache) {
                    mBanners = data.bannerInfoList;
                    // A response with no list is stored as an empty list. That marks the banners
                    // as loaded, so no refetch happens, and clears the header.
                    if (mBanners == null) {
                        mBanners = new ArrayList<Banner>();
                    }
                    renderBanners(filterBanners(mBanners));
                }

                @Override
                public void onFetchDataFailed(Object key) {

                }
            });
        }

    }

    /**
     * Returns a new list of the VIDEO banners in their original order; the stored full list is
     * left unchanged.
     */
    private ArrayList<Banner> filterBanners(ArrayList<Banner> banners) {
        ArrayList<Banner> filteredBanners = new ArrayList<Banner>();
        for (Banner banner : banners) {
            if (banner.getBannerContentType() == BannerContentType.VIDEO) {
                filteredBanners.add(banner);
            }
        }
        return filteredBanners;
    }

    private void fetchRecommendations() {
        if (mRecommendChannels != null) {
            renderRecommendations(filterRecommendations(mRecommendChannels));
        } else {
            mRecommendationProvider.fetchData("recommendations", FetchDataPolicy.USE_CACHE_FIRST, new DataProvider.FetchDataCallback<GetRecommendationResponse>() {
                @Override
                public void onFetchDataSuccess(Object key, GetRecommendationResponse data, boolean isCache) {
                    mRecommendChannels = data.rmdInfoLst;
                    // As with banners, a missing list becomes an empty one and counts as loaded.
                    if (mRecommendChannels == null) {
                        mRecommendChannels = new ArrayList<RecommendChannel>();
                    }
                    renderRecommendations(filterRecommendations(mRecommendChannels));
                }

                @Override
                public void onFetchDataFailed(Object key) {

                }
            });
        }
    }

    private void renderRecommendations(ArrayList<RecommendChannel> channels) {
        // Results that arrive after onDestroyView or after detachment are dropped here; they stay
        // in mRecommendChannels for the next view.
        if (mAdapter != null && isAdded()) {
            mAdapter.setRecommendations(channels);
        }
    }

    /**
     * Keeps only VIDEO channels, in their original order, in a new list.
     */
    private ArrayList<RecommendChannel> filterRecommendations(ArrayList<RecommendChannel> channels) {
        ArrayList<RecommendChannel> filteredRecommendations = new ArrayList<RecommendChannel>();
        for (RecommendChannel channel : channels) {
            if (channel.getChannelType() == ChannelType.VIDEO) {
                filteredRecommendations.add(channel);
            }
        }
        return filteredRecommendations;
    }
}
