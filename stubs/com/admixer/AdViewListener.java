// Stand-in for the AdMixer ad SDK's banner listener (an ad service that can't be had here).
package com.admixer;

public interface AdViewListener {
	void onClickedAd(String adapterName, AdView view);

	void onFailedToReceiveAd(int errorCode, String errorMessage, AdView view);

	void onReceivedAd(String adapterName, AdView view);
}
