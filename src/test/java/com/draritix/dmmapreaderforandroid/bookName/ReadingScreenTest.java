/*
 * Exercises the reading screen's page turning, bars, progress saving, battery and clock line, and
 * exit paths under Robolectric with native graphics. index() first builds the chapter index and
 * copies the book as the cover screen does, then open() starts the activity and reads its renderer
 * and screen size. Touches and keys are dispatched straight into the activity, and the main
 * looper's clock is advanced so posted work and timers run. frames() also draws the decor view
 * repeatedly, because the page-curl animation advances only while drawing. TextCanvas replaces the
 * real canvas wherever a test needs to see which strings were drawn.
 */
package com.draritix.dmmapreaderforandroid.bookName;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.draritix.dmmapreaderforandroid.customUi.PageWidget;
import com.draritix.dmmapreaderforandroid.gycs3.R;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ActivityHelper;
import unnamed.BookPaginator;
import unnamed.PageRenderer;
import unnamed.ThemePrefs;

/** The reading screen, opened as the intro button does (isFirst) after the cover screen's indexing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingScreenTest {
	/**
	 * Kept so progressIsRestoredByNextReader can destroy this reader and open another.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private PageRenderer renderer;
	/**
	 * Screen size as the activity reports it; taps are placed as fractions of it, such as 0.9 of
	 * the width for the right side.
	 */
	private int w, h;

	/** Records the strings drawn. */
	static class TextCanvas extends Canvas {
		/**
		 * Strings in draw order; tests clear it between steps to see only later drawing.
		 */
		final List<String> texts = new ArrayList<>();
		TextCanvas(Bitmap b) { super(b); }
		@Override public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			// Still draws, so the bitmap ends up as it would with a plain canvas.
			super.drawText(text, x, y, paint);
		}
	}

	@Before
	public void index() {
		// 如封面页CoverAdvActivity：建立章节索引并复制书
		Application app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(ActivityHelper.class, "dbHelper", null); // 新进程
		// The database is opened before indexing, as on the cover screen.
		ActivityHelper.initDb(app);
		DisplayMetrics m = app.getResources().getDisplayMetrics();
		// Paginates for the display's pixel size.
		new BookPaginator(app, m.widthPixels, m.heightPixels).indexChapters();
		open();
	}

	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isFirst", true);
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		renderer = MainActivity.getPageRenderer(activity);
		// Width and height are read from the activity, so taps fall inside the area the reader
		// divides.
		w = MainActivity.getScreenWidth(activity);
		h = MainActivity.getScreenHeight(activity);
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same, so each touch is an instant event; idle(0) runs
		// what it posted before the next one.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		idle(0);
	}

	private static void idle(int millis) {
		// idleFor moves the looper's clock forward, so timers due within millis fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void key(int code) {
		// Only the key-down event is sent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/** Time passes while the screen is drawn (drawing runs computeScroll). */
	private void frames(int millis) {
		View root = activity.getWindow().getDecorView();
		Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// Steps of 100 ms, so 1500 gives 15 rounds of idling and drawing.
		for (int t = 0; t < millis; t += 100) {
			idle(100);
			root.draw(screen);
		}
	}

	@Test
	public void firstPageShowsTextAndInfoLine() throws Exception {
		InputStream in = activity.getAssets().open(ThemePrefs.getFileName(activity));
		String firstLine = new String(in.readAllBytes(), "UTF-8").split("\r?\n")[0];
		TextCanvas canvas = new TextCanvas(activity.frontBitmap);
		renderer.drawPage(canvas);
		// The first rendered line must be a prefix of the book's first line, because a long line
		// wraps.
		assertTrue(firstLine.startsWith((String) renderer.getLines().get(0)));
		// The info line holds page/total followed by 页, a three-character title from the first
		// line, and the battery percent with HH:MM; the battery reads 100% before any broadcast.
		assertTrue(canvas.texts.contains("1/" + renderer.getTotalPages() + "页"));
		assertTrue(canvas.texts.contains(firstLine.substring(0, 3)));
		assertTrue(canvas.texts.stream().anyMatch(t -> t.matches("100%\\|\\d\\d:\\d\\d")));
	}

	@Test
	public void tapsAndDragsTurnPages() {
		PageWidget widget = MainActivity.getPageWidget(activity);
		tap(w * 0.9f, h * 0.1f); // 右半边：下一页，卷页动画进行中
		assertEquals(2, renderer.getCurrentPage());
		// Right after the tap the page has turned but the curl scroller is still running.
		assertFalse(widget.getScroller().isFinished());
		frames(1500);
		// After 1.5 s of frames the curl corner has reached -w, off the left edge, within one
		// pixel.
		assertEquals(-w, widget.touchPoint.x, 1);
		long second = renderer.getStartOffset();
		// Left taps go back; from page one a further left tap only toasts.
		tap(w * 0.1f, h * 0.1f);
		assertEquals(1, renderer.getCurrentPage());
		tap(w * 0.1f, h * 0.1f);
		assertEquals(activity.getString(R.string.firstPaged), ShadowToast.getTextOfLatestToast());
		// 拖动超过30像素才卷页；在右侧四分之一松开则弹回
		touch(MotionEvent.ACTION_DOWN, w * 0.9f, h * 0.9f);
		// A 20-pixel move stays under the threshold, so no turn starts.
		touch(MotionEvent.ACTION_MOVE, w * 0.9f - 20, h * 0.9f);
		assertFalse(MainActivity.isPageTurning(activity));
		touch(MotionEvent.ACTION_MOVE, w * 0.5f, h * 0.7f);
		assertTrue(MainActivity.isPageTurning(activity));
		// Released at half width, outside the right quarter, so the turn completes and page 2 is
		// shown again.
		touch(MotionEvent.ACTION_UP, w * 0.5f, h * 0.7f);
		frames(1500);
		assertEquals(second, renderer.getStartOffset());
		// This drag shows page 3 while moving; releasing in the right quarter springs back to page
		// 2 with its offset unchanged.
		touch(MotionEvent.ACTION_DOWN, w * 0.9f, h * 0.9f);
		touch(MotionEvent.ACTION_MOVE, w * 0.5f, h * 0.7f);
		assertEquals(3, renderer.getCurrentPage());
		touch(MotionEvent.ACTION_UP, w * 0.9f, h * 0.9f);
		assertEquals(2, renderer.getCurrentPage());
		assertEquals(second, renderer.getStartOffset());
	}

	@Test
	public void rotationShowsThePageRedrawnForTheNewSize() {
		RuntimeEnvironment.setQualifiers("+land");
		// configurationChange rebuilds the screen in landscape; the front bitmap must take the new
		// width, and the widget must draw exactly that bitmap.
		controller.configurationChange();
		assertEquals(activity.frontBitmap.getWidth(), MainActivity.getScreenWidth(activity));
		Bitmap shown = Bitmap.createBitmap(activity.frontBitmap.getWidth(), activity.frontBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		MainActivity.getPageWidget(activity).draw(new Canvas(shown));
		assertTrue(shown.sameAs(activity.frontBitmap));
	}

	@Test
	public void middleTapAndMenuKeyToggleBars() {
		View top = activity.findViewById(R.id.top_bar_rel), bottom = activity.findViewById(R.id.bottom_bar_rel);
		int total = renderer.getTotalPages();
		// A middle tap shows the bars; the label reads current/total, and the bar runs 0 to
		// total-1, so page 1 is progress 0.
		tap(w / 2f, h / 2f);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals("1/" + total, MainActivity.getRateView(activity).getText().toString());
		assertEquals(total - 1, MainActivity.getRateBar(activity).getMax());
		assertEquals(0, MainActivity.getRateBar(activity).getProgress());
		tap(w / 2f, h / 2f);
		assertEquals(View.GONE, top.getVisibility());
		// The menu key shows the bars again.
		key(KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, bottom.getVisibility());
	}

	@Test
	public void seekBarJumpsToLastPage() {
		int total = renderer.getTotalPages();
		key(KeyEvent.KEYCODE_MENU);
		SeekBar bar = MainActivity.getRateBar(activity);
		// Setting progress updates the label at once, but the page jumps only on
		// onStopTrackingTouch, which the test calls through the shadow's listener.
		bar.setProgress(total - 1);
		assertEquals(total + "/" + total, MainActivity.getRateView(activity).getText().toString());
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(total, renderer.getCurrentPage());
		// The bars are hidden first so the right-side tap reaches the page.
		key(KeyEvent.KEYCODE_MENU);
		tap(w * 0.9f, h * 0.1f);
		assertEquals(activity.getString(R.string.lastPaged), ShadowToast.getTextOfLatestToast());
		assertEquals(total, renderer.getCurrentPage());
	}

	@Test
	public void progressIsRestoredByNextReader() {
		tap(w * 0.9f, h * 0.1f);
		tap(w * 0.9f, h * 0.1f);
		// The next reader must restore page 3, this byte offset and the same first line from what
		// the destroyed one saved.
		long offset = renderer.getStartOffset();
		Object firstRow = renderer.getLines().get(0);
		controller.pause().stop().destroy();
		open();
		assertEquals(3, renderer.getCurrentPage());
		assertEquals(offset, renderer.getStartOffset());
		assertEquals(firstRow, renderer.getLines().get(0));
	}

	@Test
	public void batteryAndTimerRedrawOnlyWithoutTurn() {
		TextCanvas canvas = new TextCanvas(activity.frontBitmap);
		// Swapped in so redraws of the info line are recorded.
		activity.frontCanvas = canvas;
		// Level 30 of scale 50 must be drawn as 60%.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 50));
		idle(0);
		assertTrue(canvas.texts.stream().anyMatch(t -> t.startsWith("60%|")));
		canvas.texts.clear();
		// Over 31 s of clock the timer redraws the info line.
		idle(31000);
		assertFalse(canvas.texts.isEmpty());
		// While a long turn animation runs, the same 31 s draw nothing to this canvas.
		MainActivity.getPageWidget(activity).startTurnAnimation(100000);
		canvas.texts.clear();
		idle(31000);
		assertTrue(canvas.texts.isEmpty());
	}

	@Test
	public void backKeyAsksThenSavesAndLeaves() {
		// One turn, so the saved page below is 2.
		tap(w * 0.9f, h * 0.1f);
		key(KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出阅读器?", shadowOf(dialog).getMessage().toString());
		// The negative button keeps the reader open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(activity.isFinishing());
		// Index 4 of the saved theme holds the current page.
		assertEquals(2, ThemePrefs.loadTheme(activity)[4]);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CopyrightActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("flag", 0));
	}

	@Test
	public void backToCoverOpensCoverPlay() {
		key(KeyEvent.KEYCODE_MENU);
		// backToCover finishes the reader and starts CoverPlayActivity.
		activity.findViewById(R.id.backToCover).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(CoverPlayActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
