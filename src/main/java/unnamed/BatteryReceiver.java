/*
 * Handles battery-change broadcasts: converts the level to a percentage, gives it to the
 * activity's page renderer, redraws the page into the activity's front canvas and asks the page
 * widget to repaint.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.draritix.dmmapreaderforandroid.bookName.MainActivity;

/**
 * 电池广播：把电量百分比交给页面渲染器并重绘当前页
 */
public class BatteryReceiver extends BroadcastReceiver {
	final MainActivity activity;
	public BatteryReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			PageRenderer renderer = MainActivity.getPageRenderer(activity);
			// Integer percentage: level 45 of scale 50 gives 90; any remainder is dropped.
			renderer.setBatteryLevel(level * 100 / scale);
			renderer.drawPage(activity.frontCanvas);
			// postInvalidate, because the redrawn canvas is shown only when the widget repaints.
			MainActivity.getPageWidget(activity).postInvalidate();
		}
	}
}
