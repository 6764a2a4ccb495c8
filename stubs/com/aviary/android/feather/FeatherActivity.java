// Stand-in for the Aviary photo editor SDK's FeatherActivity (the SDK can't be had here): a small
// working replacement with no editing tools. It reads the image at the intent's data uri, scales it
// down to "max-image-size" on its long side, writes it to the "output" uri in "output-format" at
// "output-quality" and finishes with RESULT_OK, as the caller's "save-on-no-changes" asks.
package com.aviary.android.feather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class FeatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri output = intent.getParcelableExtra("output");
		Bitmap bitmap = BitmapFactory.decodeFile(intent.getData().getPath());
		int maxSize = intent.getIntExtra("max-image-size", 0);
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (maxSize > 0 && longSide > maxSize) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSize / longSide,
					bitmap.getHeight() * maxSize / longSide, true);
		}
		Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(intent.getStringExtra("output-format"));
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			bitmap.compress(format, intent.getIntExtra("output-quality", 90), out);
			setResult(RESULT_OK, new Intent().setData(output));
		} catch (IOException e) {
			Log.e("FeatherActivity", "could not write " + output, e);
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
