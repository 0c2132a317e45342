// Stands in for the update server that EbookService.updateUrl names (it can't be had): answers the version check
// and serves the APK file. JDK only. Run: java stubs/servers/UpdateServer.java PORT APK_FILE VERSION
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateServer {
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		File apk = new File(args[1]);
		String path = "/frt/apk/download/" + apk.getName();
		String json = "{\"name\":\"" + apk.getName() + "\",\"version\":" + args[2] + ",\"isPublish\":1,\"byteLength\":" + apk.length()
				+ ",\"path\":\"http://127.0.0.1:" + port + path + "\"}";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// 版本信息（?name=... 为程序包名的最后一段）
		server.createContext("/frt/apk/latest.do", ex -> send(ex, json.getBytes(StandardCharsets.UTF_8)));
		// APK 下载
		server.createContext(path, ex -> send(ex, Files.readAllBytes(apk.toPath())));
		server.start();
		System.out.println("UpdateServer on 127.0.0.1:" + port + " offering " + apk.getName() + " version " + args[2]);
	}

	static void send(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
