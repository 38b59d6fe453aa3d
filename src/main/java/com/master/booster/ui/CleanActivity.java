/*
 * Runs a junk-clean screen in two phases: a scan with animated progress, then a clean with an
 * animated count and a finish sequence. Once storage permissions are granted, initData builds four
 * junk groups and initViews either jumps to the finished screen (a clean in the last five minutes)
 * or starts a scan through ScanManager. Scan callbacks store the latest progress and feed
 * updateTrashProgress, whose 2000 ms animators re-call it on end until the display catches up;
 * onScanFinish and onScanStop both lead to onScanDone, which drops empty groups and installs a
 * result-mode TrashAdapter. The clean button hands the adapter's selection to
 * CleanHandler.startClean, and startCleanAnimation counts the cleaned size up, records totals in
 * AppPrefs, then plays the finish sequence that ends in result cards. Fields such as lastSize,
 * lastProgress, groups, checkedItems and adapter are shared between these callbacks, and UI work
 * goes through ThreadUtils.
 */
package com.master.booster.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.master.booster.adapter.TrashAdapter;
import com.master.booster.bean.CategoryState;
import com.master.booster.bean.ScanProgress;
import com.master.booster.config.DebugConfig;
import com.master.booster.data.AppPrefs;
import com.master.booster.ad.interstitial.AdConfig;
import com.master.booster.ad.interstitial.AdLoader;
import com.master.booster.ad.interstitial.InterstitialManager;
import com.master.booster.scan.engine.CleanHandler;
import com.master.booster.scan.engine.ScanCallback;
import com.master.booster.scan.engine.ScanManager;
import com.master.booster.scan.engine.ScanProgressCallback;
import com.master.booster.scan.junk.group.ApkFileGroup;
import com.master.booster.scan.junk.group.AppMemGroup;
import com.master.booster.scan.junk.group.AppTrashGroup;
import com.master.booster.scan.junk.group.JunkGroup;
import com.master.booster.scan.junk.group.TempFileGroup;
import com.master.booster.scan.result.JunkType;
import com.master.booster.scan.result.ScanContext;
import com.master.booster.scan.result.ScanResult;
import com.master.booster.thread.ThreadUtils;
import com.master.booster.util.AdHelper;
import com.master.booster.util.AppScanner;
import com.master.booster.util.ColorUtils;
import com.master.booster.util.DisplayUtils;
import com.master.booster.util.SizeFormatter;
import com.master.booster.view.CircleView;
import com.master.booster.view.MainTopLayout;

