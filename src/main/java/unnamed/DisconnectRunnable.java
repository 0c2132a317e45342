package unnamed;

import org.androidpn.client.NotificationService;

/**
 * Holds the service so that c can be called on service.d() whenever run is invoked.
 */
public class DisconnectRunnable implements Runnable {
	final NotificationService service;

	public DisconnectRunnable(NotificationService th) {
		service = th;
	}

	@Override
	public void run() {
		service.d().c();
	}
}
