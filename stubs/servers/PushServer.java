// Stands in for the push (XMPP) server that the push client connects to (it can't be had): opens the XMPP stream
// without login and pushes one notification to each client. JDK only.
// Run: java stubs/servers/PushServer.java PORT TITLE MESSAGE URI
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServer {
	static final AtomicInteger ids = new AtomicInteger();

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("PushServer on 127.0.0.1:" + args[0]);
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket, args[1], args[2], args[3])).start();
		}
	}

	static void serve(Socket socket, String title, String message, String uri) {
		try (socket) {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			// 等客户端打开流：<stream:stream ...>
			StringBuilder head = new StringBuilder();
			int c;
			while ((c = in.read()) != -1) {
				head.append((char) c);
				int open = head.indexOf("<stream:stream");
				if (open >= 0 && head.indexOf(">", open) > 0) {
					break;
				}
			}
			if (c == -1) {
				return;
			}
			String id = "push" + ids.incrementAndGet();
			// Unlike an XMPP server, this offers empty stream features, so there is no TLS or SASL
			// step, and it sends the iq at once; nothing the client sends afterwards is answered.
			String xml = "<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns:stream='http://etherx.jabber.org/streams'"
					+ " xmlns='jabber:client' from='127.0.0.1' id='" + id + "' version='1.0'><stream:features/>"
					+ "<iq type='set' id='" + id + "'><notification xmlns='androidpn:iq:notification'><id>" + id + "</id><title>"
					+ escape(title) + "</title><message>" + escape(message) + "</message><uri>" + escape(uri) + "</uri></notification></iq>";
			out.write(xml.getBytes(StandardCharsets.UTF_8));
			out.flush();
			System.out.println("pushed " + id);
			// 保持流，直到客户端关闭
			in.transferTo(OutputStream.nullOutputStream());
		} catch (IOException e) {
			System.out.println("client gone: " + e);
		}
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
