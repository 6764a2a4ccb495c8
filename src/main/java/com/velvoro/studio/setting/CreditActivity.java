/*
 * Shows the credits screen from layout activity_setting_credit, with a back button that finishes
 * the activity, and fills the layout's ad view through the AdMixer library. The activity registers
 * itself as the ad listener, but its three callbacks are empty, so ad clicks, loads and failures
 * have no effect here.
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

public class CreditActivity extends Activity implements AdViewListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_credit);
		
		// The back button only finishes this activity, which returns to the screen that started
		// it; the settings screen starts it without finishing itself.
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
	  	   // Each call sets a default app code for one named adapter on the shared AdMixerManager
	  	   // singleton, after the ad view has received its info.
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
