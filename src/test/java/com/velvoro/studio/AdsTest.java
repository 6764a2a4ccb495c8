/*
 * Builds each of six screens in turn and checks that it holds an ad view and logs one ad request.
 * The camera screen must also start a popup with the app code and stop it when destroyed.
 * Device.frontCameraAndDcim runs first so that the camera screen finds a front camera.
 */
package com.velvoro.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.admixer.AdView;
import com.velvoro.studio.edit.EditActivity;
import com.velvoro.studio.main.CameraActivity;
import com.velvoro.studio.setting.CreditActivity;
import com.velvoro.studio.setting.SettingActivity;
import com.velvoro.studio.setting.UsefulTipsActivity;
import com.velvoro.studio.setting.VersionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void everyScreenAsksForABannerAndTheCameraRunsThePopup() {
		Device.frontCameraAndDcim();
		Class<?>[] screens = {CameraActivity.class, EditActivity.class, SettingActivity.class, VersionActivity.class,
				CreditActivity.class, UsefulTipsActivity.class};
		for (int i = 0; i < screens.length; i++) {
			Activity activity = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			assertTrue(activity.findViewById(R.id.ad_view) instanceof AdView);
			// The AdView log count grows to i + 1 after the i-th screen, so each screen logs
			// exactly one line.
			assertEquals(i + 1, ShadowLog.getLogsForTag("AdView").size());
		}
		assertEquals("popup started for YOUR_ADMIXER_APP_CODE", ShadowLog.getLogsForTag("CustomPopup").get(0).msg);
		ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();
		camera.pause().stop().destroy();
		// The third CustomPopup line is expected to come from the second camera screen's destroy.
		assertEquals("popup stopped", ShadowLog.getLogsForTag("CustomPopup").get(2).msg);
	}
}
