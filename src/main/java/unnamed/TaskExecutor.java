package unnamed;

import java.util.concurrent.Future;

import org.androidpn.client.NotificationService;

public class TaskExecutor {
	final NotificationService service;
	final NotificationService notificationService;
	public TaskExecutor(NotificationService th,NotificationService service) {
		notificationService = th;
		this.service = service;
	}

	/**
	 * Returns null without submitting when runnable is null, or when service.a() reports shutdown
	 * or terminated.
	 */
	public Future submitTask(Runnable runnable) {
		if (!service.a().isTerminated() 
				&& !service.a().isShutdown()
				&& runnable != null) {
			return service.a().submit(runnable);
		}
		return null;
	}

}
