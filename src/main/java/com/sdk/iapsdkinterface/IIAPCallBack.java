package com.sdk.iapsdkinterface;

/**
 * Receives billing outcomes. purchaseResult reports how a purchase ended. The two product-info
 * callbacks carry the product ID, order ID and price, all as strings.
 */
public interface IIAPCallBack
{
	/**
	* @param bSuccess: true if purchased successfully or false otherwise.
	* @param strInfo: if bSuccess is true, the strInfo is product ID, or the strInfo is failure reason.
	*/
	public void purchaseResult(boolean bSuccess, String strInfo);
	
	
	/**
	 * @param productID: product ID used for purchase.
	 * @param orderID: the valid order ID.
	 * @params poductPrice: product price. 
	 */
	public void purchaseProductInfo(String productID,String orderID,String poductPrice);
	
	/**
	 * @param productID: product ID used for purchase.
	 * @param orderID: the valid order ID.
	 * @params poductPrice: product price. 
	 */
	public void checkResultWithProductInfo(String productID,String orderID,String poductPrice);
}
