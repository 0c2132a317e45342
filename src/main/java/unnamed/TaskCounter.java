package unnamed;

import android.util.Log;

import org.androidpn.client.NotificationService;

public class TaskCounter {

	final NotificationService service;
	final NotificationService notificationService;
	
	public int count;

	public TaskCounter(NotificationService th,NotificationService service) {
		notificationService = th;
		this.service = service;
		count = 0;
	}

	/**
	 * Changes count on the object returned by service.c() and locks on that same object. Callers
	 * must use it, not this instance, for the lock.
	 */
	public void increment() {
		synchronized (service.c()) {
			service.c().count++;
			Log.d(NotificationService.h(), "Incremented task count to "
					+ count);
		}
	}

	public void decrement() {
		synchronized (service.c()) {
			service.c().count--;
			Log.d(NotificationService.h(), "Decremented task count to "
					+ count);
		}
	}

}
