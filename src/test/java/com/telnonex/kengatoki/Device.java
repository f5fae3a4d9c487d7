package com.telnonex.kengatoki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telnonex.kengatoki.LoginSDK.LoginSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The phone under the tests: it launches MainActivity as Android does and reads what reached Unity. */
public final class Device {
	/** Launches MainActivity on a device with or without Play services. */
	public static ActivityController<MainActivity> launch(boolean playServices) {
		if (playServices) {
			PackageInfo gms = new PackageInfo();
			gms.packageName = "com.google.android.gms";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
		}
		LoginSDK.getInstance().destore();
		MainActivity.isLoginGoogle = true;
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** The messages logged under tag, oldest first. */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** What reached Unity through UnitySendMessage, as object|method|message. */
	public static List<String> sent() {
		return logs("UnitySendMessage");
	}

	/**
	 * Answers the newest activity started for a result (Google's account picker) with resultCode
	 * and the string extras k=v; returns whether a new one was started for a result then.
	 */
	public static boolean answer(MainActivity activity, int resultCode, String... extras) {
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		Intent data = new Intent();
		for (String extra : extras) {
			data.putExtra(extra.split("=")[0], extra.split("=")[1]);
		}
		shadow.receiveResult(request.intent, resultCode, data);
		return shadow.peekNextStartedActivityForResult() != null;
	}

	/**
	 * The user answers the newest runtime permission request for all it asks: "granted", "denied",
	 * or "never" (denied with don't ask again, after which Android shows no rationale).
	 */
	public static void answerPermissions(Activity activity, String answer) {
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
		int[] results = new int[names.length];
		boolean granted = answer.equals("granted");
		Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		if (granted) {
			shadowOf(activity.getApplication()).grantPermissions(names);
		}
		for (String name : names) {
			shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(name, answer.equals("denied"));
		}
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
	}
}
