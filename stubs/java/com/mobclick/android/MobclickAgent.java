/*
 * Stand-in for the Mobclick analytics SDK, which no registry serves. It records nothing and sends
 * nothing; the activities that report their pause and resume to it run unchanged.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
