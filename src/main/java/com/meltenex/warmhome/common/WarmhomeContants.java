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

	public static final String login = SERVER + "user/login";

	/** The bill of a house (propertyId): summary and the latest month's charges. */
	public static final String findCustomerSelfBill = SERVER + "bill/findCustomerSelfBill";
	/** One month's charges of a house (propertyId, chargeMonth "yyyy-MM"). */
	public static final String url_bill_chargeMonthDetail = SERVER + "bill/chargeMonthDetail";

	/** The modules of a page (pageType) at a place on it (moduleLocation "01" the grid, "02" the list below). */
	public static final String url_moduleList = SERVER + "module/getModuleList";
	/** The adverts of a page (pageType). */
	public static final String url_advertList = SERVER + "module/getAdvertList";
	/** The hit statistics: one tap of a module or an advert (type, moduleId). */
	public static final String url_appModuleHitTotal = SERVER + "module/appModuleHitTotal";

	/** "Y" when the community's shop is online (from the sign-in answer). */
	public static String salesGoodsFlag = "";
	public static final String querySettings = SERVER + "shop/querySettings";
	public static final String queryCatalogs = SERVER + "shop/queryCatalogs";
	public static final String queryPromoteActivity = SERVER + "shop/queryPromoteActivity";
	public static final String querySkus = SERVER + "shop/querySkus";
	public static final String searchSkus = SERVER + "shop/searchSkus";
	public static final String querySkuStatus = SERVER + "shop/querySkuStatus";

	/** The banner picture of the shop application (a size suffix "!WxH" is added). */
	public static final String SHOP_IMAGE = "https://www.shop-portal.example:7778/images/shop_apply.png";
	public static final String url_applyOpenShop = SERVER + "webshop/applyOpenShop";

	public static final String homeVoteList = SERVER + "vote/homeVoteList";
	public static final String myVoteList = SERVER + "vote/myVoteList";
	public static final String viewVote = SERVER + "vote/viewVote";
	public static final String voteReplyList = SERVER + "vote/voteReplyList";
	public static final String createVote = SERVER + "vote/createVote";
	public static final String createVoteRecord = SERVER + "vote/createVoteRecord";
	public static final String deleteVote = SERVER + "vote/deleteVote";
	public static final String createVoteReply = SERVER + "vote/createVoteReply";
	public static final String createReplyPraise = SERVER + "vote/createReplyPraise";
	public static final String getNickName = SERVER + "user/getNickName";
	public static final String updateNickName = SERVER + "user/updateNickName";
	public static final String warmhomeuri_uploadpic = SERVER + "appUpload/appUploadFile";
	public static final String updateDicList = SERVER + "dictionary/refresh";

	/** The counts of the user centre's "new" marks, set by WarmhomeUtils.loadSignsFromServer. */
	public static com.meltenex.warmhome.model.SignsModel signs;
	public static final String loadSigns = SERVER + "usercentre/loadSigns";
	public static final String createSystemFeedbackInfo = SERVER + "usercentre/createSystemFeedbackInfo";

}
