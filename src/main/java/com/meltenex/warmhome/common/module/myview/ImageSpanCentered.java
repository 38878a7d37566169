/*
 * Draws a drawable-resource span with its drawable placed at the span's x and vertically centred
 * between the line's top and bottom.
 */
package com.meltenex.warmhome.common.module.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An ImageSpan of a drawable resource, drawn centred on the line's height. */
public class ImageSpanCentered extends ImageSpan {

	public ImageSpanCentered(Context context, int drawableRes) {
		super(context, drawableRes);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		// The vertical offset is top plus half the spare height, in integer division: top 10,
		// bottom 50 and a drawable 20 high give 10 + (40 - 20) / 2 = 20.
		canvas.translate(x, top + (bottom - top - drawable.getBounds().height()) / 2);
		drawable.draw(canvas);
		canvas.restore();
	}
}
