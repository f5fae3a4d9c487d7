/*
 * Stand-in for the billing SDK's Google market purchase; billing is not rebuilt here. It answers
 * unpaid. Only tests set paid, to play a store that takes the money: then each purchase is owned
 * until productVerifyWithResult consumes it. The receipt is JSON text with orderId, productId and
 * developerPayload (the sn); the stand-in signs nothing, so the signature is empty.
 */
package com.purchaseiap.purchase;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sdk.iapsdkinterface.IIAPCallBack;
import com.sdk.iapsdkinterface.IIAPInterface;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InAppPurchase implements IIAPInterface {
	/** Set by tests alone. */
	public static boolean paid = false;

	private static InAppPurchase instance;

	private IIAPCallBack delegate;
	private Activity activity;
	private final List<Map<String, String>> owned = new ArrayList<>();

	public static InAppPurchase getIAPInstance() {
		if (instance == null) {
			instance = new InAppPurchase();
		}
		return instance;
	}

	@Override
	public void initPlatFormWithActivity(Activity context) {
		activity = context;
	}

	@Override
	public void setData(HashMap<String, String> data) {
		Log.i("InAppPurchase", "setData " + data);
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void setDelegate(IIAPCallBack idelegate) {
		delegate = idelegate;
	}

	@Override
	public String getMarketDes() {
		return "google";
	}

	@Override
	public boolean IsCanPay() {
		return activity != null;
	}

	@Override
	public boolean purchaseById(String productID, String sn) {
		if (!paid) {
			delegate.purchaseResult(false, "payment for " + productID + " not taken");
			return false;
		}
		Map<String, String> receipt = new HashMap<>();
		receipt.put("orderId", "GPA." + UUID.randomUUID());
		receipt.put("productId", productID);
		receipt.put("developerPayload", sn);
		owned.add(receipt);
		delegate.purchaseProductInfo(new JSONObject(receipt).toString(), "", productID);
		return true;
	}

	@Override
	public void checkProductOrder() {
		for (Map<String, String> receipt : owned) {
			delegate.checkResultWithProductInfo(new JSONObject(receipt).toString(), "", receipt.get("productId"));
		}
	}

	@Override
	public void productVerifyWithResult(String productID) {
		for (Map<String, String> receipt : owned) {
			if (receipt.get("productId").equals(productID)) {
				owned.remove(receipt);
				delegate.purchaseResult(true, productID);
				return;
			}
		}
		delegate.purchaseResult(false, "no owned purchase of " + productID);
	}

	@Override
	public void destroy() {
		activity = null;
	}
}
