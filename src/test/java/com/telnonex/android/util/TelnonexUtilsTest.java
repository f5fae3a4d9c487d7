/*
 * Tests TelnonexUtils' device helpers under Robolectric by setting shadowed telephony,
 * connectivity, disk, permission and file state, then asserting each helper's answer. The carrier
 * and network queries give "NULL" until the permission they need is granted. The permission test
 * drives a whole dialog flow: PermissionTips shows a dialog, its positive button starts a runtime
 * request, and Device.answerPermissions answers that request. The strings Unity received are then
 * read back through Device.sent(). The install test checks the Intent handed to the package
 * installer.
 */
package com.telnonex.android.util;

import static com.telnonex.kengatoki.Device.answerPermissions;
import static com.telnonex.kengatoki.Device.launch;
import static com.telnonex.kengatoki.Device.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.telnonex.kengatoki.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TelnonexUtilsTest {
	/**
	 * JUnit builds a new instance for each test, so each test reads the application Robolectric
	 * set up for it, and the permission checks below start out ungranted.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

	@Test
	public void carrierComesFromTheSubscriberIdPrefix() {
		shadowOf(telephony).setSubscriberId("460011234567890");
		// A subscriber ID is set, but without READ_PHONE_STATE the carrier is still "NULL".
		assertEquals("NULL", TelnonexUtils.getCarrier(app));
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
		assertEquals("中国联通", TelnonexUtils.getCarrier(app));
		shadowOf(telephony).setSubscriberId("310260000000000");
		// An ID whose prefix maps to no carrier also gives "NULL", the same answer as a missing
		// permission, while an empty ID gives "other".
		assertEquals("NULL", TelnonexUtils.getCarrier(app));
		shadowOf(telephony).setSubscriberId("");
		assertEquals("other", TelnonexUtils.getCarrier(app));
	}

	@Test
	public void networkTypeIsWifiOrTheMobileGeneration() {
		// Without ACCESS_NETWORK_STATE the answer is "NULL".
		assertEquals("NULL", TelnonexUtils.getNetworkType(app));
		shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("WIFI", TelnonexUtils.getNetworkType(app));
		// Removing the connected Wi-Fi entry leaves the mobile network type to decide the rest.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		String[] names = {"NULL", "2G", "3G", "4G"};
		// These are paired by index with names: 0, 2, 3 and 13 are TelephonyManager's
		// NETWORK_TYPE_UNKNOWN, EDGE, UMTS and LTE.
		int[] types = {0, 2, 3, 13};
		for (int i = 0; i < types.length; i++) {
			shadowOf(telephony).setNetworkType(types[i]);
			assertEquals(names[i], TelnonexUtils.getNetworkType(app));
		}
	}

	@Test
	public void freeDiskSpaceIsInWholeMegabytes() {
		// ShadowStatFs uses 4096-byte blocks, so 1310720 available blocks are 5368709120 bytes,
		// which is 5120 MiB. The 2000000 free blocks would give 7812.5 instead, so the expected
		// value shows that available blocks are counted and divided by 1048576.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000000, 2000000, 1310720);
		assertEquals(5120, TelnonexUtils.GetFreeDiskSpace());
	}

	@Test
	public void permissionAndFileChecks() throws Exception {
		assertFalse(TelnonexUtils.checkHasPermission(app, "android.permission.READ_PHONE_STATE"));
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
		assertTrue(TelnonexUtils.checkHasPermission(app, "android.permission.READ_PHONE_STATE"));
		File apk = new File(app.getFilesDir(), "a.apk");
		assertTrue(apk.createNewFile());
		// isFileExist is expected to be true for the created file and false both for a directory
		// and for a path that doesn't exist.
		assertTrue(TelnonexUtils.isFileExist(apk.getPath()));
		assertFalse(TelnonexUtils.isFileExist(app.getFilesDir().getPath()));
		assertFalse(TelnonexUtils.isFileExist(apk.getPath() + ".missing"));
	}

	@Test
	public void storagePermissionIsAskedForUntilGrantedOrNeverAskedAgain() {
		MainActivity activity = launch(true).get();
		assertFalse(TelnonexUtils.PermissionTips(activity, "Storage", "OK", "Needed", "", "Loader"));
		// Lets work queued on the main looper run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// The first refusal sends one "pauses" message to the Unity object named by the last
		// argument.
		assertEquals(Arrays.asList("Loader|CallbackPermission|pauses"), sent());
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		answerPermission(activity, first, "denied");
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// A plain denial leaves the rationale on, so a fresh dialog is shown.
		assertNotSame(first, again);
		assertTrue(again.isShowing());
		answerPermission(activity, again, "never");
		// After "never" the rationale is off and no new dialog appears.
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
		// Asking again still returns false and sends a second "pauses", and granting then sends
		// "start".
		assertFalse(TelnonexUtils.PermissionTips(activity, "Storage", "OK", "Needed", "", "Loader"));
		shadowOf(Looper.getMainLooper()).idle();
		answerPermission(activity, ShadowAlertDialog.getLatestAlertDialog(), "granted");
		assertEquals(Arrays.asList("Loader|CallbackPermission|pauses", "Loader|CallbackPermission|pauses",
				"Loader|CallbackPermission|start"), sent());
		// Once the permission is granted, the call returns true and sends nothing more.
		assertTrue(TelnonexUtils.PermissionTips(activity, "Storage", "OK", "Needed", "", "Loader"));
		assertEquals(3, sent().size());
	}

	/**
	 * Clicks the positive button and idles so the runtime request it starts exists before
	 * Device.answerPermissions reads the newest one.
	 */
	private static void answerPermission(Activity activity, AlertDialog dialog, String answer) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		answerPermissions(activity, answer);
	}

	@Test
	public void installApkStartsTheInstallerWithAContentUri() throws Exception {
		MainActivity activity = launch(true).get();
		// The result is -1 both for a missing path and for a directory, and 0 once the file
		// exists.
		assertEquals(-1, TelnonexUtils.installAPK(activity.getFilesDir().getPath() + "/missing.apk", activity));
		assertEquals(-1, TelnonexUtils.installAPK(activity.getFilesDir().getPath(), activity));
		File apk = new File(activity.getFilesDir(), "update.apk");
		assertTrue(apk.createNewFile());
		assertEquals(0, TelnonexUtils.installAPK(apk.getPath(), activity));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("content://com.telnonex.kengatoki.fileProvider/files/update.apk", install.getData().toString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The flags are compared whole, so the read grant must be the only flag set.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
	}
}
