package com.draritix.dmmapreaderforandroid.bookName;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritix.dmmapreaderforandroid.adv.CircleFlowIndicator;
import com.draritix.dmmapreaderforandroid.adv.ViewFlow;
import com.draritix.dmmapreaderforandroid.gycs3.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ActivityHelper;
import unnamed.ActivityHolder;
import unnamed.BookPaginator;
import unnamed.ThemePrefs;

/** Launch, carousel, cover animation, copyright and intro screens, book indexing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchFlowTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A new process starts without a database helper; the helper is static, so each test starts from none. */
	@Before
	@After
	public void freshProcess() throws Exception {
		// Runs both before and after each test, so no test sees or leaves behind a helper bound to
		// an earlier database.
		Field f = ActivityHelper.class.getDeclaredField("dbHelper");
		f.setAccessible(true);
		f.set(null, null);
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private String next(Activity a) {
		// getNextStartedActivity takes the intent off the queue, so a second call returns the
		// following one.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private File bookCopy() {
		// The copied book inside the app's files directory; its length shows how far indexing has
		// got.
		return new File(app.getFilesDir(), "book.txt");
	}

	private void drag(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// Presses at from, moves a quarter of the way at each of four steps 10 ms apart, and lifts
		// at to after 50 ms; from 300 to 20 the moves land at 230, 160, 90 and 20.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, 100, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, 100, 0));
		// A second of idle time lets the snap animation and the page switch finish.
		idle(1000);
	}

	/** Colour at the centre of dot i (radius 5dp, padding 10dp in circle_layout, density 1). */
	private int dot(CircleFlowIndicator indic, int i) {
		Bitmap b = Bitmap.createBitmap(indic.getWidth(), indic.getHeight(), Bitmap.Config.ARGB_8888);
		indic.draw(new Canvas(b));
		// Dot i is centred at 10 + (3i + 1.5) * 5 = 17.5 + 15i, so x 17 + 15i and y 10 + 5 = 15
		// fall inside it.
		return b.getPixel(10 + 15 * i + 7, 15);
	}

	@Test
	public void firstLaunchShowsLogoIndexesBookAndCarouselFollowsSwipes() throws Exception {
		Activity a = Robolectric.buildActivity(CoverAdvActivity.class).setup().get();
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		int withLogo = decor.getChildCount();
		// 3000 ms passes LogoOverlay's 2000 ms display time.
		idle(3000);
		assertEquals("logo removed after a moment", withLogo - 1, decor.getChildCount());

		long end = System.currentTimeMillis() + 20000;
		// Indexing runs on another thread, so this polls in real time for up to 20 s until the
		// saved length is set and the copy has reached it.
		while (ThemePrefs.loadTheme(app)[2] == 0 || bookCopy().length() < ThemePrefs.loadTheme(app)[2]) {
			assertTrue("indexing finished", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		assertEquals(ThemePrefs.loadTheme(app)[2], bookCopy().length());
		assertTrue(menuRows().getCount() > 1);

		ViewFlow flow = (ViewFlow) a.findViewById(R.id.viewflow);
		CircleFlowIndicator indic = (CircleFlowIndicator) a.findViewById(R.id.viewflowindic);
		assertEquals(3, flow.getAdapter().getCount());
		// Page 0 starts selected, so its dot has the active colour.
		assertEquals(0xFFFFFFFF, dot(indic, 0));
		// Two leftward drags move the selection two pages on, to the last page.
		drag(flow, 300, 20);
		drag(flow, 300, 20);
		assertEquals(2, ViewFlow.getCurrentAdapterIndex(flow));
		assertEquals(0xFF777777, dot(indic, 0));
		assertEquals(0xFFFFFFFF, dot(indic, 2));
		// At the last page a further leftward drag cannot move on, because the scroll clamps to
		// the last loaded child.
		drag(flow, 300, 20);
		assertEquals("no page after the last", 2, ViewFlow.getCurrentAdapterIndex(flow));
		// A rightward drag goes back one page, and the indicator follows.
		drag(flow, 20, 300);
		assertEquals(1, ViewFlow.getCurrentAdapterIndex(flow));
		assertEquals(0xFFFFFFFF, dot(indic, 1));
	}

	private static int page(View v) {
		// Identifies a page by the drawable resource its ImageView was given.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void sideBufferKeepsThatManyPagesEachSideAndMovesWithTheSwipes() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// With sidebuffer 1 and 3 pages, the flow holds 2 children at page 0, 3 at page 1 and 2 at
		// page 2, as the assertions below step through.
		ViewFlow flow = new ViewFlow(a, Robolectric.buildAttributeSet().addAttribute(R.attr.sidebuffer, "1").build());
		flow.setAdapter(new ActivityHolder(a));
		a.setContentView(flow);
		// Idling lets the first measure and layout run.
		idle(100);
		assertEquals(2, flow.getChildCount());
		drag(flow, 300, 20);
		assertEquals(3, flow.getChildCount());
		drag(flow, 300, 20);
		assertEquals(2, flow.getChildCount());
		assertEquals(R.drawable.adv_page2, page(flow.getChildAt(0)));
		assertEquals(R.drawable.adv_page3, page(flow.getSelectedView()));
		drag(flow, 20, 300);
		drag(flow, 20, 300);
		assertEquals(0, ViewFlow.getCurrentAdapterIndex(flow));
		assertEquals(R.drawable.adv_page1, page(flow.getSelectedView()));
		assertEquals(R.drawable.adv_page2, page(flow.getChildAt(1)));
		assertEquals(2, flow.getChildCount());
	}

	private Cursor menuRows() {
		// Opens the app's ebooks database read-only; ordering by _id gives the rows in insertion
		// order.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ebooks").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		return db.rawQuery("select pid, title, position from menu order by _id", null);
	}

	@Test
	public void tappingAPageSetsTheFlagAndOpensTheCoverThenLaterLaunchesSkipTheCarousel() throws Exception {
		// An empty file is enough for the copy to count as present.
		bookCopy().createNewFile(); // book already copied: no indexing thread outliving the test
		Activity a = Robolectric.buildActivity(CoverAdvActivity.class).setup().get();
		// Equal from and to make a tap: ViewFlow never starts a drag, so the page's ImageView gets
		// the click.
		drag(a.findViewById(R.id.viewflow), 100, 100); // a tap: the page gets the click
		assertEquals(CoverPlayActivity.class.getName(), next(a));
		assertTrue(ThemePrefs.isAdvEnabled(app));
		assertTrue(a.isFinishing());

		// A later launch goes straight to the cover animation and finishes without showing the
		// carousel.
		Activity again = Robolectric.buildActivity(CoverAdvActivity.class).setup().get();
		assertEquals(CoverPlayActivity.class.getName(), next(again));
		assertTrue(again.isFinishing());
	}

	@Test
	public void coverAnimationShowsTitleLayersThenOpensCopyright() {
		// Only create and start: the animation is set but no frames have run, so the glow and the
		// title background are still GONE.
		ActivityController<CoverPlayActivity> c = Robolectric.buildActivity(CoverPlayActivity.class).create().start();
		CoverPlayActivity a = c.get();
		assertNotNull(a.findViewById(R.id.title).getAnimation());
		assertEquals(View.GONE, a.findViewById(R.id.guang).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.titleBg).getVisibility());
		c.resume().visible(); // frames run: the slide, then the glow's fade
		assertEquals(View.VISIBLE, a.findViewById(R.id.guang).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.titleBg).getVisibility());
		assertEquals(CopyrightActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void copyrightThenIntroOpensReaderFirstAndChapterListAfter() {
		Activity c = Robolectric.buildActivity(CopyrightActivity.class).setup().get();
		c.findViewById(R.id.goBookInfo).performClick();
		assertEquals(BookIntroActivity.class.getName(), next(c));

		Activity intro = Robolectric.buildActivity(BookIntroActivity.class).setup().get();
		// The intro shows the book name resource, and its text scrolls.
		assertEquals(app.getString(R.string.book_name), ((TextView) intro.findViewById(R.id.intro_bookName)).getText().toString());
		assertTrue(((TextView) intro.findViewById(R.id.intro_intro)).getMovementMethod() instanceof ScrollingMovementMethod);
		View begin = intro.findViewById(R.id.intro_button_begin);
		begin.performClick();
		Intent first = shadowOf(intro).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
		assertTrue(first.getBooleanExtra("isFirst", false));
		// The same button opens the chapter list with fromBookIntro on the second press; with that
		// extra, a section tap starts MainActivity directly instead of returning a result.
		begin.performClick();
		Intent later = shadowOf(intro).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), later.getComponent().getClassName());
		assertTrue(later.getBooleanExtra("fromBookIntro", false));
	}

	private static String textAt(byte[] copy, int pos, String title) {
		// Decodes, from byte offset pos, as many bytes as the title takes in UTF-8, so the menu
		// positions must be byte offsets into the UTF-8 copy.
		return new String(copy, pos, title.getBytes(StandardCharsets.UTF_8).length, StandardCharsets.UTF_8);
	}

	@Test
	public void indexerLinksSectionsToChaptersAndSavesLengthAndPages() throws Exception {
		// The helper was cleared, so the database is set up before indexing with a 480 by 800 page
		// size.
		ActivityHelper.initDb(app);
		BookPaginator paginator = new BookPaginator(app, 480, 800);
		paginator.indexChapters();
		byte[] copy = Files.readAllBytes(bookCopy().toPath());
		Cursor rows = menuRows();
		int chapter = 0, chapterPos = -1, chapters = 0, sections = 0;
		boolean firstSection = false;
		// id counts rows from 1 and matches _id as long as the ids are consecutive.
		for (int id = 1; rows.moveToNext(); id++) {
			String title = rows.getString(1);
			int pos = rows.getInt(2);
			// Headings of the form 第, one to three characters, then 章 are chapters, and their pid
			// must be 0.
			if (title.matches("第.{1,3}章.+")) {
				assertEquals(0, rows.getInt(0));
				chapter = id;
				chapters++;
				chapterPos = pos;
				assertEquals(title, textAt(copy, pos, title));
				firstSection = true;
				continue;
			}
			sections++;
			// Each section's pid must be the id of the most recent chapter row.
			assertEquals("section's parent is the last chapter", chapter, rows.getInt(0));
			// the bundled book puts each chapter's first section right after the heading line
			if (firstSection) {
				assertEquals(chapterPos, pos);
			} else {
				assertEquals(title, textAt(copy, pos, title));
			}
			firstSection = false;
		}
		// At least two chapters and more sections than chapters, so the linking above has been
		// exercised.
		assertTrue(chapters > 1 && sections > chapters);
		int[] theme = ThemePrefs.loadTheme(app);
		assertEquals(copy.length, theme[2]);
		// The saved theme[3] must equal paginate(30, 0)[0] and be greater than 1, while theme[2]
		// must equal the copy's byte length.
		assertEquals(paginator.paginate(30, 0)[0], theme[3]);
		assertTrue(theme[3] > 1);
	}
}
