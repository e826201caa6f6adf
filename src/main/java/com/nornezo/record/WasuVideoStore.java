/*
 * Defines the shared contract for a video content provider: authority and permission strings,
 * table names, column names, MIME types, intent actions and extras, and numeric codes for vendors
 * and categories. Each table class builds its content URI by appending a table path to
 * CONTENT_AUTHORITY_SLASH, so every URI depends on AUTHORITY as it stood when the outer class was
 * initialized. The four video tables inherit their common columns from VideoColumns and add their
 * own. The versions and statistics tables declare their columns directly on BaseColumns. Only
 * static strings and ints are held, and no call order is needed.
 */
package com.nornezo.record;

import android.net.Uri;
import android.provider.BaseColumns;

public final class WasuVideoStore
{
    /**
     * Unlike the other constants this field is not final, so it can be reassigned at run time,
     * while CONTENT_AUTHORITY_SLASH below reads it only once during static initialization.
     */
    public static String AUTHORITY = "com.aliyun.video.provider";
    public static final String ACCESS_ALIYUN_VIDEO_PERMISSION = "com.aliyun.video.permission.ACCESS_ALIYUN_VIDEO_PROVIDER";
    public static String CONTENT_AUTHORITY_SLASH = "content://" + AUTHORITY + "/";
    
    public static final String TABLENAME_HISTORY = "history";
    public static final String TABLENAME_SUBSCRIPTION = "subscription";
    public static final String TABLENAME_FAVORITE = "favorite";
    public static final String TABLENAME_CACHE = "cache";
    
    /**
     * Column names shared by the four video tables; extending BaseColumns also brings in _ID and
     * _COUNT, and each implementing class exposes every name here as its own member, so
     * HISTORY.TITLE and CACHE.TITLE are the same string.
     */
    public interface VideoColumns extends BaseColumns
    {
        /** 文件路径 */
        String DATA = "_data";
        /** 标题 */
        String TITLE = "title";
        /** 分集标题 */
        String REAL_PLAYORDER = "real_playorder";
        /** 大小 */
        String SIZE = "size";
        /** 描述 */
        String DESCRIPTION = "description";
        /** 标签 */  
        String TAGS = "tags";
        /** 服务商 */
        String VENDOR_ID = "vendor_id";
        /**
         * String counterpart to VENDOR_ID; the outer class defines VENDOR_NAME_* strings alongside
         * the numeric VENDOR_ID_* codes.
         */
        String VENDOR_NAME = "vendor_name";
        /** 唯一ID */
        String UNIQUE_ID = "unique_id";
        /** 媒资ID */
        String SUBJECT_ID = "subject_id";
        /** 栏目ID */
        String CATEGORY_ID = "category_id"; // 1-电影 2-电视剧
        /** 栏目标题 */
        String CATEGORY_TITLE = "category_title";  // 相同的服务商，相同的栏目ID，不同的栏目标题(比如广州话频道与普通话频道)
        /** 媒资标题 */
        String SUBJECT_TITLE = "subject_title";
        /** 已播放时长 */
        String ELAPSED = "elapsed";
        /** 收藏的用户 */
        String USER = "user";
        /** isFree,面向电影列表：0为免费 1为收费 */
        String IS_FREE = "isfree";
        /** ispaid， 面向单个媒资（电影或电视剧）: 0-未付费 1-已付费 */
        String IS_PAID = "ispaid";
        /** 用于在线列表源地址或者本地历史记录的本地地址 */
        String ORIGIN = "origin";
        /** MIME 类型 */
        String MIME_TYPE = "mime_type";
        /** 时长, 如果是电视剧，则是该集的时长 */
        String DURATION = "duration";
        /** 是否为VIP标志 */
        String IS_PRIVATE = "isprivate";
        /** 出品年份 */
        String YEAR = "year";
        /** 演员 */
        String ACTORS = "actors";
        /** 播放定义 */
        String DEFINITION = "definition";
        /** 语言 */
        String LANGUAGE = "language";
        /** 是否有字幕 */
        String HAS_CAPTION = "has_caption";
        /** 码率 */
        String BITRATE = "bitrate";
        /** 视频帧率 */
        String FRAME_RATE = "frame_rate";
        /** 导演 */
        String DIRECTOR = "director";
        /** 出品地区 */
        String PRODUCER = "producer";
        /** 评分 */
        String RATE = "rate";
        /** 缩略图 */
        String MINI_THUMB_MAGIC = "mini_thumb_magic";
        /** 添加时间 */
        String DATE_ADDED = "date_added";
        /** 播放子分类 */
        String SUB_CATEGORY = "sub_category";
        /** 缩略图URL */
        String THUMB_URL = "thumb_url";
        /** 缩略图高度 */
        String THUMB_HEIGHT = "thumb_height";
        /** 缩略图宽度 */
        String THUMB_WIDTH = "thumb_width";
        /** 缩略图数据 */
        String THUMB_DATA = "thumb_data";
        /** 缩略图类型 */
        String THUMB_MIME_TYPE = "thumb_mimetype";
        /** 客户端类型 */
        String CLIENT_TYPE = "client_type";
    }

