package unnamed;

import android.widget.SeekBar;

import com.draritix.dmmapreaderforandroid.bookName.MainActivity;

/**
 * Seek bar that jumps to a page; progress is 0-based and pages are 1-based.
 */
public class PageSeekBarListener
		implements
			SeekBar.OnSeekBarChangeListener {
	final MainActivity activity;
	public PageSeekBarListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		PageRenderer renderer = MainActivity.getPageRenderer(activity);
		// For example, progress 4 with 120 pages shows "5/120".
		MainActivity.getRateView(activity).setText((progress + 1) + "/"
				+ renderer.getPageCount());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The page is applied only on release, so dragging updates just the counter.
		PageManager pageManager = MainActivity.getPageManager(activity);
		PageRenderer renderer0 = MainActivity.getPageRenderer(activity);
		// The chapter must be found and loaded before the page number is set, because
		// setPageNumber and openPage work inside the loaded chapter.
		int curChapter = pageManager.findChapterByPage(renderer0.getBookId(),
				seekBar.getProgress() + 1);
		PageRenderer renderer1 = MainActivity.getPageRenderer(activity);
		renderer1.setChapterIndex(curChapter);
		PageRenderer renderer2 = MainActivity.getPageRenderer(activity);
		renderer2.loadChapter(curChapter);
		PageRenderer renderer3 = MainActivity.getPageRenderer(activity);
		renderer3.setPageNumber(seekBar.getProgress() + 1);
		PageRenderer renderer4 = MainActivity.getPageRenderer(activity);
		renderer4.openPage();
		// Front and back bitmaps are set in normal order before the new page is drawn onto the
		// front canvas.
		MainActivity.getPageWidget(activity).setBitmaps(activity.frontBitmap,
				activity.backBitmap);
		PageRenderer renderer5 = MainActivity.getPageRenderer(activity);
		renderer5.drawPage(activity.frontCanvas);
		MainActivity.getPageWidget(activity).postInvalidate();
	}
}
