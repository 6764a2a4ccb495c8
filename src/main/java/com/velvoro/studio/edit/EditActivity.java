/*
 * Shows one JPEG, either a camera shot or a gallery pick, and lets the user open it in the Aviary
 * editor, pick another gallery image, share it, or mark it as kept. onCreate works out filePath
 * from the launching intent's "IMAGE" and "GALLERY" extras, points uri at that file, decodes it
 * into the ImageView and wires the buttons. Edited copies come back through onActivityResult,
 * which reloads the view and moves uri to the newest copy, so later edits and shares use it.
 * mStateImageSave is shared by all buttons: every button action sets it to SAVE, and onBackPressed
 * deletes the photo only while it is still NOT_SAVE.
 */
package com.velvoro.studio.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.admixer.AdInfo;
import com.admixer.AdMixerManager;
import com.admixer.AdView;
import com.admixer.AdViewListener;
import com.aviary.android.feather.FeatherActivity;
import com.aviary.android.feather.headless.utils.StringUtils;
import com.velvoro.studio.R;
import com.velvoro.studio.main.CameraActivity;
import com.velvoro.studio.splash.DimActivity;

import java.io.File;

public class EditActivity extends Activity implements AdViewListener{
	ImageView image;
	File mOutputFile;
	/**
	 * Camera photo folder; in camera mode the "IMAGE" extra holds only a base name, which is
	 * joined to this path with ".jpg".
	 */
	File directory = new File(Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/");
	File[] allFiles;
	String fileName;
	String filePath;
	Uri uri;
	
	/**
	 * Appended as "_N" to each editor output so repeated edits never overwrite each other, e.g.
	 * ".../photo.jpg" gives ".../photo_0.jpg", then ".../photo_1.jpg".
	 */
	int imageNumber = 0;							//한장의 사진을 여러번 Deco시 사진의 숫자 활용 
	private static final int ACTION_REQUEST_FEATHER = 0;		//에비어리 실행
	private static final int ACTION_GALLERY = 1;				//갤러리 실행
	private static final String API_KEY = "YOUR_AVIARY_API_KEY";	//에비어리 API
	/**
	 * SAVE and NOT_SAVE serve both as the value of the "GALLERY" extra and as the kept-or-not
	 * state of the current photo.
	 */
	private static final int SAVE = 1;
	private static final int NOT_SAVE = 0;
	int mStateGallery = NOT_SAVE;							//갤러리 인텐트를 통한 액티비티 실행 상태
	int mStateImageSave = NOT_SAVE;						//이미지가 저장을 눌러 저장되었는지에 대한 상태값 
	private boolean isFinish = false;						//백버튼을 이용한 액티비티 종료에 사용
	String SCAN_PATH;
	ImageButton saveButton;
	private Toast mFinishToast;
	/**
	 * Any message closes the double-press window; onBackPressed posts one 2000 ms after the first
	 * press.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			isFinish = false;
		}
	};
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);

		image = (ImageView) findViewById(R.id.image);

		Intent intent = getIntent();
		// A missing extra defaults to NOT_SAVE, so a launch without it takes the camera-file path.
		mStateGallery = intent.getIntExtra("GALLERY", NOT_SAVE);						//갤러리를 통해 이 액티비티로 넘어왔을때 NOT_SAVED값을 활용해서 실행
		if(mStateGallery == NOT_SAVE){
			fileName = intent.getStringExtra("IMAGE");
			// e.g. IMAGE "photo" gives ".../DCIM/Camera/photo.jpg".
			filePath = directory.getAbsolutePath()+"/"+fileName+".jpg";
			Log.d("filePath",filePath);
		}
		else if(mStateGallery == SAVE){
			// A gallery image starts as kept, so the back button never deletes it.
			mStateImageSave = SAVE;
			filePath = intent.getStringExtra("IMAGE");
		}

		// uri is the source for both the editor and sharing, and is moved to each new edited copy.
		uri = Uri.fromFile(new File(filePath));

		BitmapFactory.Options bfo = new BitmapFactory.Options();
		// decodeFile returns null for an unreadable file, which leaves the ImageView empty.
		Bitmap bm = BitmapFactory.decodeFile(filePath, bfo);
		image.setImageBitmap(bm);

		
		AdInfo adInfo = new AdInfo("YOUR_ADMIXER_APP_CODE");  // 부여 받은 AppCode
		AdView adView = (AdView)findViewById(R.id.ad_view);
		adView.setAdInfo(adInfo, this);
		
		AdMixerManager.getInstance().setAdapterDefaultAppCode("admob", "YOUR_ADMOB_APP_CODE");
		AdMixerManager.getInstance().setAdapterDefaultAppCode("cauly", "YOUR_CAULY_APP_CODE");
		AdMixerManager.getInstance().setAdapterDefaultAppCode("tad", "YOUR_TAD_APP_CODE");
		AdMixerManager.getInstance().setAdapterDefaultAppCode("adam", "YOUR_ADAM_APP_CODE");
		AdMixerManager.getInstance().setAdapterDefaultAppCode("adpost", "YOUR_ADPOST_APP_CODE");
		
		// Must run after mStateGallery is set, because it chooses the save icon from it.
		buttonSetting();
		dimCheck();
	}
	/**
	 * 튜토리얼 팝업
	 */
	private void dimCheck() {
		mSharedPreferences = getSharedPreferences("SettingSharedPreferences", MODE_PRIVATE);		//기본 스테이터스 체크 
		mEditor = mSharedPreferences.edit();
		// Shows the tutorial only once: a missing or 0 "dimEdit" launches DimActivity and stores
		// 1, so later launches skip it.
		if(mSharedPreferences.getInt("dimEdit", 0) == 0){
			Intent intent = new Intent(this,DimActivity.class);
			intent.putExtra("dimType", "dimEdit");
			
			startActivity(intent);
			mEditor.putInt("dimEdit", 1);
			mEditor.commit();
		}
	}

	private void buttonSetting() {
		//갤러리 버튼 처리, 
		ImageButton galleryButton = (ImageButton) findViewById(R.id.button_edit_gallery);
		galleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving for the gallery counts as keeping the current photo, so it is not
				// deleted afterwards.
				mStateImageSave = SAVE;
				saveButton.setImageResource(R.drawable.aftershoot_under_save_btn_prs);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				// Results come back to onActivityResult under ACTION_GALLERY.
				intent.setType("vnd.android.cursor.dir/image");
				startActivityForResult(intent, ACTION_GALLERY);
			}
		});


		//데코
		ImageButton decoButton = (ImageButton) findViewById(R.id.button_deco);
		decoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStateImageSave = SAVE;
				saveButton.setImageResource(R.drawable.aftershoot_under_save_btn_prs);
				// Output names always derive from the original filePath, not from the last edited
				// copy.
				String newFilePath = filePath.substring(0, filePath.lastIndexOf("."))+"_"+imageNumber+".jpg";
				mOutputFile = new File(newFilePath);
				// Incremented before the editor returns, so a cancelled edit still uses up a
				// number.
				imageNumber++;
				final Intent newIntent = new Intent( EditActivity.this, FeatherActivity.class);
				newIntent.setData(uri );
				// The editor writes here, and onActivityResult later reads mOutputFile back.
				newIntent.putExtra("output", Uri.parse("file://" + mOutputFile.getAbsolutePath()));
				newIntent.putExtra("output-format", Bitmap.CompressFormat.JPEG.name());
				newIntent.putExtra("output-quality", 90);

				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int max_size = Math.max(metrics.widthPixels, metrics.heightPixels);
				// Longest screen side divided by 1.2, e.g. 1920x1080 gives 1920 / 1.2 = 1600.
				max_size = (int) (max_size / 1.2f);
				newIntent.putExtra("max-image-size", max_size);

				// SHA-256 of the current time plus the API key, giving each launch its own session
				// id.
				String sessionId = StringUtils.getSha256(System.currentTimeMillis() + API_KEY);
				newIntent.putExtra("output-hires-session-id", sessionId);
				newIntent.putExtra("save-on-no-changes", true);
				EditActivity.this.startActivityForResult(newIntent, ACTION_REQUEST_FEATHER);
			}
		});
		
		// Assigned after the gallery and deco listeners are set up; they read it only when
		// clicked, by which time it is set.
		saveButton = (ImageButton) findViewById(R.id.button_save);
		if(mStateGallery == SAVE){
		saveButton.setImageResource(R.drawable.aftershoot_under_save_btn_prs);
		}
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only flips the state and icon; the file is already on disk, so nothing is
				// written here.
				if(mStateImageSave == NOT_SAVE){ 
					mStateImageSave = SAVE;  
					saveButton.setImageResource(R.drawable.aftershoot_under_save_btn_prs);
				}
			}
		});

		ImageButton shareButton = (ImageButton) findViewById(R.id.button_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpg");
				// Shares whatever uri points to: the original file or the latest edited copy.
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(intent, "Choose"));    
				mStateImageSave = SAVE;
				saveButton.setImageResource(R.drawable.aftershoot_under_save_btn_prs);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results leave the view, uri and state unchanged.
		if(resultCode != RESULT_OK)	return;
		
		switch(requestCode)      
		{      
		case ACTION_REQUEST_FEATHER:      
			// Registers the edited copy so it shows up in the gallery.
			addFileToMediaScanner(mOutputFile);
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			Bitmap bm = BitmapFactory.decodeFile(mOutputFile.getAbsolutePath(), bfo);
			image.setImageBitmap(bm);
			saveButton.setImageResource(R.drawable.aftershoot_under_save_btn_prs);
			// Later edits start from this copy, while their file names still come from the
			// original path.
			uri = Uri.fromFile(mOutputFile);
			break;
		case ACTION_GALLERY:
			Uri imageUri = data.getData();									//갤러리 실행시키고 선택한 이미지의 Uri가져오고
			Cursor c = getContentResolver().query(imageUri, null, null, null, null);		//데이터 = 파일경로 가져와서 새로운 액티비티를 띄움
			// Reads the DATA column of the first row to turn the picked content Uri into a file
			// path.
			c.moveToNext();
			String absolutePath = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
			c.close();

			// Reopens this screen in gallery mode with that path and finishes this instance, so
			// only one editor stays on the stack.
			Intent intent = new Intent(this, EditActivity.class);
			intent.putExtra("IMAGE", absolutePath);
			intent.putExtra("GALLERY", SAVE);
			startActivity(intent);
			finish();
			break;
		}
	}

	private void addFileToMediaScanner(File f){							//파일 한개 스케닝 
		// Asks the media scanner to rescan this single file.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}

	@Override
	public void onBackPressed() {
		// Only an unsaved photo gets the delete confirmation; a kept one goes straight back to the
		// camera.
		if(mStateImageSave ==NOT_SAVE){
			if(!isFinish){
				isFinish = true;
				mFinishToast = Toast.makeText(this,
						getResources().getText(R.string.message_pic_delete), Toast.LENGTH_SHORT);
				mFinishToast.show();
				// First press shows the warning and opens a two-second window; a second press
				// inside it deletes the file.
				mHandler.sendEmptyMessageDelayed(0, 2000);
			}else{
				File file = new File(filePath);
				file.delete();
				mFinishToast.cancel();
				// A scan of the deleted file drops it from the gallery.
				addFileToMediaScanner(file);
				Intent intent = new Intent(EditActivity.this, CameraActivity.class);
				startActivity(intent);
				finish();
			}
		}else{
			// Returns to the camera screen without touching the file.
			Intent intent = new Intent(EditActivity.this, CameraActivity.class);
			startActivity(intent);
			finish();
		}
	}


	/**
	 * Calls run in this order: the constructor connects, onMediaScannerConnected scans mFile as
	 * "image/jpg", and onScanCompleted opens a view intent for the scanned Uri, then disconnects.
	 */
	public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {			//파일 한개를 스캔한 뒤 보기 화면을 띄움
		private MediaScannerConnection mMs;
		private File mFile;

		public SingleMediaScanner(Context context, File f) {
			mFile = f;
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}

		public void onMediaScannerConnected() {
			mMs.scanFile(mFile.getAbsolutePath(), "image/jpg");
		}

		public void onScanCompleted(String path, Uri uri) {
			Intent intent = new Intent( Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);
			mMs.disconnect();
		}
	}
	/**
	 * Empty callbacks; they exist because the activity is passed as the ad listener in onCreate.
	 */
	@Override
	public void onClickedAd(String adapterName, AdView view) {
		
	}
	@Override
	public void onFailedToReceiveAd(int errorCode, String errorMessage, AdView view) {
		
	}
	@Override
	public void onReceivedAd(String adapterName, AdView view) {
		
	}

}
