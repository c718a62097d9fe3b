/*
 * Drives IronSource mediation ads for the plugin manager as a singleton. setup resolves a user id
 * off the main thread, then registers the video and interstitial listeners, sets consent and
 * initialises the SDK. Interstitials and rewarded videos are checked against readiness and
 * placement caps before showing, and show calls return LOADING while results arrive later through
 * the listeners. Banners are built on the UI thread inside a PopupWindow that is shown at the
 * bottom of the layout only after BannerListener reports a load. Pause and resume are forwarded to
 * the SDK.
 */
package com.torlerio.pluginmanager.plugins.ironsource;

import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.torlerio.pluginmanager.plugins.PluginWrapperBase;
import com.facebook.ads.AdSettings;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

public class IronSourceWrapper extends PluginWrapperBase {
    private static IronSourceWrapper instance;
    /**
     * Fixed at SMART, so in getBannerHeight the screen-height rule always overrides the other
     * branches.
     */
    private final ISBannerSize bannerSize = ISBannerSize.SMART;
    private IronSourceBannerLayout banner;
    /**
     * Both are set by showBanner and cleared by hideBanner on the UI thread; onBannerLoaded shows
     * the popup only while it is non-null.
     */
    private PopupWindow popupWindow;

    private IronSourceWrapper() {}

    public static synchronized IronSourceWrapper getInstance() {
        if (instance == null) instance = new IronSourceWrapper();
        return instance;
    }


    @Override
    public int cacheInterstitial(String place) {
        // Already ready and not capped means nothing to load; otherwise the result comes later
        // through InterstitialListener.
        if (hasInterstitial(place)) return PluginManager.CacheCode.CACHED.value;
        IronSource.loadInterstitial();
        return PluginManager.CacheCode.CACHING_STARTED.value;
    }

    @Override
    public int cacheVideo(String place) {
        // No load is requested for videos; availability arrives through VideoListener, so this
        // only reports the current state.
        return (hasVideo(place) ? PluginManager.CacheCode.CACHED: PluginManager.CacheCode.FAILED).value;
    }

    /**
     * Returns a pixel height: a dp height chosen from the banner size, multiplied by display
     * density and truncated to int.
     */
    public int getBannerHeight() {
        float h;
        // Custom sizes carry their own height, the standard sizes use fixed dp values, and any
        // other size gives 0.
        if ("CUSTOM".equals(bannerSize.getDescription())) h = bannerSize.getHeight();
        else {
            if (bannerSize == ISBannerSize.BANNER) h = 50;
            else if (bannerSize == ISBannerSize.LARGE) h = 90;
            else if (bannerSize == ISBannerSize.RECTANGLE) h = 250;
            else h = 0;
        }

        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        // For SMART the value from the branch above is replaced: screens up to 720 dp tall get 50,
        // taller ones 90. For example, 1920 px at density 3.0 is 640 dp, so 50.
        if (bannerSize == ISBannerSize.SMART) h = (metrics.heightPixels / metrics.density) <= 720 ? 50 : 90;
        // Converts dp to pixels, e.g. 50 dp at density 3.0 gives 150.
        h *= metrics.density;
        return (int)h;
    }

    @Override
    public boolean hasInterstitial(String place) {
        // Being ready is not enough: a capped placement counts as unavailable.
        return (IronSource.isInterstitialReady() && !IronSource.isInterstitialPlacementCapped(place));
    }

    @Override
    public boolean hasVideo(String place) {
        return (IronSource.isRewardedVideoAvailable() && !IronSource.isRewardedVideoPlacementCapped(place));
    }

    public void hideBanner() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The popup is dismissed at once, while the banner view itself is destroyed 200 ms
                // later.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                if (banner != null) {
                    // Captured so the delayed destroy targets this banner even after showBanner
                    // assigns a new one.
                    final IronSourceBannerLayout oldBanner = banner;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            IronSource.destroyBanner(oldBanner);
                        }
                    }, 200);
                }
                // Cleared immediately so nothing else touches the banner that is about to be
                // destroyed.
                banner = null;
            }
        });
    }

    public void onBannerLoaded() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If hideBanner ran before the load finished, popupWindow is null, and neither the
                // show nor the success report happens.
                if (popupWindow != null) {
                    popupWindow.showAtLocation(getActivity().getLayout(), Gravity.BOTTOM, 0, 0);
                    PluginManager.onSuccessBanner();
                }

            }
        });
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        // Clearing the singleton makes the next getInstance create a new wrapper with no banner or
        // popup.
        instance = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(getActivity());
    }

    @Override
    public void setup() {
        AdSettings.setDataProcessingOptions(new String[] {});

        // Integration validation and adapter debugging run only when both test mode and IronSource
        // debug mode are on.
        if (PluginManagerKeys.isTestMode() && PluginManagerKeys.isIronSourceDebugMode()) {
            IntegrationHelper.validateIntegration(getActivity());
            IronSource.setAdaptersDebug(true);
        }


        // The advertiser id is fetched in the background; everything that needs it, including
        // init, runs in onPostExecute on the UI thread, so no ads load before then.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return IronSource.getAdvertiserId(getActivity());
            }

            @Override
            protected void onPostExecute(String resultIdentifier) {
                String identifier = "";

                // Falls back to the device's ANDROID_ID when the advertiser id is null or empty.
                if (!TextUtils.isEmpty(resultIdentifier)) {
                    identifier = resultIdentifier;
                } else {
                    String androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (androidId != null) identifier = androidId;
                }

                // Listeners, user id and consent are all set before init below.
                IronSource.setRewardedVideoListener(new VideoListener());
                IronSource.setInterstitialListener(new InterstitialListener());
                IronSource.setUserId(identifier);
                // Consent is granted when the user is not a GDPR subject or has agreed to profiled
                // ads.
                IronSource.setConsent(!PluginManager.isGDPRSubject() || PluginManager.hasConsentForProfiledAds());

                IronSource.init(getActivity(), PluginManagerKeys.getIronSourceAppKey());
            }
        }.execute();

    }

    /**
     * Always returns LOADING; the outcome arrives through onBannerLoaded or
     * PluginManager.onFailBanner.
     */
    public int showBanner(final String place) {
        IronSourceWrapper.this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Already on the UI thread, so runOnUiThread inside hideBanner runs its body at
                // once, tearing down any previous banner and popup before the new ones are
                // assigned.
                hideBanner();

                banner = IronSource.createBanner(getActivity(), bannerSize);
                banner.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                // The popup is created here but shown only in onBannerLoaded, once the load
                // succeeds.
                popupWindow = new PopupWindow(banner, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setAnimationStyle(0);

                // The listener gets this wrapper so a successful load calls back onBannerLoaded.
                banner.setBannerListener(new BannerListener(IronSourceWrapper.this));
                IronSource.loadBanner(banner, place);
            }
        });

        return PluginManager.AdShowCode.LOADING.value;
    }

    @Override
    public int showInterstitial(final String place) {
        // Fails at once when not ready or capped; otherwise the show runs on the UI thread and its
        // outcome arrives through InterstitialListener.
        if (!hasInterstitial(place)) return PluginManager.AdShowCode.FAILED.value;
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IronSource.showInterstitial(place);
            }
        });
        return PluginManager.AdShowCode.LOADING.value;
    }

    @Override
    public int showVideo(final String place) {
        // Same pattern as showInterstitial, with results arriving through VideoListener.
        if (!hasVideo(place)) return PluginManager.AdShowCode.FAILED.value;
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IronSource.showRewardedVideo(place);
            }
        });
        return PluginManager.AdShowCode.LOADING.value;
    }

}
