/*
 * Static helpers over one SharedPreferences file, "txtTheme", opened in mode 0 (private). It holds
 * the text size, colour, byte length, page total, current page and position, the asset file name,
 * an ad flag and a first-menu flag. Each write opens an editor, puts its keys and commits them
 * together, ignoring the boolean that commit() returns. Reads fall back to defaults for keys never
 * written.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemePrefs {
	/*
	 * 保存文本大小、文本颜色、文本长度、文本总页数、当前文本页数及当前阅读位置至 SharedPreferences
	 */
	public static void saveTheme(int txtSize, int txtColor, int txtLength,
			int totalPage, int currentPage, int currentPosition, Context context) {
		SharedPreferences.Editor editor;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"txtTheme", 0);
		// All six keys are committed together, so this also overwrites the saved page and
		// position; BookPaginator.indexChapters() uses that to reset them to 1 and 0.
		editor = sharedPreferences.edit();
		editor.putInt("txtSize", txtSize);
		editor.putInt("txtColor", txtColor);
		editor.putInt("txtLength", txtLength);
		editor.putInt("totalPage", totalPage);
		editor.putInt("currentPage", currentPage);
		editor.putInt("currentPosition", currentPosition);
		editor.commit();
	}

	/*
	 * 保存文本字体大小和文本总页数至SharedPreferences
	 */
	public static void saveSizeAndPages(int txtSize, int totalPage,
			Context context) {

		SharedPreferences.Editor editor;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"txtTheme", 0);
		editor = sharedPreferences.edit();
		// Touches only size and page total, leaving saved page, position, colour and length as
		// they are.
		editor.putInt("txtSize", txtSize);
		editor.putInt("totalPage", totalPage);
		editor.commit();
	}

	/*
	 * 保存文本字体颜色至 SharedPreferences
	 */
	public static void saveTextColor(int txtColor, Context context) {

		SharedPreferences.Editor editor;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"txtTheme", 0);
		editor = sharedPreferences.edit();
		editor.putInt("txtColor", txtColor);
		editor.commit();
	}

	/*
	 * 保存文本名字至 SharedPreferences
	 */
	public static void saveFileName(String fileName, Context context) {
		SharedPreferences.Editor editor;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"txtTheme", 0);
		editor = sharedPreferences.edit();
		editor.putString("filename", fileName);
		editor.commit();
	}

	/*
	 * 读取文本设置 从 SharedPreferences 中读取文本大小、文本颜色、文本长度、文本总页数、当前文本页数及当前阅读位置
	 */
	public static int[] loadTheme(Context context) {
		int txtSize;
		int txtColor;
		int txtLength;
		int totalPage;
		int currentPage;
		int currentPosition;
		// Fixed order: [0] size (default 24), [1] colour (default opaque black 0xFF000000), [2]
		// byte length (0), [3] page total (1), [4] current page (1), [5] position (0).
		int[] result = new int[6];
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"txtTheme", 0);
		txtSize = sharedPreferences.getInt("txtSize", 24);
		result[0] = txtSize;
		txtColor = sharedPreferences.getInt("txtColor", 0xFF000000);
		result[1] = txtColor;
		txtLength = sharedPreferences.getInt("txtLength", 0);
		result[2] = txtLength;
		totalPage = sharedPreferences.getInt("totalPage", 1);
		result[3] = totalPage;
		currentPage = sharedPreferences.getInt("currentPage", 1);
		result[4] = currentPage;
		currentPosition = sharedPreferences.getInt("currentPosition", 0);
		result[5] = currentPosition;
		return result;
	}

	/*
	 * 读取文本名称 从 SharedPreferences 中读取文本名称
	 */

	public static String getFileName(Context context) {
		String fileName;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"txtTheme", 0);
		// Defaults to "", which BookPaginator.loadFileName() treats as no stored name and answers
		// with an asset scan.
		fileName = sharedPreferences.getString("filename", "");
		return fileName;
	}

	/*
	 * 保存文本阅读位置 保存当前文本的阅读位置至 SharedPreferences
	 */
	public static void saveReadPosition(int currentPage, int currentPosition,
			Context context) {

		SharedPreferences.Editor editor;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"txtTheme", 0);
		editor = sharedPreferences.edit();
		editor.putInt("currentPage", currentPage);
		editor.putInt("currentPosition", currentPosition);
		editor.commit();

	}

	/*
	 * 读取广告标记
	 */
	public static boolean isAdvEnabled(Context context) {

		boolean adShowed;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"txtTheme", 0);
		// False until setAdvEnabled() has run; nothing here sets it back to false.
		adShowed = sharedPreferences.getBoolean("adv", false);
		return adShowed;
	}

	public static void setAdvEnabled(Context context) {

		SharedPreferences.Editor editor;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"txtTheme", 0);
		editor = sharedPreferences.edit();
		editor.putBoolean("adv", true);
		editor.commit();
	}

	// 返回菜单是否已显示过，未显示过时记录为已显示
	public static boolean consumeFirstMenu(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"txtTheme", 0);
		// The first call returns false and stores true; later calls return true without writing.
		boolean firstMenu = sharedPreferences.getBoolean("firstMenu", false);
		if (!firstMenu) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("firstMenu", true);
			editor.commit();
		}
		return firstMenu;
	}
}
