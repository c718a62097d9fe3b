/*
 * Tests the platform helper functions: text rendering, the clipboard, app and device facts, and
 * the intents for stores, web pages, SMS, mail and sharing. It also checks the fallbacks when no
 * app can handle an intent, and the vibration amplitude limit. Most cases call a helper and then
 * inspect the next activity the shadow activity recorded.
 */
package com.torlerio.engine.utils.helpers;

import android.app.AlertDialog;
import android.content.*;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.VibrationEffect;

import com.torlerio.EngineCase;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.Locale;

import static android.content.Intent.*;
import static android.net.NetworkInfo.DetailedState.*;
import static com.torlerio.engine.utils.helpers.PlatformFunctions.*;
import static java.nio.file.Files.readAllBytes;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PlatformFunctionsTest extends EngineCase {
	Intent next() {
		return shadowOf(activity).getNextStartedActivity();
	}

	ShadowPackageManager packages() {
		return shadowOf(activity.getPackageManager());
	}

	/**
	 * Empty text yields no bitmap. "Hello world" fits at size 10 in 100×40 as a 99×21 bitmap, but
	 * at size 30 in width 64 it ends up 60 wide.
	 */
	@Test
	public void drawTextShrinksThenShortens() {
		assertNull(drawText("", 9, 9, 9, -1));
		Bitmap fits = drawText("Hello world", 100, 40, 10, -1);
		assertEquals(99, fits.getWidth());
		assertEquals(21, fits.getHeight());
		assertEquals(60, drawText("Hello world", 64, 40, 30, -1).getWidth());
	}

	@Test
	public void copyToClipboard() {
		getInstance().copyToClipboard("code 42");
		assertEquals("code 42", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
	}

	/**
	 * The device name capitalises the manufacturer and does not repeat it when the model already
	 * starts with it, so "acme" plus "acme X1" gives "Acme X1". Taiwan's locale gives language
	 * "zt" and China's gives "zh". A disconnected or missing network counts as offline.
	 */
	@Test
	public void appAndDeviceFacts() {
		assertEquals("1.0.0", getInstance().getAppVersion());
		assertEquals(1, getInstance().getAppVersionCode());
		ShadowBuild.setVersionRelease("14");
		assertEquals("14", getInstance().getSystemVersion());
		ShadowBuild.setManufacturer("acme");
		ShadowBuild.setModel("X1");
		assertEquals("Acme X1", getInstance().getDeviceName());
		ShadowBuild.setModel("acme X1");
		assertEquals("Acme X1", getInstance().getDeviceName());
		Locale.setDefault(Locale.TAIWAN);
		assertEquals("TW", getInstance().getCurrentLocale());
		assertEquals("zt", getInstance().getLanguageCode());
		Locale.setDefault(Locale.CHINA);
		assertEquals("zh", getInstance().getLanguageCode());
		assertTrue(getInstance().isAppInstalled(activity.getPackageName()));
		assertFalse(getInstance().isAppInstalled("no.such.app"));
		ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
		network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(CONNECTED, 1, 0, true, true));
		assertTrue(getInstance().isInternetActive());
		network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DISCONNECTED, 1, 0, true, false));
		assertFalse(getInstance().isInternetActive());
		network.setActiveNetworkInfo(null);
		assertFalse(getInstance().isInternetActive());
	}

	/**
	 * Installs the given package first when there is one, then returns the URI that
	 * openFacebookPage started.
	 */
	String facebookPage(PackageInfo app) {
		if (app != null)
			packages().installPackage(app);
		getInstance().openFacebookPage("12", "name");
		return next().getDataString();
	}

	/**
	 * Without the app, or with it disabled, the web page opens. Version code 3002849 gives the
	 * page-id URI, and 3002850 wraps the web URL instead.
	 */
	@Test
	public void openFacebookPage() {
		String web = "https://www.facebook.com/name";
		assertEquals(web, facebookPage(null));
		PackageInfo app = new PackageInfo();
		app.packageName = "com.facebook.katana";
		app.versionCode = 3002849;
		assertEquals("fb://page/12", facebookPage(app));
		app.versionCode = 3002850;
		assertEquals("fb://facewebmodal/f?href=" + web, facebookPage(app));
		app.applicationInfo.enabled = false;
		assertEquals(web, facebookPage(app));
	}

	/**
	 * The mail intent comes wrapped in a chooser, so its fields are read from EXTRA_INTENT.
	 */
	@Test
	public void simpleIntents() {
		getInstance().openStore("a.b");
		assertEquals("market://details?id=a.b", next().getDataString());
		getInstance().openUrl("https://x.y/");
		assertEquals("https://x.y/", next().getDataString());
		getInstance().openTwitterPage("7");
		assertEquals("twitter://user?user_id=7", next().getDataString());
		getInstance().sendSms("555", "hi");
		Intent sms = next();
		assertEquals("smsto:555", sms.getDataString());
		assertEquals("hi", sms.getStringExtra("sms_body"));
		getInstance().showMailClient("a@b.c", "s", "b");
		Intent mail = next().getParcelableExtra(EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("a@b.c", mail.getStringArrayExtra(EXTRA_EMAIL)[0]);
		assertEquals("s", mail.getStringExtra(EXTRA_SUBJECT));
		assertEquals("b", mail.getStringExtra(EXTRA_TEXT));
	}

	/**
	 * checkActivities(true) makes intents with no handler fail to start. The Twitter URI then
	 * falls back to the registered web page, and SMS shows an "Ok" alert. openStore and openUrl
	 * with no handler must simply not throw.
	 */
	@Test
	public void unhandledIntentsFallBack() {
		shadowOf(activity.getApplication()).checkActivities(true);
		ResolveInfo web = new ResolveInfo();
		web.activityInfo = new ActivityInfo();
		String page = "https://twitter.com/intent/user?user_id=7";
		packages().addResolveInfoForIntent(new Intent(ACTION_VIEW, Uri.parse(page)), web);
		getInstance().openTwitterPage("7");
		assertEquals(page, next().getDataString());
		getInstance().sendSms("555", "hi");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("SMS", shadowOf(alert).getTitle());
		assertEquals("Can't send SMS from this device", shadowOf(alert).getMessage());
		assertEquals("Ok", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		getInstance().openStore("a.b");
		getInstance().openUrl("x://y");
	}

	@Test
	public void setNotificationsEnabled() {
		getInstance().setNotificationsEnabled(true);
		assertTrue(activity.getSharedPreferences("AWMainActivity", 0).getBoolean("notifications_enabled", false));
	}

	@Test
	public void shareWritesTheImage() throws Exception {
		File image = new File(activity.getExternalFilesDir(null), "image.png");
		getInstance().shareMessage("m", "t", new byte[] {1, 2});
		assertArrayEquals(new byte[] {1, 2}, readAllBytes(image.toPath()));
		Intent share = next().getParcelableExtra(EXTRA_INTENT);
		assertEquals("image/png", share.getType());
		assertEquals(Uri.fromFile(image), share.getParcelableExtra(EXTRA_STREAM));
		assertEquals("t", share.getStringExtra(EXTRA_SUBJECT));
		assertEquals("m", share.getStringExtra(EXTRA_TEXT));
		getInstance().shareTwitter("a b", new byte[] {3});
		assertArrayEquals(new byte[] {3}, readAllBytes(image.toPath()));
		assertEquals("https://twitter.com/intent/tweet?text=a+b", next().getDataString());
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "t";
		twitter.activityInfo.name = "twitter.Post";
		packages().addResolveInfoForIntent(new Intent(ACTION_SEND).setType("image/*"), twitter);
		getInstance().shareTwitter("a b", new byte[0]);
		share = next();
		assertEquals("twitter.Post", share.getComponent().getClassName());
		assertEquals(Uri.fromFile(image), share.getParcelableExtra(EXTRA_STREAM));
	}

	/**
	 * Amplitude 300 exceeds 255 and becomes the default amplitude -1, while 100 is kept.
	 */
	@Test
	public void vibrateFallsBackToDefaultAmplitude() {
		for (int amplitude : new int[] {300, 100}) {
			getInstance().vibrate(50, amplitude);
			Object segments = ((VibrationEffect.Composed) VibrationEffect.createOneShot(50, amplitude > 255 ? -1 : amplitude)).getSegments();
			assertEquals(segments, vibrated());
		}
	}
}
