/*
 * Abstract base for login providers: it holds the ILoginCallBack that subclasses notify and
 * declares init, login and logout.
 */
package com.telnonex.kengatoki.LoginSDK;

import android.app.Activity;

public abstract class BaseLoginSDK {
	protected ILoginCallBack callBackDelegate = null;

	/**
	 * getValue gives the integer code callers pass to LoginSDK, for example 1 for
	 * Platform_GooglePlus.
	 */
	public enum PlatformType {
		Platform_None(0), Platform_GooglePlus(1), Platform_FB(2), Platform_Twitter(3), Platform_Naver(4);

		private final int value;

		public int getValue() {
			return value;
		}

		PlatformType(int value) {
			this.value = value;
		}
	}

	public ILoginCallBack getDelegate() {
		return callBackDelegate;
	}

	public void setDelegate(ILoginCallBack delegate) {
		callBackDelegate = delegate;
	}

	public abstract void sdkInit(Activity _context, String str, boolean developerMode);

	public abstract void sdkLogin();

	public abstract void sdkLogout();

}
