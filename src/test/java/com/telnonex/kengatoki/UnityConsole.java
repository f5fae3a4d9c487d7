/*
 * Runs the app interactively: play() reads standard input a line at a time and splits each line on
 * |. For each line, step() performs a fixed device or user action, calls a no-argument
 * ActivityController method, or finds a public method by name and argument count and invokes it
 * with arguments converted from the strings. The activity and its controller are held in fields
 * and are set in play() before any step runs. After every line the main looper is idled so that
 * posted work such as dialogs runs first. Any exception is printed with a ! prefix instead of
 * ending the run.
 */
package com.telnonex.kengatoki;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.telnonex.android.util.TelnonexUtils;
import com.telnonex.kengatoki.IAPSDK.IAPSDKManager;
import com.telnonex.kengatoki.LoginSDK.LoginSDK;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The start: launches MainActivity on a phone with Play services and plays Unity's part (and the
 * user's and the device's) from standard input, a line a step, until its end. Android's log goes
 * to standard output. Not a test: the README's start command runs it.
 *
 * Name|arg|... calls Unity's way: a public method of MainActivity, else a public static of
 * TelnonexUtils or IAPSDKManager, else a method of LoginSDK.getInstance(). @name plays the
 * ActivityController's method, or one of the steps in step() below.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityConsole {
	private ActivityController<MainActivity> app;
	private MainActivity activity;

	public static void main(String[] args) {
		// Robolectric leaves threads running, so the run ends here.
		System.exit(new JUnitCore().run(UnityConsole.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		app = Device.launch(true);
		activity = app.get();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			if (line.trim().isEmpty()) {
				continue;
			}
			// The -1 limit keeps trailing empty fields, so "CheckLostOrder|" passes one empty
			// string rather than none.
			String[] words = line.trim().split("\\|", -1);
			try {
				step(words[0], Arrays.copyOfRange(words, 1, words.length));
			} catch (InvocationTargetException e) {
				System.out.println("! " + e.getCause());
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void step(String name, String[] args) throws Exception {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		switch (name) {
			case "@key":
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(args[0])));
				// Key up follows key down, so the player sees a whole press.
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, Integer.parseInt(args[0])));
				return;
			case "@touch":
				activity.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
						Float.parseFloat(args[0]), Float.parseFloat(args[1]), 0));
				return;
			case "@result":
				// Extras come as k=v pairs joined by &; with none given, getSignInResultFromIntent
				// reads the answer as a failed sign-in with status 12501.
				Device.answer(activity, Integer.parseInt(args[0]),
						args.length < 2 || args[1].isEmpty() ? new String[0] : args[1].split("&"));
				return;
			case "@click":
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// The latest dialog may already be closed; only a showing one is clicked.
				if (dialog == null || !dialog.isShowing()) {
					System.out.println("! no dialog open");
					return;
				}
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				return;
			case "@grant":
				shadowOf(activity.getApplication()).grantPermissions(args[0]);
				return;
			case "@permissions":
				Device.answerPermissions(activity, args[0]);
				return;
			case "@imsi":
				shadowOf(telephony).setSubscriberId(args[0]);
				return;
			case "@network":
				ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Any value other than wifi removes the Wi-Fi entry and is parsed as a
				// TelephonyManager network type; a non-number throws after Wi-Fi has already been
				// removed.
				boolean wifi = args[0].equals("wifi");
				shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, !wifi ? null : ShadowNetworkInfo.newInstance(
						NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
				if (!wifi) {
					shadowOf(telephony).setNetworkType(Integer.parseInt(args[0]));
				}
				return;
			case "@disk":
				// Bytes become blocks: for example, 5368709120 gives 1310720, which
				// GetFreeDiskSpace reports as 5120. All three counts get the same value, and the
				// int cast bounds the size.
				long blocks = Long.parseLong(args[0]) / 4096; // ShadowStatFs' block size
				ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) blocks, (int) blocks, (int) blocks);
				return;
			case "@file":
				// $FILES in the path becomes the activity's files directory; an existing file is
				// left as it is.
				File file = new File(files(args[0]));
				file.getParentFile().mkdirs();
				file.createNewFile();
				return;
		}
		if (name.startsWith("@")) {
			// For example @pause or @resume; an unknown name, or one whose method takes
			// parameters, throws NoSuchMethodException, which play() prints.
			ActivityController.class.getMethod(name.substring(1)).invoke(app);
			return;
		}
		// Targets are searched in this order, and the first method matching the name and argument
		// count wins; from the two classes only static methods count.
		for (Object target : new Object[]{activity, TelnonexUtils.class, IAPSDKManager.class, LoginSDK.getInstance()}) {
			boolean statics = target instanceof Class;
			for (Method method : (statics ? (Class<?>) target : target.getClass()).getMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == args.length
						&& (!statics || Modifier.isStatic(method.getModifiers()))) {
					Object result = method.invoke(statics ? null : target, arguments(method.getParameterTypes(), args));
					if (method.getReturnType() != void.class) {
						System.out.println("= " + result);
					}
					return;
				}
			}
		}
		System.out.println("! no " + name + " with " + args.length + " arguments");
	}

	/**
	 * Converts each string by parameter type. Any type the activity fits, Object included, gets
	 * the activity whatever the text. int, long and boolean are parsed, and anything but true
	 * reads as false. Other types get the text with $FILES expanded, so a float parameter fails at
	 * invoke.
	 */
	private Object[] arguments(Class<?>[] types, String[] args) {
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			if (types[i].isInstance(activity)) {
				values[i] = activity;
			} else if (types[i] == int.class) {
				values[i] = Integer.parseInt(args[i]);
			} else if (types[i] == long.class) {
				values[i] = Long.parseLong(args[i]);
			} else if (types[i] == boolean.class) {
				values[i] = Boolean.parseBoolean(args[i]);
			} else {
				values[i] = files(args[i]);
			}
		}
		return values;
	}

	private String files(String arg) {
		return arg.replace("$FILES", activity.getFilesDir().getPath());
	}
}
