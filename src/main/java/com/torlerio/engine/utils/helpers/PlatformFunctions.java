/*
 * Exposes device and app information and platform actions to the engine through one shared
 * instance tied to the activity lifecycle. Most methods use getActivity to reach system services,
 * the package manager or startActivity, and several launch an intent and only log when no app
 * handles it. onResume starts a background lookup of the advertising id into an AtomicReference,
 * which getAdvertisingId reads, returning an empty string until a value arrives. drawText is
 * static and renders text to an alpha-only bitmap, shrinking and then shortening the text to fit a
 * width. onDestroy drops the shared instance.
 */
package com.torlerio.engine.utils.helpers;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.torlerio.engine.AWMainActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class PlatformFunctions extends AWMainActivity.LifecycleListener {

	public  static final String TAG= "PlatformFunctions";

	private static PlatformFunctions instance;
	
	//-----------------------------------------------------------

	private AtomicReference<String> advertisingId;

	private PlatformFunctions () {
		// Starts null; the loader thread writes it while callers read it from other threads.
		this.advertisingId= new AtomicReference<String>();
	}

	/**
	 * Upper-cases only the first character: "samsung" gives "Samsung", and null or empty gives an
	 * empty string.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0)
			return "";
		char first = s.charAt(0);
		return Character.isUpperCase(first) ? s : Character.toUpperCase(first) + s.substring(1);
	}

	/**
	 * getAdvertisingIdInfo blocks, so it runs on its own thread. When ad tracking is limited, the
	 * id is stored as an empty string; on the caught errors the previous value is kept.
	 */
	private void loadAdvertisingId() {
		new Thread(new Runnable() {
			public void run() {
				try
				{
					AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(getActivity());
					if (!info.isLimitAdTrackingEnabled())
						advertisingId.set(info.getId());
					else
						advertisingId.set("");
				}
				catch (IOException ex) {}
				catch (GooglePlayServicesNotAvailableException ex) {}
				catch (GooglePlayServicesRepairableException ex) {}
			}
		}).start();
	}
	/**
	 * Returns null for empty text.
	 */
	public static Bitmap drawText(String text, int max_w, int size, int min_size, int color) {
		if (text.isEmpty())
			return null;
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(color);
		Rect bounds = new Rect();
		// the first pass measures at the requested size
		size++;
		// Lowers the text size one step at a time until the width fits or min_size is reached:
		// size 20 with min_size 12 tries 20, 19 and on down to at most 12.
		do {
			p.setTextSize(--size);
			p.getTextBounds(text, 0, text.length(), bounds);
		}
		while (bounds.width() > max_w && size > min_size);
		// If the text is still too wide at min_size, it is cut: each pass drops the last two
		// characters and appends an ellipsis. "Hello" becomes "Hel…", then "He…", then "H…", and
		// cutting stops at two characters even if that does not fit.
		while (text.length() > 2 && bounds.width() > max_w) {
			text = text.substring(0, text.length() - 2) + "\u2026";
			p.getTextBounds(text, 0, text.length(), bounds);
		}
		// Adding bounds.left keeps glyphs that start right of the origin inside the bitmap.
		// ALPHA_8 keeps only an alpha channel, so no color is stored per pixel.
		Bitmap b = Bitmap.createBitmap(bounds.width() + bounds.left, bounds.height(), Bitmap.Config.ALPHA_8);
		Canvas c = new Canvas(b);
		// bounds.top is negative, so the height minus bounds.bottom equals -bounds.top; this puts
		// the top of the text at row 0 and the descenders in the bottom rows.
		c.drawText(text, 0.0F, (b.getHeight() - bounds.bottom), p);
		return b;
	}
	/**
	 * Created on first call; onDestroy resets it so a later call creates a new one.
	 */
	public static synchronized PlatformFunctions getInstance() {
        if (instance == null)
            instance= new PlatformFunctions();
        return instance;
    }

	/**
	 * The clip is set on the UI thread with an empty label.
	 */
	public void copyToClipboard(final String text) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard=  (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip= ClipData.newPlainText("", text);
				clipboard.setPrimaryClip(clip);
			}
		});
	}
	/**
	 * Empty until the first lookup after onResume succeeds, and empty when ad tracking is limited.
	 */
	public String getAdvertisingId() {
		String id = advertisingId.get();
		return id == null ? "" : id;
	}
	public String getAppVersion() {
		return getAppVersionName();
	}

	/**
	 * Returns 0 if the lookup of the app's own package fails.
	 */
	public int getAppVersionCode() {
		try {
			PackageInfo packageInfo= getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			return packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Falls back to "1.0" only when the package lookup fails.
	 */
	public String getAppVersionName() {
		String version= "1.0";
		try {
			PackageInfo packageInfo= getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			version= packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Returns the country part of the default locale, such as "US", not the language.
	 */
	public String getCurrentLocale() {
		return Locale.getDefault().getCountry();
	}
	public String getDeviceName() {
		String manufacturer= Build.MANUFACTURER;
		String model= Build.MODEL;
		// Avoids repeating the maker: manufacturer "Google" with model "Pixel 7" gives "Google
		// Pixel 7", while a model that already starts with the manufacturer is returned alone,
		// capitalized. The prefix test is case-sensitive.
		return model.startsWith(manufacturer) ? capitalize(model) : (capitalize(manufacturer) + " " + model);
	}

	public String getLanguageCode() {
		String code= Locale.getDefault().getLanguage();
		// Only the exact locale string zh_TW maps to "zt"; other Chinese locales return "zh".
		if ("zh".equals(code) && "zh_TW".equals(Locale.getDefault().toString()))
			return "zt";
		return code;
	}
	public String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
	public boolean isAppInstalled(String packageName) {
		try {
			// A package that is found counts as installed; NameNotFoundException means it is not.
			getActivity().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
    public boolean isInternetActive() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // No active network gives null, which is reported as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
	
	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		instance= null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the advertising id on every resume, so a changed id or tracking setting is
		// picked up.
		loadAdvertisingId();
	}
	
	/**
	 * Uses the Facebook app when it is installed and enabled: a page URI built from
	 * originalFacebookLink or, from app versionCode 3002850 on, a facewebmodal link built from
	 * facebookUserName. Otherwise, or when the package is absent, the web page for
	 * facebookUserName opens.
	 */
	public void openFacebookPage(String originalFacebookLink, String facebookUserName) {
		Intent FacebookIntent= null;
		try {
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
			if (packageInfo.applicationInfo.enabled) {
				String uri= "fb://page/" + originalFacebookLink;
				if (packageInfo.versionCode >= 3002850)
					uri= "fb://facewebmodal/f?href=https://www.facebook.com/" + facebookUserName;
				FacebookIntent= new Intent("android.intent.action.VIEW", Uri.parse(uri));
			}
		}
		catch(PackageManager.NameNotFoundException e) {}

		if (FacebookIntent== null)
			FacebookIntent= new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/" + facebookUserName));

		try {
			getActivity().startActivity(FacebookIntent);
		}
		catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void openStore(String packageName) {
		Intent browserIntent= new Intent("android.intent.action.VIEW");
		// Uses only the market scheme; with no handler the error is just logged.
		browserIntent.setData(Uri.parse("market://details?id=" + packageName));
		try {
			getActivity().startActivity(browserIntent);
		}
		catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void openTwitterPage(String userId) {
		try
		{
			String twitterPrefix= "twitter://user?user_id=";
			Intent twitterIntent= new Intent("android.intent.action.VIEW", Uri.parse(twitterPrefix + userId));
			getActivity().startActivity(twitterIntent);
		}
		catch (Exception ex)
		{
			// Any exception from the app link, not only a missing handler, leads to this web link.
			try
			{
				String twitterPrefix= "https://twitter.com/intent/user?user_id=";
				Intent twitterIntent= new Intent("android.intent.action.VIEW", Uri.parse(twitterPrefix + userId));
				getActivity().startActivity(twitterIntent);
			}
			catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void openUrl(String url) {
		Intent browserIntent= new Intent("android.intent.action.VIEW");
		browserIntent.setData(Uri.parse(url));
		try {
			getActivity().startActivity(browserIntent);
		}
		catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

    /**
     * Opens a prefilled composer rather than sending; with no SMS app an alert is shown instead.
     */
    public void sendSms(String phoneNumber, String message) {
        Intent sms= new Intent("android.intent.action.VIEW");
        sms.setData(Uri.parse("smsto:" + phoneNumber));
        sms.putExtra("address", phoneNumber);
        sms.putExtra("sms_body", message);
        sms.putExtra("exit_on_sent", true);
        try {
            getActivity().startActivity(sms);
        }
        catch (ActivityNotFoundException e) {
            showSimpleAlert("SMS", "Can't send SMS from this device", "Ok");
        }
    }

	public void setNotificationsEnabled(boolean enabled) {
		// Stored in the private preferences file named after AWMainActivity under
		// notifications_enabled, so readers must use the same name and key.
		getActivity().getSharedPreferences(AWMainActivity.class.getSimpleName(), Context.MODE_PRIVATE).edit().putBoolean("notifications_enabled", enabled).apply();
	}
	public void shareMessage(String message, String title, byte[] bitmap) {
		File f= null;
		try
		{
			// Writes the image to image.png in the app's external files directory, replacing any
			// earlier one. A write failure is only logged, and the chooser still opens.
			f= new File(getActivity().getExternalFilesDir(null), "image.png");

			try (FileOutputStream fos= new FileOutputStream(f)) {
				fos.write(bitmap);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error writing share image");
		}
		Intent share = new Intent("android.intent.action.SEND");
		share.setType("image/png");
		share.putExtra("android.intent.extra.STREAM", Uri.fromFile(f));
		share.putExtra("android.intent.extra.SUBJECT", title);
		share.putExtra("android.intent.extra.TEXT", message);
		getActivity().startActivity(Intent.createChooser(share, "Share"));
	}

	public void shareTwitter(String message, byte[] bitmap) {
		File f= null;
        try
		{
			f= new File(getActivity().getExternalFilesDir(null), "image.png");
			try (FileOutputStream fos= new FileOutputStream(f)) {
				fos.write(bitmap);
			}
		}
		catch (Exception e)
		{
            Log.e(TAG, "Error writing share image");
			// Unlike shareMessage, a write failure here returns without sharing.
			return;
		}
		// Fallback intent: the web tweet page with the message URL-encoded as its text.
		Intent sendIntent= new Intent();
		sendIntent.putExtra("android.intent.extra.TEXT", message);
		sendIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(f));
		sendIntent.setAction("android.intent.action.VIEW");
		try
		{
			sendIntent.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(message, "UTF-8")));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		try
        {	Intent twitterIntent = new Intent(android.content.Intent.ACTION_SEND);
			twitterIntent.setType("image/*");
			twitterIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
            twitterIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(f));
			boolean twitterEnabled= false;
			List<ResolveInfo> resInfos= getActivity().getPackageManager().queryIntentActivities(twitterIntent, PackageManager.MATCH_DEFAULT_ONLY);
			// Picks the first matching activity whose class name contains "twitter",
			// case-sensitively, and targets it directly so the image and text go to that app.
			for (ResolveInfo info: resInfos)
                if (info.activityInfo.name.contains("twitter")) {
				ActivityInfo activityInfo= info.activityInfo;
				twitterIntent.setClassName(activityInfo.packageName,activityInfo.name);
				twitterEnabled= true;
				break;
            }
			if (twitterEnabled) {
				getActivity().startActivity(twitterIntent);
				return;
			}
			getActivity().startActivity(sendIntent);
		}
        catch (ActivityNotFoundException ex) {
            // If the targeted app cannot be started, the web tweet page opens instead.
            getActivity().startActivity(sendIntent);
            Log.e(TAG, "You don't seem to have twitter installed on this device");
        }
	}

    public void showMailClient(String email, String subject, String body){
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type asks the chooser for email handlers.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		getActivity().startActivity(Intent.createChooser(intent, "Send Email"));
    }

	public void showSimpleAlert(final String title, final String message, final String buttonTitle) {
        // The builder is prepared on the calling thread; only show is posted to the UI thread.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

	public void vibrate(long ms, int amplitude) {
		Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		if (v == null) {
			return;
		}
		// Below API 26 only the duration is used and the amplitude is ignored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			v.vibrate(ms);
		} else {
			// From API 26, an amplitude outside 1..255, such as 0, becomes the default amplitude.
			if (amplitude < 1 || amplitude > 255) {
				amplitude= VibrationEffect.DEFAULT_AMPLITUDE;
			}
			VibrationEffect effect = VibrationEffect.createOneShot(ms, amplitude);
			v.vibrate(effect);
		}
	}
}
