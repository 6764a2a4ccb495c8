/*
 * Drives EditActivity, which opens a photo named by its IMAGE extra: a bare name that the editor
 * resolves in DCIM/Camera, or a full path in gallery mode. It checks the one-time tips screen, the
 * save, share and decorate buttons, re-entry from a gallery pick, and what back does with saved
 * and unsaved photos. Each test writes its own JPEG first, then reads the activities the editor
 * starts through the shadow's started-activity queue. The editor's first started activity is
 * always the tips screen, so tests that do not check it pop it before clicking.
 */
package com.velvoro.studio.edit;

import static com.velvoro.studio.Device.SETTING_PREFS;
import static com.velvoro.studio.Device.drawableId;
import static com.velvoro.studio.Device.idle;
import static com.velvoro.studio.Device.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.aviary.android.feather.FeatherActivity;
import com.velvoro.studio.Device;
import com.velvoro.studio.R;
import com.velvoro.studio.main.CameraActivity;
import com.velvoro.studio.splash.DimActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
	private final File cameraDir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

	@Test
	public void editorShowsThePhotoWithItsTipsOnceAndSaveOrShareKeepIt() throws IOException {
		// Selfie_1 is passed as a bare name and the file is Selfie_1.jpg, so the editor adds the
		// extension and the folder itself.
		File photo = Device.jpeg(new File(cameraDir, "Selfie_1.jpg"), 64, 48);
		EditActivity editor = editor("Selfie_1");
		assertEquals(64, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
		Intent tips = shadowOf(editor).getNextStartedActivity();
		assertEquals(DimActivity.class.getName(), tips.getComponent().getClassName());
		assertEquals("dimEdit", tips.getStringExtra("dimType"));
		// The dimEdit counter reaching 1 is what keeps the tips from showing a second time.
		assertEquals(1, prefs(SETTING_PREFS).getInt("dimEdit", 0));

		// The save button starts in its plain icon and switches to the pressed one once the photo
		// counts as saved.
		assertEquals(R.drawable.aftershoot_under_save_btn, drawableId((ImageView) editor.findViewById(R.id.button_save)));
		editor.findViewById(R.id.button_save).performClick();
		assertEquals(R.drawable.aftershoot_under_save_btn_prs, drawableId((ImageView) editor.findViewById(R.id.button_save)));
		editor.findViewById(R.id.button_share).performClick();
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared stream is the same file on disk, not a copy.
		assertEquals(Uri.fromFile(photo), share.getParcelableExtra(Intent.EXTRA_STREAM));

		editor.onBackPressed();
		assertCamera(editor);
		// Because the photo was saved, back goes to the camera without deleting it.
		assertTrue(photo.exists());
		// A second editor on the same photo starts nothing, since the tips counter is already set.
		assertNull(shadowOf(editor("Selfie_1")).getNextStartedActivity());
	}

	@Test
	public void decorateOpensThePhotoEditorAndItsOutputBecomesTheNextInput() throws IOException {
		File photo = Device.jpeg(new File(cameraDir, "Selfie_2.jpg"), 640, 480);
		EditActivity editor = editor("Selfie_2");
		// Drops the tips intent so that the next started activity is the decorate one.
		shadowOf(editor).getNextStartedActivity();
		editor.findViewById(R.id.button_deco).performClick();
		Intent deco = shadowOf(editor).getNextStartedActivity();
		assertEquals(FeatherActivity.class.getName(), deco.getComponent().getClassName());
		assertEquals(Uri.fromFile(photo), deco.getData());
		// The output name is the input name plus _0, and it grows to _1 for the next round.
		File output = new File(cameraDir, "Selfie_2_0.jpg");
		assertEquals(Uri.fromFile(output), deco.getParcelableExtra("output"));
		// The session id must be exactly 64 lower-case hex characters.
		assertTrue(deco.getStringExtra("output-hires-session-id").matches("[0-9a-f]{64}"));

		// The decorate activity is built from the very intent the editor sent, and it must finish
		// at once with RESULT_OK.
		Activity feather = Robolectric.buildActivity(FeatherActivity.class, deco).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(feather).getResultCode());
		shadowOf(editor).receiveResult(deco, Activity.RESULT_OK, shadowOf(feather).getResultIntent());
		int maxSize = deco.getIntExtra("max-image-size", 0);
		// After the result, the shown bitmap's width equals the max-image-size extra sent with the
		// request.
		assertEquals(maxSize, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
		// The decorated output file is announced to the media scanner.
		assertTrue(Device.scanned(output));

		editor.findViewById(R.id.button_deco).performClick();
		deco = shadowOf(editor).getNextStartedActivity();
		// The second round edits the first round's output rather than the original photo.
		assertEquals(Uri.fromFile(output), deco.getData());
		assertEquals(Uri.fromFile(new File(cameraDir, "Selfie_2_1.jpg")), deco.getParcelableExtra("output"));
	}

	@Test
	public void aPickedGalleryImageReopensTheEditorInGalleryMode() throws IOException {
		File picked = Device.jpeg(new File(cameraDir, "picked.jpg"), 64, 48);
		EditActivity editor = editor("Selfie_3");
		shadowOf(editor).getNextStartedActivity();
		editor.findViewById(R.id.button_edit_gallery).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Device.galleryAnswer(picked)));
		Intent reopened = shadowOf(editor).getNextStartedActivity();
		// The picked photo reopens the editor by its full path, with GALLERY set to 1, and the
		// current editor finishes.
		assertEquals(picked.getAbsolutePath(), reopened.getStringExtra("IMAGE"));
		assertEquals(1, reopened.getIntExtra("GALLERY", 0));
		assertTrue(editor.isFinishing());

		EditActivity gallery = Robolectric.buildActivity(EditActivity.class, reopened).setup().get();
		// In gallery mode the save button already shows its pressed icon, since the picked photo
		// is already on disk.
		assertEquals(R.drawable.aftershoot_under_save_btn_prs, drawableId((ImageView) gallery.findViewById(R.id.button_save)));
		gallery.onBackPressed();
		assertCamera(gallery);
		// Back from gallery mode keeps the picked photo.
		assertTrue(picked.exists());
	}

	@Test
	public void backOnAnUnsavedPhotoWarnsThenDeletesItWithinTwoSeconds() throws IOException {
		File photo = Device.jpeg(new File(cameraDir, "Selfie_4.jpg"), 64, 48);
		EditActivity editor = editor("Selfie_4");
		shadowOf(editor).getNextStartedActivity();
		editor.onBackPressed();
		assertEquals("Press back again to delete this photo.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// Letting 2 s pass ends the warning window, so the next press only warns again and keeps
		// the photo.
		idle(2000);
		editor.onBackPressed();
		assertTrue(photo.exists());
		assertFalse(editor.isFinishing());
		// This press falls within 2 s of the previous warning, so the photo is deleted, its
		// removal is broadcast for a media scan, and the camera reopens.
		editor.onBackPressed();
		assertFalse(photo.exists());
		assertTrue(Device.scanned(photo));
		assertCamera(editor);
	}

	private static EditActivity editor(String image) {
		// The extra holds a bare name, which the editor resolves to DCIM/Camera/<name>.jpg.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("IMAGE", image);
		return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
	}

	private static void assertCamera(Activity editor) {
		// Leaving the editor must start the camera screen next and finish the editor.
		assertEquals(CameraActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertTrue(editor.isFinishing());
	}
}
