/*
 * Picks the first screen after launch from the "SettingSharedPreferences" store. When "splashShow"
 * is 0, which is also the default when unset, it shows a localized loading text and waits one
 * second on a Handler. When it is 1, it moves on at once. Either way, a "dimMain" value of 0 opens
 * the main tips and stores 1, so the tips appear on first launch only; otherwise it opens the
 * camera screen.
 */
package com.velvoro.studio.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.velvoro.studio.R;
import com.velvoro.studio.main.CameraActivity;

import java.util.Locale;

public class SplashActivity extends Activity{

	ImageView mTextImage;
	
	private SharedPreferences mSettingSharedPreferences;
	private SharedPreferences.Editor mSettingEditor;
	private int mStateSplashShow;
	
	/**
	 * Created with the main thread's looper, so the delayed runnable runs on the UI thread;
	 * onDestroy clears it.
	 */
	Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);
		
		mSettingSharedPreferences=getSharedPreferences("SettingSharedPreferences", MODE_PRIVATE);
		mSettingEditor = mSettingSharedPreferences.edit();
		
		mStateSplashShow = mSettingSharedPreferences.getInt("splashShow", 0);
		
		//show the splash screen, then continue after a delay
		if(mStateSplashShow == 0){
			mTextImage = (ImageView)findViewById(R.id.text_image);
			Locale lc = SplashActivity.this.getResources().getConfiguration().locale;
			// Languages without their own text image get the English one.
			String locale = lc.getLanguage().equals("ko") || lc.getLanguage().equals("zh") ? lc.getLanguage() : "en";
			if(locale.equals("ko")){
				mTextImage.setImageResource(R.drawable.loading_text_kor);
			}else if(locale.equals("en")){
				mTextImage.setImageResource(R.drawable.loading_text_eng);
			}else if(locale.equals("zh")){
				mTextImage.setImageResource(R.drawable.loading_text_chi);
			}
			
			// Uses the same tips-or-camera choice as the branch below, but only after the 1000 ms
			// delay.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mSettingSharedPreferences.getInt("dimMain", 0) == 0){
						Intent intent = new Intent(SplashActivity.this, DimActivity.class);
						intent.putExtra("dimType", "dimMain");
						
						SplashActivity.this.startActivity(intent);
						
						// The flag is written after the tips screen is started; commit writes it
						// synchronously, so the next launch goes to the camera.
						mSettingEditor.putInt("dimMain", 1);
						mSettingEditor.commit();
					}else{
						Intent intent = new Intent(SplashActivity.this, CameraActivity.class);
						SplashActivity.this.startActivity(intent);
					}
					
					// Finishing removes the splash from the back stack, so back from the next
					// screen does not return here.
					SplashActivity.this.finish();
				}
			}, 1000);
		}else if(mStateSplashShow == 1){
			//go to the dim screen the first time, otherwise to the camera
			if(mSettingSharedPreferences.getInt("dimMain", 0) == 0){
				Intent intent = new Intent(this, DimActivity.class);
				intent.putExtra("dimType", "dimMain");
				startActivity(intent);
				
				mSettingEditor.putInt("dimMain", 1);
				mSettingEditor.commit();
				
				finish();
			}else{
				Intent intent = new Intent(this, CameraActivity.class);
				startActivity(intent);
			
				finish();
			}
		}
	}

	/**
	 * Leaving during the delay cancels the screen that it would open.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every callback and message posted to this Handler, including the
		// pending delayed runnable.
		mHandler.removeCallbacksAndMessages(null);
	}
}
