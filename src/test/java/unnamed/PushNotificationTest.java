/*
 * Tests the push path end to end, then in parts. In the first test a real server process on a free
 * loopback port pushes one notification. The service started by the application receives it and
 * posts it, and its content intent opens the details screen, whose button views the uri. The other
 * tests feed notification XML straight to the provider, and check which uris the details button
 * views and which ones relaunch the app instead.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draritix.dmmapreaderforandroid.bookName.CoverAdvActivity;

import java.io.IOException;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.androidpn.client.NotificationDetailsActivity;
import org.androidpn.client.NotificationService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/** Push notifications, against stubs/servers/PushServer.java on loopback. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
	/**
	 * Handle to the PushServer child process; only the first test starts it, hence the null check
	 * on teardown.
	 */
	private Process server;

	@After
	public void tearDown() {
		if (server != null) server.destroy();
	}

	@Test
	public void aPushedNotificationShowsAndItsDetailsOpenTheUri() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port, which is closed at once so the server
		// process can bind it.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		// The server runs as a single-file source program on the JDK running the tests, with its
		// output inherited. The title, message and uri carry <, > and & so that escaping on the
		// wire and decoding on the client are both exercised.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/servers/PushServer.java",
				"" + port, "新书<上架>", "第一章 & 第二章", "http://127.0.0.1/book?id=1&p=2").inheritIO().start();
		// Polls every 100 ms until a TCP connect succeeds and rethrows the last IOException after
		// 30 seconds, so the client never starts before the server listens.
		for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
			try (Socket s = new Socket("127.0.0.1", port)) { break; } catch (IOException e) { if (System.currentTimeMillis() > end) throw e; }
		}
		// The stub service reads these properties each time it connects, so they must be set
		// before the service is created.
		System.setProperty("xmpp.host", "127.0.0.1");
		System.setProperty("xmpp.port", "" + port);

		Application app = RuntimeEnvironment.getApplication();
		// Robolectric records the startService call made while the application was created; that
		// recorded intent is the one used to build the service.
		Intent sent = shadowOf(app).getNextStartedService(); // MyApplication.onCreate
		assertEquals(NotificationService.class.getName(), sent.getComponent().getClassName());
		// create() submits the connect task to the service's executor, so the notification arrives
		// on another thread and has to be polled for.
		ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class, sent).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Checks the shadow NotificationManager every 50 ms and fails after 30 seconds if nothing
		// has been posted.
		for (long end = System.currentTimeMillis() + 30000; shadowOf(manager).getAllNotifications().isEmpty(); Thread.sleep(50)) {
			assertTrue("no notification", System.currentTimeMillis() < end);
		}
		List<Notification> all = shadowOf(manager).getAllNotifications();
		// Exactly one is expected, since the server pushes one per connection and the service
		// connects once.
		assertEquals(1, all.size());
		Notification n = all.get(0);
		// The title arrives as plain text, so the server's &lt;, &gt; and &amp; escaping has been
		// undone by the parser.
		assertEquals("新书<上架>", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("第一章 & 第二章", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		// The saved intent is what the system would start on a tap, so building the details
		// activity from it checks the extras it carries.
		Intent opened = shadowOf(n.contentIntent).getSavedIntent();
		Activity details = Robolectric.buildActivity(NotificationDetailsActivity.class, opened).setup().get();
		// The details screen's content view is a LinearLayout holding title, message and button in
		// that order, so child 0 of android.R.id.content is that layout.
		ViewGroup layout = (ViewGroup) details.findViewById(android.R.id.content);
		layout = (ViewGroup) layout.getChildAt(0);
		assertEquals("新书<上架>", ((TextView) layout.getChildAt(0)).getText().toString());
		assertEquals("第一章 & 第二章", ((TextView) layout.getChildAt(1)).getText().toString());
		// The click should start a VIEW intent for the http uri and finish the details screen.
		layout.getChildAt(2).performClick();
		Intent view = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/book?id=1&p=2"), view.getData());
		assertTrue(details.isFinishing());

		NotificationService service = controller.destroy().get();
		// destroy() submits the disconnect task and then shuts the executor down, so waiting for
		// termination lets both tasks finish before the counter is read.
		for (long end = System.currentTimeMillis() + 30000; !service.getExecutorService().isTerminated(); Thread.sleep(50)) {
			assertTrue("executor still running", System.currentTimeMillis() < end);
		}
		assertEquals(0, service.getTaskCounter().count); // connect and disconnect both counted down
	}

	@Test
	public void theProviderReadsTheFiveValuesAndStopsOnItsOwnEndTag() throws Exception {
		// The notification is wrapped in an iq and followed by <after/>, so the parse helper can
		// check that the provider stops on </notification> instead of reading on into the sibling.
		String xml = "<iq><notification xmlns='androidpn:iq:notification'><id>7</id><sound>ding</sound><apiKey>k</apiKey>"
				+ "<title>T&amp;T</title><message>&lt;m&gt;</message><uri>tel:110</uri></notification><after/></iq>";
		NotificationIQ iq = parse(xml);
		assertEquals("7", iq.getId());
		assertEquals("k", iq.getApiKey());
		// Entities are decoded, so T&amp;T reads as T&T and &lt;m&gt; as <m>.
		assertEquals("T&T", iq.getTitle());
		assertEquals("<m>", iq.getMessage());
		assertEquals("tel:110", iq.getUri());
		// what the IQ writes (escaped) reads back the same
		NotificationIQ again = parse(iq.getChildElementXML());
		assertEquals("T&T", again.getTitle());
		assertEquals("<m>", again.getMessage());
		// A notification without a uri element leaves getUri null, not an empty string.
		assertNull(parse("<notification xmlns='androidpn:iq:notification'><title>t</title></notification>").getUri());
	}

	/**
	 * Moves the pull parser to the first notification start tag and hands it to the provider. It
	 * then requires the parser to rest on the matching end tag, so that whatever follows is left
	 * for the caller.
	 */
	private static NotificationIQ parse(String xml) throws Exception {
		XmlPullParser parser = new MXParser();
		// With namespace processing on, getName gives the local name, so the xmlns attribute does
		// not change the tag name matched below.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(xml));
		// Empty loop body: each next() call advances one event until the notification start tag is
		// reached.
		while (!(parser.next() == XmlPullParser.START_TAG && "notification".equals(parser.getName()))) {
		}
		NotificationIQ iq = (NotificationIQ) new NotificationIQProvider().parseIQ(parser);
		assertEquals(XmlPullParser.END_TAG, parser.getEventType());
		assertEquals("notification", parser.getName());
		return iq;
	}

	@Test
	public void theButtonViewsWebTelAndGeoUrisAndOpensTheAppForOthers() {
		// tel: and geo: uris are expected to give a VIEW intent carrying the uri as data, as http
		// does in the first test.
		Intent view = click("tel:110");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("tel:110"), view.getData());
		assertEquals(Intent.ACTION_VIEW, click("geo:39.9,116.4").getAction());
		// An ftp uri and a missing uri both relaunch the app's launcher activity with no action.
		// The new-task, single-top and clear-top flags bring an existing task forward rather than
		// stacking a second copy.
		for (String uri : new String[] { "ftp://127.0.0.1/a", null }) {
			Intent launch = click(uri);
			assertNull(launch.getAction());
			assertEquals(CoverAdvActivity.class.getName(), launch.getComponent().getClassName());
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, launch.getFlags());
		}
	}

	/** Opens the details screen for uri, clicks its button, and answers the activity it started. */
	private static Intent click(String uri) {
		// The extra is put even when uri is null, so the null case reaches the button as an absent
		// value.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailsActivity.class).putExtra("NOTIFICATION_URI", uri);
		Activity details = Robolectric.buildActivity(NotificationDetailsActivity.class, intent).setup().get();
		// Same path as in the first test: the content frame, its LinearLayout, then the third
		// child, which is the button.
		View button = ((ViewGroup) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
		button.performClick();
		// Every click finishes the details screen, whatever the uri.
		assertTrue(details.isFinishing());
		return shadowOf(details).getNextStartedActivity();
	}
}
