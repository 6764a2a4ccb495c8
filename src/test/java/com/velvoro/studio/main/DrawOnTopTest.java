/*
 * Renders DrawOnTop onto a blank 300 by 250 bitmap and samples pixels to check the red triangle
 * outline, its empty inside and the black text.
 */
package com.velvoro.studio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawOnTopTest {

	/** The triangle's corners are (160,200), (210,150) and (260,200); the text starts at (20,20). */
	@Test
	public void drawsTheTestTextAndARedOutlinedTriangle() {
		Bitmap bitmap = Bitmap.createBitmap(300, 250, Bitmap.Config.ARGB_8888);
		new DrawOnTop(RuntimeEnvironment.getApplication()).draw(new Canvas(bitmap));
		// These are edge midpoints and points just inside the corners; for example, (185,175) is
		// halfway between (160,200) and (210,150).
		int[][] outline = {{210, 151}, {185, 175}, {235, 175}, {210, 200}, {161, 199}, {259, 199}};
		for (int[] p : outline) {
			int pixel = bitmap.getPixel(p[0], p[1]);
			// Only RGB is compared, and alpha above 0x80 still accepts smoothed edge pixels that
			// are mostly opaque.
			assertEquals(0xff0000, pixel & 0xffffff);
			assertTrue(Color.alpha(pixel) > 0x80);
		}
		// A fully transparent interior shows the triangle is stroked, not filled.
		assertEquals(0, bitmap.getPixel(210, 185));
		boolean text = false;
		// Any opaque black pixel on row 15 between x 20 and 99 counts as drawn text.
		for (int x = 20; x < 100; x++) {
			text |= bitmap.getPixel(x, 15) == Color.BLACK;
		}
		assertTrue(text);
	}
}
