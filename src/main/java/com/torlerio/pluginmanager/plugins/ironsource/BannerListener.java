/*
 * Forwards IronSource banner callbacks. A successful load goes back to the wrapper that created
 * this listener so it can show its popup, while a load failure and leaving the app are reported
 * straight to PluginManager; clicks and screen events do nothing.
 */
package com.torlerio.pluginmanager.plugins.ironsource;

import com.torlerio.pluginmanager.PluginManager;
import com.ironsource.mediationsdk.logger.IronSourceError;

public class BannerListener implements com.ironsource.mediationsdk.sdk.BannerListener {

    private IronSourceWrapper wrapper;


    BannerListener(IronSourceWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onBannerAdClicked() {

    }

    @Override
    public void onBannerAdLeftApplication() {
        PluginManager.setWillLeaveApplication(true);
    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError error) {
        PluginManager.onFailBanner();
    }

    @Override
    public void onBannerAdLoaded() {
        // The wrapper, not PluginManager, reports banner success, and only if its popup still
        // exists.
        wrapper.onBannerLoaded();
    }

    @Override
    public void onBannerAdScreenDismissed() {

    }

    @Override
    public void onBannerAdScreenPresented() {

    }

}
