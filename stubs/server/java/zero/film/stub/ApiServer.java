/*
 * Stand-in for the app's REST API server, which can't be had here: every route of
 * zero.film.api.apiRest, worked out over the seed data stubs/server/seed.json, kept in memory for the
 * server's life. It also serves what the seed's URLs name: images (/images/), media files (/media/),
 * the allowed hosts' pages (/hosts/) and plain pages (/page/). Pages of lists hold PAGE items.
 * In-process: ApiServer.start() then ApiConfig.baseUrl = server.baseUrl(); alone: main [port].
 */
package zero.film.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class ApiServer {
    public static final int PAGE = 12;

    interface Handler { Object run(Matcher p, Map<String, String> f); }

    record Route(String verb, Pattern path, Handler handler) {}

    /** An answer other than 200; its body is {"status": code, "message": message}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final String root;
    private final JsonObject db;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try (var in = ApiServer.class.getResourceAsStream("/seed.json")) {
            db = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", root)).getAsJsonObject();
        }
        db.add("support", new JsonArray());
        routes();
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start() throws IOException {
        return start(0);
    }

    /** Port 0 takes a free port. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String root() {
        return root;
    }

    /** The value for zero.film.config.ApiConfig.baseUrl. */
    public String baseUrl() {
        return root + "api/";
    }

    /** The support messages received (email, name, message), in order. */
    public synchronized List<JsonObject> support() {
        return all("support").collect(Collectors.toList());
    }

    /** A user as the server holds it now (with "push", the token that editToken sent). */
    public synchronized JsonObject user(int id) {
        return all("users").filter(u -> i(u, "id") == id).findFirst().orElse(null);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server stand-in: " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routes

    private void on(String verb, String path, Handler handler) {
        routes.add(new Route(verb, Pattern.compile("/api/" + path.replace("{}", "(-?\\d+)").replace("{s}", "([^/]+)")), handler));
    }

    private void routes() {
        on("GET", "config/", (p, f) -> resp(200, "", db.getAsJsonObject("config").entrySet().stream()
                .flatMap(e -> Stream.of(e.getKey(), e.getValue().getAsString())).toArray(String[]::new)));
        on("GET", "home/", (p, f) -> home());
        on("GET", "search/", (p, f) -> search(f.get("query")));
        on("GET", "genre/all/", (p, f) -> all("genres").map(this::genre).collect(Collectors.toList()));
        on("GET", "movie/by/filtres/{}/{s}/{}/", (p, f) -> filtres("movie", p));
        on("GET", "serie/by/filtres/{}/{s}/{}/", (p, f) -> filtres("serie", p));
        on("GET", "poster/by/filtres/{}/{s}/{}/", (p, f) -> filtres(null, p));
        on("GET", "poster/by/id/{}/", (p, f) -> out(poster(num(p, 1))));
        on("GET", "poster/by/actor/{}/", (p, f) -> all("roles").filter(r -> i(r, "actor") == num(p, 1))
                .map(r -> i(r, "poster")).distinct().map(id -> out(poster(id))).collect(Collectors.toList()));
        on("GET", "movie/random/", (p, f) -> random(f.get("genres")));
        on("GET", "role/by/poster/{}/", (p, f) -> all("roles").filter(r -> i(r, "poster") == num(p, 1)).map(r -> {
            JsonObject actor = byId("actors", i(r, "actor")).deepCopy();
            actor.add("role", r.get("role"));
            return actor;
        }).collect(Collectors.toList()));
        on("GET", "season/by/serie/{}/", (p, f) -> {
            JsonObject serie = poster(num(p, 1));
            return serie.has("seasons") ? serie.get("seasons") : new JsonArray();
        });
        on("GET", "comment/by/poster/{}/", (p, f) -> all("comments").filter(c -> i(c, "poster") == num(p, 1)).map(c -> {
            JsonObject user = byId("users", i(c, "user")), o = new JsonObject();
            o.add("id", c.get("id"));
            o.add("user", user.get("name"));
            o.add("image", user.get("image"));
            for (String k : List.of("content", "enabled", "created")) o.add(k, c.get(k));
            return o;
        }).collect(Collectors.toList()));
        on("GET", "actor/all/{}/", (p, f) -> {
            String search = f.getOrDefault("search", "null").toLowerCase(Locale.ROOT);
            return page(all("actors").filter(a -> search.equals("null") || search.isEmpty()
                    || s(a, "name").toLowerCase(Locale.ROOT).contains(search)).map(JsonObject::deepCopy), num(p, 1));
        });
        on("GET", "mylist/{}/", (p, f) -> {
            List<JsonObject> list = ids(auth(p.group(1), f.get("token")), "mylist").stream().map(id -> out(poster(id))).collect(Collectors.toList());
            Collections.reverse(list);
            return list;
        });
        on("GET", "mylist/check/{}/{}/", (p, f) -> ids(auth(p.group(2), f.get("token")), "mylist").contains(num(p, 1)) ? 200 : 202);
        on("GET", "notification/{}/", (p, f) -> {
            JsonObject data = homeData();
            data.add("posters", gson.toJsonTree(ids(auth(p.group(1), f.get("token")), "notify").stream().map(id -> out(poster(id))).collect(Collectors.toList())));
            return data;
        });
        on("POST", "mylist/add/", (p, f) -> {
            JsonArray list = auth(f.get("user"), f.get("token")).getAsJsonArray("mylist");
            poster(Integer.parseInt(f.get("id")));
            for (int k = 0; k < list.size(); k++) {
                if (list.get(k).getAsInt() == Integer.parseInt(f.get("id"))) {
                    list.remove(k);
                    return 202;
                }
            }
            list.add(Integer.parseInt(f.get("id")));
            return 200;
        });
        on("POST", "movie/add/view/", (p, f) -> count(poster(Integer.parseInt(f.get("id"))), "views"));
        on("POST", "movie/add/download/", (p, f) -> count(poster(Integer.parseInt(f.get("id"))), "downloads"));
        on("POST", "episode/add/view/", (p, f) -> count(episode(Integer.parseInt(f.get("id"))), "views"));
        on("POST", "episode/add/download/", (p, f) -> count(episode(Integer.parseInt(f.get("id"))), "downloads"));
        on("POST", "poster/add/share/", (p, f) -> count(poster(Integer.parseInt(f.get("id"))), "shares"));
        on("POST", "rate/poster/add/", (p, f) -> {
            if (user(f.get("user"), f.get("token")) == null) return resp(401, "Session expirée, veuillez vous reconnecter");
            int poster = i(poster(Integer.parseInt(f.get("poster"))), "id"), user = Integer.parseInt(f.get("user"));
            JsonArray rates = db.getAsJsonArray("rates");
            rates.asList().removeIf(r -> i(r.getAsJsonObject(), "user") == user && i(r.getAsJsonObject(), "poster") == poster);
            JsonObject rate = new JsonObject();
            rate.addProperty("user", user);
            rate.addProperty("poster", poster);
            rate.addProperty("value", Float.parseFloat(f.get("value")));
            rates.add(rate);
            return resp(200, "Merci pour votre note", "rate", String.valueOf(rating(poster)));
        });
        on("POST", "comment/poster/add/", (p, f) -> {
            JsonObject user = user(f.get("user"), f.get("token"));
            if (user == null) return resp(401, "Session expirée, veuillez vous reconnecter");
            JsonObject c = new JsonObject();
            c.addProperty("id", all("comments").mapToInt(o -> i(o, "id")).max().orElse(0) + 1);
            c.add("user", user.get("id"));
            c.add("poster", poster(Integer.parseInt(f.get("poster"))).get("id"));
            c.addProperty("content", f.get("comment"));
            c.addProperty("enabled", true);
            c.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            db.getAsJsonArray("comments").add(c);
            return resp(200, "Commentaire ajouté", "id", s(c, "id"), "content", s(c, "content"), "user", s(user, "name"), "image", s(user, "image"));
        });
        on("POST", "support/add/", (p, f) -> {
            JsonObject m = new JsonObject();
            for (String k : List.of("email", "name", "message")) m.addProperty(k, f.get(k));
            db.getAsJsonArray("support").add(m);
            return resp(200, "Message envoyé");
        });
        on("POST", "user/register/", (p, f) -> {
            if (all("users").anyMatch(u -> s(u, "email").equalsIgnoreCase(f.get("email")))) {
                return resp(500, "Cette adresse e-mail est déjà utilisée");
            }
            JsonObject u = new JsonObject();
            u.addProperty("id", all("users").mapToInt(o -> i(o, "id")).max().orElse(0) + 1);
            for (String k : List.of("name", "email", "password", "type", "image")) u.addProperty(k, f.getOrDefault(k, ""));
            u.addProperty("enabled", true);
            u.addProperty("subscribed", "FALSE");
            u.addProperty("salt", UUID.randomUUID().toString().substring(0, 8));
            u.addProperty("token", UUID.randomUUID().toString());
            u.add("mylist", new JsonArray());
            u.add("notify", new JsonArray());
            db.getAsJsonArray("users").add(u);
            return account(u, "Compte créé");
        });
        on("POST", "user/login/", (p, f) -> all("users")
                .filter(u -> s(u, "email").equalsIgnoreCase(f.get("email")) && s(u, "password").equals(f.get("password")))
                .findFirst().map(u -> account(u, "Connexion réussie")).orElseGet(() -> resp(500, "E-mail ou mot de passe incorrect")));
        on("POST", "user/password/", (p, f) -> {
            JsonObject u = all("users").filter(o -> s(o, "id").equals(f.get("user"))).findFirst().orElse(null);
            if (u == null || !s(u, "password").equals(f.get("password"))) return resp(500, "Mot de passe actuel incorrect");
            u.addProperty("password", f.get("new_password"));
            u.addProperty("salt", UUID.randomUUID().toString().substring(0, 8));
            u.addProperty("token", UUID.randomUUID().toString());
            return resp(200, "Mot de passe modifié", "salt", s(u, "salt"), "token", s(u, "token"));
        });
        on("POST", "user/token/", (p, f) -> {
            JsonObject u = user(f.get("user"), f.get("token"));
            if (u == null) return resp(401, "Session expirée, veuillez vous reconnecter");
            u.addProperty("name", f.get("name"));
            u.addProperty("push", f.get("new_token"));
            return resp(200, "Bienvenue " + f.get("name"));
        });
    }

    // ---------------------------------------------------------------- data

    private Stream<JsonObject> all(String key) {
        return db.getAsJsonArray(key).asList().stream().map(JsonElement::getAsJsonObject);
    }

    private static int i(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static int num(Matcher p, int group) {
        return Integer.parseInt(p.group(group));
    }

    private static List<Integer> ids(JsonObject o, String key) {
        return o.getAsJsonArray(key).asList().stream().map(JsonElement::getAsInt).collect(Collectors.toList());
    }

    private JsonObject byId(String key, int id) {
        return all(key).filter(o -> i(o, "id") == id).findFirst().orElseThrow(() -> new Fail(404, key + " " + id + " introuvable"));
    }

    private JsonObject poster(int id) {
        return byId("posters", id);
    }

    private JsonObject episode(int id) {
        return all("posters").filter(p -> p.has("seasons")).flatMap(p -> p.getAsJsonArray("seasons").asList().stream())
                .flatMap(s -> s.getAsJsonObject().getAsJsonArray("episodes").asList().stream()).map(JsonElement::getAsJsonObject)
                .filter(e -> i(e, "id") == id).findFirst().orElseThrow(() -> new Fail(404, "épisode " + id + " introuvable"));
    }

    private JsonObject genre(JsonObject g) {
        JsonObject o = new JsonObject();
        o.add("id", g.get("id"));
        o.add("title", g.get("title"));
        return o;
    }

    /** The average of the users' rates of the poster, 0 when none. */
    private float rating(int poster) {
        return (float) all("rates").filter(r -> i(r, "poster") == poster).mapToDouble(r -> r.get("value").getAsDouble()).average().orElse(0);
    }

    /** A poster as the app reads it: its rating computed, its genres as objects, no seasons. */
    private JsonObject out(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("seasons");
        o.addProperty("rating", rating(i(p, "id")));
        JsonArray genres = new JsonArray();
        ids(p, "genres").forEach(id -> genres.add(genre(byId("genres", id))));
        o.add("genres", genres);
        return o;
    }

    private <T> List<T> page(Stream<T> items, int page) {
        return items.skip((long) page * PAGE).limit(PAGE).collect(Collectors.toList());
    }

    private Comparator<JsonObject> order(String order) {
        Collator collator = Collator.getInstance(Locale.FRENCH);
        return switch (order) {
            case "created" -> Comparator.comparing((JsonObject p) -> s(p, "pubDate")).thenComparing(p -> i(p, "id")).reversed();
            case "rating" -> Comparator.comparingDouble((JsonObject p) -> rating(i(p, "id"))).reversed();
            case "imdb" -> Comparator.comparingDouble((JsonObject p) -> Double.parseDouble(s(p, "imdb"))).reversed();
            case "title" -> Comparator.comparing(p -> s(p, "title"), collator);
            case "year" -> Comparator.comparing((JsonObject p) -> s(p, "year")).reversed();
            case "views" -> Comparator.comparingInt((JsonObject p) -> i(p, "views")).reversed();
            default -> throw new Fail(400, "ordre inconnu : " + order);
        };
    }

    /** Posters of the type (null: all) in the genre (0: all), sorted, one page. */
    private List<JsonObject> filtres(String type, Matcher p) {
        int genre = num(p, 1);
        return page(all("posters").filter(o -> (type == null || s(o, "type").equals(type)) && (genre == 0 || ids(o, "genres").contains(genre)))
                .sorted(order(p.group(2))).map(this::out), num(p, 3));
    }

    /** Movies sharing a genre of the csv (all movies when it names none), shuffled, one page. */
    private List<JsonObject> random(String csv) {
        Set<Integer> genres = Arrays.stream(csv == null ? new String[0] : csv.split(",")).filter(g -> !g.isBlank())
                .map(g -> Integer.parseInt(g.trim())).collect(Collectors.toSet());
        List<JsonObject> movies = all("posters").filter(o -> s(o, "type").equals("movie")
                && (genres.isEmpty() || ids(o, "genres").stream().anyMatch(genres::contains))).map(this::out).collect(Collectors.toList());
        Collections.shuffle(movies);
        return page(movies.stream(), 0);
    }

    private JsonObject homeData() {
        JsonObject o = new JsonObject();
        for (String k : List.of("slides", "actors", "channels", "genres", "posters")) o.add(k, new JsonArray());
        return o;
    }

    private JsonObject row(int id, String title, Stream<JsonObject> posters) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.add("posters", gson.toJsonTree(page(posters.map(this::out), 0)));
        return o;
    }

    /**
     * Slides (their poster, genre, category and channel ids made objects), actors, channels, rows; the
     * "Ma liste" row (id -2, opening the user's list) has no posters, as home/ takes no user.
     */
    private JsonObject home() {
        JsonObject o = homeData();
        all("slides").forEach(s -> {
            JsonObject slide = s.deepCopy();
            if (s.has("poster")) slide.add("poster", out(poster(i(s, "poster"))));
            for (String k : List.of("genre", "category")) if (s.has(k)) slide.add(k, genre(byId("genres", i(s, k))));
            if (s.has("channel")) slide.add("channel", byId("channels", i(s, "channel")));
            o.getAsJsonArray("slides").add(slide);
        });
        all("actors").forEach(o.getAsJsonArray("actors")::add);
        all("channels").forEach(o.getAsJsonArray("channels")::add);
        JsonArray rows = o.getAsJsonArray("genres");
        rows.add(row(-1, "Les mieux notés", all("posters").filter(p -> rating(i(p, "id")) > 0).sorted(order("rating"))));
        rows.add(row(0, "Les populaires", all("posters").sorted(order("views"))));
        rows.add(row(-2, "Ma liste", Stream.empty()));
        all("genres").forEach(g -> {
            JsonObject r = row(i(g, "id"), s(g, "title"), all("posters").filter(p -> ids(p, "genres").contains(i(g, "id"))).sorted(order("created")));
            if (!r.getAsJsonArray("posters").isEmpty()) rows.add(r);
        });
        return o;
    }

    /** Posters and channels whose title holds the query, ignoring case (’ and ' alike). */
    private JsonObject search(String query) {
        String q = query.replace('’', '\'').toLowerCase(Locale.ROOT);
        JsonObject o = homeData();
        all("posters").filter(p -> s(p, "title").replace('’', '\'').toLowerCase(Locale.ROOT).contains(q)).forEach(p -> o.getAsJsonArray("posters").add(out(p)));
        all("channels").filter(c -> s(c, "title").toLowerCase(Locale.ROOT).contains(q)).forEach(o.getAsJsonArray("channels")::add);
        return o;
    }

    private int count(JsonObject o, String key) {
        o.addProperty(key, (o.has(key) ? i(o, key) : 0) + 1);
        return i(o, key);
    }

    private JsonObject user(String id, String token) {
        return all("users").filter(u -> s(u, "id").equals(id) && s(u, "token").equals(token)).findFirst().orElse(null);
    }

    /** The user whose token this is, or an HTTP 401. */
    private JsonObject auth(String id, String token) {
        JsonObject u = user(id, token);
        if (u == null) throw new Fail(401, "Session expirée, veuillez vous reconnecter");
        return u;
    }

    private JsonObject resp(int status, String message, String... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        JsonArray list = new JsonArray();
        for (int k = 0; k + 1 < fields.length; k += 2) {
            JsonObject field = new JsonObject();
            field.addProperty("key", fields[k]);
            field.addProperty("value", fields[k + 1]);
            list.add(field);
        }
        o.add("fields", list);
        return o;
    }

    private JsonObject account(JsonObject u, String message) {
        return resp(200, message, "id", s(u, "id"), "name", s(u, "name"), "username", s(u, "email"), "type", s(u, "type"),
                "url", s(u, "image"), "enabled", s(u, "enabled"), "subscribed", s(u, "subscribed"), "salt", s(u, "salt"), "token", s(u, "token"));
    }

    // ---------------------------------------------------------------- files

    private byte[] png(String name) {
        BufferedImage image = new BufferedImage(120, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < 180; y++) for (int x = 0; x < 120; x++) image.setRGB(x, y, y < 150 ? rgb : 0x202020);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private String hostPage(String name) {
        JsonArray sources = db.getAsJsonObject("hostPages").getAsJsonArray(name);
        if (sources == null) throw new Fail(404, name + " introuvable");
        String list = sources.asList().stream().map(e -> "{file:\"" + s(e.getAsJsonObject(), "file") + "\",label:\"" + s(e.getAsJsonObject(), "label") + "\"}")
                .collect(Collectors.joining(","));
        return "<html><head><title>" + name + "</title></head><body><div id=\"player\"></div>\n<script>\nvar player = jwplayer(\"player\");\nplayer.setup({"
                + (sources.isEmpty() ? "" : "sources: [" + list + "],") + "width:\"100%\"});\n</script></body></html>\n";
    }

    // ---------------------------------------------------------------- http

    private synchronized void handle(HttpExchange x) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8", path = x.getRequestURI().getRawPath();
        byte[] body;
        try {
            Map<String, String> f = form(x.getRequestURI().getRawQuery());
            f.putAll(form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String name = URLDecoder.decode(path.replaceFirst("^/[^/]+/", ""), StandardCharsets.UTF_8);
            if (path.startsWith("/images/")) {
                type = "image/png";
                body = images.computeIfAbsent(name, this::png);
            } else if (path.startsWith("/media/")) {
                type = "video/mp4";
                ByteArrayOutputStream mp4 = new ByteArrayOutputStream();
                mp4.write(new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'm', 'p', '4', '1'});
                mp4.write(("\0\0\0\0free" + name).getBytes(StandardCharsets.UTF_8));
                body = mp4.toByteArray();
            } else if (path.startsWith("/hosts/")) {
                type = "text/html; charset=utf-8";
                body = hostPage(name.replaceFirst("\\.html$", "")).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/page/")) {
                type = "text/html; charset=utf-8";
                String page = name.replaceFirst("\\.html$", "");
                body = ("<html><head><title>" + page + "</title></head><body><h1>" + page + "</h1>\n<video controls src=\"" + root + "media/"
                        + page + ".mp4\"></video></body></html>\n").getBytes(StandardCharsets.UTF_8);
            } else {
                body = gson.toJson(dispatch(x.getRequestMethod(), path, f)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail e) {
            code = e.code;
            body = gson.toJson(resp(e.code, e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            body = gson.toJson(resp(400, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        boolean head = x.getRequestMethod().equals("HEAD");
        x.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) x.getResponseBody().write(body);
        x.close();
    }

    private Object dispatch(String verb, String path, Map<String, String> f) {
        for (Route route : routes) {
            Matcher m = route.path().matcher(path);
            if (m.matches()) {
                if (!route.verb().equals(verb)) throw new Fail(405, verb + " " + path);
                return route.handler().run(m, f);
            }
        }
        throw new Fail(404, path + " introuvable");
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> f = new HashMap<>();
        if (raw == null || raw.isEmpty()) return f;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }
}
