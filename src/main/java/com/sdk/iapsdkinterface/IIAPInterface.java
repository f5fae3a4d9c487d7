package com.sdk.iapsdkinterface;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * MainActivity calls these same methods on IAPSDKManager. It calls initPlatFormWithActivity once
 * in onCreate and IsCanPay on each onStart. It posts purchaseById, productVerifyWithResult and
 * checkProductOrder to the UI thread, and calls destroy in onDestroy. Every activity result goes
 * to handleActivityResult first. That method should return true only when it consumed the result,
 * because MainActivity then skips super.onActivityResult.
 */
public interface IIAPInterface
{
	/** Activity created.
	 * @param context: The context.
	 */
	public void initPlatFormWithActivity(Activity context);
	
	/** Set the IAP's data, include appKey, private key, orderID, etc.
	 * @param data: The data dictionary.
	 */
	public void setData(HashMap<String, String> data);
	
	/** Activity result callback interface.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data);
	
	/** Set delegate.
	 * @param idelegate: The IAP callback interface.
	 */
	public void setDelegate(IIAPCallBack idelegate);
	
	/** Get the information about the market place. 
	 */
	public String getMarketDes();
	
	/** Whether the system support user to pay now. @return return ture if the user can pay, or return false.
	 */
	public boolean IsCanPay();
	
	/** Purchase product using the specially product Id.
	 * @param productID:The valid product ID which will be purchased.
	 * @param sn The valid order will be set for this product.
	 */
	public boolean purchaseById(String productID,String sn);
	
	/** Check the chased product on server side. for google play\iOS, this interface don't need to 
	 * consider attempted payments on other devices;
	 * as the iap framework will guarantee it;
	 * you can use this interface to check products which has been purchased successfully and been 
	 * consumed by own server failed;
	 * you can also use this interface be used to check products which has been purchased successfully 
	 * but haven't consumed on google play server，iOS do not need to use this interface.
	 * Note : you should consume  the products from this listing   on your own server ,and then call
	 * the method "productVerifyWithResult" to consume products on the google server.
	 */
	public void checkProductOrder();
	
	/** Verify the chased product result.
	 *  @param productID The valid product ID which will be verified.
	 */
	public void productVerifyWithResult(String productID);
	
	/** Release memory.
	 */
	public void destroy();

}
