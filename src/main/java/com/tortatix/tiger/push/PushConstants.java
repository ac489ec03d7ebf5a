/*
 * Integer codes for push message types, read from the "t" extra or an intent extra and matched in
 * dealCore's switch; the values must stay distinct for that switch to compile.
 */
package com.tortatix.tiger.push;

public class PushConstants {

	public static final String PUSH__STATUS = "PUSH__STATUS";
	
	public static final String P_TYPE = "type";
	public static final int FORUM_NOTE = 2;//论坛帖子
	public static final int CUSTOM_DEFINATION = 7;//自定义
	public static final int APP_MAIN = 6;//主页
	public static final int GAME_TAB = 5;//游戏tab
	public static final int WELFARE_TAB = 3;
	public static final int WELFARE_DETAIL = 4;//福利
	public static final int INFROMATION_LIST = 1;
	public static final int PUSH_SIGN = 8;
	public static final int PUSH_SHOP=9;
	
}
