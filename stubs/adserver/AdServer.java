// Stand-in for the SDK's ad API server, for running and testing only.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class AdServer {
	private static final String JSON = "application/json";
	private static final Set<String> AD_ROUTES = Set.of("/adseh", "/adseh_fl", "/adseh_floatingad_sb");
	private static final Set<String> OK_ROUTES = Set.of("/aclogin", "/inven_act", "/faillog", "/dedatain",
			"/adviewok", "/adviewok_fl", "/floating_ad_received");
	private static final Pattern ADTYPE = Pattern.compile("\"adtype\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private final List<String[]> ads = new ArrayList<>();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final HttpServer server;

	private AdServer(int port) throws IOException {
		for (String line : Files.readAllLines(Path.of("stubs/adserver/ads.txt"))) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#")) {
				ads.add(line.split("\\s+"));
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public static AdServer start(int port) throws IOException {
		return new AdServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String route = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replaceAll("[\\r\\n]+", " ").trim();
			String entry = body.isEmpty() ? route : route + " " + body;
			requests.add(entry);
			System.out.println(entry);
			boolean post = ex.getRequestMethod().equals("POST");
			String type = JSON;
			byte[] out = null;
			if (route.startsWith("/img/")) {
				type = "image/png";
				for (String[] ad : ads) {
					if (route.equals("/img/" + ad[1] + ".png")) {
						out = png(Integer.parseInt(ad[2], 16));
					}
				}
			} else if (post && AD_ROUTES.contains(route)) {
				out = adsJson(body).getBytes(StandardCharsets.UTF_8);
			} else if (post && OK_ROUTES.contains(route)) {
				out = "{\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
			}
			if (out == null) {
				send(ex, 404, JSON, "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, type, out);
			}
		}
	}

	private String adsJson(String body) {
		Matcher m = ADTYPE.matcher(body);
		String adtype = m.find() ? m.group(1) : "";
		List<String> data = new ArrayList<>();
		for (String[] ad : ads) {
			if (ad[0].equals(adtype)) {
				data.add("{\"adcode\":\"" + ad[1] + "\",\"imgurl\":\"http://127.0.0.1:" + getPort() + "/img/" + ad[1]
						+ ".png\",\"homeurl\":\"" + ad[3] + "\"}");
			}
		}
		return "{\"synckey\":\"" + UUID.randomUUID() + "\",\"adtype\":\"" + adtype + "\",\"data\":[" + String.join(",", data) + "]}";
	}

	private static byte[] png(int rgb) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[64 * 64];
		Arrays.fill(pixels, rgb);
		img.setRGB(0, 0, 64, 64, pixels, 0, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	public static void main(String[] args) throws IOException {
		AdServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 2091);
		System.out.println("AdServer listening on http://127.0.0.1:" + server.getPort());
	}
}
