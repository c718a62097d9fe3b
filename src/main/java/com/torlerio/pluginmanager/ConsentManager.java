/*
 * Shows a web page full-screen in a popup WebView over the activity layout and reports its outcome
 * to native code. showConsent posts the setup to the UI thread, where it builds the WebView, the
 * popup and a ConsentRequest that owns both. The JavaScript bridge and the chrome client each hold
 * that request and report to native code once: page messages, window close or load failure. A
 * delayed task reports a timeout only if neither close() nor deactivate() has cleared the
 * request's active flag. The manager is a lazily created singleton, dropped again in onDestroy.
 */
package com.torlerio.pluginmanager;

import android.annotation.SuppressLint;
import android.app.NativeActivity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.torlerio.engine.AWMainActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsentManager extends AWMainActivity.LifecycleListener {

	private static ConsentManager instance = null;

	/**
	 * Its methods are synchronized because the bridge is called on a WebView background thread
	 * while the timeout and chrome callbacks run on the UI thread.
	 */
	private class ConsentRequest {
		final int requestId;
		private WebView webView;
		private PopupWindow popupWindow;
		private boolean active;

		ConsentRequest(WebView webView, PopupWindow popupWindow) {
			// Ids come from one shared counter starting at 1, so the first request gets 1 and the
			// next gets 2.
			requestId = requestCounter.getAndIncrement();
			this.active = true;
			this.webView = webView;
			this.popupWindow = popupWindow;
		}

		/**
		 * Clears the flag before anything else, so a pending timeout stays silent even when no
		 * activity is available and the views stay referenced.
		 */
		synchronized void close() {
			active = false;

			NativeActivity activity = ConsentManager.this.getActivity();
			if(activity == null) {
				return;
			}

			// The fields are nulled under the lock, so a second close() posts a runnable with
			// nulls that does nothing.
			final WebView webViewToClose = webView;
			final PopupWindow popupWindowToClose = popupWindow;
			webView = null;
			popupWindow = null;

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(webViewToClose != null) {
						// The chrome client and bridge are detached before stopping, so the page
						// cannot call back into this request while it is torn down.
						webViewToClose.setWebChromeClient(null);
						webViewToClose.removeJavascriptInterface("AndroidWebInterface");
						webViewToClose.stopLoading();
					}
					if(popupWindowToClose != null && popupWindowToClose.isShowing()) {
						popupWindowToClose.dismiss();
					}
				}
			});
		}

		synchronized boolean isActive() {
			return active;
		}

		synchronized void deactivate() {
			active = false;
		}
	}

	private static AtomicInteger requestCounter = new AtomicInteger(1);

	public static synchronized ConsentManager getInstance() {
		if(instance == null) instance = new ConsentManager();
		return instance;
	}

	private static class ConsentWebChromeClient extends WebChromeClient {
		ConsentRequest request;

		ConsentWebChromeClient(ConsentRequest request) {
			this.request = request;
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);

			// The reference is dropped after the first close, so a repeated onCloseWindow does not
			// report a second time.
			if(request != null) {
				request.close();
				request = null;
				nativeWebViewClosed();
			}
		}
	}

	private static class JavascriptBridge
	{
		ConsentRequest request;

		JavascriptBridge(ConsentRequest request) {
			this.request = request;
		}

		/**
		 * A message carrying "loaded" is the page's handshake: false closes and reports failure,
		 * and either value deactivates the request so the timeout stays silent. Later "loaded"
		 * messages find request null and are ignored. Any other valid JSON is passed verbatim to
		 * nativePostMessage.
		 */
		@JavascriptInterface
		public void postMessage(String msg)
		{
			try {
				JSONObject jsonObject = new JSONObject(msg);
				// messages from the consent widget
				if(jsonObject.has("loaded")) {
					if(request != null) {
						if(!jsonObject.getBoolean("loaded")) {
							request.close();
							nativeWebViewFailed();
						}

						request.deactivate();
						request = null;
					}
				} else {
					nativePostMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();

				if(request != null) {
					request.close();
					request = null;
					nativeWebViewFailed();
				}
			}
		}
	}

	private ConsentManager() { }

	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public boolean showConsent(final String url, final long timeoutMs) {
		final NativeActivity activity = getActivity();
		if(activity == null) {
			Log.e("ConsentManager","showConsent called before onCreate");
			return false;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//create WebView
				final WebView webView = new WebView(getActivity());
				webView.setSystemUiVisibility (
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_FULLSCREEN |
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

				// Animation style 0 disables the popup's show and hide animations.
				PopupWindow popupWindow = new PopupWindow(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				popupWindow.setAnimationStyle(0);
				final ConsentRequest request = new ConsentRequest(webView, popupWindow);

				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webView.addJavascriptInterface(new JavascriptBridge(request), "AndroidWebInterface");
				webView.setWebChromeClient(new ConsentWebChromeClient(request));

				// The suffix assumes url already has a query string: "page?a=1" becomes
				// "page?a=1&os=Android".
				webView.loadUrl(url + "&os=Android");

				popupWindow.showAtLocation(getActivity().getLayout(), Gravity.FILL, 0,0);

				//start timeout
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Reports a timeout only while the request is still active. close() and
						// deactivate(), on the page's "loaded" message, both clear that flag.
						if(request.isActive()) {
							request.close();
							nativeWebViewTimeout();
						}
					}
				}, timeoutMs);
			}
		});

		return true;
	}

	private static native void nativeWebViewClosed();
	private static native void nativeWebViewFailed();
	private static native void nativeWebViewTimeout();
	private static native void nativePostMessage(String msg);
}
