package unnamed;

import android.util.Log;

import org.androidpn.client.NotificationService;

public class TaskCounter {

	final NotificationService service;
	
	public int count;

	public TaskCounter(NotificationService service) {
		this.service = service;
		count = 0;
	}

	/**
	 * Changes count on the object returned by service.getTaskCounter() and locks on that same object. Callers
	 * must use it, not this instance, for the lock.
	 */
	public void increment() {
		synchronized (service.getTaskCounter()) {
			service.getTaskCounter().count++;
			Log.d(NotificationService.getLogTag(), "Incremented task count to "
					+ count);
		}
	}

	public void decrement() {
		synchronized (service.getTaskCounter()) {
			service.getTaskCounter().count--;
			Log.d(NotificationService.getLogTag(), "Decremented task count to "
					+ count);
		}
	}

}
