/*
 * Google sign-in provider backed by GoogleApiClient, with Firebase set up from the bundled
 * google-services.json. The client, dialog and Firebase auth are built only when sdkInit gets
 * developerMode true; sdkLogin, sdkLogout and onConnected depend on them. sdkLogin starts the
 * sign-in activity under RC_SIGN_IN. The result returns through sdkOnActivityResult to
 * handleSignInResult, which reports to the delegate or retries. hashMap and reTryLoginCount are
 * static, so they are shared by every instance.
 */
package com.telnonex.kengatoki.LoginSDK;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.telnonex.kengatoki.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class GPlusLoginSDK extends BaseLoginSDK implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	/**
	 * 客户端登入对象
	 */
	private GoogleApiClient mGoogleApiClient;
	/**
	 * 请求码
	 */
	private static final int RC_SIGN_IN = 9001;
	/**
	 * 解决较小错误的请求码
	 */
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	/**
	 * 请求码
	 */
	public int RequestCode = 10;
	/**
	 * 进度对话框
	 */
	private ProgressDialog mConnectionProgressDialog;

	public GoogleSignInOptions gso;
	private Activity mainActivity = null;
	private FirebaseAuth mAuth;

	/**
	 * Filled by createHashMap with Firebase settings. A key that was never parsed makes get return
	 * null.
	 */
	private static   HashMap<String,String> hashMap = new HashMap<>();

	String mServerClientID = "";
	/**
	 * Counts consecutive failed sign-ins that were retried; a success resets it to 0.
	 */
	static   int reTryLoginCount = 0;


	@Override
	public void sdkInit(final Activity _context, String id, boolean developerMode) {
		mainActivity = _context;
		mServerClientID = id;


		// With developerMode false nothing below runs, leaving mGoogleApiClient, mAuth and the
		// progress dialog null.
		if (developerMode) {
			InitGoogleServer(true);
			mConnectionProgressDialog = new ProgressDialog(mainActivity);
			mConnectionProgressDialog.setMessage("Signing in...");

			// resolve fills and returns the same static map, so this assignment keeps the same
			// object.
			hashMap = resolve(mainActivity);

			// 初始化 FireBase 资料
			if(FirebaseApp.getApps(mainActivity).isEmpty()){
				FirebaseOptions.Builder firebaseOptionBuilder = new FirebaseOptions.Builder();
				firebaseOptionBuilder.setApiKey(hashMap.get("ApiKey"));
				firebaseOptionBuilder.setApplicationId(hashMap.get("ApplicationId"));
				firebaseOptionBuilder.setDatabaseUrl(hashMap.get("DatabaseUrl"));
				firebaseOptionBuilder.setGcmSenderId(hashMap.get("GcmSenderId"));
				firebaseOptionBuilder.setStorageBucket(hashMap.get("StorageBucket"));
				FirebaseApp.initializeApp(mainActivity,firebaseOptionBuilder.build());

			}

			// FireBase 认证阶段
			mAuth = FirebaseAuth.getInstance();

		}
	}

	/**
	 * The true branch needs mainActivity to be a FragmentActivity for enableAutoManage, and uses
	 * games sign-in options. The false branch rebuilds the client on the UI thread with default
	 * sign-in options, without auto-manage. It then calls sdkLogin at once; handleSignInResult
	 * uses this branch for retries.
	 */
	void InitGoogleServer(boolean isMainThread){

		if(isMainThread){
			gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
					.requestEmail()
					.requestIdToken(mServerClientID)
					.build();
			mGoogleApiClient = new GoogleApiClient.Builder(mainActivity)
					.enableAutoManage((FragmentActivity)mainActivity , this)
					.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
					.build();
			mGoogleApiClient.connect();
		}else{

			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
							.requestEmail()
							.requestIdToken(mServerClientID)
							.build();
					mGoogleApiClient = new GoogleApiClient.Builder(mainActivity)
							.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
							.build();
					mGoogleApiClient.connect();
					sdkLogin();
				}
			});
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Dismisses the dialog built in sdkInit. It then reports success with the literal
		// "GoogleUserID" as both ID and name and an empty token; LoginSDK then sends 'google' as
		// access_token.
		mConnectionProgressDialog.dismiss();

		if (callBackDelegate != null) {
			callBackDelegate.sdkLoginCallBack(true, PlatformType.Platform_GooglePlus, "GoogleUserID", "GoogleUserID", "");
		}



	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.i("成就：", "11");
	}

	public void AchievementsGPlus(String mStrDoAchievementsStr) {
		try {
			mStrDoAchievementsStr.equals("test");
		} catch (Exception e) {

		}
	}

	@Override
	public void sdkLogin() {
		// RC_SIGN_IN must match the check in sdkOnActivityResult, or the result is never handled.
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		mainActivity.startActivityForResult(signInIntent, RC_SIGN_IN);


	}

	@Override
	public void sdkLogout() {

		// Signs out of Firebase and clears the default account before the asynchronous Google
		// sign-out. Only that sign-out's status is passed to the delegate.
		mAuth.signOut();
		mGoogleApiClient.clearDefaultAccountAndReconnect();

		Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) {
				if (callBackDelegate != null) {
					callBackDelegate.sdkLoginoutCallBack(status.isSuccess());
				}
			}
		});


	}

	/**
	 * Results with any other request code are ignored. resultCode is unused; success is read from
	 * the intent.
	 */
	public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_SIGN_IN) {
			// 从意图中获取登录结果并处理它。
			handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));

		}
	}

	/**
	 * Returns a summary string on success or "-1" on failure; sdkOnActivityResult discards the
	 * return value.
	 */
	public String handleSignInResult(GoogleSignInResult result) {
		String res="-1";
		if (result.isSuccess()) {

			reTryLoginCount=0;

			GoogleSignInAccount acct = result.getSignInAccount();
			res= "登录成功用户名为："+ acct.getDisplayName() + "  邮箱为：" + acct.getEmail() + " 头像地址为："+ acct.getPhotoUrl()
					+ " Id为：" +  acct.getId()+ " GrantedScopes为：" +  acct.getGrantedScopes();

			Log.e("res","res:"+res);


			if (callBackDelegate != null) {

				String userId = acct.getId();
				// The Firebase user is only logged. The delegate gets the Google account ID,
				// display name and ID token.
				FirebaseUser user = mAuth.getCurrentUser();
				if (user != null) {
					Log.e("FireBase:","UID:"+user.getUid());
				}else{
					Log.e("FireBase:","not login");
				}

				callBackDelegate.sdkLoginCallBack(true, PlatformType.Platform_GooglePlus, userId, acct.getDisplayName(),acct.getIdToken());

			}
			MainActivity.isLoginGoogle = true;

		} else {
			res= "-1";
			MainActivity.isLoginGoogle = false;

			Log.e("用户登录失败:", "getStatusMessage:"+result.getStatus().getStatusMessage()+" getStatusCode:"+result.getStatus().getStatusCode()+" getStatus:"+ result.getStatus());


			// 不是取消时重新登入，最多重试5次
			if (result.getStatus().getStatusCode() != Status.RESULT_CANCELED.getStatusCode() && result.getStatus().getStatusCode() != 12501
					&& reTryLoginCount < 5) {
				InitGoogleServer(false);
				reTryLoginCount++;
			}
		}
		return res;

	}


	/**
	 * No-op; LoginSDK forwards start, pause and resume here.
	 */
	public void sdkTrackStart() {
	}

	public void sdkTrackPause() {
	}

	public void sdkTrackResume() {
	}

	/**
	 * Reads the whole asset in 1024-byte chunks and decodes it one char per byte. Any failure,
	 * such as a missing asset or bad JSON, is only printed, and the map keeps whatever entries
	 * were already set.
	 */
	protected static HashMap<String, String> resolve(Context context) {
		try (InputStream inputStream = context.getResources().getAssets().open("google-services.json")) {
			ByteArrayOutputStream into = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n = 0;
			while (-1 != (n = inputStream.read(buf))) {
				into.write(buf, 0, n);
			}
			into.flush();
			String json = new String(into.toByteArray(), "ISO-8859-1");
			createHashMap(json);
			into.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	/**
	 * Uses only the first client and its first API key. Values overwrite those from an earlier
	 * call.
	 */
	private static void createHashMap(String jsonData) throws Exception {

		JSONObject json = new JSONObject(jsonData);

		JSONObject projectInfo = json.getJSONObject("project_info");
		JSONObject client1 = json.getJSONArray("client").getJSONObject(0);
		JSONObject apiKey1 = client1.getJSONArray("api_key").getJSONObject(0);

		hashMap.put("ProjectId", projectInfo.getString("project_id"));
		hashMap.put("ApiKey", apiKey1.getString("current_key"));
		hashMap.put("ApplicationId", client1.getJSONObject("client_info").getString("mobilesdk_app_id"));
		hashMap.put("DatabaseUrl", projectInfo.getString("firebase_url"));
		hashMap.put("GcmSenderId", projectInfo.getString("project_number"));
		hashMap.put("StorageBucket", projectInfo.getString("storage_bucket"));
	}


}
