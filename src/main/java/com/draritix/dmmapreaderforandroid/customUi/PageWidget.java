/*
 * Draws a page curl from two bitmaps. The fold line is the perpendicular bisector of the segment
 * from the page corner to touchPoint. On the corner side the next page shows through, and the
 * current page, reflected across the fold, is drawn as the shaded flap. Callers set the bitmaps,
 * screen size and maxLength, then move touchPoint directly or through the scroller that the turn
 * animations start. computeScroll copies the scroller's position into touchPoint, and onDraw
 * recomputes the geometry every frame.
 */
package com.draritix.dmmapreaderforandroid.customUi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

/**
 * 翻页控件：当前页沿折线卷起，折起处露出下一页，折页背面加阴影。
 * 折线是角点(cornerX, cornerY)与触摸点touchPoint连线的垂直平分线。
 */
public class PageWidget extends View {
	public PointF touchPoint = new PointF();// 触摸点
	public int cornerX = 0;// 拖拽点对应的页脚
	public int cornerY = 0;
	public boolean isRtOrLb;// 是否右上或左下角（由调用者设置，本折页画法两种情况相同）

	private int screenWidth;
	private int screenHeight;
	private float maxLength;// 屏幕对角线长，折起区域多边形的边长以它为准
	private Bitmap frontBitmap;// 当前页
	private Bitmap backBitmap;// 下一页
	private Scroller scroller;
	private Path foldPath = new Path();// 折起区域（角点一侧的半平面）
	private Matrix mirror = new Matrix();// 沿折线的镜像
	private boolean folded;

	public PageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setBitmaps(Bitmap front, Bitmap back) {
		frontBitmap = front;
		backBitmap = back;
	}

	public void setScreenSize(int w, int h) {
		screenWidth = w;
		screenHeight = h;
	}

	public void setMaxLength(float maxLength) {
		this.maxLength = maxLength;
	}

	public Scroller getScroller() {
		return scroller;
	}

	// 计算折线：中点m，方向d（沿折线），n（指向角点）
	public void calcPoints() {
		// n points from the touch point to the corner; a zero length (touch exactly at the corner)
		// means no fold, and only the front page is drawn.
		float nx = cornerX - touchPoint.x, ny = cornerY - touchPoint.y;
		float len = (float) Math.hypot(nx, ny);
		folded = len > 0;
		if (!folded)
			return;
		nx /= len;
		ny /= len;
		// d is n rotated by 90 degrees, so it runs along the fold line.
		float dx = -ny, dy = nx;
		float mx = (cornerX + touchPoint.x) / 2, my = (cornerY + touchPoint.y) / 2;
		// A half-length of twice maxLength pushes the rectangle past every screen edge whenever
		// maxLength is at least the diagonal.
		float l = maxLength * 2;
		foldPath.reset();
		foldPath.moveTo(mx - l * dx, my - l * dy);
		foldPath.lineTo(mx + l * dx, my + l * dy);
		// The far side of the rectangle lies l toward the corner, so the path covers the corner's
		// half-plane within the screen.
		foldPath.lineTo(mx + l * dx + l * nx, my + l * dy + l * ny);
		foldPath.lineTo(mx - l * dx + l * nx, my - l * dy + l * ny);
		foldPath.close();
		// 关于过m、方向d的直线的反射
		float a = dx * dx - dy * dy, b = 2 * dx * dy;
		// The translation column keeps m fixed: a*mx + b*my + (mx - a*mx - b*my) = mx, and
		// likewise for y.
		mirror.setValues(new float[] { a, b, mx - a * mx - b * my, b, -a,
				my - b * mx + a * my, 0, 0, 1 });
	}

	public void startTurnAnimation(int delayMillis) {
		// 触摸点移过对边，整页翻过
		int dx = cornerX > 0 ? -(int) (screenWidth + touchPoint.x)
				: (int) (2 * screenWidth - touchPoint.x);
		int dy = cornerY > 0 ? (int) (screenHeight - touchPoint.y)
				: (int) (1 - touchPoint.y);
		// delayMillis is passed as the scroll's duration.
		scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy,
				delayMillis);
	}

	public void startBackTurnAnimation(int delayMillis) {
		// 触摸点回到角点，折页展平
		scroller.startScroll((int) touchPoint.x, (int) touchPoint.y,
				(int) (cornerX - touchPoint.x), (int) (cornerY - touchPoint.y),
				delayMillis);
	}

	@Override
	public void computeScroll() {
		// Only while the scroller runs; the invalidate makes onDraw recompute the fold at the new
		// point.
		if (scroller.computeScrollOffset()) {
			touchPoint.x = scroller.getCurrX();
			touchPoint.y = scroller.getCurrY();
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		calcPoints();
		if (!folded) {
			canvas.drawBitmap(frontBitmap, 0, 0, null);
			return;
		}
		// 未折起部分：当前页
		canvas.save();
		// DIFFERENCE keeps everything outside the fold region.
		canvas.clipPath(foldPath, Region.Op.DIFFERENCE);
		canvas.drawBitmap(frontBitmap, 0, 0, null);
		canvas.restore();
		// 折起部分：露出下一页
		canvas.save();
		canvas.clipPath(foldPath);
		canvas.drawBitmap(backBitmap, 0, 0, null);
		canvas.restore();
		// 折页背面：当前页的镜像，加阴影
		canvas.save();
		// The clips are applied in mirrored coordinates, so the flap is the part of the front page
		// that lay in the fold region, reflected over the fold line onto the page's remaining
		// side; drawColor shades only that clipped area.
		canvas.concat(mirror);
		canvas.clipRect(0, 0, screenWidth, screenHeight);
		canvas.clipPath(foldPath);
		canvas.drawBitmap(frontBitmap, 0, 0, null);
		canvas.drawColor(0x55000000);
		canvas.restore();
	}
}
