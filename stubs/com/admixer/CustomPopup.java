// Stand-in for the AdMixer ad SDK's popup ad (an ad service that can't be had here): it logs when
// the popup is started and stopped and shows nothing.
package com.admixer;

import android.content.Context;
import android.util.Log;

public class CustomPopup {

	public static void startCustomPopup(Context context, String appCode) {
		Log.i("CustomPopup", "popup started for " + appCode);
	}

	public static void stopCustomPopup() {
		Log.i("CustomPopup", "popup stopped");
	}
}
