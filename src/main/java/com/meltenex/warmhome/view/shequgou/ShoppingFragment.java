/*
 * Runs a neighborhood store screen with a catalog list on the left, a product list on the right, a
 * store info header and a cart badge. Loading is one chain: requestServerData fetches store
 * settings, and its handler fills the header and the static fields, then calls
 * requestServerData4Catalogs. That handler picks the selected catalog and calls
 * requestServerData4Skus, which goes either to the paged product query or to the promotion query,
 * whose handler also starts a countdown. Adding or removing items changes the "count" in each
 * product map, the shared CartModel and one SharedPreferences string keyed by community id and
 * login name. onResume reloads that string and merges it back into the visible list.
 */
package com.meltenex.warmhome.view.shequgou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.adapter.SQGCatalogsAdapter;
import com.meltenex.warmhome.adapter.SQGSkusAdapter;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.BaseFragment;
import com.meltenex.warmhome.common.module.myview.AutoSplitTextView;
import com.meltenex.warmhome.common.module.myview.MyImageView;
import com.meltenex.warmhome.common.module.myview.PullToRefreshView;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.LogUtil;
import com.meltenex.warmhome.common.util.UMengAnalyticsUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.CartModel;
import com.meltenex.warmhome.parser.impl.LLGQueryCatalogsParser;
import com.meltenex.warmhome.parser.impl.LLGQueryPromoteActivityParser;
import com.meltenex.warmhome.parser.impl.LLGQuerySettingsParser;
import com.meltenex.warmhome.parser.impl.LLGQuerySkusParser;
import com.meltenex.warmhome.view.main.MainActivity;
import com.meltenex.warmhome.view.main.WarmhomeApp;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements its own pull-to-refresh, item-click and click callbacks, so one instance serves both
 * lists, the header icons and the rows' plus and minus buttons. Its Handler fields are created
 * with the no-argument constructor, so they deliver on the looper of the thread that constructs
 * the fragment.
 */
