/*
 * Drives MainActivity through Robolectric and checks what it passes on: Unity player calls,
 * sign-in results, billing and logout messages, and the alert from the store package check.
 * Device.launch gives each test a set-up activity, and Device.sent() and logs() read back what was
 * logged under each tag. Each sign-in runs DoLogin, then Device.answer feeds the account picker's
 * result Intent. Auth.GoogleSignInApi turns that Intent's extras into either an account or a
 * failure status. InAppPurchase.paid is static, so it is reset after every test.
 */
package com.telnonex.kengatoki;

import static com.telnonex.kengatoki.Device.answer;
import static com.telnonex.kengatoki.Device.launch;
import static com.telnonex.kengatoki.Device.logs;
import static com.telnonex.kengatoki.Device.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.firebase.FirebaseApp;
import com.purchaseiap.purchase.InAppPurchase;
import com.telnonex.kengatoki.IAPSDK.IAPSDKManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * This is the prefix of Unity's login message; the tests append the uid, the access_token and
	 * the closing braces.
	 */
	private static final String LOGIN_DONE = "Main Camera|OnSdkMsgCallback|{'callbackType':'OnLoginDone','code':0,'data':{'uid':'";

	@After
	public void unpaid() {
		InAppPurchase.paid = false;
	}

	@Test
	public void launchShowsUnityAndSetsUpSignInAndBilling() {
		// FirebaseApp keeps its app list in a static field that outlives earlier tests; emptying
		// it makes this launch's initialisation the first entry logged under FirebaseApp.
		FirebaseApp.getApps(null).clear();
		MainActivity activity = launch(true).get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertEquals(Arrays.asList("connect"), logs("GoogleApiClient"));
		// FirebaseOptions prints its values in the order they were set, so this checks both the
		// values and the setter order.
		assertTrue(logs("FirebaseApp").get(0).contains("apiKey=placeholder-api-key, applicationId=1:000000000000:android:"));
		assertTrue(IAPSDKManager.getInstance().IsCanPay());
	}

	@Test
	public void lifecycleAndInputReachThePlayer() {
		ActivityController<MainActivity> app = launch(true);
		MainActivity activity = app.get();
		// Drops the launch's log, so only the calls below are counted.
		ShadowLog.clear();
		app.pause().resume();
		// Three memory calls follow but only two lowMemory entries are expected, so one of them
		// doesn't reach the player.
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
		activity.onLowMemory();
		app.configurationChange(new Configuration(activity.getResources().getConfiguration()));
		app.windowFocusChanged(false);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		// This KeyEvent constructor makes an ACTION_MULTIPLE event that carries the characters.
		activity.dispatchKeyEvent(new KeyEvent(0, "abc", 0, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 2, 0));
		app.stop().destroy();
		String[] reached = {"pause", "resume", "lowMemory", "lowMemory", "configurationChanged", "windowFocusChanged false",
				"injectEvent KeyEvent { action=ACTION_DOWN", "injectEvent KeyEvent { action=ACTION_MULTIPLE",
				"injectEvent MotionEvent { action=ACTION_DOWN", "quit"};
		// Comparing counts first catches extra player calls; prefixes are compared because each
		// logged event's text continues with its details.
		assertEquals(reached.length, logs("UnityPlayer").size());
		for (int i = 0; i < reached.length; i++) {
			assertTrue(logs("UnityPlayer").get(i), logs("UnityPlayer").get(i).startsWith(reached[i]));
		}
	}

	@Test
	public void answeredLoginReachesUnityWithTokenOrPlatformName() {
		MainActivity activity = launch(true).get();
		activity.DoLogin(1);
		// false means no new sign-in was started; the idToken t1 reaches Unity as access_token.
		assertFalse(answer(activity, Activity.RESULT_OK, "id=u1", "displayName=Ann", "idToken=t1"));
		activity.DoLogin(1);
		// Without idToken the access_token is the literal 'google'.
		answer(activity, Activity.RESULT_OK, "id=u2");
		assertEquals(Arrays.asList(LOGIN_DONE + "u1','access_token':'t1'}}", LOGIN_DONE + "u2','access_token':'google'}}"), sent());
		assertTrue(MainActivity.isLoginGoogle);
	}

	@Test
	public void failedLoginIsRetriedFiveTimesButNotWhenCancelled() {
		MainActivity activity = launch(true).get();
		activity.DoLogin(1);
		answer(activity, Activity.RESULT_OK, "id=u1"); // a success starts the count anew
		activity.DoLogin(1);
		// getSignInResultFromIntent turns a missing statusCode into 12501, and 16 is the canceled
		// status; neither of them is retried.
		assertFalse(answer(activity, Activity.RESULT_CANCELED));
		activity.DoLogin(1);
		assertFalse(answer(activity, Activity.RESULT_CANCELED, "statusCode=16"));
		activity.DoLogin(1);
		// Status 7 starts a new sign-in five times in a row, with isLoginGoogle false each time,
		// and the sixth failure gives up.
		for (int i = 0; i < 5; i++) {
			assertTrue(answer(activity, Activity.RESULT_CANCELED, "statusCode=7"));
			assertFalse(MainActivity.isLoginGoogle);
		}
		assertFalse(answer(activity, Activity.RESULT_CANCELED, "statusCode=7"));
		// Only the first success reached Unity; the failures sent nothing.
		assertEquals(1, sent().size());
	}

	@Test
	public void loginIsRefusedWithoutPlayServicesAndOtherResultsAreLeftAlone() {
		MainActivity activity = launch(false).get();
		activity.DoLogin(1);
		// Without the Play services package, DoLogin starts no account picker.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(Arrays.asList("google in-app billing init failed"), logs("GooglePlay"));

		activity = launch(true).get();
		activity.DoLogin(1);
		shadowOf(activity).getNextStartedActivityForResult();
		// A result under an unrelated request code is ignored even though it holds an account id.
		shadowOf(activity).callOnActivityResult(1234, Activity.RESULT_OK, new Intent().putExtra("id", "u1"));
		assertTrue(sent().isEmpty());
	}

	@Test
	public void logoutReachesUnity() {
		MainActivity activity = launch(true).get();
		activity.DoLogin(1);
		answer(activity, Activity.RESULT_OK, "id=u1");
		activity.DoLoginOut(1);
		// Index 0 is the login message, so logout is the second thing Unity gets.
		assertEquals("Main Camera|OnSdkMsgCallback|{'callbackType':'OnLogoutDone','code':0,'data':{}}", sent().get(1));
	}

	@Test
	public void initSdkHandsThePairsToBilling() {
		MainActivity activity = launch(true).get();
		// The string splits on & and then on =, keeping the first two parts, so b=x=y maps b to x;
		// a pair without = throws.
		activity.InitSDK("a=1&b=x=y");
		assertEquals(Arrays.asList("setData {a=1, b=x}"), logs("InAppPurchase"));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> activity.InitSDK("a"));
	}

	@Test
	public void unpaidPurchaseIsReportedAsFailed() {
		MainActivity activity = launch(true).get();
		// While paid is false, the purchase comes back as OnPaySuccess with code 3 and a not-taken
		// text in productId.
		activity.DoPay("gem", "sn1");
		assertEquals(Arrays.asList("Main Camera|OnSdkMsgCallback|{'callbackType': 'OnPaySuccess','code': 3,"
				+ "'data':{'productId': 'payment for gem not taken','transactionReceipt': {}}}"), sent());
	}

	@Test
	public void paidPurchaseIsReportedConsumedAndNoLongerLost() {
		MainActivity activity = launch(true).get();
		InAppPurchase.paid = true;
		activity.DoPay("coin", "sn1");
		activity.DoPay("coin", "sn2");
		// Each paid order is reported with code 5, its orderId and a transactionId starting with
		// GPA.; index 1 holds sn2's report.
		assertTrue(sent().get(0).matches(".*'code': 5,'data': \\{'orderId': 'sn1','productId': 'coin'.*'transactionId': 'GPA\\..+'}}"));
		// Confirming coin clears sn1, the earlier of the two coin orders, and its code 0 report
		// lands at index 2.
		activity.DoPaySuccess("coin", 1);
		assertTrue(sent().get(2).contains("'OnPaySuccess','code': 0,'data':{'productId': 'coin'"));
		ShadowLog.clear();
		// Only sn2, still unconfirmed, is reported again.
		activity.CheckLostOrder("");
		assertEquals(1, sent().size());
		assertTrue(sent().get(0).contains("'OnPurchaseProduct','code': 5,'data': {'orderId': 'sn2'"));
	}

	@Test
	public void purchaseWhileLoggedOutStartsLoginInstead() {
		MainActivity activity = launch(true).get();
		// While logged out, DoPay sends nothing and starts the GOOGLE_SIGN_IN intent instead.
		MainActivity.isLoginGoogle = false;
		activity.DoPay("gem", "sn1");
		assertTrue(sent().isEmpty());
		assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getAction().endsWith("GOOGLE_SIGN_IN"));
	}

	@Test
	public void storeCheckAlertsOnPackageMismatch() throws Exception {
		MainActivity activity = launch(true).get();
		IAPSDKManager.checkMatchPackage(activity);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// In this setup the check finds a mismatch, and the alert lists the package and version
		// name before that verdict.
		assertTrue(message.startsWith("Package Name : com.telnonex.kengatoki\n VersionName : 1.0"));
		assertTrue(message.endsWith("GoogleIAP is Missmatch"));
	}
}
