/*
 * Receives XMPP packets and logs each one along with its XML. A NotificationIQ whose namespace
 * contains androidpn:iq:notification has its id, apiKey, title, message and uri passed to a new
 * NotificationShower, built from the Context held by the NotificationContext. All other packets
 * are only logged.
 */
package unnamed;

import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class NotificationPacketListener implements PacketListener {

	/**
	 * Resolves to "Androidpn_NotificationPacketListener".
	 */
	private static final String LOGTAG = LogTagUtils.getLogTag(NotificationPacketListener.class);

	private final NotificationContext context;

	public NotificationPacketListener(NotificationContext context) {
		this.context = context;
	}

	@Override
	public void processPacket(Packet packet) {
		Log.d(LOGTAG, "NotificationPacketListener.processPacket()...");
		Log.d(LOGTAG, "packet.toXML()=" + packet.toXML());

		if (packet instanceof NotificationIQ) {
			NotificationIQ notification = (NotificationIQ) packet;

			if (notification.getNamespace().contains("androidpn:iq:notification")) {
				String notificationId = notification.getId();
				String notificationApiKey = notification.getApiKey();
				String notificationTitle = notification.getTitle();
				String notificationMessage = notification.getMessage();
				String notificationUri = notification.getUri();

				// A new shower is built for every matching packet, not reused.
				NotificationShower shower=new NotificationShower(context.getContext());
				shower.show(notificationId, notificationApiKey, notificationTitle, notificationMessage, notificationUri);
			}

		}
	}

}
