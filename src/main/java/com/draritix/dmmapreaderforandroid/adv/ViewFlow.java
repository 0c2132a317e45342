/*
 * Horizontal paging AdapterView that holds only the current page and up to sideBuffer pages on
 * each side as children, laid out one view width apart. Touch moves the scroll offset. On release,
 * snapToScreen starts a Scroller, snapStep advances it frame by frame, and when it ends switchTo
 * slides the window by one page, passing the view dropped at one end to the adapter as convertView
 * for the new end. currentBufferIndex (the selected child) and currentAdapterIndex (its adapter
 * position) must always move together. The indicator is told after every rebuild or switch.
 */
package com.draritix.dmmapreaderforandroid.adv;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

import unnamed.ThemeAttrIds;
import unnamed.ViewFlowDataObserver;
import unnamed.ViewFlowLayoutListener;

/**
 * 横向翻页的 AdapterView：当前页两侧各缓存 sideBuffer 个视图，手指拖动跟随，松手后用 Scroller 对齐到最近一页。
 */
public class ViewFlow extends AdapterView<Adapter> {
	// 快速滑动时直接翻页的速度阈值（像素/秒）
	private static final int SNAP_VELOCITY = 1000;
	/**
	 * Same order as the children; the element at currentBufferIndex is the selected page.
	 */
	private final LinkedList<View> loadedViews = new LinkedList<View>();
	private final Scroller scroller;
	private final int touchSlop;
	private final ViewFlowLayoutListener layoutListener = new ViewFlowLayoutListener(this);
	private int sideBuffer;
	private int currentBufferIndex;
	private int currentAdapterIndex;
	// 滚动结束后要切换到的缓存位置，-1 表示没有
	private int nextScreen = -1;
	private boolean dragging;
	private float lastMotionX;
	private VelocityTracker velocityTracker;
	private Adapter adapter;
	private ViewFlowDataObserver dataObserver;
	private CircleFlowIndicator indicator;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrIds.viewFlowAttrs);
		// Attribute index 0, default 2, so there are at most 2 * sideBuffer + 1 children.
		sideBuffer = a.getInt(0, 2);
		a.recycle();
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured to exactly this view's size, so every page fills one screen.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 子视图按缓存顺序从左到右排开，每个占一屏
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * (r - l), 0, (i + 1) * (r - l), child.getMeasuredHeight());
		}
		if (changed) {
			// Runs only when the bounds changed, because the offset of the current page depends on
			// the width.
			scrollTo(currentBufferIndex * (r - l), 0);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 屏幕旋转后宽度改变，布局完成时重新定位到当前页
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastMotionX = ev.getX();
			// A press while a snap is still animating is taken over straight away, so the running
			// page can be caught.
			dragging = !scroller.isFinished();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastMotionX) > touchSlop) {
			dragging = true;
		}
		// 拖动中由本视图接管事件，子视图（页面的点击）收到取消
		return dragging && onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is obtained lazily and recycled on UP or CANCEL, so each gesture starts with
		// a fresh one.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下时停住正在进行的对齐，松手后从当前位置重新对齐
			scroller.forceFinished(true);
			// snapStep may still be posted; with nextScreen at -1 it stops without switching pages
			// for the aborted snap.
			nextScreen = -1;
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves within touchSlop are ignored until a drag has started.
			if (!dragging && Math.abs(x - lastMotionX) <= touchSlop) {
				break;
			}
			dragging = true;
			// 跟随手指，但不超出第一页和最后一页
			int max = (getChildCount() - 1) * getWidth();
			// A finger moving left (x falling) raises scrollX toward the next page; the clamp
			// keeps the offset between the first and last loaded child.
			scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastMotionX - x))), 0);
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 give pixels per second, the same scale as SNAP_VELOCITY.
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			// Rounds to the nearest page: with width 480 and scrollX 700, (700 + 240) / 480 = 1.
			int screen = (getScrollX() + getWidth() / 2) / getWidth();
			// Positive velocity means the finger moved right, toward the previous page; a fling
			// faster than 1000 px/s overrides the rounding.
			if (velocity > SNAP_VELOCITY && currentBufferIndex > 0) {
				screen = currentBufferIndex - 1;
			} else if (velocity < -SNAP_VELOCITY && currentBufferIndex < getChildCount() - 1) {
				screen = currentBufferIndex + 1;
			}
			// 一次最多翻一页
			snapToScreen(Math.max(currentBufferIndex - 1, Math.min(currentBufferIndex + 1, screen)));
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		nextScreen = screen;
		int dx = screen * getWidth() - getScrollX();
		// The duration is 2 ms per pixel, so a 480-pixel snap takes 960 ms; a zero distance
		// finishes at once.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		postOnAnimation(snapStep);
	}

	// 每帧推进一次 Scroller，滚动结束时切换到目标页
	private final Runnable snapStep = new Runnable() {
		@Override
		public void run() {
			// While the scroller runs, follow it and repost; once it ends, switch pages once.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				postOnAnimation(this);
			} else if (nextScreen != -1) {
				int screen = nextScreen;
				// Cleared before switchTo, so a later run of this Runnable cannot switch a second
				// time.
				nextScreen = -1;
				switchTo(screen);
			}
		}
	};

	// 对齐完成后移动缓存：向前翻时丢掉最左的视图、在右端补一个，向后翻相反；丢掉的视图交给适配器复用
	private void switchTo(int screen) {
		// A snap back to the same page leaves the buffer as it is.
		if (screen == currentBufferIndex) {
			return;
		}
		int count = adapter.getCount();
		View recycled = null;
		if (screen > currentBufferIndex) {
			currentAdapterIndex++;
			currentBufferIndex++;
			// The leftmost view is dropped once the new position is more than sideBuffer pages
			// from the start. With sideBuffer 1 and 3 pages, moving 0→1 drops nothing (buffer
			// 0,1,2), and moving 1→2 drops page 0 (buffer 1,2).
			if (currentAdapterIndex > sideBuffer) {
				recycled = loadedViews.removeFirst();
				removeViewInLayout(recycled);
				currentBufferIndex--;
			}
			if (currentAdapterIndex + sideBuffer < count) {
				// recycled is null when nothing was dropped; the adapter then builds a new view.
				addPage(adapter.getView(currentAdapterIndex + sideBuffer, recycled, this), false);
			}
		} else {
			currentAdapterIndex--;
			currentBufferIndex--;
			// The last view is dropped only if it lies beyond the new window. With sideBuffer 1
			// and 3 pages, moving 2→1 keeps page 2, and moving 1→0 drops it.
			if (currentAdapterIndex + sideBuffer < count - 1) {
				recycled = loadedViews.removeLast();
				removeViewInLayout(recycled);
			}
			if (currentAdapterIndex - sideBuffer >= 0) {
				addPage(adapter.getView(currentAdapterIndex - sideBuffer, recycled, this), true);
				// Inserting at the front shifts the selected child one index to the right.
				currentBufferIndex++;
			}
		}
		requestLayout();
		// Jumping the offset makes up for the removed or inserted child, so the same page stays on
		// screen without visible movement.
		scrollTo(currentBufferIndex * getWidth(), 0);
		selectionChanged();
	}

	private void addPage(View child, boolean first) {
		if (first) {
			loadedViews.addFirst(child);
		} else {
			loadedViews.addLast(child);
		}
		// Index 0 prepends and -1 appends. No layout is requested here, so every caller calls
		// requestLayout itself.
		addViewInLayout(child, first ? 0 : -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
	}

	private void selectionChanged() {
		if (indicator != null) {
			indicator.onItemSelected(getSelectedView(), currentAdapterIndex);
		}
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Unregisters the old observer so that the previous adapter's changes no longer reach this
		// view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		dataObserver = new ViewFlowDataObserver(this);
		adapter.registerDataSetObserver(dataObserver);
		setSelection(0);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		// Links both ways, then pushes the current position so the indicator starts correct.
		indicator.flow = this;
		selectionChanged();
	}

	@Override
	public View getSelectedView() {
		// Null when no pages are loaded, for example with an empty adapter.
		return currentBufferIndex < loadedViews.size() ? loadedViews.get(currentBufferIndex) : null;
	}

	@Override
	public void setSelection(int position) {
		// Clamps to a valid index: with 3 items, 5 becomes 2 and -1 becomes 0; an empty adapter
		// gives 0.
		currentAdapterIndex = Math.max(0, Math.min(adapter.getCount() - 1, position));
		resetViews(this);
	}

	// 以当前适配器位置为中心重建两侧缓存
	public static void resetViews(ViewFlow flow) {
		// Stops any snap and clears nextScreen, so an animation begun on the old buffer cannot
		// switch the rebuilt one.
		flow.scroller.forceFinished(true);
		flow.nextScreen = -1;
		flow.loadedViews.clear();
		flow.removeAllViewsInLayout();
		int first = Math.max(0, flow.currentAdapterIndex - flow.sideBuffer);
		// With sideBuffer 2, 3 items and index 0, first is 0 and last is 2, so three pages load
		// and currentBufferIndex is 0.
		int last = Math.min(flow.adapter.getCount() - 1, flow.currentAdapterIndex + flow.sideBuffer);
		for (int i = first; i <= last; i++) {
			flow.addPage(flow.adapter.getView(i, null, flow), false);
		}
		flow.currentBufferIndex = flow.currentAdapterIndex - first;
		flow.requestLayout();
		// getWidth() is 0 before the first layout; onLayout scrolls again once the bounds are
		// known.
		flow.scrollTo(flow.currentBufferIndex * flow.getWidth(), 0);
		flow.selectionChanged();
	}

	/**
	 * These static accessors expose private state to code outside the class, such as the tests.
	 */
	public static int getCurrentBufferIndex(ViewFlow flow) {
		return flow.currentBufferIndex;
	}

	public static Adapter getFlowAdapter(ViewFlow flow) {
		return flow.adapter;
	}

	public static void setCurrentAdapterIndex(ViewFlow flow, int index) {
		// Changes only the adapter position; the buffer and currentBufferIndex are not rebuilt
		// until resetViews runs.
		flow.currentAdapterIndex = index;
	}

	public static int getCurrentAdapterIndex(ViewFlow flow) {
		return flow.currentAdapterIndex;
	}

	public static ViewFlowLayoutListener getLayoutListener(ViewFlow flow) {
		return flow.layoutListener;
	}
}
