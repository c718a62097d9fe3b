/*
 * Maps IronSource rewarded video callbacks onto PluginManager. Availability becoming true reports
 * a cache success for the IronSource videos sequence, opening reports the start, the reward passes
 * its amount, closing reports success and a show failure reports a failed video; clicks mark that
 * the app will be left.
 */
package com.torlerio.pluginmanager.plugins.ironsource;

import com.torlerio.pluginmanager.PluginManager;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class VideoListener implements RewardedVideoListener {

     @Override
     public void onRewardedVideoAdClicked(Placement placement) {
         PluginManager.setWillLeaveApplication(true);
     }

     @Override
     public void onRewardedVideoAdClosed() {
         // Closing counts as success whether or not a reward callback came first.
         PluginManager.onSuccessVideo();
     }

     @Override
     public void onRewardedVideoAdEnded() {
     }

     @Override
     public void onRewardedVideoAdOpened() {
         PluginManager.onStartVideo();
     }

     @Override
     public void onRewardedVideoAdRewarded(Placement placement) {
         // Always passes true, together with placement.getRewardAmount().
         PluginManager.onVideoReward(true, placement.getRewardAmount());
     }

     @Override
     public void onRewardedVideoAdShowFailed(IronSourceError error) {
         PluginManager.onFailVideo();
     }

     @Override
     public void onRewardedVideoAdStarted() {
     }

     @Override
     public void onRewardedVideoAvailabilityChanged(boolean value) {
         // A change to unavailable reports nothing, so no cache failure is raised for videos.
         if (value) PluginManager.onCacheSuccess(PluginManager.Plugin.IRONSOURCE.value, PluginManager.SequenceType.VIDEOS.value);
     }
 }