    /**
     * Playback history table: adds a last watch time and a local-file flag to the shared columns,
     * and sorts by DATE_ADDED by default.
     */
    public static final class HISTORY implements VideoColumns
    {
        /**
         * Both the list and item MIME types use the text in MIMETYPE_PREFIX_LAUNCH_MAIN_ACTIVITY
         * followed by a dot and the table name; only the item type has an accessor method.
         */
        public static final String CONTENT_LIST_TYPE = "vnd.android.cursor.dir/vnd.com.aliyun.video.history";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.aliyun.video.history";
        /**
         * Holds only a column name with no ASC or DESC keyword.
         */
        public static final String DEFAULT_SORT_ORDER = DATE_ADDED;
        public static final String LAST_WATCH_TIME = "last_watch_time";
        
        /** 用于本地文件的历史纪录 */
        public static final String IS_LOCAL = "islocal";

        /**
         * Parses a new Uri on each call from CONTENT_AUTHORITY_SLASH plus the history table name.
         */
        public static Uri getContentUri()
        {
            return Uri.parse(CONTENT_AUTHORITY_SLASH + TABLENAME_HISTORY);
        }

        /**
         * Returns the single-row MIME type; the directory type CONTENT_LIST_TYPE is only reachable
         * as a field.
         */
        public static String getItemType()
        {
            return CONTENT_ITEM_TYPE;
        }
    }
    
    /**
     * Subscription table: tracks total and current episode counts plus an update flag, and sorts
     * by TITLE.
     */
    public static final class SUBSCRIPTION implements VideoColumns
    {
        public static final String CONTENT_LIST_TYPE = "vnd.android.cursor.dir/vnd.com.aliyun.video.subscription";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.aliyun.video.subscription";
        public static final String DEFAULT_SORT_ORDER = TITLE;
        /**
         * TOTAL_EPISODES and CURRENT_EPISODE use the same strings as in FAVORITE, so code reading
         * either table can use one column name.
         */
        public static final String TOTAL_EPISODES = "total_episodes";
        public static final String CURRENT_EPISODE = "current_episode";
        /** 剧集是否更新 */
        public static final String IS_UPDATE = "isupdate";
        
        public static Uri getContentUri()
        {
            return Uri.parse(CONTENT_AUTHORITY_SLASH + TABLENAME_SUBSCRIPTION);
        }

        public static String getItemType()
        {
            return CONTENT_ITEM_TYPE;
        }
    }
    
    /**
     * Favorites table: combines the episode columns of SUBSCRIPTION with the LAST_WATCH_TIME
     * string of HISTORY, using identical strings in each.
     */
    public static final class FAVORITE implements VideoColumns
    {
        public static final String CONTENT_LIST_TYPE = "vnd.android.cursor.dir/vnd.com.aliyun.video.favorite";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.aliyun.video.favorite";
        public static final String DEFAULT_SORT_ORDER = TITLE;
        public static final String TOTAL_EPISODES = "total_episodes";
        public static final String CURRENT_EPISODE = "current_episode";
        public static final String LAST_WATCH_TIME = "last_watch_time";
        public static final String DEL_ONE_FAVORITE = "del_one_favorite";
        public static final String DEL_ALL_FAVORITE = "del_all_favorite";
        
        public static Uri getContentUri()
        {
            return Uri.parse(CONTENT_AUTHORITY_SLASH + TABLENAME_FAVORITE);
        }

        public static String getItemType()
        {
            return CONTENT_ITEM_TYPE;
        }
    }
    
    /**
     * Offline cache table: CACHED_SIZE sits beside the inherited SIZE column, and three flags
     * describe the cache state.
     */
    public static final class CACHE implements VideoColumns
    {
        public static final String CONTENT_LIST_TYPE = "vnd.android.cursor.dir/vnd.com.aliyun.video.cache";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.aliyun.video.cache";
        public static final String DEFAULT_SORT_ORDER = TITLE;
        public static final String CACHED_SIZE = "cached_size";
        /** 是否正在缓存 */
        public static final String IS_CACHING = "iscaching";
        public static final String IS_PAUSED = "ispaused";
        public static final String IS_FINISHED = "isfinished";
        
        public static Uri getContentUri()
        {
            return Uri.parse(CONTENT_AUTHORITY_SLASH + TABLENAME_CACHE);
        }

        public static String getItemType()
        {
            return CONTENT_ITEM_TYPE;
        }
    }
    
