/*
 * Holds process-wide shopping state in static fields: the current shop, three tip texts about
 * stock and quantity, and a map of cart data. Each cart entry is keyed by the logged-in user's
 * community id, login name and the current shop's id. shop and userInfo therefore must be set
 * before putData, getData or removeData is called.
 */
package com.meltenex.warmhome.view.shequgou;

import android.content.Context;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.util.LogUtil;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.MerchantsAroundModel;

import java.util.HashMap;

// 全局
public class ShoppingCartContants {
    public static String TAG = ShoppingCartContants.class.getSimpleName();

    /**
     * Lives only in memory for the life of the process. For example, community "c1", login "user1"
     * and shop "9" give the key "c1_user1_9".
     */
    public static HashMap<String, Object> shoppingCartData = new HashMap<>();

    // 商户
    public static MerchantsAroundModel.Shop shop;

    public static String TIP_OUTSTOCK4ADD = "";///库存不足
    public static String TIP_OUTSTOCK4SUBMIT = "";///商品库存不足
    public static String TIP_PRODUCTOVER = "";////超出最大可购买数量

    /**
     * Loads the three texts only while TIP_OUTSTOCK4ADD is still empty, so later calls reuse the
     * strings from the first context.
     */
    public static void initTip(Context context) {
        if (WarmhomeUtils.isEmpty(TIP_OUTSTOCK4ADD)) {
            TIP_OUTSTOCK4ADD = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_stockLess);
            TIP_OUTSTOCK4SUBMIT = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_productLess);
            TIP_PRODUCTOVER = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_productCellOver);
        }
    }

    /**
     * 购物车本地缓存
     */
    public static void putData(Object model) {
        // If the user, any key part or the model is missing, only a warning is logged and the map
        // is left unchanged. A second put for the same key replaces the earlier model.
        if (WarmhomeContants.userInfo == null
                || WarmhomeUtils.isEmpty(WarmhomeContants.userInfo.getCommunityId()) || WarmhomeUtils.isEmpty(WarmhomeContants.userInfo.getLoginName())
                || WarmhomeUtils.isEmpty(shop.id)
                || model == null) {
            LogUtil.w(TAG, "购物车数据缓存");
        } else {
            shoppingCartData.put(WarmhomeContants.userInfo.getCommunityId() + "_" + WarmhomeContants.userInfo.getLoginName() + "_" + shop.id, model);
        }
    }

    public static Object getData() {
        Object model = null;
        // Returns null when any key part is missing or when nothing is stored under the key.
        if (WarmhomeContants.userInfo == null
                || WarmhomeUtils.isEmpty(WarmhomeContants.userInfo.getCommunityId()) || WarmhomeUtils.isEmpty(WarmhomeContants.userInfo.getLoginName())
                || WarmhomeUtils.isEmpty(shop.id)) {
            LogUtil.w(TAG, "购物车数据获取");
        } else {
            model = shoppingCartData.get(WarmhomeContants.userInfo.getCommunityId() + "_" + WarmhomeContants.userInfo.getLoginName() + "_" + shop.id);
        }
        return model;
    }

    public static void removeData() {
        // A missing key part only logs a warning, and removing an absent key does nothing.
        if (WarmhomeContants.userInfo == null
                || WarmhomeUtils.isEmpty(WarmhomeContants.userInfo.getCommunityId()) || WarmhomeUtils.isEmpty(WarmhomeContants.userInfo.getLoginName())
                || WarmhomeUtils.isEmpty(shop.id)) {
            LogUtil.w(TAG, "购物车数据移除");
        } else {
            shoppingCartData.remove(WarmhomeContants.userInfo.getCommunityId() + "_" + WarmhomeContants.userInfo.getLoginName() + "_" + shop.id);
        }
    }
}
