// Stand-in for the WithMob event offerwall SDK (an ad service that can't be had here): it logs
// that it was asked to open and shows nothing.
package kr.co.withmob.withmobsdk;

import android.app.Activity;
import android.util.Log;

public class WithMob {

	public void openWithMob(Activity activity) {
		Log.i("WithMob", "offerwall asked to open from " + activity.getClass().getSimpleName());
	}
}
