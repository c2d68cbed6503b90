/*
 * Draws 28 index keys evenly down its height. While a finger is down or moving, it tells the
 * listener which key is under it, once per change of key. Any other action resets the tracked key,
 * so the same key can be reported again on the next touch.
 */
package com.ixvetor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的索引条：与城市的 nameSort 相同的键，"#" 当前城市，"*" 热门城市，A–Z 拼音首字母
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "#", "*", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener listener;
	/**
	 * -1 means no key is tracked. It stops the same key from being reported twice in a row.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each key gets an equal slot. For example, a 560px view gives 20px per key.
		float slot = (float) getHeight() / LETTERS.length;
		// ascent is negative, so this baseline puts the text's vertical middle at the middle of
		// the slot.
		float baseline = (slot - paint.ascent() - paint.descent()) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, i * slot + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Uses the same slot mapping as drawing. For example, y = 45 on the 560px view gives
		// 45/560*28 = 2.25, so index 2, "A".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Indexes from dragging far past either end are ignored. A drag just above the top
			// truncates to 0 and still reports "#".
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			break;
		default:
			choose = -1;
			break;
		}
		// Always consumes the event, so move and up events keep arriving after down.
		return true;
	}

}