@SuppressLint("SimpleDateFormat")
public class ShoppingFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Used as the log tag and as the page name passed to MobclickAgent in onResume and onPause.
     */
    public static final String TAG = ShoppingFragment.class.getSimpleName();

    // 请求代码
    public static int REQUEST4SUBMITORDER = 1;
    /**
     * Passed to startActivityForResult; only REQUEST4SUBMITORDER is checked in onActivityResult,
     * where any non-null result intent clears the cart.
     */
    public static int REQUEST4SEARCH = 2;
    public static int requestCode_shoppingCar = 3;

    // 商家联系电话
    public static String consumerTel = "";
    // 门店开始营业时间
    public static String openTime = "";
    // 门店结束营业时间
    public static String closeTime = "";
    // 支持的支付方式
    public static String payModes = "";
    // 默认起送金额
    public static String deliveryAmount = "8";
    // 商家简介
    public static String shopDesc;
    // 消费者声明
    public static String consumerNotice;
    // 配送时间单位为分钟
    public static int deliveryMinute;
    // 不能添加的超出库存的提示
    public static String TIP_OUTSTOCK4ADD = "";
    // 不能提交的超出库存的提示
    public static String TIP_OUTSTOCK4SUBMIT = "";
    // 活动未开始提示
    public static String TIP_ACTIVITYNOSTART = "";
    // 超出活动结束提示
    public static String TIP_ACTIVITYOVER = "";
    // 超出产品定义的最大数量提示
    public static String TIP_PRODUCTOVER = "";

    // 活动目录标示
    public static final String CATALOGS_PROMOTEACTIVITY = "HDMC";

    /**
     * Both list heights are set from the screen height in initView and are then changed by
     * maxHeight each time the shop header collapses or expands.
     */
    private ListView lv_catalogs, lv_skus;
    private SQGCatalogsAdapter sQGCatalogsAdapter;
    /**
     * This reference can be replaced with a fresh adapter in skusDataHandler when isNewAdaptive is
     * true, so other code must always read the field rather than keep a copy.
     */
    private SQGSkusAdapter sQGSkusAdapter;
    private PullToRefreshView main_pull_refresh_view;
    private RelativeLayout rl_shopping_catalogs;
    /**
     * Its visibility is the only state the product list's touch listener uses to tell collapsed
     * from expanded: INVISIBLE means collapsed, anything else means expanded.
     */
    protected View rl_shopping_shopInfo;
    private RelativeLayout rl_shopping_shoppingCar, rl_hdmc, rl_shopping_title;

    /**
     * tv_start_hour, tv_start_min and tv_start_second are the countdown cells that
     * TimeCount4Activity updates; tv_shoppingCar_count is the cart badge, whose text is always
     * written from cartModel totals.
     */
    private TextView tv_shopname, tv_openTime, tv_deliveryAmount, tv_shoppingCar_count, tv_activity_name, tv_startTime, tv_start_hour, tv_start_min, tv_start_second, tv_startTime_inOneDay, tv_shopping_title;

    private ImageView iv_search, iv_phone, buyImg;
    /**
     * Shown in place of the store content whenever isOnLined() is false.
     */
    private MyImageView iv_nollg;

    private LinearLayout ll_hadtime;
    /**
     * The outer scroller around header and lists; the two list touch listeners pass scrolling
     * control back and forth between it and the lists.
     */
    private ScrollView sl_sk;

    private AutoSplitTextView tv_shopDesc;

    /**
     * The maps come from the parsers; synchronizCartAndList adds "count" and "activityStatus" to
     * each product map and may put the same map object into the cart list, so a count edited here
     * is also the count in the cart.
     */
    private ArrayList<HashMap<String, String>> catalogsList, skusList;

    private Context context;

    /**
     * totalPage is the page count derived from the last paged response; maxHeight is 70dp in
     * pixels, the distance the header collapses by.
     */
    private int totalPage, maxHeight;

    private Intent intent;
    /**
     * Cancelled at the start of every product request and in onDestroy, so an old countdown cannot
     * fire its reload after the catalog has changed.
     */
    private TimeCount4Activity timeOut;

    /**
     * Set from the promotion response; "0" blocks adding promotion items, and
     * synchronizCartAndList copies the current value into every product map it touches.
     */
    private String activityStatus = "0";// 活动状态：0-未开始

    /**
     * Rebuilt for every add: a full-window overlay holding the flying icon, removed again when the
     * animation ends.
     */
    private ViewGroup anim_mask_layout;
    private Animation animationVoice;

    private Dialog isCheckDialog;

    DisplayMetrics dm;

    public static final String aliPayTag = "SQGFragment4ALiPayReceiver";
    public static final String fTag = "SQGFragment4WXReceiver";
    public static final String PAY_SUCCESS = "PAY_SUCCESS";

    /**
     * Rounds cart prices to two decimals, for example 15.5 formats as "15.50" and 0.5 as "0.50",
     * which keeps repeated additions and subtractions from drifting.
     */
    DecimalFormat df = new DecimalFormat("######0.00");

    /**
     * -1 means no catalog is selected; otherwise it indexes catalogsList and must be kept in step
     * with the "selected" flags in those maps.
     */
    private int position4Catalogs = -1;
    /**
     * The selected catalog id, or CATALOGS_PROMOTEACTIVITY for the promotion list; it may be set
     * before catalogs load, and the catalogs handler falls back to the first catalog when it does
     * not match any entry.
     */
    private String id4Catalogs = "";
    /**
     * 1-based page of the paged product query; it is reset to 1 on every catalog change and rolled
     * back by one when an append request fails.
     */
    private int pageNo = 1;
    private final int pageSize = 15;
    /**
     * ISREFRESH true replaces the product list and false appends a page to it; isNewAdaptive true
     * also swaps in a new adapter on replace.
     */
    private boolean ISREFRESH = true, isNewAdaptive = false;

    /**
     * Final, so it exists for the fragment's whole life; its contents are cleared and reloaded
     * from preferences rather than replaced.
     */
    private final CartModel cartModel = new CartModel();
    private View view;

    /**
     * VIEWINITED is set only at the end of loadCartDataFromLocaltion and tells requestData that
     * initView has already run.
     */
    public boolean IFPULLUP = false, VIEWINITED = false;

    public View fatherTopView;

    public ShoppingFragment() {
        super();
    }

    /**
     * Preselects a catalog for the first catalogs response; an id that is not in the response is
     * replaced by the first catalog.
     */
    public ShoppingFragment(String id4Catalogs) {
        super();
        this.id4Catalogs = id4Catalogs;
    }

    /**
     * Empty ids are ignored. Until the first product load succeeds (the inherited ifFirstLoad
     * flag, cleared by both product handlers), the id is only stored so the pending chain picks it
     * up. After that, when the store is online, the catalogs are fetched again so their handler
     * reselects the catalog and reloads products.
     */
    public void setForwardParams(String id4Catalogs) {
        if (!WarmhomeUtils.isEmpty(id4Catalogs)) {
            if (ifFirstLoad) {
                this.id4Catalogs = id4Catalogs;
            } else {
                this.id4Catalogs = id4Catalogs;
                if (isOnLined()) {
                    requestServerData4Catalogs();
                }
            }
        }
    }

    public void setFatherTopView(View fatherTopView) {
        this.fatherTopView = fatherTopView;
    }

    /**
     * The layout is always inflated, but views are looked up and data requested only when the
     * store is online; otherwise only the placeholder shows, and requestData can finish the setup
     * later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tip texts are loaded before any add can show them.
        view = inflater.inflate(R.layout.fragment_shopping, container, false);
        context = getActivity();
        iv_nollg = (MyImageView) view.findViewById(R.id.iv_nollg);

        // Public static tip texts are refreshed from resources each time the view is created,
        // before any add or remove can display them.
        TIP_OUTSTOCK4ADD = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_stockLess);
        TIP_OUTSTOCK4SUBMIT = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_productLess);
        TIP_ACTIVITYNOSTART = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_activityNotStart);
        TIP_ACTIVITYOVER = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_activityShoped);
        TIP_PRODUCTOVER = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_productCellOver);

        if (isOnLined()) {
            iv_nollg.setVisibility(View.GONE);
            initView();
        } else {
            iv_nollg.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Screen metrics feed the list heights below; maxHeight is fixed at 70dp, for example 210
        // px at density 3.
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        maxHeight = WarmhomeUtils.dip2px(context, 70);

        rl_shopping_shopInfo = view.findViewById(R.id.rl_shopping_shopInfo);
        rl_shopping_title = (RelativeLayout) view.findViewById(R.id.rl_shopping_title);
        // From API 19 the shop header and the compact title bar are both adjusted by the status
        // bar height through WarmhomeUtils.setRelativeLayoutHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WarmhomeUtils.setRelativeLayoutHeight(rl_shopping_shopInfo, WarmhomeUtils.getStatusBarHeight(getActivity()));
            WarmhomeUtils.setRelativeLayoutHeight(rl_shopping_title, WarmhomeUtils.getStatusBarHeight(getActivity()));
        }
        tv_shopping_title = (TextView) view.findViewById(R.id.tv_shopping_title);

        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
        iv_search.setOnClickListener(this);
        iv_phone.setOnClickListener(this);

        // 滚动属性设置
        sl_sk = (ScrollView) view.findViewById(R.id.sl_sk);

        // Pull-up is disabled here; paging is done by the product list's own touch listener, and
        // only the header pull reaches onHeaderRefresh.
        main_pull_refresh_view = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        main_pull_refresh_view.setShowTimeGone(false);
        main_pull_refresh_view.setPULLUPABLE(false);
        main_pull_refresh_view.setOnHeaderRefreshListener(this);
        main_pull_refresh_view.setPULLUPABLE(false);

        tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
        tv_openTime = (TextView) view.findViewById(R.id.tv_openTime);
        tv_shopDesc = (AutoSplitTextView) view.findViewById(R.id.tv_shopDesc);
        tv_deliveryAmount = (TextView) view.findViewById(R.id.tv_deliveryAmount);
        tv_deliveryAmount.getPaint().setFakeBoldText(true);

        rl_shopping_catalogs = (RelativeLayout) view.findViewById(R.id.rl_shopping_catalogs);
        lv_catalogs = (ListView) view.findViewById(R.id.lv_catalogs);
        lv_skus = (ListView) view.findViewById(R.id.lv_skus);
        rl_shopping_shoppingCar = (RelativeLayout) view.findViewById(R.id.rl_shopping_shoppingCar);

        // The cart button's position depends on the catalog column width, which is only known
        // after a layout pass. The listener removes itself on its first call, so this runs once.
        // Example: width 200 px at density 2 gives 200 / 2 - 50 = 50 px left margin and a 10 px
        // bottom margin. The click listener is attached only here, so the cart cannot be opened
        // before layout.
        final RelativeLayout.LayoutParams shoppingCarParams = (RelativeLayout.LayoutParams) rl_shopping_shoppingCar.getLayoutParams();
        final ViewTreeObserver vto = rl_shopping_catalogs.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int width = rl_shopping_catalogs.getWidth();
                rl_shopping_catalogs.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int marginLift = width / 2 - WarmhomeUtils.dip2px(context, 25);
                shoppingCarParams.setMargins(marginLift, 0, 0, WarmhomeUtils.dip2px(context, 5));
                rl_shopping_shoppingCar.setLayoutParams(shoppingCarParams);
                rl_shopping_shoppingCar.setOnClickListener(ShoppingFragment.this);
            }
        });

        tv_shoppingCar_count = (TextView) view.findViewById(R.id.tv_shoppingCar_count);

        // 左右条目适配器
        sQGCatalogsAdapter = new SQGCatalogsAdapter(context);
        lv_catalogs.setAdapter(sQGCatalogsAdapter);

        sQGSkusAdapter = new SQGSkusAdapter(context, this);
        lv_skus.setAdapter(sQGSkusAdapter);

        final RelativeLayout.LayoutParams skus_lp = (RelativeLayout.LayoutParams) lv_skus.getLayoutParams();
        // List height is the screen height minus 175dp and the status bar, for example 1920 - 525
        // - 75 = 1320 px at density 3 with a 75 px status bar.
        skus_lp.height = dm.heightPixels - WarmhomeUtils.dip2px(context, 175) - WarmhomeUtils.getStatusBarHeight(context);
        lv_skus.setLayoutParams(skus_lp);

        final RelativeLayout.LayoutParams catalogs_lp = (RelativeLayout.LayoutParams) lv_catalogs.getLayoutParams();
        catalogs_lp.height = dm.heightPixels - WarmhomeUtils.dip2px(context, 175) - WarmhomeUtils.getStatusBarHeight(context);
        lv_catalogs.setLayoutParams(catalogs_lp);

        // On ACTION_DOWN the ScrollView is told not to intercept, so the list scrolls itself. On a
        // move it gets control back only when the list is empty, or when the first row sits at the
        // very top and the finger moves down. Returning false leaves normal list handling intact.
        lv_catalogs.setOnTouchListener(new View.OnTouchListener() {
            float y = 0;

            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y = ev.getY();
                        LogUtil.d("onScroll", "scollview交出滚动权限");
                        sl_sk.requestDisallowInterceptTouchEvent(true); // 让父控件不再接受触摸事件，又auto的子View自己处理
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Short-circuit order matters: when the adapter is empty, getChildAt(0) is
                        // never reached.
                        if (sQGCatalogsAdapter.getCount() == 0 || (lv_catalogs.getFirstVisiblePosition() == 0 && lv_catalogs.getChildAt(0).getTop() == 0 && ev.getY() > y)) {
                            LogUtil.d("onScroll", "scollview接管滚动权限");
                            sl_sk.requestDisallowInterceptTouchEvent(false);// 让父控件在接受触摸事件
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Handles both paging and the header collapse for the product list; the ACTION_DOWN y is
        // the reference for every later comparison in the same gesture.
        lv_skus.setOnTouchListener(new View.OnTouchListener() {
            float y = 0;

            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y = ev.getY();
                        LogUtil.d("onScroll", "scollview交出滚动权限");
                        sl_sk.requestDisallowInterceptTouchEvent(true); // 让父控件不再接受触摸事件，又auto的子View自己处理
                        break;
                    // A page is requested when the finger lifts with the last row visible after an
                    // upward drag. Example: with totalPage 3 and pageNo 3, pageNo becomes 4,
                    // exceeds 3, is put back to 3 and the no-more-data toast shows. The promotion
                    // list is never paged.
                    case MotionEvent.ACTION_UP:
                        if (skusList != null) {
                            if (lv_skus.getLastVisiblePosition() == (lv_skus.getCount() - 1) && ev.getY() < y) {
                                if (CATALOGS_PROMOTEACTIVITY.equals(id4Catalogs)) {
                                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_notMoreData));
                                } else {
                                    pageNo++;
                                    if (pageNo > totalPage) {
                                        pageNo--;
                                        WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_notMoreData));
                                    } else {
                                        // Append mode: the response is added to skusList and the
                                        // current adapter is kept, so rows already shown keep
                                        // their positions.
                                        ISREFRESH = false;
                                        isNewAdaptive = false;
                                        WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
                                        WarmhomeUtils.setCancelable(false);
                                        requestServerData4Skus();
                                    }
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // These branches run only when the list is empty or scrolled to its very
                        // top, so the header changes size only from the top of the list.
                        if (sQGSkusAdapter.getCount() == 0 || (lv_skus.getFirstVisiblePosition() == 0 && lv_skus.getChildAt(0).getTop() == 0)) {
                            if (ev.getY() > y) {
                                // Expanding the header: the lists shrink by maxHeight, the header
                                // fades and slides in, and the pull view slides down by maxHeight;
                                // if the header is already visible, scrolling goes back to the
                                // ScrollView instead.
                                if (rl_shopping_shopInfo.getVisibility() == View.INVISIBLE) {
                                    skus_lp.height = skus_lp.height - maxHeight;
                                    lv_skus.setLayoutParams(skus_lp);

                                    catalogs_lp.height = catalogs_lp.height - maxHeight;
                                    lv_catalogs.setLayoutParams(catalogs_lp);

                                    AnimationSet animationSet = new AnimationSet(true);
                                    Animation alphaAnimation = new AlphaAnimation(0, 1);
                                    TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, -maxHeight, 0);
                                    animationSet.addAnimation(alphaAnimation);
                                    animationSet.addAnimation(translateAnimation2);
                                    animationSet.setDuration(300);
                                    rl_shopping_shopInfo.startAnimation(animationSet);
                                    rl_shopping_shopInfo.setVisibility(View.VISIBLE);

                                    // fillAfter keeps the slid position until onAnimationEnd
                                    // replaces it with a real topMargin of 0 and clears the
                                    // animation, so the view does not jump back.
                                    final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, maxHeight);
                                    translateAnimation.setDuration(300);
                                    main_pull_refresh_view.startAnimation(translateAnimation);
                                    translateAnimation.setFillAfter(true);
                                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            RelativeLayout.LayoutParams pull_lp = (RelativeLayout.LayoutParams) main_pull_refresh_view.getLayoutParams();
                                            pull_lp.topMargin = 0;
                                            main_pull_refresh_view.setLayoutParams(pull_lp);
                                            main_pull_refresh_view.clearAnimation();
                                        }
                                    });

                                } else {
                                    LogUtil.d("onScroll", "scollview接管滚动权限");
                                    sl_sk.requestDisallowInterceptTouchEvent(false); // 让父控件在接受触摸事件
                                }
                            } else if (ev.getY() < y) {
                                if (rl_shopping_shopInfo.getVisibility() != View.INVISIBLE) {
                                    // Setting y far beyond any touch coordinate makes ev.getY() >
                                    // y false for the rest of this gesture, so the same drag
                                    // cannot expand the header again at once; the next ACTION_DOWN
                                    // resets y.
                                    y = 100000f;
                                    // Collapsing mirrors expanding: the lists grow by the same
                                    // maxHeight, so heights return to their original values after
                                    // one collapse and one expand.
                                    skus_lp.height = skus_lp.height + maxHeight;
                                    lv_skus.setLayoutParams(skus_lp);
                                    catalogs_lp.height = catalogs_lp.height + maxHeight;
                                    lv_catalogs.setLayoutParams(catalogs_lp);

                                    AlphaAnimation titleAnimation = new AlphaAnimation(0, 1);
                                    titleAnimation.setDuration(300);
                                    rl_shopping_title.startAnimation(titleAnimation);

                                    AnimationSet animationSet = new AnimationSet(true);
                                    Animation alphaAnimation = new AlphaAnimation(1, 0);
                                    TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 0, -maxHeight);
                                    animationSet.addAnimation(alphaAnimation);
                                    animationSet.addAnimation(translateAnimation2);
                                    animationSet.setDuration(300);
                                    rl_shopping_shopInfo.startAnimation(animationSet);
                                    rl_shopping_shopInfo.setVisibility(View.INVISIBLE);

                                    final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -maxHeight);
                                    translateAnimation.setDuration(300);
                                    main_pull_refresh_view.startAnimation(translateAnimation);
                                    translateAnimation.setFillAfter(true);
                                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            RelativeLayout.LayoutParams pull_lp = (RelativeLayout.LayoutParams) main_pull_refresh_view.getLayoutParams();
                                            // The pull view's real top margin becomes -maxHeight
                                            // in place of the translation; the compact title bar
                                            // is shown only after the slide has finished.
                                            pull_lp.topMargin = -maxHeight;
                                            main_pull_refresh_view.setLayoutParams(pull_lp);
                                            main_pull_refresh_view.clearAnimation();
                                            rl_shopping_title.setVisibility(View.VISIBLE);
                                        }
                                    });

                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // One listener serves both lists; onItemClick tells them apart by the parent view id.
        lv_catalogs.setOnItemClickListener(this);
        lv_skus.setOnItemClickListener(this);

        // The promotion header stays hidden until a promotion response with at least one item
        // arrives.
        rl_hdmc = (RelativeLayout) view.findViewById(R.id.rl_hdmc);
        rl_hdmc.setVisibility(View.GONE);
        tv_activity_name = (TextView) view.findViewById(R.id.tv_activity_name);
        tv_startTime_inOneDay = (TextView) view.findViewById(R.id.tv_startTime_inOneDay);
        tv_startTime = (TextView) view.findViewById(R.id.tv_startTime);
        ll_hadtime = (LinearLayout) view.findViewById(R.id.ll_hadtime);
        tv_start_hour = (TextView) view.findViewById(R.id.tv_start_hour);
        tv_start_min = (TextView) view.findViewById(R.id.tv_start_min);
        tv_start_second = (TextView) view.findViewById(R.id.tv_start_second);

        // initView always ends by starting the settings, catalogs and products chain.
        requestServerData();
    }

    /**
     * Does nothing once a product load has succeeded. Otherwise, when online, it runs initView if
     * it has not run yet (VIEWINITED false) and restarts the load chain.
     */
    @Override
    public void requestData() {
        if (ifFirstLoad) {
            if (isOnLined()) {
                iv_nollg.setVisibility(View.GONE);
                if (!VIEWINITED) {
                    initView();
                }
                requestServerData();
            } else {
                iv_nollg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The store counts as online only when the shared flag is exactly "Y"; a null flag gives
     * false.
     */
    private boolean isOnLined() {
        return "Y".equals(WarmhomeContants.salesGoodsFlag);
    }

    /**
     * First step of the chain. It opens a non-cancelable loading dialog; on success the dialog
     * stays open through the catalogs step and is closed by a product handler, while every error
     * branch closes it directly.
     */
    public void requestServerData() {
        HashMap<String, String> pMap = new HashMap<String, String>();
        pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
        WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
        WarmhomeUtils.setCancelable(false);
        HttpRequestUtils.postRequest(WarmhomeContants.querySettings, pMap, new LLGQuerySettingsParser(), requestServerDataHandler, context);
    }

    /**
     * Second step, called from the settings handler and from setForwardParams; it opens no dialog
     * of its own.
     */
    public void requestServerData4Catalogs() {
        HashMap<String, String> pMap = new HashMap<String, String>();
        pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
        HttpRequestUtils.postRequest(WarmhomeContants.queryCatalogs, pMap, new LLGQueryCatalogsParser(), catalogsDataHandler, null);
    }

    /**
     * Chooses the endpoint by id4Catalogs: the promotion query sends only the community, while the
     * paged query also sends catalog id, pageNo and pageSize as strings, for example "1" and "15".
     */
    public void requestServerData4Skus() {

        HashMap<String, String> pMap = new HashMap<String, String>();

        // Cancelling first stops a running countdown from firing its reload for a list that is
        // being replaced.
        if (timeOut != null) {
            timeOut.cancel();
        }

        if (CATALOGS_PROMOTEACTIVITY.equals(id4Catalogs)) {
            sQGSkusAdapter.setType(CATALOGS_PROMOTEACTIVITY);
            pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
            HttpRequestUtils.postRequest(WarmhomeContants.queryPromoteActivity, pMap, new LLGQueryPromoteActivityParser(), skusDataHandler2, context);
        } else {
            rl_hdmc.setVisibility(View.GONE);
            sQGSkusAdapter.setType(null);
            pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
            pMap.put("catalogId", id4Catalogs);
            pMap.put("pageNo", pageNo + "");
            pMap.put("pageSize", pageSize + "");
            HttpRequestUtils.postRequest(WarmhomeContants.querySkus, pMap, new LLGQuerySkusParser(), skusDataHandler, context);
        }
        WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
        WarmhomeUtils.setCancelable(false);
    }

    /**
     * Reads name, status and startTime from the promotion response. Not started (status "0"): if
     * startTime does not contain today's date text, the start time is shown as text; otherwise a
     * countdown runs for the time-of-day difference. Any other status uses leftTime: one day or
     * more shows the end time, less runs a countdown to the end.
     */
    private void setData2UI4ActivityTitle(Map<String, Object> rMap) {

        rl_hdmc.setVisibility(View.VISIBLE);
        tv_activity_name.setText(rMap.get("name").toString());
        activityStatus = rMap.get("status").toString();

        String startTime = rMap.get("startTime").toString();
        String currentDate = WarmhomeUtils.long2birthday(new Date().getTime());
        String currentTime = WarmhomeUtils.long2time(new Date().getTime());

        // Only clock times are compared; taking the absolute value keeps the duration positive
        // even when the start time has already passed today.
        String startTime2 = timeToLong(startTime);
        long start = WarmhomeUtils.time2long(startTime2);
        long current = WarmhomeUtils.time2long(currentTime);
        long difference = Math.abs(start - current);

        if ("0".equals(activityStatus)) {// 未开始
            // 开始时间处理
            if (!startTime.contains(currentDate)) {
                // 超出一天显示
                tv_startTime_inOneDay.setText("");
                tv_startTime.setText(Html.fromHtml("<font color=" + context.getResources().getColor(R.color.juhuangse) + ">" + rMap.get("startTime").toString() + "</font><font color=" + context.getResources().getColor(R.color.textColorNormal) + ">" + WarmhomeUtils.getResourcesString(context, R.string.string_shopping_start) + "</font>"));
                tv_startTime.setVisibility(View.VISIBLE);
                ll_hadtime.setVisibility(View.GONE);
            } else {
                // 一天内显示
                tv_startTime_inOneDay.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_toStart));
                tv_startTime.setVisibility(View.GONE);
                ll_hadtime.setVisibility(View.VISIBLE);

                tv_start_hour.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_time));
                tv_start_min.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_time));
                tv_start_second.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_time));

                // 根据宽度调节
                requestServerDataHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_start_hour.setWidth(tv_start_hour.getWidth());
                        tv_start_min.setWidth(tv_start_hour.getWidth());
                        tv_start_second.setWidth(tv_start_hour.getWidth());
                    }
                }, 1);

                // Ticks every 1000 ms; when the countdown ends, the promotion list is requested
                // again in place (isNewAdaptive false), which also rebuilds this header from the
                // new status.
                timeOut = new TimeCount4Activity(context, difference, 1000);
                timeOut.init(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_toStarts), tv_start_hour, tv_start_min, tv_start_second, tv_startTime_inOneDay, tv_startTime, ll_hadtime);
                timeOut.setTimeOutListener(new TimeCount4Activity.TimeOutListener() {
                    @Override
                    public void back() {
                        isNewAdaptive = false;
                        requestServerData4Skus();
                    }
                });
                timeOut.start();
            }

        } else {
            // leftTime arrives in seconds, for example "3600" becomes 3,600,000 ms, which is under
            // 86,400,000 ms (one day), so the countdown branch is taken.
            int leftTime = Math.abs(Integer.valueOf((String) rMap.get("leftTime")) * 1000);
            if (leftTime >= 24 * 60 * 60 * 1000) {
                // 超出一天显示
                tv_startTime_inOneDay.setText("");
                tv_startTime.setText(Html.fromHtml("<font color=" + context.getResources().getColor(R.color.juhuangse) + ">" + rMap.get("endTime").toString() + "</font><font color=" + context.getResources().getColor(R.color.textColorNormal) + ">" + WarmhomeUtils.getResourcesString(context, R.string.string_shopping_stop) + "</font>"));
                tv_startTime.setVisibility(View.VISIBLE);
                ll_hadtime.setVisibility(View.GONE);
            } else {
                // 一天内显示
                tv_startTime_inOneDay.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_toStop));
                tv_startTime.setVisibility(View.GONE);
                ll_hadtime.setVisibility(View.VISIBLE);

                tv_start_hour.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_time));
                tv_start_min.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_time));
                tv_start_second.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_time));

                // 根据宽度调节
                requestServerDataHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_start_hour.setWidth(tv_start_hour.getWidth());
                        tv_start_min.setWidth(tv_start_hour.getWidth());
                        tv_start_second.setWidth(tv_start_hour.getWidth());
                    }
                }, 1);

                timeOut = new TimeCount4Activity(context, leftTime, 1000);
                timeOut.init(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_toStops), tv_start_hour, tv_start_min, tv_start_second, tv_startTime_inOneDay, tv_startTime, ll_hadtime);
                timeOut.setTimeOutListener(new TimeCount4Activity.TimeOutListener() {
                    @Override
                    public void back() {
                        isNewAdaptive = false;
                        requestServerData4Skus();
                    }
                });
                timeOut.start();
            }
        }
    }

    /**
     * Returns a time-of-day string, not a number: the text after the last space plus ":00", for
     * example a value ending in " 09:30" gives "09:30:00". With no space, lastIndex is -1 and the
     * whole string is used.
     */
    private String timeToLong(String time) {
        int lastIndex = time.lastIndexOf(" ");
        String prefixDate = time.substring(lastIndex + 1, time.length());
        prefixDate = prefixDate + ":00";
        return prefixDate;
    }

    /**
     * Handles the settings response; code "001" is success. It fills the shop name, hours,
     * description and delivery minutes, and stores the public static settings. deliveryMinute goes
     * through Integer.valueOf, so a non-numeric value throws here. Only the success path continues
     * the chain.
     */
    Handler requestServerDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            Map<String, Object> rMap = (Map<String, Object>) msg.obj;
            if (rMap != null) {
                if (rMap.get("code") != null) {
                    String code = (String) rMap.get("code");
                    if ("001".equals(code)) {
                        tv_shopname.setText(WarmhomeContants.userInfo.getCommunityName() + WarmhomeUtils.getResourcesString(context, R.string.string_shopping_neighborhoodMarket));
                        tv_shopping_title.setText(WarmhomeContants.userInfo.getCommunityName() + WarmhomeUtils.getResourcesString(context, R.string.string_shopping_neighborhoodMarket));

                        @SuppressWarnings("unchecked")
                        HashMap<String, String> dataMap = (HashMap<String, String>) rMap.get("dataMap");
                        consumerTel = dataMap.get("consumerTel");
                        openTime = dataMap.get("openTime");
                        closeTime = dataMap.get("closeTime");
                        payModes = dataMap.get("payModes");
                        tv_openTime.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_workTime) + openTime + "-" + closeTime);
                        shopDesc = dataMap.get("shopDesc");
                        consumerNotice = dataMap.get("consumerNotice");
                        tv_shopDesc.setText(shopDesc);
                        deliveryMinute = Integer.valueOf(dataMap.get("deliveryMinute"));
                        deliveryAmount = dataMap.get("deliveryAmount");
                        tv_deliveryAmount.setText(deliveryMinute + WarmhomeUtils.getResourcesString(context, R.string.string_text_minutes));
                        requestServerData4Catalogs();
                    } else {
                        LogUtil.w(TAG, rMap.get("msg").toString());
                        WarmhomeUtils.toast(context, rMap.get("msg").toString());
                        WarmhomeUtils.cancelDialog();
                    }
                } else {
                    LogUtil.w(TAG, "服务器返回code为空");
                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequests));
                    WarmhomeUtils.cancelDialog();
                }
            } else {
                LogUtil.w(TAG, "服务器无响应");
                WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
                WarmhomeUtils.cancelDialog();
            }
        }
    };

    /**
     * Selects id4Catalogs when it is in the response, otherwise the first catalog. The choice is
     * marked "selected" "1", paging resets, and products are requested with a new adapter. An
     * empty list clears both lists and the selection and closes the dialog.
     */
    Handler catalogsDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            Map<String, Object> rMap = (Map<String, Object>) msg.obj;
            if (rMap != null) {
                if (rMap.get("code") != null) {
                    String code = (String) rMap.get("code");
                    if ("001".equals(code)) {
                        // The parser's list is used as-is; later "selected" edits change these
                        // same maps, which the catalog adapter also holds.
                        catalogsList = (ArrayList<HashMap<String, String>>) rMap.get("dataList");
                        if (catalogsList != null && catalogsList.size() > 0) {
                            String tempId = catalogsList.get(0).get("id");// 默认选中第一条
                            int tempPosition = 0;
                            for (int i = 0; i < catalogsList.size(); i++) {
                                HashMap<String, String> hm = catalogsList.get(i);
                                if (id4Catalogs.equals(hm.get("id"))) {
                                    tempId = id4Catalogs;
                                    tempPosition = i;
                                    break;
                                }
                            }

                            position4Catalogs = tempPosition;
                            id4Catalogs = tempId;
                            catalogsList.get(position4Catalogs).put("selected", "1");
                            sQGCatalogsAdapter.setDatas(catalogsList);
                            sQGCatalogsAdapter.notifyDataSetChanged();

                            pageNo = 1;
                            ISREFRESH = true;
                            isNewAdaptive = true;
                            requestServerData4Skus();

                        } else {
                            position4Catalogs = -1;
                            id4Catalogs = "";
                            sQGSkusAdapter.clearDatas();
                            sQGCatalogsAdapter.clearDatas();

                            LogUtil.w(TAG, "暂无数据");
                            WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_notData2));
                            WarmhomeUtils.cancelDialog();
                        }
                    } else {
                        LogUtil.w(TAG, rMap.get("msg").toString());
                        WarmhomeUtils.toast(context, rMap.get("msg").toString());
                        WarmhomeUtils.cancelDialog();
                    }
                } else {
                    LogUtil.w(TAG, "服务器返回code为空");
                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
                    WarmhomeUtils.cancelDialog();
                }
            } else {
                LogUtil.w(TAG, "服务器无响应");
                WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
                WarmhomeUtils.cancelDialog();
            }
        }
    };

    /**
     * Handles the paged product response. The dialog is closed first, on every path. The page
     * count rounds up: total 31 with pageSize 15 gives 2 full pages plus a remainder of 1, so 3;
     * total 0 gives 0.
     */
    Handler skusDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            WarmhomeUtils.cancelDialog();
            @SuppressWarnings("unchecked")
            Map<String, Object> rMap = (Map<String, Object>) msg.obj;
            if (rMap != null) {
                if (rMap.get("code") != null) {
                    String code = (String) rMap.get("code");
                    if ("001".equals(code)) {

                        int total = Integer.valueOf(rMap.get("total").toString());

                        // 计算总页数
                        totalPage = total / pageSize;
                        if (total % pageSize > 0) {
                            totalPage++;
                        }

                        @SuppressWarnings("unchecked")
                        ArrayList<HashMap<String, String>> tskusList = (ArrayList<HashMap<String, String>>) rMap.get("dataList");

                        // On refresh the list is replaced, with a new adapter only after a catalog
                        // change; on append the new page is added to the existing list, which the
                        // adapter already holds.
                        if (ISREFRESH) {
                            skusList = tskusList;
                            if (isNewAdaptive) {// 左侧菜单选择完毕
                                sQGSkusAdapter = new SQGSkusAdapter(context, ShoppingFragment.this);
                                lv_skus.setAdapter(sQGSkusAdapter);
                            }
                            sQGSkusAdapter.setDatas(skusList);
                        } else {
                            skusList.addAll(tskusList);
                        }

                        // Only the newly received maps are merged with the cart, because earlier
                        // pages were merged when they arrived.
                        synchronizCartAndList(tskusList);
                        sQGSkusAdapter.notifyDataSetChanged();
                        // After the first successful product load, requestData stops reloading and
                        // setForwardParams starts reloading catalogs directly.
                        ifFirstLoad = false;

                    } else {
                        LogUtil.w(TAG, rMap.get("msg").toString());
                        // A failed refresh empties the list; a failed append rolls pageNo back so
                        // the next pull-up asks for the same page again.
                        if (ISREFRESH) {
                            sQGSkusAdapter.clearDatas();
                        } else {
                            pageNo--;
                        }
                        WarmhomeUtils.toast(context, rMap.get("msg").toString());
                    }
                } else {
                    LogUtil.w(TAG, "服务器返回code为空");
                    if (ISREFRESH) {
                        sQGSkusAdapter.clearDatas();
                    } else {
                        pageNo--;
                    }
                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
                }
            } else {
                LogUtil.w(TAG, "服务器无响应");

                if (ISREFRESH) {
                    sQGSkusAdapter.clearDatas();
                } else {
                    pageNo--;
                }

                WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
            }
        }
    };

    /**
     * Handles the promotion response as one unpaged list. The countdown header is set up only when
     * the list has items, and before the cart merge, so the merged maps get the new
     * activityStatus.
     */
    Handler skusDataHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            WarmhomeUtils.cancelDialog();
            @SuppressWarnings("unchecked")
            Map<String, Object> rMap = (Map<String, Object>) msg.obj;
            if (rMap != null) {
                if (rMap.get("code") != null) {
                    String code = (String) rMap.get("code");
                    if ("001".equals(code)) {

                        skusList = (ArrayList<HashMap<String, String>>) rMap.get("dataList");
                        sQGSkusAdapter.setDatas(skusList);

                        if (skusList != null && skusList.size() > 0) {
                            // 设置活动观测器
                            setData2UI4ActivityTitle(rMap);
                        }

                        synchronizCartAndList(skusList);
                        sQGSkusAdapter.notifyDataSetChanged();
                        ifFirstLoad = false;
                    } else {
                        LogUtil.w(TAG, rMap.get("msg").toString());
                        sQGSkusAdapter.clearDatas();
                        WarmhomeUtils.toast(context, rMap.get("msg").toString());
                    }
                } else {
                    LogUtil.w(TAG, "服务器返回code为空");
                    sQGSkusAdapter.clearDatas();
                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
                }
            } else {
                LogUtil.w(TAG, "服务器无响应");
                sQGSkusAdapter.clearDatas();
                WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
            }
        }
    };

    /**
     * Restarts the whole chain from settings; the pull header is completed at once, without
     * waiting for the responses.
     */
    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        requestServerData();
        main_pull_refresh_view.onHeaderRefreshComplete();
    }

    /**
     * A product row opens its detail screen with the map's "id". A catalog row that differs from
     * the current one moves the "selected" flag, records an analytics event with the category id
     * and name, and reloads page 1 with a new adapter; tapping the current catalog does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_skus:
                intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productId", skusList.get(position).get("id"));
                startActivity(intent);
                break;
            case R.id.lv_catalogs:
                if (this.position4Catalogs != position) {
                    if (this.position4Catalogs != -1) {
                        catalogsList.get(this.position4Catalogs).put("selected", "0");// 将原来选中的卖为未选中
                    }
                    catalogsList.get(position).put("selected", "1");
                    this.position4Catalogs = position;
                    id4Catalogs = catalogsList.get(this.position4Catalogs).get("id");

                    String catalogsName = catalogsList.get(this.position4Catalogs).get("name");

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("categoryId", id4Catalogs);
                    map.put("categoryName", catalogsName);
                    UMengAnalyticsUtils.statisticsEventCount2(getActivity(), 17, map);

                    sQGCatalogsAdapter.notifyDataSetChanged();

                    pageNo = 1;
                    ISREFRESH = true;
                    isNewAdaptive = true;
                    requestServerData4Skus();
                }
                break;
        }
    }

    /**
     * iv_add and iv_minus are not wired in initView. Their tag must hold the row position as text,
     * and Integer.valueOf throws if it does not.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_phone:
                if (WarmhomeUtils.isEmpty(consumerTel)) {
                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_phoneNotExist));
                } else {
                    UMengAnalyticsUtils.statisticsEventCount1(getActivity(), 24);
                    isCallDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_prompt), WarmhomeUtils.getResourcesString(context, R.string.string_shopping_isCallBusiness), WarmhomeUtils.getResourcesString(context, R.string.string_text_cancel), WarmhomeUtils.getResourcesString(context, R.string.string_text_sure));
                }
                break;
            case R.id.iv_add:
                add4MainSkus(Integer.valueOf(v.getTag().toString()), v);
                break;
            case R.id.iv_search:
                intent = new Intent(context, SQGSearchActivity.class);
                startActivityForResult(intent, REQUEST4SEARCH);
                break;
            case R.id.rl_shopping_shoppingCar:
                intent = new Intent(context, ShoppingCartActivity.class);
                startActivityForResult(intent, REQUEST4SUBMITORDER);
                break;
            case R.id.iv_minus:
                minus4MainSkus(Integer.valueOf(v.getTag().toString()));
                break;
        }

    }

    /**
     * Builds a non-cancelable confirm dialog. Confirming dismisses it and opens the dialer with
     * consumerTel filled in; ACTION_DIAL only fills the number and does not place the call. The
     * shared loading dialog is also closed here.
     */
    private void isCallDialog(String title, String content, String liftButtonText, String rightButtonText) {
        isCheckDialog = new Dialog(context, R.style.MyDialog);
        isCheckDialog.setContentView(R.layout.layout_dialog_common);

        TextView tv_dialog_title = (TextView) isCheckDialog.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = (TextView) isCheckDialog.findViewById(R.id.tv_dialog_content);
        Button btn_dialog_sure = (Button) isCheckDialog.findViewById(R.id.btn_dialog_sure);
        Button btn_dialog_cancel = (Button) isCheckDialog.findViewById(R.id.btn_dialog_cancel);

        tv_dialog_title.setText(title);
        tv_dialog_content.setText(content);
        btn_dialog_sure.setText(rightButtonText);
        btn_dialog_cancel.setText(liftButtonText);

        btn_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheckDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + consumerTel));
                getActivity().startActivity(intent);
            }
        });
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheckDialog.dismiss();
            }
        });

        isCheckDialog.setCancelable(false);
        isCheckDialog.show();

        WarmhomeUtils.cancelDialog();
    }

    /**
     * Guards add and minus against overlap: add holds it until the fly animation ends, minus holds
     * it only while it runs, and every early return in add resets it.
     */
    private boolean WAITING4ADD = false;

    /**
     * Ignores taps while another add is in progress; a promotion that has not started (status "0")
     * only shows the tip and releases the guard.
     */
    private void add4MainSkus(int position, View v) {
        if (skusList != null) {
            if (skusList.size() >= 1 && !WAITING4ADD) {
                WAITING4ADD = true;
                if (CATALOGS_PROMOTEACTIVITY.equals(id4Catalogs)) {
                    if ("0".equals(activityStatus)) {
                        WAITING4ADD = false;
                        WarmhomeUtils.toast(context, TIP_ACTIVITYNOSTART);
                    } else {
                        add4MainSkus2Cart(position, v);
                    }
                } else {
                    add4MainSkus2Cart(position, v);
                }
            }
        }
    }

    /**
     * The price text has the currency sign removed before parsing, for example sign plus "12.50"
     * gives 12.5. A first add sets count "1" and puts this same map at the front of the cart list.
     * Later adds check stock, then orderLimit: with stock 3 and count 3, the new count 4 is
     * refused. Cart totals change only when the animation ends.
     */
    private void add4MainSkus2Cart(int position, View v) {
        HashMap<String, String> hm = skusList.get(position);
        Double salePrice = Double.valueOf(hm.get("salePrice").replace(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign), ""));
        String count = hm.get("count");
        String orderLimit = hm.get("orderLimit");
        if (WarmhomeUtils.isEmpty(count) || "0".equals(count)) {
            hm.put("count", "1");
            cartModel.getSkusList().add(0, hm);
        } else {
            Integer stock = Integer.valueOf(hm.get("stock"));
            Integer countn = Integer.valueOf(count) + 1;
            if (countn > stock) {
                WAITING4ADD = false;
                WarmhomeUtils.toast(context, TIP_OUTSTOCK4ADD);
                return;
            }

            if (!WarmhomeUtils.isEmpty(orderLimit) && countn > Integer.valueOf(orderLimit)) {
                WAITING4ADD = false;
                WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_shoppingLimit) + orderLimit + WarmhomeUtils.getResourcesString(context, R.string.string_shopping_piece));
                return;
            }

            hm.put("count", countn + "");
        }

        // The tapped button's window coordinates become the flying icon's start point.
        int[] start_location = new int[2];
        v.getLocationInWindow(start_location);
        buyImg = new ImageView(context);
        buyImg.setImageResource(R.drawable.icon_move_jia);
        setAnim(buyImg, start_location, salePrice);
    }

    /**
     * The icon sits in a full-window overlay, so its margins match window coordinates. endX = 90 -
     * startX, so it always lands 90 px from the left edge. endY reaches the badge less 40 px: from
     * (600, 800) to a badge at y 1700 gives -510 and 860. Linear X with accelerating Y gives a
     * falling curve over 200 ms.
     */
    private void setAnim(final View v, int[] start_location, final Double salePrice) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
        int[] end_location = new int[2];
        tv_shoppingCar_count.getLocationInWindow(end_location);

        int endX = 0 - start_location[0] + 90;
        int endY = end_location[1] - start_location[1] - 40;

        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(200);
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                // the layer of this flight leaves the window with it
                ((ViewGroup) anim_mask_layout.getParent()).removeView(anim_mask_layout);
                // The badge shows the total plus one before the model is updated; the model itself
                // is updated a few lines below.
                tv_shoppingCar_count.setText((cartModel.getTotalCount() + 1) + "");

                initAnimation();
                // The new total price is formatted to two decimals, for example 12.5 + 3.0 gives
                // "15.50", before being stored back as a Double.
                String newTotalPrice = WarmhomeUtils.getDouble2Num(df.format(cartModel.getTotalPrice() + salePrice));
                sQGSkusAdapter.notifyDataSetChanged();

                cartModel.setTotalCount(cartModel.getTotalCount() + 1);
                cartModel.setTotalPrice(Double.valueOf(newTotalPrice));

                // The cart is persisted on every completed add; releasing the guard last keeps a
                // second tap from starting during the flight.
                saveCartData2Localtion();
                WAITING4ADD = false;
            }
        });
    }

    /**
     * Plays the breathing animation on the cart button after each landed add.
     */
    private void initAnimation() {
        animationVoice = AnimationUtils.loadAnimation(context, R.anim.breath_button_anim);
        rl_shopping_shoppingCar.startAnimation(animationVoice);
    }

    /**
     * Decrements immediately, with no animation and no check against zero; the badge, total count
     * and two-decimal total price update together. An entry whose count drops below 1 is removed
     * from the cart list; HashMap.remove matches by content, and this map is the one
     * synchronizCartAndList placed there.
     */
    private void minus4MainSkus(int position) {
        if (skusList != null) {
            if (skusList.size() >= 1 && !WAITING4ADD) {
                WAITING4ADD = true;
                HashMap<String, String> hm = skusList.get(position);
                Double salePrice = Double.valueOf(hm.get("salePrice").replace(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign), ""));
                int count = Integer.valueOf(hm.get("count")) - 1;
                hm.put("count", count + "");
                tv_shoppingCar_count.setText((cartModel.getTotalCount() - 1) + "");
                sQGSkusAdapter.notifyDataSetChanged();

                cartModel.setTotalCount(cartModel.getTotalCount() - 1);
                cartModel.setTotalPrice(Double.valueOf(df.format(cartModel.getTotalPrice() - salePrice)));

                if (count < 1) {
                    cartModel.getSkusList().remove(hm);
                }

                saveCartData2Localtion();
                WAITING4ADD = false;
            }
        }
    }

    /**
     * Creates a transparent, full-size LinearLayout on the activity's decor view for each add;
     * setAnim removes it from its parent when the animation ends.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the view through margins equal to its window coordinates and returns the same view;
     * setAnim has already added it to the overlay before these params are set.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Reads the stored cart, for example "3|25.5|101,2;205,1;", into total 3, price 25.5 and two
     * entries that hold only "id" and "count". The trailing ";" yields no empty piece. Entries are
     * appended, so callers clear the model first. Any parse error wipes the stored cart.
     * VIEWINITED is set even on that path.
     */
    private void loadCartDataFromLocaltion() {
        SharedPreferences warmHome = context.getSharedPreferences("warmHome_cart", Context.MODE_PRIVATE);
        String data = warmHome.getString(WarmhomeContants.userInfo.getCommunityId() + "_" + WarmhomeContants.userInfo.getLoginName(), null);

        try {
            if (!WarmhomeUtils.isEmpty(data)) {
                String[] cartData = data.split("\\|");
                cartModel.setTotalCount(Integer.valueOf(cartData[0]));
                cartModel.setTotalPrice(Double.valueOf(cartData[1]));

                if (cartData.length > 2) {
                    ArrayList<HashMap<String, String>> skusList = new ArrayList<HashMap<String, String>>();
                    String[] skuss = cartData[2].split(";");
                    for (String s : skuss) {
                        String[] temp = s.split(",");
                        HashMap<String, String> skusMap = new HashMap<String, String>();
                        skusMap.put("id", temp[0]);
                        skusMap.put("count", temp[1]);
                        skusList.add(skusMap);
                    }
                    cartModel.getSkusList().addAll(skusList);
                }
            }
            // The badge is updated even when nothing is stored, showing the cleared model's count.
            tv_shoppingCar_count.setText(cartModel.getTotalCount() + "");
        } catch (Exception e) {
            LogUtil.w(TAG, "本地数据出错：" + data);

            clearCartLocationData();
        }

        VIEWINITED = true;
    }

    /**
     * Empties the model, blanks the count of every visible product map, resets the badge to "0"
     * and saves the empty cart; the null checks let it run before the views exist.
     */
    private void clearCartLocationData() {
        cartModel.clear();

        if (skusList != null && skusList.size() > 0) {
            for (HashMap<String, String> map : skusList) {
                map.put("count", "");
            }
        }

        if (sQGSkusAdapter != null) {
            sQGSkusAdapter.notifyDataSetChanged();
        }

        if (tv_shoppingCar_count != null) {
            tv_shoppingCar_count.setText("0");
        }
        saveCartData2Localtion();
    }

    /**
     * An empty cart is stored as "", which loadCartDataFromLocaltion skips. Otherwise it writes
     * total count, total price and one "id,count;" pair per entry, for example two entries give
     * "3|25.5|101,2;205,1;".
     */
    private void saveCartData2Localtion() {
        SharedPreferences warmHome = context.getSharedPreferences("warmHome_cart", Context.MODE_PRIVATE);
        if (cartModel == null || cartModel.getSkusList().size() == 0) {
            warmHome.edit().putString(WarmhomeContants.userInfo.getCommunityId() + "_" + WarmhomeContants.userInfo.getLoginName(), "").commit();
        } else {
            List<HashMap<String, String>> skusList = cartModel.getSkusList();
            String skusData = "";
            for (HashMap<String, String> skusMap : skusList) {
                skusData = skusData + skusMap.get("id") + "," + skusMap.get("count") + ";";
            }
            String data = cartModel.getTotalCount() + "|" + cartModel.getTotalPrice() + "|" + skusData;
            warmHome.edit().putString(WarmhomeContants.userInfo.getCommunityId() + "_" + WarmhomeContants.userInfo.getLoginName(), data).commit();
        }
    }

    /**
     * For each list map it resets count to "0" and copies activityStatus. If the cart has an entry
     * with the same id, that entry is replaced by the list map, which keeps the stored count.
     * Afterwards the cart and the list share map objects, so later add and minus edits change
     * both; the result is saved.
     */
    private void synchronizCartAndList(ArrayList<HashMap<String, String>> list) {
        if (list != null) {
            for (HashMap<String, String> hm : list) {
                String id = hm.get("id");
                hm.put("count", "0");
                hm.put("activityStatus", activityStatus);
                for (HashMap<String, String> hm2 : cartModel.getSkusList()) {
                    if (id.equals(hm2.get("id"))) {
                        cartModel.getSkusList().set(cartModel.getSkusList().indexOf(hm2), hm);
                        hm.put("count", hm2.get("count"));
                        break;
                    }
                }
            }

            saveCartData2Localtion();
        }
    }

    /**
     * A non-null result from the cart screen clears the local cart and every count shown in the
     * list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST4SUBMITORDER && data != null) {
            clearCartLocationData();
        }
    }

    /**
     * The model is cleared before loading because loading appends entries. Merging with skusList
     * then swaps the stored id-and-count entries for the full product maps currently shown.
     */
    private void backRefreshData(boolean isSynchronizData) {
        if (cartModel == null) {
            WarmhomeApp.getInstance().exit();
            Bundle bundle = new Bundle();
            bundle.putBoolean("AUTOLOGIN", true);
            WarmhomeUtils.startActivity((Activity) context, MainActivity.class, true, bundle);
        } else {
            cartModel.clear();
            loadCartDataFromLocaltion();

            if (isSynchronizData) {
                synchronizCartAndList(skusList);
            }

            if (sQGSkusAdapter != null) {
                sQGSkusAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Online only: reloads whatever cart is stored under the community and login key and merges it
     * into the visible list, then starts analytics page timing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isOnLined()) {
            backRefreshData(true);
        }
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Resets the public static store settings; consumerTel goes back to "" so the phone button's
     * empty check still works. The countdown is cancelled so it cannot fire its reload later.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        openTime = null;
        closeTime = null;
        payModes = null;
        shopDesc = null;
        consumerTel = "";
        deliveryAmount = null;
        deliveryMinute = 0;
        consumerNotice = null;
        if (timeOut != null) {
            timeOut.cancel();
        }
    }
}
