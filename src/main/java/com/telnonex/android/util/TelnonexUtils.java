/*
 * Static helpers for a Unity-hosted Android app read the SIM carrier, the network type, permission
 * state and free internal space, and launch the system installer for an APK. The same class also
 * serves as a headless Fragment that runs a write-external-storage permission request.
 * PermissionTips stores the dialog text and the Unity callback object name in static fields and
 * adds a new instance of this fragment. The fragment's onCreateView then shows the dialog and
 * sends "pauses" to Unity, and the dialog's button requests the permission. Because the fragment
 * reads those static fields, PermissionTips must run before it is created.
 */
package com.telnonex.android.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class TelnonexUtils extends Fragment {

	// Permissons
	protected static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;

	/**
	 * Set by PermissionTips and read by showWaringDialog; when null, the dialog falls back to the
	 * Unity activity found by reflection.
	 */
	protected static Context m_Context;
	static Activity m_currentActivity;
	static String m_Title;
	static String m_content;
	static String m_confirm;
	static String m_content1;
	/**
	 * Name of the Unity object that receives the CallbackPermission messages "pauses" and "start".
	 */
	static String m_CallbackObjName;//unity方法类名

	/**
	 * Returns "NULL" when READ_PHONE_STATE is missing, when no telephony service is available or
	 * when an exception is caught. It returns "other" for an empty subscriber ID, and otherwise
	 * the map value whose key prefixes that ID.
	 */
	public static String getCarrier(Context context) {
		String carrier = "NULL";
		try {
			if (checkHasPermission(context, "android.permission.READ_PHONE_STATE")) {
				TelephonyManager iPhoneManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (iPhoneManager != null) {
					String sign = iPhoneManager.getSubscriberId();
					if (TextUtils.isEmpty(sign))
						return "other";
					// Returns the first prefix found in HashMap iteration order; the keys all have
					// the same length, so at most one of them can match.
					for (Map.Entry<String, String> entry : sCarrierMap.entrySet()) {
						if (sign.startsWith(entry.getKey())) {
							carrier = entry.getValue();
							return carrier;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return carrier;
	}

	private static final Map<String, String> sCarrierMap = new HashMap<String, String>() {{
		put("46000", "中国移动");
		put("46002", "中国移动");
		put("46007", "中国移动");
		put("46008", "中国移动");
		put("46001", "中国联通");
		put("46006", "中国联通");
		put("46009", "中国联通");
		put("46003", "中国电信");
		put("46005", "中国电信");
		put("46011", "中国电信");
	}};

	//判断是否是WiFi上网，不是wifi就视为是手机自带的流量网络
	public static String getNetworkType(Context context) {
		// "NULL" is also the result when ACCESS_NETWORK_STATE is missing.
		String netType = "NULL";
		if (!checkHasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
			return  netType;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A connecting Wi-Fi link already counts as "WIFI", and the cellular type is then not
			// checked.
			if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
				netType = "WIFI";
				return netType;
			}
		}
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int networkType = telephonyManager.getNetworkType();
		// Types not listed below, including NETWORK_TYPE_UNKNOWN, leave netType as "NULL".
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_LTE:
				netType = "4G";
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				netType = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				netType = "3G";
				break;
		}
		return netType;
	}


	public static boolean checkHasPermission(Context context, String permission) {
		boolean has = false;
		try {
			int hasPermission = ContextCompat.checkSelfPermission(context, permission);
			// Any result other than PERMISSION_GRANTED counts as missing. An exception also
			// yields false.
			if (hasPermission != PackageManager.PERMISSION_GRANTED) {
				Log.i("TelnonexUtils", "You can fix this by adding the following to your AndroidManifest.xml file:\n"
						+ "<uses-permission android:name=\"" + permission + "\" />");
			} else {
				has = true;
			}
		} catch (Exception e) {
			Log.i("TelnonexUtils", e.toString());
		}
		return has;
	}

	/**
	 * Returns available space on the data partition in whole MiB, rounded down by integer
	 * division; for example, 5,368,709,120 bytes gives 5120. If StatFs throws, it returns 10240.
	 */
	public static long GetFreeDiskSpace() {
		long MB = 10240;
		try {
			StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
			MB = statFs.getAvailableBytes() / 1048576L;
			return MB;
		} catch (Throwable t) {
			return MB;
		}
	}

	/**
	 * The context must be an Activity because of the cast. Returns true at once if the permission
	 * is already held. Otherwise it stores the texts and callback name for the fragment, posts the
	 * fragment creation to the UI thread and returns false before the user has answered.
	 */
	public static boolean PermissionTips(Context context, String Title, String confirm, String content, String content1, String CallbackObjName) {
		m_Context = context;
		m_currentActivity  =(Activity) m_Context;
		m_Title = Title;
		m_content = content;
		m_confirm = confirm;
		m_content1 = content1;
		m_CallbackObjName = CallbackObjName;
		if (!checkHasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			//需要创建Fragment来接收申请权限的回调
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The empty Bundle is what makes getArguments() non-null in onCreateView;
					// without it the dialog would never appear.
					Bundle args = new Bundle();
					TelnonexUtils fragment = new TelnonexUtils();
					fragment.setArguments(args);
					//添加Fragment需要使用UnityPlayer.currentActivity
					UnityPlayer.currentActivity.getFragmentManager().beginTransaction()
							.add(fragment, TelnonexUtils.class.getCanonicalName())
							.commit();
				}
			});
			return false;
		}
		Log.i("Unity", "有权限 ");
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("Unity", "onCreateView ");
		// Tells Unity to pause while the dialog is up; Unity receives "start" later only on a
		// grant.
		if (getArguments() != null){
			showWaringDialog();
			UnityPlayer.UnitySendMessage(m_CallbackObjName, "CallbackPermission", "pauses");
		}
		// The base Fragment returns no view, so the fragment stays invisible and exists only to
		// receive the permission result.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i("Unity", "onRequestPermissionsResult");
		// Other request codes are ignored and are not passed to super.
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
			// An empty grantResults array, as delivered for an interrupted request, is treated as
			// a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.i("Unity", "同意");
				UnityPlayer.UnitySendMessage(m_CallbackObjName, "CallbackPermission", "start");
			} else {
				Log.i("Unity", "拒绝");
				// A denial shows the non-cancelable dialog again, so the user is asked until
				// permission is granted or Android will no longer ask (don't ask again). "start"
				// is sent only on a grant.
				if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					showWaringDialog();
				}
			}
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Reads the static UnityPlayer.currentActivity by reflection, so the argument to get() is
	 * ignored. Returns null if the class or field cannot be found or read.
	 */
	public Activity GetUnityActivity() {
		try {
			Class<?> cls = Class.forName("com.unity3d.player.UnityPlayer");
			Field f = cls.getDeclaredField("currentActivity");
			return (Activity) f.get(cls);
		} catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
			return null;
		}
	}

	private void showWaringDialog() {
		Context context ;
		if (m_Context == null){
			context = GetUnityActivity();
		}else {
			context = m_Context;
		}
		if (context != null){
			// The dialog can't be cancelled, so its button is the only way to close it. On
			// releases below M the button only logs and closes the dialog.
			new AlertDialog.Builder(context)
					.setTitle(m_Title)
					.setMessage(m_content)
					.setCancelable(false)
					.setPositiveButton(m_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.i("Unity", "动态申请权限 ");
							//开启动态权限申请
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								// Calling this Fragment's own requestPermissions routes the answer
								// to onRequestPermissionsResult above.
								requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
							}
						}
					}).show();
		}else {
			Log.i("Unity", "m_Context为null 动态申请权限 ");
			//开启动态权限申请
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// With no context to build a dialog on, the permission is requested directly.
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
			}
		}
	}

    /**
     * A directory or a missing path gives false.
     */
    public static boolean isFileExist(String path) {
        File file = new File(path);
        return (file.exists() && file.isFile());
    }

    /**
     * obj must be an Activity. Returns -1 when the path is null, empty or not a file, and -2 when
     * chmod cannot be started or its wait is interrupted. Returns -3 when no activity handles the
     * install intent, and 0 once the installer is launched.
     */
    public static int installAPK(String apkPath, Object obj)
    {
        Activity activity = (Activity)obj;

        Log.e("installAPK", String.valueOf(apkPath));
        Log.e("installAPK", activity.getPackageName());

        if (apkPath == null || apkPath.length() == 0 || !isFileExist(apkPath))
        {
            return -1;
        }

        File file = new File(apkPath);

        // Outside external storage, the file and every parent up to but not including
        // getFilesDir() get mode 755 so the installer can read the file. The loop also stops at
        // the root when getParent() returns null. Each chmod is waited on.
        if (!apkPath.startsWith(Environment.getExternalStorageDirectory().getPath())) 
        {
            String prePath = activity.getFilesDir().getPath();
            String path = file.getAbsolutePath();
            // Example: with getFilesDir() "/data/data/p/files" and apkPath
            // "/data/data/p/files/a/b.apk", chmod runs on b.apk and then on a, and the loop stops
            // at files.
            while (path != null && !prePath.equals(path)) 
            {
                try 
                {
                    String[] command = {"chmod", "755", path};
                    Runtime.getRuntime().exec(command).waitFor();
                    File f = new File(path);
                    path = f.getParent();
                } 
                catch (IOException | InterruptedException e) 
                {
                    e.printStackTrace();
                    return -2;
                }
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
        {
            Log.e("installAPK_1", activity.getPackageName());
            // setFlags replaces all flags, so on this branch the intent carries only the read
            // grant for the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The manifest must declare a FileProvider with the authority packageName +
            // ".fileProvider" that covers this file; otherwise getUriForFile throws.
            Uri data = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);

            intent.setDataAndType(data, "application/vnd.android.package-archive");
        } 
        else 
        {
            Log.e("installAPK_2", activity.getPackageName());
            // Older releases receive a plain file URI, which the installer reads directly; the
            // chmod step above makes this possible for files in app-private storage.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try 
        {
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException anf) 
        {
            anf.printStackTrace();
            return -3;
        }

        Log.e("installAPK_3", activity.getPackageName());

        return 0;
    }
}
