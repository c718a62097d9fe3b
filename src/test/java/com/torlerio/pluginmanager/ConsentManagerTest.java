/*
 * Tests the consent popup, which loads a web page in a full-screen window and passes its messages
 * to the engine. A "loaded" true message must arrive before the given timeout, or the popup closes
 * and reports a timeout. Load failures, bad messages and window closes each close it and report
 * once.
 */
package com.torlerio.pluginmanager;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torlerio.EngineCase;
import com.torlerio.engine.AWMainActivity;
import com.torlerio.host.Engine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static java.time.Duration.ofSeconds;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ConsentManagerTest extends EngineCase {
	/**
	 * Idles the main looper so the posted popup is added, then takes the WebView from the newest
	 * window.
	 */
	WebView show() {
		assertTrue(ConsentManager.getInstance().showConsent("https://c.test/?a=1", 5000));
		shadowOf(getMainLooper()).idle();
		List<View> views = ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews();
		return (WebView) ((ViewGroup) views.get(views.size() - 1)).getChildAt(0);
	}

	/**
	 * Calls the page's bridge by reflection, as the page's script would.
	 */
	void post(Object bridge, String message) throws Exception {
		bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, message);
	}

	/**
	 * Six seconds passes the 5000 ms timeout given to showConsent.
	 */
	void waitPastTimeout() {
		shadowOf(getMainLooper()).idleFor(ofSeconds(6));
	}

	@Test
	public void showsPageAndPassesMessages() throws Exception {
		WebView page = show();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.getRootView().getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.getRootView().getLayoutParams().height);
		assertEquals("https://c.test/?a=1&os=Android", shadowOf(page).getLastLoadedUrl());
		Object bridge = shadowOf(page).getJavascriptInterface("AndroidWebInterface");
		post(bridge, "{\"consent\":1}");
		post(bridge, "{\"loaded\":true}");
		waitPastTimeout();
		assertEquals("[nativePostMessage({\"consent\":1})]", Engine.calls.toString());
		assertTrue(page.isAttachedToWindow());
	}

	@Test
	public void noLoadedMessageTimesOut() {
		WebView page = show();
		waitPastTimeout();
		assertFalse(page.isAttachedToWindow());
		assertEquals("[nativeWebViewTimeout()]", Engine.calls.toString());
	}

	@Test
	public void pageFailureOrCloseClosesPopupAndReportsOnce() throws Exception {
		WebView page = show();
		post(shadowOf(page).getJavascriptInterface("AndroidWebInterface"), "{\"loaded\":false}");
		waitPastTimeout();
		assertFalse(page.isAttachedToWindow());
		page = show();
		Object bridge = shadowOf(page).getJavascriptInterface("AndroidWebInterface");
		post(bridge, "not json");
		post(bridge, "not json");
		shadowOf(getMainLooper()).idle();
		assertFalse(page.isAttachedToWindow());
		page = show();
		WebChromeClient client = shadowOf(page).getWebChromeClient();
		client.onCloseWindow(page);
		client.onCloseWindow(page);
		shadowOf(getMainLooper()).idle();
		assertFalse(page.isAttachedToWindow());
		assertEquals("[nativeWebViewFailed(), nativeWebViewFailed(), nativeWebViewClosed()]", Engine.calls.toString());
	}

	@Test
	public void showConsentWithoutActivityFails() {
		controller.pause().stop().destroy();
		assertFalse(ConsentManager.getInstance().showConsent("https://c.test/?a=1", 5000));
		controller = Robolectric.buildActivity(AWMainActivity.class).setup();
	}
}
