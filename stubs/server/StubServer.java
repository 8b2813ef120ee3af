// Stand-in for the remote servers (the game's remote config and tag images, and the reward-video
// ad server with its campaign list, video, thumbnail, start-view and tracker URLs).
// A static file server: run `java stubs/server/StubServer.java PORT` from the repository root.
// GET, HEAD and POST of a path serve the file of that path under stubs/server/files/; any other
// path is answered 200 with an empty JSON object. Each request is logged to stdout.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	private static final Map<String, String> TYPES = Map.of(
			"json", "application/json", "mp4", "video/mp4", "png", "image/png",
			"jpg", "image/jpeg", "jpeg", "image/jpeg", "html", "text/html; charset=utf-8");

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path root = filesRoot();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> serve(exchange, root));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("StubServer on port " + port + " serving " + root);
	}

	/** stubs/server/files under the working directory, else next to this source file. */
	private static Path filesRoot() {
		Path root = Paths.get("stubs", "server", "files");
		if (!Files.isDirectory(root)) {
			try {
				Path source = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				root = (Files.isDirectory(source) ? source : source.getParent()).resolve("files");
			} catch (Exception e) {
				// keep the working-directory path
			}
		}
		return root.toAbsolutePath().normalize();
	}

	private static void serve(HttpExchange exchange, Path root) throws IOException {
		try (exchange; InputStream body = exchange.getRequestBody()) {
			body.readAllBytes();
			String method = exchange.getRequestMethod();
			Path file = root.resolve(exchange.getRequestURI().getPath().replaceFirst("^/+", "")).normalize();
			boolean found = file.startsWith(root) && Files.isRegularFile(file);
			byte[] data = found ? Files.readAllBytes(file) : "{}".getBytes(StandardCharsets.UTF_8);
			String name = file.getFileName() == null ? "" : file.getFileName().toString();
			String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
			exchange.getResponseHeaders().set("Content-Type",
					found ? TYPES.getOrDefault(ext, "application/octet-stream") : "application/json");
			boolean head = method.equals("HEAD");
			exchange.sendResponseHeaders(200, head ? -1 : data.length);
			if (!head) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(data);
				}
			}
			System.out.println(method + " " + exchange.getRequestURI() + " -> " + (found ? file : "{}"));
		}
	}
}
