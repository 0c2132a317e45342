/*
 * Draws one dot per item of the attached ViewFlow's adapter and fills the dot at the selected
 * position with the active paint. ViewFlow sets the flow field and calls onItemSelected whenever
 * its selection changes. The dot count is read from the flow's adapter each time the view is
 * measured or drawn, so a changed count shows up after the next layout pass.
 */
package com.draritix.dmmapreaderforandroid.adv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.OnViewSelectListener;
import unnamed.ThemeAttrIds;

/**
 * 翻页指示器：每页一个圆点，当前页用 activeColor 填充，其余用 inactiveColor。
 */
public class CircleFlowIndicator extends View implements OnViewSelectListener {
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Comes from attribute index 2 and defaults to 4 pixels; it sets both the dot size and the
	 * spacing between dots.
	 */
	private final float radius;
	private int current;
	// 由 ViewFlow.setFlowIndicator 设置，用来取页数
	ViewFlow flow;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrIds.circleFlowIndicatorAttrs);
		activePaint.setColor(a.getColor(0, 0xFFFFFFFF));
		inactivePaint.setColor(a.getColor(1, 0x44FFFFFF));
		radius = a.getDimension(2, 4);
		a.recycle();
	}

	private int getCount() {
		// Stays zero until a ViewFlow is attached, so the view measures to its padding only and
		// draws no dots.
		return flow == null ? 0 : flow.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 每个圆点占 3 个半径宽（直径加一个半径的间隔）
		int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * 3 * radius);
		// The height is the dot diameter plus one pixel.
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < getCount(); i++) {
			// Dot i's slot starts 3i radii from the left padding and its centre sits 1.5 radii
			// into the slot; with radius 5 and padding 10, dot 0 is centred at x 17.5 and dot 1 at
			// x 32.5.
			canvas.drawCircle(getPaddingLeft() + (3 * i + 1.5f) * radius, getPaddingTop() + radius, radius,
					i == current ? activePaint : inactivePaint);
		}
	}

	@Override
	public void onItemSelected(View view, int position) {
		current = position;
		// The layout request makes the width follow the adapter's current count.
		requestLayout();
		invalidate();
	}
}
