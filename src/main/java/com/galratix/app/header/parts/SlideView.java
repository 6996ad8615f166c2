/*
 * A LinearLayout holding an open/closed flag that starts closed: toggle only flips the flag under
 * the view's lock, and isOpened reads it.
 */
package com.galratix.app.header.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * toggle()で開閉するビュー。開閉状態はisOpened()で返す
 */
public class SlideView extends LinearLayout {

	private boolean isOpened = false;

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 開いていれば閉じ、閉じていれば開く */
	public synchronized void toggle() {
		isOpened = !isOpened;
	}

	public boolean isOpened() {
		return isOpened;
	}
}
