/*
 * Shows the splash screen and decides when to move on to MainActivity. On a first launch (stored
 * first-start time of 0) it shows a start button and waits for a tap. On later launches it hides
 * the button and schedules a jump to main after 3 seconds, and it may also request a splash ad. If
 * the ad arrives while the screen is visible, the ad is shown with a 3-second countdown that ends
 * in main. The visible, adLoaded, adClicked and wasPaused flags tie the ad callbacks, the timer
 * and the lifecycle callbacks together.
 */
package com.master.booster.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.master.booster.config.DebugConfig;
import com.master.booster.data.AppPrefs;
import com.master.booster.ad.interstitial.AdConfig;
import com.master.booster.ad.interstitial.AdLoader;
import com.master.booster.thread.ThreadUtils;
import com.master.booster.util.ColorUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.site.phase.coal.R;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SplashActivity";
    /**
     * Set when the user taps the ad. onResume restarts the countdown once for it and then clears
     * it.
     */
    private boolean adClicked = false;
    /**
     * True only between onResume and onPause. goToMain does nothing while it is false, so timers
     * that fire in the background never navigate.
     */
    private boolean visible = false;
    /**
     * Set as soon as any ad finishes loading, even one that is not shown. From then on, every
     * onResume restarts the countdown.
     */
    private boolean adLoaded = false;
    /**
     * Lets onResume tell a return from the background apart from the first resume after onCreate.
     */
    private boolean wasPaused = false;
    private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ColorUtils.toStatusBarColor(getResources().getColor(R.color.color_FFEAFAFC)));
        }

        TextView tvAppTitle = findViewById(R.id.app_name);
        tvAppTitle.setTypeface(Typeface.createFromAsset(getAssets(), "Aldrich-Regular.ttf"));

        TextView privacy = findViewById(R.id.privacy_policy_terms_of_service);
        privacy.setText(buildPrivacyText());
        privacy.setMovementMethod(LinkMovementMethod.getInstance());

        Button btnStart = findViewById(R.id.btn_start);

        // A value of 0 means the app has never been started before. That case keeps the manual
        // start button and skips the ad.
        long startTime = AppPrefs.getInstance(this).getFirstStartTime();
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "firstStartTime:" + startTime);
        }
        if (startTime == 0) {
            btnStart.setVisibility(View.VISIBLE);
            btnStart.setOnClickListener(this);
        } else {
            btnStart.setVisibility(View.GONE);
            // adContainer is assigned only further down, but this runnable runs 3 seconds later,
            // so the field is set by then.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An ad is being shown; the countdown takes over.
                    if (adContainer.getVisibility() == View.VISIBLE) {
                        return;
                    }

                    goToMain();
                }
            }, 3000);
        }

        adContainer = findViewById(R.id.ad_container);

        // Ads are requested only on non-first launches, and only when the "splash_ad_enable"
        // switch in AdConfig is on.
        if (startTime != 0) {
            RelativeLayout fullscreenAdLayout = findViewById(R.id.ad_layout);
            NativeAdLayout fbnativeAdLayout = findViewById(R.id.fb_native_adlayout);

            if (AdConfig.getInstance().isEnabled(this, "splash_ad_enable")) {
                loadSplashAd(fullscreenAdLayout, fbnativeAdLayout);
            }
        }
    }

    /**
     * Inflates splash_ad_layout and hands it to AdLoader together with the Facebook native layout
     * and a listener. The listener later places the returned view into one of the two containers,
     * chosen by ad source type.
     */
    private void loadSplashAd(RelativeLayout fullscreenRl, NativeAdLayout fbnativeAdLayout) {
        LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
        View splashView = inflater.inflate(R.layout.splash_ad_layout, null, false);
        AdLoader.getInstance(SplashActivity.this).loadAd(SplashActivity.this, 0,
                splashView, 3, getResources().getInteger(R.integer.AD_CARD_4),
                fbnativeAdLayout,
                new AdLoader.AdLoadListener() {
                    @Override
                    public void onAdLoadedFinish(int placement, View view, int adSourceType) {
                        if (DebugConfig.DEBUG) {
                            Log.d(TAG, TAG + "onAdLoadedFinish");
                        }
                        adLoaded = true;

                        // An ad that finishes loading while the screen is hidden is not displayed.
                        // Instead, that source's stored show counter is lowered by one (for
                        // example 5 becomes 4). Source types other than 10 and 20 are dropped
                        // without touching any counter.
                        if (!visible){
                            // 10: Facebook ad, 20: AdMob ad
                            if (adSourceType == 10){
                                int times = AppPrefs.getInstance(SplashActivity.this).getFbShowTimes();
                                if (DebugConfig.DEBUG) {
                                    Log.d(TAG, "fbShowTimes:" + times);
                                }
                                AppPrefs.getInstance(SplashActivity.this).setFbShowTimes(times - 1);
                            } else if (adSourceType == 20){
                                int times = AppPrefs.getInstance(SplashActivity.this).getAdmobShowTimes();
                                if (DebugConfig.DEBUG) {
                                    Log.d(TAG, "admobShowTimesOneDay:" + times);
                                }
                                AppPrefs.getInstance(SplashActivity.this).setAdmobShowTimes(times - 1);
                            }

                            return;
                        }

                        // Restarting here is harmless even if onResume starts it again, because
                        // startCountDown cancels any running timer first.
                        startCountDown();

                        // A visible container makes the 3-second fallback runnable skip its jump,
                        // and it lets the back button leave the screen.
                        adContainer.setVisibility(View.VISIBLE);

                        // Source 10 goes into the NativeAdLayout and every other source into the
                        // fullscreen layout. removeAllViews first keeps a repeated load from
                        // stacking views.
                        if (adSourceType == 10) {
                            fbnativeAdLayout.removeAllViews();
                            fbnativeAdLayout.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            para.addRule(RelativeLayout.CENTER_IN_PARENT);
                            fbnativeAdLayout.addView(view, para);
                        } else {
                            fullscreenRl.removeAllViews();
                            fullscreenRl.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            para.addRule(RelativeLayout.CENTER_IN_PARENT);
                            fullscreenRl.addView(view, para);
                        }
                    }

                    // On error or close the container stays hidden, so the 3-second fallback jump
                    // still moves on to main.
                    @Override
                    public void onAdLoadedError(int placement, int adSourceType) {

                    }

                    @Override
                    public void onAdClosed(int placement) {

                    }

                    @Override
                    public void onAdClicked(int placement) {
                        if (DebugConfig.DEBUG) {
                            Log.d(TAG, "onAdClicked key:" + placement);
                        }
                        adClicked = true;
                    }
                });
    }

    /**
     * Splits the rendered text at its first '&': the part before it becomes the privacy link and
     * the part after it becomes the terms link, both coloured black. The text must contain '&' at
     * index 1 or later, or the span ranges are invalid. For example, in "Privacy Policy & Terms",
     * '&' is at 15. The privacy span covers [0,14), which is "Privacy Policy", and the terms span
     * starts at 16.
     */
    private SpannableString buildPrivacyText() {

        String html = getResources().getString(R.string.privacy_policy_terms_of_service);
        Spanned spanned = Html.fromHtml(html);

        SpannableString ss = new SpannableString(spanned);

        // The search runs on the parsed text, so an entity such as &amp; in the resource has
        // already become a literal '&'.
        int start = ss.toString().indexOf("&");
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "&.index:" + start);
        }

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Any exception from launching the viewer, for example when no app handles the
                // link, is printed instead of crashing the screen.
                try {
                    Uri uri = Uri.parse("https://docs.google.com/document/d/PRIVACY_POLICY_DOC_ID/edit?usp=sharing");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The end index start - 1 leaves the character just before '&' (normally a space) outside
        // the link.
        ss.setSpan(privacySpan, 0, start - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, start - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Uri uri = Uri.parse("https://docs.google.com/document/d/TERMS_OF_SERVICE_DOC_ID/edit?usp=sharing");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The terms span starts one past '&' and runs to the end of the text.
        ss.setSpan(termsSpan, start + 1, spanned.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), start + 1, spanned.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Every launch from this screen gets the right-enter/left-exit animation, including the policy
     * links and the jump to main.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }

    /**
     * The countdown button only gets this listener after the countdown finishes, when it has
     * turned into a close button.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_start
                || id == R.id.count_down_btn) {

            goToMain();
        }
    }

    /**
     * Returns without navigating while the screen is hidden. onResume later catches up, either
     * through the countdown or through the wasPaused check.
     */
    private void goToMain() {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "startMain");
        }
        if (!visible) {
            return;
        }
        Intent main = new Intent(this, MainActivity.class);
        startActivity(main);
        finish();
    }

    private Timer mCountDownTimer;
    private TimerTask mCountDownTask;

    //倒计时Logic
    private int mCount = 3;

    /**
     * Resets the count to 3 and replaces any running timer with a task that fires at once and then
     * every 1000 ms. Each tick shows the count and then lowers it. The ticks show 3, 2, 1 and 0,
     * and after the fourth one mCount is -1. At that point the timer stops, main opens if the
     * screen is visible, and the button becomes a close icon.
     */
    private synchronized void startCountDown() {

        synchronized (Integer.valueOf(mCount)) {
            mCount = 3;

            final TextView countDownButton = findViewById(R.id.count_down_btn);

            // Cancelling the old timer keeps back-to-back calls (from the load callback and from
            // onResume) from running two countdowns at once.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }

            mCountDownTimer = null;
            mCountDownTask = null;

            mCountDownTimer = new Timer();
            mCountDownTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so view changes are posted to the
                    // UI thread.
                    SplashActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countDownButton.setText("" + mCount);
                            countDownButton.setBackground(getResources().getDrawable(R.drawable.count_down_bg));
                            mCount--;
                            if (DebugConfig.DEBUG) {
                                Log.d(TAG, "cancel timer mCount:" + mCount);
                            }
                            if (mCount <= -1) {
                                // onPause may already have cancelled and cleared the timer before
                                // this posted tick runs.
                                if (mCountDownTimer != null) {
                                    mCountDownTimer.cancel();
                                    mCountDownTimer = null;
                                    mCountDownTask.cancel();
                                    mCountDownTask = null;
                                }

                                if (visible) {
                                    goToMain();
                                }

                                // If the screen was hidden when the count ran out, the close
                                // button still lets the user reach main later.
                                countDownButton.setBackgroundResource(R.mipmap.close);
                                countDownButton.setText("");
                                countDownButton.setOnClickListener(SplashActivity.this);
                            }
                        }
                    });
                }
            };
            mCountDownTimer.schedule(mCountDownTask, 0, 1000);
        }
    }

    /**
     * The back key is swallowed while no ad is showing. Once an ad is visible, it goes to main
     * instead of leaving the app.
     */
    @Override
    public void onBackPressed() {
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            goToMain();
        }
    }

    /**
     * Stopping the timer here means a later resume starts the countdown again from 3.
     */
    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
        wasPaused = true;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTask.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "onResume mIsVisible:" + visible + "mAdClicked:" + adClicked);
        }
        // Only adClicked is cleared; adLoaded stays true, so every later resume also restarts the
        // countdown.
        if (adClicked || adLoaded) {
            startCountDown();
            adClicked = false;
        }
        long startTime = AppPrefs.getInstance(this).getFirstStartTime();
        // A first launch keeps waiting for the start button.
        if (startTime == 0) {
            return;
        }
        // After a pause with no ad loaded, the 3-second fallback may have fired while the screen
        // was hidden and done nothing, so main is opened here directly.
        if (!adLoaded && wasPaused) {
            goToMain();
        }
    }
}
