/*
 * A ProgressBar that draws one line of text centered over the bar. setText stores the string and
 * calls postInvalidate, which may run on any thread. onDraw paints the bar first, then the text.
 * Both methods are synchronized on the view, so a draw never runs in the middle of a text change.
 */
package com.galratix.app.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * setTextで渡した文字列をバーの上に表示するProgressBar
 */
public class TextProgressBar extends ProgressBar {

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";

	public TextProgressBar(Context context) {
		this(context, null);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		// Without an explicit style, the one- and two-argument constructors use the horizontal bar
		// style.
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 12 scaled pixels: at a scaledDensity of 2 the text is 24 px.
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public synchronized void setText(String text) {
		this.text = text;
		postInvalidate();
	}

	public String getText() {
		return text;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// バーの中央に表示する
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		// The baseline centers the glyphs vertically: height 40, ascent -11 and descent 3 give y =
		// 20 - (3 - 11) / 2 = 24.
		canvas.drawText(text, getWidth() / 2f, y, textPaint);
	}
}
