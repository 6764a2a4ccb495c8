/*
 * A custom View that, on every draw, paints a fixed black text label and a red outlined triangle
 * using raw pixel coordinates.
 */
package com.velvoro.studio.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class DrawOnTop extends View{


	public DrawOnTop(Context context) {
		super(context);
	}

	protected void onDraw(Canvas canvas) {
		// A new Paint is made on each draw and reused for both shapes by changing its style and
		// color.
		Paint paint = new Paint();

		/* Drawing Text */
		paint.setStyle(Paint.Style.FILL);    
		paint.setColor(Color.BLACK);    
		paint.setTextSize(20);    
		canvas.drawText("Test Text", 20, 20, paint);


		/* Drawing Stroke Triangle */
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.RED);
		Path p = new Path();
		p.moveTo(50, 50);    
		p.lineTo(100, 0);    
		p.lineTo(150,50);    
		p.close();    
		// Moves the triangle from (50,50),(100,0),(150,50) to (160,200),(210,150),(260,200).
		p.offset(110, 150);    
		canvas.drawPath(p, paint);

		super.onDraw(canvas);

	}
}
