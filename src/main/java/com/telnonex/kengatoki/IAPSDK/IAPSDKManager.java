/*
 * Connects the in-app purchase library to Unity. getInstance builds one manager, takes the
 * platform IAP object, registers the manager as its delegate and returns that platform object
 * rather than the manager. The library's purchase callbacks come back here. Each is rebuilt as a
 * single-quoted JSON-like string and sent to OnSdkMsgCallback on "Main Camera". checkMatchPackage
 * and the callbacks read iapSdk.m_PlatformIAP, so getInstance must run first.
 */
package com.telnonex.kengatoki.IAPSDK;

import android.app.Activity;
import android.util.Log;

import com.purchaseiap.purchase.InAppPurchase;
import com.purchaseiap.tools.AlertTools;
import com.sdk.iapsdkinterface.IIAPCallBack;
import com.sdk.iapsdkinterface.IIAPInterface;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPSDKManager implements IIAPCallBack {
	/**
	 * Lazily created singleton; nothing in this class clears it, so the delegate is registered
	 * only once.
	 */
	private static IAPSDKManager iapSdk = null;

	private IIAPInterface m_PlatformIAP = null;

	/**
	 * Callers receive the platform IAP object, whose callbacks are routed back to this manager's
	 * IIAPCallBack methods.
	 */
	public static IIAPInterface getInstance() {
		if (iapSdk == null) {
			iapSdk = new IAPSDKManager();
			iapSdk.m_PlatformIAP = InAppPurchase.getIAPInstance();
			iapSdk.m_PlatformIAP.setDelegate(iapSdk);
		}
		return iapSdk.m_PlatformIAP;
	}

	/**
	 * A null activity makes this a no-op. getPackageInfo may throw for an unknown package, which
	 * is why the method declares Exception. A store string other than the three known ones skips
	 * the check. A mismatch shows an alert and writes an error log but never stops the app.
	 */
	public static void checkMatchPackage(Activity mainActivity) throws Exception {
		if (mainActivity != null) {
			String pakageName = mainActivity.getPackageName();
			String pakageVer = mainActivity.getPackageManager().getPackageInfo(pakageName, 0).versionName;
			int iPakageVerCode = mainActivity.getPackageManager().getPackageInfo(pakageName, 0).versionCode;

			String checkStore = "";
			// Dereferences the singleton, so getInstance must already have run.
			checkStore = iapSdk.m_PlatformIAP.getMarketDes();

			if (checkStore.equals("google")) {
				if (!pakageName.equals("com.tigercool.fmz.ft")) {
					new AlertTools().showAlert("Package Name : " + pakageName + "\n VersionName : " + pakageVer
							+ "\n VersionCode : " + iPakageVerCode + " \n Platform : GoogleIAP is Missmatch",
							mainActivity);

					Log.e("FMZ", "Package Name : " + pakageName + "\n VersionName : " + pakageVer + "\n VersionCode : "
							+ iPakageVerCode + " \n Platform : GoogleIAP is Missmatch");
				}

			} else if (checkStore.equals("naver")) {
				if (!pakageName.equals("com.rocket.ghost.naver")) {
					new AlertTools().showAlert("Package Name : " + pakageName + "\n VersionName : " + pakageVer
							+ "\n VersionCode : " + iPakageVerCode + " \n Platform : NaverIAP is Missmatch",
							mainActivity);

					Log.e("FMZ", "Package Name : " + pakageName + "\n VersionName : " + pakageVer + "\n VersionCode : "
							+ iPakageVerCode + " \n Platform : NaverIAP is Missmatch");
				}

			} else if (checkStore.equals("tstore")) {
				if (!pakageName.equals("com.rocket.ghost.tstore")) {
					new AlertTools().showAlert("Package Name : " + pakageName + "\n VersionName : " + pakageVer
							+ "\n VersionCode : " + iPakageVerCode + " \n Platform : TstoreIAP is Missmatch",
							mainActivity);

					Log.e("FMZ", "Package Name : " + pakageName + "\n VersionName : " + pakageVer + "\n VersionCode : "
							+ iPakageVerCode + " \n Platform : TstoreIAP is Missmatch");
				}

			}
		}

	}

	@Override
	public void purchaseProductInfo(String st, String signture, String result) {
		// Only for the "google" market is a null result turned into "". On other markets a null
		// result is concatenated as the text "null" in productId.
		if (iapSdk.m_PlatformIAP.getMarketDes().equals("google")) {
			if (result == null) {
				result = "";
			}
		}

		String tOrderID = "";
		String tOrderID2 = "";
		// getString throws on the first missing key, which leaves any later values as "". If
		// orderId is absent, both IDs stay empty.
		try {
			JSONObject jo = new JSONObject(st);
			tOrderID = jo.getString("orderId");
			tOrderID2 = jo.getString("developerPayload");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("OnPurchaseProduct_支付成功 ",
				"{'callbackType': 'OnPurchaseProduct','code': 5,'data': "
						+ "{'orderId': '"+tOrderID2+"','productId': '" + result
						+ "','transactionReceipt': " + st + ",'transactionSignature':'" + signture
						+ "','transactionId': '" + tOrderID + "'}}");

		// developerPayload is sent as 'orderId' and orderId as 'transactionId'. st is inserted
		// unquoted, so a JSON receipt appears as a nested object.
		UnityPlayer.UnitySendMessage("Main Camera", "OnSdkMsgCallback",
				"{'callbackType': 'OnPurchaseProduct','code': 5,'data': "
						+ "{'orderId': '"+tOrderID2+"','productId': '" + result
						+ "','transactionReceipt': " + st + ",'transactionSignature':'" + signture
						+ "','transactionId': '" + tOrderID + "'}}");
	}

	@Override
	public void purchaseResult(boolean bFlage, String str) {
		// A true flag means the product was consumed. It is reported as code 0 with an empty
		// receipt object.
		if (bFlage) {
			Log.e("consumed",
					"{'callbackType': 'OnPaySuccess','code': 0,'data':" + "{'productId': '" + str
							+ "','transactionReceipt': {}}}");

			UnityPlayer.UnitySendMessage("Main Camera", "OnSdkMsgCallback",
					"{'callbackType': 'OnPaySuccess','code': 0,'data':"
							+ "{'productId': '" + str + "','transactionReceipt': {}}}");
		} else {
			int failCode = 0;

			// An empty product string gives code 4. Any other value, including null (since
			// "".equals(null) is false), gives code 3.
			if ("".equals(str)) {
				failCode = 4;
			} else {
				failCode = 3;
			}

			Log.e("OnPurchaseProduct_取消支付 ",
					"{'callbackType': 'OnPaySuccess','code': " + failCode + "," + "'data':{'productId': '" + str
							+ "','transactionReceipt': {}}}");
			UnityPlayer.UnitySendMessage("Main Camera", "OnSdkMsgCallback",
					"{'callbackType': 'OnPaySuccess','code': " + failCode + ","
							+ "'data':{'productId': '" + str + "','transactionReceipt': {}}}");
		}
	}

	/**
	 * Sends the same code-5 message as purchaseProductInfo, with flurryId as productId. No null
	 * replacement is done here.
	 */
	@Override
	public void checkResultWithProductInfo(String str, String signture, String flurryId) {
		String tOrderID = "";
		String tOrderID2 = "";

		try {
			JSONObject jo = new JSONObject(str);
			tOrderID = jo.getString("orderId");
			tOrderID2 = jo.getString("developerPayload");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("OnPurchaseProduct_丢失订单 ",
				"{'callbackType': 'OnPurchaseProduct','code': 5,'data': "
						+ "{'orderId': '"+tOrderID2+"','productId': '" + flurryId
						+ "','transactionReceipt': " + str + ",'transactionSignature':'" + signture
						+ "','transactionId': '" + tOrderID + "'}}");

		UnityPlayer.UnitySendMessage("Main Camera", "OnSdkMsgCallback",
				"{'callbackType': 'OnPurchaseProduct','code': 5,'data': "
						+ "{'orderId': '"+tOrderID2+"','productId': '" + flurryId
						+ "','transactionReceipt': " + str + ",'transactionSignature':'" + signture
						+ "','transactionId': '" + tOrderID + "'}}");
	}

}
