/*
 * Stand-in for Firebase's sign-in; the service is not rebuilt here. Nothing signs in to it, so
 * there is never a current user.
 */
package com.google.firebase.auth;

import android.util.Log;

public class FirebaseAuth {
	private static FirebaseAuth instance;

	public static FirebaseAuth getInstance() {
		if (instance == null) {
			instance = new FirebaseAuth();
		}
		return instance;
	}

	public FirebaseUser getCurrentUser() {
		return null;
	}

	public void signOut() {
		Log.i("FirebaseAuth", "signOut");
	}
}
