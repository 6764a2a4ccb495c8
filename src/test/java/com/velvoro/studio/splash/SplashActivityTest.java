/*
 * Checks SplashActivity's timing and routing, and DimActivity's tip pages, under Robolectric. On a
 * first run the splash waits one second, opens the main tips and stores that they were shown;
 * later runs, or the splash-show setting, send it to the camera instead. DimActivity takes a
 * dimType extra, and each type shows its own pages and ends in its own way.
 */
package com.velvoro.studio.splash;

import static com.velvoro.studio.Device.SETTING_PREFS;
import static com.velvoro.studio.Device.drawableId;
import static com.velvoro.studio.Device.idle;
import static com.velvoro.studio.Device.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.velvoro.studio.R;
import com.velvoro.studio.main.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void firstRunOpensMainTipsAfterOneSecondAndLaterRunsOpenTheCamera() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Default English resources give the English loading image.
		assertEquals(R.drawable.loading_text_eng, drawableId((ImageView) splash.findViewById(R.id.text_image)));
		// At 900 ms nothing has started; the further 100 ms makes exactly one second, when the
		// tips open.
		idle(900);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(100);
		Intent tips = shadowOf(splash).getNextStartedActivity();
		assertEquals(DimActivity.class.getName(), tips.getComponent().getClassName());
		assertEquals("dimMain", tips.getStringExtra("dimType"));
		// Opening the tips records dimMain as 1, which is why the second splash below goes to the
		// camera.
		assertEquals(1, prefs(SETTING_PREFS).getInt("dimMain", 0));
		assertTrue(splash.isFinishing());

		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle(1000);
		assertEquals(CameraActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashShowSkipsTheDelay() {
		// The camera intent is checked without any idle call, so splash-show 1 removes the delay,
		// while dimMain 1 keeps the tips from opening.
		prefs(SETTING_PREFS).edit().putInt("splashShow", 1).putInt("dimMain", 1).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(CameraActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** Each language has its own pages and its own branch that turns them; others get English. */
	@Test
	public void tipsPagesFollowTheirTypeInEachLanguage() {
		// Rows follow languages by index; each row holds pages 0 and 1 for the main tips, 2 and 3
		// for the palette and 4 for edit.
		int[][] pages = {
				{R.drawable.kor_001, R.drawable.kor_002, R.drawable.kor_003, R.drawable.kor_004, R.drawable.kor_005},
				{R.drawable.eng_001, R.drawable.eng_002, R.drawable.eng_003, R.drawable.eng_004, R.drawable.eng_005},
				{R.drawable.chi_001, R.drawable.chi_002, R.drawable.chi_003, R.drawable.chi_004, R.drawable.chi_005},
				{R.drawable.eng_001, R.drawable.eng_002, R.drawable.eng_003, R.drawable.eng_004, R.drawable.eng_005}};
		String[] languages = {"ko", "en", "zh", "fr"};
		for (int l = 0; l < languages.length; l++) {
			RuntimeEnvironment.setQualifiers(languages[l]);
			DimActivity main = tips("dimMain");
			ImageView image = (ImageView) main.findViewById(R.id.image);
			assertEquals(pages[l][0], drawableId(image));
			// The first click turns to the second page and keeps the screen open; the second opens
			// the camera and finishes.
			image.performClick();
			assertEquals(pages[l][1], drawableId(image));
			assertFalse(main.isFinishing());
			image.performClick();
			assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertTrue(main.isFinishing());

			DimActivity palette = tips("dimPalette");
			image = (ImageView) palette.findViewById(R.id.image);
			assertEquals(pages[l][2], drawableId(image));
			image.performClick();
			assertEquals(pages[l][3], drawableId(image));
			// Unlike the main tips, the palette tips finish after their second page without
			// starting anything.
			image.performClick();
			assertTrue(palette.isFinishing());
			assertNull(shadowOf(palette).getNextStartedActivity());

			DimActivity edit = tips("dimEdit");
			image = (ImageView) edit.findViewById(R.id.image);
			assertEquals(pages[l][4], drawableId(image));
			// The edit tips have one page, so a single click finishes them.
			image.performClick();
			assertTrue(edit.isFinishing());
		}
	}

	/**
	 * Builds a DimActivity through its full lifecycle with the given dimType extra.
	 */
	private static DimActivity tips(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DimActivity.class).putExtra("dimType", type);
		return Robolectric.buildActivity(DimActivity.class, intent).setup().get();
	}
}
