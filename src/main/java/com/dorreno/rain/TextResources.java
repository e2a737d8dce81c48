/*
 * Holds the fixed Chinese text shown in menus, buttons and the SMS purchase screens as public
 * static strings and arrays.
 */
package com.dorreno.rain;

public final class TextResources {

	// //////////////////////////////////////////////////////////////////////////
	// MISC TEXT RESOURCES
	// //////////////////////////////////////////////////////////////////////////

	/** 短信发送等待信息. */
	public static String waitingMessage = "短信发送中,请耐心等候...";

	// //////////////////////////////////////////////////////////////////////////
	// Menus
	// -----
	// String arrays to store the text for the menu screens.
	// //////////////////////////////////////////////////////////////////////////

	public static String[] menuItems = { "继续游戏", "游戏帮助", "游戏设置", "退出游戏" };

	/**
	 * These fields are public, static and not final, so any class can reassign them or change
	 * array elements, and the change is seen everywhere.
	 */
	public static String[] confirmButtons = { "确认", "返回" };
	
	public static String[] soundOptions = { "开启", "关闭", "声音" };
	
	public static String[] playButtons = { "点播", "返回" };
	
	public static String smsHelpText = "短信点播,您将获取@,信息费[#]元/条,共[$]条,合计[%]元,(不含通信费).点击“点播”开始享受服务,返回则不扣费.客服电话:0000-0000000;*您已经发送了[^]条,还需要发送[&]条;*";

	public static String[] buyButtons = { "购买", "成功!请注意查收!" };

	public static String[] fullVersionText = { "正式版.永久开启全部关卡.享受脑力之旅", "6" };

	public static String firstFreeText = "第一条免费短信是用来就收免费游戏信息!";
	
	
}
