/*
 * Holds string-resource key names for player messages and labels. Each value is a lookup key, not
 * display text; the trailing comments show the text each key stands for.
 */
package com.dalretra.tivc;

/**
 * It has only static constants, so callers use the class name and need no instance.
 */
public class PlayerStringResName {

	public static final String STR_EQUIPMENT = "equipment_error";//"设备故障";
	public static final String STR_NETWORK_ERROR = "network_error";//"网络错误";
	public static final String STR_NETWORK_TIMEOUT = "network_timeout";//"网络超时";
	public static final String STR_FORMAT_ERROR = "format_error";//"格式错误";
	/**
	 * "No", "Yes" and "Tips" are capitalized unlike most keys, so they must be used with exactly
	 * this spelling and case.
	 */
	public static final String STR_NO = "No";//"No";
	public static final String STR_YES = "Yes";//"Yes";
	public static final String STR_NOSUPPORT_FAST_FORWARD = "nosupport_fast_forward";//"不支持快进";
	/**
	 * The constant name and its value differ; callers use the constant, so only the value has to
	 * match the resource.
	 */
	public static final String STR_NOSUPPORT_FASK_PLAYBACK = "nosupport_fast_playback";//"不支持快退";
	public static final String STR_NOSUPPORT_PAUSE = "nosupport_pause";//"不支持暂停 ";
	public static final String STR_NOSUPPORT_THIS_ACTION = "nosupport_this_action";//"不支持此操作 ";
	public static final String STR_TIPS = "Tips";//"提示";
	public static final String STR_APP_NAME = "app_name";//"移 流 器";//-->手机应用名称
	public static final String STR_DNS = "domain_name_resolving";//"正在进行域名解析";//域名解析
	/**
	 * Mixed case like "DNS_Failed" is part of the key and must be matched exactly.
	 */
	public static final String STR_DNS_FAILED = "DNS_Failed";//"域名解析失败";
	public static final String STR_BUFFERED = "buffered";//"已缓冲完成 ";
	public static final String STR_PLAYING = "playing";//"开始播放";
	public static final String STR_BUFFERING = "buffering";//"正在缓冲中";
	/**
	 * "Tplayer" is a key too; the player name text it stands for is in the trailing comment.
	 */
	public static final String STR_PLAYER_NAME = "Tplayer";//"移流器  ";
	public static final String STR_NET_CONNECTING = "net_connecting";//"正在链接网络";
	public static final String STR_UNABLE_PLAY = "unable_play";//"无法播放";
	public static final String STR_UNKOWN_ERROR = "unknown_error";//"不可预知的异常";
	public static final String STR_PLAY_COMPLETED = "play_completed";//"播放完成";
	/**
	 * "reqire" is the spelling of the key as stored, so it must not be corrected in only one
	 * place.
	 */
	public static final String STR_REQIRE_AUTHORIZED = "reqire_authorized";//"需要用户鉴权 ";
	public static final String STR_INVALID_ADDR = "invalid_addr";//"不存在的地址 ";
	public static final String STR_FILE_NOT_EXIST = "file_not_exist";//"文件不存在";
	public static final String STR_INIT_STREAM = "init_stream";//"初始化多媒体资源";
	public static final String STR_PLAY_ERROR = "play_error";//"播放错误";
	public static final String STR_LIVE = "live";//"播直播";
	public static final String STR_PLAY_PAUSE = "play_pause";//"播放暂停";
	public static final String STR_PLAY_FROM_BREAKPOINT = "play_from_breakpoint";//"从上次中止的位置继续播放";
	public static final String STR_FORMAT_UNSUPPORTED = "format_unsupported";//"格式不支持";
	public static final String STR_MEMORY_INSUFFICIENT = "memory_insufficient";//"内存不足";
	public static final String STR_BUFFER_AND_WAIT = "buffering_and_wait";//"正在缓存，请稍候";
	public static final String STR_FAST_PLAY_WAIT = "fast_play_wait";//"正在快进，请等待";
	public static final String STR_FAST_BACK_WAIT = "fast_back_wait";//"正在后退，请等待 ";
	

}
