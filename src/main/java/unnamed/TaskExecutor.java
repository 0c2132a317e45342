package unnamed;

import java.util.concurrent.Future;

import org.androidpn.client.NotificationService;

public class TaskExecutor {
	final NotificationService service;
	public TaskExecutor(NotificationService service) {
		this.service = service;
	}

	/**
	 * Returns null without submitting when runnable is null, or when service.getExecutorService() reports shutdown
	 * or terminated.
	 */
	public Future submitTask(Runnable runnable) {
		if (!service.getExecutorService().isTerminated() 
				&& !service.getExecutorService().isShutdown()
				&& runnable != null) {
			return service.getExecutorService().submit(runnable);
		}
		return null;
	}

}
