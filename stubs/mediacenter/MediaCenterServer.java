// A stand-in for the club's media-center API, for runs and tests on this machine.
// It is not the real service: a small HTTP server on the JDK alone (com.sun.net.httpserver)
// that answers the app's media-center calls from JSON documents in a data folder.
//
// Run:   java stubs/mediacenter/MediaCenterServer.java <dataDir> <port> <authToken>
//    or: javac -d /tmp/mc stubs/mediacenter/*.java && java -cp /tmp/mc mediacenter.MediaCenterServer <dataDir> <port> <authToken>
// It binds to 127.0.0.1 only. Port 0 picks a free port (see getPort()).
//
// Data layout (everything below <dataDir>, read on every request, so a run or a test may rewrite it at any time):
// - One document per collection, at the API path: the request GET /api/clubs/1/news.json is answered from
//   <dataDir>/api/clubs/1/news.json. A document holds only the value of "data"; the server wraps it as {"data": …}.
// - Ids in the path come from per-id files at the same path, e.g. api/matches/9001/match_facts.json,
//   api/matches/9001/team_stats.json, api/clubs/1/matches/9002/matchday.json,
//   api/tournaments/2/seasons/current_season/teams/101.json, api/clubs/1/pages/Impressum_mobile.json,
//   api/clubs/1/calendars/1.json. Two have a fallback when their own file is missing:
//   api/clubs/{club}/news/{id}.json takes the item with that "id" from api/clubs/{club}/news.json, and
//   api/matches/{id}/match_facts.json takes the match with that "id" from any api/clubs/*/current_seasons/schedule.json
//   (plus match_id, tournament_id, tournament_name, season_id, round_id, round_name taken from it).
//   api/clubs/{club}/launch_screen.json, when missing, is worked out from the club schedule:
//   {"upcoming_match_id": id of the first match that is live or starts from now on, else 0}.
// - Device registrations (POST api/notifications/devices) are written to <dataDir>/registrations/<id>.json,
//   <id> URL-encoded (UTF-8), holding {"id","type","tags","locale","backend","registered_at"}; the same id replaces it.
// - <dataDir>/static/** is served raw under GET /static/** (the radio stand-in and plain files: images, web pages).
//
// Query handling:
// - auth_token must equal the server's token on every request except /static/**, else 401 {"error": …}.
// - page and limit (page from 1; limit alone means page 1; page alone means limit 25) cut any list document;
//   when the document is an object with a "players" list (scorer/goal-getter stats) they cut that list, and club_id
//   keeps the players whose club.id matches. Bad numbers give 400.
// - Club schedule api/clubs/{club}/current_seasons/schedule.json (a list of matches): tournament_ids[] and
//   tournament_ids (repeatable, comma-separated allowed) keep the matches whose tournament.id is one of them;
//   group_id keeps those whose group.id matches; the result is sorted by start_date_time
//   ("yyyy-MM-dd'T'HH:mm:ss+01:00" or "+0100" or "Z"); previous=N&next=M keep the N latest matches starting before now
//   and the M first ones starting from now on (either may be left out and counts as 0).
// - Tournament schedule api/tournaments/{t}/seasons/{season}/schedule.json (an object
//   {season_id, tournament_id, tournament_name, divisions:[{…, rounds:[{id, name, matches:[…]}]}]}): round keeps the
//   rounds with that id, group_id and club_id (a team's club.id) filter the matches, previous/next as above.
// - Standing api/tournaments/{t}/seasons/{season}/standing.json ({teams:[…]}): group_id keeps teams whose group.id matches.
// - Social streams api/clubs/{club}/streams/{key}.json: networks (comma-separated: facebook, twitter, instagram, …)
//   keeps items of those networks (by "type": facebook_post, tweet, tweet_v2, instagram_post, graph_instagram_post),
//   then page and limit.
// - Files api/clubs/{club}/files.json: keywords[] keeps the items whose "keywords" hold all the given words.
// - locale is accepted everywhere and does not change an answer; unknown parameters are ignored.
// - An unknown path or a missing document gives 404 {"error": …}; a method other than GET/HEAD (POST for device
//   registration) gives 405.
package mediacenter;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Clock;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaCenterServer {

	private static final int DEFAULT_LIMIT = 25;
	private static final String JSON_TYPE = "application/json; charset=utf-8";

	private static final Pattern CLUB_SCHEDULE = Pattern.compile("api/clubs/([^/]+)/current_seasons/schedule\\.json");
	private static final Pattern TOURNAMENT_SCHEDULE = Pattern.compile("api/tournaments/([^/]+)/seasons/([^/]+)/schedule\\.json");
	private static final Pattern STANDING = Pattern.compile("api/tournaments/([^/]+)/seasons/([^/]+)/standing\\.json");
	private static final Pattern SINGLE_NEWS = Pattern.compile("api/clubs/([^/]+)/news/([^/]+)\\.json");
	private static final Pattern LAUNCH_SCREEN = Pattern.compile("api/clubs/([^/]+)/launch_screen\\.json");
	private static final Pattern MATCH_FACTS = Pattern.compile("api/matches/([^/]+)/match_facts\\.json");
	private static final Pattern STREAM = Pattern.compile("api/clubs/([^/]+)/streams/([^/]+)\\.json");
	private static final Pattern FILES = Pattern.compile("api/clubs/([^/]+)/files\\.json");
	private static final String DEVICES = "api/notifications/devices";

	private final Path dataDir;
	private final int port;
	private final String authToken;
	private volatile Clock clock = Clock.systemUTC();
	private volatile boolean verbose;
	private HttpServer server;
	private ExecutorService executor;

	public MediaCenterServer(Path dataDir, int port, String authToken) {
		if (dataDir == null || authToken == null || authToken.isEmpty()) {
			throw new IllegalArgumentException("dataDir and a non-empty authToken are required");
		}
		this.dataDir = dataDir.toAbsolutePath().normalize();
		this.port = port;
		this.authToken = authToken;
	}

	public synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot bind 127.0.0.1:" + port, e);
		}
		executor = Executors.newCachedThreadPool(r -> {
			final Thread thread = new Thread(r, "mediacenter-http");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
		}
	}

	/** The bound port (useful when constructed with port 0). */
	public synchronized int getPort() {
		return server != null ? server.getAddress().getPort() : port;
	}

	/** Base URL the app's media-center setting points at, e.g. http://127.0.0.1:8089/ */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** The clock that "now" (previous/next, launch screen) is taken from; the system clock by default. */
	public void setClock(Clock clock) {
		this.clock = clock;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public static void main(String[] args) {
		if (args.length != 3) {
			System.err.println("usage: MediaCenterServer <dataDir> <port> <authToken>");
			System.exit(2);
		}
		final Path dir = Path.of(args[0]);
		if (!Files.isDirectory(dir)) {
			System.err.println("no such data folder: " + dir);
			System.exit(2);
		}
		final MediaCenterServer mediaCenter = new MediaCenterServer(dir, Integer.parseInt(args[1]), args[2]);
		mediaCenter.setVerbose(true);
		mediaCenter.start();
		Runtime.getRuntime().addShutdownHook(new Thread(mediaCenter::stop));
		System.out.println("media-center stand-in on " + mediaCenter.getBaseUrl() + " serving " + mediaCenter.dataDir);
	}

	// ---------------------------------------------------------------- request handling

	private void handle(HttpExchange exchange) {
		int status = 500;
		try {
			final List<String> segments = segments(exchange.getRequestURI().getPath());
			if (!segments.isEmpty() && segments.get(0).equals("static")) {
				status = serveStatic(exchange, segments.subList(1, segments.size()));
				return;
			}
			final Query query = Query.parse(exchange.getRequestURI().getRawQuery());
			if (!authToken.equals(query.first("auth_token"))) {
				throw new HttpError(401, "missing or wrong auth_token");
			}
			final String path = String.join("/", segments);
			final String method = exchange.getRequestMethod();
			if (path.equals(DEVICES)) {
				if (!method.equals("POST")) {
					exchange.getResponseHeaders().set("Allow", "POST");
					throw new HttpError(405, "use POST");
				}
				status = 200;
				sendJson(exchange, 200, envelope(register(exchange, query)));
				return;
			}
			if (!method.equals("GET") && !method.equals("HEAD")) {
				exchange.getResponseHeaders().set("Allow", "GET, HEAD");
				throw new HttpError(405, "use GET");
			}
			final Object data = route(path, segments, query);
			status = 200;
			sendJson(exchange, 200, envelope(data));
		} catch (HttpError e) {
			status = e.status;
			sendQuietly(exchange, e.status, error(e.getMessage()));
		} catch (Exception e) {
			status = 500;
			sendQuietly(exchange, 500, error(e.toString()));
		} finally {
			if (verbose) {
				System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
			}
			exchange.close();
		}
	}

	private Object route(String path, List<String> segments, Query query) throws IOException {
		Matcher m;
		if ((m = CLUB_SCHEDULE.matcher(path)).matches()) {
			return clubSchedule(segments, query);
		}
		if ((m = TOURNAMENT_SCHEDULE.matcher(path)).matches()) {
			return tournamentSchedule(segments, query);
		}
		if ((m = STANDING.matcher(path)).matches()) {
			final Map<String, Object> standing = asObject(document(segments), path);
			final String group = query.nonEmpty("group_id");
			if (group != null && standing.get("teams") instanceof List) {
				standing.put("teams", filter(asList(standing.get("teams"), path), o -> group.equals(idOf(at(o, "group", "id")))));
			}
			return standing;
		}
		if ((m = SINGLE_NEWS.matcher(path)).matches()) {
			return singleNews(m.group(1), m.group(2), segments);
		}
		if ((m = LAUNCH_SCREEN.matcher(path)).matches()) {
			return launchScreen(m.group(1), segments);
		}
		if ((m = MATCH_FACTS.matcher(path)).matches()) {
			return matchFacts(m.group(1), segments);
		}
		if ((m = STREAM.matcher(path)).matches()) {
			List<Object> items = asList(document(segments), path);
			final String networks = query.nonEmpty("networks");
			if (networks != null) {
				final Set<String> wanted = new HashSet<>();
				for (String network : networks.split(",")) {
					wanted.add(network.trim().toLowerCase(Locale.ROOT));
				}
				items = filter(items, o -> wanted.contains(network(string(at(o, "type")))));
			}
			return page(items, query);
		}
		if ((m = FILES.matcher(path)).matches()) {
			List<Object> files = asList(document(segments), path);
			final List<String> keywords = query.all("keywords[]");
			if (!keywords.isEmpty()) {
				files = filter(files, o -> {
					final Object own = at(o, "keywords");
					return own instanceof List && ((List<?>) own).containsAll(keywords);
				});
			}
			return page(files, query);
		}
		return generic(document(segments), query);
	}

	/** Any other document: page/limit for lists, and for stats objects with a "players" list. */
	private Object generic(Object data, Query query) {
		if (data instanceof List) {
			return page(asList(data, "data"), query);
		}
		if (data instanceof Map && ((Map<?, ?>) data).get("players") instanceof List) {
			@SuppressWarnings("unchecked")
			final Map<String, Object> stats = (Map<String, Object>) data;
			List<Object> players = asList(stats.get("players"), "players");
			final String club = query.nonEmpty("club_id");
			if (club != null) {
				players = filter(players, o -> club.equals(idOf(at(o, "club", "id"))));
			}
			stats.put("players", page(players, query));
		}
		return data;
	}

	private Object clubSchedule(List<String> segments, Query query) throws IOException {
		List<Object> matches = asList(document(segments), "schedule");
		final Set<String> tournaments = new HashSet<>();
		for (String name : Arrays.asList("tournament_ids[]", "tournament_ids")) {
			for (String value : query.all(name)) {
				for (String id : value.split(",")) {
					if (!id.trim().isEmpty()) {
						tournaments.add(id.trim());
					}
				}
			}
		}
		if (!tournaments.isEmpty()) {
			matches = filter(matches, o -> tournaments.contains(idOf(at(o, "tournament", "id"))));
		}
		final String group = query.nonEmpty("group_id");
		if (group != null) {
			matches = filter(matches, o -> group.equals(idOf(at(o, "group", "id"))));
		}
		matches = sortByStart(matches);
		return previousNext(matches, query);
	}

	private Object tournamentSchedule(List<String> segments, Query query) throws IOException {
		final Map<String, Object> schedule = asObject(document(segments), "schedule");
		final Integer round = query.integer("round", 0);
		final String group = query.nonEmpty("group_id");
		final String club = query.nonEmpty("club_id");
		final List<Map<String, Object>> rounds = new ArrayList<>();
		for (Object division : listOrEmpty(schedule.get("divisions"))) {
			final Object divisionRounds = at(division, "rounds");
			if (!(divisionRounds instanceof List)) {
				continue;
			}
			final List<Object> kept = round == null ? asList(divisionRounds, "rounds")
					: filter(asList(divisionRounds, "rounds"), o -> String.valueOf(round).equals(idOf(at(o, "id"))));
			asObject(division, "division").put("rounds", kept);
			for (Object r : kept) {
				final Map<String, Object> roundObject = asObject(r, "round");
				List<Object> matches = listOrEmpty(roundObject.get("matches"));
				if (group != null) {
					matches = filter(matches, o -> group.equals(idOf(at(o, "group", "id"))));
				}
				if (club != null) {
					matches = filter(matches, o -> {
						for (Object team : listOrEmpty(at(o, "teams"))) {
							if (club.equals(idOf(at(team, "club", "id")))) {
								return true;
							}
						}
						return false;
					});
				}
				roundObject.put("matches", matches);
				rounds.add(roundObject);
			}
		}
		if (query.has("previous") || query.has("next")) {
			final List<Object> all = new ArrayList<>();
			for (Map<String, Object> r : rounds) {
				all.addAll(listOrEmpty(r.get("matches")));
			}
			final Set<Object> keep = Collections.newSetFromMap(new java.util.IdentityHashMap<>());
			keep.addAll(previousNext(sortByStart(all), query));
			for (Map<String, Object> r : rounds) {
				r.put("matches", filter(listOrEmpty(r.get("matches")), keep::contains));
			}
		}
		return schedule;
	}

	private Object singleNews(String club, String id, List<String> segments) throws IOException {
		final Path own = resolve(segments);
		if (Files.isRegularFile(own)) {
			return readJson(own);
		}
		final Path list = resolve(List.of("api", "clubs", club, "news.json"));
		if (Files.isRegularFile(list)) {
			for (Object news : asList(readJson(list), "news")) {
				if (id.equals(idOf(at(news, "id")))) {
					return news;
				}
			}
		}
		throw new HttpError(404, "no news " + id);
	}

	private Object launchScreen(String club, List<String> segments) throws IOException {
		final Path own = resolve(segments);
		if (Files.isRegularFile(own)) {
			return readJson(own);
		}
		final Path schedule = resolve(List.of("api", "clubs", club, "current_seasons", "schedule.json"));
		if (!Files.isRegularFile(schedule)) {
			throw new HttpError(404, "no launch screen for club " + club);
		}
		final Instant now = clock.instant();
		long upcoming = 0;
		for (Object match : sortByStart(asList(readJson(schedule), "schedule"))) {
			final Instant start = startOf(match);
			final boolean live = Boolean.TRUE.equals(at(match, "live")) || "mid-event".equals(at(match, "event_status"));
			if (live || (start != null && !start.isBefore(now))) {
				final Object id = at(match, "id");
				upcoming = id instanceof Number ? ((Number) id).longValue() : 0;
				break;
			}
		}
		final Map<String, Object> info = new LinkedHashMap<>();
		info.put("upcoming_match_id", upcoming);
		return info;
	}

	private Object matchFacts(String matchId, List<String> segments) throws IOException {
		final Path own = resolve(segments);
		if (Files.isRegularFile(own)) {
			return readJson(own);
		}
		final Path clubs = resolve(List.of("api", "clubs"));
		if (Files.isDirectory(clubs)) {
			try (DirectoryStream<Path> dirs = Files.newDirectoryStream(clubs)) {
				for (Path club : dirs) {
					final Path schedule = club.resolve("current_seasons").resolve("schedule.json");
					if (!Files.isRegularFile(schedule)) {
						continue;
					}
					for (Object match : asList(readJson(schedule), "schedule")) {
						if (matchId.equals(idOf(at(match, "id")))) {
							final Map<String, Object> facts = new LinkedHashMap<>(asObject(match, "match"));
							facts.put("match_id", at(match, "id"));
							facts.put("tournament_id", at(match, "tournament", "id"));
							facts.put("tournament_name", at(match, "tournament", "name"));
							facts.put("tournament_handle", at(match, "tournament", "handle"));
							facts.put("season_id", at(match, "season", "id"));
							facts.put("round_id", at(match, "round", "id"));
							facts.put("round_name", at(match, "round", "name"));
							return facts;
						}
					}
				}
			}
		}
		throw new HttpError(404, "no match " + matchId);
	}

	private Object register(HttpExchange exchange, Query query) throws IOException {
		final String body;
		try (InputStream in = exchange.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		final Object parsed;
		try {
			parsed = Json.parse(body);
		} catch (IllegalArgumentException e) {
			throw new HttpError(400, "body is not JSON: " + e.getMessage());
		}
		if (!(parsed instanceof Map)) {
			throw new HttpError(400, "body must be a JSON object");
		}
		final Map<?, ?> request = (Map<?, ?>) parsed;
		final Object id = request.get("id");
		final Object type = request.get("type");
		final Object tags = request.get("tags");
		if (!(id instanceof String) || ((String) id).isEmpty()) {
			throw new HttpError(400, "\"id\" must be a non-empty string");
		}
		if (!(type instanceof String) || ((String) type).isEmpty()) {
			throw new HttpError(400, "\"type\" must be a non-empty string");
		}
		if (!(tags instanceof List) || !((List<?>) tags).stream().allMatch(t -> t instanceof String)) {
			throw new HttpError(400, "\"tags\" must be a list of strings");
		}
		final Map<String, Object> registration = new LinkedHashMap<>();
		registration.put("id", id);
		registration.put("type", type);
		registration.put("tags", tags);
		registration.put("locale", query.first("locale"));
		registration.put("backend", exchange.getRequestHeaders().getFirst("Push-Backend"));
		registration.put("registered_at", DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(OffsetDateTime.now(clock)));
		final Path dir = dataDir.resolve("registrations");
		Files.createDirectories(dir);
		final Path target = dir.resolve(URLEncoder.encode((String) id, StandardCharsets.UTF_8) + ".json");
		final Path temp = Files.createTempFile(dir, ".registration", ".tmp");
		Files.writeString(temp, Json.write(registration) + "\n", StandardCharsets.UTF_8);
		Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		return registration;
	}

	private int serveStatic(HttpExchange exchange, List<String> segments) throws IOException {
		final String method = exchange.getRequestMethod();
		if (!method.equals("GET") && !method.equals("HEAD")) {
			exchange.getResponseHeaders().set("Allow", "GET, HEAD");
			sendQuietly(exchange, 405, error("use GET"));
			return 405;
		}
		final List<String> path = new ArrayList<>();
		path.add("static");
		path.addAll(segments);
		final Path file = segments.isEmpty() ? null : resolve(path);
		if (file == null || !Files.isRegularFile(file)) {
			sendQuietly(exchange, 404, error("no such file"));
			return 404;
		}
		final byte[] bytes = Files.readAllBytes(file);
		final Headers headers = exchange.getResponseHeaders();
		headers.set("Content-Type", contentType(file.getFileName().toString()));
		headers.set("Accept-Ranges", "bytes");
		int from = 0;
		int to = bytes.length - 1;
		int status = 200;
		final String range = exchange.getRequestHeaders().getFirst("Range");
		final Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
		if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
			if (m.group(1).isEmpty()) {
				from = Math.max(0, bytes.length - (int) Math.min(Integer.MAX_VALUE, Long.parseLong(m.group(2))));
			} else {
				from = (int) Math.min(Integer.MAX_VALUE, Long.parseLong(m.group(1)));
				if (!m.group(2).isEmpty()) {
					to = (int) Math.min(to, Long.parseLong(m.group(2)));
				}
			}
			if (from >= bytes.length || from > to) {
				headers.set("Content-Range", "bytes */" + bytes.length);
				exchange.sendResponseHeaders(416, -1);
				return 416;
			}
			headers.set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
			status = 206;
		}
		final int length = to - from + 1;
		if (method.equals("HEAD")) {
			headers.set("Content-Length", String.valueOf(length));
			exchange.sendResponseHeaders(status, -1);
			return status;
		}
		exchange.sendResponseHeaders(status, length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes, from, length);
		}
		return status;
	}

	private static String contentType(String name) {
		final int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return "audio/mpeg";
		}
		switch (name.substring(dot + 1).toLowerCase(Locale.ROOT)) {
			case "mp3":
				return "audio/mpeg";
			case "aac":
				return "audio/aac";
			case "ogg":
				return "audio/ogg";
			case "png":
				return "image/png";
			case "jpg":
			case "jpeg":
				return "image/jpeg";
			case "gif":
				return "image/gif";
			case "webp":
				return "image/webp";
			case "html":
			case "htm":
				return "text/html; charset=utf-8";
			case "css":
				return "text/css; charset=utf-8";
			case "js":
				return "application/javascript; charset=utf-8";
			case "json":
				return JSON_TYPE;
			case "txt":
				return "text/plain; charset=utf-8";
			case "pdf":
				return "application/pdf";
			case "ics":
				return "text/calendar; charset=utf-8";
			case "mp4":
				return "video/mp4";
			default:
				return "application/octet-stream";
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Decoded path segments; rejects empty, "." and ".." segments so nothing outside the data folder is reachable. */
	private static List<String> segments(String path) {
		final List<String> result = new ArrayList<>();
		if (path == null || path.isEmpty() || path.equals("/")) {
			return result;
		}
		final String[] parts = (path.startsWith("/") ? path.substring(1) : path).split("/", -1);
		for (String part : parts) {
			if (part.isEmpty() || part.equals(".") || part.equals("..") || part.indexOf('\\') >= 0 || part.indexOf('\0') >= 0) {
				throw new HttpError(404, "no such path");
			}
			result.add(part);
		}
		return result;
	}

	private Path resolve(List<String> segments) {
		Path path = dataDir;
		for (String segment : segments) {
			path = path.resolve(segment);
		}
		path = path.normalize();
		if (!path.startsWith(dataDir)) {
			throw new HttpError(404, "no such path");
		}
		return path;
	}

	private Object document(List<String> segments) throws IOException {
		final String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
		if (segments.isEmpty() || !segments.get(0).equals("api") || !last.endsWith(".json")) {
			throw new HttpError(404, "no such path");
		}
		final Path file = resolve(segments);
		if (!Files.isRegularFile(file)) {
			throw new HttpError(404, "no document for /" + String.join("/", segments));
		}
		return readJson(file);
	}

	private static Object readJson(Path file) throws IOException {
		try {
			return Json.parse(Files.readString(file, StandardCharsets.UTF_8));
		} catch (IllegalArgumentException e) {
			throw new IllegalStateException("bad JSON in " + file + ": " + e.getMessage(), e);
		}
	}

	private List<Object> previousNext(List<Object> sorted, Query query) {
		if (!query.has("previous") && !query.has("next")) {
			return sorted;
		}
		final int previous = orZero(query.integer("previous", 0));
		final int next = orZero(query.integer("next", 0));
		final Instant now = clock.instant();
		final List<Object> before = new ArrayList<>();
		final List<Object> after = new ArrayList<>();
		for (Object match : sorted) {
			final Instant start = startOf(match);
			if (start == null) {
				continue;
			}
			(start.isBefore(now) ? before : after).add(match);
		}
		final List<Object> result = new ArrayList<>(before.subList(Math.max(0, before.size() - previous), before.size()));
		result.addAll(after.subList(0, Math.min(next, after.size())));
		return result;
	}

	private static int orZero(Integer value) {
		return value == null ? 0 : value;
	}

	private static List<Object> sortByStart(List<Object> matches) {
		final List<Object> sorted = new ArrayList<>(matches);
		sorted.sort(Comparator.comparing(MediaCenterServer::startOf, Comparator.nullsLast(Comparator.naturalOrder())));
		return sorted;
	}

	private static Instant startOf(Object match) {
		return parseDate(string(at(match, "start_date_time")));
	}

	private static final DateTimeFormatter COMPACT_OFFSET = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]xx");

	static Instant parseDate(String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		try {
			return OffsetDateTime.parse(value).toInstant();
		} catch (DateTimeParseException e) {
			try {
				return OffsetDateTime.parse(value, COMPACT_OFFSET).toInstant();
			} catch (DateTimeParseException e2) {
				return null;
			}
		}
	}

	private List<Object> page(List<Object> items, Query query) {
		final Integer page = query.integer("page", 1);
		final Integer limit = query.integer("limit", 1);
		if (page == null && limit == null) {
			return items;
		}
		final int size = limit == null ? DEFAULT_LIMIT : limit;
		final long from = (long) ((page == null ? 1 : page) - 1) * size;
		if (from >= items.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(items.subList((int) from, (int) Math.min(items.size(), from + size)));
	}

	private static String network(String type) {
		final String t = type == null ? "" : type.toLowerCase(Locale.ROOT);
		if (t.startsWith("tweet") || t.contains("twitter")) {
			return "twitter";
		}
		if (t.contains("instagram")) {
			return "instagram";
		}
		if (t.contains("facebook")) {
			return "facebook";
		}
		if (t.contains("youtube")) {
			return "youtube";
		}
		return t;
	}

	private static List<Object> filter(List<Object> items, java.util.function.Predicate<Object> keep) {
		final List<Object> result = new ArrayList<>();
		for (Object item : items) {
			if (keep.test(item)) {
				result.add(item);
			}
		}
		return result;
	}

	/** Walks nested objects by key; null when a step is missing. */
	private static Object at(Object value, String... keys) {
		Object current = value;
		for (String key : keys) {
			if (!(current instanceof Map)) {
				return null;
			}
			current = ((Map<?, ?>) current).get(key);
		}
		return current;
	}

	/** An id as text: integral numbers without a fraction, strings as they are. */
	private static String idOf(Object value) {
		if (value instanceof Double) {
			final double d = (Double) value;
			return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
		}
		return value == null ? null : String.valueOf(value).trim();
	}

	private static String string(Object value) {
		return value instanceof String ? (String) value : null;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> asList(Object value, String what) {
		if (!(value instanceof List)) {
			throw new IllegalStateException("document for " + what + " must be a JSON array");
		}
		return (List<Object>) value;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> listOrEmpty(Object value) {
		return value instanceof List ? (List<Object>) value : new ArrayList<>();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> asObject(Object value, String what) {
		if (!(value instanceof Map)) {
			throw new IllegalStateException("document for " + what + " must be a JSON object");
		}
		return (Map<String, Object>) value;
	}

	private static Map<String, Object> envelope(Object data) {
		final Map<String, Object> result = new LinkedHashMap<>();
		result.put("data", data);
		return result;
	}

	private static Map<String, Object> error(String message) {
		final Map<String, Object> result = new LinkedHashMap<>();
		result.put("error", message);
		return result;
	}

	private static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
		final byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", JSON_TYPE);
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void sendQuietly(HttpExchange exchange, int status, Object body) {
		try {
			sendJson(exchange, status, body);
		} catch (IOException | RuntimeException ignored) {
			// headers already sent or client gone
		}
	}

	private static final class HttpError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** Decoded query parameters, keeping repeats ("tournament_ids[]=1&tournament_ids[]=2"). */
	private static final class Query {
		private final Map<String, List<String>> values = new LinkedHashMap<>();

		static Query parse(String raw) {
			final Query query = new Query();
			if (raw == null || raw.isEmpty()) {
				return query;
			}
			for (String pair : raw.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				final int eq = pair.indexOf('=');
				final String key = decode(eq < 0 ? pair : pair.substring(0, eq));
				final String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
				query.values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
			}
			return query;
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				throw new HttpError(400, "bad query encoding");
			}
		}

		boolean has(String key) {
			return nonEmpty(key) != null;
		}

		String first(String key) {
			final List<String> list = values.get(key);
			return list == null || list.isEmpty() ? null : list.get(0);
		}

		String nonEmpty(String key) {
			final String value = first(key);
			return value == null || value.trim().isEmpty() ? null : value.trim();
		}

		List<String> all(String key) {
			final List<String> list = values.get(key);
			return list == null ? Collections.emptyList() : list;
		}

		/** null when absent or empty; 400 when not a whole number >= min. */
		Integer integer(String key, int min) {
			final String value = nonEmpty(key);
			if (value == null) {
				return null;
			}
			try {
				final int number = Integer.parseInt(value);
				if (number < min) {
					throw new HttpError(400, key + " must be >= " + min);
				}
				return number;
			} catch (NumberFormatException e) {
				throw new HttpError(400, key + " must be a whole number");
			}
		}
	}
}

/** A small JSON reader/writer: objects are LinkedHashMap, arrays ArrayList, numbers Long or Double. */
final class Json {

	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	static Object parse(String text) {
		final Json json = new Json(text);
		json.skipSpace();
		final Object value = json.value();
		json.skipSpace();
		if (json.pos != text.length()) {
			throw json.fail("unexpected text after the value");
		}
		return value;
	}

	static String write(Object value) {
		final StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	private Object value() {
		if (pos >= text.length()) {
			throw fail("unexpected end");
		}
		final char c = text.charAt(pos);
		switch (c) {
			case '{':
				return object();
			case '[':
				return array();
			case '"':
				return string();
			case 't':
				return literal("true", Boolean.TRUE);
			case 'f':
				return literal("false", Boolean.FALSE);
			case 'n':
				return literal("null", null);
			default:
				if (c == '-' || (c >= '0' && c <= '9')) {
					return number();
				}
				throw fail("unexpected character '" + c + "'");
		}
	}

	private Map<String, Object> object() {
		final Map<String, Object> map = new LinkedHashMap<>();
		pos++;
		skipSpace();
		if (peek() == '}') {
			pos++;
			return map;
		}
		while (true) {
			skipSpace();
			if (peek() != '"') {
				throw fail("expected a key");
			}
			final String key = string();
			skipSpace();
			expect(':');
			skipSpace();
			map.put(key, value());
			skipSpace();
			final char c = next();
			if (c == '}') {
				return map;
			}
			if (c != ',') {
				throw fail("expected ',' or '}'");
			}
		}
	}

	private List<Object> array() {
		final List<Object> list = new ArrayList<>();
		pos++;
		skipSpace();
		if (peek() == ']') {
			pos++;
			return list;
		}
		while (true) {
			skipSpace();
			list.add(value());
			skipSpace();
			final char c = next();
			if (c == ']') {
				return list;
			}
			if (c != ',') {
				throw fail("expected ',' or ']'");
			}
		}
	}

	private String string() {
		expect('"');
		final StringBuilder out = new StringBuilder();
		while (true) {
			final char c = next();
			if (c == '"') {
				return out.toString();
			}
			if (c < 0x20) {
				throw fail("control character in string");
			}
			if (c != '\\') {
				out.append(c);
				continue;
			}
			final char e = next();
			switch (e) {
				case '"':
				case '\\':
				case '/':
					out.append(e);
					break;
				case 'b':
					out.append('\b');
					break;
				case 'f':
					out.append('\f');
					break;
				case 'n':
					out.append('\n');
					break;
				case 'r':
					out.append('\r');
					break;
				case 't':
					out.append('\t');
					break;
				case 'u':
					if (pos + 4 > text.length()) {
						throw fail("short \\u escape");
					}
					try {
						out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
					} catch (NumberFormatException ex) {
						throw fail("bad \\u escape");
					}
					pos += 4;
					break;
				default:
					throw fail("bad escape \\" + e);
			}
		}
	}

	private Object number() {
		final int start = pos;
		if (peek() == '-') {
			pos++;
		}
		boolean integral = true;
		while (pos < text.length()) {
			final char c = text.charAt(pos);
			if (c >= '0' && c <= '9') {
				pos++;
			} else if (c == '.' || c == 'e' || c == 'E' || c == '+' || c == '-') {
				integral = false;
				pos++;
			} else {
				break;
			}
		}
		final String literal = text.substring(start, pos);
		if (!literal.matches("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?")) {
			throw fail("bad number " + literal);
		}
		if (integral) {
			try {
				return Long.parseLong(literal);
			} catch (NumberFormatException tooBig) {
				return Double.parseDouble(literal);
			}
		}
		return Double.parseDouble(literal);
	}

	private Object literal(String word, Object value) {
		if (!text.startsWith(word, pos)) {
			throw fail("unexpected word");
		}
		pos += word.length();
		return value;
	}

	private void skipSpace() {
		while (pos < text.length()) {
			final char c = text.charAt(pos);
			if (c != ' ' && c != '\t' && c != '\n' && c != '\r') {
				return;
			}
			pos++;
		}
	}

	private char peek() {
		return pos < text.length() ? text.charAt(pos) : '\0';
	}

	private char next() {
		if (pos >= text.length()) {
			throw fail("unexpected end");
		}
		return text.charAt(pos++);
	}

	private void expect(char c) {
		if (next() != c) {
			pos--;
			throw fail("expected '" + c + "'");
		}
	}

	private IllegalArgumentException fail(String message) {
		return new IllegalArgumentException(message + " at offset " + pos);
	}

	private static void write(Object value, StringBuilder out) {
		if (value == null) {
			out.append("null");
		} else if (value instanceof String) {
			quote((String) value, out);
		} else if (value instanceof Boolean) {
			out.append(value);
		} else if (value instanceof Double || value instanceof Float) {
			final double d = ((Number) value).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				out.append("null");
			} else if (d == Math.rint(d) && Math.abs(d) < 1e15) {
				out.append((long) d).append(".0");
			} else {
				out.append(d);
			}
		} else if (value instanceof Number) {
			out.append(value);
		} else if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					out.append(',');
				}
				first = false;
				quote(String.valueOf(entry.getKey()), out);
				out.append(':');
				write(entry.getValue(), out);
			}
			out.append('}');
		} else if (value instanceof Iterable) {
			out.append('[');
			boolean first = true;
			for (Object item : (Iterable<?>) value) {
				if (!first) {
					out.append(',');
				}
				first = false;
				write(item, out);
			}
			out.append(']');
		} else {
			quote(value.toString(), out);
		}
	}

	private static void quote(String s, StringBuilder out) {
		out.append('"');
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			switch (c) {
				case '"':
					out.append("\\\"");
					break;
				case '\\':
					out.append("\\\\");
					break;
				case '\n':
					out.append("\\n");
					break;
				case '\r':
					out.append("\\r");
					break;
				case '\t':
					out.append("\\t");
					break;
				case '\b':
					out.append("\\b");
					break;
				case '\f':
					out.append("\\f");
					break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029') {
						out.append(String.format("\\u%04x", (int) c));
					} else {
						out.append(c);
					}
			}
		}
		out.append('"');
	}
}
