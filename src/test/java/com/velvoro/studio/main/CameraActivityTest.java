/*
 * Exercises the camera screen through Robolectric: camera start and release, preview layout modes
 * chosen by edge touches, flicks through the background colours, drag-controlled brightness, the
 * palette rows of favourite, picked and library colours, toggles, capture paths, and the back and
 * volume keys. Each test builds the activity with start(), then drives it with synthetic touches,
 * clicks and looper idling, and checks views, stored preferences, toasts, started intents and
 * saved files. Preferences written before start() are read back by the activity as its saved
 * state. Preferences checked after pause and stop show what the activity stores. Camera
 * preferences use keys such as modeTimer, layoutMode and the favoriteColorN and pickedColorN
 * lists, each with a count key.
 */
package com.velvoro.studio.main;

import static com.velvoro.studio.Device.CAMERA_PREFS;
import static com.velvoro.studio.Device.SETTING_PREFS;
import static com.velvoro.studio.Device.drawableId;
import static com.velvoro.studio.Device.idle;
import static com.velvoro.studio.Device.prefs;
import static com.velvoro.studio.Device.scanned;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velvoro.studio.Device;
import com.velvoro.studio.R;
import com.velvoro.studio.edit.EditActivity;
import com.velvoro.studio.setting.SettingActivity;
import com.velvoro.studio.splash.DimActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
	/**
	 * The library colours as strings, in the order the palette shows them. Index 0 and index 15
	 * are the two ends of the ring.
	 */
	private static final String[] LIBRARY = new LightLibrary().getColor().toArray(new String[0]);
	private File cameraDir;
	private ActivityController<CameraActivity> controller;
	private CameraActivity camera;

	@Before
	public void frontCamera() {
		// Every test needs the camera feature, a front camera and DCIM, and gets the DCIM/Camera
		// folder where shots are saved.
		cameraDir = Device.frontCameraAndDcim();
	}

	@Test
	public void startOpensTheFrontCameraIntoThePreviewAndRestoresState() {
		prefs(CAMERA_PREFS).edit().putInt("modeTimer", 1).putInt("modeRatio", 1).putInt("modeSound", 0)
				.putInt("modeEdit", 0).putFloat("Brightness", 0.5f).putInt("favoriteColor", 1)
				.putString("favoriteColor0", "#123456").putInt("backgroundPosition", 0)
				.putInt("backgroundIndex", 0).putInt("layoutMode", 2).commit();
		start();
		CameraPreview preview = (CameraPreview) ((ViewGroup) view(R.id.camera_preview)).getChildAt(0);
		// The preview only starts when surfaceCreated reaches CameraPreview, so the test fires it
		// on every registered callback itself.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		Camera device = deviceCamera();
		assertTrue(shadowOf(device).isPreviewing());
		assertEquals(preview.getHolder(), shadowOf(device).getPreviewDisplay());
		// The front camera is set to a 90 degree display orientation.
		assertEquals(90, shadowOf(device).getDisplayOrientation());

		// Each restored toggle shows the icon that its stored value gives: timer 1, ratio 1, sound
		// 0, edit 0.
		assertIcon(R.drawable.btn_photoshoot_timer_prs, R.id.button_timer);
		assertIcon(R.drawable.btn_photoshoot_ratio_prs, R.id.button_ratio);
		assertIcon(R.drawable.btn_photoshoot_sound_prs, R.id.button_sound);
		assertIcon(R.drawable.btn_photoshoot_consicuv, R.id.button_edit);
		assertEquals(View.VISIBLE, view(R.id.square_layout).getVisibility());
		// Favourite list with one entry and position 0, index 0, so the light starts as that
		// favourite, #123456.
		assertEquals(Color.parseColor("#123456"), background());
		assertEquals(0.5f, camera.getWindow().getAttributes().screenBrightness, 0f);
		assertEquals(View.VISIBLE, view(R.id.exit).getVisibility());

		controller.pause().stop();
		// Stopping the screen releases the camera.
		assertTrue(shadowOf(device).isReleased());
	}

	@Test
	public void withoutAFrontCameraItSaysCameraNotFound() {
		ShadowCamera.clearCameraInfo();
		controller = Robolectric.buildActivity(CameraActivity.class).setup().windowFocusChanged(true);
		// With no camera info at all, the screen only shows a toast.
		assertEquals("Camera not found.", ShadowToast.getTextOfLatestToast());
		camera = controller.get();
		// These touches, back presses and the destroy must all run without throwing when no camera
		// was opened.
		touch(MotionEvent.ACTION_DOWN, 100, 150);
		camera.onBackPressed();
		camera.onBackPressed();
		controller.pause().stop().destroy();
	}

	/** Top-right, top-left and full, each reached by a touch on its own edge, sized and stored. */
	@Test
	public void edgeTouchesSwitchThePreviewModeAndStoreIt() {
		start();
		View frame = view(R.id.camera_preview);
		int top = view(R.id.layout_top).getHeight();
		int width = view(R.id.layout_middle).getWidth();
		int height = view(R.id.layout_middle).getHeight();
		// The default frame is a quarter of the middle's width, and its left is width * 3 / 4 -
		// 20, so its right edge sits 20 px inside the right side. With a width of 480 that gives
		// 120 wide at x = 340, ending at 460.
		assertFrame(width / 4, width * 3 / 4 - 20);

		// y is offset by the top bar's height because the frame sits inside the middle area below
		// it. A touch on the frame's left edge moves it top-left, to x = 20.
		touch(MotionEvent.ACTION_DOWN, frame.getX(), top + 20);
		assertMode(1);
		assertFrame(width / 4, 20);
		assertEquals(View.VISIBLE, view(R.id.move_right).getVisibility());

		touch(MotionEvent.ACTION_DOWN, frame.getX() + frame.getWidth(), top + 20);
		assertMode(0);
		assertEquals(View.VISIBLE, view(R.id.move_left).getVisibility());

		// A touch on the bottom-left corner switches to mode 2.
		touch(MotionEvent.ACTION_DOWN, frame.getX(), top + frame.getHeight());
		assertMode(2);
		// Full mode keeps a 480:640 shape as large as fits. With a middle of 480 by 800,
		// fullHeight is min(800, 640) = 640, width is 640 * 480 / 640 = 480, and x is (480 - 480)
		// / 2 = 0.
		int fullHeight = Math.min(height, width * 640 / 480);
		assertEquals(fullHeight, frame.getHeight());
		assertEquals(fullHeight * 480 / 640, frame.getWidth(), 1);
		assertEquals((width - frame.getWidth()) / 2f, frame.getX(), 1);

		// From full mode, a touch at the right edge near the top returns to mode 0.
		touch(MotionEvent.ACTION_DOWN, frame.getX() + frame.getWidth(), top + 10);
		assertMode(0);
	}

	@Test
	public void flicksStepThroughFavouritesPickedAndLibraryAsOneRing() {
		// Two favourites and one picked colour, starting on library index 15, the last library
		// colour.
		prefs(CAMERA_PREFS).edit().putInt("favoriteColor", 2).putString("favoriteColor0", "#000001")
				.putString("favoriteColor1", "#000002").putInt("pickedColor", 1).putString("pickedColor0", "#000003")
				.putInt("backgroundPosition", 2).putInt("backgroundIndex", 15).commit();
		start();
		// Leftward flicks go forward from the library's end into favourites, then picked, then
		// back into the library at 0, so all lists form one ring.
		String[] forward = {"#000001", "#000002", "#000003", LIBRARY[0]};
		for (String color : forward) {
			flick(-60);
			assertEquals(Color.parseColor(color), background());
		}
		// Rightward flicks walk the same ring backwards, from LIBRARY[0] to #000003, then #000002
		// and #000001, and wrap to LIBRARY[15].
		String[] backward = {"#000003", "#000002", "#000001", LIBRARY[15]};
		for (String color : backward) {
			flick(60);
			assertEquals(Color.parseColor(color), background());
		}
		controller.pause().stop();
		// Ending on LIBRARY[15] stores position 2 and index 15, the same pair that the test
		// started from.
		assertEquals(2, prefs(CAMERA_PREFS).getInt("backgroundPosition", -1));
		assertEquals(15, prefs(CAMERA_PREFS).getInt("backgroundIndex", -1));
	}

	@Test
	public void flicksSkipEmptyListsAndFavouriteOrderCyclesFavouritesOnly() {
		prefs(CAMERA_PREFS).edit().putInt("backgroundIndex", 15).commit();
		start();
		// With no favourites or picked colours, the ring is just the library: forward from 15
		// wraps to 0, and back wraps to 15.
		flick(-60);
		assertEquals(Color.parseColor(LIBRARY[0]), background());
		flick(60);
		assertEquals(Color.parseColor(LIBRARY[15]), background());

		// With plicingOrder 1 and no favourites, a flick leaves the colour unchanged.
		prefs(SETTING_PREFS).edit().putInt("plicingOrder", 1).commit();
		start();
		flick(-60);
		assertEquals(Color.parseColor(LIBRARY[15]), background());
		prefs(CAMERA_PREFS).edit().putInt("favoriteColor", 2).putString("favoriteColor0", "#000001")
				.putString("favoriteColor1", "#000002").commit();
		start();
		flick(-60);
		// Once favourites exist, the first flick under this order jumps to favourite 0 and shows a
		// toast.
		assertEquals(Color.parseColor("#000001"), background());
		assertEquals("Flicking through your favourite colours.", ShadowToast.getTextOfLatestToast());
		// From #000001, forward flicks alternate between the two favourites and never enter the
		// library.
		String[] steps = {"#000002", "#000001"};
		for (String color : steps) {
			flick(-60);
			assertEquals(Color.parseColor(color), background());
		}
		flick(60);
		assertEquals(Color.parseColor("#000002"), background());
	}

	/** A drag over a quarter of the middle changes brightness by 0.375, within 0.34..1. */
	@Test
	public void verticalDragsSetTheBrightnessAndShowTheBar() {
		start();
		// One quarter of the middle's height, the drag length that changes brightness by 0.375.
		int quarter = Math.round(view(R.id.layout_middle).getHeight() / 4f);
		ImageView bar = (ImageView) view(R.id.bright_bar);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		int[] bars = {R.drawable.light_progress_4, R.drawable.light_progress_0, R.drawable.light_progress_6,
				R.drawable.light_progress_10};
		// Starting from 1, the levels trace as follows: a quarter down gives 1 - 0.375 = 0.625, a
		// second quarter down gives 0.25 held at the floor 0.34, a quarter up gives 0.34 + 0.375 =
		// 0.715, and a second quarter up gives 1.09 held at 1.
		float[] levels = {0.625f, 0.34f, 0.715f, 1f};
		int[] steps = {quarter, quarter, -quarter, -quarter};
		for (int i = 0; i < steps.length; i++) {
			// x alternates between 100 and 130 across the four drags, and y moves by steps[i] with
			// no sideways motion.
			gesture(100 + 30 * (i % 2), 150, 0, steps[i]);
			assertEquals(levels[i], camera.getWindow().getAttributes().screenBrightness, 0.01f);
			assertEquals(View.VISIBLE, bar.getVisibility());
			assertEquals(bars[i], drawableId(bar));
		}
		// A tap with no movement, then 1.5 s of idling, hides the bar again.
		gesture(130, 300, 0, 0);
		idle(1500);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		controller.pause().stop();
		// The last level, 1, is what gets stored on stop.
		assertEquals(1f, prefs(CAMERA_PREFS).getFloat("Brightness", 0f), 0f);
	}

	@Test
	public void paletteShowsItsTipsOnceAndLibraryColoursSetTheLightOrBecomeFavourites() {
		start();
		click(R.id.button_palette);
		// The first palette open starts the tips screen with the dimPalette type.
		Intent tips = shadowOf(camera).getNextStartedActivity();
		assertEquals(DimActivity.class.getName(), tips.getComponent().getClassName());
		assertEquals("dimPalette", tips.getStringExtra("dimType"));
		assertIcon(R.drawable.btn_photoshoot_palette_prs, R.id.button_palette);

		AdapterView<?> library = (AdapterView<?>) view(R.id.listview_library_provide);
		assertEquals(16, library.getCount());
		// A plain tap on a library item sets the light to that colour without adding it anywhere.
		library.performItemClick(null, 3, 0);
		assertEquals(Color.parseColor(LIBRARY[3]), background());
		for (int i = 0; i < 7; i++) {
			library.getOnItemLongClickListener().onItemLongClick(library, null, i, 0);
		}
		// The favourite row holds favourites plus its delete toggle, so 7 children means 6
		// favourites. The seventh long press found no room and showed the toast.
		assertEquals(7, row(R.id.linearlayout_favorite).getChildCount());
		assertEquals("No room for another colour.", ShadowToast.getTextOfLatestToast());

		click(R.id.button_palette);
		// A second press closes the palette, removing its rows from the view tree.
		assertNull(camera.findViewById(R.id.linearlayout_favorite));
		assertIcon(R.drawable.btn_photoshoot_palette, R.id.button_palette);
		click(R.id.button_palette);
		// Reopening the palette does not show the tips again.
		assertNull(shadowOf(camera).getNextStartedActivity());
	}

	@Test
	public void helpMessageInSettingsReArmsThePaletteTips() {
		start();
		click(R.id.button_palette);
		click(R.id.button_palette);
		shadowOf(camera).getNextStartedActivity();
		// The settings screen's help message resets the tips, so the next palette open shows them
		// once more.
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.text_help_message).performClick();
		start();
		click(R.id.button_palette);
		assertEquals("dimPalette", shadowOf(camera).getNextStartedActivity().getStringExtra("dimType"));
	}

	@Test
	public void favouritesSetTheLightAndAreRemovedInDeleteMode() {
		prefs(CAMERA_PREFS).edit().putInt("favoriteColor", 3).putString("favoriteColor0", "#000001")
				.putString("favoriteColor1", "#000002").putString("favoriteColor2", "#000003").commit();
		start();
		click(R.id.button_palette);
		// Index 2 is the third favourite, #000003. Index 3 is the delete toggle after the three
		// swatches.
		item(R.id.linearlayout_favorite, 2).performClick();
		assertEquals(Color.parseColor("#000003"), background());

		item(R.id.linearlayout_favorite, 3).performClick();
		assertEquals(R.drawable.btn_photoshoot_delete_prs, drawableId((ImageView) item(R.id.linearlayout_favorite, 3)));
		// In delete mode each favourite item gains a second child next to its swatch.
		assertEquals(2, ((ViewGroup) row(R.id.linearlayout_favorite).getChildAt(0)).getChildCount());
		item(R.id.linearlayout_favorite, 0).performClick();
		// Tapping a favourite in delete mode removes it, leaving 2 favourites plus the toggle, and
		// the light stays #000003.
		assertEquals(3, row(R.id.linearlayout_favorite).getChildCount());
		assertEquals(Color.parseColor("#000003"), background());
		item(R.id.linearlayout_favorite, 1).performClick();
		// Deleting #000003, the colour currently shown, drops the light to LIBRARY[0].
		assertEquals(Color.parseColor(LIBRARY[0]), background());

		// With one favourite left, index 1 is the toggle. Tapping it ends delete mode, and the
		// swatch's extra child goes away.
		item(R.id.linearlayout_favorite, 1).performClick();
		assertEquals(1, ((ViewGroup) row(R.id.linearlayout_favorite).getChildAt(0)).getChildCount());
	}

	@Test
	public void pickerAddsUpToFivePickedColoursThatSetTheLightOrBecomeFavourites() {
		prefs(CAMERA_PREFS).edit().putInt("pickedColor", 4).putString("pickedColor0", "#000001")
				.putString("pickedColor1", "#000002").putString("pickedColor2", "#000003")
				.putString("pickedColor3", "#000004").commit();
		start();
		click(R.id.button_palette);
		// Index 4 is the add button after four picked swatches. It opens the colour dialog.
		item(R.id.linearlayout_color_picker, 4).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		List<SeekBar> bars = seekBars(picker.getWindow().getDecorView(), new ArrayList<SeekBar>());
		// Hue 120 with full saturation makes pure green. The value bar is left where the starting
		// colour put it, and the later GREEN check shows it was full.
		bars.get(0).setProgress(120);
		bars.get(1).setProgress(100);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		// The row grows to 5 picked colours plus the add button and the delete toggle, 7 children
		// in all.
		assertEquals(7, row(R.id.linearlayout_color_picker).getChildCount());

		// The add button has moved to index 5. With 5 picked colours, no new dialog opens and the
		// no-room toast shows.
		item(R.id.linearlayout_color_picker, 5).performClick();
		assertEquals(picker, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("No room for another colour.", ShadowToast.getTextOfLatestToast());

		item(R.id.linearlayout_color_picker, 4).performClick();
		assertEquals(Color.GREEN, background());
		// A long press copies a picked colour into favourites, giving 1 favourite plus the toggle.
		item(R.id.linearlayout_color_picker, 4).performLongClick();
		assertEquals(2, row(R.id.linearlayout_favorite).getChildCount());
		item(R.id.linearlayout_favorite, 0).performClick();
		assertEquals(Color.GREEN, background());

		// Selects green, turns on delete mode with the toggle at index 6, then deletes #000001 at
		// index 0.
		item(R.id.linearlayout_color_picker, 4).performClick();
		item(R.id.linearlayout_color_picker, 6).performClick();
		item(R.id.linearlayout_color_picker, 0).performClick();
		assertEquals(6, row(R.id.linearlayout_color_picker).getChildCount());
		controller.pause().stop();
		// Removing index 0 shifts green from pickedColor4 down to pickedColor3. Because green is
		// still the light, the stored background index is also 3.
		assertEquals("#00ff00", prefs(CAMERA_PREFS).getString("pickedColor3", null));
		assertEquals(3, prefs(CAMERA_PREFS).getInt("backgroundIndex", -1));
	}

	@Test
	public void togglesSwapTheirIconsAndAreStored() {
		start();
		int[] buttons = {R.id.button_timer, R.id.button_ratio, R.id.button_sound, R.id.button_edit};
		int[] icons = {R.drawable.btn_photoshoot_timer_prs, R.drawable.btn_photoshoot_ratio_prs,
				R.drawable.btn_photoshoot_sound_prs, R.drawable.btn_photoshoot_consicuv};
		// square_layout is hidden while ratio is off.
		assertEquals(View.INVISIBLE, view(R.id.square_layout).getVisibility());
		for (int i = 0; i < buttons.length; i++) {
			// One click on each toggle flips it to its other icon, which here is the icon the
			// first test's restored values gave.
			click(buttons[i]);
			assertIcon(icons[i], buttons[i]);
		}
		assertEquals(View.VISIBLE, view(R.id.square_layout).getVisibility());
		click(R.id.button_ratio);
		assertIcon(R.drawable.btn_photoshoot_ratio, R.id.button_ratio);
		assertEquals(View.INVISIBLE, view(R.id.square_layout).getVisibility());
		controller.pause().stop();
		// Timer ends on, ratio flipped twice ends off, and sound and edit each flipped once are
		// stored as 0.
		assertEquals(1, prefs(CAMERA_PREFS).getInt("modeTimer", -1));
		assertEquals(0, prefs(CAMERA_PREFS).getInt("modeRatio", -1));
		assertEquals(0, prefs(CAMERA_PREFS).getInt("modeSound", -1));
		assertEquals(0, prefs(CAMERA_PREFS).getInt("modeEdit", -1));
	}

	/** Sound on: the shutter shot's JPEG is saved turned, scanned and opened in the editor. */
	@Test
	public void captureSavesTheTurnedShotAndOpensTheEditor() {
		start();
		click(R.id.button_capture);
		// Running only tasks already due shows the capture starting at once, with the top bar
		// hidden.
		idle(0);
		assertEquals(View.INVISIBLE, view(R.id.layout_top).getVisibility());
		idle(500);
		// The shutter path hands the JPEG to onPictureTaken. The test calls it directly with a 640
		// by 480 image.
		camera.onPictureTaken(Device.jpeg(640, 480), deviceCamera());
		idle(500);
		File[] saved = cameraDir.listFiles();
		assertEquals(1, saved.length);
		// The name is Selfie_ followed by 8 digits, an underscore and 6 digits.
		assertTrue(saved[0].getName().matches("Selfie_\\d{8}_\\d{6}\\.jpg"));
		Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
		// A 640 by 480 shot is saved as 480 by 640, turned a quarter.
		assertEquals(480, photo.getWidth());
		assertEquals(640, photo.getHeight());
		assertTrue(scanned(saved[0]));
		Intent edit = shadowOf(camera).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		// The editor gets the file's name without its .jpg extension.
		assertEquals(saved[0].getName(), edit.getStringExtra("IMAGE") + ".jpg");
		assertTrue(camera.isFinishing());
	}

	/** Timer on, sound and edit off: 3 s later the next preview frame is saved and shooting goes on. */
	@Test
	public void silentTimedCaptureSavesAPreviewFrameAndKeepsShooting() {
		start();
		click(R.id.button_timer);
		click(R.id.button_sound);
		click(R.id.button_edit);
		click(R.id.button_capture);
		// At 2.9 s the timer has not fired, so the top bar is still visible. At 3.0 s it has fired
		// and the bar is hidden.
		idle(2900);
		assertEquals(View.VISIBLE, view(R.id.layout_top).getVisibility());
		idle(100);
		assertEquals(View.INVISIBLE, view(R.id.layout_top).getVisibility());
		// With sound off, the shot comes from the next preview frame rather than the shutter.
		shadowOf(deviceCamera()).invokePreviewCallback(frame(640, 480, false));
		idle(1500);
		assertEquals(View.VISIBLE, view(R.id.layout_top).getVisibility());
		// With edit off, the preview keeps running, the bar returns, and no editor starts.
		assertTrue(shadowOf(deviceCamera()).isPreviewing());
		assertNull(shadowOf(camera).getNextStartedActivity());
		File[] saved = cameraDir.listFiles();
		// The 640 by 480 frame is saved 480 wide, turned like a shutter shot.
		assertEquals(480, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
		assertTrue(scanned(saved[0]));
	}

	/**
	 * The frame's top-left quarter is bright. Turned, it lands bottom-right when mirrored, and
	 * bottom-left with reverse photo on; the square crop keeps the frame's first 480 columns.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savedPreviewFrameIsTurnedMirroredUnlessReversedAndSquareInRatioMode() {
		// Each row lists reversePhoto, modeRatio, the expected width and height, a pixel that must
		// be bright and one that must be dark. The pixel 240 rows above the bright one must also
		// be dark.
		int[][] cases = {{0, 0, 480, 640, 360, 480, 120, 480}, {1, 0, 480, 640, 120, 480, 360, 480},
				{0, 1, 480, 480, 360, 320, 120, 320}};
		for (int[] c : cases) {
			// Clears earlier shots so that listFiles()[0] is this case's photo.
			for (File old : cameraDir.exists() ? cameraDir.listFiles() : new File[0]) {
				old.delete();
			}
			prefs(SETTING_PREFS).edit().putInt("reversePhoto", c[0]).commit();
			prefs(CAMERA_PREFS).edit().putInt("modeRatio", c[1]).putInt("modeSound", 0).putInt("modeEdit", 0).commit();
			start();
			click(R.id.button_capture);
			idle(0);
			shadowOf(deviceCamera()).invokePreviewCallback(frame(640, 480, true));
			idle(1500);
			Bitmap photo = BitmapFactory.decodeFile(cameraDir.listFiles()[0].getPath());
			assertEquals(c[2], photo.getWidth());
			assertEquals(c[3], photo.getHeight());
			// A red channel above 200 marks the bright quarter, and below 50 marks dark, since the
			// frame's luma is 235 or 16 with neutral chroma.
			assertTrue(Color.red(photo.getPixel(c[4], c[5])) > 200);
			assertTrue(Color.red(photo.getPixel(c[6], c[7])) < 50);
			assertTrue(Color.red(photo.getPixel(c[4], c[5] - 240)) < 50);
		}
	}

	@Test
	public void decodeYuvConvertsAnNv21FrameAndRefusesAShortOne() {
		CameraActivity activity = new CameraActivity();
		int[] out = new int[4];
		// A 2 by 2 NV21 frame: four luma bytes of 200, then one V and one U of 128. Neutral chroma
		// gives grey near 200 in every channel, within 6.
		activity.decodeYUV(out, new byte[] {(byte) 200, (byte) 200, (byte) 200, (byte) 200, (byte) 128, (byte) 128}, 2, 2);
		for (int channel : new int[] {Color.red(out[3]), Color.green(out[3]), Color.blue(out[3])}) {
			assertEquals(200, channel, 6);
		}
		// V before U, as in a preview frame: a strong V makes the pixel red.
		activity.decodeYUV(out, new byte[] {100, 100, 100, 100, (byte) 240, (byte) 128}, 2, 2);
		assertTrue(Color.red(out[0]) > 240);
		assertEquals(100, Color.blue(out[0]), 6);
		try {
			// 3 bytes is shorter than the 2 * 2 * 3 / 2 = 6 bytes that a 2 by 2 frame needs, so
			// decodeYUV must throw.
			activity.decodeYUV(out, new byte[3], 2, 2);
			throw new AssertionError("a short frame was decoded");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void aPickedGalleryImageOpensInTheEditorAsSaved() {
		start();
		click(R.id.button_gallery);
		Intent pick = shadowOf(camera).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The provider hands back this path for the picked uri, and the screen passes it on
		// unchanged as IMAGE, with GALLERY set to 1.
		Uri answer = Device.galleryAnswer(new File("/sdcard/DCIM/Camera/picked.jpg"));
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(answer));
		Intent edit = shadowOf(camera).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/Camera/picked.jpg", edit.getStringExtra("IMAGE"));
		assertEquals(1, edit.getIntExtra("GALLERY", 0));
	}

	@Test
	public void logoOverlayLinksToTheFanPageAndTheEventByLanguage() {
		start();
		click(R.id.button_logo);
		click(R.id.button_home);
		// The home link chosen outside the Korean locale.
		assertEquals("http://m.fanpage.example/page-en", shadowOf(camera).getNextStartedActivity().getDataString());
		click(R.id.button_event);
		Intent share = shadowOf(camera).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.velvoro.studio"));
		click(R.id.button_logo);
		assertNull(camera.findViewById(R.id.button_home));

		// Under the ko qualifier the home link changes, the event button starts nothing, and one
		// line is logged under its tag.
		RuntimeEnvironment.setQualifiers("ko");
		start();
		click(R.id.button_logo);
		click(R.id.button_home);
		assertEquals("https://m.fanpage.example/page-kr", shadowOf(camera).getNextStartedActivity().getDataString());
		click(R.id.button_event);
		assertNull(shadowOf(camera).getNextStartedActivity());
		assertEquals(1, ShadowLog.getLogsForTag("WithMob").size());
	}

	@Test
	public void backClosesTheLogoThenThePaletteThenExitsOnASecondPressWithinTwoSeconds() {
		start();
		click(R.id.button_logo);
		click(R.id.button_palette);
		camera.onBackPressed();
		// The first back press closes only the logo overlay, so the palette stays open.
		assertNull(camera.findViewById(R.id.button_home));
		assertTrue(camera.findViewById(R.id.linearlayout_favorite) != null);
		camera.onBackPressed();
		assertNull(camera.findViewById(R.id.linearlayout_favorite));
		camera.onBackPressed();
		assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
		// After 2 s the exit window has lapsed, so the next press arms it again instead of
		// exiting.
		idle(2000);
		camera.onBackPressed();
		assertFalse(camera.isFinishing());
		// A touch between the presses does not cancel the armed exit.
		touch(MotionEvent.ACTION_DOWN, 100, 150);
		camera.onBackPressed();
		assertTrue(camera.isFinishing());
		// Exiting stores the toggles. The timer was never turned on, so modeTimer is 0.
		assertEquals(0, prefs(CAMERA_PREFS).getInt("modeTimer", -1));
	}

	@Test
	public void volumeKeysCaptureOnlyWhenTheSettingIsOn() {
		prefs(SETTING_PREFS).edit().putInt("volumeKeyCapture", 0).commit();
		start();
		camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// With the setting off, volume up starts no capture, and the top bar stays visible.
		idle(0);
		assertEquals(View.VISIBLE, view(R.id.layout_top).getVisibility());
		prefs(SETTING_PREFS).edit().putInt("volumeKeyCapture", 1).commit();
		start();
		camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		idle(0);
		// With the setting on, volume down starts a capture and hides the top bar.
		assertEquals(View.INVISIBLE, view(R.id.layout_top).getVisibility());
	}

	private void start() {
		// Each call builds a fresh screen, so tests can change preferences and start again. Window
		// focus and 100 ms of idling let focus-driven and delayed layout work finish before the
		// checks.
		controller = Robolectric.buildActivity(CameraActivity.class).setup();
		controller.windowFocusChanged(true);
		camera = controller.get();
		idle(100);
	}

	private Camera deviceCamera() {
		// Reads the activity's private mCamera field to reach the camera it opened.
		return ReflectionHelpers.getField(camera, "mCamera");
	}

	private View view(int id) {
		return camera.findViewById(id);
	}

	private ViewGroup row(int id) {
		return (ViewGroup) view(id);
	}

	/** The image of a palette row's item: a swatch, the add button or the delete toggle. */
	private View item(int rowId, int index) {
		// Descends through first children until it reaches a non-group view, which is the
		// clickable image inside the item.
		View item = row(rowId).getChildAt(index);
		while (item instanceof ViewGroup) {
			item = ((ViewGroup) item).getChildAt(0);
		}
		return item;
	}

	private void click(int id) {
		view(id).performClick();
	}

	private void assertIcon(int drawable, int id) {
		assertEquals(drawable, drawableId((ImageView) view(id)));
	}

	private int background() {
		// The light colour is the background of layout_background, which must be a ColorDrawable.
		return ((ColorDrawable) view(R.id.layout_background).getBackground()).getColor();
	}

	private void assertFrame(int width, int left) {
		assertEquals(width, view(R.id.camera_preview).getWidth());
		assertEquals(left, view(R.id.camera_preview).getX(), 0f);
	}

	private void assertMode(int mode) {
		// Idles 100 ms before reading layoutMode, so the mode switch has time to be stored.
		idle(100);
		assertEquals(mode, prefs(CAMERA_PREFS).getInt("layoutMode", -1));
	}

	private void touch(int action, float x, float y) {
		// Down time and event time are both 0, and the same helper sends down, move and up events.
		camera.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void gesture(float x, float y, float dx, float dy) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// One move straight to the end point, so a gesture's whole distance arrives in a single
		// step.
		touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	private void flick(float dx) {
		// A sideways drag of dx at y = 250. Negative dx flicks left, which goes forward.
		gesture(150, 250, dx, 0);
	}

	/** An NV21 frame of mid grey, or with its top-left quarter bright and the rest dark. */
	private static byte[] frame(int width, int height, boolean quarter) {
		// NV21 has width * height luma bytes followed by half as many interleaved V and U bytes.
		// Filling with 128 gives mid grey and neutral chroma.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; quarter && y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Only the luma plane is rewritten, with 235 in the top-left quarter and 16
				// elsewhere.
				frame[y * width + x] = (byte) (x < width / 2 && y < height / 2 ? 235 : 16);
			}
		}
		return frame;
	}

	/**
	 * Collects every SeekBar under the view, depth first in child order, so the dialog's hue,
	 * saturation and value bars come back as indexes 0, 1 and 2.
	 */
	private static List<SeekBar> seekBars(View view, List<SeekBar> found) {
		if (view instanceof SeekBar) {
			found.add((SeekBar) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			seekBars(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}
}
