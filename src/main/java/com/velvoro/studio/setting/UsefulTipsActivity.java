/*
 * Shows the tips screen from layout activity_setting_tip, with a back button that only finishes
 * the activity, and loads the layout's ad view through AdMixer with this activity as its listener.
 * The listener callbacks are empty, so ad events change nothing.
 */
package com.velvoro.studio.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.admixer.AdInfo;
import com.admixer.AdMixerManager;
import com.admixer.AdView;
import com.admixer.AdViewListener;
import com.velvoro.studio.R;

public class UsefulTipsActivity extends Activity implements AdViewListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_tip);
		
		// finish returns to the screen that started this one, and the settings screen starts it
		// without finishing itself.
		ImageButton backButton = (ImageButton)findViewById(R.id.botton_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 애드믹스 광고
	    AdInfo info = new AdInfo("YOUR_ADMIXER_APP_KEY");
	  	AdView adms; 

	  	adms = (AdView)this.findViewById(R.id.ad_view);
	  	adms.setAdInfo(info, this);
	  	// Default app codes are set for each named adapter on the shared manager singleton, after
	  	// the ad view has received its info.
	  	AdMixerManager.getInstance().setAdapterDefaultAppCode("admob", "YOUR_ADMOB_APP_CODE");
	  	AdMixerManager.getInstance().setAdapterDefaultAppCode("cauly", "YOUR_CAULY_APP_CODE");
	  	AdMixerManager.getInstance().setAdapterDefaultAppCode("tad", "YOUR_TAD_APP_CODE");
	  	AdMixerManager.getInstance().setAdapterDefaultAppCode("adam", "YOUR_ADAM_APP_CODE");
	  	AdMixerManager.getInstance().setAdapterDefaultAppCode("adpost", "YOUR_ADPOST_APP_CODE");
		
	}

	@Override
	public void onClickedAd(String adapterName, AdView view) { }

	@Override
	public void onFailedToReceiveAd(int errorCode, String errorMessage, AdView view) { }

	@Override
	public void onReceivedAd(String adapterName, AdView view) { }

}