import org.site.phase.coal.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CleanActivity extends BaseActivity implements View.OnClickListener, TrashAdapter.OnSelectionChangedListener, ScanCallback, ScanProgressCallback {
    /**
     * Scan background and status bar start at startColor and blend toward endColor as percent
     * nears 100; the clean phase animates back from endColor to startColor.
     */
    private int startColor = 0xFF4189FB;
    private int endColor = 0xFFF16F04;
    private static final String TAG = "CleanActivity";
    private int scanPercent;
    private ScanProgress currentProgress;
    /**
     * Newest progress reported by onScanProgress; animator end handlers redraw from it so the
     * display catches up with reports that arrived mid-animation.
     */
    private ScanProgress lastScanProgress = new ScanProgress("", 0L, 0);
    /**
     * Progress last drawn by updateTrashProgress, compared against each new value to skip
     * unchanged percents.
     */
    private ScanProgress lastProgress = new ScanProgress("", 0L, 0);
    private ExpandableListView expandableListView;
    private static DecimalFormat decimalFormat = new DecimalFormat("###");
    private MainTopLayout topLayout;
    private RelativeLayout mainContent;
    private LottieAnimationView scanAnimation;
    private TrashAdapter adapter;
    private ScanManager scanManager;
    private AppPrefs appPrefs;
    private String scanDesc;
    private boolean isCleaningMode;
    private boolean hasResult = false;
    private ScanResult scanResult;
    private long scanSize = 0;
    private long scanSizeLatest = 0;
    /**
     * Size last drawn; zero means nothing drawn yet, which makes updateTrashProgress count up from
     * 0 in the new size's unit.
     */
    private long lastSize = 0;
    private boolean isAnimating = false;
    private ImageView rightButton;
    private List<JunkGroup> groups = new ArrayList<>();
    private CleanHandler cleanHandler;
    private RelativeLayout lottieLayout;
    private View headerView;
    /**
     * Keyed by group index; initData marks every group expanded.
     */
    private HashMap<Integer, Boolean> expandedStates;
    private LayoutInflater inflater;
    private Button cleanButton;
    private int scrollOffset;
    /**
     * Delay in ms before the cleaned-size counter starts (1770); with animDuration and 800 it also
     * sets the color animation's length, so both end together.
     */
    private int animDelay = 1270 + 500;
    private int animDuration = 3000;
    private RelativeLayout cleanLayout;
    private TextView trashSizeText;
    private TextView boostingText;
    private long trashSize;
    private ArrayList<CategoryState> categories;
    private boolean isScanFinished = false;
    private LottieAnimationView cleanAnimation;
    private RelativeLayout cleanFinishedLayout;
    private ValueAnimator cleanAnimator;
    private String sizeUnit;
    private int unusedDelay = 1270 + 650;
    private FrameLayout adContainer;
    private CircleView circleView;
    private ObjectAnimator radiusShape;
    private ObjectAnimator lineAlpha;
    private ArrayList<Long> groupSizes;
    /**
     * One row per group, one flag per item; onScanDone resizes each row it fills to its group's
     * item count.
     */
    private boolean[][] checkedItems;
    private int appBarHeight;
    private long junkSizeTotal;

    /**
     * Interpolates each ARGB channel linearly and truncates toward zero. Example with startColor
     * and endColor at ratio 0.5: red goes from 0x41 (65) toward 0xF1 (241), giving (241 - 65) *
     * 0.5 + 65 = 153. Ratio 0 returns from and ratio 1 returns to.
     */
    public static int blendColor(int from, int to, float ratio) {
        int alpha = Color.alpha(from);
        int red = Color.red(from);
        int green = Color.green(from);
        int blue = Color.blue(from);

        return Color.argb((int) ((Color.alpha(to) - alpha) * ratio + alpha),
                (int) ((Color.red(to) - red) * ratio + red),
                (int) ((Color.green(to) - green) * ratio + green),
                (int) ((Color.blue(to) - blue) * ratio + blue));
    }

    /**
     * Unit is read from the suffix SizeFormatter produces; GB is tested first, and any string not
     * ending in GB, MB or KB counts as plain bytes.
     */
    private String getSizeUnit(long trashSize) {
        String size = SizeFormatter.formatSize(trashSize);
        String sizeUnit;
        if (size.endsWith("GB")) {
            sizeUnit = "GB";
        } else if (size.endsWith("MB")) {
            sizeUnit = "MB";
        } else {
            if (size.endsWith("KB")) {
                sizeUnit = "KB";
            } else {
                sizeUnit = "B";
            }
        }

        return sizeUnit;
    }

    /**
     * Only single-character strings change: "7" becomes "7.0", while "12" or "3.5" are returned as
     * is. A single non-digit character would make parseInt throw NumberFormatException.
     */
    private String formatNumber(String number) {
        if (number.length() == 1) {
            number = Integer.parseInt(number) + ".0";
        }
        return number;
    }

    /**
     * Shows the finished layout with the status bar at startColor, starts its Lottie view, and
     * attaches a listener so showCleanResult runs when that animation ends.
     */
    private void showFinishAnimation(final View finishedLayout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(startColor));
        }
        finishedLayout.setVisibility(View.VISIBLE);
        final LottieAnimationView animationView = finishedLayout.findViewById(R.id.finish_animation);
        animationView.b();
        animationView.a(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener can fire after the user has left, so nothing more is built for a
                // finishing activity.
                if (CleanActivity.this.isFinishing()) {
                    return;
                }
                showCleanResult(animationView, finishedLayout);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * AnimatorSet.before plays the X move first and the Y move after it, so the whole move takes
     * twice the duration. onScanDone passes X = 0, so only the 20dp upward shift is visible, 1000
     * ms after the call.
     */
    private void animateTranslation(View view, float transX, float transY, long duration) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", transX);
        translationX.setDuration(duration);

        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", transY);
        translationY.setDuration(duration);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(translationX).before(translationY);
        animSet.start();
    }

    /**
     * With startRotateLeft this forms an endless swing: each rotation's end posts the opposite one
     * 400 ms later, and the loop stops only once the activity is finishing. setFillAfter keeps the
     * rotated pose during the pause.
     */
    private void startRotateRight(final ImageView imageView) {
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotata_right_60);
        imageView.setAnimation(rotation);
        rotation.start();
        rotation.setFillAfter(true);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CleanActivity.this.isFinishing()) {
                            return;
                        }
                        startRotateLeft(imageView);
                    }
                }, 400);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Shows the last cleaned size from prefs as HTML, then runs four 1500 ms animators at once:
     * the result block rises by (screen height - 80dp) / 2, the Lottie view rises half a screen
     * while fading out, and the background shape rises by screen height - 169dp. Example: on a
     * 1920 px screen at density 3, 80dp is 240 px, so the result block moves up (1920 - 240) / 2 =
     * 840 px.
     */
    private void showCleanResult(final LottieAnimationView animationView, final View finishedLayout) {
        TextView cleanData = finishedLayout.findViewById(R.id.clean_data);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "Aldrich-Regular.ttf");
        cleanData.setTypeface(typeFace);
        String cleanedSize = appPrefs.getCleanedSize();
        // No stored cleaned size (for example on the five-minute shortcut before any clean was
        // recorded) falls back to a fixed display value.
        if (TextUtils.isEmpty(cleanedSize)) {
            cleanedSize = "30.9MB";
        }
        cleanData.setText(Html.fromHtml(cleanedSize));
        final LinearLayout resultLayout = finishedLayout.findViewById(R.id.result_layout);
        resultLayout.setVisibility(View.VISIBLE);
        final View bgShapeLayout = finishedLayout.findViewById(R.id.bg_shape);
        final View resultContentLayout = finishedLayout.findViewById(R.id.result_content_layout);
        initCards(0, resultContentLayout, CleanActivity.this);

        final ImageView image = finishedLayout.findViewById(R.id.image);
        int height = (DisplayUtils.getScreenHeight() - DisplayUtils.dpToPx(CleanActivity.this, 80)) / 2;
        ObjectAnimator resultMove = ObjectAnimator.ofFloat(resultLayout, "translationY", -height);
        resultMove.setDuration(1500);
        resultMove.start();

        ObjectAnimator animationMove = ObjectAnimator.ofFloat(animationView, "translationY", -DisplayUtils.getScreenHeight() / 2);
        animationMove.setDuration(1500);
        animationMove.start();

        ObjectAnimator bgShapeMove = ObjectAnimator.ofFloat(bgShapeLayout, "translationY", -(DisplayUtils.getScreenHeight() - DisplayUtils.dpToPx(CleanActivity.this, 169)));
        bgShapeMove.setDuration(1500);
        bgShapeMove.start();

        ObjectAnimator fadeout = ObjectAnimator.ofFloat(animationView, "alpha", 1f, 0f);
        fadeout.setDuration(1500);
        fadeout.start();

        resultContentLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_result_animation);
        resultContentLayout.startAnimation(animation);
        // Because all four animators share 1500 ms, resultMove's end marks the end of the move.
        // The image animation and the hide run first; the finishing check guards only the ad calls
        // after them.
        resultMove.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                image.setVisibility(View.VISIBLE);
                Animation imageAnimation = AnimationUtils.loadAnimation(CleanActivity.this, R.anim.result_image_translation);
                image.startAnimation(imageAnimation);
                animationView.setVisibility(View.INVISIBLE);
                if (CleanActivity.this.isFinishing()) {
                    return;
                }

                AdHelper.getInstance(CleanActivity.this).onResultShown(CleanActivity.this);
                if (AdConfig.getInstance().isEnabled(CleanActivity.this, "result_interstitial_enable")) {
                    showInterstitialAd(getResources().getInteger(R.integer.AD_INTERSTITIAL_5));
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

    /**
     * Draws one progress step in two independent parts. The percent part animates over 2000 ms
     * when this is the first step or the unit is unchanged, and the percent differs. The size part
     * counts up when this is the first step or both sizes are in MB; otherwise it sets the number
     * at once. Each animator's end handler re-calls this with lastScanProgress while newer size
     * arrived or percent is below 100, so bursts of reports collapse into a chain of steps.
     */
    private void updateTrashProgress(ScanProgress trashProgress) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "trashProgress:" + trashProgress.toString());
        }

        long trashSize = trashProgress.getSize();
        final TextView scanningTrash = findViewById(R.id.scanning_trash);
        final Typeface typeFace = Typeface.createFromAsset(getAssets(), "Aldrich-Regular.ttf");
        scanningTrash.setTypeface(typeFace);
        final TextView trashUnit = findViewById(R.id.trash_unit);
        trashUnit.setTypeface(typeFace);

        final TextView tvData = findViewById(R.id.scanning_data);
        final TextView scanning = findViewById(R.id.scanning);

        if (lastSize == 0 || getSizeUnit(lastSize).equals(getSizeUnit(trashSize))) {
            // An unchanged percent in the same unit means nothing new to draw; returning here also
            // skips the size part and leaves lastSize as it was.
            if (lastProgress.getPercent() == trashProgress.getPercent()) {
                return;
            }

            ValueAnimator percentSizeAnimator = ValueAnimator.ofInt(lastProgress.getPercent(), trashProgress.getPercent());
            percentSizeAnimator.setDuration(2000);
            percentSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final int percentAnimatedValue = (int) animation.getAnimatedValue();
                    String text = "Scanning" + "  " + percentAnimatedValue + "%";

                    tvData.setText(scanDesc);
                    scanning.setText(text);

                    // Percent maps onto the ring's sweep: 50% gives 180 degrees, 100% a full
                    // circle.
                    circleView.setSweepAngle(360 * (percentAnimatedValue / 100F));
                    // Background tracks the blend ratio directly, so 25% is a quarter of the way
                    // from startColor to endColor.
                    lottieLayout.setBackgroundColor(blendColor(startColor, endColor, (float) percentAnimatedValue / 100));
                    if (scanAnimation.c()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            CleanActivity.this.getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(blendColor(startColor, endColor, (float) percentAnimatedValue / 100)));
                        }
                    }
                }
            });
            percentSizeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    // Keep chaining while the latest reported size exceeds what was drawn or the
                    // step drawn was not 100%; otherwise the display is final.
                    if (scanSizeLatest > lastSize || trashProgress.getPercent() != 100) {
                        if (CleanActivity.this.isFinishing()) {
                            return;
                        }
                        if (scanAnimation.c()) {
                            updateTrashProgress(lastScanProgress);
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
            percentSizeAnimator.start();

        }

        // Taken when a size was already drawn and either the unit changed or the new unit is not
        // MB; such sizes are written at once instead of counted up.
        if (lastSize != 0 && (!getSizeUnit(lastSize).equals(getSizeUnit(trashSize)) || !("MB".equals(getSizeUnit(trashSize))))) {
            String sizeUnit = "GB";
            String size = "";
            int endSubIndex = 0;

            // GB and KB suffixes are two characters; the B branch below strips one.
            if ("GB".equals(getSizeUnit(trashSize)) || "KB".equals(getSizeUnit(trashSize))) {
                sizeUnit = getSizeUnit(trashSize);
                size = SizeFormatter.formatSize(trashSize);
                endSubIndex = SizeFormatter.formatSize(trashSize).length() - 2;
            } else if ("B".equals(getSizeUnit(trashSize))) {
                sizeUnit = getSizeUnit(trashSize);
                size = SizeFormatter.formatSize(trashSize);
                endSubIndex = SizeFormatter.formatSize(trashSize).length() - 1;
            } else {
                lastSize = trashSize;
                lastProgress = trashProgress;
                return;
            }

            // Example: "1.2GB" becomes "1.2" and unit GB; "512B" becomes "512" and unit B.
            String strSize = size.substring(0, endSubIndex);

            scanningTrash.setText(formatNumber(strSize));
            trashUnit.setText(sizeUnit);
            topLayout.setTrashSize(strSize, sizeUnit);
        } else {
            // Reached when lastSize is zero or both sizes are in MB, so stripping two characters
            // from the last size is valid here.
            isAnimating = true;
            final String sizeUnit = getSizeUnit(trashSize);
            int startValue = 0;
            if (lastSize != 0) {
                // Start value is truncated to an int: a last size shown as "3.4MB" counts from 3.
                startValue = (int) (Float.parseFloat(SizeFormatter.formatSize(lastSize).substring(0, SizeFormatter.formatSize(lastSize).length() - 2)));
            }
            String formattedSize = SizeFormatter.formatSize(trashSize);
            int endSubIndex = 0;
            if (formattedSize.endsWith("GB") || formattedSize.endsWith("MB") || formattedSize.endsWith("KB")) {
                endSubIndex = formattedSize.length() - 2;
            } else {
                endSubIndex = formattedSize.length() - 1;
            }
            String newSize = formattedSize.substring(0, endSubIndex);
            // The target is truncated too, so "12.7MB" counts 3 to 12; formatNumber then shows
            // single digits as "3.0" but leaves "12" bare.
            ValueAnimator sizeAnimator = ValueAnimator.ofInt(startValue, (int) Float.parseFloat(newSize));
            sizeAnimator.setDuration(2000);
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    String size = String.valueOf(sizeAnimator.getAnimatedValue());
                    size = formatNumber(size);

                    topLayout.setTrashSize(size, sizeUnit);
                    scanningTrash.setText(size);
                    trashUnit.setText(sizeUnit);
                }
            });
            sizeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    if (scanSizeLatest > lastSize || trashProgress.getPercent() != 100) {
                        if (CleanActivity.this.isFinishing()) {
                            return;
                        }
                        updateTrashProgress(lastScanProgress);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            sizeAnimator.start();
        }
        // Both branches that draw end here, so the next call compares against this step.
        lastSize = trashSize;
        lastProgress = trashProgress;
    }

    /**
     * Pulses the ring forever, radius 137 to 160 and line alpha 1 to 0 each second; the animators
     * are kept in fields so onDestroy can cancel them.
     */
    private void startCircleAnimation(final CircleView circleView) {
        radiusShape = ObjectAnimator.ofInt(circleView, "radius", 137, 160);
        radiusShape.setDuration(1000);
        radiusShape.start();
        radiusShape.setRepeatMode(ValueAnimator.RESTART);
        radiusShape.setRepeatCount(ValueAnimator.INFINITE);

        lineAlpha = ObjectAnimator.ofFloat(circleView, "lineAlpha", 1.0f, 0.0f);
        lineAlpha.setDuration(1000);
        lineAlpha.start();
        lineAlpha.setRepeatMode(ValueAnimator.RESTART);
        lineAlpha.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Posts the switch from the scanning layout to the result list 2500 ms later; the visibility
     * check makes it run once even if the cancel dialog already switched views. It then rebuilds
     * the adapter from the scanned groups and posts the UI updates.
     */
    private void onScanDone(final boolean isCleaned) {

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mainContent.getVisibility() == View.VISIBLE) {
                    return;
                }
                lottieLayout.setVisibility(View.GONE);
                mainContent.setVisibility(View.VISIBLE);
                scanAnimation.e();
                scanAnimation.d();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CleanActivity.this.getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(endColor));
                }
            }
        }, 2500);

        // Both callers in this class pass isScanFinished itself, so for them the method always
        // continues.
        if (isScanFinished != isCleaned) {
            return;
        }
        ScanContext scanContext = cleanHandler.getScanContext();
        // The result is built from the context before clear() runs.
        this.scanResult = ScanResult.from(scanContext);
        scanContext.clear();
        final List<Integer> removeList = new ArrayList<>();
        int i;
        for (i = 0; i < groups.size(); ++i) {
            JunkGroup group = groups.get(i);
            // Each group is locked while it updates, so other code that locks the same group never
            // sees it half-updated.
            synchronized (group) {
                group.update(scanContext.getResults());
            }
            if (!group.hasItems()) {
                removeList.add(i);
            }
        }
        // Indices are removed from a copy in descending order so earlier removals do not shift
        // later ones. Example: removeList [1, 3] removes index 3, then index 1. The (int) cast
        // selects remove(int) rather than remove(Object).
        if (!removeList.isEmpty()) {
            final List<JunkGroup> newList = new ArrayList<>(groups);
            for (i = removeList.size() - 1; i >= 0; i--) {
                newList.remove((int) removeList.get(i));
            }
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "group.size:" + newList.size());
            }
            // With no groups left, the list is replaced by the no-trash layout and the button
            // becomes OK, which onClick treats as finish and updateCleanButton leaves enabled.
            if (newList.size() == 0) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        expandableListView.setVisibility(View.GONE);
                        cleanButton.setEnabled(true);
                        cleanButton.setText(getResources().getString(R.string.ok));
                        topLayout.setVisibility(View.GONE);
                        RelativeLayout noTrashLayout = findViewById(R.id.no_trash_layout);
                        noTrashLayout.setVisibility(View.VISIBLE);
                        RelativeLayout noTrashContentLayout = findViewById(R.id.no_trash_content);
                        noTrashContentLayout.setVisibility(View.VISIBLE);
                    }
                });


            }
            // The fifth argument is true here and false in the scanning-phase adapters. Rows of
            // checkedItems past newList.size() keep the arrays they already held.
            adapter = new TrashAdapter(this, newList, categories, expandedStates, true, groupSizes, checkedItems);
            adapter.setOnSelectionChangedListener(this);
            // Mirror each item's checked flag into checkedItems, row per group, in the order the
            // adapter will show. Each row is sized to its group's items.
            for (int m = 0; m < newList.size(); m++) {
                checkedItems[m] = new boolean[newList.get(m).getItems().size()];
                for (int k = 0; k < newList.get(m).getItems().size(); k++) {
                    checkedItems[m][k] = newList.get(m).getItems().get(k).isChecked();
                }
            }
        } else {
            // No group was empty, so the original list is used and every row of checkedItems is
            // rebuilt.
            adapter = new TrashAdapter(this, groups, categories, expandedStates, true, groupSizes, checkedItems);
            adapter.setOnSelectionChangedListener(this);
            for (int k = 0; k < groups.size(); k++) {
                checkedItems[k] = new boolean[groups.get(k).getItems().size()];
                for (int m = 0; m < groups.get(k).getItems().size(); m++) {
                    checkedItems[k][m] = groups.get(k).getItems().get(m).isChecked();
                }
            }
        }

        // Adapter attach and button state run on the UI thread, since onScanDone may be reached
        // from a scan callback thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                expandableListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                updateCleanButton();
            }
        });
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animateTranslation(expandableListView, 0f, DisplayUtils.dpToPx(CleanActivity.this, -20), 1000);
                topLayout.showResult(1.0f, SizeFormatter.formatSize(scanSize), getResources().getString(R.string.trash_found));
            }
        });

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Expansion waits 1500 ms, matching the slide-up; each index is checked against
                // the list's current count before it is expanded.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (i < expandableListView.getCount()) {
                        expandableListView.expandGroup(i);
                    }
                }
            }
        }, 1500);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) expandableListView.getLayoutParams();
                // Shrinks the bottom margin by 30dp relative to its current value, so each call
                // moves it another 30dp.
                layoutParam.bottomMargin = (layoutParam.bottomMargin - DisplayUtils.dpToPx(CleanActivity.this, 30));
                expandableListView.setLayoutParams(layoutParam);
            }
        });
    }

    /**
     * Mirror of startRotateRight; the two post each other in turn.
     */
    private void startRotateLeft(final ImageView imageView) {
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_left_60);
        imageView.setAnimation(rotation);
        rotation.start();
        rotation.setFillAfter(true);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CleanActivity.this.isFinishing()) {
                            return;
                        }
                        startRotateRight(imageView);
                    }
                }, 400);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showInterstitialAd(int resId) {
        final InterstitialManager manager = InterstitialManager.getInstance(this);
        manager.showInterstitial(resId);
    }

    /**
     * Clears the notification with id 10086; onCreate calls this only when the launching intent's
     * "from" extra is "notification".
     */
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(10086);
    }

    /**
     * Requires initData to have run, since it uses scanManager, groups, categories and
     * checkedItems. Within five minutes of the last recorded clean it shows only the finished
     * screen; otherwise it starts the scan animations, the scan itself and the list.
     */
    private void initViews() {
        inflater = LayoutInflater.from(this.getApplicationContext());

        long lastCleanTime = appPrefs.getLastCleanTime();
        long now = System.currentTimeMillis();

        mainContent = findViewById(R.id.main_content);
        lottieLayout = findViewById(R.id.lottie_layout);
        scanAnimation = findViewById(R.id.scan_animation);
        cleanLayout = findViewById(R.id.clean_layout);
        ImageView menuTabButton = findViewById(R.id.main_title_left_button);
        menuTabButton.setOnClickListener(this);
        TextView scanningTrash = findViewById(R.id.scanning_trash);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "Aldrich-Regular.ttf");
        scanningTrash.setTypeface(typeFace);

        TextView trashUnit = findViewById(R.id.trash_unit);
        trashUnit.setTypeface(typeFace);
        // A clean within the last five minutes skips straight to the finished screen
        if (now - lastCleanTime < 300000L) {
            isCleaningMode = true;
            mainContent.setVisibility(View.GONE);
            cleanFinishedLayout = findViewById(R.id.clean_finished_layout);
            showFinishAnimation(cleanFinishedLayout);
        } else {

            scanAnimation.b();
            scanAnimation.b(true);
            ImageView scanningTrashImageView = findViewById(R.id.scanning_trash_image);
            startRotateRight(scanningTrashImageView);

            circleView = findViewById(R.id.circle_view);
            startCircleAnimation(circleView);
            headerView = inflater.inflate(R.layout.header_layout, null, false);
            expandableListView = mainContent.findViewById(R.id.expandablaListView);
            topLayout = mainContent.findViewById(R.id.header_view);
            rightButton = findViewById(R.id.main_title_right_button);
            cleanButton = mainContent.findViewById(R.id.main_clean_button);
            mainContent = mainContent.findViewById(R.id.main_content);
            cleanButton.setEnabled(false);
            cleanButton.setTextColor(getResources().getColor(R.color.colorWhite));
            cleanButton.setOnClickListener(this);
            appBarHeight = getResources().getDimensionPixelOffset(R.dimen.app_bar_height);
            rightButton.setOnClickListener(this);
            isCleaningMode = false;

            // Passes this activity, which implements the scan callbacks, and keeps the returned
            // CleanHandler for getScanContext, stopScan and startClean later.
            cleanHandler = scanManager.startScan(this, false, false);

            adapter = new TrashAdapter(this, groups, categories, expandedStates, false, groupSizes, checkedItems);
            adapter.setOnSelectionChangedListener(this);
            expandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The header is added before setAdapter, which older platform versions require for
            // ListView headers.
            expandableListView.addHeaderView(headerView, null, false);
            expandableListView.setAdapter(adapter);


            expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The header height is passed with the offset so topLayout can scale its
                    // collapse against it.
                    scrollOffset = getScrollOffset(view);
                    topLayout.updateScroll(scrollOffset, headerView.getHeight());
                }
            });
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {

                    // Toggles without animation and returns true, which consumes the click so the
                    // list's default handling does not toggle the group a second time.
                    if (parent.isGroupExpanded(groupPosition)) {
                        parent.collapseGroup(groupPosition);
                    } else {
                        parent.expandGroup(groupPosition, false);
                    }

                    return true;
                }

            });
        }
    }

    /**
     * Group order is fixed: index 0 memory, 1 app trash, 2 temp files, 3 APKs. onCategoryUpdate
     * writes categories by the same indices, so the two must change together.
     */
    private void initData() {
        categories = new ArrayList<>();
        expandedStates = new HashMap<>();
        scanManager = ScanManager.getInstance();

        groups.clear();

        groups.add(new AppMemGroup());
        groups.add(new AppTrashGroup());
        groups.add(new TempFileGroup());
        groups.add(new ApkFileGroup());
        groupSizes = new ArrayList<>();
        // Each row holds 1000 flags until onScanDone sizes it to its group's items.
        checkedItems = new boolean[groups.size()][1000];
        for (int i = 0; i < groups.size(); i++) {
            CategoryState state = new CategoryState();
            categories.add(state);
            expandedStates.put(i, true);
        }
    }

    /**
     * Approximates total scroll in pixels, assuming every row is as tall as the first visible
     * child. Example: first position 2, its top at -30 and height 100 gives 30 + 200 +
     * appBarHeight.
     */
    public int getScrollOffset(AbsListView listView) {
        int result = 0;
        int headerHeights = 0;
        View firstChild = listView.getChildAt(0);
        if (firstChild == null)
            return 0;
        int firstPos = listView.getFirstVisiblePosition();
        int y = firstChild.getTop();
        // Once the header row has scrolled out, its space is counted as appBarHeight.
        if (firstPos >= 1) {
            headerHeights += appBarHeight;
        }
        result = -y + firstPos * firstChild.getHeight() + headerHeights;
        return result;
    }

    @Override
    public void updateCleanButton() {

        long value = adapter.getSelectedSize();
        if (cleanButton.getText().toString().equals(getResources().getString(R.string.ok))) {
            return;
        }
        if (value == 0) {
            cleanButton.setEnabled(false);
        } else {
            cleanButton.setEnabled(true);
        }
    }

    /**
     * Confirming stops the scan with stopScan(true), hides the scanning layout and shows the list
     * with the status bar at endColor; Cancel only dismisses, so the scan keeps running.
     */
    public void showCancelDialog(final Context context, String title, String message) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.cancel_dialog_layout, null, false);

        TextView titleTV = dialogLayout.findViewById(R.id.titleTV);
        TextView messageTV = dialogLayout.findViewById(R.id.messageTV);
        titleTV.setText(title);
        messageTV.setText(message);

        TextView cancelButton = dialogLayout.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView okButton = dialogLayout.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cleanHandler.stopScan(true);
                lottieLayout.setVisibility(View.GONE);
                scanAnimation.e();
                scanAnimation.d();
                mainContent.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CleanActivity.this.getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(endColor));
                }
            }

        });
        dialog.setView(dialogLayout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Window attributes are set before show(), and the dialog stays content-sized and
        // centered.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        dialog.show();
    }

    @Override
    public void onCategoryUpdate(JunkType type, long size) {
        switch (type) {
            case APP_MEM:
                categories.get(0).setScanned(true);
                categories.get(0).setSize(size);
                break;
            case APP_TRASH_FILE:
                categories.get(1).setScanned(true);
                categories.get(1).setSize(size);
                break;
            case THUMBNAIL:
            case TEMP_FILE:
            case LOG_FILE:
            case EMPTY_FOLDER:
                junkSizeTotal += size;
                categories.get(2).setScanned(true);
                categories.get(2).setSize(junkSizeTotal);
                break;
            case APK_FILE:
                categories.get(3).setScanned(true);
                categories.get(3).setSize(size);
                break;
            default:
                break;
        }
        // The copy holds the same CategoryState objects; only the list itself is new.
        final ArrayList<CategoryState> list = new ArrayList<>(categories);
        adapter = new TrashAdapter(this, groups, list, expandedStates, false, groupSizes, checkedItems);
        adapter.setOnSelectionChangedListener(this);
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                expandableListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        }, 1500);
    }

    @Override
    public void onScanProgress(final String desc, final int percent, final long size) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "onScanProgressUpdate" + " desc:" + desc + ",percent:" + percent + ",size:" + size);
        }
        scanSize = size;
        scanDesc = desc;
        scanPercent = percent;
        currentProgress = new ScanProgress();
        currentProgress.setDesc(desc);
        currentProgress.setPercent(percent);
        currentProgress.setSize(size);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanSizeLatest = size;
                lastScanProgress = currentProgress;
                if (lastSize < size && scanAnimation.c()) {
                    updateTrashProgress(currentProgress);
                }
            }
        });
    }

    @Override
    public void onScanStop() {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "======onScanStop");
        }
        onScanDone(isScanFinished);
    }

    @Override
    public void onScanStart() {

    }

    @Override
    public void onScanFinish() {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "=====onScanfinish");
        }
        onScanDone(isScanFinished);
    }

    @Override
    public void startCleanAnimation() {
        cleanAnimation = cleanLayout.findViewById(R.id.clean_animation);
        cleanAnimation.b();
        cleanAnimation.a(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                long value = adapter.getSelectedSize();
                String size = SizeFormatter.formatSize(value);
                // The formatted selected size is stored right away, so showCleanResult can show
                // it.
                appPrefs.setCleanedSize(size);
                // The unit is split off as in getSizeUnit: "45.3MB" gives unit MB and value 45.3.
                if (size.endsWith("GB")) {
                    sizeUnit = "GB";
                    size = size.substring(0, size.length() - 2);
                } else if (size.endsWith("MB")) {
                    sizeUnit = "MB";
                    size = size.substring(0, size.length() - 2);
                } else if (size.endsWith("KB")) {
                    sizeUnit = "KB";
                    size = size.substring(0, size.length() - 2);
                } else {
                    sizeUnit = "B";
                    size = size.substring(0, size.length() - 1);
                }
                float sizeValue = Float.parseFloat(size);
                cleanAnimator = ValueAnimator.ofFloat(0, sizeValue);

                cleanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                        // locale is.
                        String currentValue = String.format(Locale.ENGLISH, "%.1f", cleanAnimator.getAnimatedValue());
                        trashSizeText.setText(currentValue + " " + sizeUnit);
                    }
                });

                cleanAnimator.addListener(new Animator.AnimatorListener() {
                    // cancel() on a ValueAnimator calls onAnimationCancel before onAnimationEnd,
                    // so this flag lets the posted bookkeeping skip a clean cancelled from
                    // onBackPressed.
                    boolean cancelled = false;

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ThreadUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (DebugConfig.DEBUG) {
                                    Log.d(TAG, "clean onAnimationEnd cleanAnimator.isRunning:" + cleanAnimator.isRunning());
                                }
                                if (cancelled) {
                                    return;
                                }

                                if (CleanActivity.this.isFinishing()) {
                                    return;
                                }

                                // Counts, cleaned sizes and times are recorded only for a counter
                                // that ended normally. trashSize is the selected size captured
                                // when the clean button was pressed.
                                int cleanCount = AppPrefs.getInstance().getCleanCount() + 1;
                                AppPrefs.getInstance().setCleanCount(cleanCount);

                                int totalCleanCount = AppPrefs.getInstance().getTotalCleanCount() + 1;
                                AppPrefs.getInstance().setTotalCleanCount(totalCleanCount);

                                appPrefs.setCleanedSize(SizeFormatter.formatSize(adapter.getSelectedSize()));
                                long totalTrashSize = appPrefs.getTotalCleanedSize() + trashSize;
                                appPrefs.setTotalCleanedSize(totalTrashSize);
                                Intent broadcastIntent = new Intent("master.app.boostmaster.clean");
                                sendBroadcast(broadcastIntent);

                                long now = System.currentTimeMillis();
                                // initViews reads this time for its five-minute shortcut to the
                                // finished screen.
                                appPrefs.setLastCleanTime(now);
                                appPrefs.setLastOptimizeTime(now);
                                View finishedLayout = findViewById(R.id.clean_finished_layout);
                                showFinishAnimation(finishedLayout);
                            }
                        }, 400);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        if (DebugConfig.DEBUG) {
                            Log.d(TAG, "clean onAnimationEnd onAnimationRepeat");
                        }
                    }
                });
                cleanAnimator.setDuration(animDuration + 800);
                cleanAnimator.start();
            }
        }, animDelay);

        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), endColor, startColor);
        colorAnimator.setDuration(animDelay + animDuration + 800);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                cleanLayout.setBackgroundColor(color);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CleanActivity.this.getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(color));
                }
            }
        });
        colorAnimator.start();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    /**
     * A running clean counter is paused and cancelled first, so its end handler returns early.
     * While the check on scanAnimation holds, back opens the cancel dialog instead of leaving.
     * Otherwise the activity closes, broadcasts the package name plus "BACK_ACTION", and may show
     * an interstitial.
     */
    @Override
    public void onBackPressed() {
        if (cleanAnimator != null) {
            if (cleanAnimator.isRunning()) {
                cleanAnimator.pause();
                cleanAnimator.cancel();
            }
        }
        if (scanAnimation != null && scanAnimation.c()) {
            showCancelDialog(this, formatNumber(getResources().getString(R.string.cancel_scanning)), formatNumber(getResources().getString(R.string.scanning_trash_files)));
        } else {
            super.onBackPressed();
            Intent action = new Intent();
            action.setAction(getPackageName() + "BACK_ACTION");
            sendBroadcast(action);
            if (AdConfig.getInstance().isEnabled(this, "back_interstitial_enable")) {
                showInterstitialAd(getResources().getInteger(R.integer.AD_INTERSTITIAL_6));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_left_button:
                onBackPressed();
                break;
            case R.id.main_clean_button:
                // OK is the label onScanDone sets when nothing was found, so the button closes the
                // screen.
                if (cleanButton.getText().toString().equals(getString(R.string.ok))) {
                    finish();
                    return;
                }

                isCleaningMode = true;
                mainContent.setVisibility(View.GONE);

                cleanLayout = findViewById(R.id.clean_layout);
                cleanLayout.setVisibility(View.VISIBLE);


                adContainer = cleanLayout.findViewById(R.id.ad_container);
                trashSizeText = findViewById(R.id.trash_size);

                boostingText = findViewById(R.id.boosting);

                // Captured before cleaning starts; the counter end handler adds it to the total
                // cleaned size.
                trashSize = adapter.getSelectedSize();

                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "trashSize1111:" + trashSize);
                }

                cleanHandler.startClean(this, adapter.getSelectedItems());

                break;

            // The card ids belong to the result cards shown after a clean; picking the clean card
            // starts this activity again and closes the current one.
            case R.id.clean_card_layout:
                Intent cleanIntent = new Intent(this, CleanActivity.class);
                startActivity(cleanIntent);
                finish();
                break;

            case R.id.battery_card_layout:
                Intent batteryIntent = new Intent(this, BatterySaverActivity.class);
                startActivity(batteryIntent);
                finish();
                break;
            case R.id.boost_card_layout:
                Intent memBoostIntent = new Intent(this, MemBoostActivity.class);
                startActivity(memBoostIntent);
                finish();
                break;
            case R.id.cool_card_layout:
                Intent cpuCoolIntent = new Intent(this, CpuCoolActivity.class);
                startActivity(cpuCoolIntent);
                finish();
                break;
            case R.id.rate_card_layout:
                AdHelper.getInstance(this).rate();
                break;
            case R.id.main_title_right_button:
                Intent intent = new Intent(this, MenuActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Data and views are set up only when both storage permissions report PERMISSION_GRANTED.
     * Otherwise, on API 23 and above, the chained call with code 100 and both permissions runs,
     * and onRequestPermissionsResult checks the permissions again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppScanner.init(this);
        setContentView(R.layout.activity_clean);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtils.toStatusBarColor(startColor));
        }
        TextView cleanTitle = findViewById(R.id.main_title_text);
        cleanTitle.setText(R.string.junk_clean);
        appPrefs = AppPrefs.getInstance();
        int readPermission = android.support.v4.a.a_2.a(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = android.support.v4.a.a_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
            initData();
            initViews();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                a.a.a.a.b_2.a(this).a(100).a(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).a();
            }
        }
        Intent intent = getIntent();
        String fromData = intent.getStringExtra("from");
        if (fromData != null && fromData.equals("notification")) {
            cancelNotification();
        }
    }

    /**
     * The pulse animators repeat forever, so they are cancelled here; lineAlpha is set in the same
     * method as radiusShape, so one null check covers both.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (radiusShape != null) {
            radiusShape.cancel();
            lineAlpha.cancel();
        }
        AdLoader.getInstance(this).destroy();
        InterstitialManager.getInstance(this).destroyAds();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        a.a.a.a.b_2.a(this, requestCode, permissions, grantResults);
        if (android.support.v4.a.a_2.a(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && android.support.v4.a.a_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            initData();
            initViews();
        } else {
            finish();
            Toast.makeText(this, getString(R.string.toast_permission), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }
}
