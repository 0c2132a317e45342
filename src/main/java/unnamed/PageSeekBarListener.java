/*
 * Lets the reader jump to a page with the seek bar. While the thumb is dragged, the rate label
 * shows the page under it. On release, the renderer is moved to that page's offset and the page is
 * redrawn.
 */
package unnamed;

import android.widget.SeekBar;

import com.draritix.dmmapreaderforandroid.bookName.MainActivity;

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
		// Progress is zero-based, so progress 0 in a 120-page book shows 1/120.
		MainActivity.getRateView(activity).setText((progress + 1) + "/"
				+ renderer.getTotalPages());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		BookPaginator pageManager = MainActivity.getPageManager(activity);
		PageRenderer renderer = MainActivity.getPageRenderer(activity);
		// The offset of the chosen page's first line is set as both start and end, then the page
		// is re-read forward from there.
		int page = seekBar.getProgress() + 1;
		int offset = pageManager.getPageOffset(renderer.getTextSize(), page);
		renderer.setStartOffset(offset);
		renderer.setEndOffset(offset);
		renderer.setCurrentPage(page);
		renderer.reloadPage();
		// The widget is given the front bitmap first, and the new page is drawn onto the front
		// canvas before the widget is invalidated.
		MainActivity.getPageWidget(activity).setBitmaps(activity.frontBitmap,
				activity.backBitmap);
		renderer.drawPage(activity.frontCanvas);
		MainActivity.getPageWidget(activity).postInvalidate();
	}
}
