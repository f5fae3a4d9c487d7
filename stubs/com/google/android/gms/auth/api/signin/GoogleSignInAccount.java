/*
 * Stand-in for Google Play services' signed-in account, read from the account picker's answer.
 * The stand-in grants no scopes.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.Set;

public class GoogleSignInAccount {
	private final Bundle answer;

	public GoogleSignInAccount(Bundle answer) {
		this.answer = answer;
	}

	public String getId() {
		return answer.getString("id");
	}

	public String getDisplayName() {
		return answer.getString("displayName");
	}

	public String getEmail() {
		return answer.getString("email");
	}

	public String getIdToken() {
		return answer.getString("idToken");
	}

	public Uri getPhotoUrl() {
		String photoUrl = answer.getString("photoUrl");
		return photoUrl == null ? null : Uri.parse(photoUrl);
	}

	public Set<String> getGrantedScopes() {
		return Collections.emptySet();
	}
}
