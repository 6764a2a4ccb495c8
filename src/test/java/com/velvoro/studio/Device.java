/*
 * Sets up the device pieces that the app's Robolectric tests rely on: preference files by name, a
 * camera feature with one front camera, the external DCIM folder, the main looper clock, and small
 * JPEGs. It also reads back what the app did, such as the resource a drawable came from or a
 * media-scan broadcast. A tiny content provider answers gallery picks. Every member is static, and
 * the class keeps no state apart from Gallery.path.
 */
package com.velvoro.studio;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The parts of a device that Robolectric stands in for, set up as a test needs them. */
public final class Device {
	/**
	 * Preference file names that the tests read and write under the same names the app uses.
	 */
	public static final String CAMERA_PREFS = "CameraSharedPreferences";
	public static final String SETTING_PREFS = "SettingSharedPreferences";

	public static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The camera feature, one front camera and the DCIM folder; returns DCIM/Camera. */
	public static File frontCameraAndDcim() {
		// Without this feature flag and the camera info below, the camera screen finds no front
		// camera.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, info);
		// Only DCIM is created. The returned DCIM/Camera folder is left for the app or for
		// jpeg(File, ...) to create.
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		return new File(dcim, "Camera");
	}

	public static void idle(long millis) {
		// Moves the paused main looper's clock forward by millis and runs every task that falls
		// due, so delays such as a 2 s back-press window can be crossed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static int drawableId(ImageView view) {
		// Returns the resource id the view's current drawable was made from, letting tests compare
		// icons by id.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	public static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new ARGB_8888 bitmap has all pixels zero, so the result is a plain dark JPEG of the
		// requested size at quality 90.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public static File jpeg(File file, int width, int height) throws IOException {
		// Parent folders are made first so a path under a missing DCIM/Camera still works. An
		// existing file is overwritten.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jpeg(width, height));
		}
		return file;
	}

	/** Whether a media scan of the file was broadcast. */
	public static boolean scanned(File file) {
		for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
					&& Uri.fromFile(file).equals(broadcast.getData())) {
				return true;
			}
		}
		return false;
	}

	/** A gallery app's answer to a pick: a content uri whose DATA column holds the file's path. */
	public static Uri galleryAnswer(File picked) {
		// The path is kept in a static field because Robolectric creates the provider instance
		// itself, and query reads the path back from there.
		Gallery.path = picked.getAbsolutePath();
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		// The provider ignores the uri, so the trailing id 1 only has to look like a media item.
		return Uri.parse("content://gallery/images/1");
	}

	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
