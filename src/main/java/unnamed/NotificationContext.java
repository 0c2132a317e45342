package unnamed;

import android.content.Context;

/**
 * Holds the Context that NotificationPacketListener shows its notifications with.
 */
public class NotificationContext {

	private final Context context;

	public NotificationContext(Context context) {
		// Kept exactly as passed; no application context is taken from it.
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

}
