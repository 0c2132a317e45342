package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.androidpn.client.NotificationDetailsActivity;

/**
 * Listens for the user clicking the View, then opens the notification URI
 * or starts the target Activity and finishes the details Activity.
 *
 */
public class NotificationClickListener implements View.OnClickListener {

    final String url;
    final NotificationDetailsActivity activity;

    public NotificationClickListener(NotificationDetailsActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Only http, https, tel and geo URIs open through ACTION_VIEW. Anything else, null or
        // empty included, starts the component named by NotificationDetailsActivity.getCallbackPackageName and
        // .getCallbackClassName.
        if (url != null 
        		&& url.length() > 0
        		&& (url.startsWith("http:")||url.startsWith("https:")||url.startsWith("tel:")||url.startsWith("geo:"))
        		) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
        	intent = new Intent().setClassName(NotificationDetailsActivity
					.getCallbackPackageName(activity), NotificationDetailsActivity
					.getCallbackClassName(activity));
        	// NEW_TASK with CLEAR_TOP and SINGLE_TOP reuses a running instance and clears the
        	// activities above it.
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
        // The details screen closes in both branches.
        activity.finish();
    }

}
