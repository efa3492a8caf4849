/*
 * Draws text with an outline. It keeps a second TextView, built from the same attributes and never
 * attached, whose paint strokes in yellow, and draws it under this view's own text. Layout params,
 * text, measuring and layout are mirrored onto that copy so both render at the same size and
 * place.
 */
package com.bridavia.rebo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridavia.rebo.R;

public class StrokeTextView2 extends TextView {

	private TextView borderText = null;

	public StrokeTextView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		borderText = new TextView(context, attrs, defStyle);
		init();
	}

	public StrokeTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);

		borderText = new TextView(context, attrs);
		init();
	}

	public StrokeTextView2(Context context) {
		super(context);

		borderText = new TextView(context);
		init();
	}

	public void init() {
		TextPaint tp = borderText.getPaint(); // 加边框
		tp.setStrokeWidth(5); // 设置边框宽度
		tp.setStyle(Paint.Style.STROKE); // 设置绘制模式
		borderText.setTextColor(getResources().getColor(R.color.yellow)); // 设置边框颜色
		borderText.setGravity(getGravity()); // 设置对齐方式
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		borderText.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence tt = borderText.getText();
		// Text is copied only when it differs, so the outline follows setText calls; both views
		// then measure with the same specs.
		if (tt == null || !tt.equals(this.getText())) {
			borderText.setText(getText());
			this.postInvalidate();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		borderText.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The copy gets exactly the bounds passed to this view.
		borderText.layout(left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The outline is drawn first and the normal fill text on top, so the fill covers the inner
		// half of the 5-pixel stroke.
		borderText.draw(canvas);
		super.onDraw(canvas);
	}

}
