/*
 * Stand-in for the JPush SDK's TagAliasCallback: the type of setAlias's callback.
 * The app passes null, so no member is declared.
 */
package cn.jpush.android.api;

public interface TagAliasCallback {
}
