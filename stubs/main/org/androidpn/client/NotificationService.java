// Stand-in for the push client library's org.androidpn.client.NotificationService (the library can't be had here):
// connects to the XMPP server with Smack, without login, and shows the notifications it pushes.
package org.androidpn.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;

import unnamed.ConnectRunnable;
import unnamed.DisconnectRunnable;
import unnamed.LogTagUtils;
import unnamed.NotificationContext;
import unnamed.NotificationIQ;
import unnamed.NotificationIQProvider;
import unnamed.NotificationPacketListener;
import unnamed.ReconnectRunnable;
import unnamed.TaskCounter;
import unnamed.TaskExecutor;

/**
 * Runs connect, reconnect and disconnect one after another on its executor.
 */
public class NotificationService extends Service {

	private static final String LOGTAG = LogTagUtils.getLogTag(NotificationService.class);

	private final ExecutorService executorService = Executors.newSingleThreadExecutor();

	private final TaskCounter taskCounter = new TaskCounter(this);

	private final TaskExecutor taskExecutor = new TaskExecutor(this);

	private final XmppLink link = new XmppLink(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		submit(new ConnectRunnable(this));
	}

	@Override
	public void onDestroy() {
		submit(new DisconnectRunnable(this));
		executorService.shutdown();
		super.onDestroy();
	}

	// 提交任务：提交时计数加一，任务结束时减一
	void submit(final Runnable task) {
		taskCounter.increment();
		taskExecutor.submitTask(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					taskCounter.decrement();
				}
			}
		});
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}

	public TaskCounter getTaskCounter() {
		return taskCounter;
	}

	public XmppLink getXmppLink() {
		return link;
	}

	public static void connect(NotificationService service) {
		service.getXmppLink().connect();
	}

	public static String getLogTag() {
		return LOGTAG;
	}

	/**
	 * The service's XMPP connection: connect() connects (again), disconnect() disconnects.
	 */
	public static class XmppLink implements ConnectionListener {

		private final NotificationService service;

		private XMPPConnection connection;

		XmppLink(NotificationService service) {
			this.service = service;
		}

		public void connect() {
			ConnectionConfiguration config = new ConnectionConfiguration(System.getProperty("xmpp.host", "127.0.0.1"),
					Integer.parseInt(System.getProperty("xmpp.port", "5222")));
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			// 断线重连由 ReconnectRunnable 负责
			config.setReconnectionAllowed(false);
			connection = new XMPPConnection(config);
			// 提供者与监听器须在连接之前登记
			ProviderManager.getInstance().addIQProvider("notification", "androidpn:iq:notification", new NotificationIQProvider());
			connection.addPacketListener(new NotificationPacketListener(new NotificationContext(service)), new PacketTypeFilter(NotificationIQ.class));
			try {
				connection.connect();
				connection.addConnectionListener(this);
				Log.i(LOGTAG, "Connected to " + config.getHost() + ":" + config.getPort());
			} catch (XMPPException e) {
				Log.e(LOGTAG, "Connecting failed", e);
			}
		}

		public void disconnect() {
			connection.disconnect();
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			Log.e(LOGTAG, "Connection closed on error", e);
			service.submit(new ReconnectRunnable(service));
		}

		@Override
		public void connectionClosed() {
		}

		@Override
		public void reconnectingIn(int seconds) {
		}

		@Override
		public void reconnectionSuccessful() {
		}

		@Override
		public void reconnectionFailed(Exception e) {
		}
	}

}
