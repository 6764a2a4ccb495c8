/*
 * Builds the settings screen, which keeps user options as integers in a private preference file,
 * shows each option's state as a button image, and links to the tips, version and credit screens,
 * a share intent, a web page, a mail intent and an event SDK. onCreate wires every view and
 * handler in buttonSetting before initSetting loads the stored values, because initSetting sets
 * images on buttons that buttonSetting looks up. The int state fields mirror the stored values: a
 * handler changes a field, updates the image and writes the field back through the shared editor.
 * Reset clears both preference files and calls initSetting again to restore the defaults.
 */
package com.velvoro.studio.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.admixer.AdInfo;
import com.admixer.AdMixerManager;
import com.admixer.AdView;
import com.admixer.AdViewListener;
import com.velvoro.studio.R;
import com.velvoro.studio.main.CameraActivity;

import java.util.Locale;

import kr.co.withmob.withmobsdk.WithMob;

public class SettingActivity extends Activity implements AdViewListener {

	/**
	 * Name of the preference file that holds the option keys below; the keys and the file name are
	 * public so other classes can read the same values.
	 */
	public static final String SETTING_SHARED_PREFERENCES = "SettingSharedPreferences";
	public static final String VOLUME_KEY_CAPTURE = "volumeKeyCapture";
	public static final String REVERSE_PHOTO = "reversePhoto";
	public static final String LOCATION_SAVE = "locationSave";
	public static final String SPLASH_SHOW = "splashShow";
	public static final String MEMORY_LOCATION = "memoryLocation";
	public static final String IMAGE_SIZE = "imageSize";
	public static final String FLICKING_ORDER = "plicingOrder";

	/**
	 * A second preference file; this class never writes a key into it and only clears it on reset.
	 */
	public static final String CAMERA_SHARED_PREFERENCES = "CameraSharedPreferences";

	private SharedPreferences mSettingSharedPreferences;
	private SharedPreferences.Editor mSettingEditor;
	private SharedPreferences mCameraSharedPreferences;
	private SharedPreferences.Editor mCameraEditor;

	ImageButton volumeKeyCaptureButton;
	ImageButton reversePhotoButton;
	ImageButton locationSaveButton;
	ImageButton splashShowButton;

	ImageButton memoryBuiltInButton;
	ImageButton memoryExternalButton;
	ImageButton imageSizeBigButton;
	ImageButton imageSizeSmallButton;
	ImageButton flickingAllButton;
	ImageButton flickingFavoriteButton;

	/**
	 * These fields mirror the stored toggle values; a handler flips one and writes it back in the
	 * same click.
	 */
	private int mStateVolumeKeyCapture;
	private int mStateReversePhoto;
	private int mStateLocationSave;
	private int mStateSplashShow;

	/**
	 * Two-way choices stored as the int constants below: memory as BUILT_IN or EXTERNAL, size as
	 * SIZE_BIG or SIZE_SMALL, and order as FLICKING_ALL or FLICKING_FAVORITE.
	 */
	private int mStateMemoryLocation;
	private int mStateImageSize;
	private int mStateFlickingOrder;

	/**
	 * Each pair uses the values 0 and 1, so a stored int means nothing without its key.
	 */
	public static final int BUILT_IN = 0;
	public static final int EXTERNAL = 1;

	public static final int SIZE_BIG = 0;
	public static final int SIZE_SMALL = 1;

	public static final int FLICKING_ALL = 0;
	public static final int FLICKING_FAVORITE = 1;

	ImageButton backButton;

