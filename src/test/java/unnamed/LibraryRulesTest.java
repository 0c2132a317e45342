/*
 * Runs three Robolectric tests against the app's own classes. Chapter rows are inserted, then the
 * position lookups and the two-level menu tree are checked. Bookmarks are inserted, found and
 * deleted by id. The font dialog's size and colour change flags are driven through its seek bar
 * and radio buttons. Before each test the static database helper is cleared and set up again on
 * that test's application.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Application;
import android.provider.BaseColumns;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.draritix.dmmapreaderforandroid.gycs3.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** ActivityHelper's chapter and bookmark queries on a real database; FontSettingsDialog's change checks. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
	/**
	 * Robolectric's application for the current test; both the database and the dialog are built
	 * on it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshDatabase() {
		// dbHelper is static and so keeps its value from one test to the next, so it is cleared
		// before initDb runs for this test's application.
		ReflectionHelpers.setStaticField(ActivityHelper.class, "dbHelper", null);
		ActivityHelper.initDb(app);
	}

	/**
	 * getMenuTree hands back raw lists whose elements are TocItem, so each element is cast before
	 * its title is read.
	 */
	private static String title(Object item) {
		return ((TocItem) item).getTitle();
	}

	@Test
	public void chapterQueries() {
		// 章与首节同一位置，如索引所写
		Object[][] rows = { { 1, 0, "第一章 甲", 0 }, { 2, 1, "第一节 子", 0 }, { 3, 1, "第二节 丑", 100 },
				{ 4, 0, "第二章 乙", 200 }, { 5, 4, "第一节 寅", 200 }, { 6, 4, "第二节 卯", 300 } };
		// Rows 2 and 3 name row 1 in their second column, and rows 5 and 6 name row 4. Only rows
		// with 0 there count as chapters, at positions 0 and 200, while sections sit at 0, 100,
		// 200 and 300.
		for (Object[] row : rows) {
			ActivityHelper.insertMenu(row);
		}
		assertEquals(0, ActivityHelper.getPrevRootPosition(0)); // 无更前者：原值
		// From exactly a chapter start (200) the previous chapter's start, 0, is expected, while
		// 250, inside chapter two, only goes back to 200.
		assertEquals(0, ActivityHelper.getPrevRootPosition(200));
		assertEquals(200, ActivityHelper.getPrevRootPosition(250)); // 章中：本章开头
		// The section at 100 is passed over, so the next chapter after 0 is the one at 200.
		assertEquals(200, ActivityHelper.getNextRootPosition(0));
		assertEquals(250, ActivityHelper.getNextRootPosition(250)); // 无更后者：原值
		// 150 falls in the section that starts at 100 and runs up to 200.
		assertEquals("第二节 丑", ActivityHelper.getTitleAtPosition(150));
		// At 200 a chapter and its first section share the position, and the section's title is
		// the one expected.
		assertEquals("第一节 寅", ActivityHelper.getTitleAtPosition(200));
		assertEquals("第二章 乙", ActivityHelper.getRootTitleAtPosition(350, 0));

		// Rows are grouped under the row their second column names; each group starts with the
		// chapter itself, followed by its sections.
		List tree = ActivityHelper.getMenuTree();
		assertEquals(2, tree.size());
		List first = (List) tree.get(0), second = (List) tree.get(1);
		assertEquals(3, first.size());
		assertEquals("第一章 甲", title(first.get(0)));
		assertEquals("第二节 丑", title(first.get(2)));
		assertEquals(3, second.size());
		assertEquals("第二章 乙", title(second.get(0)));
		assertEquals(300, ((TocItem) second.get(2)).getPosition());
	}

	@Test
	public void bookmarkQueries() {
		// The third value is what hasBookmark and markpoint read back, the second comes back as
		// markcont and the fifth as markpage.
		ActivityHelper.insertBookmark(new Object[] { "第一节 子", "天刚亮", 0, 30, 1, "d1" });
		ActivityHelper.insertBookmark(new Object[] { "第二章 乙", "元宵", 200, 30, 5, "d2" });
		assertTrue(ActivityHelper.hasBookmark(200));
		assertFalse(ActivityHelper.hasBookmark(100));
		// The list is expected to keep insertion order, so index 1 is the bookmark at 200.
		List marks = ActivityHelper.getBookmarks();
		assertEquals(2, marks.size());
		Map second = (Map) marks.get(1);
		assertEquals("元宵", second.get("markcont"));
		assertEquals(200, second.get("markpoint"));
		assertEquals(5, second.get("markpage"));
		ActivityHelper.deleteBookmark(999); // 无此id：不变
		assertEquals(2, ActivityHelper.getBookmarks().size());
		// The id is read back from the map under BaseColumns._ID, so only the bookmark at 200 goes
		// and the one at 0 stays.
		ActivityHelper.deleteBookmark((Integer) second.get(BaseColumns._ID));
		assertFalse(ActivityHelper.hasBookmark(200));
		assertTrue(ActivityHelper.hasBookmark(0));
	}

	@Test
	public void fontDialogChangeChecks() {
		FontSettingsDialog dialog = new FontSettingsDialog(app, R.style.MyDialog);
		dialog.setValues(30, 0xFFA55918);
		assertFalse(dialog.isChanged());
		SeekBar size = (SeekBar) dialog.findViewById(R.id.seekBar);
		// With size 30 given to setValues, progress 6 counts as a change and progress 5 does not,
		// so 30 stands at progress 5.
		size.setProgress(6);
		assertTrue(dialog.isFontSizeChanged());
		assertFalse(dialog.isColorChanged());
		size.setProgress(5);
		((RadioButton) dialog.findViewById(R.id.c4)).setChecked(true);
		// Flags compare against the values last given to setValues, so restoring progress 5 clears
		// the size flag while the checked colour keeps the colour flag set.
		assertFalse(dialog.isFontSizeChanged());
		assertTrue(dialog.isColorChanged());
		assertEquals(0xFF103C63, dialog.getColor());
		dialog.setValues(30, 0xFF000000); // 默认黑色不在五种颜色中：一种也不选
		assertEquals(-1, ((RadioGroup) dialog.findViewById(R.id.color_select)).getCheckedRadioButtonId());
		// The second setValues call resets the baseline, so nothing counts as changed even though
		// a colour had been checked before it.
		assertFalse(dialog.isChanged());
	}
}
