/*
 * Collects string constants shared across the program: a storage path and state value, file names,
 * preference file names and keys, meta-data names, and the field names of the server protocol for
 * messages, apps, fees, videos and versions. There are no methods. Code that writes a value and
 * code that reads it refer to the same field here, so both use the same spelling.
 */
package com.ixroria.datastruct;

public class EnConstansInfo {
	/**
	 * A literal path, so it stays the same whatever storage location the device reports.
	 */
	public static final String KEY_SDCARD = "/sdcard";
	/**
	 * Equals the state string Android's Environment reports for mounted external storage, so it
	 * can be compared with Environment.getExternalStorageState().
	 */
	public static final String MEDIA_MOUNTED = "mounted";
	
	public static final String WORK_PATH = "SPRecord1";
	/**
	 * The Web and Ap suffixes keep the two kinds of records in separate files.
	 */
	public static final String S_RECORD_FILE_WEB = "sRecordsWeb";
	public static final String S_RECORD_FILE_AP = "sRecordsAp";	
	/**
	 * This preference file is separate from "config" and "config_ad" below, so keys stored in one
	 * cannot collide with keys in the others.
	 */
	public static final String CONFIG_PREFS_NAME = "ph_config";
	public static final String PREFS_KEY_UUID = "app_uuid";
	
	public static final String META_DATA_CHANNEL_ID = "channel_id";
	public static final String PUBLIC_CONFIG_PREFS_NAME = "config";
	public static final String META_DATA_THIRD_CHANNEL_ID = "channel_id_sub";//第三方渠道id
	/**
	 * Includes the leading dot, so it can be appended directly to a base name.
	 */
	public static final String akFileEx = ".apk";
	public static final String CACHE_BITMAP_IMG_= "icons";

	public static final String PUBLIC_CONFIG_PREFS_AD_NAME = "config_ad";
	public static final String PREFS_KEY_VOTE = "vote_ids";

	
	/**
	 * From here on each value is a protocol field name, and it must match the server's spelling
	 * exactly, including its casing, as in vCode and apkSize.
	 */
	public static final String PROTOCOL_TYPE = "type";
	public static final String PROTOCOL_OFF_MSG_LIST = "offMsgList"; //消息列表关键字
	public static final String PROTOCOL_MSG_ID = "msgId"; //消息id
	/**
	 * The wire name isShow differs from the constant's name. Keep the string as it is if the
	 * constant is renamed.
	 */
	public static final String PROTOCOL_SHOW_ICON_TYPE = "isShow"; //是否显示大图
	public static final String PROTOCOL_MSG_CONTENT = "msgContent";
	public static final String PROTOCOL_MSG_INFO_LIST = "msgInfoList";
	
	public static final String PROTOCOL_OFF_LINE_IMG_TB = "offlineImgTb";
	public static final String PROTOCOL_APP_OBJ = "appObj";
	public static final String PROTOCOL_P_SHOW_MAX_COUNT = "notifyCnt";   //显示轮询次数
	public static final String PROTOCOL_P_NOTIFY_INTERVAL = "notifyInterval"; //提示轮询间隔
	
	public static final String PROTOCOL_BTN_LST = "btnLst";
	/**
	 * In the constant names spelled RUL here and below, the keys themselves end in Url. The
	 * constant name and the key differ.
	 */
	public static final String PROTOCOL_BANNER_IMG_RUL = "bannerImgUrl";
    public static final String PROTOCOL_APP_LEVEL = "appLevel"; //level关键字
    public static final String PROTOCOL_IMG_RUL = "imgUrl";//应用图标
    public static final String PROTOCOL_MSG_IMG_RUL = "msgImgUrl";//消息推送图标
	
	/**
	 * "name" and "apkName" below are different keys, even though both constants mention the name.
	 */
	public static final String PROTOCOL_APK_OBJ_NAME = "name";
	public static final String PROTOCOL_IMG_URL_THUMBNAIL = "imgUrlThumbnail"; //应用图标的缩略图

	public static final String PROTOCOL_DOWN_URL = "downUrl";
	public static final String PROTOCOL_V_CODE = "vCode";//版本code
	public static final String PROTOCOL_APK_SIZE = "apkSize";//软件大小
	public static final String PROTOCOL_APK_NAME = "apkName";//软件名
	
	public static final String PROTOCOL_DOWNLOAD_TYPE = "downloadType"; //下载类型
	public static final String PROTOCOL_MSG_TITLE = "title"; //标题
	public static final String PROTOCOL_NOTIFY_INSTALL_UP = "notifyInstallUp";
	public static final String PROTOCOL_APK_DESCRIPTION = "description";

	public static final String PROTOCOL_EVENT_TYPE = "eventType";
	public static final String PROTOCOL_FEE=  "fee";
	public static final String PROTOCOL_FEE_RULE = "feeRule";
	public static final String PROTOCOL_FEE_TYPE = "feeType";
	public static final String PROTOCOL_INSTALL_TYPE = "installType";
	public static final String PROTOCOL_MONTH_FEE ="monthFee";
	public static final String PROTOCOL_NETPAGE_URL ="netPageUrl";
	
	public static final String PROTOCOL_FEE_TIME= "feeTime";

	/**
	 * The key is plain "appId", while the other soft fields carry a soft prefix in the key itself.
	 */
	public static final String PROTOCOL_SOFT_APP_ID = "appId";
	public static final String PROTOCOL_SOFT_SUMMARY = "summary";//软件摘要
	public static final String PROTOCOL_SOFT_RUL = "softUrl";//下载路径
	public static final String PROTOCOL_SOFT_NAME = "softName";//软件名
	public static final String PROTOCOL_SOFT_SIZE = "softSize";//软件大小
	
	public static final String PROTOCOL_VIDEO_INFO = "videoInfo";
	public static final String PROTOCOL_VIDEO_URL = "videoUrl";
	public static final String PROTOCOL_VIDEO_ID = "videoId";
	public static final String PROTOCOL_VIDEO_LENGTH = "videoLength";//视屏时长

	public static final String PROTOCOL_VERSION_CODE = "versionCode";
	public static final String PROTOCOL_VERSION_NAME = "versionName";

	public static final String META_DATA_IS_FOR_OPEN_MARKET = "isForOpenMarket";
	
	/**
	 * Both equal the service names Android's Context defines for telephony and activity, so they
	 * can be passed to getSystemService.
	 */
	public static final String TELEPHONY_SERVICE = "phone";
	public static final String ACTIVITY_SERVICE = "activity";
	
}
