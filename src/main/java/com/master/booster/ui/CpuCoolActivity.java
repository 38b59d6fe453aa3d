/*
 * Runs a CPU cooling screen. If the last cool-down is under five minutes old, it goes straight to
 * the finish card. Otherwise it plays a three-second scan while a background task lists running
 * apps and preselects every app not on the whitelist. The cool-down button kills the selected
 * processes, slides their rows out, clears the list and plays a cool-down animation toward a
 * random lower temperature. The finish path stores times, a count and the temperature drop in
 * AppPrefs, then shows a result card and optional interstitials, with the fields finished,
 * temperature, appList and selectedPackages carrying state between these steps.
 */
package com.master.booster.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.master.booster.adapter.AppAdapter;
import com.master.booster.bean.AppInfo;
import com.master.booster.config.DebugConfig;
import com.master.booster.ad.interstitial.AdConfig;
import com.master.booster.ad.interstitial.AdLoader;
import com.master.booster.ad.interstitial.InterstitialManager;
import com.master.booster.data.AppPrefs;
import com.master.booster.thread.ThreadUtils;
import com.master.booster.util.AdHelper;
import com.master.booster.util.AnalyticsTracker;
import com.master.booster.util.AppScanner;
import com.master.booster.util.ColorUtils;
import com.master.booster.util.CpuTemperatureManager;
import com.master.booster.util.DisplayUtils;
import com.master.booster.util.TemperatureFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.site.phase.coal.R;

