// Stand-in for the push client library's org.androidpn.client.NotificationDetailsActivity (the library can't be had
// here): the details screen a pushed notification opens.
package org.androidpn.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.NotificationClickListener;

/**
 * Shows the title and message it was opened with; its button hands the uri to NotificationClickListener.
 */
public class NotificationDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(intent.getStringExtra("NOTIFICATION_TITLE"));
		layout.addView(title);
		TextView message = new TextView(this);
		message.setText(intent.getStringExtra("NOTIFICATION_MESSAGE"));
		layout.addView(message);
		Button button = new Button(this);
		button.setText(android.R.string.ok);
		button.setOnClickListener(new NotificationClickListener(this, intent.getStringExtra("NOTIFICATION_URI")));
		layout.addView(button);
		setContentView(layout);
	}

	/** 程序启动界面所在的包 */
	public static String getCallbackPackageName(NotificationDetailsActivity activity) {
		return launchIntent(activity).getComponent().getPackageName();
	}

	/** 程序启动界面的类名 */
	public static String getCallbackClassName(NotificationDetailsActivity activity) {
		return launchIntent(activity).getComponent().getClassName();
	}

	private static Intent launchIntent(Activity activity) {
		return activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
	}

}
