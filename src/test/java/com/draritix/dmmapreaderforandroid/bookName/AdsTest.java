/*
 * Robolectric tests of the reading screen's banner timing, driven by advancing the main looper's
 * clock. Setup clears the static database helper, records the book name through
 * BookPaginator.loadFileName, and opens MainActivity with isFirst. Each test then checks how many
 * children adViewLayout has at moments around 8 s and 210 s, and after taps on the page.
 */
package com.draritix.dmmapreaderforandroid.bookName;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritix.dmmapreaderforandroid.gycs3.R;
import com.tencent.exmobwin.banner.TAdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ActivityHelper;
import unnamed.BookPaginator;

/** The banner in the reading screen's adViewLayout, on the main looper's clock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {
	private MainActivity activity;
	private LinearLayout ads;

	@Before
	public void open() {
		// 新进程；封面页已记下书名，书尚未复制：阅读界面自己建立索引
		ReflectionHelpers.setStaticField(ActivityHelper.class, "dbHelper", null);
		new BookPaginator(RuntimeEnvironment.getApplication(), 0, 0).loadFileName();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isFirst", true);
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ads = (LinearLayout) activity.findViewById(R.id.adViewLayout);
	}

	private void idle(long ms) {
		// idleFor runs every main-looper task that falls due within the given time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A tap near the page's top left corner (it also turns back a page). */
	private void touchPage() {
		View page = activity.findViewById(R.id.book);
		long t = SystemClock.uptimeMillis();
		// Down and up at the same place and time form a tap with no movement.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		idle(0);
	}

	@Test
	public void bannerShowsClosesAfter8sReturnsAfter3_5MinAndATouchRefreshesIt() {
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof TAdView);
		assertEquals("广告", ((TextView) ads.getChildAt(0)).getText().toString());
		// 7900 + 100 = 8000 ms: the banner is still there just before 8 s and is gone at 8 s.
		idle(7900);
		assertEquals(1, ads.getChildCount());
		idle(100);
		assertEquals(0, ads.getChildCount());
		// 209900 + 100 = 210000 ms, which is 3.5 minutes after closing: the banner comes back
		// exactly then.
		idle(209900);
		assertEquals(0, ads.getChildCount());
		idle(100);
		assertEquals(1, ads.getChildCount());
		// A tap while the banner shows removes it, and it returns 210000 ms later.
		touchPage();
		assertEquals(0, ads.getChildCount());
		idle(210000);
		assertEquals(1, ads.getChildCount());
	}

	@Test
	public void refreshActsOnlyAfterTheFirstPhaseOnAReceivedBanner() {
		touchPage(); // first phase: the banner stays
		assertEquals(1, ads.getChildCount());
		// By 8000 ms the first banner has closed on its own.
		idle(8000);
		touchPage(); // closed, nothing received since: no second banner is scheduled
		// The banner returns once on its regular schedule, and the count is still 1 after a
		// further 210000 ms.
		idle(210000);
		assertEquals(1, ads.getChildCount());
		idle(210000);
		assertEquals(1, ads.getChildCount());
	}
}
