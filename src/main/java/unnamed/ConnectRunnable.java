package unnamed;

import org.androidpn.client.NotificationService;

/**
 * Holds the service so that NotificationService.connect can be called with it whenever run is invoked.
 */
public class ConnectRunnable implements Runnable {
	final NotificationService service;

	public ConnectRunnable(NotificationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		NotificationService.connect(service);
	}
}