    /** 广播 intent 的 extra */
    public static final String EXTRA_SUBJECTID_LIST = "subjectid_list";
    /**
     * The key string is uniqueid_list although the constant's name says VID, while
     * EXTRA_VIDEO_UNIQUE_ID uses the string vid; code reading extras must match these strings, not
     * the constant names.
     */
    public static final String EXTRA_VID_LIST = "uniqueid_list";
    public static final String EXTRA_VIDEO_UNIQUE_ID = "vid";
    /** Activity名称 */
    public static final String EXTRA_INITIATOR = "initiator";
    public static final String EXTRA_VIDEO_SUBJECT_ID = "subjectid";
    public static final String EXTRA_VIDEO_TITLE = "videotitle";
    /** 第几集的排序ID */
    public static final String EXTRA_VIDEO_EPISODE = "playorder";
    public static final String EXTRA_VIDEO_THUMBNAIL_PATH = "picpath";
    public static final String EXTRA_VIDEO_ELAPSED   = "playedtime";   // 已播放的时间
    public static final String EXTRA_TABLE_NAME      = "tablename";// 数据表名
    /**
     * A separate key from FAVORITE.DEL_ONE_FAVORITE and DEL_ALL_FAVORITE, with its own string
     * delfavor.
     */
    public static final String EXTRA_DEL_FAVORITE    = "delfavor";    // 删除收藏
    
    public static final String EXTRA_VIDEO_CATEGORY_ID = "categoryid";// 视频的分类
    public static final String EXTRA_IS_COPYBACK = "iscopyback";    // 判断是否从后台切过来
    /**
     * Uses the same string as the VideoColumns.IS_FREE column name.
     */
    public static final String EXTRA_VIDEO_ISFREE = "isfree";
    
    /** 用户的passport */
    public static final String EXTRA_VIDEO_USER = "passport";
    public static final String EXTRA_VIDEO_PATH = "localurl";
    /** 删除整个数据表 */
    public static final String ACTION_DEL_WHOLE_TABLE = "com.aliyun.video.action.DEL_WHOLE_TABLE";
    
    /**数据库同步广播 */
    public static final String ACTION_DATABASE_SYNC     = "com.aliyun.video.action.DATABASE_SYNC";
    /**播放历史记录广播*/
    public static final String ACTION_OPEN_HISTORY      = "com.aliyun.video.action.OPEN_HISTORY";
    /**收藏服务列表广播*/
    public static final String ACTION_OPEN_FAVORITE     = "com.aliyun.video.action.OPEN_FAVORITE";
    /**订阅服务列表广播*/
    public static final String ACTION_OPEN_SUBSCRIPTION = "com.aliyun.video.action.OPEN_SUBSCRIPTION";
    /**离线缓存服务列表广播*/
    public static final String ACTION_OPEN_CACHE        = "com.aliyun.video.action.OPEN_CACHE";
    /**启动MainActivity的广播*/
    public static final String ACTION_LAUNCH_MAIN_ACTIVITY = "com.aliyun.video.action.LAUNCH_MAIN_ACTIVITY";
    /**
     * Equals the text after vnd.android.cursor.dir/ or vnd.android.cursor.item/ in every table
     * MIME type above, up to the dot before the table name.
     */
    public static final String MIMETYPE_PREFIX_LAUNCH_MAIN_ACTIVITY = "vnd.com.aliyun.video";
    /**启动缓存的广播通知*/
    public static final String ACTION_FILE_CACHE_STARTED = "com.aliyun.video.action.FILE_CACHE_STARTED";
    /**缓存中的广播通知*/
    public static final String ACTION_FILE_CACHE_PERCENT = "com.aliyun.video.action.FILE_CACHE_PERCENT";
    /**缓存结束的广播通知*/
    public static final String ACTION_FILE_CACHE_FINISHED = "com.aliyun.video.action.FILE_CACHE_FINISHED";
    /**删除一个视频任务*/
    public static final String ACTION_DEL_TABLE_ITEMS = "com.aliyun.video.action.DEL_TABLE_ITEMS";

    /**
     * 服务商ID
     */
    public static final int VENDOR_ID_UNKNOWN = -1;
    /**
     * Vendor codes are not contiguous: -1 unknown, 0 local, 1 and 2 for named vendors, then 10 for
     * all others, so they cannot serve as indexes into a five-element array.
     */
    public static final int VENDOR_ID_LOCAL = 0;
    public static final int VENDOR_ID_SOHU = 1;
    public static final int VENDOR_ID_WASU = 2;
    /** 其它服务商的ID，字符串缩写为other */
    public static final int VENDOR_ID_OTHER = 10;
    
