package com.lanrevio.kezako.mystery;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Test helper: starts the stub server (stubs/server/StubServer.java) once per JVM as a child
 * process on a free port, and points the app's Volley queues at it through the system property
 * remote.url. The server's log goes to stubserver-PORT.log in the temp directory.
 */
public final class TestServer {

	// A system property, not a static field, so each Robolectric sandbox sees the same server.
	private static final String URL_PROPERTY = "stubserver.url";

	public static synchronized String start() {
		String url = System.getProperty(URL_PROPERTY);
		if (url == null) {
			try {
				url = launch();
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("stub server did not start", e);
			}
			System.setProperty(URL_PROPERTY, url);
		}
		System.setProperty("remote.url", url);
		return url;
	}

	private static String launch() throws IOException, InterruptedException {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		final Process process = new ProcessBuilder(java, "stubs/server/StubServer.java", String.valueOf(port))
				.redirectErrorStream(true)
				.redirectOutput(new File(System.getProperty("java.io.tmpdir"), "stubserver-" + port + ".log"))
				.start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		long deadline = System.currentTimeMillis() + 120_000;
		while (true) {
			try (Socket ignored = new Socket("127.0.0.1", port)) {
				return "http://127.0.0.1:" + port;
			} catch (IOException notYet) {
				if (!process.isAlive() || System.currentTimeMillis() > deadline) {
					process.destroy();
					throw new IOException("stub server on port " + port + " is not answering");
				}
				Thread.sleep(100);
			}
		}
	}
}
