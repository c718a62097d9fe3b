// Stand-in for the host renderer's text metrics, which Robolectric's default graphics mode lacks.
package com.torlerio.host;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Stand-in for the host renderer's text metrics: text n characters long at size s measures
 * s / 2 * n wide and s + 2 high.
 */
@Implements(Paint.class)
public class MeasuredPaint extends ShadowPaint {
	@Implementation
	protected void getTextBounds(String text, int start, int end, Rect bounds) {
		bounds.set(0, (int) -getTextSize(), (int) getTextSize() / 2 * (end - start), 2);
	}
}
