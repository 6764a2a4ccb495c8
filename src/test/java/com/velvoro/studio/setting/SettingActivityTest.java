/*
 * Drives SettingActivity with Robolectric clicks and checks the icons, stored preference ints,
 * toasts, dialogs and started intents that result. The first test then starts the splash and
 * camera activities to confirm they read the stored settings. The private helpers share the
 * setting field, so start() must run before click, next or assertIcon, and calling it again builds
 * a fresh activity that re-reads preferences.
 */
package com.velvoro.studio.setting;

import static com.velvoro.studio.Device.CAMERA_PREFS;
import static com.velvoro.studio.Device.SETTING_PREFS;
import static com.velvoro.studio.Device.drawableId;
import static com.velvoro.studio.Device.idle;
import static com.velvoro.studio.Device.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvoro.studio.Device;
import com.velvoro.studio.R;
import com.velvoro.studio.main.CameraActivity;
import com.velvoro.studio.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * Replaced by each start(); every helper except reset acts on it.
	 */
	private SettingActivity setting;

	@Test
	public void togglesAreStoredAndReadByTheSplashAndTheCamera() {
		start();
		// Defaults before any click: volume-key capture shows pressed and the flicking order shows
		// all.
		assertIcon(R.drawable.setting_toggle_btn_prs, R.id.button_capture_volume_key);
		assertIcon(R.drawable.setting_on_btn, R.id.button_flicking_all);
		int[] toggles = {R.id.button_capture_volume_key, R.id.button_reverse_photo, R.id.button_splash_show,
				R.id.button_flicking_favorite};
		// One click flips each toggle; the two flicking buttons act as a pair, so choosing
		// favourite turns all off.
		for (int id : toggles) {
			click(id);
		}
		assertIcon(R.drawable.setting_toggle_btn, R.id.button_capture_volume_key);
		assertIcon(R.drawable.setting_toggle_btn_prs, R.id.button_reverse_photo);
		assertIcon(R.drawable.setting_toggle_btn_prs, R.id.button_splash_show);
		assertIcon(R.drawable.setting_off_btn, R.id.button_flicking_all);
		assertIcon(R.drawable.setting_on_btn, R.id.button_flicking_favorite);
		int[] unavailable = {R.id.button_location_save, R.id.button_built_in_memory, R.id.button_external_memory,
				R.id.button_image_size_big, R.id.button_image_size_small};
		for (int id : unavailable) {
			// Clearing first makes each assertion see this click's toast, not one left from the
			// previous option.
			ShadowToast.reset();
			click(id);
			assertEquals("This option is not available yet.", ShadowToast.getTextOfLatestToast());
		}
		// Toggles are stored as ints: volume-key capture 0 once turned off, reverse photo 1, and
		// flicking order 1 for favourite.
		assertEquals(0, prefs(SETTING_PREFS).getInt(SettingActivity.VOLUME_KEY_CAPTURE, -1));
		assertEquals(1, prefs(SETTING_PREFS).getInt(SettingActivity.REVERSE_PHOTO, -1));
		assertEquals(1, prefs(SETTING_PREFS).getInt(SettingActivity.FLICKING_ORDER, -1));
		// A new instance must show the turned-off icon, so the state comes from preferences rather
		// than the old activity.
		start();
		assertIcon(R.drawable.setting_toggle_btn, R.id.button_capture_volume_key);
		assertIcon(R.drawable.setting_on_btn, R.id.button_flicking_favorite);

		// With the main tips marked seen the splash goes to the camera, and because splash-show is
		// now on, that intent is queued with no waiting.
		prefs(SETTING_PREFS).edit().putInt("dimMain", 1).commit();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(CameraActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		Device.frontCameraAndDcim();
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		// The camera should read volume-key capture as 0, so the volume-up press is judged by the
		// top layout staying visible.
		camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		idle(0);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.layout_top).getVisibility());
	}

	@Test
	public void linksOpenTheirScreensAndApps() {
		start();
		click(R.id.text_recommend);
		// next() also takes the intent off the queue, so each check sees only the latest click.
		assertTrue(next().getStringExtra(Intent.EXTRA_TEXT).startsWith("Try Velvoro Studio"));
		click(R.id.text_facebook);
		assertEquals("http://m.facebook.com/examplepage", next().getDataString());
		// The event link is hidden outside Korean; the Korean test clicks it.
		assertEquals(View.GONE, setting.findViewById(R.id.text_event).getVisibility());
		int[] links = {R.id.text_version, R.id.text_producer, R.id.text_tip};
		Class<?>[] screens = {VersionActivity.class, CreditActivity.class, UsefulTipsActivity.class};
		for (int i = 0; i < links.length; i++) {
			click(links[i]);
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		click(R.id.text_qna);
		assertEquals("mailto:support@mail.example", next().getDataString());
		// From here Robolectric throws ActivityNotFoundException for intents that nothing
		// resolves, so the second mail click takes the path that shows a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(R.id.text_qna);
		assertEquals("No app on this device can open this.", ShadowToast.getTextOfLatestToast());

		prefs(SETTING_PREFS).edit().putInt("dimMain", 1).putInt("dimPalette", 1).putInt("dimEdit", 1).commit();
		click(R.id.text_help_message);
		// Absent keys read as -1; a sum of 0 is what the help link gives by writing 0 to all three
		// flags that were 1.
		assertEquals(0, prefs(SETTING_PREFS).getInt("dimMain", -1) + prefs(SETTING_PREFS).getInt("dimPalette", -1)
				+ prefs(SETTING_PREFS).getInt("dimEdit", -1));
		assertEquals("The tips will show again.", ShadowToast.getTextOfLatestToast());

		prefs(CAMERA_PREFS).edit().putInt("modeTimer", 1).commit();
		click(R.id.text_reset);
		// Cancelling keeps the camera preference; confirming afterwards empties both preference
		// files.
		reset(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, prefs(CAMERA_PREFS).getInt("modeTimer", 0));
		click(R.id.text_reset);
		reset(AlertDialog.BUTTON_POSITIVE);
		assertTrue(prefs(CAMERA_PREFS).getAll().isEmpty());
		assertTrue(prefs(SETTING_PREFS).getAll().isEmpty());

		// Both the back button and system back must open the camera and finish; start() is needed
		// again because the first instance is finishing.
		click(R.id.botton_back);
		assertEquals(CameraActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(setting.isFinishing());
		start();
		setting.onBackPressed();
		assertEquals(CameraActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void koreanLinksOpenTheKoreanPageAndTheOfferwall() {
		// Korean resources select the Korean page link and show the event link, whose click
		// appears as one log entry under that tag.
		RuntimeEnvironment.setQualifiers("ko");
		start();
		click(R.id.text_facebook);
		assertEquals("https://m.facebook.com/examplepage.ko", next().getDataString());
		click(R.id.text_event);
		assertEquals(1, ShadowLog.getLogsForTag("WithMob").size());
	}

	@Test
	public void versionLinksToTheStoreAndInfoScreensCloseOnBack() {
		VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
		version.findViewById(R.id.latest_ver_button).performClick();
		assertEquals("market://details?id=com.velvoro.studio", shadowOf(version).getNextStartedActivity().getDataString());
		// After the store link opens once, unresolved intents fail, so the same click shows the
		// no-app toast and the screen stays open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		version.findViewById(R.id.latest_ver_button).performClick();
		assertEquals("No app on this device can open this.", ShadowToast.getTextOfLatestToast());
		assertFalse(version.isFinishing());
		Class<?>[] screens = {VersionActivity.class, CreditActivity.class, UsefulTipsActivity.class};
		for (Class<?> screen : screens) {
			// asSubclass lets the Class<?> entries reach buildActivity; each screen must finish on
			// its back button.
			Activity activity = (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			activity.findViewById(R.id.botton_back).performClick();
			assertTrue(activity.isFinishing());
		}
	}

	private void start() {
		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private void click(int id) {
		setting.findViewById(id).performClick();
	}

	/**
	 * Returns the oldest queued intent the settings activity started, or null when none is left.
	 */
	private Intent next() {
		return shadowOf(setting).getNextStartedActivity();
	}

	private void assertIcon(int drawable, int id) {
		assertEquals(drawable, drawableId((ImageView) setting.findViewById(id)));
	}

	/**
	 * Checks that the latest dialog is the reset confirmation before clicking the given button.
	 */
	private static void reset(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Reset all settings and colours?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		idle(0);
	}
}
