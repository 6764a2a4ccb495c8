// Stand-in for the AdMixer ad SDK's banner view (an ad service that can't be had here): a plain
// view for layout XML that logs the banner request and shows nothing.
package com.admixer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdInfo(AdInfo info, AdViewListener listener) {
		Log.i("AdView", "banner requested for " + info.appCode);
	}
}
