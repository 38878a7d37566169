package com.meltenex.warmhome.common;

import com.meltenex.warmhome.model.UserModel;

/**
 * The program's shared state (the signed-in user and the session) and the backend's URLs.
 */
public class WarmhomeContants {

	/** The signed-in user, set by WarmhomeUtils.autoLogin. */
	public static UserModel userInfo;
	/** The session token of the last sign-in; HttpRequestUtils sends it with every request. */
	public static String token = "";
	/** Time (ms) of the last sign-in or request. */
	public static long LASTREQUESTTIME = 0;
	/** 1 once the program went through its normal start (MainActivity). */
	public static int APPSTART = 0;
	/** Operation-guide hints shown once on an empty complaint or repair list. */
	public static boolean SUGGESTHINT = true;
	public static boolean REPORTHINT = true;

	public static final String SERVER = "http://warmhome-server.example:8080/backend/ws/";

	// ---- start ----
	public static final String login = SERVER + "user/login";

	// ---- complaints and repairs ----

	// ---- property tab ----
	/** The modules of a page (pageType) at a place on it (moduleLocation "01" the grid, "02" the list below). */
	public static final String url_moduleList = SERVER + "module/getModuleList";
	/** The adverts of a page (pageType). */
	public static final String url_advertList = SERVER + "module/getAdvertList";
	/** The hit statistics: one tap of a module or an advert (type, moduleId). */
	public static final String url_appModuleHitTotal = SERVER + "module/appModuleHitTotal";

	// ---- neighbourhood shop ----

	// ---- web shop ----
	/** The banner picture of the shop application (a size suffix "!WxH" is added). */
	public static final String SHOP_IMAGE = "https://www.shop-portal.example:7778/images/shop_apply.png";
	public static final String url_applyOpenShop = SERVER + "webshop/applyOpenShop";

	// ---- votes ----

	// ---- user centre ----

}
