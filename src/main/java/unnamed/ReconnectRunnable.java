package unnamed;

import org.androidpn.client.NotificationService;

/**
 * Holds the service so that connect can be called on service.getXmppLink() whenever run is invoked.
 */
public class ReconnectRunnable implements Runnable {
	final NotificationService service;

	public ReconnectRunnable(NotificationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.getXmppLink().connect();
	}
}
