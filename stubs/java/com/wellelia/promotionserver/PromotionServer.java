// Stand-in for the promotion server (games.example) that the Promotion package posts to: a small
// local HTTP server answering from the files of a data folder (stubs/promotions).
//   POST /Promotion/promotionWidget.json -> promotionWidget.json (the list for the in-game bar)
//   POST /Promotion/promotions.php       -> promotions.txt (the "more games" page, line by line)
//   GET  /media/<file>                   -> <file> (the images those name)
// "{server}" in the text files becomes this server's address. Point the game at it with
// PromotionManager.serverAddress = server.getAddress() + "/Promotion/".
package com.wellelia.promotionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PromotionServer implements HttpHandler {
	final File dataDir;
	final HttpServer server;

	/**
	 * Starts serving the files of dataDir on a free loopback port.
	 */
	public PromotionServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		InputStream request = exchange.getRequestBody();
		while (request.read() != -1) {
		}
		String path = exchange.getRequestURI().getPath();
		File file = null;
		String type = "application/octet-stream";
		if (path.equals("/Promotion/promotionWidget.json")) {
			file = new File(dataDir, "promotionWidget.json");
			type = "application/json";
		} else if (path.equals("/Promotion/promotions.php")) {
			file = new File(dataDir, "promotions.txt");
			type = "text/plain";
		} else if (path.startsWith("/media/")) {
			// served as plain bytes: the game reads images through URL.getContent() as a stream
			file = new File(dataDir, new File(path).getName());
		}
		if (file == null || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		if (!type.equals("application/octet-stream")) {
			body = new String(body, StandardCharsets.UTF_8).replace("{server}", getAddress()).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
