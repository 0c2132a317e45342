package scratch;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;
import com.draritix.dmmapreaderforandroid.bookName.CoverAdvActivity;
import com.draritix.dmmapreaderforandroid.adv.ViewFlow;
import com.draritix.dmmapreaderforandroid.gycs3.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScratchTest {
	private void swipe(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, 100, 0));
			System.out.println("M " + v.getScrollX());
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, 100, 0));
		for (int i = 0; i < 10; i++) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			System.out.println("S " + v.getScrollX()+" "+ViewFlow.getCurrentAdapterIndex((ViewFlow)v));
		}
	}
	@Test
	public void t() {
		System.setProperty("update.url", "http://127.0.0.1:1/none");
		ShadowView.setUseRealDrawTraversals(Boolean.getBoolean("real"));
		Activity a = Robolectric.buildActivity(CoverAdvActivity.class).setup().get();
		ViewFlow flow = (ViewFlow) a.findViewById(R.id.viewflow);
		System.out.println("W " + flow.getWidth()+" "+flow.getChildCount());
		swipe(flow, 300, 20);
		swipe(flow, 300, 20);
	}
}
