/*
 * Stand-in for Google Play services' Status. RESULT_CANCELED is the generic canceled status, code 16.
 */
package com.google.android.gms.common.api;

public class Status {
	public static final Status RESULT_CANCELED = new Status(16, null);

	private final int statusCode;
	private final String statusMessage;

	public Status(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * Only 0 succeeds here; Play services' Status also counts negative codes as success.
	 */
	public boolean isSuccess() {
		return statusCode == 0;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
	}
}
