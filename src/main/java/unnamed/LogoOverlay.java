/*
 * Full-screen white ImageView that show() puts on top of the activity's decor view. The object is
 * its own Runnable and removes the image SHOW_TIME ms later. The constructor's context must be an
 * Activity, because it is cast to one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 启动时盖在界面上的标志图，显示片刻后自行移除。
 */
public class LogoOverlay implements Runnable {
	// 标志显示时长（毫秒）
	private static final int SHOW_TIME = 2000;
	private final Activity activity;
	private final ImageView logoView;

	public LogoOverlay(Context context) {
		// Throws ClassCastException for a context that is not an Activity.
		activity = (Activity) context;
		logoView = new ImageView(context);
		logoView.setBackgroundColor(Color.WHITE);
	}

	public void setLogo(int resId) {
		logoView.setImageResource(resId);
	}

	public void show() {
		// 加在窗口的 DecorView 最上层，之后 setContentView 的内容在它下面
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		decor.addView(logoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Posted on the decor, so the removal runs on the UI thread 2000 ms later.
		decor.postDelayed(this, SHOW_TIME);
	}

	@Override
	public void run() {
		((ViewGroup) logoView.getParent()).removeView(logoView);
	}
}
