package com.torlerio.pluginmanager.plugins;

import com.torlerio.engine.AWMainActivity;
import com.torlerio.pluginmanager.PluginManager;

/**
 * A plug-in that the engine sets up. The ad calls answer that nothing is here unless a wrapper
 * serves ads.
 */
public abstract class PluginWrapperBase extends AWMainActivity.LifecycleListener {
	public void setup() {
	}

	public int cacheInterstitial(String place) {
		return PluginManager.CacheCode.FAILED.value;
	}

	public int cacheVideo(String place) {
		return PluginManager.CacheCode.FAILED.value;
	}

	public boolean hasInterstitial(String place) {
		return false;
	}

	public boolean hasVideo(String place) {
		return false;
	}

	public int showInterstitial(String place) {
		return PluginManager.AdShowCode.FAILED.value;
	}

	public int showVideo(String place) {
		return PluginManager.AdShowCode.FAILED.value;
	}
}
