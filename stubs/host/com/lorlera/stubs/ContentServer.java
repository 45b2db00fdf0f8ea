// Stand-in for the app's content server: serves stubs/content through the JVM's HTTP proxy setting.
package com.lorlera.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public final class ContentServer
{

	private static final String PORT_PROPERTY = "com.lorlera.stubs.ContentServer.port";

	private ContentServer()
	{
	}

	public static synchronized void start()
	{
		// The property, not a field, marks the server as started: each Robolectric sandbox loads
		// this class again, and the server already running serves them all.
		String port = System.getProperty(PORT_PROPERTY);
		if (port == null) {
			port = String.valueOf(startServer());
			System.setProperty(PORT_PROPERTY, port);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	private static int startServer()
	{
		final Path root = Paths.get("stubs", "content").toAbsolutePath().normalize();
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", exchange -> serve(exchange, root));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "content-server");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
		return server.getAddress().getPort();
	}

	private static void serve(HttpExchange exchange, Path root) throws IOException
	{
		try {
			// The host of a proxied request is dropped, so every site the app asks for is answered
			// from the one stubs/content tree by path alone; a real server answers only for its
			// own host.
			Path file = root.resolve("." + exchange.getRequestURI().getPath());
			if (!Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = Files.readAllBytes(file);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} finally {
			exchange.close();
		}
	}
}
