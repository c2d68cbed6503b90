/*
 * Darkens a view's background while it is pressed and restores it on release or cancel, without
 * taking the touch from the view.
 */
package com.ixvetor.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时背景变暗；不消费触摸事件，点击照常
 */
public class ButtonColorFilter {

	public static void setButtonFocusChanged(View view) {
		// Replaces any touch listener already on the view.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable background = v.getBackground();
				if (background != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// Multiplying by light grey (204 of 255 per channel) scales each colour
						// channel to 80%.
						background.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						// Also cleared on cancel, so an interrupted press does not stay dark.
						background.clearColorFilter();
					}
				}
				// Returning false lets the view's own click handling run.
				return false;
			}
		});
	}

}
