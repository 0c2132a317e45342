/*
 * Posts a status bar notification; tapping it opens NotificationDetailsActivity with the five
 * values as extras.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.draritix.dmmapreaderforandroid.gycs3.R;

import java.util.Random;

import org.androidpn.client.NotificationDetailsActivity;

/**
 * Shows a pushed notification in the status bar; opening it shows NotificationDetailsActivity.
 */
public class NotificationShower {

	private final Context context;

	public NotificationShower(Context context) {
		this.context = context;
	}

	public void show(String id, String apiKey, String title, String message, String uri) {
		// 点击通知打开详情界面，带上通知的五个值
		Intent intent = new Intent(context, NotificationDetailsActivity.class);
		intent.putExtra("NOTIFICATION_ID", id);
		intent.putExtra("NOTIFICATION_API_KEY", apiKey);
		intent.putExtra("NOTIFICATION_TITLE", title);
		intent.putExtra("NOTIFICATION_MESSAGE", message);
		intent.putExtra("NOTIFICATION_URI", uri);
		// The details screen starts in a new task when it is launched from the notification.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 每条通知各用一个编号，互不覆盖
		int notifyId = new Random().nextInt();
		PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Auto-cancel removes the notification when it is tapped; the message is used as both the
		// ticker and the content text.
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.logo).setTicker(message).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setContentTitle(title).setContentText(message).setContentIntent(contentIntent).build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notifyId, notification);
	}

}
