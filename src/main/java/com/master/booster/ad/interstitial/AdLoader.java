/*
 * Walks a placement's configured network order to fetch one native ad, one network at a time, and
 * hands the result to an AdLoadListener. loadAd resets the daily counters if due and starts
 * loadFrom at index 0. loadFrom skips entries that are not Facebook or AdMob, or whose network is
 * at its request or show cap. Otherwise it starts an asynchronous load, and a failed load calls
 * loadFrom again with the next index. A successful load goes through deliver, which counts the
 * show and fills in the headline, and the ad stays in one of two lists until destroy releases it.
 */
package com.master.booster.ad.interstitial;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.master.booster.config.DebugConfig;
import com.master.booster.data.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.site.phase.coal.R;

/**
 * Loads one native ad for a placement from the first Facebook (10) or AdMob (20) entry of its order
 * that is within the daily caps and delivers; other networks have no native ads and are skipped.
 */
public class AdLoader {
    private static final String TAG = "AdLoader";
    private static AdLoader instance;
    /**
     * Every loaded ad is kept here, even after delivery, so destroy can release it.
     */
    private final List<NativeAd> facebookAds = new ArrayList<>();
    private final List<UnifiedNativeAd> admobAds = new ArrayList<>();

    /**
     * The context is not used, and the single instance is created on the first call.
     */
    public static AdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    /**
     * slot, adType and fbLayout are not used: the listener places adView itself.
     */
    public void loadAd(Context ctx, int slot, View adView, int adType, int placement, NativeAdLayout fbLayout, AdLoadListener listener) {
        AppPrefs.getInstance(ctx).resetAdCountsIfDue();
        loadFrom(ctx, AdKeys.getAdOrder(ctx, placement), 0, 0, adView, placement, listener);
    }

    /**
     * Tries order[index] and falls through to the next entry on a cap or a failure. lastNetwork is
     * the last network asked (0 if none), reported when no entry is left.
     */
    private void loadFrom(final Context ctx, final Integer[] order, final int index, int lastNetwork, final View adView, final int placement, final AdLoadListener listener) {
        // Reached once the last entry has been skipped or has failed. For an order of just [50],
        // no network is asked and the error reports network 0.
        if (index >= order.length) {
            listener.onAdLoadedError(placement, lastNetwork);
            return;
        }
        final int network = order[index];
        AppPrefs prefs = AppPrefs.getInstance(ctx);
        boolean fb = network == 10;
        // A network other than 10 reads the AdMob counters here, but those values only matter for
        // 20, because the test below rejects other networks first.
        int requests = fb ? prefs.getFbRequestTimes() : prefs.getAdmobRequestTimes();
        int shows = fb ? prefs.getFbShowTimes() : prefs.getAdmobShowTimes();
        if (DebugConfig.DEBUG) Log.d(TAG, "placement:" + placement + ",network:" + network + ",requests:" + requests + ",shows:" + shows);
        // && binds tighter than ||, so the entry is skipped if the network is neither 10 nor 20,
        // or if its count has reached either cap. Example with the default caps of 20 requests and
        // 10 shows: for order [50,10,20] with Facebook at 20 requests, 50 and 10 are skipped and
        // AdMob is asked.
        if (network != 10 && network != 20
                || requests >= AdConfig.getInstance().getInt(ctx, "ad_request_times", DebugConfig.DEFAULT_REQUEST_TIMES)
                || shows >= AdConfig.getInstance().getInt(ctx, "ad_show_times", DebugConfig.DEFAULT_SHOW_TIMES)) {
            // A skip keeps lastNetwork, since this network was never asked.
            loadFrom(ctx, order, index + 1, lastNetwork, adView, placement, listener);
            return;
        }
        if (fb) {
            // The request is counted before the load starts, so failed loads use up the daily cap
            // too.
            prefs.setFbRequestTimes(requests + 1);
            final NativeAd ad = new NativeAd(ctx, AdKeys.getFacebookAdId(ctx, placement));
            ad.setAdListener(new NativeAdListener() {
                @Override
                public void onAdLoaded(Ad loaded) {
                    facebookAds.add(ad);
                    deliver(ctx, network, ad.getAdHeadline(), adView, placement, listener);
                }

                @Override
                public void onError(Ad failed, AdError error) {
                    if (DebugConfig.DEBUG) Log.d(TAG, "facebook native error:" + error.getErrorMessage());
                    // The failed network becomes lastNetwork, so if every later entry is skipped,
                    // the error names this one.
                    loadFrom(ctx, order, index + 1, network, adView, placement, listener);
                }
            });
            ad.loadAd();
        } else {
            prefs.setAdmobRequestTimes(requests + 1);
            new com.google.android.gms.ads.AdLoader.Builder(ctx, AdKeys.getAdmobAdId(ctx, placement))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            admobAds.add(ad);
                            deliver(ctx, network, ad.getHeadline(), adView, placement, listener);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            if (DebugConfig.DEBUG) Log.d(TAG, "admob native error:" + errorCode);
                            loadFrom(ctx, order, index + 1, network, adView, placement, listener);
                        }
                    })
                    .build().loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Counts the show for the network, binds the ad into adView and hands it to the listener.
     */
    private void deliver(Context ctx, int network, String headline, View adView, int placement, AdLoadListener listener) {
        // The show is counted when the ad is delivered. adView has to contain a TextView with id
        // ad_headline for the headline to be set.
        AppPrefs prefs = AppPrefs.getInstance(ctx);
        if (network == 10) {
            prefs.setFbShowTimes(prefs.getFbShowTimes() + 1);
        } else {
            prefs.setAdmobShowTimes(prefs.getAdmobShowTimes() + 1);
        }
        ((TextView) adView.findViewById(R.id.ad_headline)).setText(headline);
        listener.onAdLoadedFinish(placement, adView, network);
    }

    /**
     * Releases every kept ad, including ones already handed to listeners, and empties both lists.
     */
    public void destroy() {
        for (NativeAd ad : facebookAds) {
            ad.destroy();
        }
        facebookAds.clear();
        for (UnifiedNativeAd ad : admobAds) {
            ad.destroy();
        }
        admobAds.clear();
    }

    public interface AdLoadListener {
        void onAdLoadedFinish(int placement, View view, int network);

        void onAdLoadedError(int placement, int network);

        void onAdClicked(int placement);

        void onAdClosed(int placement);
    }
}
