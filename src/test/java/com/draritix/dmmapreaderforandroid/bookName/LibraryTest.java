/*
 * Drives the reading screen's top and bottom bars under Robolectric and checks what each control
 * does to the shared PageRenderer: the font dialog changes size, colour and page count and saves
 * them; the chapter buttons move the start offset; bookmarks round-trip through MarkListActivity;
 * the chapter list returns a chosen section; and the bookshelf lists its book. Each test starts
 * from open(), which clears static state so the activity indexes the book itself. Clicks are
 * followed by idling the main looper so posted work runs. Child screens are built from the intent
 * the reading screen started, and their results come back through backWithResult. Expected
 * positions come from offsetOf, which searches the copied book's bytes for a heading.
 */
package com.draritix.dmmapreaderforandroid.bookName;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draritix.dmmapreaderforandroid.gycs3.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ActivityHelper;
import unnamed.BookPaginator;
import unnamed.ChapterListAdapter;
import unnamed.FontSettingsDialog;
import unnamed.PageRenderer;
import unnamed.ThemePrefs;

/** Font settings, chapter jumps, bookmarks, chapter list and bookshelf, from the reading screen's bars. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so backWithResult can pause, stop, restart and resume the same reading screen around a
	 * child's result.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * Renderer of the activity under test; most assertions read its start offset, page, size or
	 * colour after a click.
	 */
	private PageRenderer renderer;
	/**
	 * Intent of the child screen last opened by opened(); backWithResult hands it back as the
	 * request so the result pairs with the call that started the child.
	 */
	private Intent request;

	@Before
	public void open() {
		// 新进程；封面页已记下书名，书尚未复制：阅读界面自己建立索引
		ReflectionHelpers.setStaticField(ActivityHelper.class, "dbHelper", null);
		ReflectionHelpers.setStaticField(ChapterListAdapter.class, "chapters", new ArrayList());
		// Only the book-name step runs on this paginator; indexing is left to the activity.
		new BookPaginator(app, 0, 0).loadFileName();
		// isFirst true opens the screen as the intro button does; setup runs create, start and
		// resume.
		controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("isFirst", true)).setup();
		activity = controller.get();
		renderer = MainActivity.getPageRenderer(activity);
	}

	/** Byte offset of a heading in the copied book, as the index counts it. */
	private long offsetOf(String heading) throws Exception {
		byte[] book = Files.readAllBytes(new File(app.getFilesDir(), ThemePrefs.getFileName(app)).toPath());
		// Decoding as ISO-8859-1 maps each byte to exactly one char, so indexOf on this string
		// returns a byte offset; the heading is put into the same one-char-per-byte form from its
		// UTF-8 bytes. A missing heading gives -1, which then fails the caller's equality check.
		String latin = new String(book, StandardCharsets.ISO_8859_1);
		return latin.indexOf(new String(heading.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
	}

	private void click(View v) {
		v.performClick();
		// Idling runs what the click posted, such as toasts, dialog dismissal or started
		// activities, before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		click(activity.findViewById(id));
	}

	/** Builds the screen the activity started last, from its intent. */
	private <T extends Activity> T opened(Activity from, Class<T> c) {
		// getNextStartedActivity consumes the intent, so each call sees the next screen started;
		// it is kept in request for backWithResult.
		request = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), request.getComponent().getClassName());
		// setup gives the child a full create, start and resume with that intent, as a real launch
		// would.
		return Robolectric.buildActivity(c, request).setup().get();
	}

	/** The child finished with a result: the reading screen starts again, gets it, then resumes. */
	private void backWithResult(Activity child) {
		assertTrue(child.isFinishing());
		// The reader is paused, stopped and restarted before the result arrives and resumed after,
		// the order Android uses when returning to an activity with a result.
		controller.pause().stop().restart();
		shadowOf(activity).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		controller.resume();
	}

	private View row(ListView list, int i) {
		// Builds a fresh row from the adapter instead of reading an on-screen child, so it works
		// whether or not the list has been laid out.
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void fontDialogResizesRecoloursAndCancels() {
		// radio_button0 opens the font dialog; its size label starts at 30 and the first colour is
		// checked.
		click(R.id.radio_button0);
		FontSettingsDialog dialog = (FontSettingsDialog) ShadowDialog.getLatestDialog();
		assertEquals("30", text(dialog.findViewById(android.R.id.content), R.id.show_font_size));
		assertTrue(((RadioButton) dialog.findViewById(R.id.c0)).isChecked());
		for (int id : new int[] { R.id.c0, R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.button1, R.id.button2 }) {
			TextView choice = (TextView) dialog.findViewById(id); // 五种颜色都看得见，确定、取消各占一行
			assertTrue(choice.getWidth() >= 20 && choice.getLineCount() == 1);
		}
		int pages = renderer.getTotalPages();
		((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(15);
		click(dialog.findViewById(R.id.c3));
		click(dialog.findViewById(R.id.button1));
		assertFalse(dialog.isShowing());
		assertEquals(40, renderer.getTextSize());
		assertEquals(0xFF631010, renderer.getTextColor());
		// Larger text fits less on a page, so the total page count must grow.
		assertTrue(renderer.getTotalPages() > pages);
		// The saved theme array holds size at index 0, colour at 1 and total pages at 3.
		int[] saved = ThemePrefs.loadTheme(app);
		assertEquals(40, saved[0]);
		assertEquals(0xFF631010, saved[1]);
		assertEquals(renderer.getTotalPages(), saved[3]);

		// Reopening shows the saved size 40.
		click(R.id.radio_button0);
		assertEquals("40", text(dialog.findViewById(android.R.id.content), R.id.show_font_size));
		((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(0);
		click(dialog.findViewById(R.id.button2)); // 取消
		assertFalse(dialog.isShowing());
		assertEquals(40, renderer.getTextSize());
	}

	@Test
	public void chapterButtonsJumpAndStopAtTheEnds() throws Exception {
		// radio_button1 goes to the previous chapter and radio_button2 to the next; from the first
		// chapter, previous only shows a toast.
		click(R.id.radio_button1);
		assertEquals("已经是第一章了", ShadowToast.getTextOfLatestToast());
		click(R.id.radio_button2);
		assertEquals(offsetOf("第二章 学艺"), renderer.getStartOffset());
		// From chapter two, three more clicks reach chapter five; there a further next click only
		// toasts, since previous then lands on chapter four.
		for (int i = 0; i < 3; i++) {
			click(R.id.radio_button2);
		}
		assertEquals(offsetOf("第五章 灯火"), renderer.getStartOffset());
		click(R.id.radio_button2);
		assertEquals("已经是最后一章了", ShadowToast.getTextOfLatestToast());
		click(R.id.radio_button1);
		assertEquals(offsetOf("第四章 夏雨"), renderer.getStartOffset());
	}

	@Test
	public void bookmarkIsAddedListedOpenedAndDeleted() throws Exception {
		click(R.id.radio_button2);
		// The page number is kept to check the bookmark row's page text.
		int page = renderer.getCurrentPage();
		click(R.id.bookmark);
		assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
		// Adding again on the same page is refused with a different toast.
		click(R.id.bookmark);
		assertEquals("亲,已经添加过了!", ShadowToast.getTextOfLatestToast());
		// Moving back to offset 0 lets the later jump prove the bookmark moves the reader.
		click(R.id.radio_button1);
		assertEquals(0, renderer.getStartOffset());

		// radio_button3 opens the bookmark list.
		click(R.id.radio_button3);
		MarkListActivity marks = opened(activity, MarkListActivity.class);
		ListView list = marks.getListView();
		assertEquals(1, list.getCount());
		View row = row(list, 0);
		assertEquals("第一节 破竹", text(row, R.id.mark_title)); // 章与首节同一位置，取后一条
		assertEquals("第二章学艺", text(row, R.id.mark_content));
		assertTrue(text(row, R.id.mark_page).contains("" + page));
		assertFalse(text(row, R.id.mark_date).isEmpty());
		// Clicking a row sets result code 1; once delivered, the reader is back at the start of
		// chapter two.
		click(row);
		assertEquals(1, shadowOf(marks).getResultCode());
		backWithResult(marks);
		assertEquals(offsetOf("第二章 学艺"), renderer.getStartOffset());

		click(R.id.radio_button3);
		marks = opened(activity, MarkListActivity.class);
		// Deleting from the row empties both the list and the bookmarks held by ActivityHelper.
		click(row(marks.getListView(), 0).findViewById(R.id.mark_delete));
		assertEquals(0, marks.getListView().getCount());
		assertTrue(ActivityHelper.getBookmarks().isEmpty());
	}

	@Test
	public void chapterListTogglesSectionsAndReturnsTheChosenOne() throws Exception {
		// addBookShelf opens the chapter list.
		click(R.id.addBookShelf);
		ListActivity chapters = opened(activity, ListActivity.class);
		// Row 1 is the second chapter; its third child holds a section button that stays GONE
		// until the row's but_of_list toggle is clicked.
		ViewGroup second = (ViewGroup) row(chapters.getListView(), 1);
		Button section = (Button) second.getChildAt(2).findViewById(R.id.bid);
		assertEquals("第二节 糊纸", section.getText().toString());
		assertEquals(View.GONE, section.getVisibility());
		click(second.findViewById(R.id.but_of_list));
		assertEquals(View.VISIBLE, section.getVisibility());
		// Choosing a section returns result code 1, and the reader moves to that section's offset.
		click(section);
		assertEquals(1, shadowOf(chapters).getResultCode());
		backWithResult(chapters);
		assertEquals(offsetOf("第二节 糊纸"), renderer.getStartOffset());
	}

	@Test
	public void chapterListFromTheIntroOpensTheReadingScreen() throws Exception {
		// The first started intent is discarded so that the second click's chapter list is the one
		// opened.
		BookIntroActivity intro = Robolectric.buildActivity(BookIntroActivity.class).setup().get();
		click(intro.findViewById(R.id.intro_button_begin)); // 第一次：阅读界面
		shadowOf(intro).getNextStartedActivity();
		click(intro.findViewById(R.id.intro_button_begin)); // 以后：目录
		ListActivity chapters = opened(intro, ListActivity.class);
		ViewGroup third = (ViewGroup) row(chapters.getListView(), 2);
		// Reached from the intro, choosing a section starts the reader directly with a new intent,
		// and the reader built from it opens at that section.
		click(third.getChildAt(2).findViewById(R.id.bid));
		Intent intent = shadowOf(chapters).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity reader = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals(offsetOf("第二节 灯会"), MainActivity.getPageRenderer(reader).getStartOffset());
	}

	@Test
	public void bookshelfListsItsBooksAndCloses() {
		// radio_button5 opens the bookshelf; each row of its list is itself a TextView holding a
		// book title.
		click(R.id.radio_button5);
		BookshelfActivity shelf = opened(activity, BookshelfActivity.class);
		ListView books = (ListView) shelf.findViewById(R.id.book_list);
		assertEquals(1, books.getCount());
		assertEquals("山城灯火", ((TextView) row(books, 0)).getText().toString());
		// shelf_back finishes the shelf.
		click(shelf.findViewById(R.id.shelf_back));
		assertTrue(shelf.isFinishing());
	}
}
