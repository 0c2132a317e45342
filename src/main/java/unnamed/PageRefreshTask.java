/*
 * Redraws the reader's current page on a timer: each run posts itself again on the activity's
 * handler 30 seconds later, so one post keeps the cycle going.
 */
package unnamed;

import com.draritix.dmmapreaderforandroid.bookName.MainActivity;
import com.draritix.dmmapreaderforandroid.customUi.PageWidget;

public class PageRefreshTask implements Runnable {
	final MainActivity activity;
	public PageRefreshTask(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// 翻页动画结束时重绘当前页，每30秒重复一次
		PageWidget widget = MainActivity.getPageWidget(activity);
		// The page is redrawn only when the widget's scroller has finished; the repost below
		// happens either way.
		if (widget.getScroller().isFinished()) {
			PageRenderer renderer = MainActivity.getPageRenderer(activity);
			renderer.drawPage(activity.frontCanvas);
			MainActivity.getPageWidget(activity).postInvalidate();
		}
		MainActivity.getHandler(activity).postDelayed(this, 30000);
	}
}