	TextView recommendText;
	TextView facebookText;
	TextView eventText;
	TextView verText;
	TextView creditText;
	TextView usefulTipsText;
	TextView helpMessageText;
	TextView qnaText;
	TextView resetText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);

		// 애드믹스 광고
  	   AdInfo adInfo = new AdInfo("YOUR_ADMIXER_APP_KEY");
  	   AdView adView; 

  	   adView = (AdView)this.findViewById(R.id.ad_view);
  	   // Passing this activity as the listener routes its ad events to the three empty callbacks
  	   // at the end of the class.
  	   adView.setAdInfo(adInfo, this);

  	   // Sets a default app code for each named adapter on the shared manager singleton; the same
  	   // five calls run in the other activities of this package.
  	   AdMixerManager.getInstance().setAdapterDefaultAppCode("admob", "YOUR_ADMOB_APP_CODE");
  	   AdMixerManager.getInstance().setAdapterDefaultAppCode("cauly", "YOUR_CAULY_APP_CODE");
  	   AdMixerManager.getInstance().setAdapterDefaultAppCode("tad", "YOUR_TAD_APP_CODE");
  	   AdMixerManager.getInstance().setAdapterDefaultAppCode("adam", "YOUR_ADAM_APP_CODE");
  	   AdMixerManager.getInstance().setAdapterDefaultAppCode("adpost", "YOUR_ADPOST_APP_CODE");

		// buttonSetting must run first, because initSetting calls setImageResource on button
		// fields that only buttonSetting fills; in the other order those calls would throw a
		// NullPointerException.
		buttonSetting();
		initSetting();
	}

	/**
	 * Opens both preference files, loads each state field from its key or from the default when
	 * the key is missing, and sets every button image to match. Calling it again, as reset does,
	 * replaces both editor fields with new ones and re-reads the stored values.
	 */
	private void initSetting() {
		mSettingSharedPreferences = getSharedPreferences(
				SETTING_SHARED_PREFERENCES, Activity.MODE_PRIVATE);
		// Each file's editor is kept in a field. Every handler writes through it and commits at
		// once, synchronously on the UI thread.
		mSettingEditor = mSettingSharedPreferences.edit();

		mCameraSharedPreferences = getSharedPreferences(
				CAMERA_SHARED_PREFERENCES, Activity.MODE_PRIVATE);
		mCameraEditor = mCameraSharedPreferences.edit();

		// State Initialize (toggles: 1 = on, 0 = off)
		mStateVolumeKeyCapture = mSettingSharedPreferences.getInt(
				VOLUME_KEY_CAPTURE, 1);
		mStateReversePhoto = mSettingSharedPreferences.getInt(
				REVERSE_PHOTO, 0);
		mStateLocationSave = mSettingSharedPreferences
				.getInt(LOCATION_SAVE, 0);
		mStateSplashShow = mSettingSharedPreferences.getInt(
				SPLASH_SHOW, 0);

		// When a key is missing, each choice defaults to its 0 value: built-in memory, big size
		// and the all order.
		mStateMemoryLocation = mSettingSharedPreferences.getInt(
				MEMORY_LOCATION, BUILT_IN);
		mStateImageSize = mSettingSharedPreferences
				.getInt(IMAGE_SIZE, SIZE_BIG);
		mStateFlickingOrder = mSettingSharedPreferences.getInt(
				FLICKING_ORDER, FLICKING_ALL);

		// Only 1 and 0 are handled. Any other stored value matches neither branch and leaves the
		// button's current image, and the same holds for every block below.
		if (mStateVolumeKeyCapture == 1) {
			volumeKeyCaptureButton
					.setImageResource(R.drawable.setting_toggle_btn_prs);
		} else if (mStateVolumeKeyCapture == 0) {
			volumeKeyCaptureButton
					.setImageResource(R.drawable.setting_toggle_btn);
		}

		if (mStateReversePhoto == 1) {
			reversePhotoButton
					.setImageResource(R.drawable.setting_toggle_btn_prs);
		} else if (mStateReversePhoto == 0) {
			reversePhotoButton.setImageResource(R.drawable.setting_toggle_btn);
		}

		if (mStateLocationSave == 1) {
			locationSaveButton
					.setImageResource(R.drawable.setting_toggle_btn_prs);
		} else if (mStateLocationSave == 0) {
			locationSaveButton.setImageResource(R.drawable.setting_toggle_btn);
		}

		if (mStateSplashShow == 1) {
			splashShowButton.setImageResource(R.drawable.setting_toggle_btn_prs);
		} else if (mStateSplashShow == 0) {
			splashShowButton.setImageResource(R.drawable.setting_toggle_btn);
		}

		// For a stored 0 or 1, one button of the pair gets the on image and its partner the off
		// image, so exactly one of them looks selected.
		if (mStateMemoryLocation == BUILT_IN) {
			memoryBuiltInButton.setImageResource(R.drawable.setting_on_btn);
			memoryExternalButton.setImageResource(R.drawable.setting_off_btn);
		} else if (mStateMemoryLocation == EXTERNAL) {
			memoryBuiltInButton.setImageResource(R.drawable.setting_off_btn);
			memoryExternalButton.setImageResource(R.drawable.setting_on_btn);
		}

		if (mStateImageSize == SIZE_BIG) {
			imageSizeBigButton.setImageResource(R.drawable.setting_on_btn);
			imageSizeSmallButton.setImageResource(R.drawable.setting_off_btn);
		} else if (mStateImageSize == SIZE_SMALL) {
			imageSizeBigButton.setImageResource(R.drawable.setting_off_btn);
			imageSizeSmallButton.setImageResource(R.drawable.setting_on_btn);
		}

		if (mStateFlickingOrder == FLICKING_ALL) {
			flickingAllButton.setImageResource(R.drawable.setting_on_btn);
			flickingFavoriteButton.setImageResource(R.drawable.setting_off_btn);
		} else if (mStateFlickingOrder == FLICKING_FAVORITE) {
			flickingAllButton.setImageResource(R.drawable.setting_off_btn);
			flickingFavoriteButton.setImageResource(R.drawable.setting_on_btn);
		}
	}

	/**
	 * Looks up every view, attaches its click handler, and hides the event entry unless the
	 * language is Korean. The handlers use the state fields and the editor, which initSetting
	 * assigns right after this in onCreate; clicks only arrive after onCreate returns, so the
	 * editor is set by then.
	 */
	private void buttonSetting() {

		volumeKeyCaptureButton = (ImageButton) findViewById(R.id.button_capture_volume_key);
		volumeKeyCaptureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("Key", "volumeKey");
				// The two log lines record the value before and after the flip: turning capture
				// off logs "1 -> " and then " -> 0".
				Log.d("volumeKey", mStateVolumeKeyCapture + " -> ");

				// Flips 1 to 0 or 0 to 1 and swaps the image. The put and commit after the branch
				// run even when neither branch matched, so they then store the value unchanged.
				if (mStateVolumeKeyCapture == 1) {
					mStateVolumeKeyCapture = 0;
					volumeKeyCaptureButton
							.setImageResource(R.drawable.setting_toggle_btn);
				} else if (mStateVolumeKeyCapture == 0) {
					mStateVolumeKeyCapture = 1;
					volumeKeyCaptureButton
							.setImageResource(R.drawable.setting_toggle_btn_prs);
				}

				Log.d("volumeKey", " -> " + mStateVolumeKeyCapture);
				mSettingEditor.putInt(VOLUME_KEY_CAPTURE, mStateVolumeKeyCapture);
				mSettingEditor.commit();
			}
		});

		reversePhotoButton = (ImageButton) findViewById(R.id.button_reverse_photo);
		reversePhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mStateReversePhoto == 1) {
					mStateReversePhoto = 0;
					reversePhotoButton
							.setImageResource(R.drawable.setting_toggle_btn);
				} else if (mStateReversePhoto == 0) {
					mStateReversePhoto = 1;
					reversePhotoButton
							.setImageResource(R.drawable.setting_toggle_btn_prs);
				}

				mSettingEditor.putInt(REVERSE_PHOTO, mStateReversePhoto);
				mSettingEditor.commit();
			}
		});

		locationSaveButton = (ImageButton) findViewById(R.id.button_location_save);
		// A tap only shows the not-available message; the state field and the stored value stay as
		// loaded.
		locationSaveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(
						SettingActivity.this,
						getResources().getText(R.string.message_not_available),
						Toast.LENGTH_SHORT).show();
			}
		});

		splashShowButton = (ImageButton) findViewById(R.id.button_splash_show);
		splashShowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mStateSplashShow == 1) {
					mStateSplashShow = 0;
					splashShowButton
							.setImageResource(R.drawable.setting_toggle_btn);
				} else if (mStateSplashShow == 0) {
					mStateSplashShow = 1;
					splashShowButton
							.setImageResource(R.drawable.setting_toggle_btn_prs);
				}

				mSettingEditor.putInt(SPLASH_SHOW, mStateSplashShow);
				mSettingEditor.commit();
			}
		});

		memoryBuiltInButton = (ImageButton) findViewById(R.id.button_built_in_memory);
		// Like the location toggle, the memory and image-size buttons only show the not-available
		// message, so this screen changes those stored choices only through reset.
		memoryBuiltInButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(
						SettingActivity.this,
						getResources().getText(R.string.message_not_available),
						Toast.LENGTH_SHORT).show();
			}
		});

		memoryExternalButton = (ImageButton) findViewById(R.id.button_external_memory);
		memoryExternalButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(
						SettingActivity.this,
						getResources().getText(R.string.message_not_available),
						Toast.LENGTH_SHORT).show();
			}
		});

		imageSizeBigButton = (ImageButton) findViewById(R.id.button_image_size_big);
		imageSizeBigButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(
						SettingActivity.this,
						getResources().getText(R.string.message_not_available),
						Toast.LENGTH_SHORT).show();
			}
		});

		imageSizeSmallButton = (ImageButton) findViewById(R.id.button_image_size_small);
		imageSizeSmallButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(
						SettingActivity.this,
						getResources().getText(R.string.message_not_available),
						Toast.LENGTH_SHORT).show();
			}
		});

		flickingAllButton = (ImageButton) findViewById(R.id.button_flicking_all);
		flickingAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two flicking buttons work as a radio pair: a tap on the button already
				// selected changes no image but still commits the same value.
				if (mStateFlickingOrder == FLICKING_FAVORITE) {
					mStateFlickingOrder = FLICKING_ALL;
					flickingAllButton.setImageResource(R.drawable.setting_on_btn);
					flickingFavoriteButton
							.setImageResource(R.drawable.setting_off_btn);
				}

				mSettingEditor.putInt(FLICKING_ORDER, mStateFlickingOrder);
				mSettingEditor.commit();
			}
		});

		flickingFavoriteButton = (ImageButton) findViewById(R.id.button_flicking_favorite);
		flickingFavoriteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the all handler: the images swap only on a change from FLICKING_ALL, and
				// the commit runs either way.
				if (mStateFlickingOrder == FLICKING_ALL) {
					mStateFlickingOrder = FLICKING_FAVORITE;
					flickingAllButton
							.setImageResource(R.drawable.setting_off_btn);
					flickingFavoriteButton
							.setImageResource(R.drawable.setting_on_btn);
				}

				mSettingEditor.putInt(FLICKING_ORDER, mStateFlickingOrder);
				mSettingEditor.commit();
			}
		});

		// Back starts the camera screen and then finishes this one, instead of only finishing;
		// onBackPressed below does the same.
		backButton = (ImageButton) findViewById(R.id.botton_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						CameraActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		// The language is read once, while the handlers are built; the web-page and event handlers
		// compare it with "ko", the ISO 639 code for Korean.
		final Locale lc = getResources().getConfiguration().locale;
		final String locale = lc.getLanguage();

		recommendText = (TextView) findViewById(R.id.text_recommend);
		recommendText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the recommend text with the store link appended as plain text, and the
				// system picks the app that receives ACTION_SEND.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.recommend_message) 
						+ "- http://play.google.com/store/apps/details?id=com.velvoro.studio");
				
				startActivity(intent);
			}
		});
		
		facebookText = (TextView) findViewById(R.id.text_facebook);
		facebookText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// A device set to Korean gets a separate page address, and every other language
				// gets the default one.
				if(locale.equals("ko")){ 
					intent.setData(Uri.parse("https://m.facebook.com/examplepage.ko"));
				} else {
					intent.setData(Uri.parse("http://m.facebook.com/examplepage"));
				}				
				startActivity(intent);
			}
		});
		
		eventText = (TextView) findViewById(R.id.text_event);
		eventText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new WithMob instance is created on every tap and opened with this activity as
				// its context.
				WithMob withmob = new WithMob();
				withmob.openWithMob(SettingActivity.this);
			}
		});
		// The event entry stays visible only for Korean; GONE also removes the space it takes in
		// the layout.
		if(!locale.equals("ko")){
			eventText.setVisibility(View.GONE);
		}
		
		
		verText = (TextView) findViewById(R.id.text_version);
		verText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						VersionActivity.class);
				startActivity(intent);
			}
		});
		
		creditText = (TextView) findViewById(R.id.text_producer);
		creditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, CreditActivity.class);
				startActivity(intent);
			}
		});
		
		usefulTipsText = (TextView) findViewById(R.id.text_tip);
		usefulTipsText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, UsefulTipsActivity.class);
				startActivity(intent);
			}
		});
		
		helpMessageText = (TextView) findViewById(R.id.text_help_message);
		helpMessageText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writes 0 to three keys in the setting file that this class never reads, then
				// confirms with a message.
				mSettingEditor.putInt("dimMain", 0);
				mSettingEditor.putInt("dimPalette", 0);
				mSettingEditor.putInt("dimEdit", 0);
				mSettingEditor.commit();

				Toast.makeText(SettingActivity.this, getResources().getText(R.string.message_reactive_tutorial), Toast.LENGTH_SHORT).show();
			}
		});
		
		qnaText = (TextView) findViewById(R.id.text_qna);
		qnaText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without an installed app that handles a mailto URI, a toast says so.
				Uri uri = Uri.parse("mailto:support@mail.example");
				Intent mailto = new Intent(Intent.ACTION_SENDTO, uri);
				try {
					startActivity(mailto);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(SettingActivity.this, getResources().getText(R.string.message_no_app), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		resetText = (TextView) findViewById(R.id.text_reset);
		resetText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is erased until the user confirms; the Cancel button has a null
				// listener, so it only dismisses the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
				
				builder.setMessage(getResources().getText(R.string.message_reset));
				
				// OK clears every key in both preference files, then reloads the state fields and
				// button images from the now default values.
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing removes every key, including ones this class does not define,
						// such as the three that the help-message entry writes.
						mSettingEditor.clear();
						mSettingEditor.commit();
						
						mCameraEditor.clear();
						mCameraEditor.commit();
						initSetting();
					}
				});
				builder.setNegativeButton("Cancel", null);
				builder.show();
			}
		});
		
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		Intent intent = new Intent(this, CameraActivity.class);
		startActivity(intent);
		finish();

	}

	/**
	 * Ad events are ignored, because all three listener callbacks are empty.
	 */
	@Override
	public void onClickedAd(String adapterName, AdView view) {}

	@Override
	public void onFailedToReceiveAd(int errorCode, String errorMessage, AdView view) { }

	@Override
	public void onReceivedAd(String adapterName, AdView view) { }

}
