/*
 * ImageView that shows only the largest circle centred in its bounds.
 */
package com.ixvetor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）
 */
public class CircleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn without an image or before layout, since a bitmap with a zero side
		// cannot be created.
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// the image is drawn as ImageView would, then only the inscribed circle of it is shown
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing into an offscreen bitmap keeps the scale type, padding and image matrix, but
		// allocates a full-size bitmap on every draw.
		super.onDraw(new Canvas(bitmap));
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// Radius is half the shorter side. For example, a 100x80 view shows a circle of radius 40
		// centred at (50, 40).
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
	}

}
