/*
 * Stand-in for Google Play services' Auth entry points; the sign-in service is not rebuilt here.
 * The sign-in intent asks Google's account picker for an account. The picker's answer is the
 * result Intent: its string extras id, displayName, email, idToken and photoUrl make the account;
 * without id the sign-in failed, with the int or string extra statusCode, or 12501 (cancelled)
 * when that is absent.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
	public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";

	public static final SignInApi GoogleSignInApi = new SignInApi();

	public static class SignInApi {
		public Intent getSignInIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
		}

		public GoogleSignInResult getSignInResultFromIntent(Intent data) {
			Bundle extras = data == null ? null : data.getExtras();
			if (extras != null && extras.getString("id") != null) {
				return new GoogleSignInResult(new Status(0, null), new GoogleSignInAccount(extras));
			}
			Object code = extras == null ? null : extras.get("statusCode");
			return new GoogleSignInResult(new Status(code == null ? 12501 : Integer.parseInt(code.toString()), null), null);
		}

		public PendingResult<Status> signOut(GoogleApiClient client) {
			return new PendingResult<>(new Status(0, null));
		}
	}
}
