// The start: a console that plays the engine, making its calls under Robolectric.
package com.torlerio.host;

import android.os.Bundle;
import android.os.Looper;

import com.torlerio.engine.AWMainActivity;
import com.torlerio.engine.plugins.gpg.GPGServices;
import com.torlerio.engine.plugins.iab.IabWrapper;
import com.torlerio.engine.utils.haptics.Haptics;
import com.torlerio.engine.utils.helpers.PlatformFunctions;
import com.torlerio.pluginmanager.ConsentManager;
import com.torlerio.pluginmanager.CrossPromoVideo;
import com.torlerio.pluginmanager.plugins.appsflyer.AppsFlyerWrapper;
import com.torlerio.pluginmanager.plugins.firebase.FirebaseWrapper;
import com.torlerio.pluginmanager.plugins.ironsource.IronSourceWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches AWMainActivity under Robolectric with the engine's stand-in, then reads
 * engine calls from standard input, one a line ("ClassName method arg..."), and makes them the
 * way the engine does. "pause" and "resume" drive the lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineConsole {
	private static final Class<?>[] CLASSES = {GPGServices.class, IabWrapper.class, Haptics.class,
		PlatformFunctions.class, ConsentManager.class, CrossPromoVideo.class, FirebaseWrapper.class,
		AppsFlyerWrapper.class, IronSourceWrapper.class, Engine.class};

	private long clock = System.currentTimeMillis();

	@Test
	public void run() throws Exception {
		ActivityController<AWMainActivity> controller = Robolectric.buildActivity(AWMainActivity.class).setup();
		VerifyServer server = VerifyServer.start();
		System.out.println("verify server: " + server.url() + " " + server.publicKey());
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			line = line.trim();
			try {
				if (line.equals("pause"))
					controller.pause();
				else if (line.equals("resume"))
					controller.resume();
				else if (!line.isEmpty()) {
					Object[] result = call(line);
					settle();
					if (result != null)
						System.out.println("=> " + Engine.text(result[0]));
					continue;
				}
				settle();
			}
			catch (Exception e) {
				System.out.println("error: " + e);
			}
		}
		server.stop();
	}

	/** Runs posted work as the clock goes on, until nothing new comes for half a second. */
	private void settle() throws InterruptedException {
		int quiet = 0;
		while (quiet < 5) {
			int before = Engine.calls.size();
			Thread.sleep(100);
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
			clock = now;
			quiet = Engine.calls.size() == before ? quiet + 1 : 0;
		}
	}

	/** Makes one call; gives back the return value in an array, or null for a void method. */
	private static Object[] call(String line) throws Exception {
		List<String> words = new ArrayList<>();
		Matcher matcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (matcher.find())
			words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
		for (Class<?> type : CLASSES) {
			if (!type.getSimpleName().equals(words.get(0)))
				continue;
			for (Method method : type.getMethods()) {
				if (!method.getName().equals(words.get(1)) || method.getParameterCount() != words.size() - 2)
					continue;
				Object[] args = new Object[method.getParameterCount()];
				for (int i = 0; i < args.length; i++)
					args[i] = convert(words.get(i + 2), method.getParameterTypes()[i]);
				Object target = Modifier.isStatic(method.getModifiers()) ? null : type.getMethod("getInstance").invoke(null);
				Object result;
				try {
					result = method.invoke(target, args);
				}
				catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
				return method.getReturnType() == void.class ? null : new Object[] {result};
			}
			throw new NoSuchMethodException(words.get(1) + " with " + (words.size() - 2) + " arguments");
		}
		throw new ClassNotFoundException(words.get(0));
	}

	private static Object convert(String arg, Class<?> type) throws Exception {
		if (type == int.class)
			return Integer.parseInt(arg);
		if (type == long.class)
			return Long.parseLong(arg);
		if (type == float.class)
			return Float.parseFloat(arg);
		if (type == boolean.class)
			return Boolean.parseBoolean(arg);
		if (type == String[].class)
			return arg.split(",");
		if (type == byte[].class)
			return Files.readAllBytes(Paths.get(arg));
		if (type == Bundle.class) {
			Bundle bundle = new Bundle();
			for (String pair : arg.isEmpty() ? new String[0] : arg.split(","))
				bundle.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			return bundle;
		}
		return arg;
	}
}
