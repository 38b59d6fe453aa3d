/*
 * Runs a battery-saving screen. A background scan fills a checkable list of running apps. Pressing
 * save clears that list with a layout animation, then steps through the selected apps one at a
 * time, showing each icon and passing it to ExplodeHelper while the background color fades. When
 * the chain ends, the save is recorded in AppPrefs and a finish animation leads into a result
 * panel. The selection lives in maps keyed by package name, which are shared by the background
 * scan, the adapter's check boxes and the save chain. If the last save was within five minutes,
 * the scan is skipped and the finish animation runs at once.
 */
package com.master.booster.ui;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.master.booster.adapter.AppAdapter;
import com.master.booster.bean.AppInfo;
import com.master.booster.config.DebugConfig;
import com.master.booster.data.AppPrefs;
import com.master.booster.ad.interstitial.AdConfig;
import com.master.booster.ad.interstitial.AdLoader;
import com.master.booster.ad.interstitial.InterstitialManager;
import com.master.booster.thread.ThreadUtils;
import com.master.booster.util.AdHelper;
import com.master.booster.util.AppScanner;
import com.master.booster.util.ColorUtils;
import com.master.booster.util.DisplayUtils;
import com.master.booster.util.SizeFormatter;
import com.master.booster.view.BatteryView;

import effect.explode.ExplodeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.site.phase.coal.R;

/**
 * Acts as the selection listener for its own inner adapter, so that toggling a check box updates
 * the count view and the save button's enabled state.
 */
public class BatterySaverActivity extends BaseActivity implements View.OnClickListener, AppAdapter.AppSelectionListener {
    private final static String TAG = "BatterySaverActivity";
    /**
     * Filled by the background scan and passed by reference to the adapter. Clearing this list
     * when the delete animation starts also empties the list view.
     */
    private List<AppInfo> runningApps = new ArrayList<>();
    /**
     * The apps currently checked, keyed by package name. The scan fills it and the check boxes
     * change it. startExplodeAnimation turns it into the list of apps to process.
     */
    private HashMap<String, AppInfo> selectedApps = new HashMap<>();
    /**
     * A snapshot of the first selection the scan makes, meaning every scanned app not on the white
     * list. The adapter shows the protect icon only for apps missing from this snapshot.
     */
    private HashMap<String, AppInfo> allSelectedApps = new HashMap<>();
    private ListView appListView;
    private TextView appsCountView;
    private AppListAdapter listAdapter;
    private LayoutInflater inflater;
    /**
     * The ordered list that the icon chain walks by index. It is rebuilt from selectedApps each
     * time startExplodeAnimation runs.
     */
    private List<AppInfo> appsToClean = new ArrayList<>();
    private PackageManager packageManager;
    private ExplodeHelper explodeHelper;
    private RelativeLayout loadingLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout saveAnimationLayout;
    private Button saveButton;
    private RelativeLayout scanningLayout;
    private RelativeLayout contentContainer;
    private LottieAnimationView scanningAnimation;
    private ValueAnimator scanColorAnimator;
    private ValueAnimator finishColorAnimator;
    /**
     * Set by onBackPressed while the finishing color fade is running. The next step of
     * animateAppIcons then returns early and the chain stops.
     */
    private boolean cancelled = false;

