/*
 * Stand-in for the IronSource mediation SDK (an ad service, not served here). Init completes at
 * once, and consent and metadata are only kept. An ad loads at once when asked for (a rewarded
 * one, in manual-load mode, by loadRewardedVideo only), and when shown it opens and closes at
 * once (a rewarded one rewards first), so the app's ad gates go on; a banner is an empty view.
 * Only a test's own call to setRewardedVideoFill(false) makes rewarded loads fail, as with no ad,
 * and only its setInterstitialFill(false) makes interstitial loads fail and a loaded one fail to show.
 * Callbacks run on the caller's thread, before the call returns.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    static Boolean consent;
    static final Map<String, String> metaData = new HashMap<>();

    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady;
    private static boolean interstitialFill = true;
    private static RewardedVideoManualListener rewardedVideoListener;
    private static boolean rewardedVideoAvailable;
    private static boolean rewardedVideoFill = true;

    public static void init(Activity activity, String appKey, InitializationListener listener) {
        listener.onInitializationComplete();
    }

    public static void setConsent(boolean value) {
        consent = value;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void onResume(Activity activity) {
        // the stand-in's ads show no screen of their own: there is no activity to follow
    }

    public static void onPause(Activity activity) {
        // as onResume
    }

    /** Every size gives the same empty banner. */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (!banner.destroyed && banner.bannerListener != null) {
            banner.bannerListener.onBannerAdLoaded();
        }
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroyed = true;
        banner.bannerListener = null;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /** For tests only: with false, every interstitial load fails and a loaded one fails to show. */
    public static void setInterstitialFill(boolean fill) {
        interstitialFill = fill;
    }

    public static void loadInterstitial() {
        interstitialReady = interstitialFill;
        if (interstitialListener != null && interstitialFill) {
            interstitialListener.onInterstitialAdReady();
        } else if (interstitialListener != null) {
            interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No fill"));
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        InterstitialListener listener = interstitialListener;
        if (!interstitialReady || !interstitialFill) {
            if (listener != null) {
                listener.onInterstitialAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
            }
            return;
        }
        interstitialReady = false;
        if (listener != null) {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        }
    }

    /** Manual-load mode: only registers the listener; nothing loads until loadRewardedVideo. */
    public static void setManualLoadRewardedVideo(RewardedVideoManualListener listener) {
        rewardedVideoListener = listener;
    }

    /** For tests only: with false, every rewarded load fails as when no ad fills it. */
    public static void setRewardedVideoFill(boolean fill) {
        rewardedVideoFill = fill;
    }

    /** Loads a rewarded video (manual-load mode) and tells the listener it is ready, or that it failed. */
    public static void loadRewardedVideo() {
        rewardedVideoAvailable = rewardedVideoFill;
        if (rewardedVideoListener != null && rewardedVideoFill) {
            rewardedVideoListener.onRewardedVideoAdReady();
        } else if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAdLoadFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No fill"));
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        RewardedVideoManualListener listener = rewardedVideoListener;
        if (!rewardedVideoAvailable) {
            if (listener != null) {
                listener.onRewardedVideoAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
            }
            return;
        }
        rewardedVideoAvailable = false;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAdEnded();
            // The reward here is always the same placement, name and amount, whereas the SDK hands
            // over the placement set up for the app, with its own reward name and amount.
            listener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo", "Virtual Item", 1));
            listener.onRewardedVideoAdClosed();
        }
    }
}
