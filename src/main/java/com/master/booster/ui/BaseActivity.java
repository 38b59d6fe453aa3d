/*
 * Builds a result screen made of cards inside a scrolling root view. initCards wires click
 * handling on the cards and hides the card matching resultType. It also sets up a one-time
 * rate-card animation, started either by scrolling or by a 2-second check, and loads up to two ad
 * slots through showAdCard. The rateAnimationShowed flag is shared by the scroll listener, the
 * delayed check and playRateAnimation. onPause and onResume swallow exceptions thrown by the
 * superclass.
 */
package com.master.booster.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.NativeAdLayout;
import com.master.booster.ad.interstitial.AdConfig;
import com.master.booster.ad.interstitial.AdLoader;
import com.master.booster.config.DebugConfig;
import com.master.booster.thread.ThreadUtils;
import com.master.booster.view.ObservableScrollView;

import org.site.phase.coal.R;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Cleared by initCards and set by playRateAnimation once the rate card is visible, so the
     * animation runs at most once per initCards call.
     */
    private boolean rateAnimationShowed = false;

    /**
     * Inflates a card view and hands it to AdLoader with slot 8 and adType 1. Only the
     * load-finished callback acts, so errors, clicks and closes leave the layouts as they were.
     */
    private void showAdCard(int cardId, final RelativeLayout contentLayout, final RelativeLayout googleAdLayout, final NativeAdLayout facebookAdLayout) {
        View view = LayoutInflater.from(this).inflate(R.layout.result_card_ad_layout, null, false);
        int adType = 1;
        AdLoader.getInstance(this).loadAd(this, 8, view, adType, cardId, facebookAdLayout, new AdLoader.AdLoadListener() {
            @Override
            public void onAdClicked(int loadId) {
            }

            @Override
            public void onAdLoadedError(int loadId, int adPlatform) {
            }

            @Override
            public void onAdClosed(int loadId) {
            }

            @Override
            public void onAdLoadedFinish(int loadId, View view, int adPlatform) {
                // The content layout is shown only after an ad arrives, so a failed load leaves it
                // in whatever state the layout gave it.
                contentLayout.setVisibility(View.VISIBLE);
                //是否是facebook原生广告
                if (adPlatform == 10) {
                    // Clearing first means a repeated load replaces the earlier ad instead of
                    // stacking a second one.
                    facebookAdLayout.removeAllViews();
                    facebookAdLayout.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    facebookAdLayout.addView(view, params);
                } else {
                    googleAdLayout.removeAllViews();
                    googleAdLayout.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    googleAdLayout.addView(view, params);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 播放Rate入场动画
     */
    private void playRateAnimation(final RelativeLayout rateContentLayout, final View rootView) {
        Rect localVisibleRect = new Rect();
        localVisibleRect.top = 0;
        // The result is true only when some part of the card is unclipped on screen, so the
        // animation waits until the card has been scrolled into view.
        boolean localVisible = rateContentLayout.getLocalVisibleRect(localVisibleRect);
        if (DebugConfig.DEBUG) {
            Log.d(BaseActivity.class.getSimpleName(), "localVisibleRect:" + localVisible);
        }
        if (localVisible) {
            // Set before the animation starts so later scroll events and the delayed check skip
            // it.
            rateAnimationShowed = true;
            LottieAnimationView tipsLottieView = rootView.findViewById(R.id.rate_animation);
            tipsLottieView.b();

            // The green background stays for 1030 ms and is then swapped for radius_8_dp while the
            // button row is revealed.
            rateContentLayout.setBackgroundResource(R.drawable.corner_radius_8dp_green);
            final RelativeLayout rateDesBtnLayout = rootView.findViewById(R.id.rate_des_btn_layout);

            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips touching views when the activity is closing by the time the delay
                    // ends.
                    if (isFinishing()) {
                        return;
                    }
                    rateContentLayout.setBackgroundResource(R.drawable.radius_8_dp);
                    rateDesBtnLayout.setVisibility(View.VISIBLE);
                }
            }, 1030);
        }
    }

    /**
     * Click handling for the four task cards goes to the passed activity, while the rate card uses
     * this instance.
     */
    public void initCards(final int resultType, final View rootView, BaseActivity activity) {
        rateAnimationShowed = false;

        RelativeLayout cleanCardLayout = rootView.findViewById(R.id.clean_card_layout);
        cleanCardLayout.setOnClickListener(activity);

        RelativeLayout boostCardLayout = rootView.findViewById(R.id.boost_card_layout);
        boostCardLayout.setOnClickListener(activity);

        RelativeLayout coolCardLayout = rootView.findViewById(R.id.cool_card_layout);
        coolCardLayout.setOnClickListener(activity);

        RelativeLayout batteryCardLayout = rootView.findViewById(R.id.battery_card_layout);
        batteryCardLayout.setOnClickListener(activity);

        // rootView must itself be an ObservableScrollView, because this cast throws for any other
        // view type.
        ObservableScrollView scrollView = (ObservableScrollView) rootView;
        final RelativeLayout rateCardLayout = rootView.findViewById(R.id.rate_card_layout);
        rateCardLayout.setOnClickListener(this);
        // Every scroll event checks visibility again until the flag is set.
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                if (DebugConfig.DEBUG) {
                    Log.d(BaseActivity.class.getSimpleName(), "mIsRateAnimationShowed:" + rateAnimationShowed);
                }
                if (!rateAnimationShowed) {
                    playRateAnimation(rateCardLayout, rootView);
                }
            }
        });

        // This fallback after 2000 ms covers a rate card that is already on screen without any
        // scrolling.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (!rateAnimationShowed) {
                    playRateAnimation(rateCardLayout, rootView);
                }
            }
        }, 2 * 1000);

        /**
         * 第一个广告位
         */
        final RelativeLayout topAdRootLayout = rootView.findViewById(R.id.result_top_ad);
        final RelativeLayout topGoogleAdLayout = rootView.findViewById(R.id.top_ad_layout);
        final NativeAdLayout topFacebookAdLayout = rootView.findViewById(R.id.top_fb_native_adlayout);

        // The top slot loads immediately when result_ad_1_enable is on.
        boolean resultAd1Enable = AdConfig.getInstance().isEnabled(this, "result_ad_1_enable");
        if (resultAd1Enable) {
            showAdCard(getResources().getInteger(R.integer.AD_CARD_1), topAdRootLayout, topGoogleAdLayout, topFacebookAdLayout);
        }

        /**
         * 第二个广告位
         */
        final RelativeLayout bottomAdRootLayout = rootView.findViewById(R.id.result_bottom_ad);
        final RelativeLayout bottomGoogleAdLayout = rootView.findViewById(R.id.bottom_ad_layout);
        final NativeAdLayout bottomFacebookAdLayout = rootView.findViewById(R.id.bottom_fb_native_adlayout);
        // The bottom slot loads 2000 ms later, and its enabled check is made at run time instead
        // of now.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (AdConfig.getInstance().isEnabled(BaseActivity.this, "result_ad_2_enable")) {
                    showAdCard(getResources().getInteger(R.integer.AD_CARD_2), bottomAdRootLayout, bottomGoogleAdLayout, bottomFacebookAdLayout);
                }
            }
        }, 2000);

        // Hides the card for the task just shown: 0 hides clean, 1 boost, 2 cool and 3 battery.
        // Any other value hides none of them.
        switch (resultType) {
            case 0:
                cleanCardLayout.setVisibility(View.GONE);
                break;
            case 1:
                boostCardLayout.setVisibility(View.GONE);
                break;
            case 2:
                coolCardLayout.setVisibility(View.GONE);
                break;
            case 3:
                batteryCardLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onPause() {
        // An exception from the superclass is printed and swallowed, so the pause carries on
        // without crashing the app.
        try {
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            // An exception from super.onResume is printed and swallowed in the same way as in
            // onPause.
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
