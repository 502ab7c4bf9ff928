package com.telnorix.perdate;

import android.content.Context;

import com.manyou.common.image.ImageLoader;
import com.telnorix.perdate.bean.MessageInfo;
import com.telnorix.perdate.bean.User;

import java.util.List;

/**
 * Shared session and screen state. The server bases all hang off one root, taken from the system
 * property "perdate.server" (default: this machine) or set with setServer.
 */
public class Contants {

	/** Roles */
	public static final int PROMOTER = 1;
	public static final int SILENT = 2;
	/** Membership level of a crown member */
	public static final int CROWN = 2;
	/** User type whose gifts are not paid in gold */
	public static final int freeUserType = 1;

	public static String SERVER;
	public static String SERVER_MSG;
	public static String serverUrl;
	public static String SERVER_FACEMALL_IMG;
	public static String giftUrl;

	static {
		setServer(System.getProperty("perdate.server", "http://localhost:8080/"));
	}

	public static void setServer(String root) {
		SERVER = root + "app/";
		SERVER_MSG = root + "msg/";
		serverUrl = root + "mall/";
		SERVER_FACEMALL_IMG = root + "img/";
		giftUrl = root + "gif/";
	}

	/** Folder under external storage for downloaded gift animations */
	public static String giftDir = "perdate/gift";

	public static Context context;
	public static ImageLoader imageLoader;

	// session
	public static User currentUser;
	public static String userID;
	public static String token;
	public static int userRole;
	public static int userLevel;
	public static float userGold;
	public static float goldCount;
	public static int userType;

	// the friend a screen is about
	public static String friendId;
	public static String friendName;
	public static String friendIcon;
	public static String friendGender;
	public static String friendAge;
	public static String friendCountry;
	public static boolean friendOnline;
	public static String chatFriendId;

	// polling
	public static String mark;
	public static boolean isFinish;
	public static List<MessageInfo> msgInfoList;
	public static int msgSum;
	public static String msgName;
	public static String msgText;
	public static String loopMsgSendId;
	public static int giftNum;
	public static int visitorNum;
	public static int matchNum;
	public static int passiveNum;

	// translation
	public static int tsTimes = 1;
	public static String sendLanguage;
	public static int noteChat;
}
