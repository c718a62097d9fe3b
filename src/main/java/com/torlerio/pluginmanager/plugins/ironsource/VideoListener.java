package com.torlerio.pluginmanager.plugins.ironsource;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

import d.f.d.n1.r;

public class VideoListener implements r {

     // Debug output is disabled; only the mode checks remain.
     private void logDebug(String text) {
         if (PluginManagerKeys.isIronSourceDebugMode()) {
             PluginManagerKeys.isTestMode();
         }
     }



     @Override
     public void onRewardedVideoAdClicked(Placement placement) {
         logDebug("IronSource onRewardedVideoAdClicked: " + placement.c());
         PluginManager.setWillLeaveApplication(true);
     }

     @Override
     public void onRewardedVideoAdClosed() {
         logDebug("IronSource onRewardedVideoAdClosed");
         // Success is reported on close, whether or not onRewardedVideoAdRewarded fired.
         PluginManager.onSuccessVideo();
     }

     @Override
     public void onRewardedVideoAdEnded() {
         logDebug("IronSource onRewardedVideoAdEnded");
     }

     @Override
     public void onRewardedVideoAdOpened() {
         logDebug("IronSource onRewardedVideoAdOpened");
         // Opening, not onRewardedVideoAdStarted, reports the start of the video.
         PluginManager.onStartVideo();
     }

     @Override
     public void onRewardedVideoAdRewarded(Placement placement) {
         logDebug("IronSource onRewardedVideoAdRewarded: " + placement.c());
         // Always passes true, together with placement.d().
         PluginManager.onVideoReward(true, placement.d());
     }

     @Override
     public void onRewardedVideoAdShowFailed(IronSourceError error) {
         logDebug("IronSource onRewardedVideoAdShowFailed: " + error.b());
         PluginManager.onFailVideo();
     }

     @Override
     public void onRewardedVideoAdStarted() {
         logDebug("IronSource onRewardedVideoAdStarted");
     }

     @Override
     public void onRewardedVideoAvailabilityChanged(boolean value) {
         logDebug("IronSource onRewardedVideoAvailabilityChanged: " + (value ? "available" : "not available"));
         // Only a change to available reports a cache success under VIDEOS. Becoming unavailable
         // reports nothing.
         if (value) PluginManager.onCacheSuccess(PluginManager.Plugin.IRONSOURCE.value, PluginManager.SequenceType.VIDEOS.value);
     }
 }
