/*
 * Stand-in for Firebase's app registry; the sign-in service is not rebuilt here. It keeps the
 * apps initialised in this process and logs the options each one gets.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
	private static final List<FirebaseApp> apps = new ArrayList<>();

	public static List<FirebaseApp> getApps(Context context) {
		return apps;
	}

	public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
		Log.i("FirebaseApp", "initializeApp " + options);
		FirebaseApp app = new FirebaseApp();
		apps.add(app);
		return app;
	}
}
