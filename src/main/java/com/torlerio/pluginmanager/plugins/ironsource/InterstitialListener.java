/*
 * Maps IronSource interstitial callbacks onto PluginManager. Readiness and load failure report
 * cache results for the IronSource plugin's ads sequence, a show failure reports a failed ad, and
 * a click marks that the app will be left. IronSourceWrapper.setup registers a new instance before
 * the SDK is initialised.
 */
package com.torlerio.pluginmanager.plugins.ironsource;

import com.torlerio.pluginmanager.PluginManager;
import com.ironsource.mediationsdk.logger.IronSourceError;

public class InterstitialListener implements com.ironsource.mediationsdk.sdk.InterstitialListener {

    @Override
    public void onInterstitialAdClicked() {
        PluginManager.setWillLeaveApplication(true);
    }

    @Override
    public void onInterstitialAdClosed() {
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        // cacheInterstitial only starts a load, so this callback is where its failure reaches
        // PluginManager.
        PluginManager.onCacheFail(PluginManager.Plugin.IRONSOURCE.value, PluginManager.SequenceType.ADS.value);
    }

    @Override
    public void onInterstitialAdOpened() {
        // Success is reported when the ad opens. Closing and show success report nothing.
        PluginManager.onSuccessAd();
    }

    @Override
    public void onInterstitialAdReady() {
        // Pairs with the failure above: the cache outcome started by cacheInterstitial arrives
        // here.
        PluginManager.onCacheSuccess(PluginManager.Plugin.IRONSOURCE.value, PluginManager.SequenceType.ADS.value);
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        PluginManager.onFailAd();
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
    }

}
