/*
 * Shows interstitial ads for a numbered placement key by walking a per-key waterfall of ad
 * networks. showByOrder takes the first network type from AdKeys.getAdOrder, showByType dispatches
 * on it (10 Facebook, 20 AdMob, 30 MoPub, 50 AppLovin), and each network method either reuses an
 * ad cached under the key or builds a new one, loads it and shows it. On a load failure, and for
 * Facebook and AdMob also when a daily cap blocks the request, the method asks AdKeys for the next
 * type and calls showByType again unless the current type is the last. Loaded ads sit in
 * per-network maps beside load timestamps, and the getters treat entries older than 30 minutes as
 * absent. Facebook and AdMob requests and shows are counted in AppPrefs against limits read from
 * AdConfig.
 */
package com.master.booster.ad.interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.master.booster.BoostApplication;
import com.master.booster.data.AppPrefs;
import com.master.booster.config.DebugConfig;
import com.master.booster.thread.ThreadUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.site.phase.coal.R;

public class InterstitialManager {

	private static final String TAG = "InterstitialManager";
	/**
	 * Created by the first getInstance call and reused afterwards; the same maps and caches serve
	 * every Activity that calls in.
	 */
	private static InterstitialManager instance;
	/**
	 * Used for every SDK constructor, prefs lookup and resource read; each getInstance call
	 * replaces it, so ads built later attach to the most recent Activity.
	 */
	private Activity activity;
	/**
	 * Loaded AdMob ads keyed by placement key; an entry counts only while admobLoadTimes holds a
	 * time for the same key within 30 minutes.
	 */
	private Map<Integer, InterstitialAd> admobAds = new HashMap<>();
	/**
	 * Milliseconds from System.currentTimeMillis when the matching admobAds entry was stored by
	 * setAdmobAd.
	 */
	private Map<Integer, Long> admobLoadTimes = new HashMap<>();
	/**
	 * Loaded MoPub ads keyed by placement key, stored by setMoPubAd from onInterstitialLoaded.
	 */
	private Map<Integer, MoPubInterstitial> moPubAds = new HashMap<>();
	private Map<Integer, Long> moPubLoadTimes = new HashMap<>();
	/**
	 * AppLovin ads keyed by placement key; entries are added on adReceived and are not cleared
	 * when the ad is hidden.
	 */
	private Map<Integer, AppLovinAd> applovinAds = new HashMap<>();
	private Map<Integer, Long> applovinLoadTimes = new HashMap<>();
	/**
	 * Facebook ads stored on load and cleared on dismissal, so an entry here is normally an ad
	 * that is loaded or on screen.
	 */
	private Map<Integer, com.facebook.ads.InterstitialAd> facebookAds = new HashMap<>();
	private Map<Integer, Long> facebookLoadTimes = new HashMap<>();
	/**
	 * Holds whichever MoPub interstitial showMoPubAd handled last, for any key; each call
	 * overwrites it.
	 */
	private MoPubInterstitial moPubInterstitial;

	private int counter = 0;

	private InterstitialManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Each call hands the singleton its Activity, on which later ads and dialogs are built.
	 */
	public static InterstitialManager getInstance(Activity activity) {
		// Built lazily from the first caller's Activity; later calls skip construction and only
		// swap the Activity below.
		if (instance == null) {
			instance = new InterstitialManager(activity);
		}
		instance.activity = activity;
		return instance;
	}

