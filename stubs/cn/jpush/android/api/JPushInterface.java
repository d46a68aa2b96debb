/*
 * Stand-in for the JPush SDK's JPushInterface: a plain stand-in of the push service that
 * records whether push is stopped and the alias set. It receives no messages itself; the
 * action and extra names are those its broadcasts carry.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	/** true after stopPush, false after resumePush */
	public static boolean stopped;
	/** the last alias set */
	public static String alias;

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
	}
}
