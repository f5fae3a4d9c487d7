package com.telnonex.kengatoki;

import static com.telnonex.kengatoki.Device.answer;
import static com.telnonex.kengatoki.Device.launch;
import static com.telnonex.kengatoki.Device.logs;
import static com.telnonex.kengatoki.Device.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.firebase.FirebaseApp;
import com.telnonex.kengatoki.IAPSDK.IAPSDKManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void launchShowsUnityAndSetsUpSignInAndBilling() {
		FirebaseApp.getApps(null).clear();
		MainActivity activity = launch(true).get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertEquals(Arrays.asList("connect"), logs("GoogleApiClient"));
		assertTrue(logs("FirebaseApp").get(0).contains("apiKey=placeholder-api-key, applicationId=1:000000000000:android:"));
		assertTrue(IAPSDKManager.getInstance().IsCanPay());
	}

	@Test
	public void logoutReachesUnity() {
		MainActivity activity = launch(true).get();
		activity.DoLogin(1);
		answer(activity, Activity.RESULT_OK, "id=u1");
		activity.DoLoginOut(1);
		assertEquals("Main Camera|OnSdkMsgCallback|{'callbackType':'OnLogoutDone','code':0,'data':{}}", sent().get(1));
	}
}
