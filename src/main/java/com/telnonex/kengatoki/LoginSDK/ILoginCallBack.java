/*
 * Receives login results and logout outcomes from login providers; LoginSDK implements it.
 */
package com.telnonex.kengatoki.LoginSDK;

public interface ILoginCallBack {
	public void sdkLoginCallBack(boolean bSuccess, BaseLoginSDK.PlatformType ptype, String userId, String userName,
			String userToken);

	public void sdkLoginoutCallBack(boolean blogout);
}