    /** 服务商的字符串缩写 */
    public static final String VENDOR_NAME_LOCAL = "local";
    /**
     * Each name string pairs with the code of the same suffix, for example VENDOR_ID_OTHER 10 with
     * other; VENDOR_ID_UNKNOWN has no name string.
     */
    public static final String VENDOR_NAME_SOHU = "sohu";
    public static final String VENDOR_NAME_WASU = "wasu";
    public static final String VENDOR_NAME_OTHER = "other";
    /**其中，如果vendor_name为local，则有下面两个子vendor_name*/
    public static final String VENDOR_NAME_LOCAL_SOHU = "local_sohu";
    /**
     * Both sub-names are local_ followed by the matching vendor name string.
     */
    public static final String VENDOR_NAME_LOCAL_WASU = "local_wasu";

    /**
     * Category id
     */
    /** 未知类别的栏目ID */
    public static final int CATEGORY_ID_UNDEFINED = 0;
    
    /** 1 - 电影 */
    public static final int CATEGORY_ID_FILM  = 1;

    /** 2 - 电视剧 */
    public static final int CATEGORY_ID_TV    = 2;

    /** 3 - 直播 */
    public static final int CATEGORY_ID_LIVE  = 3;
    
    /** 4 - 卡通 */
    public static final int CATEGORY_ID_CARTOON = 4;
    
    /** 5 - 上传 */
    public static final int CATEGORY_ID_UPLOAD = 5;

    /** 6 - 原创 */
    public static final int CATEGORY_ID_ORIGINAL = 6;
    
    /** 7 - 娱乐 */
    public static final int CATEGORY_ID_ENT = 7;

    /** 8 - 纪录片 */
    public static final int CATEGORY_ID_DOCUMENTARY = 8;
    
    /** 20 - 新闻 */
    public static final int CATEGORY_ID_NEWS = 20;
    
    /** 21 - 深度 */
    public static final int CATEGORY_ID_DEPTHNEWS = 21;
    
    /** 22 - 其它新闻 */
    public static final int CATEGORY_ID_OTHERNEWS = 22;
    
    /** 31 - 公开课 */
    public static final int CATEGORY_ID_OPENCOURSE = 31;
    
    /** 32 - 电台 */
    public static final int CATEGORY_ID_PODCAST = 32;
    
    /** 100 - VIP会员 */
    public static final int CATEGORY_ID_VIP = 100;

    public static final class VideoSetting {
	    
        public static Uri getContentUri() {
            return Uri.parse(CONTENT_AUTHORITY_SLASH + "settings");
        }
        
        public static final String TOGGLE_ONLY_WIFI = "toggle_only_wifi";
    }
    
    /**配置版本信息表*/
    public static final class VERSIONS implements BaseColumns
    {
        /** 统计来源 */
        public static final String VENDOR_ID = "vendor_id";
        /** 统计来源名字 */
        public static final String VENDOR_NAME = "vendor_name";
        /** 服务商包名 */
        public static final String PACKAGE_NAME = "package_name";
        /** 服务商版本名字 */
        public static final String VERSION_NAME = "version_name";
        /** 服务商版本号 */
        public static final String VERSION_CODE = "version_code";
        /** 服务商最近更新时间 */
        public static final String LAST_UPDATE_TIME = "last_update_time";

        /**
         * VENDOR_NAME here is this class's own constant, since VERSIONS does not implement
         * VideoColumns; both strings are vendor_name.
         */
        public static final String DEFAULT_SORT_ORDER = VENDOR_NAME;
        
        public static Uri getContentUri()
        {
            // The path segment versions is written inline rather than through a TABLENAME_
            // constant.
            return Uri.parse(CONTENT_AUTHORITY_SLASH + "versions");
        }
    }

    /**配置统计信息表*/
    public static final class STATISTICS implements BaseColumns
    {
        /** 日期 */
        public static final String DATE = "date";
        /** 统计来源 */
        public static final String VENDOR_ID = "vendor_id";
        /** 统计来源名字 */
        public static final String VENDOR_NAME = "vendor_name";
        /** 子项名字 */
        public static final String USER = "user";
        
        /** 播放时间 */
        public static final String PLAY_TIME = "play_time";
        /** 播放次数 */
        public static final String PLAY_COUNT = "play_count";
        
        /** 浏览时间 */
        public static final String VIEW_TIME = "view_time";
        /** 浏览次数 */
        public static final String VIEW_COUNT = "view_count";

        /** 进行搜索的次数 */
        public static final String SEARCH_COUNT = "search_count";
        
        /* 默认以日期排序 */
        public static final String DEFAULT_SORT_ORDER = DATE;

        public static Uri getContentUri(String tableName)
        {
            return Uri.parse(CONTENT_AUTHORITY_SLASH + "statistics/" + tableName);
        }
    }
}
