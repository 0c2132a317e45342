/*
 * Tests EbookService's update flow: the version check, the download prompt, the download with its
 * progress and finished notifications, and the install prompt. Servers run on loopback. serve()
 * launches UpdateServer as a separate JVM offering a random file, and answer() starts an
 * in-process HttpServer returning fixed JSON; each points the update.url system property at
 * itself. The download completes asynchronously, so await() polls a condition while idling the
 * main looper until it holds or 30 s pass. Services are built with Robolectric, and their windows
 * are reached through EbookService's static getters.
 */
package com.draritix.dmmapreaderforandroid.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.draritix.dmmapreaderforandroid.bookName.CoverAdvActivity;
import com.draritix.dmmapreaderforandroid.gycs3.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppFileUtil;

/** Update check, download with progress, install; against stubs/servers/UpdateServer.java on loopback. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The UpdateServer process, destroyed after each test that started one.
	 */
	private Process server;
	private HttpServer json;
	/**
	 * The file the server sends; a test can rewrite it to change what is downloaded.
	 */
	private File offered;
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppFileUtil.dirPath = ""; // static: resolve again in this test's folders
	}

	@After
	public void tearDown() {
		if (server != null) server.destroy();
		if (json != null) json.stop(0);
	}

	/** Starts UpdateServer offering a random file of size bytes as version, and points update.url at it. */
	private byte[] serve(String name, int size, int version) throws Exception {
		byte[] bytes = new byte[size];
		// Seeded with size, so a given size always yields the same bytes.
		new Random(size).nextBytes(bytes);
		File apk = offered = new File(tmp.newFolder(), name);
		Files.write(apk.toPath(), bytes);
		int port;
		// Binding port 0 picks a free port, which is closed again and handed to the server.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		// Runs UpdateServer.java as a single-file source program on the current JVM, with port,
		// file and version as arguments; inheritIO puts its output in the test log.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/servers/UpdateServer.java",
				"" + port, apk.getPath(), "" + version).inheritIO().start();
		System.setProperty("update.url", "http://127.0.0.1:" + port + "/frt/apk/latest.do");
		// Retries every 100 ms until a connection succeeds and then returns the bytes; after 30 s
		// the last IOException is rethrown.
		for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
			try (Socket s = new Socket("127.0.0.1", port)) { return bytes; } catch (IOException e) { if (System.currentTimeMillis() > end) throw e; }
		}
	}

	/** A version check answering the given JSON. */
	private void answer(String body) throws IOException {
		// One JSON server at a time: the previous one is stopped before update.url is pointed at
		// the new port.
		if (json != null) json.stop(0);
		json = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The length header uses body.length(), which matches the byte count for ASCII bodies like
		// these.
		json.createContext("/", ex -> { ex.sendResponseHeaders(200, body.length()); ex.getResponseBody().write(body.getBytes()); ex.close(); });
		json.start();
		System.setProperty("update.url", "http://127.0.0.1:" + json.getAddress().getPort() + "/frt/apk/latest.do");
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Fails with "timed out" after 30 s; each round idles the main looper so callbacks posted
		// by the download can run.
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private EbookService start(Intent intent) {
		// Flags 0, start id 1.
		return Robolectric.buildService(EbookService.class, intent).create().startCommand(0, 1).get();
	}

	private Intent downloadIntent() {
		return new Intent(app, EbookService.class).putExtra("download", true);
	}

	/** The intent that started EbookService (MyApplication also starts the push service). */
	private Intent sent() {
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			if (intent.getComponent().getClassName().equals(EbookService.class.getName())) return intent;
		}
		return null;
	}

	private static String text(View window, int id) {
		return ((TextView) window.findViewById(id)).getText().toString();
	}

	private Notification notification() {
		// Notification id 1 carries both the progress and the finished notification.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	@Test
	public void launchOffersDownloadsAndInstallsTheNewVersion() throws Exception {
		byte[] apk = serve("gycs3_1.0.2.apk", 1300000, 2);
		// Creating the cover screen is enough to run the check and start EbookService with
		// download set.
		Robolectric.buildActivity(CoverAdvActivity.class).create();
		await(() -> sent() != null); // EbookServiceStartTask
		Intent sent = sent();
		assertTrue(sent.getBooleanExtra("download", false));
		EbookService service = start(sent);
		View down = EbookService.getDownloadView(service);
		// The prompt is attached to a window, so it has a parent, and it names the offered
		// version.
		assertNotNull(down.getParent());
		assertEquals("gycs3_V1.0.2", text(down, R.id.downapk));

		down.findViewById(R.id.downnow).performClick(); // 立即下载
		// Tapping download removes the prompt.
		assertNull(down.getParent());
		// The update prompt appears once the download has finished.
		await(() -> EbookService.getUpdateView(service) != null);
		File file = new File(AppFileUtil.getDirPath(service), "gycs3_1.0.2.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// contentView still holds the progress layout; applying it shows 100%.
		View progress = ((RemoteViews) ReflectionHelpers.getField(service, "contentView")).apply(service, null);
		assertEquals("100%", text(progress, R.id.downprocent)); // the progress notification, before the finished one replaced it
		assertEquals(service.getString(R.string.downfinish), notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		View update = EbookService.getUpdateView(service);
		assertEquals("gycs3_V1.0.2", text(update, R.id.upapk));

		shadowOf(app).clearNextStartedActivities();
		update.findViewById(R.id.updatenow).performClick(); // 立即升级
		Intent install = shadowOf(app).getNextStartedActivity();
		// The install intent views the downloaded file as an Android package, and the service
		// stops itself.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(file), install.getData());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void onlyAPublishedNewerVersionCounts() throws Exception {
		// The socket is closed before the check, so nothing answers at that port and the check
		// returns false.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("update.url", "http://127.0.0.1:" + closed.getLocalPort() + "/frt/apk/latest.do");
		}
		assertFalse(EbookService.hasNewVersion(app)); // no answer
		answer("{\"name\":\"gycs3_1.0.1.apk\",\"version\":1,\"isPublish\":1,\"byteLength\":9,\"path\":\"\"}");
		assertFalse(EbookService.hasNewVersion(app)); // versionCode is 1
		// A newer version that is not published also counts as no update.
		answer("{\"name\":\"gycs3_1.0.2.apk\",\"version\":2,\"isPublish\":0,\"byteLength\":9,\"path\":\"\"}");
		assertFalse(EbookService.hasNewVersion(app));
	}

	@Test
	public void aPartialFileResumesAndACompleteOneGoesStraightToUpdate() throws Exception {
		byte[] apk = serve("gycs3_1.0.2.apk", 1300000, 2);
		assertTrue(EbookService.hasNewVersion(app));
		File file = new File(AppFileUtil.getDirPath(app), "gycs3_1.0.2.apk");
		// Leaves a partial file holding the first 500000 bytes.
		Files.write(file.toPath(), Arrays.copyOf(apk, 500000));

		EbookService later = start(downloadIntent());
		EbookService.getDownloadView(later).findViewById(R.id.downleft).performClick(); // 以后再说
		assertTrue(shadowOf(later).isStoppedBySelf());
		// Declining leaves the partial file as it was.
		assertEquals(500000, file.length());

		EbookService service = start(downloadIntent());
		EbookService.getDownloadView(service).findViewById(R.id.downnow).performClick();
		await(() -> EbookService.getUpdateView(service) != null);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath())); // the rest was appended

		EbookService again = start(downloadIntent());
		// With the complete file already present, no download prompt is shown and the update
		// prompt appears at once.
		assertNull(EbookService.getDownloadView(again));
		EbookService.getUpdateView(again).findViewById(R.id.updateleft).performClick(); // 以后再说
		assertTrue(shadowOf(again).isStoppedBySelf());
	}

	@Test
	public void aDownloadShorterThanAnnouncedFailsAndStopsTheService() throws Exception {
		byte[] apk = serve("gycs3_1.0.3.apk", 1000, 3);
		assertTrue(EbookService.hasNewVersion(app)); // byteLength 1000
		// byteLength 1000 was announced before the file was cut, so the download falls short; the
		// service then shows the failure text, stops itself and shows no update prompt.
		Files.write(offered.toPath(), Arrays.copyOf(apk, 600)); // the server now sends 600 bytes
		EbookService service = start(downloadIntent());
		EbookService.getDownloadView(service).findViewById(R.id.downnow).performClick();
		await(() -> shadowOf(service).isStoppedBySelf());
		assertEquals(service.getString(R.string.downfail), notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(EbookService.getUpdateView(service));
	}
}
