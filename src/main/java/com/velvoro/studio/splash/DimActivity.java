/*
 * Shows a short run of localized tip images over the app, picked by the "dimType" extra and the
 * device language. The ImageView's tag holds the current page and the click listener reads it to
 * decide the next step. Main tips go "001" to "002" and then open the camera screen. Palette tips
 * go "003" to "004" and then close. Edit tips show only "005", which closes on the first tap.
 */
package com.velvoro.studio.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velvoro.studio.R;
import com.velvoro.studio.main.CameraActivity;

import java.util.Locale;

public class DimActivity extends Activity{

	Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_dim);
		
		mContext = DimActivity.this;
		
		final ImageView image = (ImageView) findViewById(R.id.image);
		
		final Intent intent = getIntent();
		// The value is matched against "dimMain", "dimPalette" and "dimEdit" below; SplashActivity
		// sends "dimMain".
		String intentType = intent.getExtras().getString("dimType");
		
		Locale lc = this.getResources().getConfiguration().locale;
		// Languages without their own tip images get the English ones.
		final String locale = lc.getLanguage().equals("ko") || lc.getLanguage().equals("zh") ? lc.getLanguage() : "en";
		
		if(intentType.equals("dimMain")){
			if(locale.equals("ko")){
				image.setImageResource(R.drawable.kor_001);
			}else if(locale.equals("en")){
				image.setImageResource(R.drawable.eng_001);
			}else if(locale.equals("zh")){
				image.setImageResource(R.drawable.chi_001);
			}
			// The click handler reads this tag rather than the drawable, so every start page must
			// set one.
			image.setTag("001");
		}else if(intentType.equals("dimPalette")){
			if(locale.equals("ko")){
				image.setImageResource(R.drawable.kor_003);
			}else if(locale.equals("en")){
				image.setImageResource(R.drawable.eng_003);
			}else if(locale.equals("zh")){
				image.setImageResource(R.drawable.chi_003);
			}
			image.setTag("003");
		}else if(intentType.equals("dimEdit")){
			if(locale.equals("ko")){
				image.setImageResource(R.drawable.kor_005);
			}else if(locale.equals("en")){
				image.setImageResource(R.drawable.eng_005);
			}else if(locale.equals("zh")){
				image.setImageResource(R.drawable.chi_005);
			}
			image.setTag("005");
		}
		
		// For example, "dimMain" on a Korean device: the first tap swaps in kor_002 and sets
		// "002", and the second tap opens the camera screen.
		image.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {			
				// advance to the next tip page, or leave the tips screen
				if(locale.equals("ko")){
					if(image.getTag().equals("001")){
						image.setImageResource(R.drawable.kor_002);
						image.setTag("002");
					}
					else if(image.getTag().equals("002")){
						// "002" is the last main page, so this tap leaves the tips for the camera
						// instead of closing back to the caller.
						intentCameraActivity();
					}
					else if(image.getTag().equals("003")){
						image.setImageResource(R.drawable.kor_004);
						image.setTag("004");
					}
					else{
						// This is reached for "004" and "005", the last pages of the palette and
						// edit runs, and returns to the screen that launched this one.
						finish();
					}
				}else if(locale.equals("en")){
					if(image.getTag().equals("001")){
						image.setImageResource(R.drawable.eng_002);
						image.setTag("002");
					}
					else if(image.getTag().equals("002")){
						intentCameraActivity();
					}
					else if(image.getTag().equals("003")){
						image.setImageResource(R.drawable.eng_004);
						image.setTag("004");
					}
					else{
						finish();
					}
				}else if(locale.equals("zh")){
					if(image.getTag().equals("001")){
						image.setImageResource(R.drawable.chi_002);
						image.setTag("002");
					}
					else if(image.getTag().equals("002")){
						intentCameraActivity();
					}
					else if(image.getTag().equals("003")){
						image.setImageResource(R.drawable.chi_004);
						image.setTag("004");
					}
					else{
						finish();
					}
				}
			}
		});
		
	}
	
	//intent to camera activity
	void intentCameraActivity(){
		Intent intent = new Intent(this, CameraActivity.class);
		startActivity(intent);
		// Finishing drops the tips from the back stack, so pressing back on the camera screen does
		// not come back here.
		finish();
	}
	
}
