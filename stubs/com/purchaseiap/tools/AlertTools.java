/*
 * Stand-in for the billing SDK's alert helper: a dialog with the message and an OK button.
 */
package com.purchaseiap.tools;

import android.app.Activity;
import android.app.AlertDialog;

public class AlertTools {
	public void showAlert(String message, Activity activity) {
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
	}
}
