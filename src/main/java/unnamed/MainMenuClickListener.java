/*
 * Dispatches clicks from the reader's menu bar by view id. Four buttons hide the bars and open
 * another screen, one saves a bookmark for the current page, and one shows dialog 2. Two buttons
 * jump to the previous or next top-level chapter. A chapter jump sets both renderer offsets to the
 * chapter's byte offset and estimates the page number from it. It then reads the page with
 * nextPage, redraws the front canvas and updates the progress bar.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.draritix.dmmapreaderforandroid.bookName.BookshelfActivity;
import com.draritix.dmmapreaderforandroid.bookName.CoverPlayActivity;
import com.draritix.dmmapreaderforandroid.bookName.ListActivity;
import com.draritix.dmmapreaderforandroid.bookName.MainActivity;
import com.draritix.dmmapreaderforandroid.bookName.MarkListActivity;
import com.draritix.dmmapreaderforandroid.gycs3.R;
import com.draritix.dmmapreaderforandroid.utils.SysApplication;

import java.util.Date;
import java.util.Vector;

public class MainMenuClickListener implements View.OnClickListener {
	final MainActivity activity;

	public MainMenuClickListener(MainActivity context) {
		activity = context;
	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Finishes all tracked activities, then starts the cover screen and finishes this
		// activity.
		case R.id.backToCover:
			MainActivity.callToggleBars(activity);
			Intent intentCover = new Intent(activity, CoverPlayActivity.class);
			SysApplication.getInstance().finishAllActivities();
			activity.startActivity(intentCover);
			activity.finish();
			break;
		case R.id.addBookShelf:
			MainActivity.callToggleBars(activity);
			intent = new Intent(activity, ListActivity.class);
			activity.startActivityForResult(intent, 1);
			break;
		case R.id.bookmark:
			// args holds, in this order, the title, preview text, page start offset, text size,
			// current page and time, as passed to insertBookmark.
			Object[] args = new Object[6];
			// 获取当前页起始偏移
			int pageOffset = (int) MainActivity.getPageRenderer(activity).getStartOffset();

			// 判断当前页是否已经为书签页
			if (ActivityHelper.hasBookmark(pageOffset)) {
				// A page whose start offset is already bookmarked is not saved again, and
				// callToggleBars is not called in that case.
				BitmapLoader.showToast(activity, "亲,已经添加过了!");
			} else {
				// 获取当前阅读时文字大小
				int textSize = MainActivity.getPageRenderer(activity).getTextSize();
				// 获取目前时间
				Date date = new Date();
				// 当前页码
				int currentPage = MainActivity.getPageRenderer(activity).getCurrentPage();
				// 書籤标题
				args[0] = ActivityHelper.getTitleAtPosition(pageOffset);

				Vector lines = MainActivity.getPageRenderer(activity).getLines();
				// The preview uses the first non-blank line of the page without its whitespace, cut
				// to at most 10 characters; a page of blank lines gives an empty preview.
				args[1] = "";
				for (int i = 0; i < lines.size(); i++) {
					String line = (String) lines.get(i);
					// The regex strips every whitespace character, including spaces inside the
					// line; for example, " ab  cd\n" becomes "abcd".
					line = line.replaceAll("\\s*|\t|\r|\n", "");
					line = line.trim();
					if (line.length() > 10) {

						args[1] = line.substring(0, 10);
						break;
					} else if (line.length() <= 10 && line.length() > 0) {

						args[1] = line;
						break;
					}
				}
				args[2] = pageOffset;
				args[3] = textSize;
				args[4] = currentPage;
				args[5] = date;
				ActivityHelper.insertBookmark(args);
				MainActivity.callToggleBars(activity);
				BitmapLoader.showToast(activity, "添加书签成功");
			}
			break;

		// Shows the activity's dialog with id 2, then hands the front and back bitmaps to the page
		// widget.
		case R.id.radio_button0:
			MainActivity.callToggleBars(activity);
			activity.showDialog(2);
			MainActivity.getPageWidget(activity).setBitmaps(activity.frontBitmap, activity.backBitmap);
			break;
		case R.id.radio_button1:
			// 获取当前偏移位置
			int start = (int) MainActivity.getPageRenderer(activity).getStartOffset();
			// 获取前一章偏移地址
			int preOffset = start;
			// Only a page starting at byte 0 counts as the first chapter. Any other offset jumps
			// to the position that getPrevRootPosition returns for it.
			if (preOffset == 0) {
				BitmapLoader.showToast(activity, "已经是第一章了");

			} else {
				preOffset = ActivityHelper.getPrevRootPosition(preOffset);

				MainActivity.getPageRenderer(activity).setEndOffset(preOffset);
				MainActivity.getPageRenderer(activity).setStartOffset(preOffset);
				// The page number is estimated as ceil(offset * totalPages / fileLength). For
				// example, offset 5000 in a 100000-byte file of 200 pages gives 10. nextPage then
				// reads the chapter's first page from endOffset and raises the count to 11, capped
				// at totalPages.
				MainActivity
						.getPageRenderer(activity)
						.setCurrentPage(
								(int) Math.ceil((preOffset
										* MainActivity.getPageRenderer(activity)
												.getTotalPages() * 1.0)
										/ MainActivity.getPageRenderer(activity)
												.getFileLength()));

				MainActivity.getPageRenderer(activity).nextPage();
				MainActivity.getPageRenderer(activity).drawPage(
						activity.frontCanvas);
				MainActivity.getPageWidget(activity).setBitmaps(activity.frontBitmap,
						activity.backBitmap);
				// The progress bar is set to the current page minus 1.
				MainActivity
						.getRateBar(activity)
						.setProgress(
								MainActivity.getPageRenderer(activity)
										.getCurrentPage() - 1);
				MainActivity.getPageWidget(activity).postInvalidate();
			}

			break;

		case R.id.radio_button2:
			int location = (int) MainActivity.getPageRenderer(activity).getStartOffset();

			int nextOffset = ActivityHelper.getNextRootPosition(location);

			// If getNextRootPosition returns the same offset, there is no later chapter.
			if (nextOffset == location) {
				BitmapLoader.showToast(activity, "已经是最后一章了");
			} else {
				MainActivity.getPageRenderer(activity).setEndOffset(nextOffset);
				MainActivity.getPageRenderer(activity).setStartOffset(nextOffset);
				MainActivity
						.getPageRenderer(activity)
						.setCurrentPage(
								(int) Math.ceil((nextOffset
										* MainActivity.getPageRenderer(activity)
												.getTotalPages() * 1.0)
										/ MainActivity.getPageRenderer(activity)
												.getFileLength()));

				MainActivity.getPageRenderer(activity).nextPage();
				MainActivity.getPageRenderer(activity).drawPage(
						activity.frontCanvas);
				MainActivity.getPageWidget(activity).setBitmaps(activity.frontBitmap,
						activity.backBitmap);
				MainActivity
						.getRateBar(activity)
						.setProgress(
								MainActivity.getPageRenderer(activity)
										.getCurrentPage() - 1);
				MainActivity.getPageWidget(activity).postInvalidate();
			}
			break;

		// Opens MarkListActivity for a result, using the same request code 1 as ListActivity.
		case R.id.radio_button3:
			MainActivity.callToggleBars(activity);
			intent = new Intent(activity, MarkListActivity.class);
			activity.startActivityForResult(intent, 1);
			break;

		case R.id.radio_button5:
			MainActivity.callToggleBars(activity);
			intent = new Intent(activity, BookshelfActivity.class);
			activity.startActivity(intent);
			break;
		}
	}
}
