/*
 * Stand-in for the Unity engine's player; Unity is not rebuilt here. It is an empty view that
 * logs what reaches it (tag "UnityPlayer") and each message sent to the game (tag
 * "UnitySendMessage", as object|method|message).
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	public UnityPlayer(Context context) {
		super(context);
		if (context instanceof Activity) {
			currentActivity = (Activity) context;
		}
	}

	public static void UnitySendMessage(String object, String method, String message) {
		Log.i("UnitySendMessage", object + "|" + method + "|" + message);
	}

	private static void reached(String what) {
		Log.i("UnityPlayer", what);
	}

	public void pause() {
		reached("pause");
	}

	public void resume() {
		reached("resume");
	}

	public void lowMemory() {
		reached("lowMemory");
	}

	public void configurationChanged(Configuration newConfig) {
		reached("configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus) {
		reached("windowFocusChanged " + hasFocus);
	}

	public void quit() {
		reached("quit");
	}

	public boolean injectEvent(InputEvent event) {
		reached("injectEvent " + event);
		return true;
	}
}
