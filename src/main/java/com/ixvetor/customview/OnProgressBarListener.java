/*
 * Callback that reports a progress bar's current value together with its maximum.
 */
package com.ixvetor.customview;

public interface OnProgressBarListener {
	public void onProgressChange(int progress, int max);
}
