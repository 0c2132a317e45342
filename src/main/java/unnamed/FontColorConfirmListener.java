/*
 * Applies the font settings dialog's result to the reader when OK is pressed. A new size updates
 * the renderer and repaginates from the current start offset. It then reloads the page and saves
 * the size and page count. A new color is applied and saved. After dismissal, the front canvas is
 * redrawn only if something changed.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.draritix.dmmapreaderforandroid.bookName.MainActivity;

public class FontColorConfirmListener implements DialogConfirmCallback {
	final MainActivity activity;

	public FontColorConfirmListener(MainActivity context) {
		activity = context;
	}

	public void onConfirm(Dialog dialog, View view) {
		FontSettingsDialog fontDialog = (FontSettingsDialog) dialog;

		int pages[], fontSize, color;
		if (fontDialog.isFontSizeChanged()) {
			fontSize = fontDialog.getFontSize();
			AdLogger.getInstance("MainActivity").info("font change"+fontSize);
			MainActivity.getPageRenderer(activity).setTextSize(fontSize);
			// 计算页数
			pages = MainActivity.getPageManager(activity).paginate(fontSize,
					MainActivity.getPageRenderer(activity).getStartOffset());
			// paginate returns an array whose element 0 becomes the total page count and element 1
			// the current page.
			MainActivity.getPageRenderer(activity).setTotalPages(pages[0]);
			MainActivity.getPageRenderer(activity).setCurrentPage(pages[1]);

			// 重新打开当前页
			MainActivity.getPageRenderer(activity).reloadPage();

			ThemePrefs.saveSizeAndPages(fontSize, pages[0], activity);
		}
		if (fontDialog.isColorChanged()) {
			AdLogger.getInstance("MainActivity").info("Color change");
			color  = fontDialog.getColor();
			MainActivity.getPageRenderer(activity).setTextColor(color);
			ThemePrefs.saveTextColor(color, activity);
		
		}
		dialog.dismiss();
		if (fontDialog.isChanged()) {
			AdLogger.getInstance("MainActivity").info("change");
			MainActivity.getPageRenderer(activity).drawPage(activity.frontCanvas);
			MainActivity.getPageWidget(activity).postInvalidate();
		}
	}

}
