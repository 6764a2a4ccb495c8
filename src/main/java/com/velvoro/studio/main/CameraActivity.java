/*
 * Runs a front-camera screen that fills the area around a live preview with a chosen background
 * color and saves shots as JPEG files under DCIM/Camera. onStart opens the camera, builds the
 * overlays, loads saved state and wires the buttons; onWindowFocusChanged then sizes the preview,
 * because view widths are known only after layout. Touches move the preview between two corner
 * modes and a full mode, vertical drags set window brightness, and horizontal flicks step the
 * background through favorites, picked colors and the built-in library. A capture request goes
 * through TimerHandler to TakePicture, which either takes a JPEG or converts the latest preview
 * frame, and may then pass the file name to EditActivity. Layout, toggles and color lists live in
 * one preference file and are written back on stop, on destroy, on back-exit and before editing.
 */
package com.velvoro.studio.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.admixer.AdInfo;
import com.admixer.AdMixerManager;
import com.admixer.AdView;
import com.admixer.AdViewListener;
import com.admixer.CustomPopup;
import com.velvoro.studio.R;
import com.velvoro.studio.color_picker2.ambilwarna.AmbilWarnaDialog;
import com.velvoro.studio.edit.EditActivity;
import com.velvoro.studio.setting.SettingActivity;
import com.velvoro.studio.splash.DimActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kr.co.withmob.withmobsdk.WithMob;

/**
 * Acts as its own picture and preview callback. onPictureTaken writes the JPEG from takePicture,
 * and onPreviewFrame keeps the newest preview buffer for saveImage. The ad listener methods at the
 * end have empty bodies.
 */
public class CameraActivity extends Activity implements Camera.PictureCallback,Camera.ShutterCallback,Camera.PreviewCallback,AdViewListener{

	/**
	 * Message codes for TimerHandler. Any other code makes it throw.
	 */
	private static final int CAPTURE_TIMER = 3;
	private static final int BACK_PRESS_TIMER = 4;
	private static final int BRIGHT_BAR_TIMER = 5;
	/**
	 * Values of mStateLogo, which records whether the logo overlay is attached.
	 */
	private static final int SHOW = 1;
	private static final int HIDE = 0;
	/**
	 * Values of mBackgroundPosition, which picks the list that mBackgroundIndex points into:
	 * favorite, pickedColor or lightColorLibraryProvide.
	 */
	private static final int BACKGROUND_FAVORITE = 0;
	private static final int BACKGROUND_LIBRARY_COLOR_PICKER = 1;
	private static final int BACKGROUND_LIBRARY_DEFAULT = 2;

	private final String TAG = "CameraActivity";
	
	/**
	 * Preview placement, one of the three MODE_ values; starts at MODE_TOP_RIGHT, is stored under
	 * LAYOUT_MODE and is reread on every focus change.
	 */
	private int mode = 0;
	private final int MODE_TOP_RIGHT = 0;
	private final int MODE_TOP_LEFT = 1;
	private final int MODE_FULL = 2;

	private Camera mCamera;
	private CameraPreview mPreview;
	private RelativeLayout mBackground;
	private LinearLayout mTopLayout;
	private LinearLayout mMiddleLayout;
	private LinearLayout mBottomLayout;
	/**
	 * Latest raw camera buffer, filled by onPreviewFrame and onPictureTaken; saveImage decodes it
	 * as a preview frame of the current preview size.
	 */
	private byte[] bSnapShot;
	private int mStateReversePhoto;
	private int mStateVolumeKeyCapture;
	private int mStateLocationSave;
	private int mStateMemoryLocation;
	private int mStateImageSize;

	private SharedPreferences mSharedPreferences;
	private SharedPreferences mSettingSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private SharedPreferences.Editor mSettingEditor;

	private final int REQ_CODE_PICK_PICTURE = 0;

	private LinearLayout mPreviewLayout;
	private LinearLayout mSquareLayout;
	private ImageView exit;
	private ImageView moveRight;
	private ImageView moveLeft;
	private ImageView sizeRight;
	private ImageView sizeLeft;
	View paletteLayout;
	LightLibrary lightLibrary = new LightLibrary();
	/**
	 * Built-in color strings parsed with Color.parseColor; this is the list that
	 * BACKGROUND_LIBRARY_DEFAULT indexes.
	 */
	ArrayList<String> lightColorLibraryProvide = lightLibrary.getColor();
	/**
	 * Favorite color strings, kept at six or fewer by every add path (library long click,
	 * picked-color long click).
	 */
	private ArrayList<String> favorite = new ArrayList<String>();
	/**
	 * Colors added with the picker dialog; the add button opens the dialog only while fewer than
	 * five are stored.
	 */
	private ArrayList<String> pickedColor = new ArrayList<String>();
	private final int PALETTE_NONE = 0;
	private final int PALETTE_EDIT = 1;
	/**
	 * PALETTE_EDIT makes a tap on a favorite swatch delete it instead of applying it; the trailing
	 * button of the favorite strip toggles this.
	 */
	private int mStatePaletteFavorite = 0;
	private int mStatePalettePickedColor = 0;
	/**
	 * Flick mode read from settings: 0 steps through all three lists as one ring, 1 cycles
	 * favorites only.
	 */
	private int mStateFlickingOrder;
	LinearLayout layoutFavorite;
	LinearLayout layoutColorPicker;
	/**
	 * Loop counter of layoutFavoriteRenew; after each rebuild it equals favorite.size(), which is
	 * also the array index of the trailing toggle button that its listener reads.
	 */
	int mFavoriteIndex;
	/**
	 * Loop counter of layoutColorPickerRenew; after each rebuild it equals pickedColor.size() + 1,
	 * the index of the trailing delete toggle.
	 */
	int mPickedColorIndex;
	float mMiddleWidth;
	/**
	 * Swatch side in pixels, one tenth of the middle area width, with a margin of a tenth of that;
	 * both are set in previewModeChange, so swatches built before it runs get size 0.
	 */
	int mColorWidth;
	int mColorMargin;
	/**
	 * Together with mBackgroundIndex this names the current background color;
	 * backgroundColorChange turns the pair into a color, and both are persisted.
	 */
	private int mBackgroundPosition;
	private int mBackgroundIndex;

	LayoutInflater inflater;
	View logoLayout;
	View previewSquareLayout;
	View previewControlLayout;

	private ImageView brightBar;
	View brightBarLayout;
	WindowManager.LayoutParams window_params;

	private Handler mHandler;
	int mStateSound;
	int mStateRatio;
	int mStateTimer;
	int mStateEdit;
	int mStateLogo;
	int mStatePalette;
	float mBrightness;

	ImageButton settingButton;
	ImageButton timerButton;
	ImageButton ratioButton;
	ImageButton soundButton;
	ImageButton editButton;
	ImageButton paletteButton;
	ImageButton logoButton;
	ImageButton homeButton;
	ImageButton eventButton;
	ImageButton galleryButton;