	/**
	 * Both branches apply the same daily gate: a request goes out only while the stored Facebook
	 * request count and show count are both below their configured maxima. The request count rises
	 * before loading, whether or not the load succeeds; the show count rises only in
	 * onInterstitialDisplayed. Example: ad_request_times 5 with 4 stored requests stores 5 and
	 * loads; the next call sees 5 < 5 false and moves to the next network.
	 */
	private void showFacebookAd(final int key, final int type, final AdLoader.AdLoadListener listener) {

		final com.facebook.ads.InterstitialAd fbAd = getFacebookAd(key);
		if (fbAd != null) {

			// The limits come from AdConfig under these keys, falling back to the DebugConfig
			// defaults, and are read again on each call.
			final int ad_request_time_max = AdConfig.getInstance().getInt(activity, "ad_request_times", DebugConfig.DEFAULT_REQUEST_TIMES);
			final int ad_show_time_max = AdConfig.getInstance().getInt(activity, "ad_show_times", DebugConfig.DEFAULT_SHOW_TIMES);
			int fbRequestTimesOneDay = AppPrefs.getInstance(activity).getFbRequestTimes();
			int fbShowTimesOneDay = AppPrefs.getInstance(activity).getFbShowTimes();
			if (DebugConfig.DEBUG) {
				Log.d(TAG, "fbShowTimesOneDay:" + fbShowTimesOneDay + ",ad_show_time_max:" + ad_show_time_max + ",fbRequestTimesOneDay:" + fbRequestTimesOneDay + ",ad_request_time_max:" + ad_request_time_max);
			}

			if (fbRequestTimesOneDay < ad_request_time_max && fbShowTimesOneDay < ad_show_time_max) {
				// Pre-increment writes count + 1 before the listener is set, so a request is
				// counted even if loading fails.
				AppPrefs.getInstance(activity).setFbRequestTimes(++fbRequestTimesOneDay);

				fbAd.setAdListener(new InterstitialAdListener() {
					@Override
					public void onAdClicked(Ad ad) {
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "showFbInterstitialAd onAdClicked");
						}
					}

					@Override
					public void onAdLoaded(Ad ad) {
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "showFbInterstitialAd onAdLoaded");
						}
						// The cached ad is loaded again under this listener and shown only once
						// that load completes.
						fbAd.show();
					}

					@Override
					public void onError(Ad ad, AdError error) {
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "showFbInterstitialAd onError:" + error.getErrorMessage());
						}
						// isLast is taken before the listener is told of the error, and the next
						// type is then tried with the same listener, so a caller may get several
						// onAdLoadedError calls for one showByOrder.
						boolean isLast = AdKeys.isLastAdType(activity, key, 10);
						listener.onAdLoadedError(key, type);
						// Removing only the ad is enough: getFacebookAd tests facebookAds first
						// and returns null for a missing key.
						facebookAds.remove(key);

