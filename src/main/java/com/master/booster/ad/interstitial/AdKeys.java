package com.master.booster.ad.interstitial;

import android.content.Context;

import com.master.booster.BoostApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Per placement (the AD_* integers): the network order (50 AppLovin, 30 MoPub, 20 AdMob,
 * 10 Facebook) and the ad unit ids, from AdConfig keys ad_order_N, admob_id_N, facebook_id_N, mopub_id_N.
 */
public class AdKeys {

    public static Integer[] getAdOrder(Context context, int key) {
        List<Integer> order = new ArrayList<>();
        for (String type : AdConfig.getInstance().getString(context, "ad_order_" + key).split(",")) {
            try {
                order.add(Integer.valueOf(type.trim()));
            } catch (NumberFormatException e) {
                // blank or unknown entry
            }
        }
        return order.toArray(new Integer[0]);
    }

    /**
     * The entry after type in the order, or -1 when type is last or not in the order.
     */
    public static int getNextAdType(Context context, int key, int type) {
        Integer[] order = getAdOrder(context, key);
        for (int i = 0; i < order.length - 1; i++) {
            if (order[i] == type) {
                return order[i + 1];
            }
        }
        return -1;
    }

    public static boolean isLastAdType(Context context, int key, int type) {
        return getNextAdType(context, key, type) == -1;
    }

    public static String getAdmobAdId(Context context, int key) {
        return AdConfig.getInstance().getString(context, "admob_id_" + key);
    }

    public static String getFacebookAdId(Context context, int key) {
        return AdConfig.getInstance().getString(context, "facebook_id_" + key);
    }

    public static String getMoPubAdId(int key) {
        return AdConfig.getInstance().getString(BoostApplication.getContext(), "mopub_id_" + key);
    }

    public static String getAdOrderInfo(Context context, int key) {
        return Arrays.toString(getAdOrder(context, key));
    }
}