	/**
	 * Feeds the horizontal list of library colors in the palette overlay, one square swatch per
	 * entry.
	 */
	private BaseAdapter mLibraryProvideAdapter =  new BaseAdapter() {	
		@Override
		public int getCount() {
			return lightColorLibraryProvide.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is inflated on every call; convertView is not reused.
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem, null);
			ImageView color = (ImageView) retval.findViewById(R.id.color_frame);
			color.setBackgroundColor(Color.parseColor(lightColorLibraryProvide.get(position)));
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(mColorWidth, mColorWidth);
			layoutParam.setMargins(mColorMargin, mColorMargin, mColorMargin, mColorMargin);
			color.setLayoutParams(layoutParam);
			return retval;
		}
	};

	/**
	 * Tapping a library swatch applies it at once and records it as library entry position.
	 */
	private AdapterView.OnItemClickListener mLibraryProvideItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mBackground.setBackgroundColor(Color.parseColor(lightColorLibraryProvide.get(position)));
			mBackgroundPosition = BACKGROUND_LIBRARY_DEFAULT;
			mBackgroundIndex = position;
		}
	};

	/**
	 * Long-pressing a library swatch copies it into favorites and rebuilds the favorite strip, or
	 * shows a toast once six favorites exist.
	 */
	private AdapterView.OnItemLongClickListener mLibraryProvideItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			if(favorite.size() < 6) {
				favorite.add(lightColorLibraryProvide.get(position));
				layoutFavoriteRenew();
			} else {
				Toast.makeText(CameraActivity.this, getResources().getText(R.string.message_color_full), Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	};	

	String SCAN_PATH;
	/**
	 * Target folder for all captures; it is created with mkdir when missing before each save.
	 */
	File directory = new File(Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera");
	File file;
	File[] allFiles;
    /**
     * Timestamp pattern for file names, so two captures in the same second map to the same file.
     */
    private static final SimpleDateFormat SDF =
            new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Passed to takePicture; supplying a shutter callback lets the platform play its shutter
     * sound, and this one only logs.
     */
    Camera.ShutterCallback mShuttercallback=new Camera.ShutterCallback() {
        @Override
        public void onShutter(){
            Log.e("-->", "PICCALLBACK:Shutter");
        }
    };
	
	private final int NONE = 0;
	/**
	 * Half-width in pixels of the band around a preview edge that counts as a hit in onTouchEvent.
	 */
	private final int TOUCH_AREA = 50;
	private final int FLICKING_RIGHT = 0;
	private final int FLICKING_LEFT = 1;
	private final int FLICKING_OFF = 2;
	/**
	 * Direction recorded during ACTION_MOVE and applied once on ACTION_UP, then reset to
	 * FLICKING_OFF.
	 */
	private int flicking_horizontal = FLICKING_OFF;
	private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
	/**
	 * Last touch position; each ACTION_MOVE measures its delta from here and then moves it, so
	 * deltas are per event, not per gesture.
	 */
	private PointF start = new PointF();
	/**
	 * File for layout, toggles, brightness and color lists; the settings screen values come from a
	 * separate file read in settingInfo.
	 */
	static final String SHARED_PREFERENCES_NAME = "CameraSharedPreferences";
	private static final String MODE_TIMER = "modeTimer";
	private static final String MODE_RATIO = "modeRatio";
	private static final String MODE_SOUND = "modeSound";
	private static final String MODE_EDIT = "modeEdit";
	private static final String BACKGROUND_POSITION = "backgroundPosition";
	private static final String BACKGROUND_INDEX = "backgroundIndex";
	/**
	 * Used twice: the bare key stores the list size, and the key plus an index stores each entry,
	 * as favoriteColor0, favoriteColor1 and so on.
	 */
	private static final String COLOR_FAVORITE = "favoriteColor";
	private static final String COLOR_PICKED = "pickedColor";
	private static final String BRIGHTNESS = "Brightness";
	/**
	 * Extra name and values sent to DimActivity; the DIM_ keys also serve as first-time flags in
	 * the settings file.
	 */
	public static final String DIM_TYPE = "dimType";
	public static final String DIM_EDIT = "dimEdit";
	public static final String DIM_MAIN = "dimMain";
	public static final String DIM_PALETTE = "dimPalette";
	public static final int DIM_FIRST = 0;
	public static final int DIM_NOT_FIRST = 1;
	public static final int OFF = 0;
	public static final int ON = 1;
	public static final int MEDIA_TYPE_IMAGE = 1;
	private static final String LAYOUT_MODE = "layoutMode";
	/**
	 * Armed by the first back press and cleared by BACK_PRESS_TIMER two seconds later; a second
	 * press while it is set leaves the activity.
	 */
	private boolean isFinish = false;
	private Toast mFinishToast;
	long userInteractionTime = 0;

	/**
	 * Sets up only what does not need the camera: window flags, content view, the preview view,
	 * the handler and the ad view. The camera itself is opened in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("CameraActivity", "onCreate()");
		// Keeps the display from dimming, because the screen itself acts as the light source for
		// the shot.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_camera);
		// Created once and reattached to mPreviewLayout on each start with the newly opened
		// camera.
		mPreview = new CameraPreview(this);
		mTopLayout = (LinearLayout) findViewById(R.id.layout_top); 
		mMiddleLayout = (LinearLayout) findViewById(R.id.layout_middle);
		mBottomLayout = (LinearLayout) findViewById(R.id.layout_bottom); 
		mBackground = (RelativeLayout) findViewById(R.id.layout_background);
		mPreviewLayout = (LinearLayout)findViewById(R.id.camera_preview);
		// Receives delayed capture, back-press and brightness-bar messages on the main thread.
		mHandler = new TimerHandler();
		CustomPopup.startCustomPopup(this, "YOUR_ADMIXER_APP_CODE");
		AdInfo adInfo = new AdInfo("YOUR_ADMIXER_APP_CODE");
	
		AdView adView = (AdView)this.findViewById(R.id.ad_view);
		adView.setAdInfo( adInfo, this );
	
		AdMixerManager.getInstance().setAdapterDefaultAppCode("admob", "YOUR_ADMOB_APP_CODE");
		AdMixerManager.getInstance().setAdapterDefaultAppCode("cauly", "YOUR_CAULY_APP_CODE");
		AdMixerManager.getInstance().setAdapterDefaultAppCode("tad", "YOUR_TAD_APP_CODE");
		AdMixerManager.getInstance().setAdapterDefaultAppCode("adam", "YOUR_ADAM_APP_CODE");
		AdMixerManager.getInstance().setAdapterDefaultAppCode("adpost", "YOUR_ADPOST_APP_CODE");  
	}

	/**
	 * Opens the front camera on every start, because onStop releases it. The order matters:
	 * initialSetting must load state and find the overlay views before buttonSetting reads them,
	 * and settingInfo must run before any button or touch reads its values.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.d("CameraActivity", "onStart()");
		// Views, preferences and buttons are set up only when a camera opens. The other handlers
		// check for that.
		if (checkCameraHardware(this)){
			// Returns null when no front-facing camera exists or none opens; the toast below is
			// then the only result.
			mCamera = getCameraInstance();

			if(mCamera == null) {
				Toast.makeText(this, getResources().getText(R.string.message_camera_not_found), Toast.LENGTH_SHORT).show();
			} else {
				Log.d("CameraActivity", "else!!!");
				// The preview view gets the camera before it is attached, and removeAllViews
				// avoids adding it twice after a restart.
				mPreview.cameraSetting(mCamera);
				mPreviewLayout.removeAllViews();
				mPreviewLayout.addView(mPreview);
				initialSetting();
				buttonSetting();
				settingInfo();
			}
		}


	}

	/**
	 * Runs each time the window gains or loses focus; by then the middle layout has its measured
	 * width, which previewModeChange needs to size the preview and the palette swatches.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("CameraActivity", "onWindowFocusChanged()");
		// Without a camera at this start the preview overlays were never set up.
		if(mCamera == null) {
			return;
		}
		// Mode is reread from preferences so the placement matches the last value onTouchEvent
		// committed.
		mSharedPreferences = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
		mode = mSharedPreferences.getInt(LAYOUT_MODE, 0);
		previewModeChange();
	}

	/**
	 * Sizes and places the preview in the middle area for the current mode, assuming a 480x640
	 * portrait frame. Example with a 720 px wide area: the full height is 960, so corner modes get
	 * 180x240, placed at left 520 for top-right or 20 for top-left.
	 */
	private void previewModeChange() {
		int layoutLeftMargin = 0;
		int layoutTopMargin = 0;
		int layoutWidth = 0;
		int layoutHeight = 0;
		
		mMiddleWidth = mMiddleLayout.getWidth();
		// Swatch sizes derive from the same width: 720 px gives 72 px swatches with 7 px margins.
		mColorWidth = (int)(mMiddleWidth/10f);
		mColorMargin = mColorWidth/10;
		float height = (mMiddleWidth*640)/480;
		
		if(mode == MODE_TOP_RIGHT) {
			layoutWidth = (int)mMiddleWidth/4;
			layoutHeight = (int) height/4;
			// The cast applies before the arithmetic, so the math is in integers: 720 * 3 / 4 - 20
			// = 520.
			layoutLeftMargin = (int)mMiddleWidth*3/4-20;
			layoutTopMargin = 0;
		} else if(mode == MODE_TOP_LEFT) {
			layoutWidth = (int)mMiddleWidth/4;
			layoutHeight = (int) height/4;
			layoutLeftMargin =20 ;
			layoutTopMargin = 0;
		} else if(mode == MODE_FULL) {
			// When the full-width frame is taller than the area, height is capped and width
			// shrinks to keep 3:4. Example: area 720x900 gives 675x900, centered with a left
			// margin of (720 - 675) / 2 = 22.
			if(height > mMiddleLayout.getHeight()) {
				height = mMiddleLayout.getHeight();
				mMiddleWidth = (height*480)/640;
			} 
			layoutWidth = (int)mMiddleWidth;
			layoutHeight = (int) height;
			layoutLeftMargin = (int)((mMiddleLayout.getWidth() - mMiddleWidth)/2);
			layoutTopMargin = 0;
		}
		// Places the preview, the square crop guide and the control frame together, so all three
		// stay aligned.
		setLayoutParams(layoutWidth, layoutHeight, layoutLeftMargin, layoutTopMargin);
	}

	/**
	 * Loads saved toggles, brightness, color lists and background choice, inflates the overlays
	 * and adds them over the whole window. It runs on each start, after onStop has removed the
	 * previous overlays.
	 */
	private void initialSetting() {
		//get shared preferences
		mSharedPreferences = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
		mEditor =  mSharedPreferences.edit();
		// Defaults for a first run: timer off, full ratio, sound on, edit on, brightness 1.
		mStateTimer = mSharedPreferences.getInt(MODE_TIMER, OFF);
		mStateRatio=  mSharedPreferences.getInt(MODE_RATIO, 0);
		mStateSound = mSharedPreferences.getInt(MODE_SOUND, ON);
		mStateEdit = mSharedPreferences.getInt(MODE_EDIT,ON);
		window_params = getWindow().getAttributes();
		mBrightness = mSharedPreferences.getFloat(BRIGHTNESS, 1f);
		
		window_params.screenBrightness = mBrightness;
		inflater = getLayoutInflater();
		logoLayout = inflater.inflate(R.layout.add_activity_logo, null);
		paletteLayout = inflater.inflate(R.layout.palette, null);
		previewSquareLayout = inflater.inflate(R.layout.add_preview_square, null);
		previewControlLayout = inflater.inflate(R.layout.add_preview,null);
		// The square guide and control frame are added as separate window-level content views, so
		// their positions in setLayoutParams include the top bar height.
		addContentView(previewSquareLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addContentView(previewControlLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mSquareLayout = (LinearLayout)findViewById(R.id.square_layout);
		mControlLayout = (LinearLayout)findViewById(R.id.control_layout);
		
		moveRight = (ImageView)findViewById(R.id.move_right);
		moveLeft = (ImageView)findViewById(R.id.move_left);
		sizeRight = (ImageView)findViewById(R.id.size_right);
		sizeLeft = (ImageView)findViewById(R.id.size_left);
		exit = (ImageView)findViewById(R.id.exit);
		
		// Lists are cleared first because onStart can run many times on the same instance; each
		// stored string is read by its index key.
		int numfavorite = mSharedPreferences.getInt(COLOR_FAVORITE, 0);
		int numPickedColor = mSharedPreferences.getInt(COLOR_PICKED, 0);
		favorite.clear();
		for(int i = 0; i < numfavorite; i++) {
			favorite.add(mSharedPreferences.getString(COLOR_FAVORITE+i, null));
		} 
		pickedColor.clear();
		for(int i = 0; i < numPickedColor; i++) {
			pickedColor.add(mSharedPreferences.getString(COLOR_PICKED+i, null));
		}
		// Without a saved choice, the background starts at library entry 1.
		mBackgroundPosition = mSharedPreferences.getInt(BACKGROUND_POSITION, BACKGROUND_LIBRARY_DEFAULT);
		mBackgroundIndex = mSharedPreferences.getInt(BACKGROUND_INDEX, 1);
		// Must come after both lists are loaded, since a saved favorite or picked index is
		// resolved against them.
		backgroundColorChange();
		
		// The brightness bar overlay starts hidden; onTouchEvent shows it while brightness
		// changes, and BRIGHT_BAR_TIMER hides it again.
		brightBarLayout = inflater.inflate(R.layout.add_bright_bar, null);
		addContentView(brightBarLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		brightBar = (ImageView)findViewById(R.id.bright_bar);
		brightBar.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Reads the settings file on each start, so changes made on the settings screen apply when
	 * this screen is created again.
	 */
	private void settingInfo() {
		mSettingSharedPreferences = getSharedPreferences("SettingSharedPreferences", MODE_PRIVATE);
		mSettingEditor = mSettingSharedPreferences.edit();
		mStateVolumeKeyCapture = mSettingSharedPreferences.getInt("volumeKeyCapture", ON);
		mStateReversePhoto = mSettingSharedPreferences.getInt("reversePhoto", OFF);
		mStateLocationSave = mSettingSharedPreferences.getInt("locationSave", OFF);
		mStateMemoryLocation = mSettingSharedPreferences.getInt("memoryLocation", OFF);
		mStateImageSize = mSettingSharedPreferences.getInt("imageSize", OFF);
		mStateFlickingOrder = mSettingSharedPreferences.getInt("plicingOrder", OFF);
	}

	/**
	 * Finds each top and bottom button, sets its icon from the loaded state and installs click
	 * handlers. Toggles change only fields, which saveSharedPreferences writes later.
	 */
	private void buttonSetting() {
		// The language is captured once; the home and event buttons branch on whether it is
		// Korean.
		final Locale lc = getResources().getConfiguration().locale;
		final String locale = lc.getLanguage();
		
		logoButton = (ImageButton)findViewById(R.id.button_logo);		
		logoButton.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The logo overlay is attached on the first tap and removed on the next; its two
				// buttons are found and wired each time it is added.
				if(mStateLogo == HIDE) {
					addContentView(logoLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					homeButton = (ImageButton)findViewById(R.id.button_home);
					homeButton.setOnClickListener(new ImageButton.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
								// Opens a different page for Korean and for other languages.
								if (locale.equals("ko")) {
									intent.setData(Uri.parse("https://m.fanpage.example/page-kr"));
									} else {
									intent.setData(Uri.parse("http://m.fanpage.example/page-en"));
								}
							startActivity(intent);
						}
					});
					eventButton = (ImageButton)findViewById(R.id.button_event);
					eventButton.setOnClickListener(new ImageButton.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Korean users get the WithMob screen; everyone else gets a plain-text
							// share of a recommendation with the store listing.
							if(locale.equals("ko")) {
								WithMob withMob = new WithMob();
								withMob.openWithMob(CameraActivity.this);
							}else {
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT,getResources().getText(R.string.recommend_message) + "- http://play.google.com/store/apps/details?id=com.velvoro.studio");
								startActivity(intent);
							}
						}
					});
					// onBackPressed and onStop check this flag to detach the overlay.
					mStateLogo = SHOW;
				} else if(mStateLogo == SHOW) {
					((ViewManager)logoLayout.getParent()).removeView(logoLayout);
					mStateLogo = HIDE;
				}
			}
		});

		editButton = (ImageButton) findViewById(R.id.button_edit);
		// The icon reflects whether a capture is followed by EditActivity.
		if(mStateEdit == ON) {
			editButton.setImageResource(R.drawable.btn_photoshoot_edit);
		} else if(mStateEdit == OFF) {
			editButton.setImageResource(R.drawable.btn_photoshoot_consicuv);
		}
		editButton.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mStateEdit == ON) {
					mStateEdit = OFF;
					editButton.setImageResource(R.drawable.btn_photoshoot_consicuv);
				} else if(mStateEdit == OFF) {
					mStateEdit = ON;
					editButton.setImageResource(R.drawable.btn_photoshoot_edit);
				}
			}
		});

		soundButton = (ImageButton) findViewById(R.id.button_sound);
		if(mStateSound == ON) {
			soundButton.setImageResource(R.drawable.btn_photoshoot_sound);
		} else if(mStateSound == OFF) {
			soundButton.setImageResource(R.drawable.btn_photoshoot_sound_prs);
		}
		soundButton.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mStateSound == ON) {
					soundButton.setImageResource(R.drawable.btn_photoshoot_sound_prs);
					mStateSound = OFF;
				} else if(mStateSound == OFF) {
					soundButton.setImageResource(R.drawable.btn_photoshoot_sound);
					mStateSound = ON;
				}
			}
		});

		// Ratio 1 shows the square guide; onPictureTaken and saveImage then crop a square from the
		// frame.
		ratioButton = (ImageButton) findViewById(R.id.button_ratio);
		if(mStateRatio == 0) {
			ratioButton.setImageResource(R.drawable.btn_photoshoot_ratio);
			mSquareLayout.setVisibility(View.INVISIBLE);
		} else if (mStateRatio == 1) {
			ratioButton.setImageResource(R.drawable.btn_photoshoot_ratio_prs);
			mSquareLayout.setVisibility(View.VISIBLE);
		}
		ratioButton.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mStateRatio == 0) {
					ratioButton.setImageResource(R.drawable.btn_photoshoot_ratio_prs);
					mStateRatio = 1;
					mSquareLayout.setVisibility(View.VISIBLE);
				} else if(mStateRatio == 1) {
					ratioButton.setImageResource(R.drawable.btn_photoshoot_ratio);
					mStateRatio = 0;
					mSquareLayout.setVisibility(View.INVISIBLE);
				}
			}
		});

		// Starts the same path as the volume keys: close the palette, then capture now or after
		// the timer.
		ImageButton captureButton = (ImageButton) findViewById(R.id.button_capture);
		captureButton.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				captureMotion();
			}
		});

		// Opens or closes the palette overlay with its favorite strip, picked-color strip and
		// library list.
		paletteButton =  (ImageButton)findViewById(R.id.button_palette);
		paletteButton.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				// show the palette guide only the first time
				if(mSettingSharedPreferences.getInt(DIM_PALETTE, DIM_FIRST) == DIM_FIRST) {
					// The guide screen is shown once; the flag is written to the settings file at
					// once, so it stays off on later runs.
					Intent intent = new Intent(CameraActivity.this, DimActivity.class);
					intent.putExtra(DIM_TYPE, DIM_PALETTE);
					startActivity(intent);
					mSettingEditor.putInt(DIM_PALETTE, DIM_NOT_FIRST);
					mSettingEditor.commit();
				}
				// Both strips are rebuilt on each opening, since their lists may have changed
				// while the overlay was detached.
				if(mStatePalette == PALETTE_NONE){
					paletteButton.setImageResource(R.drawable.btn_photoshoot_palette_prs);
					addContentView(paletteLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					layoutFavorite = (LinearLayout)findViewById(R.id.linearlayout_favorite);
					layoutColorPicker = (LinearLayout)findViewById(R.id.linearlayout_color_picker);
					layoutFavoriteRenew();
					layoutColorPickerRenew();
					
					// The library list adapter and listeners are set here, because the list exists
					// only once the overlay is attached.
					HorizontalListView listviewLibraryProvide = (HorizontalListView)findViewById(R.id.listview_library_provide);
					listviewLibraryProvide.setAdapter(mLibraryProvideAdapter);
					listviewLibraryProvide.setOnItemClickListener(mLibraryProvideItemClickListener);
					listviewLibraryProvide.setOnItemLongClickListener(mLibraryProvideItemLongClickListener);

					mStatePalette = PALETTE_EDIT;
				} else if(mStatePalette == PALETTE_EDIT) {
					paletteButton.setImageResource(R.drawable.btn_photoshoot_palette);
					((ViewManager)paletteLayout.getParent()).removeView(paletteLayout);
					mStatePalette = PALETTE_NONE;
				}
			}
		});

		timerButton = (ImageButton) findViewById(R.id.button_timer);
		if(mStateTimer == ON) {
			timerButton.setImageResource(R.drawable.btn_photoshoot_timer_prs);
		} else if(mStateTimer == OFF) {
			timerButton.setImageResource(R.drawable.btn_photoshoot_timer);
		}
		timerButton.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStateTimer == ON){ 
					timerButton.setImageResource(R.drawable.btn_photoshoot_timer);
					mStateTimer = OFF;
				}else if (mStateTimer == OFF){
					timerButton.setImageResource(R.drawable.btn_photoshoot_timer_prs);
					mStateTimer = ON;
				}
			}
		});

		// Asks the system for any image and handles the pick in onActivityResult under
		// REQ_CODE_PICK_PICTURE.
		galleryButton = (ImageButton)findViewById(R.id.button_gallery);
		galleryButton.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        		startActivityForResult(intent, REQ_CODE_PICK_PICTURE);
			}
		});

		// Opens settings and finishes this screen; onStop and onDestroy then save the state.
		settingButton = (ImageButton)findViewById(R.id.button_setting);
		settingButton.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CameraActivity.this, SettingActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
		
	/**
	 * Rebuilds the favorite strip: one tagged swatch per color, with a delete mark in edit mode,
	 * then a trailing button that toggles edit mode. Swatch handlers read their position from the
	 * view tag, so a rebuild after any change keeps tags and indexes in step.
	 */
	private void layoutFavoriteRenew() {
		LinearLayout itemLayout;
		// Old views and their listeners are dropped; the loop below makes fresh ones from the
		// list.
		layoutFavorite.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
		final ArrayList<ImageView> favoriteLayoutArray = new ArrayList<ImageView>();
		Log.d("Palette", "favorite size : "+favorite.size());
		for(mFavoriteIndex = 0; mFavoriteIndex < favorite.size(); mFavoriteIndex++) {
			final ImageView deleteImage = new ImageView(this);
			deleteImage.setImageResource(R.drawable.photoshoo_colorpicker_delete_btn);
			FrameLayout frameLayout = new FrameLayout(this);
			itemLayout = new LinearLayout(this);
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
			itemLayout.setLayoutParams(params);
			final ImageView il = new ImageView(this);
			// The tag holds the swatch position, parsed back to an int in the click handler.
			il.setTag(mFavoriteIndex);
			il.setImageResource(R.drawable.photoshoot_colorpicker_frame);
			favoriteLayoutArray.add(il);
			favoriteLayoutArray.get(mFavoriteIndex).setBackgroundColor(Color.parseColor(favorite.get(mFavoriteIndex)));
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(mColorWidth, mColorWidth);
			layoutParam.setMargins(mColorMargin, mColorMargin, mColorMargin, mColorMargin);
			favoriteLayoutArray.get(mFavoriteIndex).setLayoutParams(layoutParam);
			favoriteLayoutArray.get(mFavoriteIndex).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The mode is read when tapped, so a swatch built before a toggle still
					// follows the current mode.
					if(mStatePaletteFavorite == PALETTE_NONE) {
						mBackground.setBackgroundColor(Color.parseColor(favorite.get(Integer.parseInt(v.getTag().toString()))));
						mBackgroundPosition = BACKGROUND_FAVORITE;
						mBackgroundIndex = Integer.parseInt(v.getTag().toString());
					} else if(mStatePaletteFavorite == PALETTE_EDIT) {
						// parseInt gives a primitive int, so remove deletes by position, not by
						// matching an object.
						favorite.remove(Integer.parseInt(v.getTag().toString()));
						layoutFavoriteRenew();
						// If the removed color was the background, it falls back to library entry
						// 0. If it came before the background, the index shifts down: background
						// favorite 3, remove 1, index becomes 2.
						if((mBackgroundPosition == BACKGROUND_FAVORITE) && (mBackgroundIndex == Integer.parseInt(v.getTag().toString()))) {
							mBackgroundPosition = BACKGROUND_LIBRARY_DEFAULT;
							mBackgroundIndex = 0;
							backgroundColorChange();
						} else if((mBackgroundPosition == BACKGROUND_FAVORITE) && (mBackgroundIndex > Integer.parseInt(v.getTag().toString()))) {
							// A color before the background was removed, so the background moved down one.
							mBackgroundIndex--;
						}
					}
				}
			});
			itemLayout.addView(favoriteLayoutArray.get(mFavoriteIndex));
			frameLayout.addView(itemLayout);
			// In edit mode a delete image is layered over the swatch in the same frame.
			if(mStatePaletteFavorite == PALETTE_EDIT) {
				frameLayout.addView(deleteImage);
			}
			layoutFavorite.addView(frameLayout);
		}

		itemLayout = new LinearLayout(this);
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
		itemLayout.setLayoutParams(params);
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		final ImageView il = new ImageView(this);
		// After the loop mFavoriteIndex equals favorite.size(), so the toggle lands at that index
		// of the array, one past the last swatch.
		il.setTag(mFavoriteIndex);
		favoriteLayoutArray.add(il);
		if(mStatePaletteFavorite == PALETTE_NONE) {
			favoriteLayoutArray.get(mFavoriteIndex).setImageResource(R.drawable.btn_photoshoot_delete);
		} else if(mStatePaletteFavorite == PALETTE_EDIT) {
			favoriteLayoutArray.get(mFavoriteIndex).setImageResource(R.drawable.btn_photoshoot_delete_prs);
		}
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(mColorWidth, mColorWidth);
		layoutParam.setMargins(mColorMargin, mColorMargin, mColorMargin, mColorMargin);
		favoriteLayoutArray.get(mFavoriteIndex).setLayoutParams(layoutParam);
		// The handler finds the button through mFavoriteIndex as it stands at click time, which
		// each rebuild resets to the list size, and then rebuilds the strip to show or hide the
		// delete marks.
		favoriteLayoutArray.get(mFavoriteIndex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mStatePaletteFavorite == PALETTE_NONE) {
					favoriteLayoutArray.get(mFavoriteIndex).setImageResource(R.drawable.btn_photoshoot_delete_prs);
					mStatePaletteFavorite = PALETTE_EDIT;
				} else if(mStatePaletteFavorite == PALETTE_EDIT) {
					favoriteLayoutArray.get(mFavoriteIndex).setImageResource(R.drawable.btn_photoshoot_delete);
					mStatePaletteFavorite = PALETTE_NONE;
				}
				layoutFavoriteRenew();
			}
		});
		itemLayout.addView(favoriteLayoutArray.get(mFavoriteIndex));
		layoutFavorite.addView(itemLayout);
	}

	/**
	 * Rebuilds the picked-color strip the same way as the favorites: tagged swatches, then an add
	 * button at index size and a delete toggle at size + 1. A long press on a swatch copies it
	 * into favorites.
	 */
	private void layoutColorPickerRenew() {
		LinearLayout itemLayout;
		LinearLayout.LayoutParams params;
		final ArrayList<ImageView> colorPickerLayoutArray = new ArrayList<ImageView>();
		layoutColorPicker.removeAllViews();

		// Tap applies the color as source BACKGROUND_LIBRARY_COLOR_PICKER; in edit mode it removes
		// the color and adjusts or resets the background index as the favorite strip does.
		for(mPickedColorIndex = 0; mPickedColorIndex < pickedColor.size(); mPickedColorIndex++) {
			final ImageView deleteImage = new ImageView(this);
			deleteImage.setImageResource(R.drawable.photoshoo_colorpicker_delete_btn);
			FrameLayout frameLayout = new FrameLayout(this);
			itemLayout = new LinearLayout(this);
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
			itemLayout.setLayoutParams(params);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			final ImageView il = new ImageView(this);
			il.setTag(mPickedColorIndex);
			il.setImageResource(R.drawable.photoshoot_colorpicker_frame_custom);
			colorPickerLayoutArray.add(il);
			colorPickerLayoutArray.get(mPickedColorIndex).setBackgroundColor(Color.parseColor(pickedColor.get(mPickedColorIndex)));
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(mColorWidth, mColorWidth);
			layoutParam.setMargins(mColorMargin, mColorMargin, mColorMargin, mColorMargin);
			colorPickerLayoutArray.get(mPickedColorIndex).setLayoutParams(layoutParam);
			colorPickerLayoutArray.get(mPickedColorIndex).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mStatePalettePickedColor == PALETTE_NONE) {
						mBackground.setBackgroundColor(Color.parseColor(pickedColor.get(Integer.parseInt(v.getTag().toString()))));
						mBackgroundPosition = BACKGROUND_LIBRARY_COLOR_PICKER;
						mBackgroundIndex = Integer.parseInt(v.getTag().toString());
					} else if(mStatePalettePickedColor == PALETTE_EDIT) {
						pickedColor.remove(Integer.parseInt(v.getTag().toString()));
						layoutColorPickerRenew();
						if((mBackgroundPosition == BACKGROUND_LIBRARY_COLOR_PICKER) && (mBackgroundIndex == Integer.parseInt(v.getTag().toString()))) {
							mBackgroundPosition = BACKGROUND_LIBRARY_DEFAULT;
							mBackgroundIndex = 0;
							backgroundColorChange();
						} else if((mBackgroundPosition == BACKGROUND_LIBRARY_COLOR_PICKER) && (mBackgroundIndex > Integer.parseInt(v.getTag().toString()))) {
							mBackgroundIndex--;
						}
					}
				}
			});
			// The same six-color limit as the library long press applies; returning false leaves
			// the event unconsumed.
			colorPickerLayoutArray.get(mPickedColorIndex).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(favorite.size() < 6) {
						favorite.add(pickedColor.get(Integer.parseInt(v.getTag().toString())));
						layoutFavoriteRenew();
					} else {
						Toast.makeText(CameraActivity.this, getResources().getText(R.string.message_color_full), Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			});
			itemLayout.addView(colorPickerLayoutArray.get(mPickedColorIndex));
			frameLayout.addView(itemLayout);
			if(mStatePalettePickedColor == PALETTE_EDIT) {
				frameLayout.addView(deleteImage);
			}
			layoutColorPicker.addView(frameLayout);
		}
		// Add button: tag and array index both equal pickedColor.size() here.
		itemLayout = new LinearLayout(this);
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
		itemLayout.setLayoutParams(params);
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView il = new ImageView(this);
		il.setTag(mPickedColorIndex);
		colorPickerLayoutArray.add(il);
		colorPickerLayoutArray.get(mPickedColorIndex).setImageResource(R.drawable.btn_photoshoot_add);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(mColorWidth, mColorWidth);
		layoutParam.setMargins(mColorMargin, mColorMargin, mColorMargin, mColorMargin);
		colorPickerLayoutArray.get(mPickedColorIndex).setLayoutParams(layoutParam);
		colorPickerLayoutArray.get(mPickedColorIndex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the picker leaves edit mode; the strip shows that on the next rebuild,
				// after a color is accepted.
				mStatePalettePickedColor = PALETTE_NONE;
				if(pickedColor.size() < 5){
					// The dialog starts on opaque white; cancel does nothing.
					AmbilWarnaDialog dialog = new AmbilWarnaDialog(CameraActivity.this,0xFFFFFFFF, new AmbilWarnaDialog.OnAmbilWarnaListener() {        
						@Override
						public void onCancel(AmbilWarnaDialog dialog) {
						}           
						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {
							// build a "#rrggbb" string from the picked color
							int red = (color >> 16) & 0xFF;
							int green = (color >> 8) & 0xFF;
							int blue = (color >> 0) & 0xFF;
							String strColor = "#";
							// Each channel is padded to two hex digits. Example: 0xFF0A80FF gives
							// red 10 as 0a, green 128 as 80 and blue 255 as ff, so #0a80ff, which
							// Color.parseColor accepts.
							if(red < 16 ) {
								strColor +="0";
							}
							strColor += Integer.toHexString(red);
							if(green < 16) {
								strColor += "0";
							}
							strColor += Integer.toHexString(green);
							if( blue < 16 ) {
								strColor += "0";
							}
							strColor += Integer.toHexString(blue);
							// The new color goes at the end and the strip is rebuilt, moving the
							// add button one place right.
							pickedColor.add(strColor);
							layoutColorPickerRenew();
						}
					});
					dialog.show();
				} else {
					Toast.makeText(CameraActivity.this, getResources().getText(R.string.message_color_full), Toast.LENGTH_SHORT).show();
				}
			}
		});
		itemLayout.addView(colorPickerLayoutArray.get(mPickedColorIndex));
		layoutColorPicker.addView(itemLayout);

		// The delete toggle takes the next index after the add button, size + 1, which its click
		// handler reads back through mPickedColorIndex.
		mPickedColorIndex ++;
		itemLayout = new LinearLayout(this);
		// Reuses the params and layoutParam objects created for the add button, so both buttons
		// share size and margins.
		itemLayout.setLayoutParams(params);
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		il = new ImageView(this);
		il.setTag(mPickedColorIndex);
		colorPickerLayoutArray.add(il);
		if(mStatePalettePickedColor == PALETTE_NONE) {
			colorPickerLayoutArray.get(mPickedColorIndex).setImageResource(R.drawable.btn_photoshoot_delete);
		} else if (mStatePalettePickedColor == PALETTE_EDIT) {
			colorPickerLayoutArray.get(mPickedColorIndex).setImageResource(R.drawable.btn_photoshoot_delete_prs);
		}
		colorPickerLayoutArray.get(mPickedColorIndex).setLayoutParams(layoutParam);
		colorPickerLayoutArray.get(mPickedColorIndex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mStatePalettePickedColor == PALETTE_NONE) {
					colorPickerLayoutArray.get(mPickedColorIndex).setImageResource(R.drawable.btn_photoshoot_delete_prs);
					mStatePalettePickedColor = PALETTE_EDIT;
				} else if (mStatePalettePickedColor == PALETTE_EDIT) {
					colorPickerLayoutArray.get(mPickedColorIndex).setImageResource(R.drawable.btn_photoshoot_delete);
					mStatePalettePickedColor = PALETTE_NONE;
				}
				layoutColorPickerRenew();
			}
		});
		itemLayout.addView(colorPickerLayoutArray.get(mPickedColorIndex));
		layoutColorPicker.addView(itemLayout);
	}

	/**
	 * Closes the palette overlay if it is open, then posts CAPTURE_TIMER, after 3000 ms with the
	 * timer on or at once with it off; TimerHandler then calls TakePicture.
	 */
	private void captureMotion() {
		if(mStatePalette == PALETTE_EDIT) {
			((ViewManager)paletteLayout.getParent()).removeView(paletteLayout);
			mStatePalette = PALETTE_NONE;
		}	
		
		if(mStateTimer == ON) {
			mHandler.sendEmptyMessageDelayed(CAPTURE_TIMER, 3000);
		} else if(mStateTimer == OFF) {
			mHandler.sendEmptyMessageDelayed(CAPTURE_TIMER, 0);
		}
	}

	/**
	 * Names the file from the current time and captures. With sound on it calls takePicture and
	 * saveImage; with sound off it only saves the newest preview frame. Top and bottom bars are
	 * hidden for the shot and shown again 500 ms later, and when edit is on EditActivity is
	 * started with the bare file name and this screen finishes.
	 */
	public void TakePicture() {
		// The IMAGE extra carries this name without folder or extension, unlike the absolute path
		// sent from the gallery pick.
		final String fileName = "Selfie_" + SDF.format(new Date()); 
		file = new File(directory.getAbsolutePath()+"/"+fileName+".jpg");
		Log.d(TAG,"file : "+file.getAbsolutePath());
		// Only ON and OFF are handled, so any other stored sound value makes this method do
		// nothing.
		if (mStateSound == ON) {
			mTopLayout.setVisibility(View.INVISIBLE);
			mBottomLayout.setVisibility(View.INVISIBLE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// takePicture returns before its callback runs, so saveImage writes the file
					// from the stored buffer first, and onPictureTaken later writes the same path
					// from the JPEG.
					mCamera.takePicture(mShuttercallback, null, CameraActivity.this);
					saveImage();

					// The edit screen opens 500 ms after the capture call, giving the callbacks
					// time to write the file.
					new Handler().postDelayed(new Runnable() {   
						@Override
						public void run() {   
							mTopLayout.setVisibility(View.VISIBLE);
							mBottomLayout.setVisibility(View.VISIBLE);
							// Preferences are saved before finish so the next instance restores
							// this state.
							if(mStateEdit == ON) {
								saveSharedPreferences();
								Intent intent = new Intent(CameraActivity.this, EditActivity.class);
								intent.putExtra("IMAGE", fileName);
								startActivity(intent);
								finish();
							}
						}   
					}, 500);
				}
			}, 500);
		} else if (mStateSound == OFF) {
			// Registers this activity so onPreviewFrame stores every frame in bSnapShot; after the
			// 1000 ms wait saveImage converts the newest one.
			mCamera.setPreviewCallback(this);
			mTopLayout.setVisibility(View.INVISIBLE);
			mBottomLayout.setVisibility(View.INVISIBLE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					saveImage();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The preview stops for the hand-off to editing and restarts only when
							// editing is off.
							mCamera.stopPreview();
							mTopLayout.setVisibility(View.VISIBLE);
							mBottomLayout.setVisibility(View.VISIBLE);
							if (mStateEdit == ON) {
								saveSharedPreferences();
								Intent intent = new Intent(CameraActivity.this, EditActivity.class);
								intent.putExtra("IMAGE", fileName);
								startActivity(intent);
								finish();
							} else {
								mCamera.startPreview();
							}
						}
					}, 500);
				}
			}, 1000);
		}
	}

	//purpose : save the JPEG delivered by takePicture()
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Runs on the JPEG from takePicture: decodes it, rotates it by -90 degrees, mirrors
		// vertically unless reverse-photo is ON, crops square when the ratio is 1, and writes it
		// at quality 100 to the file named by TakePicture.
		bSnapShot = data;

		// mkdir creates one level only, so this relies on the DCIM folder already existing.
		if(!directory.exists()) {
			directory.mkdir();
		}

		try {
			FileOutputStream fos = new FileOutputStream(file);

			// BitmapFactory returns null for undecodable data; that and every other exception are
			// dropped by the empty catch below, and the preview still restarts.
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			Matrix matrix = new Matrix();
			// The pivot is the bitmap's bottom-right corner; createBitmap adjusts the result so
			// its content starts at the origin.
			matrix.setRotate(-90, bmp.getWidth() , bmp.getHeight());
			if(mStateReversePhoto == OFF) {
				matrix.preScale(1,-1);
			}
			Bitmap rotateBitmap = null;
			// Ratio 1 takes a height-by-height region from the top-left before the transform.
			// Example: 640x480 becomes 480x480.
			if(mStateRatio == 0) {
				rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),matrix,false);				
			} else if(mStateRatio == 1) {
				rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getHeight(), bmp.getHeight(),matrix,false);
			}
			// The source is recycled right after the transformed copy is made, to free its memory
			// before compressing.
			bmp.recycle();
			rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);      
			rotateBitmap.recycle();
			fos.close();
		}
		catch (Exception error) {
		}
		// takePicture stops the preview, so it is restarted here before the media scan request.
		camera.startPreview();
		// Broadcasts the path so the gallery can index the new file.
		addFileToMediaScanner(file);
	}

	//purpose : save the last preview frame as a JPEG
	private void saveImage() {
		if(!directory.exists()) {
			directory.mkdir();
		}

		try {
			FileOutputStream fos = new FileOutputStream(file);
			// The buffer is read with the size the camera reports for previews, so it must come
			// from the preview stream.
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			// One packed ARGB int per preview pixel, filled by decodeYUV.
			int[] rgbData = new int[size.width*size.height];
			decodeYUV(rgbData, bSnapShot, size.width, size.height);
			Bitmap bitmap = Bitmap.createBitmap(rgbData, size.width, size.height, Bitmap.Config.ARGB_8888);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, size.width, size.height);           

			Matrix matrix = new Matrix();
			// Mirrors horizontally, then rotates 90 degrees; with reverse-photo ON a vertical
			// mirror is applied first as well.
			matrix.setScale(-1, 1);
			matrix.postRotate(90);
			if(mStateReversePhoto == ON) {
				matrix.preScale(1,-1);
			}
			Bitmap rotateBitmap = null;
			if(mStateRatio == 0) {
				// The true filter argument smooths the rotated copy; ratio 1 crops a height-square
				// before transforming, as in onPictureTaken.
				rotateBitmap = Bitmap.createBitmap(bitmap,0,0,size.width,size.height,matrix,true);
			} else if(mStateRatio == 1) {
				rotateBitmap = Bitmap.createBitmap(bitmap,0,0,size.height,size.height,matrix,true);
			}
			rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			rotateBitmap.recycle();
			fos.close();
		} catch (Exception error) {
			// Failures are only printed; the scan request below still runs for the path.
			error.printStackTrace();
		}
		addFileToMediaScanner(file);
	}
	
	/**
	 * Converts a frame with a full-size luma plane followed by interleaved chroma byte pairs into
	 * ARGB ints, using shift sums in place of multiplications. It throws when either buffer is
	 * null or shorter than width * height.
	 */
	public void decodeYUV(int[] out, byte[] fg, int width, int height)
    	throws NullPointerException, IllegalArgumentException {
     	// The chroma data starts at offset sz, right after the width * height luma bytes.
     	int sz = width * height;
     	if(out == null)
         	throw new NullPointerException("buffer out is null");
     	if(out.length < sz)
         	throw new IllegalArgumentException("buffer out size " + out.length  + " < minimum " + sz);
     	if(fg == null)
         	throw new NullPointerException("buffer 'fg' is null");
     	if(fg.length < sz)
         	throw new IllegalArgumentException("buffer fg size " + fg.length + " < minimum " + sz);
     	int Y, Cr = 0, Cb = 0;
     	for(int j = 0; j < height; j++) {
         	int pixPtr = j * width;
         	// One chroma row serves two pixel rows, so row j reads chroma row j / 2.
         	final int jDiv2 = j >> 1;
         	for(int i = 0; i < width; i++) {
             	// Java bytes are signed, so stored values from 128 up read as negative and are
             	// shifted back by this add.
             	Y = fg[pixPtr]; if(Y < 0) Y += 255;
             	// Chroma is read only on even columns, and the odd column to its right reuses the
             	// same pair.
             	if((i & 0x1) != 1) {
                 	// Each chroma row holds width bytes as width / 2 pairs. Example: width 640,
                 	// pixel (i=5, j=3) reads offset sz + 1 * 640 + 2 * 2 = sz + 644.
                 	final int cOff = sz + jDiv2 * width + (i >> 1) * 2;
                 	Cb = fg[cOff];
                 	if(Cb < 0) Cb += 127; else Cb -= 128;
                 	Cr = fg[cOff + 1];
                 	if(Cr < 0) Cr += 127; else Cr -= 128;
             	}
             	// The shift sums are fixed-point weights; each channel is then clamped to 0..255.
             	int R = Y + Cr + (Cr >> 2) + (Cr >> 3) + (Cr >> 5);
                     if(R < 0) R = 0; else if(R > 255) R = 255;
             	int G = Y - (Cb >> 2) + (Cb >> 4) + (Cb >> 5) - (Cr >> 1) + (Cr >> 3) + (Cr >> 4) + (Cr >> 5);
                     if(G < 0) G = 0; else if(G > 255) G = 255;
             	int B = Y + Cb + (Cb >> 1) + (Cb >> 2) + (Cb >> 6);
                     if(B < 0) B = 0; else if(B > 255) B = 255;
                     // Packs opaque alpha with blue in bits 16 to 23 and red in the low byte.
                     // Example: Y = 100 with both chroma values 0 gives R = G = B = 100, so
                     // 0xff646464.
                     out[pixPtr++] = 0xff000000 + (B << 16) + (G << 8) + R;
         	}
     	}
 	}

	/**
	 * Asks the media scanner, by broadcast, to index one file so the system gallery shows it.
	 */
	private void addFileToMediaScanner(File f) {
		Log.d("mediaScanner", "addFileToMediaScanner(f:"+f.getPath()+")");
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	private void allFileToMediaScanner() {  
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
		Uri contentUri = Uri.fromFile(Environment.getExternalStorageDirectory());
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}
	
	/**
	 * Checks only that the device declares a camera; whether a front camera opens is settled by
	 * getCameraInstance.
	 */
	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Tries every camera and opens each front-facing one, turning its display 90 degrees for
	 * portrait. It returns the last front camera that opened, or null when none did; open failures
	 * are swallowed.
	 */
	public static Camera getCameraInstance() {
		Camera cam = null;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		for(int camIdx = 0; camIdx < cameraCount ; camIdx++) {
			Camera.getCameraInfo( camIdx, cameraInfo );
			if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
				try {        
					cam = Camera.open( camIdx );
					cam.setDisplayOrientation(90);
				}
				catch (RuntimeException e) {
				}
			}
		}
		return cam;
	}

	private static Uri getOutputMediaFileUri(int type){
		return Uri.fromFile(getOutputMediaFile(type));
	}

	private static File getOutputMediaFile(int type){
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
		if (!mediaStorageDir.exists()){
			if (!mediaStorageDir.mkdirs()){
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE){
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
		} else {
			return null;
		}    
		return mediaFile;
	}

	/**
	 * Handles the gallery pick: reads the file path of the chosen image from the DATA column and
	 * opens EditActivity with it and GALLERY set to 1. This screen stays open, unlike after a
	 * capture.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_CODE_PICK_PICTURE) { 
            if (resultCode ==  RESULT_OK) {
                Uri imageUri = data.getData(); 
                
                // The picked content URI is turned into a file path through its first row; a
                // cancelled pick skips all of this through the result check.
                Cursor c = this.getContentResolver().query(imageUri, null, null, null, null);
                c.moveToNext(); 
                String absolutePath = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
                c.close();

            	Intent intent = new Intent(CameraActivity.this, EditActivity.class);
            	Log.d(TAG,"absolutePath : "+absolutePath);
            	intent.putExtra("IMAGE", absolutePath);
            	intent.putExtra("GALLERY", 1);
				startActivity(intent);
            }
        }
		}

	/**
	 * ACTION_DOWN hit-tests preview edges to change mode, then falls through into ACTION_MOVE.
	 * Moves change brightness on vertical drags and record flick direction on horizontal ones, and
	 * ACTION_UP applies the flick. Nothing happens until a camera is open, because the fields used
	 * here are set up with it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		Log.d(TAG, "onTouchEvent()");
		if(mCamera == null) {
			return super.onTouchEvent(event);
		}

		switch(event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			Log.d("Touch","ACTION_DOWN!");

			float eventX = event.getX();
			// Preview coordinates are relative to the middle area, so the top bar height is taken
			// off the touch Y.
			float eventY = event.getY()-mTopLayout.getHeight();
			int x = (int) mPreviewLayout.getX();
			int y = (int) mPreviewLayout.getY();
			int width = mPreviewLayout.getWidth();
			int height = mPreviewLayout.getHeight();
			if(mode == MODE_TOP_RIGHT) {
				// In top-right mode the left edge is the handle: near the bottom-left corner goes
				// full, higher up it moves to top-left. Example: preview at x 520, 180x240; a
				// touch at (540, 230) goes full, one at (500, 100) moves left.
				if(eventX > x-TOUCH_AREA && eventX < x+TOUCH_AREA &&
						eventY > (y+height-TOUCH_AREA) && eventY< (y+height+TOUCH_AREA)) {
					mode = MODE_FULL;
					previewModeChange();
				} else if(eventX > x-TOUCH_AREA && eventX < x+TOUCH_AREA &&
						eventY > y && eventY < y+height-TOUCH_AREA){
					mode = MODE_TOP_LEFT;
					previewModeChange();
				}
			} else if(mode == MODE_TOP_LEFT) {
				// In top-left mode the right edge does the same: the bottom-right corner goes
				// full, the rest moves to top-right.
				if(eventX > (x+width-TOUCH_AREA) && eventX < (x+width+TOUCH_AREA) &&
						eventY >(y+height-TOUCH_AREA) && eventY < (y+height+TOUCH_AREA)) {
					mode = MODE_FULL;
					previewModeChange();
				} else if(eventX > (x+width-TOUCH_AREA) && eventX < (x+width+TOUCH_AREA) &&
						eventY > y && eventY < (y+height)){
					mode = MODE_TOP_RIGHT;
					previewModeChange();
				}
			} else if(mode == MODE_FULL) {
				// In full mode only the top-right corner works, returning to top-right mode.
				if(eventX > (x+width-TOUCH_AREA) && eventX <(x+width+TOUCH_AREA) &&
						eventY > (y-TOUCH_AREA) && eventY <(y+TOUCH_AREA)){
					mode = MODE_TOP_RIGHT;
					previewModeChange();
				}
			}

			// The mode is committed on every down event, even when it did not change.
			mEditor.putInt(LAYOUT_MODE, mode);
			mEditor.commit();
			// A new gesture is measured from where it starts, not where the last one ended.
			start.set(event.getX(), event.getY());
		}
		// falls through to ACTION_MOVE
		case MotionEvent.ACTION_MOVE:{
			Log.d("Touch","ACTION_MOVE!");
			// After a down event start equals the touch point, so the fall-through gives zero
			// deltas and changes nothing.
			int dx = (int) (event.getX() - start.x);
			int dy = (int) (event.getY() - start.y);

			start.x = event.getX();
			start.y = event.getY();

			// vertical drag changes the screen brightness, horizontal flick changes the background color
			if(Math.abs(dx) < 10 && Math.abs(dy) > 20){
				// Dragging up lowers Y, so brightness rises. Example: a 1000 px area and dy = -40
				// add 0.06. The result stays within 0.34 to 1.
				mBrightness -= ((float) dy / (mMiddleLayout.getHeight()))*1.5;
				if (mBrightness < 0.34){
					mBrightness = 0.34f;
				} else if (mBrightness > 1f) {
					mBrightness = 1.0f;
				}
				
				brightBar.setVisibility(View.VISIBLE);
				// Eleven bar images split the range in 6-point steps: 0.73 gives 73, shown as
				// level 6; the 0.34 floor shows level 0.
				int pBright = (int)(mBrightness*100);
				if(pBright > 94) {
					brightBar.setImageResource(R.drawable.light_progress_10);
				} else if(pBright > 88) {
					brightBar.setImageResource(R.drawable.light_progress_9);
				} else if(pBright > 82) {
					brightBar.setImageResource(R.drawable.light_progress_8);
				} else if(pBright > 76) {
					brightBar.setImageResource(R.drawable.light_progress_7);
				} else if(pBright > 70) {
					brightBar.setImageResource(R.drawable.light_progress_6);
				} else if(pBright > 64) {
					brightBar.setImageResource(R.drawable.light_progress_5);
				} else if(pBright > 58) {
					brightBar.setImageResource(R.drawable.light_progress_4);
				} else if(pBright > 52) {
					brightBar.setImageResource(R.drawable.light_progress_3);
				} else if(pBright > 46) {
					brightBar.setImageResource(R.drawable.light_progress_2);
				} else if(pBright > 40) {
					brightBar.setImageResource(R.drawable.light_progress_1);
				} else {
					brightBar.setImageResource(R.drawable.light_progress_0);
				}
				
				// Each brightness step queues another hide message, so the bar disappears 1.5 s
				// after a queued step.
				mHandler.sendEmptyMessageDelayed(BRIGHT_BAR_TIMER, 1500);
				
				window_params.screenBrightness = mBrightness;
				// The new brightness applies to this window only; it is saved with the other
				// preferences.
				getWindow().setAttributes(window_params);
			} else if(Math.abs(dy) < 10 && Math.abs(dx) > 30) {
				// A flick needs more than 30 px of horizontal travel and under 10 px vertical
				// within one move event; only the direction is kept.
				if(dx > 0){
					flicking_horizontal = FLICKING_RIGHT;
				}
				else if(dx < 0){
					flicking_horizontal = FLICKING_LEFT;
				}
			}	
			break;
		}
		case MotionEvent.ACTION_UP: {
			Log.d("Touch","ACTION_UP!");
			// Any recorded flick is applied once per gesture and then cleared.
			if (flicking_horizontal == FLICKING_LEFT || flicking_horizontal == FLICKING_RIGHT) {
				backgroundColorChangeCheck();
				flicking_horizontal = FLICKING_OFF;
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			Log.d("Touch","ACTION_POINTER_DOWN!");
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			Log.d("Touch","ACTION_POINTER_UP!");
			break;
		}			
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Applies the color named by mBackgroundPosition and mBackgroundIndex; the index must be valid
	 * for the chosen list.
	 */
	private void backgroundColorChange() {
		if(mBackgroundPosition == BACKGROUND_FAVORITE) {
			mBackground.setBackgroundColor(Color.parseColor(favorite.get(mBackgroundIndex)));
		} else if(mBackgroundPosition == BACKGROUND_LIBRARY_COLOR_PICKER) {
			mBackground.setBackgroundColor(Color.parseColor(pickedColor.get(mBackgroundIndex)));
		} else if (mBackgroundPosition == BACKGROUND_LIBRARY_DEFAULT) {
			mBackground.setBackgroundColor(Color.parseColor(lightColorLibraryProvide.get(mBackgroundIndex)));
		}
	}

	/**
	 * Order 0 treats favorites, picked colors and library colors as one ring and skips empty
	 * lists. A left flick moves forward (favorite, picked, library, back to favorite). A right
	 * flick moves backward and lands on the last entry of the previous list. Order 1 cycles
	 * favorites only, wrapping at both ends. Its first flick jumps to favorite 0, or keeps the
	 * light when there are none, and shows a toast.
	 */
	private void backgroundColorChangeCheck() {
		if(flicking_horizontal == FLICKING_RIGHT) {
			if(mStateFlickingOrder == 0) {
				// Example for order 0: favorite 0 flicked right drops to -1 and wraps to the last
				// library color.
				if(mBackgroundPosition == BACKGROUND_FAVORITE) {
					mBackgroundIndex--;
					if(favorite.size() == 0 || mBackgroundIndex < 0 ){
						mBackgroundPosition = BACKGROUND_LIBRARY_DEFAULT;
						mBackgroundIndex = lightColorLibraryProvide.size() - 1 ;
					}
				} else if(mBackgroundPosition == BACKGROUND_LIBRARY_COLOR_PICKER) {
					mBackgroundIndex--;
					if(pickedColor.size() == 0 || mBackgroundIndex < 0) {
						mBackgroundPosition = BACKGROUND_FAVORITE;
						// Falls back from favorites to the library when there are none, so the
						// index never points into an empty list.
						mBackgroundIndex = favorite.size()-1;
						if(favorite.size() == 0) {
							mBackgroundPosition = BACKGROUND_LIBRARY_DEFAULT;
							mBackgroundIndex = lightColorLibraryProvide.size() - 1;
						}
					}
				} else if(mBackgroundPosition == BACKGROUND_LIBRARY_DEFAULT) {
					mBackgroundIndex--;
					if(mBackgroundIndex < 0) {
						mBackgroundPosition = BACKGROUND_LIBRARY_COLOR_PICKER;
						// Below library 0 it tries the last picked color, then the last favorite,
						// then wraps to the last library entry.
						mBackgroundIndex = pickedColor.size() - 1;
						if(pickedColor.size() == 0) {
							mBackgroundPosition = BACKGROUND_FAVORITE;
							mBackgroundIndex = favorite.size() - 1;
							if(favorite.size() == 0) {
								mBackgroundPosition = BACKGROUND_LIBRARY_DEFAULT;
								mBackgroundIndex = lightColorLibraryProvide.size() - 1;
							}
						}
					}
				}
			} else if(mStateFlickingOrder == 1) {
				// Order 1 jumps to favorite 0 from any other source and always shows the toast.
				if(mBackgroundPosition != BACKGROUND_FAVORITE) {
					// With no favorites the light stays as it is.
					if(favorite.size() > 0) {
						mBackgroundPosition = BACKGROUND_FAVORITE;
						mBackgroundIndex = 0;
					}
					Toast.makeText(this, getResources().getText(R.string.message_favorite_add), Toast.LENGTH_SHORT).show();
				} else {
					mBackgroundIndex--;
					if(mBackgroundIndex < 0) {
						// Wraps from the first favorite to the last one.
						mBackgroundIndex = favorite.size()-1;
					}
				}
			}
		}
		else if(flicking_horizontal == FLICKING_LEFT) {
			if(mStateFlickingOrder == 0) {
				if(mBackgroundPosition == BACKGROUND_FAVORITE) {
					mBackgroundIndex++;
					if(favorite.size() == 0 || mBackgroundIndex >= favorite.size()) {
						mBackgroundPosition = BACKGROUND_LIBRARY_COLOR_PICKER;
						// Past the last favorite it moves to picked color 0, or to library 0 when
						// no colors are picked; the index is already 0 for either.
						mBackgroundIndex = 0;
						if(pickedColor.size() ==0) {
							mBackgroundPosition = BACKGROUND_LIBRARY_DEFAULT;
						}
					}
				} else if(mBackgroundPosition == BACKGROUND_LIBRARY_COLOR_PICKER) {
					mBackgroundIndex++;
					if(pickedColor.size() == 0 || mBackgroundIndex >= pickedColor.size()) {
						mBackgroundPosition = BACKGROUND_LIBRARY_DEFAULT;
						mBackgroundIndex = 0;
					}
				} else if(mBackgroundPosition == BACKGROUND_LIBRARY_DEFAULT) {
					mBackgroundIndex++;
					if(mBackgroundIndex >= lightColorLibraryProvide.size()) {
						mBackgroundPosition = BACKGROUND_FAVORITE;
						// Past the last library color it wraps to favorite 0, then picked 0, then
						// library 0, skipping empty lists.
						mBackgroundIndex = 0;
						if(favorite.size() == 0) {
							mBackgroundPosition = BACKGROUND_LIBRARY_COLOR_PICKER;
							if(pickedColor.size() == 0) {
								mBackgroundPosition = BACKGROUND_LIBRARY_DEFAULT;
							}
						}
					}
				}
			} else if(mStateFlickingOrder == 1) {
				if(mBackgroundPosition != BACKGROUND_FAVORITE) {
					// With no favorites the light stays as it is.
					if(favorite.size() > 0) {
						mBackgroundPosition = BACKGROUND_FAVORITE;
						mBackgroundIndex = 0;
					}
					Toast.makeText(this, getResources().getText(R.string.message_favorite_add), Toast.LENGTH_SHORT).show();
				} else {
					mBackgroundIndex++;
					// Example: three favorites at index 2, a left flick gives 3, which wraps to 0.
					if(mBackgroundIndex >= favorite.size()) {
						mBackgroundIndex = 0;
					}
				}
			}
		}
		// Applies whatever pair the steps above chose; an unchanged pair just reapplies the same
		// color.
		backgroundColorChange();
	}

	private void setPreviewLayoutPosition(int dx, int dy) {
		int width = mPreviewLayout.getWidth();
		int height = mPreviewLayout.getHeight();
		int x = (int) mPreviewLayout.getX();
		int y = (int) mPreviewLayout.getY();

		if((x+dx >= 0) && (x+dx+width <= mMiddleLayout.getWidth()) ){
			if((y+dy >= 0) && (y+dy+height <= mMiddleLayout.getHeight())){
				setLayoutParams(width, height, x+dx, y+dy);
			}
		}
	}

	private LinearLayout mControlLayout;
	/**
	 * Places the preview inside the middle area, the square guide over it, and the control frame
	 * with its move and resize icons. Guide and frame are window-level overlays, so their top
	 * margin adds the top bar height.
	 */
	private void setLayoutParams(int width, int height, int x, int y) {
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, height);
		LinearLayout.LayoutParams squareLayoutParam = new LinearLayout.LayoutParams(width, height);
		LinearLayout.LayoutParams controlLayoutParam = null;
		if(mode == MODE_TOP_LEFT) {
			// Top-left mode grows the control frame 40 px both ways so the right-side icons sit
			// outside the preview.
			controlLayoutParam = new LinearLayout.LayoutParams(width+40, height+40);
			controlLayoutParam.leftMargin = x;
			
			moveRight.setVisibility(View.VISIBLE);
			moveLeft.setVisibility(View.INVISIBLE);
			sizeRight.setVisibility(View.VISIBLE);
			sizeLeft.setVisibility(View.INVISIBLE);
			exit. setVisibility(View.INVISIBLE);
		} else if (mode == MODE_TOP_RIGHT) {
			// Top-right mode grows it 40 px in height and shifts it 40 px left. Example: a 180x240
			// preview at x 520 gives a 180x280 frame at left 480.
			controlLayoutParam = new LinearLayout.LayoutParams(width, height+40);
			controlLayoutParam.leftMargin = x-40;
			
			moveRight.setVisibility(View.INVISIBLE);
			moveLeft.setVisibility(View.VISIBLE);
			sizeRight.setVisibility(View.INVISIBLE);
			sizeLeft.setVisibility(View.VISIBLE);
			exit. setVisibility(View.INVISIBLE);
		} else if (mode == MODE_FULL) {
			controlLayoutParam = new LinearLayout.LayoutParams(width, height);
			controlLayoutParam.leftMargin = x;
			
			moveRight.setVisibility(View.INVISIBLE);
			moveLeft.setVisibility(View.INVISIBLE);
			sizeRight.setVisibility(View.INVISIBLE);
			sizeLeft.setVisibility(View.INVISIBLE);
			exit. setVisibility(View.VISIBLE);
		}
		// controlLayoutParam stays null for any mode outside the three handled, so mode must hold
		// one of them.
		controlLayoutParam.topMargin = mTopLayout.getHeight() + y;
		layoutParam.leftMargin = x;
		layoutParam.topMargin = y ;
		squareLayoutParam.leftMargin = x;
		squareLayoutParam.topMargin = (mTopLayout.getHeight()) + y;
		mPreviewLayout.setLayoutParams(layoutParam);
		mSquareLayout.setLayoutParams(squareLayoutParam);
		mControlLayout.setLayoutParams(controlLayoutParam);
	}

	@Override
	public void onShutter() {
	}

	/**
	 * Keeps only the newest frame; the buffer is replaced on every callback while the callback is
	 * registered.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		bSnapShot = data;
	}
	
	/**
	 * Volume keys capture when volume capture is enabled; either way they are consumed, since
	 * bDown stays true, so they never change the volume here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG,"onKeyDown()");
		boolean bDown = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if(mStateVolumeKeyCapture == ON) {
				captureMotion();
			}
			break;
			
		default:
			bDown = super.onKeyDown(keyCode, event);
		}
		return bDown;
	}

	/**
	 * Back closes the logo overlay first, then the palette; otherwise the first press shows a
	 * toast and arms a two-second window, and a second press within it leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if(mStateLogo == SHOW) {
			((ViewManager)logoLayout.getParent()).removeView(logoLayout);
			mStateLogo = HIDE;
		} else if(mStatePalette == PALETTE_EDIT) {
			paletteButton.setImageResource(R.drawable.btn_photoshoot_palette);
			((ViewManager)paletteLayout.getParent()).removeView(paletteLayout);
			mStatePalette = PALETTE_NONE;
		} else if(!isFinish) {
			isFinish = true;
			mFinishToast = Toast.makeText(this, getResources().getText(R.string.message_finish), Toast.LENGTH_SHORT);
			mFinishToast.show();
			// BACK_PRESS_TIMER clears isFinish after two seconds, so a later press starts over.
			mHandler.sendEmptyMessageDelayed(BACK_PRESS_TIMER, 2000);
		} else {
			// Preferences are saved and the toast cancelled right after the default back handling
			// runs.
			super.onBackPressed();
			saveSharedPreferences();
			mFinishToast.cancel();
		}

	}
	
	/**
	 * Saves state, releases the camera and detaches every overlay added in initialSetting and
	 * buttonSetting, so the next onStart can add fresh copies without stacking.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop()");
		saveSharedPreferences();
		// The camera opened at this start is released here and opened again on the next start.
		// Without one, no overlay was added.
		if(mCamera == null) {
			return;
		}
		// The camera is released on each stop; onStart opens one again on return.
		mCamera.release();
		((ViewManager)previewSquareLayout.getParent()).removeView(previewSquareLayout);
		((ViewManager)previewControlLayout.getParent()).removeView(previewControlLayout);
		((ViewManager)brightBarLayout.getParent()).removeView(brightBarLayout);
		if(mStateLogo == SHOW) {
			((ViewManager)logoLayout.getParent()).removeView(logoLayout);
			mStateLogo = HIDE;
		}
		if(mStatePalette == PALETTE_EDIT) {
			paletteButton.setImageResource(R.drawable.btn_photoshoot_palette);
			((ViewManager)paletteLayout.getParent()).removeView(paletteLayout);
			mStatePalette = PALETTE_NONE;
		}
	}
	
	/**
	 * Stops the custom popup begun in onCreate and saves state once more.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
		CustomPopup.stopCustomPopup();
		saveSharedPreferences();
	}
	
	/**
	 * Records the time of the latest touch or key event.
	 */
	@Override
	public void onUserInteraction() {
		userInteractionTime = System.currentTimeMillis();
		super.onUserInteraction();
		Log.i("appname", "Interaction");
	}
	
	/**
	 * Writes layout, brightness, toggles, both color lists and the background choice in one
	 * commit. Lists are stored as a count plus indexed entries; keys beyond the count stay in the
	 * file but are never read, because initialSetting reads only up to the count.
	 */
	private void saveSharedPreferences() {
		// Nothing was loaded to save when no camera has opened.
		if(mEditor == null) {
			return;
		}
		mEditor.putInt(LAYOUT_MODE, mode);
		mEditor.putFloat(BRIGHTNESS, mBrightness);
		mEditor.putInt(MODE_RATIO, mStateRatio);
		mEditor.putInt(MODE_SOUND, mStateSound);
		mEditor.putInt(MODE_EDIT, mStateEdit);
		mEditor.putInt(MODE_TIMER, mStateTimer);
		// Example: favorites #ff0000 and #00ff00 store favoriteColor = 2, favoriteColor0 = #ff0000
		// and favoriteColor1 = #00ff00.
		mEditor.putInt(COLOR_FAVORITE, favorite.size());
		for(int i = 0; i < favorite.size(); i++) {
			mEditor.putString(COLOR_FAVORITE+i, favorite.get(i));
		}
		mEditor.putInt(COLOR_PICKED, pickedColor.size());
		for(int i = 0; i < pickedColor.size(); i++) {
			mEditor.putString(COLOR_PICKED+i, pickedColor.get(i));
		}
		mEditor.putInt(BACKGROUND_POSITION, mBackgroundPosition);
		mEditor.putInt(BACKGROUND_INDEX, mBackgroundIndex);
		mEditor.commit();
	}

	/**
	 * Runs the delayed actions queued elsewhere: capture, clearing the back-press window and
	 * hiding the brightness bar.
	 */
	private class TimerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CAPTURE_TIMER:
				TakePicture();
				break;
			case BACK_PRESS_TIMER:
				isFinish = false;
				break;
			case BRIGHT_BAR_TIMER:
				brightBar.setVisibility(View.INVISIBLE);
				break;
			default:
				throw new RuntimeException("Unknown message " + msg);
			}
		}
	}

	@Override
	public void onClickedAd(String adapterName, AdView view) {
		
	}

	@Override
	public void onFailedToReceiveAd(int errorCode, String errorMessage, AdView view) {
		
	}

	@Override
	public void onReceivedAd(String adapterName, AdView view) {
		
	}
	
	public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	    private MediaScannerConnection mMs;
	    private File mFile;
	    public SingleMediaScanner(Context context, File f) {
		        mFile = f;
		        mMs = new MediaScannerConnection(context, this);
		        mMs.connect();
	    }
	    @Override
	    public void onMediaScannerConnected() {
		        mMs.scanFile(mFile.getAbsolutePath(), "image/jpg");
	    }
	    @Override
	    public void onScanCompleted(String path, Uri uri) {
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(uri);
	        startActivity(intent);
	        mMs.disconnect();
	    }
	}
}
