/*
 * Tests where ads are placed on the battery saver result screen and how the interstitial manager
 * works through networks in order. The manager's per-network request and show counts are kept in
 * AppPrefs and are checked both while capped and after their reset interval passes. The
 * InterstitialManager and AdConfig singletons are cleared around every test through their private
 * instance fields. AdConfig is also replaced by subclasses that change single keys. Each step
 * idles the main looper before it checks, so posted work has run.
 */
package com.master.booster.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.master.booster.config.DebugConfig;
import com.master.booster.data.AppPrefs;
import com.master.booster.ui.BatterySaverActivity;
import com.mopub.mobileads.MoPubInterstitial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.site.phase.coal.R;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private AppPrefs prefs;
    /**
     * The network order returned for every ad_order_ key. Tests change it between shows to switch
     * networks on the same manager.
     */
    private String order;
    /** What the manager reports: L(oaded)/E(rror) with the network type, C(losed). */
    private final StringBuilder events = new StringBuilder();
    /**
     * Records loads, errors and closes as tokens, for example "L30 " for a load of type 30. Clicks
     * are not recorded.
     */
    private final AdLoader.AdLoadListener recorder = new AdLoader.AdLoadListener() {
        public void onAdLoadedFinish(int key, View view, int type) { events.append("L").append(type).append(' '); }
        public void onAdLoadedError(int key, int type) { events.append("E").append(type).append(' '); }
        public void onAdClicked(int key) { }
        public void onAdClosed(int key) { events.append("C "); }
    };

    /**
     * Runs both before and after each test, so no manager or config instance carries over between
     * tests.
     */
    @Before
    @After
    public void reset() throws Exception {
        setInstance(InterstitialManager.class, null);
        setInstance(AdConfig.class, null);
        prefs = AppPrefs.getInstance();
    }

    private static void setInstance(Class<?> c, Object value) throws Exception {
        // The class must declare a static field named instance. The null target makes set a static
        // write.
        Field f = c.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Gives both count kinds of a network the same value and sets when the count period began.
     */
    private void counts(int fb, int admob, long resetTime) {
        prefs.setFbRequestTimes(fb);
        prefs.setFbShowTimes(fb);
        prefs.setAdmobRequestTimes(admob);
        prefs.setAdmobShowTimes(admob);
        prefs.setAdCountResetTime(resetTime);
    }

    private void assertShows(int fb, int admob) {
        assertEquals(fb, prefs.getFbShowTimes());
        assertEquals(admob, prefs.getAdmobShowTimes());
    }

    /** Opens the battery result as right after a save and lets it play out: both ad cards and the interstitial. */
    private Activity result() {
        prefs.setLastSaveTime(System.currentTimeMillis());
        Activity a = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        // Advances the main looper clock by five seconds, so delayed posts run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return a;
    }

    /** The headline of the ad view in the given ad layout, null if it holds none. */
    private static String ad(Activity a, int layoutId) {
        ViewGroup layout = a.findViewById(layoutId);
        // Reads the headline from the layout's first child. An empty layout means no ad was placed
        // there.
        return layout.getChildCount() == 0 ? null : ((TextView) layout.getChildAt(0).findViewById(R.id.ad_headline)).getText().toString();
    }

    private static void interstitial(Activity a) {
        // The placement number comes from the AD_INTERSTITIAL_5 integer resource.
        InterstitialManager.getInstance(a).showInterstitial(a.getResources().getInteger(R.integer.AD_INTERSTITIAL_5));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultTopCardShowsFirstNetworkAdAndRateCardOpensStore() {
        // Zero counts with a fresh reset time, so no network is capped.
        counts(0, 0, System.currentTimeMillis());
        Activity a = result();
        // The top card is expected from Facebook, and the other top layout stays empty.
        assertEquals("fb-card-1", ad(a, R.id.top_fb_native_adlayout));
        assertNull(ad(a, R.id.top_ad_layout));
        assertEquals(View.VISIBLE, a.findViewById(R.id.result_top_ad).getVisibility());
        // both cards came from Facebook, the interstitial from AdMob
        assertEquals(2, prefs.getFbRequestTimes());
        assertShows(2, 1);

        // The rate card is expected to open this package's store page through a market: link, with
        // the result screen left open.
        a.findViewById(R.id.rate_card_layout).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void cappedNetworkGivesWayToNextOrNone() {
        // With Facebook at 9, one more request fills the top card, and the bottom card then falls
        // to AdMob.
        counts(9, 0, System.currentTimeMillis());
        Activity a = result();
        assertEquals("fb-card-1", ad(a, R.id.top_fb_native_adlayout));
        assertNull(ad(a, R.id.bottom_fb_native_adlayout));
        assertEquals("admob-card-2", ad(a, R.id.bottom_ad_layout));
        // Facebook goes from 9 to 10, and AdMob shows go from 0 to 2.
        assertEquals(10, prefs.getFbRequestTimes());
        assertShows(10, 2);

        // With both networks at 10, nothing is served, the top ad area is gone and the counts stay
        // at 10.
        counts(10, 10, System.currentTimeMillis());
        a = result();
        assertNull(ad(a, R.id.top_fb_native_adlayout));
        assertNull(ad(a, R.id.top_ad_layout));
        assertEquals(View.GONE, a.findViewById(R.id.result_top_ad).getVisibility());
        assertShows(10, 10);
    }

    @Test
    public void interstitialWithoutAdUnitIdFallsThroughToNextNetwork() throws Exception {
        // Only admob_id_5 comes back empty; every other key keeps its configured value.
        setInstance(AdConfig.class, new AdConfig() {
            @Override
            String getString(Context context, String key) {
                return key.equals("admob_id_5") ? "" : super.getString(context, key);
            }
        });
        counts(0, 0, System.currentTimeMillis());
        interstitial(Robolectric.buildActivity(Activity.class).setup().get());
        // AdMob is requested but not shown, and the request passes on to Facebook, which shows
        // once.
        assertEquals(1, prefs.getAdmobRequestTimes());
        assertEquals(1, prefs.getFbRequestTimes());
        assertShows(1, 0);
    }

    @Test
    public void countsResetAfterInterval() {
        // A reset time one minute older than the interval counts as stale, so the capped counts
        // are expected to restart.
        long stale = System.currentTimeMillis() - DebugConfig.RESET_INTERVAL - 60000;
        counts(10, 10, stale);
        Activity a = result();
        assertEquals("fb-card-1", ad(a, R.id.top_fb_native_adlayout));
        // The same counts as the first test gives from zero.
        assertShows(2, 1);

        // One minute short of the interval, the counts stay capped and the interstitial adds
        // nothing.
        counts(10, 10, System.currentTimeMillis() - DebugConfig.RESET_INTERVAL + 60000);
        interstitial(a);
        assertShows(10, 10);
        // Stale again, the interstitial call resets the counts before requesting. The new reset
        // time must then be later than stale plus the interval, meaning close to now.
        counts(10, 10, stale);
        interstitial(a);
        assertShows(0, 1);
        assertEquals(1, prefs.getAdmobRequestTimes());
        assertTrue(prefs.getAdCountResetTime() > stale + DebugConfig.RESET_INTERVAL);
    }

    /** A manager on a new activity, with every placement's network order read from the field. */
    private InterstitialManager manager(String firstOrder) throws Exception {
        // The field is set before the config is installed; the anonymous subclass reads it on
        // every call, so later changes take effect.
        order = firstOrder;
        setInstance(AdConfig.class, new AdConfig() {
            @Override
            String getString(Context context, String key) {
                return key.startsWith("ad_order_") ? order : super.getString(context, key);
            }
        });
        counts(0, 0, System.currentTimeMillis());
        // reset cleared the manager, so getInstance builds a new one that reads the swapped
        // config.
        return InterstitialManager.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private void show(InterstitialManager m) {
        // Placement key 5, with the recorder as listener.
        m.showByOrder(5, recorder);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialShowsOnceLoadedAndAgainFromCacheUntilDismissed() throws Exception {
        InterstitialManager m = manager("30");
        show(m);
        show(m);
        // The first show loads and closes. The second reports only a close, with no new load.
        assertEquals("L30 C C ", events.toString());

        // Switching the order on the same manager: two shows add two AdMob shows and no Facebook
        // ones.
        order = "20";
        show(m);
        show(m);
        assertShows(0, 2);

        // With order 10, one Facebook show is added, and no Facebook ad is left cached for key 5
        // afterwards.
        order = "10";
        show(m);
        assertShows(1, 2);
        assertNull(m.getFacebookAd(5));
    }

    @Test
    public void failedCachedAdsAreDroppedAndFallThroughToNextNetwork() throws Exception {
        // Three networks get ads cached by hand, built with empty ids and never loaded.
        InterstitialManager m = manager("20,10,30,50");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        m.setAdmobAd(5, new com.google.android.gms.ads.InterstitialAd(a));
        m.setFacebookAd(5, new com.facebook.ads.InterstitialAd(a, ""));
        m.setMoPubAd(5, new MoPubInterstitial(a, ""));
        show(m);
        // Each cached ad reports an error, in the order 20, 10, 30. The run then reaches 50, which
        // leaves an AppLovin ad cached.
        assertEquals("E20 E10 E30 ", events.toString());
        assertNotNull(m.getApplovinAd(5));
        show(m);
        // The second show starts again at 20, which now loads and closes, so the failed cached ads
        // are not reused.
        assertEquals("E20 E10 E30 L20 C ", events.toString());
    }
}
