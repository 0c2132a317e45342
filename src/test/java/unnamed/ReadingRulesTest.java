/*
 * Checks PageRenderer's paging against the raw bytes of a UTF-8 text file and against
 * BookPaginator. Paging forward, each page's rows must continue exactly where the previous pages
 * ended. Paging back, each page must end where the following one began. The paginator's page
 * count, start offsets and page numbers must match the renderer at text size 30 on a 480 by 800
 * page. Native graphics mode makes the text measurement real.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The paging rules the reading screen rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingRulesTest {

	/**
	 * Decodes the byte range from..to and drops CRLF pairs, since the rows are compared without
	 * line breaks; the int casts hold only for offsets under 2 GB.
	 */
	private static String text(byte[] b, long from, long to) throws Exception {
		return new String(b, (int) from, (int) (to - from), "UTF-8").replace("\r\n", "");
	}

	private static String rows(PageRenderer r) {
		return String.join("", r.getLines());
	}

	@Test
	public void pagesJoinForwardAndBackward() throws Exception {
		String para = "天地玄黄，宇宙洪荒。日月盈昃，辰宿列张。".repeat(6);
		// The repeated paragraph spans several 200 by 300 pages, and the Latin line mixes one-byte
		// and three-byte UTF-8 characters so byte offsets cannot be counted as characters.
		String book = "第一章 开始\r\n" + para + "\r\n\r\nUTF-8 mixed 第二段\r\n" + para + "\r\n";
		byte[] b = book.getBytes("UTF-8");
		File f = File.createTempFile("book", ".txt");
		Files.write(f.toPath(), b);
		PageRenderer r = new PageRenderer(200, 300);
		r.setTextSize(20);
		r.setFile(f);
		r.openFile();
		r.reloadPage();
		int pages = 1;
		StringBuilder read = new StringBuilder();
		while (!r.isAtEnd()) {
			// Before each page, all the text read so far must equal the file up to this page's
			// start offset, so nothing is skipped or shown twice.
			assertEquals(text(b, 0, r.getStartOffset()), read.toString());
			read.append(rows(r));
			r.nextPage();
			pages++;
		}
		assertEquals(book.replace("\r\n", ""), read.toString());
		assertTrue(pages > 4);
		long end = r.getStartOffset();
		r.prevPage();
		// Going back, each page must hold exactly the bytes from its own start to the start of the
		// page seen before it.
		while (r.getStartOffset() > 0) {
			assertEquals(text(b, r.getStartOffset(), end), rows(r));
			end = r.getStartOffset();
			r.prevPage();
		}
		// At offset 0 the page may run past the gap to the next start, so only a prefix match is
		// required.
		assertTrue(rows(r).startsWith(text(b, 0, end)));
		r.prevPage();
		assertTrue(r.isAtStart());
	}

	@Test
	public void paginateAndPageOffsetAgreeWithRenderer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(ActivityHelper.class, "dbHelper", null);
		ActivityHelper.initDb(app);
		BookPaginator paginator = new BookPaginator(app, 480, 800);
		paginator.indexChapters();
		// Index 3 of the stored theme is used as the total page count that indexChapters produced.
		int total = ThemePrefs.loadTheme(app)[3];
		PageRenderer r = new PageRenderer(480, 800);
		r.setTextSize(30);
		r.setFile(new File(app.getFilesDir(), paginator.loadFileName()));
		r.openFile();
		r.setTotalPages(total);
		r.setCurrentPage(1);
		r.reloadPage();
		for (int page = 1; page <= total; page++) {
			// Offsets are compared on the first three pages, on every seventh page and on the
			// last, while page numbers are checked on every page.
			if (page <= 3 || page % 7 == 0 || page == total) {
				assertEquals(r.getStartOffset(), paginator.getPageOffset(30, page));
				assertArrayEquals(new int[] { total, page }, paginator.paginate(30, r.getStartOffset()));
			}
			assertEquals(page, r.getCurrentPage());
			r.nextPage();
		}
		assertTrue(r.isAtEnd());
	}
}
