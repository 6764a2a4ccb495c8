/*
 * Builds the whole view once in the constructor and keeps the colour as one HSV triple that all
 * three bars edit in place. Every bar change repaints the swatch from that triple, and OK converts
 * the same triple back to a colour int, so onOk gets whatever the bars last set. Nothing appears
 * until show() is called.
 */
package com.velvoro.studio.color_picker2.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Colour picker dialog. Hue, saturation and value bars sit under a swatch that shows the colour
 * they make, starting from the given colour. OK hands that colour to onOk, Cancel calls onCancel.
 */
public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onCancel(AmbilWarnaDialog dialog);

		void onOk(AmbilWarnaDialog dialog, int color);
	}

	private final AlertDialog dialog;
	/**
	 * Hue in degrees, then saturation and value as fractions 0..1, read and written by every bar
	 * listener and by the OK button.
	 */
	private final float[] currentColorHsv = new float[3];
	private final View viewSwatch;

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
		Color.colorToHSV(color, currentColorHsv);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		viewSwatch = new View(context);
		viewSwatch.setBackgroundColor(color);
		// The swatch height is 96 raw pixels, and it is filled with the starting colour before any
		// bar moves.
		layout.addView(viewSwatch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 96));
		// Hue runs over 0..360 degrees, saturation and value over 0..100 percent.
		addBar(layout, 0, 360, 1f);
		addBar(layout, 1, 100, 100f);
		addBar(layout, 2, 100, 100f);

		dialog = new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onOk(AmbilWarnaDialog.this, Color.HSVToColor(currentColorHsv));
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.create();
	}

	/**
	 * Scale maps an HSV component to the bar's integer progress. A saturation of 0.42 shows as 42,
	 * and progress 42 writes back 42 / 100 = 0.42. Hue uses scale 1, so progress 120 is 120
	 * degrees.
	 */
	private void addBar(LinearLayout layout, final int hsvIndex, int max, final float scale) {
		SeekBar bar = new SeekBar(layout.getContext());
		bar.setMax(max);
		// The listener is attached only after this call, so setting the start position never
		// writes the rounded value back over the exact component.
		bar.setProgress(Math.round(currentColorHsv[hsvIndex] * scale));
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				currentColorHsv[hsvIndex] = progress / scale;
				viewSwatch.setBackgroundColor(Color.HSVToColor(currentColorHsv));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		layout.addView(bar);
	}

	public void show() {
		dialog.show();
	}
}
