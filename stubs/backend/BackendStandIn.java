/*
 * Stands in for the SDK's REST backend (the server behind ServiceGenerator, the QS*ApiService
 * interfaces, QSBackendAPIAuth and AccessToken), which cannot be had. A small HTTP server on a
 * loopback port: it checks the API key signature, team and app-user credentials against its data
 * file (data.json), issues tokens and checks them, serves geoip, servers, teams, scenarios
 * (scenarios.json), cycle scores and community benchmarks, and keeps what is uploaded in memory,
 * answering with the ids it assigns. It also serves the files and takes the uploads that the
 * download, request and upload actions measure: GET files/<bytes>[.<ext>] and POST or PUT upload.
 * Replies carry {"meta": {"code", "message"}, "data": ...}; an error's code is also the HTTP status.
 * Under twitter/1.1/ it also stands in for the Twitter API calls of the Twitter post test,
 * answered in Twitter's own shapes (errors keep the envelope above).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStandIn {

    /** What a token stands for: the account's API key, and the team and app user it is connected to. */
    private record Session(String apiKey, JsonObject team, JsonObject user) {}

    /** A refused request; code is the HTTP status and the meta code. */
    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A refusal that its caller reads from the envelope's meta.code, so it goes out as HTTP 200. */
    private static class Refusal extends Failure {
        Refusal(int code, String message) {
            super(code, message);
        }
    }

    private static final Pattern FILE = Pattern.compile("(\\d+)(\\.(\\w+))?");
    private static final String TWITTER = "twitter/1.1/";

    private final JsonObject data;
    private final JsonArray scenarios;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Map<Long, JsonObject>> stored = new HashMap<>();
    private final Map<Long, byte[]> screenshots = new HashMap<>();
    private HttpServer server;
    private ExecutorService pool;
    private String baseUrl;

    /**
     * dataDir holds data.json and scenarios.json (stubs/backend in the project).
     */
    public BackendStandIn(Path dataDir) throws IOException {
        data = JsonParser.parseString(Files.readString(dataDir.resolve("data.json"))).getAsJsonObject();
        scenarios = JsonParser.parseString(Files.readString(dataDir.resolve("scenarios.json"))).getAsJsonArray();
    }

    /**
     * Listens on a free loopback port; returns the base URL, ending with "/", for
     * QOSI.customApiBaseUrl.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
        baseUrl = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /**
     * A copy of what was uploaded of one kind ("cycles", "screenshots", "incidents",
     * "monitoringSessions", "twitterMedia", "tweets", ...), by the id this server assigned.
     */
    public synchronized Map<Long, JsonObject> stored(String kind) {
        Map<Long, JsonObject> copy = new LinkedHashMap<>();
        stored.getOrDefault(kind, Map.of()).forEach((id, item) -> copy.put(id, item.deepCopy()));
        return copy;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String method = exchange.getRequestMethod();
            if (method.equals("GET") && path.startsWith("files/")) {
                download(exchange, path.substring("files/".length()));
            } else if ((method.equals("POST") || method.equals("PUT")) && path.equals("upload")) {
                long received = exchange.getRequestBody().transferTo(OutputStream.nullOutputStream());
                JsonObject result = new JsonObject();
                result.addProperty("received", received);
                reply(exchange, 200, "OK", result);
            } else if (path.startsWith(TWITTER)) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                JsonElement result;
                synchronized (this) {
                    result = twitter(exchange, method + " " + path.substring(TWITTER.length()), body);
                }
                send(exchange, 200, result);
            } else {
                byte[] body = exchange.getRequestBody().readAllBytes();
                JsonElement result;
                synchronized (this) {
                    result = route(exchange, method, path, body);
                }
                reply(exchange, 200, "OK", result);
            }
        } catch (Failure failure) {
            reply(exchange, failure instanceof Refusal ? 200 : failure.code, failure.code, failure.getMessage(), null);
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            reply(exchange, 400, "malformed request: " + e.getMessage(), null);
        } catch (RuntimeException e) {
            reply(exchange, 500, String.valueOf(e), null);
        } finally {
            exchange.close();
        }
    }

    private JsonElement route(HttpExchange exchange, String method, String path, byte[] body) {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String call = method + " " + path.replaceAll("/\\d+(/|$)", "/{id}$1");
        long id = path.matches(".*/\\d+(/.*)?") ? Long.parseLong(path.replaceAll("^[^0-9]*/(\\d+).*$", "$1")) : -1;
        if (call.equals("POST authenticate")) {
            return authenticate(exchange, form(new String(body, UTF_8)));
        }
        Session session = sessions.get(bearer(exchange));
        if (session == null) {
            throw new Failure(401, "missing or unknown token");
        }
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> fields = form(contentType.startsWith("application/x-www-form-urlencoded") ? new String(body, UTF_8) : null);
        return switch (call) {
            case "POST portal/authenticate" -> {
                JsonObject team = first(data.getAsJsonArray("teams"), Map.of("name", fields.getOrDefault("team_name", ""),
                        "secret", fields.getOrDefault("team_secret", ""), "apiKey", session.apiKey()));
                if (team == null) {
                    throw new Refusal(401, "wrong team name or secret");
                }
                yield issue(exchange, new Session(session.apiKey(), team, session.user()));
            }
            case "POST portal/disconnect" -> issue(exchange, new Session(session.apiKey(), null, session.user()));
            case "POST appuser/authenticate" -> {
                JsonObject user = first(data.getAsJsonArray("appUsers"), Map.of("email", fields.getOrDefault("email", ""),
                        "password", fields.getOrDefault("password", "")));
                if (user == null) {
                    throw new Failure(401, "wrong email or password");
                }
                yield appUserSession(exchange, new Session(session.apiKey(), session.team(), user));
            }
            case "POST appuser" -> appUserSession(exchange, new Session(session.apiKey(), session.team(), createAppUser(fields)));
            case "GET appuser" -> {
                if (session.user() == null) {
                    throw new Failure(403, "no app user connected");
                }
                yield publicUser(session.user());
            }
            case "POST appuser/disconnect" -> issue(exchange, new Session(session.apiKey(), session.team(), null));
            case "POST appuser/reset" -> {
                if (first(data.getAsJsonArray("appUsers"), Map.of("email", fields.getOrDefault("email", ""))) == null) {
                    throw new Failure(404, "unknown email");
                }
                JsonObject reset = new JsonObject();
                reset.addProperty("email", fields.get("email"));
                reset.addProperty("url", fields.get("url"));
                store("passwordResets", reset);
                yield reset;
            }
            case "GET geoip" -> geoip(exchange);
            case "GET servers" -> filter(data.getAsJsonArray("servers"), query, "country");
            case "GET scenarios" -> teamScenarios(session);
            case "GET account/teams" -> {
                JsonArray teams = new JsonArray();
                for (JsonElement team : filter(data.getAsJsonArray("teams"), Map.of("apiKey", session.apiKey()), "apiKey")) {
                    JsonObject listed = new JsonObject();
                    listed.add("id", team.getAsJsonObject().get("id"));
                    listed.add("name", team.getAsJsonObject().get("name"));
                    teams.add(listed);
                }
                yield teams;
            }
            case "GET cycle/{id}/score" -> score(id);
            case "POST cycle" -> new JsonPrimitive(store("cycles", member(body, "cycle")));
            case "POST cycle/screenshots" -> screenshot(exchange, body);
            case "POST monitoringsession" -> {
                JsonObject result = new JsonObject();
                result.addProperty("sessionId", storeMonitoringSession(member(body, "session")));
                yield result;
            }
            case "POST monitoringsession/{id}/logs" -> {
                JsonObject monitoringSession = storedItem("monitoringSessions", id);
                if (!monitoringSession.has("logs")) {
                    monitoringSession.add("logs", new JsonArray());
                }
                JsonArray logs = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject().getAsJsonArray("logs");
                monitoringSession.getAsJsonArray("logs").addAll(logs);
                JsonObject result = new JsonObject();
                result.addProperty("sessionId", id);
                result.addProperty("count", logs.size());
                yield result;
            }
            case "GET monitoringsession/{id}/logs" -> monitoringLogs(storedItem("monitoringSessions", id));
            case "GET monitoringsession/{id}/stats" -> monitoringStats(monitoringLogs(storedItem("monitoringSessions", id)));
            case "POST incident" -> new JsonPrimitive(store("incidents", member(body, "ticket")));
            case "PUT incident/{id}" -> {
                storedItem("incidents", id);
                stored.get("incidents").put(id, member(body, "ticket"));
                yield new JsonPrimitive(id);
            }
            case "GET community/levels" -> filter(data.getAsJsonObject("community").getAsJsonArray("levels"), query, "country", "family", "scope");
            case "GET community/benchmarks" -> filter(data.getAsJsonObject("community").getAsJsonArray("benchmarks"), query, "country", "family", "mccmnc");
            case "GET community/explanationsscore" -> relativeScore(query);
            default -> throw new Failure(404, "no such call: " + call);
        };
    }

    /**
     * The Twitter API calls. The Authorization header must carry oauth_consumer_key and
     * oauth_token (OAuth key="value" pairs), the token being "<user id>-..." as Twitter's access
     * tokens are. An upload is kept as "twitterMedia" (the size of its media part), a post as
     * "tweets" (its form fields); a post may only name media ids uploaded here.
     */
    private JsonElement twitter(HttpExchange exchange, String call, byte[] body) {
        Map<String, String> oauth = new HashMap<>();
        Matcher pair = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        while (pair.find()) {
            oauth.put(pair.group(1), pair.group(2));
        }
        Matcher user = Pattern.compile("(\\d+)-.+").matcher(oauth.getOrDefault("oauth_token", ""));
        // Only the presence of oauth_consumer_key and the "<digits>-" form of oauth_token are
        // checked here. The OAuth signature, nonce and timestamp are not verified, and the token's
        // secret is never looked at. Twitter's API, by contrast, refuses with 401 a request whose
        // OAuth signature does not match the consumer and token secrets.
        if (oauth.getOrDefault("oauth_consumer_key", "").isEmpty() || !user.matches()) {
            throw new Failure(401, "missing consumer key or user token");
        }
        JsonObject result = new JsonObject();
        switch (call) {
            // This stub answers with only the id taken from the token's digits. Twitter's
            // verify_credentials answers with a full user object, which also carries id_str,
            // screen_name and the other user fields.
            case "GET account/verify_credentials.json" -> result.addProperty("id", Long.parseLong(user.group(1)));
            case "POST media/upload.json" -> {
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
                JsonObject media = null;
                for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                    int headersEnd = part.indexOf("\r\n\r\n");
                    if (headersEnd >= 0 && part.substring(0, headersEnd).contains("; name=\"media\"")) {
                        media = new JsonObject();
                        // The part's content ends with the CRLF that precedes the next boundary.
                        media.addProperty("size", part.length() - headersEnd - 6);
                    }
                }
                if (media == null) {
                    throw new Failure(400, "no media part");
                }
                long id = store("twitterMedia", media);
                result.addProperty("media_id", id);
                result.addProperty("media_id_string", String.valueOf(id));
            }
            case "POST statuses/update.json" -> {
                Map<String, String> fields = form(new String(body, UTF_8));
                if (fields.get("status") == null) {
                    throw new Failure(400, "status is missing");
                }
                for (String mediaId : fields.getOrDefault("media_ids", "").split(",")) {
                    if (!mediaId.isEmpty() && !stored.getOrDefault("twitterMedia", Map.of()).containsKey(Long.parseLong(mediaId))) {
                        throw new Failure(400, "unknown media id " + mediaId);
                    }
                }
                long id = store("tweets", toJson(fields));
                result.addProperty("id", id);
                result.addProperty("text", fields.get("status"));
            }
            default -> throw new Failure(404, "no such call: " + TWITTER + call);
        }
        return result;
    }

    /**
     * Checks the X-Api-Key / X-Api-Timestamp / X-Api-Signature headers QSBackendAPIAuth adds. A
     * valid token sent along keeps its team and app user in the new token.
     */
    private JsonElement authenticate(HttpExchange exchange, Map<String, String> device) {
        String apiKey = exchange.getRequestHeaders().getFirst("X-Api-Key");
        String timestamp = exchange.getRequestHeaders().getFirst("X-Api-Timestamp");
        JsonObject account = first(data.getAsJsonArray("accounts"), Map.of("apiKey", String.valueOf(apiKey)));
        if (account == null || timestamp == null || !sign(account.get("apiSecret").getAsString(),
                "POST\n" + exchange.getRequestURI().getRawPath() + "\n" + timestamp).equals(exchange.getRequestHeaders().getFirst("X-Api-Signature"))) {
            throw new Failure(401, "wrong API key or signature");
        }
        if (device.get("device_id") == null) {
            throw new Failure(400, "device_id is missing");
        }
        store("devices", toJson(device));
        Session previous = sessions.get(bearer(exchange));
        boolean keep = previous != null && previous.apiKey().equals(apiKey);
        Session session = new Session(apiKey, keep ? previous.team() : null, keep ? previous.user() : null);
        JsonObject result = issue(exchange, session);
        result.addProperty("is_app_authenticated", session.user() != null);
        result.addProperty("server_choice_policy", data.get("serverChoicePolicy").getAsString());
        return result;
    }

    /**
     * A new token for the session; it replaces the token the request came with.
     */
    private JsonObject issue(HttpExchange exchange, Session session) {
        sessions.remove(bearer(exchange));
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, session);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        return result;
    }

    private JsonObject appUserSession(HttpExchange exchange, Session session) {
        JsonObject result = issue(exchange, session);
        result.addProperty("is_team_authenticated", session.team() != null);
        result.addProperty("is_app_authenticated", true);
        result.add("user", publicUser(session.user()));
        return result;
    }

    private JsonObject createAppUser(Map<String, String> fields) {
        if (fields.get("email") == null || fields.get("password") == null) {
            throw new Failure(400, "email and password are required");
        }
        JsonArray users = data.getAsJsonArray("appUsers");
        if (first(users, Map.of("email", fields.get("email"))) != null) {
            throw new Failure(409, "email already registered");
        }
        long id = 0;
        for (JsonElement user : users) {
            id = Math.max(id, user.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject user = toJson(fields);
        user.addProperty("id", id + 1);
        users.add(user);
        return user;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject result = new JsonObject();
        for (String key : new String[]{"id", "email", "first_name", "last_name", "social_id"}) {
            result.add(key, user.get(key));
        }
        return result;
    }

    /**
     * The place of the first geoip entry whose prefix starts the caller's address.
     */
    private JsonElement geoip(HttpExchange exchange) {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        for (JsonElement entry : data.getAsJsonArray("geoip")) {
            if (address.startsWith(entry.getAsJsonObject().get("prefix").getAsString())) {
                JsonObject place = entry.getAsJsonObject().deepCopy();
                place.remove("prefix");
                place.addProperty("ip", address);
                return place;
            }
        }
        throw new Failure(404, "no location for " + address);
    }

    /**
     * The team's scenarios; a resource starting with "/" is a path on this server.
     */
    private JsonElement teamScenarios(Session session) {
        if (session.team() == null) {
            throw new Failure(403, "not connected to a team");
        }
        JsonArray result = new JsonArray();
        for (JsonElement scenario : scenarios) {
            if (session.team().getAsJsonArray("scenarios").contains(scenario.getAsJsonObject().get("objectId"))) {
                JsonObject copy = scenario.getAsJsonObject().deepCopy();
                for (JsonElement action : copy.getAsJsonArray("actions")) {
                    JsonElement resource = action.getAsJsonObject().get("resource");
                    if (resource != null && resource.isJsonPrimitive() && resource.getAsString().startsWith("/")) {
                        action.getAsJsonObject().addProperty("resource", baseUrl + resource.getAsString().substring(1));
                    }
                }
                result.add(copy);
            }
        }
        return result;
    }

    /**
     * The share, in percent, of the cycle's tests that ended with status OK.
     */
    private JsonElement score(long id) {
        JsonElement tests = storedItem("cycles", id).get("tests");
        int count = 0;
        int ok = 0;
        if (tests != null && tests.isJsonArray()) {
            for (JsonElement test : tests.getAsJsonArray()) {
                count++;
                JsonElement status = test.getAsJsonObject().get("status");
                if (status != null && !status.isJsonNull() && status.getAsString().equals("OK")) {
                    ok++;
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("cycle_id", id);
        result.addProperty("score", count == 0 ? 0 : ok * 100 / count);
        return result;
    }

    /**
     * Each measured value against the first benchmark of the same country, family and MCC/MNC:
     * 100 means equal, more means better (bitrates above, other values below the benchmark).
     * score is the rounded mean of the values given.
     */
    private JsonElement relativeScore(Map<String, String> query) {
        JsonArray benchmarks = filter(data.getAsJsonObject("community").getAsJsonArray("benchmarks"), query, "country", "family", "mccmnc");
        if (benchmarks.isEmpty()) {
            throw new Failure(404, "no benchmark for this network");
        }
        JsonObject benchmark = benchmarks.get(0).getAsJsonObject();
        JsonObject result = new JsonObject();
        double sum = 0;
        int count = 0;
        for (String kpi : new String[]{"download", "upload", "latency", "jitter", "packetLoss", "failure"}) {
            if (query.get(kpi) == null || !benchmark.has(kpi)) {
                continue;
            }
            double measured = Double.parseDouble(query.get(kpi));
            double reference = benchmark.get(kpi).getAsDouble();
            double better = kpi.endsWith("load") ? measured : reference;
            double worse = kpi.endsWith("load") ? reference : measured;
            long relative = worse == 0 ? 100 : Math.round(100 * better / worse);
            result.addProperty(kpi, relative);
            sum += relative;
            count++;
        }
        result.addProperty("score", count == 0 ? 0 : Math.round(sum / count));
        return result;
    }

    private JsonElement screenshot(HttpExchange exchange, byte[] body) {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        JsonObject screenshot = new JsonObject();
        byte[] image = null;
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
            if (headersEnd < 0 || !name.find() || name.start() > headersEnd) {
                continue;
            }
            // The part's content ends with the CRLF that precedes the next boundary.
            String content = part.substring(headersEnd + 4, part.length() - 2);
            Matcher filename = Pattern.compile("; filename=\"([^\"]*)\"").matcher(part.substring(0, headersEnd));
            if (name.group(1).equals("web_screenshot") && filename.find()) {
                screenshot.addProperty("filename", filename.group(1));
                image = content.getBytes(ISO_8859_1);
                screenshot.addProperty("size", image.length);
            } else {
                screenshot.addProperty(name.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        }
        if (image == null) {
            throw new Failure(400, "no web_screenshot file part");
        }
        long id = store("screenshots", screenshot);
        screenshots.put(id, image);
        return new JsonPrimitive(id);
    }

    /**
     * Sends as many generated bytes as the file name says, e.g. files/1000000.bin.
     */
    private static void download(HttpExchange exchange, String name) throws IOException {
        Matcher matcher = FILE.matcher(name);
        if (!matcher.matches()) {
            throw new Failure(404, "no such file: " + name);
        }
        long size = Long.parseLong(matcher.group(1));
        exchange.getResponseHeaders().set("Content-Type", "html".equals(matcher.group(3)) ? "text/html" : "application/octet-stream");
        exchange.sendResponseHeaders(200, size == 0 ? -1 : size);
        byte[] chunk = new byte[64 * 1024];
        Arrays.fill(chunk, (byte) 'x');
        try (OutputStream out = exchange.getResponseBody()) {
            for (long left = size; left > 0; left -= chunk.length) {
                out.write(chunk, 0, (int) Math.min(chunk.length, left));
            }
        }
    }

    /**
     * A session already held (same token and start date) is that session sent again: the logs it
     * carries are added to it and its id is answered.
     */
    private long storeMonitoringSession(JsonObject session) {
        for (Map.Entry<Long, JsonObject> held : stored.getOrDefault("monitoringSessions", Map.of()).entrySet()) {
            JsonObject known = held.getValue();
            if (Objects.equals(known.get("token"), session.get("token")) && Objects.equals(known.get("date"), session.get("date"))) {
                if (session.has("logs")) {
                    monitoringLogs(known).addAll(session.getAsJsonArray("logs"));
                }
                return held.getKey();
            }
        }
        if (!session.has("logs")) {
            session.add("logs", new JsonArray());
        }
        return store("monitoringSessions", session);
    }

    private static JsonArray monitoringLogs(JsonObject monitoringSession) {
        return monitoringSession.has("logs") ? monitoringSession.getAsJsonArray("logs") : new JsonArray();
    }

    /**
     * The traffic the logs carried (sums of their deltas) and the share of logs on each network
     * family, named as the SDK's QSNetworkFamily constants ("cellular" gives "cellularFamily").
     */
    private static JsonObject monitoringStats(JsonArray logs) {
        JsonObject result = new JsonObject();
        result.addProperty("logCount", logs.size());
        String[][] sums = {{"cellularDLTraffic", "deltaDLCellularTraffic"}, {"cellularULTraffic", "deltaULCellularTraffic"},
                {"wifiDLTraffic", "deltaDLWifiTraffic"}, {"wifiULTraffic", "deltaULWifiTraffic"}};
        for (String[] sum : sums) {
            long total = 0;
            for (JsonElement log : logs) {
                JsonElement value = log.getAsJsonObject().get(sum[1]);
                total += value == null || value.isJsonNull() ? 0 : value.getAsLong();
            }
            result.addProperty(sum[0], total);
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement log : logs) {
            JsonElement type = log.getAsJsonObject().get("networkType");
            counts.merge(type == null || type.isJsonNull() ? "unknown" : type.getAsString(), 1, Integer::sum);
        }
        JsonArray families = new JsonArray();
        counts.forEach((family, count) -> {
            JsonObject stat = new JsonObject();
            stat.addProperty("family", family + "Family");
            stat.addProperty("weight", (double) count / logs.size());
            families.add(stat);
        });
        result.add("families", families);
        return result;
    }

    private long store(String kind, JsonObject item) {
        Map<Long, JsonObject> items = stored.computeIfAbsent(kind, k -> new LinkedHashMap<>());
        long id = items.size() + 1;
        items.put(id, item);
        return id;
    }

    private JsonObject storedItem(String kind, long id) {
        JsonObject item = stored.getOrDefault(kind, Map.of()).get(id);
        if (item == null) {
            throw new Failure(404, "no " + kind + " with id " + id);
        }
        return item;
    }

    /**
     * The object under key in a JSON request body, e.g. "cycle" in {"cycle": {...}}.
     */
    private static JsonObject member(byte[] body, String key) {
        JsonElement member = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject().get(key);
        if (member == null || !member.isJsonObject()) {
            throw new Failure(400, "\"" + key + "\" object is missing");
        }
        return member.getAsJsonObject();
    }

    /**
     * Entries whose value for each key equals the query's (case aside); a key missing on either
     * side does not filter.
     */
    private static JsonArray filter(JsonArray entries, Map<String, String> query, String... keys) {
        JsonArray result = new JsonArray();
        for (JsonElement entry : entries) {
            boolean matches = true;
            for (String key : keys) {
                JsonElement value = entry.getAsJsonObject().get(key);
                matches &= query.get(key) == null || value == null || value.getAsString().equalsIgnoreCase(query.get(key));
            }
            if (matches) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * The first entry whose values equal all the given ones.
     */
    private static JsonObject first(JsonArray entries, Map<String, String> values) {
        for (JsonElement entry : entries) {
            JsonObject object = entry.getAsJsonObject();
            if (values.entrySet().stream().allMatch(v -> object.has(v.getKey()) && !object.get(v.getKey()).isJsonNull()
                    && object.get(v.getKey()).getAsString().equals(v.getValue()))) {
                return object;
            }
        }
        return null;
    }

    private static String bearer(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : "";
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                fields.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), UTF_8),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), UTF_8));
            }
        }
        return fields;
    }

    private static JsonObject toJson(Map<String, String> fields) {
        JsonObject object = new JsonObject();
        fields.forEach(object::addProperty);
        return object;
    }

    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int code, String message, JsonElement data) throws IOException {
        reply(exchange, code, code, message, data);
    }

    private static void reply(HttpExchange exchange, int status, int code, String message, JsonElement data) throws IOException {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        if (data != null) {
            body.add("data", data);
        }
        send(exchange, status, body);
    }

    private static void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
