/*
 * Shows the version screen, with a back button and a button that opens this app's store listing,
 * and loads an AdMixer ad view whose listener callbacks are all empty. The back button only
 * finishes the activity, which returns to the settings screen that started it.
 */
package com.velvoro.studio.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.admixer.AdInfo;
import com.admixer.AdMixerManager;
import com.admixer.AdView;
import com.admixer.AdViewListener;
import com.velvoro.studio.R;

public class VersionActivity extends Activity implements AdViewListener {
	
	/**
	 * Kept as a field only so its click handler can be attached in onCreate; no other code in the
	 * class reads it.
	 */
	Button versionButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_ver);
		
		ImageButton backButton = (ImageButton)findViewById(R.id.botton_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The listing is looked up by this app's own package id, so the store shows this app's
		// page.
		versionButton = (Button)findViewById(R.id.latest_ver_button);
		versionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The market: scheme is handled by an installed store app. If none is installed,
				// a toast says so.
				intent.setData(Uri.parse("market://details?id=com.velvoro.studio"));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(VersionActivity.this, getResources().getText(R.string.message_no_app), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//애드믹스 광고
	       AdInfo info = new AdInfo("YOUR_ADMIXER_APP_KEY");
	  		
	  		AdView adms; 

	  		adms = (AdView)this.findViewById(R.id.ad_view);
	  		adms.setAdInfo(info, this);
	  		// Each call sets a default app code for one named adapter on the manager singleton,
	  		// just as the other setting screens do.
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
