package com.torlerio.pluginmanager.plugins.ironsource;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.ironsource.mediationsdk.logger.IronSourceError;

import d.f.d.n1.k;

public class InterstitialListener implements k {

    // Debug output is disabled; only the mode checks remain.
    private void logDebug(String text) {
        if (PluginManagerKeys.isIronSourceDebugMode()) {
            PluginManagerKeys.isTestMode();
        }
    }


    @Override
    public void onInterstitialAdClicked() {
        logDebug("onInterstitialAdClicked");
        // A click marks that the app is about to leave the foreground.
        PluginManager.setWillLeaveApplication(true);
    }

    @Override
    public void onInterstitialAdClosed() {
        logDebug("onInterstitialAdClosed");
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        logDebug("onInterstitialAdLoadFailed: " + error.b());
        // Failure is reported under the same IRONSOURCE and ADS codes that onInterstitialAdReady
        // uses for success.
        PluginManager.onCacheFail(PluginManager.Plugin.IRONSOURCE.value, PluginManager.SequenceType.ADS.value);
    }

    @Override
    public void onInterstitialAdOpened() {
        logDebug("onInterstitialAdOpened");
        // Success is reported when the ad opens. Closing and show success only log.
        PluginManager.onSuccessAd();
    }

    @Override
    public void onInterstitialAdReady() {
        logDebug("onInterstitialAdReady");
        PluginManager.onCacheSuccess(PluginManager.Plugin.IRONSOURCE.value, PluginManager.SequenceType.ADS.value);
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        logDebug("onInterstitialAdShowFailed: " + error.b());
        PluginManager.onFailAd();
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        logDebug("onInterstitialAdShowSucceeded");
    }

}
