/*
 * Collects relative request paths, one string constant per server action, loosely grouped by
 * feature: account, friends and users, chat, albums, gifts and gold, dynamics, encounters,
 * favorites, visitors, stickers and walls. None has a host, scheme or leading slash, so each must
 * be appended to a base address before use. Letter case differs between paths, for example
 * mood/Add next to album/add, so keep each string exactly as written.
 */
package com.telnorix.perdate.bean;

public class RequestAdd {

	public static final String JUBAO = "user/report";
	
	public static final String GLOBAL_NOTICE = "global/notice";
	
	public static final String ZUZHI = "manage/Stop";
	
	public static final String DELETE_DYNAMIC = "dynamic/remove";
	
	public static final String UPLOAD_PHOTO = "album/upload2";
	
	public static final String SEND_GIFT = "gift/send";
	
	public static final String QUERY_GIFT = "gift/query";
	
	public static final String UPLOAD_ICON = "icon/upload2";

	public static final String TRANS_TEXT = "global/translate";
	
	/**
	 * These two use the open/ prefix and differ from the account/ paths in NetAddress; both sets
	 * exist side by side.
	 */
	public static final String LOGIN = "open/login";
	
	public static final String REGIST = "open/register";

	/**
	 * Several chat and friend actions (poll, translate, send, friend, friend_add, break) are
	 * single words with no module prefix, unlike the slash-separated paths around them.
	 */
	public static final String IM_FRESH = "poll";

	public static final String TRANS_MESSAGE = "translate";

	public static final String SEND_MESSAGE = "send";

	public static final String LOAD_FRIEND = "friend";

	public static final String USER_STRING = "user/search";
	
	public static final String FRIEND_INFO = "user/base";

	public static final String FRIEND_PHOTO = "album/get";

	public static final String ADD_FRIEND = "friend_add";

	public static final String DELETE_FRIEND = "break";

	/**
	 * SEND_IMAGE and UPLOAD_PHOTO point to different paths, album/upload and album/upload2.
	 */
	public static final String SEND_IMAGE = "album/upload";

	public static final String FAVORITE = "favor/query";

	public static final String FAVORITE_ADD = "favor/add";

	public static final String FAVORITE_REMOVE = "favor/remove";

	public static final String VISITER = "visitor/query";

	public static final String VISITER_REMOVE = "visitor/remove";
	
	public static final String PERSON_DYNAMIC = "open/FriendDynamic";//获得好友动态
	
	public static final String GLOBAL_DYNAMIC = "global/Dynamic";// 全球动态
	
	public static final String ADD_DYNAMIC = "mood/Add";//添加动态

	public static final String ENCOUNTER_ADD = "encounter/add";//邂逅点

	public static final String ENCOUNTER_REMOVE = "encounter/remove";//删除邂逅点

	public static final String ENCOUNTER_PASSIVE = "encounter/passive";//被动邂逅点查找

	public static final String ENCOUNTER_INITIATIVE = "encounter/initiative";// 主动邂逅点查找

	public static final String SINGLE_ABLUM = "friend_photos";//获得相册

	public static final String DELETE_PHOTO = "photo/remove";

	public static final String CREATE_ALBUM = "album/add";

	public static final String DELETE_ALBUM = "album/remove";

	public static final String ALERT_INFO = "about/common";

	public static final String FACEMALL = "sticker/shop";//表情信息

	/**
	 * This value ends in a slash and is a prefix that needs more text appended, unlike the
	 * complete paths elsewhere.
	 */
	public static final String FACEMALL_IAMG = "sticker/";//表情拼接

	public static final String FACEMALL_IAMG_BUY = "sticker/buy";//表情购买

	public static final String ALERT_PWD = "user/password";//修改密码

	public static final String FIND_PWD = "open/Pass4Email";//找回密码到邮箱

	public static final String ONLINE = "global/active";//是否在线

	public static final String REAL_GIFT = "real/detail";//实体礼物一览
	
	public static final String WALL_QUERY = "wall/Query";//(墙查询)
	
	public static final String WALL_ADD = "wall/Add";//(添加用户墙)
	
	public static final String GIFT = "gold_gift";//(赠送礼物)

	public static final String GET_GOLD = "gold_check";//(查看金币数量)
	
	public static final String RECIVE_GIFT = "gift/history";//(收到的礼物纪录)
	
	public static final String VERSION = "version_check";//(版本升级)
	
	
	public static final String ENCOUNTER_MATCH = "encounter/match";


}
