// Stand-in for the AdMixer ad SDK's manager (an ad service that can't be had here): the adapter
// app codes it is given go nowhere, since no ad network is asked.
package com.admixer;

public class AdMixerManager {
	private static final AdMixerManager INSTANCE = new AdMixerManager();

	public static AdMixerManager getInstance() {
		return INSTANCE;
	}

	public void setAdapterDefaultAppCode(String adapterName, String appCode) {
	}
}
