// Stand-in for the app's data, e-mail and directions servers (the hosts named in insertData,
// InsuranceFragment and locationUtilities): a local HTTP server answering from stubs/data,
// whose files (dealers, specials, videos, images) stand in for those servers' data.
package stubs.server;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
	/** Road speed the directions durations assume. */
	public static final double ROAD_MPH = 55;
	private static final String[][] DATES = { { "Branches", "branches.json" }, { "Specials", "specials.json" },
			{ "Videos", "videos.json" }, { "ZipCodes", "zipcodes.txt" } };
	private static final String[] REQUIRED = { "first", "last", "email", "phone" };

	private final Path dataDir;
	private final ObjectMapper mapper = new ObjectMapper();
	private final List<String> emails = new CopyOnWriteArrayList<String>();
	private final List<String> paths = new CopyOnWriteArrayList<String>();
	private HttpServer server;

	public StubServer(Path dataDir) {
		this.dataDir = dataDir;
	}

	public StubServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public List<String> emailRequests() {
		return List.copyOf(emails);
	}

	public List<String> requestPaths() {
		return List.copyOf(paths);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		paths.add(path);
		boolean get = ex.getRequestMethod().equals("GET");
		try {
			if (get && path.equals("/api/dates")) {
				ArrayNode out = mapper.createArrayNode();
				for (String[] d : DATES) {
					out.addObject().put("type", d[0]).put("date", Files.getLastModifiedTime(dataDir.resolve(d[1])).toString());
				}
				json(ex, 200, out);
			} else if (get && path.equals("/api/branches")) {
				send(ex, 200, "application/json", Files.readAllBytes(dataDir.resolve("branches.json")));
			} else if (get && path.equals("/api/videos")) {
				ArrayNode out = mapper.createArrayNode();
				for (JsonNode v : read("videos.json")) {
					out.addObject().put("title", v.get("title").asText())
							.put("url", "https://www.youtube.com/watch?v=" + v.get("id").asText())
							.put("thumbnailURL", baseUrl() + "/images/" + v.get("thumbnail").asText());
				}
				json(ex, 200, out);
			} else if (get && path.equals("/api/specials")) {
				ArrayNode out = mapper.createArrayNode();
				for (JsonNode s : read("specials.json")) {
					out.addObject().put("url", baseUrl() + "/images/" + s.get("image").asText());
				}
				json(ex, 200, out);
			} else if (get && path.startsWith("/images/") && !path.substring(8).contains("/")
					&& Files.isRegularFile(dataDir.resolve("images").resolve(path.substring(8)))) {
				send(ex, 200, "image/png", Files.readAllBytes(dataDir.resolve("images").resolve(path.substring(8))));
			} else if (ex.getRequestMethod().equals("POST") && path.equals("/api/email")) {
				email(ex);
			} else if (get && path.equals("/maps/api/directions/json")) {
				directions(ex);
			} else {
				json(ex, 404, mapper.createObjectNode().put("error", "Not found: " + path));
			}
		} catch (IllegalArgumentException | JsonProcessingException e) {
			json(ex, 400, mapper.createObjectNode().put("error", e.getMessage()));
		}
	}

	private void email(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonNode in = mapper.readTree(body);
		for (String field : REQUIRED) {
			JsonNode value = in.get(field);
			if (value == null || value.isNull() || value.asText().isBlank()) {
				json(ex, 200, mapper.createObjectNode().put("success", false).put("message", field + " is required."));
				return;
			}
		}
		emails.add(body);
		json(ex, 200, mapper.createObjectNode().put("success", true).put("message", ""));
	}

	/**
	 * Unlike the Google Directions API, which routes along roads, this answers with the
	 * great-circle distance between the two points and a duration at ROAD_MPH. For example, 100 km
	 * gives 100000 / 24.587 m/s, about 4067 s.
	 */
	private void directions(HttpExchange ex) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		double[] from = point(query, "origin");
		double[] to = point(query, "destination");
		double dLat = Math.toRadians(to[0] - from[0]);
		double dLng = Math.toRadians(to[1] - from[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
		double metres = 2 * 6371000 * Math.asin(Math.sqrt(h));
		ObjectNode leg = mapper.createObjectNode();
		leg.putObject("distance").put("value", Math.round(metres));
		leg.putObject("duration").put("value", Math.round(metres / (ROAD_MPH * 1609.344 / 3600)));
		ObjectNode out = mapper.createObjectNode();
		// Only routes[0].legs[0] with numeric distance and duration values is sent, without the
		// Directions API's status, text fields or steps.
		out.putArray("routes").addObject().putArray("legs").add(leg);
		json(ex, 200, out);
	}

	/**
	 * Only a literal "lat,lng" is accepted; an address or place name, which the Directions API
	 * takes, ends in a 400 reply here.
	 */
	private static double[] point(Map<String, String> query, String key) {
		String[] latLng = String.valueOf(query.get(key)).split(",");
		if (latLng.length != 2) {
			throw new IllegalArgumentException(key + " must be lat,lng");
		}
		return new double[] { Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]) };
	}

	private JsonNode read(String file) throws IOException {
		return mapper.readTree(dataDir.resolve(file).toFile());
	}

	private void json(HttpExchange ex, int code, JsonNode body) throws IOException {
		send(ex, code, "application/json", mapper.writeValueAsBytes(body));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
