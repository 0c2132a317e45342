package unnamed;

import org.androidpn.client.NotificationService;

/**
 * Holds the service so that disconnect can be called on service.getXmppLink() whenever run is invoked.
 */
public class DisconnectRunnable implements Runnable {
	final NotificationService service;

	public DisconnectRunnable(NotificationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.getXmppLink().disconnect();
	}
}
