// Stand-in for the AdMixer ad SDK's AdInfo (an ad service that can't be had here): it only keeps
// the app code that a banner is asked for under.
package com.admixer;

public class AdInfo {
	final String appCode;

	public AdInfo(String appCode) {
		this.appCode = appCode;
	}
}