    /**
     * Shows one app icon of the save sequence and then schedules the next index, so the whole
     * chain runs as delayed calls, one per app, until index passes the end of appsToClean.
     */
    private void animateAppIcons(final ImageView icon, final TextView countView, final int index) {
        if (this.cancelled) {
            return;
        }
        // The step delay gets shorter as the list grows so that long lists finish sooner. For
        // example, 25 apps give 800 ms and 70 apps give 400 ms. It is worked out before the end
        // check but is only used by the scheduled steps.
        int delay = 1000;
        if (this.appsToClean.size() > 20) {
            delay = 800;
        }
        if (this.appsToClean.size() > 40) {
            delay = 600;
        }
        if (this.appsToClean.size() > 60) {
            delay = 400;
        }
        // Past the last app, the explode overlay is detached and the save is recorded. The stored
        // last-save time is what the five-minute check in initViews compares against.
        if (index >= this.appsToClean.size()) {
            ViewParent parent = this.explodeHelper.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.explodeHelper);
            }
            // Records the size of the selection map, not the number of icons shown, as the
            // optimized count. showResult displays this number later.
            AppPrefs.getInstance(this).setOptimizedAppCount(this.selectedApps.size());
            AppPrefs.getInstance(this).setLastSaveTime(System.currentTimeMillis());
            AppPrefs.getInstance(this).setSaveCount(AppPrefs.getInstance().getSaveCount() + 1);
            showFinishAnimation("");
            return;
        }
        // Progress is shown 1-based, so index 0 of 12 reads "1/12 apps".
        countView.setText((index + 1) + "/" + this.appsToClean.size() + " apps");
        // The same ImageView is reused for every app, so its animation, scale and alpha are reset
        // before the next icon slides in.
        icon.clearAnimation();
        icon.setVisibility(View.VISIBLE);
        icon.setScaleX(1.0f);
        icon.setScaleY(1.0f);
        icon.setAlpha(1.0f);
        Drawable drawable = this.appsToClean.get(index).icon;
        // If the stored icon is null it is loaded from the package. If the package is gone, it
        // stays null and this step shows no image, but the chain still goes on.
        if (drawable == null) {
            try {
                drawable = this.packageManager.getApplicationInfo(this.appsToClean.get(index).packageName, 0).loadIcon(this.packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        icon.setImageDrawable(drawable);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.image_bottom_in);
        icon.setAnimation(animation);
        final int stepDelay = delay;
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // After the slide-in ends, the icon is passed to the explode effect at one fifth of
            // the step delay, and the next index starts after the full delay. With 800 ms, the
            // explosion comes at 160 ms and the next app at 800 ms.
            public void onAnimationEnd(Animation animation) {
                ThreadUtils.postDelayed(new Runnable() {
                    public void run() {
                        if (!BatterySaverActivity.this.isFinishing()) {
                            BatterySaverActivity.this.explodeHelper.explode(icon);
                        }
                    }
                }, stepDelay / 5);
                ThreadUtils.postDelayed(new Runnable() {
                    public void run() {
                        if (!BatterySaverActivity.this.isFinishing()) {
                            BatterySaverActivity.this.animateAppIcons(icon, countView, index + 1);
                        }
                    }
                }, stepDelay);
            }
        });
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
    }

    /**
     * Fills and animates the result panel inside the finish layout. A non-empty message switches
     * it from the count-and-description form to the single optimized label.
     */
    private void showResult(final LottieAnimationView animationView, View parentView, final String message) {
        TextView appNum = parentView.findViewById(R.id.apps_num);
        appNum.setTypeface(Typeface.createFromAsset(getAssets(), "Aldrich-Regular.ttf"));
        appNum.setText("" + AppPrefs.getInstance(this).getOptimizedAppCount());
        TextView optimized = parentView.findViewById(R.id.optimized);
        TextView description = parentView.findViewById(R.id.description);
        RelativeLayout resultLayout = parentView.findViewById(R.id.result_layout);
        resultLayout.setVisibility(View.VISIBLE);
        View bgShape = parentView.findViewById(R.id.bg_shape);
        final View resultContent = parentView.findViewById(R.id.result_content_layout);
        final ImageView resultImage = parentView.findViewById(R.id.image);
        int screenHeight = DisplayUtils.getScreenHeight();
        // The panel is moved up by half of what is left of the screen after a fixed dp margin. For
        // a 1920 px screen where 80 dp is 240 px, it moves up (1920 - 240) / 2 = 840 px. The
        // message form uses 72 dp instead.
        int animationTranslateY = (screenHeight - DisplayUtils.dpToPx(this, 80)) / 2;
        if (!TextUtils.isEmpty(message)) {
            appNum.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            optimized.setVisibility(View.VISIBLE);
            animationTranslateY = (screenHeight - DisplayUtils.dpToPx(this, 72)) / 2;
        } else {
            appNum.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
            optimized.setVisibility(View.GONE);
        }
        initCards(3, resultContent, this);
        // The four animations all last 1500 ms and start together. The panel and background shape
        // slide up while the finish animation view slides up and fades out.
        ObjectAnimator translateResultLayout = ObjectAnimator.ofFloat(resultLayout, "translationY", -animationTranslateY);
        translateResultLayout.setDuration(1500);
        translateResultLayout.start();
        ObjectAnimator translateAnimationView = ObjectAnimator.ofFloat(animationView, "translationY", -(DisplayUtils.getScreenHeight() / 2));
        translateAnimationView.setDuration(1500);
        translateAnimationView.start();
        ObjectAnimator translateBg = ObjectAnimator.ofFloat(bgShape, "translationY", -(DisplayUtils.getScreenHeight() - DisplayUtils.dpToPx(this, 169)));
        translateBg.setDuration(1500);
        translateBg.start();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(animationView, "alpha", 1.0f, 0.0f);
        alphaAnimator.setDuration(1500);
        alphaAnimator.start();
        resultContent.setVisibility(View.VISIBLE);
        resultContent.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_result_animation));
        translateResultLayout.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            // Only the panel's slide has an end listener. It reveals the result image, hides the
            // finish animation view and, unless the activity is closing, may show an interstitial
            // and notifies AdHelper.
            public void onAnimationEnd(Animator animation) {
                resultImage.setVisibility(View.VISIBLE);
                resultImage.startAnimation(AnimationUtils.loadAnimation(BatterySaverActivity.this, R.anim.result_image_translation));
                animationView.setVisibility(View.INVISIBLE);
                if (!BatterySaverActivity.this.isFinishing()) {
                    if (AdConfig.getInstance().isEnabled(BatterySaverActivity.this, "result_interstitial_enable")) {
                        BatterySaverActivity.this.showInterstitial(BatterySaverActivity.this.getResources().getInteger(R.integer.AD_INTERSTITIAL_5));
                    }
                    AdHelper.getInstance(BatterySaverActivity.this).onResultShown(BatterySaverActivity.this);
                }
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Moves to the finish state. It is reached from the end of the icon chain, from an empty scan,
     * or directly from initViews when the last save is recent.
     */
    private void showFinishAnimation(final String message) {
        // The scan's color fade is stopped first so that its update listener does not overwrite
        // the status bar color set just below.
        if (this.scanColorAnimator != null && this.scanColorAnimator.isRunning()) {
            this.scanColorAnimator.cancel();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(getResources().getColor(R.color.color_FF29AF57)));
        }
        final View finishLayout = findViewById(R.id.save_battery_finish_layout);
        finishLayout.setVisibility(View.VISIBLE);
        final LottieAnimationView finishAnimation = finishLayout.findViewById(R.id.finish_animation);
        finishAnimation.b();
        finishAnimation.a(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            // showResult is deferred until the finish animation reports its end, and it is skipped
            // if the activity is already finishing.
            public void onAnimationEnd(Animator animation) {
                if (!BatterySaverActivity.this.isFinishing()) {
                    BatterySaverActivity.this.showResult(finishAnimation, finishLayout, message);
                }
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    private void showInterstitial(int placement) {
        InterstitialManager.getInstance(this).showInterstitial(placement);
    }

    /**
     * Resets the screen to its loading state and chooses between a fresh scan and going straight
     * to the finish animation. It runs from onCreate and again from onActivityResult.
     */
    private void initViews() {
        findViewById(R.id.back_button).setOnClickListener(this);
        this.contentContainer = findViewById(R.id.content_container);
        this.scanningLayout = findViewById(R.id.scanning_layout);
        this.scanningAnimation = findViewById(R.id.scanning_lottie);
        this.loadingLayout = findViewById(R.id.loading_progress);
        this.contentLayout = findViewById(R.id.content_layout);
        this.saveAnimationLayout = findViewById(R.id.savepower_animation_layout);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.contentLayout.setVisibility(View.GONE);
        this.saveAnimationLayout.setVisibility(View.GONE);
        this.appListView = findViewById(R.id.app_list);
        // In onCreate this runs before listAdapter is created. loadRunningApps sets the adapter
        // again once scan results arrive.
        this.appListView.setAdapter(this.listAdapter);
        this.saveButton = findViewById(R.id.save_power);
        this.saveButton.setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
        // Scan again only if the last save was more than five minutes ago
        if (System.currentTimeMillis() - AppPrefs.getInstance(this).getLastSaveTime() > 300000) {
            loadRunningApps();
            updateBatteryInfo();
            this.scanningLayout.setVisibility(View.VISIBLE);
            this.contentContainer.setVisibility(View.GONE);
            this.scanningAnimation.b();
            // The scanning background and the status bar fade between the two color resources over
            // 4000 ms. Each frame pushes the interpolated color to both.
            this.scanColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.color_FF29AF57), getResources().getColor(R.color.color_FF444056));
            this.scanColorAnimator.setDuration(4000);
            this.scanColorAnimator.start();
            this.scanColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    BatterySaverActivity.this.scanningLayout.setBackgroundColor(animatedValue);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        BatterySaverActivity.this.getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(animatedValue));
                    }
                }
            });
            this.scanningAnimation.a(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                }

                // The list becomes visible only after the scanning animation ends. By then the
                // background scan may or may not have filled it.
                public void onAnimationEnd(Animator animation) {
                    if (!BatterySaverActivity.this.isFinishing()) {
                        BatterySaverActivity.this.scanningLayout.setVisibility(View.GONE);
                        BatterySaverActivity.this.contentContainer.setVisibility(View.VISIBLE);
                        BatterySaverActivity.this.contentLayout.setVisibility(View.VISIBLE);
                    }
                }

                // A cancelled scanning animation also stops its color fade so the status bar stops
                // changing.
                public void onAnimationCancel(Animator animation) {
                    BatterySaverActivity.this.scanColorAnimator.cancel();
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
            return;
        }
        showFinishAnimation("");
    }

    /**
     * Scans running apps off the main thread, then updates the views on the UI thread. The
     * background part changes runningApps, selectedApps and allSelectedApps, which the UI part and
     * the adapter then read.
     */
    private void loadRunningApps() {
        ThreadUtils.runInBackground(new Runnable() {
            public void run() {
                Set<String> whiteList = AppPrefs.getInstance().getWhiteList();
                BatterySaverActivity.this.runningApps.addAll(AppScanner.getInstance(BatterySaverActivity.this).getRunningApps(BatterySaverActivity.this));
                for (AppInfo info : BatterySaverActivity.this.runningApps) {
                    // An app is preselected unless it is already selected or its package is on the
                    // stored white list.
                    if (!(BatterySaverActivity.this.selectedApps.containsKey(info.packageName) || whiteList.contains(info.packageName))) {
                        BatterySaverActivity.this.selectedApps.put(info.packageName, info);
                    }
                }
                BatterySaverActivity.this.allSelectedApps.putAll(BatterySaverActivity.this.selectedApps);
                ThreadUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        // An empty scan skips the list and goes straight to the finish state with
                        // the optimized message, so showResult shows the single label.
                        if (BatterySaverActivity.this.runningApps == null || BatterySaverActivity.this.runningApps.size() == 0) {
                            BatterySaverActivity.this.showFinishAnimation(BatterySaverActivity.this.getResources().getString(R.string.optimized));
                            return;
                        }
                        BatterySaverActivity.this.saveButton.setEnabled(true);
                        BatterySaverActivity.this.loadingLayout.setVisibility(View.GONE);
                        BatterySaverActivity.this.appListView.setVisibility(View.VISIBLE);
                        BatterySaverActivity.this.saveAnimationLayout.setVisibility(View.GONE);
                        BatterySaverActivity.this.listAdapter.setApps(BatterySaverActivity.this.runningApps);
                        BatterySaverActivity.this.listAdapter.setSelectionListener(BatterySaverActivity.this);
                        BatterySaverActivity.this.appListView.setAdapter(BatterySaverActivity.this.listAdapter);
                        // Calls the listener by hand so that the count view and save button match
                        // the preselected total before any check box is touched.
                        BatterySaverActivity.this.listAdapter.getSelectionListener().onSelectedCountChanged(BatterySaverActivity.this.selectedApps.size());
                        BatterySaverActivity.this.listAdapter.notifyDataSetChanged();
                        BatterySaverActivity.this.saveButton.setOnClickListener(BatterySaverActivity.this);
                        // Runs after the selection callback above and writes the running-app total
                        // into the same apps view.
                        BatterySaverActivity.this.updateAppCount();
                    }
                });
            }
        });
    }

    private void updateAppCount() {
        TextView appsView = findViewById(R.id.apps);
        appsView.setTypeface(Typeface.createFromAsset(getAssets(), "Aldrich-Regular.ttf"));
        appsView.setText("" + this.runningApps.size());
        ((TextView) findViewById(R.id.consuming_power_apps)).setText(Html.fromHtml(String.format(getResources().getString(R.string.app_are_consuming_power), "" + this.runningApps.size())));
    }

    /**
     * Reads the sticky battery intent by registering a null receiver, which returns the last
     * broadcast without keeping a listener.
     */
    private void updateBatteryInfo() {
        BatteryView batteryView = findViewById(R.id.battery_view);
        Intent intent = registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        int level = intent.getIntExtra("level", -1);
        // Level is scaled to a percentage with integer division. Level 90 with scale 200 gives
        // 9000 / 200 = 45.
        batteryView.setPercent((level * 100) / intent.getIntExtra("scale", -1));
        ((TextView) findViewById(R.id.battery_usage)).setText(level + "%");
    }

    /**
     * Plays the delete layout animation on the list as the first step of a save. Pressing the save
     * button starts it.
     */
    private void startListAnimation() {
        LayoutAnimationController listviewItemDeleteAnim = AnimationUtils.loadLayoutAnimation(this, R.anim.listview_itemdelete_anim);
        this.appListView.setLayoutAnimation(listviewItemDeleteAnim);
        this.appListView.setLayoutAnimationListener(new Animation.AnimationListener() {
            // Clearing runningApps also clears the adapter, because the adapter holds the same
            // list, so the rows are removed as the animation starts.
            public void onAnimationStart(Animation animation) {
                BatterySaverActivity.this.runningApps.clear();
                BatterySaverActivity.this.listAdapter.notifyDataSetChanged();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // When the list animation ends, the list and content are hidden, the save animation
            // layout is shown, and the icon chain starts.
            public void onAnimationEnd(Animation animation) {
                if (!BatterySaverActivity.this.isFinishing()) {
                    Animation fadeOut = AnimationUtils.loadAnimation(BatterySaverActivity.this.getApplicationContext(), R.anim.fade_out);
                    BatterySaverActivity.this.appListView.setAnimation(fadeOut);
                    fadeOut.start();
                    BatterySaverActivity.this.appListView.setVisibility(View.GONE);
                    BatterySaverActivity.this.contentLayout.setVisibility(View.GONE);
                    BatterySaverActivity.this.loadingLayout.setVisibility(View.GONE);
                    BatterySaverActivity.this.saveAnimationLayout.setVisibility(View.VISIBLE);
                    BatterySaverActivity.this.startExplodeAnimation();
                }
            }
        });
        this.appListView.startLayoutAnimation();
    }

    private void startExplodeAnimation() {
        final LottieAnimationView lottieAnimation = findViewById(R.id.lottie_animation);
        lottieAnimation.b();
        lottieAnimation.b(true);
        final ImageView explodeView = findViewById(R.id.explode_view);
        final TextView doneAppsCount = findViewById(R.id.done_apps);
        // Copies the selected apps into appsToClean in HashMap key order, which sets the order in
        // which icons are shown.
        Iterator<String> keys = this.selectedApps.keySet().iterator();
        this.appsToClean.clear();
        while (keys.hasNext()) {
            AppInfo appInfo = this.selectedApps.get(keys.next());
            this.appsToClean.add(appInfo);
        }
        // The explode helper must be attached before animateAppIcons runs, because the chain uses
        // it for each explosion and detaches it at the end.
        this.explodeHelper = ExplodeHelper.attachToWindow(this);
        animateAppIcons(explodeView, doneAppsCount, 0);
        this.finishColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.color_FF444056), getResources().getColor(R.color.color_FF29AF57));
        // The color fade is given 1300 ms per app, so 10 apps fade over 13000 ms. It runs in
        // parallel with the icon chain and is not tied to it.
        this.finishColorAnimator.setDuration(this.appsToClean.size() * 1300);
        this.finishColorAnimator.start();
        this.finishColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                BatterySaverActivity.this.saveAnimationLayout.setBackgroundColor(animatedValue);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    BatterySaverActivity.this.getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(animatedValue));
                }
            }
        });
    }

    /**
     * Called by the adapter on every check change and once after the scan. A count of zero
     * disables the save button.
     */
    @Override
    public void onSelectedCountChanged(int selectedCount) {
        this.appsCountView.setText("" + selectedCount);
        this.appsCountView.invalidate();
        this.saveButton.setEnabled(selectedCount != 0);
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    /**
     * Any returned result rebuilds the screen through initViews, which may scan again if five
     * minutes have passed since the last save.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initViews();
    }

    /**
     * Stopping the finishing color fade and setting the cancelled flag halts the icon chain at its
     * next step. A broadcast with the package-prefixed back action is then sent after the default
     * back handling.
     */
    public void onBackPressed() {
        if (this.finishColorAnimator != null && this.finishColorAnimator.isRunning()) {
            this.finishColorAnimator.pause();
            this.finishColorAnimator.cancel();
            this.cancelled = true;
        }
        super.onBackPressed();
        Intent backIntent = new Intent();
        backIntent.setAction(getPackageName() + "BACK_ACTION");
        sendBroadcast(backIntent);
        if (AdConfig.getInstance().isEnabled(this, "back_interstitial_enable")) {
            showInterstitial(getResources().getInteger(R.integer.AD_INTERSTITIAL_6));
        }
    }

    /**
     * The card ids start their screen and then fall through to finish(), as does the back button.
     * Rate and save return without closing, and unknown ids are ignored.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_button:
                break;
            case R.id.boost_card_layout:
                intent = new Intent(this, MemBoostActivity.class);
                startActivity(intent);
                break;
            case R.id.clean_card_layout:
                intent = new Intent(this, CleanActivity.class);
                startActivity(intent);
                break;
            case R.id.cool_card_layout:
                intent = new Intent(this, CpuCoolActivity.class);
                startActivity(intent);
                break;
            case R.id.rate_card_layout:
                AdHelper.getInstance(this).rate();
                return;
            case R.id.save_power:
                startListAnimation();
                return;
            case R.id.battery_card_layout:
                intent = new Intent(this, BatterySaverActivity.class);
                startActivity(intent);
                break;
            default:
                return;
        }
        finish();
    }

    /**
     * initViews runs before inflater, packageManager and listAdapter are assigned. Code that reads
     * them runs later, from the scan callback, the adapter or the save chain.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);
        initViews();
        this.inflater = LayoutInflater.from(this);
        this.packageManager = getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(getResources().getColor(R.color.color_FF3DC974)));
        }
        this.appsCountView = findViewById(R.id.apps);
        this.listAdapter = new AppListAdapter();
    }

    protected void onDestroy() {
        super.onDestroy();
        AdLoader.getInstance(this).destroy();
        InterstitialManager.getInstance(this).destroyAds();
    }

    /**
     * Binds the list rows to the apps list and writes check box changes straight into the
     * activity's selectedApps map.
     */
    private class AppListAdapter extends BaseAdapter {
        AppAdapter.AppSelectionListener selectionListener;
        private List<AppInfo> apps;

        private AppListAdapter() {
            this.apps = new ArrayList<>();
        }

        /**
         * The list is kept by reference, not copied, so clearing runningApps when the delete
         * animation starts also empties this adapter.
         */
        private void setApps(List<AppInfo> apps) {
            this.apps = apps;
        }

        public AppAdapter.AppSelectionListener getSelectionListener() {
            return this.selectionListener;
        }

        public void setSelectionListener(AppAdapter.AppSelectionListener selectionListener) {
            this.selectionListener = selectionListener;
        }

        public int getCount() {
            return this.apps.size();
        }

        public Object getItem(int position) {
            return this.apps.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through a ViewHolder stored as the row's tag, so findViewById runs
         * only when a new row is inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = BatterySaverActivity.this.inflater.inflate(R.layout.tasklist_item, null);
                holder = new ViewHolder();
                holder.protectIcon = convertView.findViewById(R.id.list_protect);
                holder.icon = convertView.findViewById(R.id.iv_app_icon);
                holder.nameView = convertView.findViewById(R.id.tv_app_name);
                holder.memoryView = convertView.findViewById(R.id.tv_memory);
                holder.checkBox = convertView.findViewById(R.id.cb_app_checkbox);
                holder.bottomDivider = convertView.findViewById(R.id.list_bottom);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AppInfo app = this.apps.get(position);
            holder.icon.setImageDrawable(app.icon);
            holder.nameView.setText(app.appName);
            final long memory = app.memory;
            // A memory value of -1 hides the memory text. Other values are multiplied by 1024
            // before formatting, so 2048 is passed as 2097152.
            if (app.memory == -1) {
                holder.memoryView.setVisibility(View.GONE);
            } else {
                holder.memoryView.setVisibility(View.VISIBLE);
            }
            holder.memoryView.setText(SizeFormatter.formatSize(memory * 1024L));
            // The listener is replaced before setChecked runs. Otherwise a recycled row's old
            // listener would fire for the new state and change the previous app's selection.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (DebugConfig.DEBUG) {
                        Log.d(BatterySaverActivity.TAG, "onCheckedChanged isChecked:" + isChecked);
                    }
                    if (isChecked) {
                        BatterySaverActivity.this.selectedApps.put(app.packageName, app);
                    } else {
                        BatterySaverActivity.this.selectedApps.remove(app.packageName);
                    }
                    AppListAdapter.this.selectionListener.onSelectedCountChanged(BatterySaverActivity.this.selectedApps.size());
                }
            });
            // The check state comes from selectedApps, so scrolling keeps each row's selection.
            // This also calls the new listener, which writes back the same state and reports the
            // same count.
            holder.checkBox.setChecked(BatterySaverActivity.this.selectedApps.containsKey(app.packageName));
            // The protect icon is shown only for apps that were not preselected by the scan, such
            // as white-listed ones.
            if (BatterySaverActivity.this.allSelectedApps.containsKey(app.packageName)) {
                holder.protectIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.protectIcon.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Holds the views of one inflated row so they can be reused when the row is recycled.
         */
        class ViewHolder {
            public CheckBox checkBox;
            public View bottomDivider;
            public TextView memoryView;
            public TextView nameView;
            public ImageView icon;
            public ImageView protectIcon;
        }
    }
}
