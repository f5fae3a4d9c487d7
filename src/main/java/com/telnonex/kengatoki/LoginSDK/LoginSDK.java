/*
 * Singleton front end that Unity-side code drives with integer platform codes. sdkInit creates the
 * Google provider and makes this object its delegate. Login and logout are posted to the UI thread
 * on the provider stored in currentsdk, and activity results are passed on only when the current
 * platform is Google. Provider callbacks become single-quoted messages to OnSdkMsgCallback on
 * "Main Camera". mainAct and gPlussdk are set only by sdkInit, so it must run before the other
 * calls.
 */
package com.telnonex.kengatoki.LoginSDK;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class LoginSDK implements ILoginCallBack {

	private static LoginSDK kSDk = null;

	public GPlusLoginSDK gPlussdk = null;

	public BaseLoginSDK currentsdk = null;

	public BaseLoginSDK.PlatformType nowPlatformType = BaseLoginSDK.PlatformType.Platform_None;

	private Activity mainAct = null;

	private boolean googleHandle = true;

	public static LoginSDK getInstance() {
		if (kSDk == null) {
			kSDk = new LoginSDK();
		}
		return kSDk;
	}

	/**
	 * Clears the singleton; the next getInstance creates a fresh manager that needs sdkInit again.
	 */
	public void destore() {
		kSDk = null;
		gPlussdk = null;
	}

	public void sdkInit(Activity mainActivity, String id, boolean developerMode) {
		mainAct = mainActivity;
		gPlussdk = new GPlusLoginSDK();
		gPlussdk.sdkInit(mainAct, id, developerMode);
		// The delegate is set after the provider's sdkInit, so callbacks reach this object only
		// once that returns.
		gPlussdk.setDelegate(this);
	}

	/**
	 * A code of 2 matches the empty FB branch, so any provider chosen earlier is used again. If
	 * none was chosen, nothing happens. A code of 1 selects Google.
	 */
	public void sdkLoginWithPlatform(int ptype) {
		if (ptype == BaseLoginSDK.PlatformType.Platform_FB.getValue()) {

		} else if (ptype == BaseLoginSDK.PlatformType.Platform_GooglePlus.getValue()) {
			currentsdk = gPlussdk;
			nowPlatformType = BaseLoginSDK.PlatformType.Platform_GooglePlus;
		}

		if (currentsdk != null) {
			mainAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					currentsdk.sdkLogin();
				}

			});
		}

	}

	/**
	 * The task dereferences currentsdk without a check, so an earlier call must have selected a
	 * provider. A code of 2 changes only nowPlatformType.
	 */
	public void sdkLogout(int ptype) {
		if (ptype == BaseLoginSDK.PlatformType.Platform_FB.getValue()) {
			nowPlatformType = BaseLoginSDK.PlatformType.Platform_FB;
		} else if (ptype == BaseLoginSDK.PlatformType.Platform_GooglePlus.getValue()) {
			currentsdk = gPlussdk;
			nowPlatformType = BaseLoginSDK.PlatformType.Platform_GooglePlus;
		}

		mainAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				currentsdk.sdkLogout();
			}

		});
	}

	public void AchievementsLogin(String DoAchievementsStr) {

		gPlussdk.AchievementsGPlus(DoAchievementsStr);

	}

	public void sdkTrackResume() {
		mainAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gPlussdk.sdkTrackResume();
			}

		});
	}

	public void sdkTraceStart() {
		gPlussdk.sdkTrackStart();
	}

	public void sdkTracePause() {
		if (nowPlatformType == BaseLoginSDK.PlatformType.Platform_GooglePlus) {
			gPlussdk.sdkTrackPause();
		}
	}

	public void Test() {
	}

	/**
	 * Results are dropped unless Google was selected through sdkLoginWithPlatform or sdkLogout
	 * with code 1.
	 */
	public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (nowPlatformType == BaseLoginSDK.PlatformType.Platform_FB) {
		}
		if (nowPlatformType == BaseLoginSDK.PlatformType.Platform_GooglePlus) {
			gPlussdk.sdkOnActivityResult(requestCode, resultCode, data);
		}
	}

	public void sdkTrackDestory() {
		if (nowPlatformType == BaseLoginSDK.PlatformType.Platform_FB) {
		}

	}

	@Override
	public void sdkLoginCallBack(boolean bSuccess, BaseLoginSDK.PlatformType ptype, String uid, String userName, String idToken) {
		// Failed logins send nothing. Platform_None leaves mStrPlatform empty, which also
		// suppresses the message.
		if (bSuccess) {
			String mStrPlatform = "";
			switch (ptype) {
				case Platform_GooglePlus:
					mStrPlatform = "google";
					break;
				case Platform_FB:
					mStrPlatform = "facebook";
					break;
				case Platform_Twitter:
					mStrPlatform = "Twitter";
					break;
				case Platform_Naver:
					mStrPlatform = "naver";
					break;
			}

			if (!mStrPlatform.equals("")) {
				String sendMsg = "{'callbackType':'OnLoginDone','code':0,'data':{'uid':'" + uid + "','access_token':'"
						+ (idToken == null || idToken.equals("") ? mStrPlatform : idToken) + "'}}";
				UnityPlayer.UnitySendMessage("Main Camera", "OnSdkMsgCallback", sendMsg);
				Log.e("sdkLoginCallBack", "OnLoginDone uid:" + uid);
			}

		}
	}

	@Override
	public void sdkLoginoutCallBack(boolean blogout) {
		// Only a successful logout is reported; a failed one sends nothing to Unity.
		if (blogout) {

			UnityPlayer.UnitySendMessage("Main Camera", "OnSdkMsgCallback", "{'callbackType':'OnLogoutDone','code':0,'data':{}}");
		}

	}

}