public class CpuCoolActivity extends BaseActivity implements View.OnClickListener, AppAdapter.AppSelectionListener {
    /**
     * Intent extra key. Only the exact value "notification" makes initViews cancel the posted
     * notification.
     */
    private static final String EXTRA_FROM = "from";
    /**
     * Log tag, used only when DebugConfig.DEBUG is on.
     */
    private String tag = CpuCoolActivity.class.getSimpleName();
    private Context context;
    /**
     * Replaced on a background thread in loadApps and read afterwards on the UI thread. It is
     * cleared when the list delete animation starts.
     */
    private List<AppInfo> appList = new ArrayList<>();
    private ListView appListView;
    private PackageManager packageManager;
    private AppAdapter adapter;
    /**
     * Packages marked for killing. It stays null until the background part of loadApps runs; the
     * adapter then receives it, and killSelectedProcesses reads it.
     */
    private HashSet<String> selectedPackages;
    private Button coolDownButton;
    /**
     * Reading taken when the scan starts, and the base for both the cool-down target and the
     * stored drop. On the five-minute shortcut path it is never set and stays 0.
     */
    private double temperature;
    private RelativeLayout progressBarLayout;
    private RelativeLayout coolAnimationLayout;
    private LottieAnimationView scanAnimation;
    private TextView tempText, unitText;
    private LottieAnimationView scanningLottie;
    private TextView titleText;
    private RelativeLayout scanningLayout, contentLayout;
    private ImageView titleLeftButton;
    private int rippleColor;
    /**
     * Scan background color animator, kept in a field so that showCoolFinish and the scanning
     * Lottie's cancel callback can cancel it.
     */
    private ValueAnimator colorAnimator;
    /**
     * End value of the cool-down count, in display units. playCoolAnimation overwrites it before
     * it is ever used.
     */
    private float finalTemperature = 12f;
    private DecimalFormat tempFormat = new DecimalFormat("0.0");
    /**
     * Set to true by the five-minute shortcut in initTemperature. The UI callback in loadApps
     * checks it so a second finish screen is not started.
     */
    private boolean finished = false;
    /**
     * Green and orange ARGB ends of the background fade. The scan fades start to end; the
     * cool-down fades back from end to start.
     */
    private int startColor = 0xFF00B27D;
    private int endColor = 0xFFF16F04;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialized before any layout work, because initViews calls loadApps, which queries the
        // AppScanner instance.
        AppScanner.init(this);
        setContentView(R.layout.activity_cpu_cool);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar starts at startColor to match the first frame of the scan fade.
            getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(startColor));
        }

        packageManager = getPackageManager();
        context = this;
        // The adapter must exist before initViews: initTemperature attaches it to the list view
        // and loadApps fills it.
        adapter = new AppAdapter(CpuCoolActivity.this, getPackageManager());
        adapter.setSelectionListener(this);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (scanAnimation != null) {
            if (scanAnimation.c()) {
                scanAnimation.e();
                scanAnimation.d();
            }
        }
        // After the Lottie calls, the normal back handling runs. Then a broadcast goes out whose
        // action is the package name with "BACK_ACTION" appended directly, with no separator:
        // package a.b gives "a.bBACK_ACTION".
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction(getPackageName() + "BACK_ACTION");
        sendBroadcast(intent);

        // The interstitial appears only while the "back_interstitial_enable" flag is on. Its
        // placement id comes from an integer resource.
        if (AdConfig.getInstance().isEnabled(this, "back_interstitial_enable")) {
            showInterstitial(this.getResources().getInteger(R.integer.AD_INTERSTITIAL_6));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result reruns initViews. That rescans the apps, checks the five-minute
        // window again and may restart the scan animations.
        initViews();
    }


    private void initViews() {
        coolDownButton = findViewById(R.id.cool_down_button);
        // Stays disabled until loadApps finds at least one app and the selected count is nonzero.
        coolDownButton.setEnabled(false);

        progressBarLayout = findViewById(R.id.progress_bar_layout);


        // loadApps applies its result in a UI callback that reads finished, and initTemperature,
        // called right after it, sets that flag.
        loadApps();
        initTemperature();
        // Must follow initTemperature, which looks up titleText.
        setTitle();

        // A missing extra gives null, which is skipped, so a plain launch leaves notifications
        // alone.
        String from = getIntent().getStringExtra(EXTRA_FROM);
        if (from != null && from.equals("notification")) {
            cancelNotification();
        }

    }


    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification with id 10086. NotificationManager only removes a notification
        // if the id matches the one it was posted with.
        notificationManager.cancel(10086);
    }

    private void loadApps() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Copies the scanner's running-app list into a fresh list, so later clears affect
                // only this copy.
                appList = new ArrayList<>(AppScanner.getInstance(getApplicationContext()).getRunningApps(getApplicationContext()));
                Set<String> filterApps = AppPrefs.getInstance().getWhiteList();
                selectedPackages = new HashSet<String>();
                // Every app not on the whitelist is selected. For example, running {a, b, c} with
                // whitelist {b} gives selected {a, c}. Duplicate package names collapse into one
                // entry in the set.
                for (AppInfo app : appList) {
                    if (filterApps.contains(app.packageName)) {
                        selectedPackages.remove(app.packageName);
                    } else {
                        selectedPackages.add(app.packageName);
                    }
                }
                // Debug logging of each package with its pid, in a separate pass after the
                // selection is built.
                for (AppInfo app : appList) {
                    if (DebugConfig.DEBUG) {
                        Log.i(tag, "pkg: " + app.packageName + "  pid:" + app.pid);
                    }
                }

                // The views and adapter are touched only from this UI-thread callback.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // initTemperature already showed the finish screen of a recent cool-down.
                        if (finished) {
                            return;
                        }
                        // With no running apps, the finish screen opens with a non-empty
                        // "optimized" text. showResult then shows that label instead of the
                        // temperature drop.
                        if (appList == null || appList.size() == 0) {
                            // already finished. no need to start more animation.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(getResources().getColor(R.color.color_FF00B27D)));
                            }
                            showCoolFinish(getResources().getString(R.string.optimized));

                        } else {

                            coolDownButton.setEnabled(true);
                            progressBarLayout.setVisibility(View.GONE);
                            adapter.setApps(appList);
                            adapter.setSelectedPackages(selectedPackages);
                            adapter.getSelectionListener().onSelectedCountChanged(selectedPackages.size());
                            adapter.notifyDataSetChanged();

                            // The click listener is attached only here, so the button does nothing
                            // until the scan delivers a non-empty list.
                            coolDownButton.setOnClickListener(CpuCoolActivity.this);
                        }
                    }
                });
            }
        });
    }

    private void initTemperature() {
        tempText = findViewById(R.id.temp);
        unitText = findViewById(R.id.unit);
        unitText.setTypeface(Typeface.createFromAsset(getAssets(), "number.ttf"));
        tempText.setTypeface(Typeface.createFromAsset(getAssets(), "Aldrich-Regular.ttf"));

        // The current reading is shown at once, before any animation.
        String temp = TemperatureFormatter.format(this, CpuTemperatureManager.getInstance().getTemperature());
        tempText.setText(temp);
        unitText.setText(TemperatureFormatter.getUnit(this));

        scanningLottie = findViewById(R.id.scanning_lottie);
        scanningLayout = findViewById(R.id.scanning_layout);
        contentLayout = findViewById(R.id.content_layout);
        titleText = findViewById(R.id.main_title_text);
        titleLeftButton = findViewById(R.id.main_title_left_button);
        rippleColor = getResources().getColor(R.color.main_title_ripple_color);
        appListView = findViewById(R.id.cpu_app_list);
        appListView.setAdapter(adapter);
        titleLeftButton.setOnClickListener(this);

        // cooled down within the last five minutes: show the result directly
        if (System.currentTimeMillis() - AppPrefs.getInstance().getLastCoolTime() < 5 * 60 * 1000) {
            View coolFinishLayout = findViewById(R.id.cool_finish_layout);

            scanningLayout.setVisibility(View.GONE);
            coolFinishLayout.setVisibility(View.VISIBLE);
            finished = true;
            // Empty text makes showResult show the stored drop rather than the "optimized" label.
            showCoolFinish("");
        } else {

            finished = false;
            scanningLayout.setVisibility(View.VISIBLE);
            // Captured once here. The cool-down target and the stored drop are both computed from
            // this value.
            temperature = CpuTemperatureManager.getInstance().getTemperature();


            final TextView animationTemp = findViewById(R.id.animation_temp);
            animationTemp.setTypeface(Typeface.createFromAsset(getAssets(), "Aldrich-Regular.ttf"));

            final TextView animationUnit = findViewById(R.id.animation_unit);
            animationUnit.setTypeface(Typeface.createFromAsset(getAssets(), "number.ttf"));

            animationUnit.setText(TemperatureFormatter.getUnit(this));

            // Counts up from 0 to the formatted reading over 3 s; a formatted "45.3", for example,
            // animates 0 to 45.3. parseFloat needs the formatter to return a plain decimal number.
            final ValueAnimator tAnim = ValueAnimator.ofFloat(0, Float.parseFloat(TemperatureFormatter.format(this, temperature)));

            tAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float tempValue = (Float) animation.getAnimatedValue();
                    // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                    // locale, so 45.27 shows as "45.3".
                    String text = String.format(Locale.ENGLISH, "%.1f", tempValue);
                    animationTemp.setText(text);
                }
            });
            tAnim.setDuration(3000L);
            tAnim.start();


            // Lasts 3 s, the same as the count, so the color and the number finish together.
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
            colorAnimator.setDuration(3000);
            colorAnimator.start();
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int color = (Integer) animation.getAnimatedValue();
                    scanningLayout.setBackgroundColor(color);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(color));
                    }
                }
            });
            colorAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                // ValueAnimator also calls onAnimationEnd after a cancel. So cancelling in
                // showCoolFinish or in the Lottie callback still hides the scan layout and shows
                // the list.
                @Override
                public void onAnimationEnd(Animator animation) {
                    scanningLottie.e();
                    scanningLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            // The list stays hidden until the color animator ends.
            contentLayout.setVisibility(View.GONE);
            scanningLottie.b();
            scanningLottie.setSpeed(1.5f);
            scanningLottie.b(true);
            scanningLottie.a(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancelling the scanning Lottie cancels the color fade. Through its end
                    // callback, that swaps to the content layout early.
                    colorAnimator.cancel();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    private void setTitle() {
        titleText.setText(R.string.cpu_cooler);
        titleText.setVisibility(View.VISIBLE);
    }


    private void playListDeleteAnimation() {
        // Plays the row-delete layout animation. Its listener chains into the cool-down animation.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.listview_itemdelete_anim);
        appListView.setLayoutAnimation(controller);

        appListView.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Clears the data as the layout animation starts. The rows already slid out by
                // killSelectedProcesses are then removed.
                appList.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The cool-down animation starts only if the activity is not finishing.
                if (!CpuCoolActivity.this.isFinishing()) {
                    playCoolAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        appListView.startLayoutAnimation();
    }

    private void playCoolAnimation() {
        coolAnimationLayout = findViewById(R.id.cool_animation_layout);
        coolAnimationLayout.setVisibility(View.VISIBLE);
        scanAnimation = findViewById(R.id.scan_animation);
        scanAnimation.setVisibility(View.VISIBLE);
        scanAnimation.b();
        scanAnimation.a(new Animator.AnimatorListener() {
            // Per-listener flag, so an end callback that follows a cancel does nothing.
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                if (!CpuCoolActivity.this.isFinishing()) {
                    final FrameLayout adView = findViewById(R.id.ad_container);
                    // This timestamp drives the five-minute shortcut in initTemperature on the
                    // next launch.
                    AppPrefs.getInstance().setLastCoolTime(System.currentTimeMillis());
                    AppPrefs.getInstance().setLastOptimizeTime(System.currentTimeMillis());
                    AnalyticsTracker.getInstance().track(10);
                    // Read, add one, write back. For example, a stored count of 3 becomes 4.
                    int count = AppPrefs.getInstance().getCoolCount() + 1;
                    AppPrefs.getInstance(CpuCoolActivity.this).setCoolCount(count);
                    // Broadcasts the action string "master.app.boostmaster.clean" after the
                    // counters are saved.
                    Intent intent = new Intent("master.app.boostmaster.clean");
                    sendBroadcast(intent);

                    // The ad container moves up 200 dp and fades out over 500 ms. The two
                    // animators play together.
                    ObjectAnimator adAnimY = ObjectAnimator.ofFloat(adView, "translationY", -DisplayUtils.dpToPx(CpuCoolActivity.this, 200));

                    ObjectAnimator adAnimA = ObjectAnimator.ofFloat(adView, "alpha", 1.0f, 0.0f);
                    adAnimY.setDuration(500);
                    adAnimA.setDuration(500);
                    AnimatorSet adAnimatorset = new AnimatorSet();
                    adAnimatorset.play(adAnimY).with(adAnimA);
                    adAnimatorset.start();

                    showCoolFinish("");
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        final TextView coolTemp = findViewById(R.id.cool_down_animation_temp);
        final TextView coolUnit = findViewById(R.id.cool_down_animation_unit);
        coolTemp.setTypeface(Typeface.createFromAsset(getAssets(), "Aldrich-Regular.ttf"));
        coolUnit.setTypeface(Typeface.createFromAsset(getAssets(), "number.ttf"));
        // The start value uses the same formatting and units as the scan count, so the count
        // continues from the number the user last saw.
        float startTemp = Float.parseFloat(TemperatureFormatter.format(this, temperature));
        // drop the temperature by a random 4-7 degrees, but not below 30
        final double celsius = (float) Math.max(temperature - (4 + new Random().nextInt(3) + new Random().nextFloat()), 30.0);
        // Worked case for the target above: temperature 50 with nextInt 2 and nextFloat 0.4 gives
        // 50 - 6.4 = 43.6. A reading of 32 clamps to 30, and a reading below 30 gives a target
        // above it and a negative drop.
        String unit = TemperatureFormatter.getUnit(this);
        // Converted to display units, so the count runs in the same unit as startTemp.
        finalTemperature = Float.parseFloat(TemperatureFormatter.format(this, celsius));
        coolUnit.setText(unit);
        ValueAnimator tempAnim = ValueAnimator.ofFloat(startTemp, finalTemperature);

        tempAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float tempValue = (Float) animation.getAnimatedValue();
                String text = String.format(Locale.ENGLISH, "%.1f", tempValue);
                coolTemp.setText(text);
            }
        });

        // Stored as a difference of raw readings (6.4 in the example). showResult reads it and
        // converts it for display.
        AppPrefs.getInstance(this).setTemperatureDrop((float) (temperature - celsius));
        tempAnim.setDuration(2000L);
        tempAnim.start();

        // Fades back from orange to green over 2 s, the same length as the temperature count.
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), endColor, startColor);

        colorAnim.setDuration(2000);
        colorAnim.start();
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (Integer) animation.getAnimatedValue();
                coolAnimationLayout.setBackgroundColor(color);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(color));
                }
            }
        });
    }

    private void showCoolFinish(final String text) {
        // Cancels a scan fade that is still running. Its end callback then hides the scanning
        // layout under the finish card.
        if (colorAnimator != null && colorAnimator.isRunning()) {
            colorAnimator.cancel();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Whatever the fade reached, the status bar is set to the fixed green.
            getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(getResources().getColor(R.color.color_FF00B27D)));
        }
        final View coolFinishLayout = findViewById(R.id.cool_finish_layout);
        coolFinishLayout.setVisibility(View.VISIBLE);

        final LottieAnimationView finishAnimationView = coolFinishLayout.findViewById(R.id.finish_animation);
        finishAnimationView.b();

        // When the finish Lottie ends, waits 500 ms, then shows the result card, but only if the
        // activity is not finishing. The text is passed through unchanged.
        finishAnimationView.a(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!CpuCoolActivity.this.isFinishing()) {
                            showResult(finishAnimationView, coolFinishLayout, text);
                        }
                    }
                }, 500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    private void showResult(final LottieAnimationView finishAnimationView, final View finishLayout, String text) {
        TextView temp = finishLayout.findViewById(R.id.temp);
        temp.setTypeface(Typeface.createFromAsset(getAssets(), "Aldrich-Regular.ttf"));

        TextView optimized = finishLayout.findViewById(R.id.optimized);
        TextView description = finishLayout.findViewById(R.id.description);

        String unit = TemperatureFormatter.getUnit(this);
        // With empty text this shows the drop stored by the last cool-down. On the five-minute
        // shortcut path, that is the previous run's value.
        // A drop is a difference, so Fahrenheit scales it by 9/5 without the 32 offset.
        float drop = AppPrefs.getInstance(this).getTemperatureDrop();
        String tempValue = String.format(Locale.ENGLISH, "%.1f", AppPrefs.getInstance(this).isCelsius() ? drop : drop * 9 / 5);
        // Compared in lower case, so only the language codes "ar" and "fa" trigger the
        // right-to-left order.
        String language = Locale.getDefault().getLanguage().toLowerCase();

        temp.setText(tempValue + unit);

        // Puts the unit before the number in these two languages.
        if (language.equals("ar") || language.equals("fa")) {//right to left support
            temp.setText(unit + tempValue);
        }

        RelativeLayout resultLayout = finishLayout.findViewById(R.id.result_layout);
        resultLayout.setVisibility(View.VISIBLE);

        final View card = finishLayout.findViewById(R.id.result_content_layout);
        final View shape = finishLayout.findViewById(R.id.bg_shape);

         final ImageView resultImage = finishLayout.findViewById(R.id.image);
        int screenHeight = DisplayUtils.getScreenHeight();
        // For example, a 1920 px screen at 3x density gives 80 dp = 240 px and a margin of (1920 -
        // 240) / 2 = 840. The "optimized" case uses 72 dp, giving (1920 - 216) / 2 = 852.
        int cardMargin = (screenHeight - DisplayUtils.dpToPx(this, 80)) / 2;
        if (text != null && !text.isEmpty()) {
            temp.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            optimized.setVisibility(View.VISIBLE);
            cardMargin = (screenHeight - DisplayUtils.dpToPx(this, 72)) / 2;
        } else {
            temp.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
            optimized.setVisibility(View.GONE);
        }

        initCards(2, card, this);

        // Over 1500 ms, the result layout rises by cardMargin, the finish Lottie rises half a
        // screen and fades, and the shape rises so it stops 169 dp below its starting top.
        ObjectAnimator resultMove = ObjectAnimator.ofFloat(resultLayout, "translationY",
                 - cardMargin);
        resultMove.setDuration(1500);
        resultMove.start();

        ObjectAnimator finishMove = ObjectAnimator.ofFloat(finishAnimationView, "translationY",
                - DisplayUtils.getScreenHeight() / 2);
        finishMove.setDuration(1500);
        finishMove.start();

        ObjectAnimator shapeMove = ObjectAnimator.ofFloat(shape, "translationY", - (DisplayUtils.getScreenHeight() - DisplayUtils.dpToPx(this, 169)));
        shapeMove.setDuration(1500);
        shapeMove.start();

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(finishAnimationView, "alpha", 1.0f, 0.0f);
        fadeOut.setDuration(1500);
        fadeOut.start();

        card.setVisibility(View.VISIBLE);
        card.startAnimation(AnimationUtils.loadAnimation(CpuCoolActivity.this,R.anim.push_result_animation));

        resultMove.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // The image slides in only after the card has settled, and the faded Lottie is then
            // made invisible.
            @Override
            public void onAnimationEnd(Animator animation) {
                resultImage.setVisibility(View.VISIBLE);
                Animation resultImageAnimation = AnimationUtils.loadAnimation(CpuCoolActivity.this, R.anim.result_image_translation);
                resultImage.startAnimation(resultImageAnimation);
                finishAnimationView.setVisibility(View.INVISIBLE);

                if (!CpuCoolActivity.this.isFinishing()) {
                    // Result ad hooks run only while the activity is alive. The interstitial also
                    // needs the "result_interstitial_enable" flag.
                    AdHelper.getInstance(CpuCoolActivity.this).onResultShown(CpuCoolActivity.this);
                    if (AdConfig.getInstance().isEnabled(CpuCoolActivity.this, "result_interstitial_enable")) {
                        showInterstitial(CpuCoolActivity.this.getResources().getInteger(R.integer.AD_INTERSTITIAL_5));
                    }
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void showInterstitial(int adPlacementId) {
        InterstitialManager.getInstance(this).showInterstitial(adPlacementId);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Each card id opens its matching activity and finishes this one. The cool card starts
            // a new instance of this activity, which rescans from the start.
            case R.id.boost_card_layout:
                intent = new Intent(CpuCoolActivity.this, MemBoostActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.cool_card_layout:
                intent = new Intent(CpuCoolActivity.this, CpuCoolActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.clean_card_layout:
                intent = new Intent(CpuCoolActivity.this, CleanActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.battery_card_layout:
                intent = new Intent(CpuCoolActivity.this, BatterySaverActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.rate_card_layout:
                AdHelper.getInstance(this).rate();
                break;
            case R.id.cool_down_button:
                // Kills first, while the adapter still holds the rows that the slide-out
                // animations use. Then it saves the temperature snapshot, starts the delete
                // animation and hides the button, so no second click can follow.
                killSelectedProcesses();

                AppPrefs.getInstance().setTemperatureSnapshot(CpuTemperatureManager.getInstance().getTemperatureSnapshot());
                playListDeleteAnimation();
                coolDownButton.setVisibility(View.GONE);

                break;
            case R.id.main_title_left_button:
                onBackPressed();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad loader when the activity is destroyed.
        AdLoader.getInstance(this).destroy();
    }


    @Override
    public void onSelectedCountChanged(int selectedItems) {
        // Called by the adapter when the selection changes, and once directly from loadApps. A
        // count of 0 disables the button.
        if (selectedItems == 0) {
            coolDownButton.setEnabled(false);
        } else {
            coolDownButton.setEnabled(true);
        }
    }

    @Override
    public void finish() {
        // Every finish, including card navigation, uses the left-enter/right-exit transition.
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start from this activity uses the right-enter/left-exit transition.
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }

    /**
     * Each selected package gets both killBackgroundProcesses and killProcess on its recorded pid.
     * The list child of row i is offset by the first visible position.
     */
    public void killSelectedProcesses() {
        int delayNum = 0;
        // Walks the adapter's items by position and matches each one against selectedPackages by
        // package name.
        for (int i = 0; i < adapter.getCount(); i++) {
            AppInfo appInfo = (AppInfo) adapter.getItem(i);
            if (selectedPackages.contains(appInfo.packageName)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                am.killBackgroundProcesses(appInfo.packageName);

                try {
                    // Any exception is printed and the loop moves on to the next app.
                    android.os.Process.killProcess(appInfo.pid);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // slide each killed row out, staggered by 100 ms
                View view = appListView.getChildAt(i - appListView.getFirstVisiblePosition());
                // A row scrolled off screen gives a null view and gets no animation, but the delay
                // counter still counts it. The third killed row, for example, starts at 200 ms.
                AnimationSet animationSet = new AnimationSet(CpuCoolActivity.this, null);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, -1 * DisplayUtils.getScreenWidth(CpuCoolActivity.this), 0, 0);
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(translateAnimation);
                // fillAfter keeps each row faded out and shifted a full screen width to the left
                // until the list is cleared.
                animationSet.setFillAfter(true);
                animationSet.setDuration(150);
                animationSet.setStartOffset(delayNum * 100);
                delayNum++;
                if (view != null) {
                    view.startAnimation(animationSet);
                }
            }
        }

    }
}
