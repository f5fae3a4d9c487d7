/*
 * Hosts the Unity player as the whole screen and forwards lifecycle, memory, configuration, focus,
 * key and touch events to it, while passing lifecycle points to LoginSDK. Google Play services
 * availability is checked once in onCreate, and that flag gates login, payment, the lost-order
 * check and IAP initialisation. Public methods take Unity requests and run the IAP calls on the UI
 * thread. A purchase also requires isLoginGoogle; when it is false a login starts instead.
 * Activity results go first to the IAP manager and then always to LoginSDK.
 */
package com.telnonex.kengatoki;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.unity3d.player.UnityPlayer;
import com.telnonex.kengatoki.IAPSDK.IAPSDKManager;
import com.telnonex.kengatoki.LoginSDK.LoginSDK;
import com.telnonex.kengatoki.resources.R;

import java.util.HashMap;

public class MainActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {
    protected UnityPlayer mUnityPlayer;
    /**
     * Set only in onCreate and never rechecked afterwards.
     */
    boolean isGooglePlayServiceAvailable = false;
    /**
     * Static and starts as true; this class only reads it.
     */
    public static boolean isLoginGoogle = true;

    int payIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        // The player becomes the content view, and requestFocus lets it receive the key events
        // forwarded below.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        isGooglePlayServiceAvailable = IsGooglePlayServiceAvailable(this);
        Log.e("ServerClientID:",getString(R.string.ServerClientID));
        // LoginSDK is initialised even without Play services and is given the flag; the IAP
        // manager is initialised only when the flag is true.
        LoginSDK.getInstance().sdkInit(this,getString(R.string.ServerClientID),isGooglePlayServiceAvailable);

        if (isGooglePlayServiceAvailable) {
            IAPSDKManager.getInstance().initPlatFormWithActivity(this);
        }
    }

    // Pass command line arguments to mUnityPlayer by overriding getIntent method
    @Override
    protected void onNewIntent(Intent fullcmd) {
        setIntent(fullcmd);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();

        LoginSDK.getInstance().sdkTracePause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();

        LoginSDK.getInstance().sdkTrackResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical level is treated as low memory by Unity; other trim levels go to super
        // alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to Unity. Other key events take normal dispatch and
        // reach Unity through onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }



    public void DoLogin(int loginType)
    {
        if (!isGooglePlayServiceAvailable)
        {
            // alert only writes to the log, so the caller gets no failure result.
            alert("google in-app billing init failed");
            return;
        }

        LoginSDK.getInstance().sdkLoginWithPlatform(loginType);

    }

    public void DoLoginOut(int loginType){

        if (!isGooglePlayServiceAvailable)
        {
            alert("google in-app billing init failed");
            return;
        }

        LoginSDK.getInstance().sdkLogout(loginType);

    }

    /**
     * Expects "k1=v1&k2=v2"; for example, "a=1&b=2" gives {a=1, b=2}. Each pair must contain '='
     * followed by a value, because element [1] is read without a check. This path does not check
     * Play services availability.
     */
    public void InitSDK(String str){
        HashMap<String,String> data = new HashMap<String, String>();

        String[] datas = str.split("&");

        for (int i = 0; i< datas.length;i++)
        {
            String k = datas[i].split("=")[0];
            String v = datas[i].split("=")[1];
            data.put(k,v);
        }

        IAPSDKManager.getInstance().setData(data);
    }

    public void DoPay(final String productId,final  String sn)
    {
        if (!isGooglePlayServiceAvailable)
        {
            alert("google in-app billing init failed");
            return;
        }

        // When not logged in, the purchase is dropped and login type 1 starts; the caller has to
        // request payment again.
        if (!MainActivity.isLoginGoogle)
        {
            DoLogin(1);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IAPSDKManager.getInstance().purchaseById(productId, sn);
            }
        });
    }

    /**
     * Not gated on Play services or login; it only posts verification of productid to the UI
     * thread.
     */
    public void DoPaySuccess(final String productid,int temp)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IAPSDKManager.getInstance().productVerifyWithResult(productid);
            }
        });
    }

    public void CheckLostOrder(String notuse)
    {
        // Returns silently in both cases, so no lost-order check runs and nothing is reported.
        if (!isGooglePlayServiceAvailable)
        {
            return;
        }

        if (!MainActivity.isLoginGoogle)
        {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IAPSDKManager.getInstance().checkProductOrder();
            }
        });
  	}

    // some helper functions.
    public boolean IsGooglePlayServiceAvailable(Context context) {
        boolean availble = true;

        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        // Any result code other than SUCCESS counts as unavailable, including ones the user could
        // resolve.
        if (resultCode == ConnectionResult.SUCCESS) {
            Log.e("YXH","GooglePlayServicesUtil service is available.");
            availble = true;
        }
        else {
            Log.e("YXH","GooglePlayServicesUtil service is NOT available.");
            availble = false;
        }
        return availble;
    }

    void alert(String info)
    {
        Log.e("GooglePlay", info);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    //sdk相关代码，onActivityResult, onStart, onDestroy
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs only when the IAP manager did not handle the result, while LoginSDK always
        // gets it.
        if(!IAPSDKManager.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        LoginSDK.getInstance().sdkOnActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LoginSDK.getInstance().sdkTraceStart();
        if(isGooglePlayServiceAvailable){
            IAPSDKManager.getInstance().IsCanPay();
        }
    }

    @Override
    protected void onDestroy() {
        // Unity quits before the SDKs are torn down, and super.onDestroy runs last.
        mUnityPlayer.quit();
        LoginSDK.getInstance().sdkTrackDestory();
        IAPSDKManager.getInstance().destroy();
        super.onDestroy();
    }
}