						int nextOrder = AdKeys.getNextAdType(activity, key, 10);
						if (!isLast) {
							showByType(key, nextOrder, listener);
						}
					}

					@Override
					public void onInterstitialDismissed(Ad ad) {
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "showFbInterstitialAd onInterstitialDismissed");
						}
						// Destroying and uncaching on dismissal makes the next call for this key
						// take the branch that builds a new ad.
						fbAd.destroy();
						setFacebookAd(key, null);
					}

					@Override
						public void onInterstitialDisplayed(Ad ad) {
							if (DebugConfig.DEBUG) {
								Log.d(TAG, "showFbInterstitialAd onInterstitialDisplayed");
							}
							int fbShowTimes = AppPrefs.getInstance(activity).getFbShowTimes();
							if (DebugConfig.DEBUG) {
								Log.d(TAG, "fbShowTimes:" + fbShowTimes);
							}
							AppPrefs.getInstance(activity).setFbShowTimes(++fbShowTimes);
						}

					@Override
					public void onLoggingImpression(Ad ad) {
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "showFbInterstitialAd onLoggingImpression");
						}
					}
				});
				// CacheFlag.VIDEO asks the Facebook SDK to precache video assets before onAdLoaded
				// fires.
				fbAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
			} else {
				// With a cap reached the listener hears nothing; control goes straight to the next
				// network type, or stops if Facebook is last.
				int nextOrder = AdKeys.getNextAdType(activity, key, 10);
				if (!AdKeys.isLastAdType(activity, key, 10)) {
					showByType(key, nextOrder, listener);
				}
			}

		} else {

			final int ad_request_time_max = AdConfig.getInstance().getInt(activity, "ad_request_times", DebugConfig.DEFAULT_REQUEST_TIMES);
			final int ad_show_time_max = AdConfig.getInstance().getInt(activity, "ad_show_times", DebugConfig.DEFAULT_SHOW_TIMES);
			int fbRequestTimesOneDay = AppPrefs.getInstance(activity).getFbRequestTimes();
			int fbShowTimesOneDay = AppPrefs.getInstance(activity).getFbShowTimes();
			if (DebugConfig.DEBUG) {
				Log.d(TAG, "11111fbShowTimesOneDay:" + fbShowTimesOneDay + ",ad_show_time_max:" + ad_show_time_max + ",fbRequestTimesOneDay:" + fbRequestTimesOneDay + ",ad_request_time_max:" + ad_request_time_max);
			}

			if (fbRequestTimesOneDay < ad_request_time_max && fbShowTimesOneDay < ad_show_time_max) {
				AppPrefs.getInstance(activity).setFbRequestTimes(++fbRequestTimesOneDay);
				// The Facebook placement ID for this key comes from AdKeys; a new ad object is
				// built on each uncached request.
				String adKey = AdKeys.getFacebookAdId(activity, key);
				final com.facebook.ads.InterstitialAd newAd = new com.facebook.ads.InterstitialAd(activity, adKey);
				newAd.setAdListener(new InterstitialAdListener() {
					@Override
					public void onAdClicked(Ad ad) {
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "1111showFbInterstitialAd onAdClicked");
						}
					}

					@Override
					public void onAdLoaded(Ad ad) {
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "1111showFbInterstitialAd onAdLoaded");
						}
						// The loaded ad is cached before show() until it is dismissed. Calls in
						// that time take the cached branch, which sets a new listener and loads
						// the same ad again.
						setFacebookAd(key, newAd);
						newAd.show();
					}

					@Override
					public void onError(Ad ad, AdError error) {
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "1111showFbInterstitialAd onError:" + error.getErrorMessage());
						}
						boolean isLast = AdKeys.isLastAdType(activity, key, 10);
						listener.onAdLoadedError(key, type);
						facebookAds.remove(key);

						int nextOrder = AdKeys.getNextAdType(activity, key, 10);
						if (!isLast) {
							showByType(key, nextOrder, listener);
						}
					}

					@Override
					public void onInterstitialDismissed(Ad ad) {
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "1111showFbInterstitialAd onInterstitialDismissed");
						}
						newAd.destroy();
						setFacebookAd(key, null);
					}

					@Override
					public void onInterstitialDisplayed(Ad ad) {
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "1111showFbInterstitialAd onInterstitialDisplayed");
						}

						int fbShowTimes = AppPrefs.getInstance(activity).getFbShowTimes();
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "1111fbShowTimes:" + fbShowTimes);
						}
						AppPrefs.getInstance(activity).setFbShowTimes(++fbShowTimes);
					}

					@Override
					public void onLoggingImpression(Ad ad) {
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "1111showFbInterstitialAd onLoggingImpression");
						}
					}
				});
				// Nothing is cached until onAdLoaded, so two calls before then each build and load
				// their own ad.
				newAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
			} else {
				int nextOrder = AdKeys.getNextAdType(activity, key, 10);
				if (!AdKeys.isLastAdType(activity, key, 10)) {
					showByType(key, nextOrder, listener);
				}
			}
		}
	}

	/**
	 * Unlike the Facebook and AdMob paths, no request or show caps are read here. A cached ad is
	 * rendered again directly without reloading; otherwise the next interstitial is fetched,
	 * cached on receipt and shown. BoostApplication.adsDisabled is checked only right before
	 * showing, so loading and caching go ahead either way.
	 */
	private void showApplovinAd(final int key, final AdLoader.AdLoadListener listener) {
		if (DebugConfig.DEBUG) {
			Log.d(TAG, "showApplovinInterstitialAd adkey:" + key);
		}
		AppLovinAd ad = getApplovinAd(key);
		if (ad != null) {
			// A new dialog is made for each show, bound to the current activity and the AppLovin
			// SDK instance for it.
			AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
			dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
				@Override
				public void adDisplayed(AppLovinAd ad) {
					if (DebugConfig.DEBUG) {
						Log.d(TAG, "applovin adDisplayed ");
					}
				}

				@Override
				public void adHidden(AppLovinAd ad) {

				}
			});
			dialog.setAdClickListener(new AppLovinAdClickListener() {
				@Override
				public void adClicked(AppLovinAd ad) {

				}
			});
			if (!BoostApplication.adsDisabled) {
				dialog.showAndRender(ad);
			}
		} else {
			AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
				@Override
				public void adReceived(final AppLovinAd ad) {
					// The ad is cached before the disabled check, so a later call within 30
					// minutes takes the cached branch.
					setApplovinAd(key, ad);
					AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
					dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
						@Override
						public void adDisplayed(AppLovinAd ad) {
							if (DebugConfig.DEBUG) {
								Log.d(TAG, "applovin adDisplayed ");
							}
						}

						@Override
						public void adHidden(AppLovinAd ad) {

						}
					});
					dialog.setAdClickListener(new AppLovinAdClickListener() {
						@Override
						public void adClicked(AppLovinAd ad) {

						}
					});
					if (!BoostApplication.adsDisabled) {
						dialog.showAndRender(ad);
					}
				}

				@Override
				public void failedToReceiveAd(final int errorCode) {
					if (DebugConfig.DEBUG) {
						Log.e(TAG, " applovin failedToReceiveAd Ad Error: " + errorCode);
					}
					// The fallback is handed to ThreadUtils.runOnUiThread instead of running
					// inside the SDK callback, since the next network builds and shows ads from
					// this Activity.
					ThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							boolean isLast = AdKeys.isLastAdType(activity, key, 50);
							// The type is passed as the literal 50 because this method has no type
							// parameter.
							listener.onAdLoadedError(key, 50);
							applovinAds.remove(key);

							int nextOrder = AdKeys.getNextAdType(activity, key, 50);
							if (!isLast) {
								showByType(key, nextOrder, listener);
							}
						}
					});

				}
			});
		}

	}

	/**
	 * No caps apply to MoPub. A cached interstitial is loaded again and shown from
	 * onInterstitialLoaded; the new-ad branch needs a non-empty ad unit ID from
	 * AdKeys.getMoPubAdId, and an empty ID ends the call with no request, no listener callback and
	 * no fallback.
	 */
	private void showMoPubAd(final int key, final int type, final AdLoader.AdLoadListener listener) {
		if (getMoPubAd(key) != null) {
			moPubInterstitial = getMoPubAd(key);
			moPubInterstitial.load();
			moPubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
				@Override
				public void onInterstitialClicked(MoPubInterstitial interstitial) {
					if (DebugConfig.DEBUG) {
						Log.d(TAG, "mopub onInterstitialClicked interstitial:" + interstitial);
					}
				}

				@Override
				public void onInterstitialDismissed(MoPubInterstitial interstitial) {
					if (DebugConfig.DEBUG) {
						Log.d(TAG, "mopub onInterstitialDismissed interstitial:" + interstitial);
					}
					// Only dismissal is forwarded to the caller from the cached branch; clicks and
					// shows are just logged.
					listener.onAdClosed(key);
				}

				@Override
				public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
					if (DebugConfig.DEBUG) {
						Log.d(TAG, "mopub onInterstitialFailed interstitial :" + interstitial + ", errorCode:" + errorCode);
					}
					boolean isLast = AdKeys.isLastAdType(activity, key, 30);
					listener.onAdLoadedError(key, type);
					// getMoPubAd checks moPubLoadTimes first but then needs moPubAds to contain
					// the key, so removing the ad alone makes it return null.
					moPubAds.remove(key);

					int nextOrder = AdKeys.getNextAdType(activity, key, 30);
					if (!isLast) {
						showByType(key, nextOrder, listener);
					}
				}

				@Override
				public void onInterstitialLoaded(MoPubInterstitial interstitial) {
					if (DebugConfig.DEBUG) {
						Log.d(TAG, "mopub onInterstitialLoaded interstitial:" + interstitial);
					}
					interstitial.show();
				}

				@Override
				public void onInterstitialShown(MoPubInterstitial interstitial) {
					if (DebugConfig.DEBUG) {
						Log.d(TAG, "mopub onInterstitialShown interstitial:" + interstitial);
					}
				}
			});
		} else {
			String adKey = AdKeys.getMoPubAdId(key);
			if (!TextUtils.isEmpty(adKey)) {
				moPubInterstitial = new MoPubInterstitial(activity, adKey);
				moPubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
					@Override
					public void onInterstitialClicked(MoPubInterstitial interstitial) {
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "========onInterstitialClicked key:" + key);
						}
						listener.onAdClicked(key);
					}

					@Override
					public void onInterstitialDismissed(MoPubInterstitial interstitial) {
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "========onInterstitialDismissed key:" + key);
						}
						listener.onAdClosed(key);
					}

					@Override
					public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
						if (DebugConfig.DEBUG) {
							Log.e(TAG, "mopub " + key + " mopub errorCode " + errorCode);
						}
						boolean isLast = AdKeys.isLastAdType(activity, key, 30);
						listener.onAdLoadedError(key, type);
						moPubAds.remove(key);

						int nextOrder = AdKeys.getNextAdType(activity, key, 30);
						if (!isLast) {
							showByType(key, nextOrder, listener);
						}
					}

					@Override
					public void onInterstitialLoaded(MoPubInterstitial interstitial) {
						// Caching here, before show, starts the 30-minute reuse window from load
						// time.
						setMoPubAd(key, interstitial);
						interstitial.show();
					}

					@Override
					public void onInterstitialShown(MoPubInterstitial interstitial) {
						// MoPub reports onAdLoadedFinish when the ad is shown, whereas the AdMob
						// path reports it on load.
						listener.onAdLoadedFinish(key, null, type);
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "========onInterstitialShown key:" + key);
						}

					}
				});
				moPubInterstitial.load();
			}
		}
	}

	/**
	 * Mirrors the Facebook flow with the AdMob request and show counters. A cached ad is reloaded
	 * under a listener that only logs besides counting shows and falling back on failure; a new ad
	 * is built on the application context, cached on load, reported through onAdLoadedFinish and
	 * then shown if ads are not disabled.
	 */
	private void showAdmobAd(final int key, final int type, final AdLoader.AdLoadListener listener) {
		if (DebugConfig.DEBUG) {
			Log.d(TAG, "showAdmobInterstitialAd: key:" + key + ",type:" + type);
		}
		InterstitialAd ad = getAdmobAd(key);
		if (ad != null) {
			final int ad_request_time_max = AdConfig.getInstance().getInt(activity, "ad_request_times", DebugConfig.DEFAULT_REQUEST_TIMES);
			final int ad_show_time_max = AdConfig.getInstance().getInt(activity, "ad_show_times", DebugConfig.DEFAULT_SHOW_TIMES);
			int admobRequestTimesOneDay = AppPrefs.getInstance(activity).getAdmobRequestTimes();
			int admobShowTimesOneDay = AppPrefs.getInstance(activity).getAdmobShowTimes();
			if (DebugConfig.DEBUG) {
				Log.d(TAG, "admobShowTimesOneDay:" + admobShowTimesOneDay + ",ad_show_time_max:" + ad_show_time_max + ",admobRequestTimesOneDay:" + admobRequestTimesOneDay + ",ad_request_time_max:" + ad_request_time_max);
			}
			if (admobRequestTimesOneDay < ad_request_time_max && admobShowTimesOneDay < ad_show_time_max) {
				// The request count is written before loading, so failed loads still count toward
				// ad_request_times.
				AppPrefs.getInstance(activity).setAdmobRequestTimes(++admobRequestTimesOneDay);
				ad.setAdListener(new AdListener() {
					@Override
					public void onAdClicked() {
						super.onAdClicked();
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "onAdClicked");
						}
					}

					@Override
					public void onAdClosed() {
						super.onAdClosed();
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "onAdClosed");
						}

					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "onAdFailedToLoad");
						}
						boolean isLast = AdKeys.isLastAdType(activity, key, 20);
						listener.onAdLoadedError(key, type);
						admobAds.remove(key);

						int nextOrder = AdKeys.getNextAdType(activity, key, 20);
						if (!isLast) {
							showByType(key, nextOrder, listener);
						}
					}

					@Override
					public void onAdImpression() {
						super.onAdImpression();
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "onAdImpression");
						}

					}

					@Override
					public void onAdLeftApplication() {
						super.onAdLeftApplication();
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "onAdLeftApplication");
						}

					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "onAdLoaded");
						}
						// Shown without the adsDisabled check used on the new-ad branch below.
						ad.show();
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
						// The show count is read fresh from AppPrefs here rather than reusing the
						// value read above, so shows from other calls in between are counted.
						int admobShowTimes = AppPrefs.getInstance(activity).getAdmobShowTimes();
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "admobShowTimesOneDay:" + admobShowTimes);
						}

						AppPrefs.getInstance(activity).setAdmobShowTimes(++admobShowTimes);
					}
				});
				ad.loadAd(new AdRequest.Builder().build());

			} else {
				int nextOrder = AdKeys.getNextAdType(activity, key, 20);
				if (!AdKeys.isLastAdType(activity, key, 20)) {
					showByType(key, nextOrder, listener);
				}
			}

		} else {
			final int ad_request_time_max = AdConfig.getInstance().getInt(activity, "ad_request_times", DebugConfig.DEFAULT_REQUEST_TIMES);
			final int ad_show_time_max = AdConfig.getInstance().getInt(activity, "ad_show_times", DebugConfig.DEFAULT_SHOW_TIMES);
			int admobRequestTimesOneDay = AppPrefs.getInstance(activity).getAdmobRequestTimes();
			int admobShowTimesOneDay = AppPrefs.getInstance(activity).getAdmobShowTimes();
			if (DebugConfig.DEBUG) {
				Log.d(TAG, "11111admobShowTimesOneDay:" + admobShowTimesOneDay + ",ad_show_time_max:" + ad_show_time_max + ",admobRequestTimesOneDay:" + admobRequestTimesOneDay + ",ad_request_time_max:" + ad_request_time_max);
			}
			if (admobRequestTimesOneDay < ad_request_time_max && admobShowTimesOneDay < ad_show_time_max) {
				AppPrefs.getInstance(activity).setAdmobRequestTimes(++admobRequestTimesOneDay);
				// The AdMob unit ID for this key is looked up through the application context.
				final String adKey = AdKeys.getAdmobAdId(activity.getApplicationContext(), key);
				if (DebugConfig.DEBUG) {
					Log.d(TAG, "initIntertitialADWithReservedId admob adKey:" + adKey);
				}
				// Built on the application context, not the Activity, so the ad object does not
				// hold the current Activity.
				final InterstitialAd newAd = new InterstitialAd(activity.getApplicationContext());
				newAd.setAdUnitId(adKey);
				newAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						listener.onAdClosed(key);
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						if (DebugConfig.DEBUG) {
							Log.e(TAG, "ADMOB " + key + " Intertitial Ad Error: " + errorCode);
						}
						boolean isLast = AdKeys.isLastAdType(activity, key, 20);
						listener.onAdLoadedError(key, type);
						admobAds.remove(key);

						int nextOrder = AdKeys.getNextAdType(activity, key, 20);
						if (!isLast) {
							showByType(key, nextOrder, listener);
						}

					}

					@Override
					public void onAdImpression() {
						super.onAdImpression();
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "ADMOB Intertitial Ad onAdImpression: " + key);
						}
					}

					@Override
					public void onAdLoaded() {
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "ADMOB Intertitial Ad Loaded: " + key);
						}
						// Cached first so a repeat call within 30 minutes takes the reload branch
						// above; the listener learns of success before the disabled check.
						setAdmobAd(key, newAd);
						listener.onAdLoadedFinish(key, null, type);
						if (!BoostApplication.adsDisabled) {
							newAd.show();
						}
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
						// Opening the ad is reported to the caller as a click, and the same event
						// raises the daily show count.
						listener.onAdClicked(key);
						int admobShowTimes = AppPrefs.getInstance(activity).getAdmobShowTimes();
						if (DebugConfig.DEBUG) {
							Log.d(TAG, "11111admobShowTimesOneDay:" + admobShowTimes);
						}

						AppPrefs.getInstance(activity).setAdmobShowTimes(++admobShowTimes);

					}
				});
				newAd.loadAd(new AdRequest.Builder().build());
			} else {
				// Cap reached: no request is counted and the waterfall moves on without telling
				// the listener.
				int nextOrder = AdKeys.getNextAdType(activity, key, 20);
				if (!AdKeys.isLastAdType(activity, key, 20)) {
					showByType(key, nextOrder, listener);
				}
			}
		}

	}

	// cached ads are reused for at most 30 minutes
	public InterstitialAd getAdmobAd(int key) {
		// 1800000 ms is 30 × 60 × 1000. A key with a time but no ad, or an ad but no time, yields
		// null.
		if (admobLoadTimes.containsKey(key) && System.currentTimeMillis() - admobLoadTimes.get(key) <= 1800000L) {
			if (admobAds.containsKey(key)) {
				return admobAds.get(key);
			}
		}
		return null;
	}

	/**
	 * Only the two Facebook placements named in resources are destroyed and dropped from the cache.
	 * An ad cached more than 30 minutes ago is not returned by getFacebookAd, so it is not destroyed
	 * here.
	 */
	public void destroyAds() {
		com.facebook.ads.InterstitialAd interstitialAd = getFacebookAd(activity.getResources().getInteger(R.integer.AD_INTERSTITIAL_5));
		if (interstitialAd != null) {
			interstitialAd.destroy();
			setFacebookAd(activity.getResources().getInteger(R.integer.AD_INTERSTITIAL_5), null);
		}
		interstitialAd = getFacebookAd(activity.getResources().getInteger(R.integer.AD_INTERSTITIAL_6));
		if (interstitialAd != null) {
			interstitialAd.destroy();
			setFacebookAd(activity.getResources().getInteger(R.integer.AD_INTERSTITIAL_6), null);
		}
	}

	/**
	 * A type outside 10, 20, 30 and 50 matches no case: nothing loads and the listener is never
	 * called, which also ends any fallback chain.
	 */
	public void showByType(int key, int type, AdLoader.AdLoadListener listener) {
		// Activity can only be null if the last getInstance call passed null.
		if (activity == null) {
			return;
		}
		if (DebugConfig.DEBUG) {
			// AdKeys.getAdOrderInfo is called only to build this debug message.
			Log.d(TAG, "initIntertitialADWithReservedIdCycle adOrder：" + AdKeys.getAdOrderInfo(activity, key));
		}
		switch (type) {
			case 50:
				showApplovinAd(key, listener);
				break;
			case 30:
				showMoPubAd(key, type, listener);
				break;
			case 20:
				showAdmobAd(key, type, listener);
				break;
			case 10:
				showFacebookAd(key, type, listener);
				break;
		}
	}

	/**
	 * A non-null ad replaces any entry and restarts its 30-minute window from now; null drops both
	 * the ad and its time.
	 */
	public void setApplovinAd(int key, AppLovinAd ad) {
		if (ad != null) {
			applovinAds.put(key, ad);
			applovinLoadTimes.put(key, System.currentTimeMillis());
		} else {

			if (applovinAds.containsKey(key)) {
				applovinAds.remove(key);
			}
			if (applovinLoadTimes.containsKey(key)) {
				applovinLoadTimes.remove(key);
			}
		}
	}

	/**
	 * The ad and its time are always written or cleared together, which getFacebookAd relies on
	 * when it reads the time after finding the ad.
	 */
	public void setFacebookAd(int key, com.facebook.ads.InterstitialAd ad) {
		if (ad != null) {
			facebookAds.put(key, ad);
			facebookLoadTimes.put(key, System.currentTimeMillis());
		} else {

			if (facebookAds.containsKey(key)) {
				facebookAds.remove(key);
			}
			if (facebookLoadTimes.containsKey(key)) {
				facebookLoadTimes.remove(key);
			}
		}
	}

	/**
	 * Storing again under the same key replaces the old ad without destroying it.
	 */
	public void setAdmobAd(int key, InterstitialAd ad) {
		if (ad != null) {
			admobAds.put(key, ad);
			admobLoadTimes.put(key, System.currentTimeMillis());
		} else {

			if (admobAds.containsKey(key)) {
				admobAds.remove(key);
			}
			if (admobLoadTimes.containsKey(key)) {
				admobLoadTimes.remove(key);
			}
		}
	}

	/**
	 * Starts the waterfall at the first configured type; later types are reached only through the
	 * fallbacks in each network method. adOrder must have at least one entry, since adOrder[0] on
	 * an empty array throws ArrayIndexOutOfBoundsException.
	 */
	public void showByOrder(int key, AdLoader.AdLoadListener listener) {
		Integer[] adOrder = AdKeys.getAdOrder(activity, key);
		int type = adOrder[0];
		showByType(key, type, listener);
	}

	/**
	 * Called from onInterstitialLoaded, so the stored timestamp marks load time.
	 */
	public void setMoPubAd(int key, MoPubInterstitial interstitial) {
		if (interstitial != null) {
			moPubAds.put(key, interstitial);
			moPubLoadTimes.put(key, System.currentTimeMillis());
		} else {

			if (moPubAds.containsKey(key)) {
				moPubAds.remove(key);
			}
			if (moPubLoadTimes.containsKey(key)) {
				moPubLoadTimes.remove(key);
			}
		}
	}

	public MoPubInterstitial getMoPubAd(int key) {
		// Same 30-minute window as the other getters; an expired entry stays in the maps until
		// overwritten or removed.
		if (moPubLoadTimes.containsKey(key) && System.currentTimeMillis() - moPubLoadTimes.get(key) <= 1800000L) {
			if (moPubAds.containsKey(key)) {
				return moPubAds.get(key);
			}
		}
		return null;
	}

	public AppLovinAd getApplovinAd(int key) {
		// Reads the time after finding the ad, so each applovinAds entry needs a matching
		// applovinLoadTimes entry, which setApplovinAd writes together.
		if (applovinAds.containsKey(key) && System.currentTimeMillis() - applovinLoadTimes.get(key) <= 1800000L) {
			if (applovinAds.containsKey(key)) {
				return applovinAds.get(key);
			}
		}
		return null;
	}

	public com.facebook.ads.InterstitialAd getFacebookAd(int key) {
		// The Facebook cache expires after 30 minutes even if the ad is still on screen, after
		// which showFacebookAd builds a new one.
		if (facebookAds.containsKey(key) && System.currentTimeMillis() - facebookLoadTimes.get(key) <= 1800000L) {
			if (facebookAds.containsKey(key)) {
				return facebookAds.get(key);
			}
		}
		return null;
	}

	/**
	 * The public entry point: counters are reset when due, then the waterfall starts from the
	 * first type configured for adKey.
	 */
	public void showInterstitial(int adKey) {

		// reset the daily request and show counters once the reset interval has passed
		AppPrefs.getInstance(activity).resetAdCountsIfDue();

		// The listener only logs, so the caller cannot tell whether any ad was shown.
		showByOrder(adKey, new AdLoader.AdLoadListener() {
			@Override
			public void onAdClicked(int key) {
				if (DebugConfig.DEBUG) {
					Log.d(TAG, "showInterstitialAd onAdClicked key:" + key);
				}
			}

			@Override
			public void onAdLoadedError(int key, int type) {
				if (DebugConfig.DEBUG) {
					Log.d(TAG, "showInterstitialAd onAdLoadedError key:" + adKey + ",type:" + type);
				}
			}

			@Override
			public void onAdLoadedFinish(int key, View view, int type) {
				if (DebugConfig.DEBUG) {
					Log.d(TAG, "showInterstitialAd onAdLoadedFinish key:" + adKey + ",type:" + type);
				}
			}

			@Override
			public void onAdClosed(int key) {
				if (DebugConfig.DEBUG) {
					Log.d(TAG, "showInterstitialAd onAdClosed key:" + key);
				}
			}
		});
	}

}
