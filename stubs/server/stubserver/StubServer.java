// Stand-in server (test code, part of stubs/): one in-process HTTP server on a free loopback port that answers the
// app's calls to the forum site's API and sign-in page, the image host, the video hosts, and the push and
// theme-shop services, from the state in Store (seeded from a plain JSON file). It routes by path only.
// Start: String base = StubServer.start(Path.of("stubs/server/seed.json")); ... StubServer.stop();
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import static stubserver.Store.M;
import static stubserver.Store.lower;

public final class StubServer {
    private static StubServer running;

    private final Store store = new Store();
    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;

    /** Starts the server on a free loopback port with the state in seedJson; returns its base URL. */
    public static synchronized String start(Path seedJson) throws IOException {
        stop();
        running = new StubServer(seedJson);
        return running.baseUrl;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    public static synchronized String baseUrl() {
        return running == null ? null : running.baseUrl;
    }

    /** A theme bought outside the app (the shop's own purchase route answers unpaid): only a test calls this. */
    public static synchronized void recordPurchase(String themeId) {
        synchronized (running.store) {
            running.store.ownedThemes.add(themeId);
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(Path.of(args.length > 0 ? args[0] : "stubs/server/seed.json")));
        Thread.currentThread().join();
    }

    private StubServer(Path seedJson) throws IOException {
        store.seed(M.readTree(Files.readAllBytes(seedJson)));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = startHttp();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Made on a daemon thread: the server's own threads take its daemon flag, so an unstopped server lets the JVM end. */
    private HttpServer startHttp() throws IOException {
        try {
            return executor.submit(() -> {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.setExecutor(executor);
                server.createContext("/", this::handle);
                server.start();
                return server;
            }).get();
        } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
            throw new IOException(e);
        }
    }

    // ---- HTTP ----

    private static final class Req {
        String method, contentType;
        List<String> seg;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        byte[] body;
        JsonNode json;
        Store.User user;
        boolean v1, raw;
        String sr;

        String p(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String p(String key, String def) {
            String v = p(key);
            return v == null ? def : v;
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (RuntimeException e) {
                return def;
            }
        }

        String s(int i) {
            return i < seg.size() ? seg.get(i) : null;
        }

        boolean is(String... path) {
            if (seg.size() != path.length) {
                return false;
            }
            for (int i = 0; i < path.length; i++) {
                if (!path[i].equals("*") && !path[i].equals(seg.get(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    private static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final class HttpError extends RuntimeException {
        final int status;
        final String reason;

        HttpError(int status, String message) {
            this(status, message, status == 404 ? "not_found" : null);
        }

        HttpError(int status, String message, String reason) {
            super(message);
            this.status = status;
            this.reason = reason;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = parse(ex);
            Object out;
            synchronized (store) {
                r.user = viewer(ex, r);
                out = route(r);
            }
            if (out instanceof Res) {
                res = (Res) out;
            } else {
                JsonNode node = (JsonNode) out;
                if (!r.raw) {
                    escapeText(node);
                }
                res = new Res(200, "application/json; charset=UTF-8", M.writeValueAsBytes(node));
            }
        } catch (HttpError e) {
            ObjectNode err = M.createObjectNode().put("message", e.getMessage()).put("error", e.status);
            if (e.reason != null) {
                err.put("reason", e.reason);
            }
            res = new Res(e.status, "application/json; charset=UTF-8", M.writeValueAsBytes(err));
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = new Res(500, "application/json; charset=UTF-8",
                    M.writeValueAsBytes(M.createObjectNode().put("message", "Internal Server Error").put("error", 500)));
        }
        // No rate-limit headers are added and no request is ever throttled in this stub, unlike
        // the site's OAuth API, which sends X-Ratelimit-Used, X-Ratelimit-Remaining and
        // X-Ratelimit-Reset with each answer and refuses calls past the limit.
        res.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", res.type);
        boolean noBody = "HEAD".equals(ex.getRequestMethod()) || res.status == 204 || res.status == 302;
        ex.sendResponseHeaders(res.status, noBody ? -1 : res.body.length);
        if (!noBody) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(res.body);
            }
        }
        ex.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.contentType = lower(ex.getRequestHeaders().getFirst("Content-Type"));
        r.body = ex.getRequestBody().readAllBytes();
        addParams(r.params, ex.getRequestURI().getRawQuery());
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (r.contentType.contains("json") || text.startsWith("{") || text.startsWith("[")) {
            r.json = text.isEmpty() ? null : M.readTree(text);
        } else if (!r.contentType.contains("multipart")) {
            addParams(r.params, text);
        }
        String path = ex.getRequestURI().getRawPath().replaceAll("/+$", "");
        path = path.endsWith(".json") ? path.substring(0, path.length() - 5).replaceAll("/+$", "") : path;
        List<String> seg = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                seg.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
            }
        }
        if (seg.size() >= 3 && seg.get(0).equals("r") && seg.get(2).equals("api")) {
            r.sr = seg.get(1);
            seg = seg.subList(3, seg.size());
        }
        if (!seg.isEmpty() && seg.get(0).equals("api")) {
            seg = seg.subList(1, seg.size());
            if (!seg.isEmpty() && seg.get(0).equals("v1")) {
                r.v1 = true;
                seg = seg.subList(1, seg.size());
            }
        }
        r.seg = new ArrayList<>(seg);
        r.raw = "1".equals(r.p("raw_json"));
        return r;
    }

    private static void addParams(Map<String, List<String>> params, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /** The signed-in user from a bearer token or a session cookie; null when signed out or app-only. */
    private Store.User viewer(HttpExchange ex, Req r) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && lower(auth).startsWith("bearer ")) {
            String token = auth.substring(7).trim();
            if (!store.tokens.containsKey(token)) {
                if (r.is("access_token") || r.seg.size() > 0 && r.seg.get(0).matches("v\\d")) {
                    return null; // the video hosts' own tokens
                }
                throw new HttpError(401, "Unauthorized");
            }
            return store.user(store.tokens.get(token));
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";\\s*")) {
                if (c.startsWith("reddit_session=") && store.sessions.containsKey(c.substring(15))) {
                    return store.user(store.sessions.get(c.substring(15)));
                }
            }
        }
        return null;
    }

    private static final Set<String> TEXT_FIELDS = Set.of("title", "selftext", "selftext_html", "body", "body_html",
            "description", "description_html", "public_description", "public_description_html", "submit_text",
            "submit_text_html", "link_title", "subject", "author_flair_text", "link_flair_text", "content_html");

    /** Without raw_json=1 the site sends &, < and > in text fields as entities; the app unescapes them. */
    private static void escapeText(JsonNode node) {
        if (node instanceof ObjectNode) {
            ObjectNode o = (ObjectNode) node;
            o.fieldNames().forEachRemaining(k -> {
                JsonNode v = o.get(k);
                if (v.isTextual() && TEXT_FIELDS.contains(k)) {
                    o.put(k, Store.escape(v.asText()));
                } else {
                    escapeText(v);
                }
            });
        } else if (node instanceof ArrayNode) {
            node.forEach(StubServer::escapeText);
        }
    }

    private static Res html(int status, String body) {
        return new Res(status, "text/html; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Res redirect(String location) {
        Res res = new Res(302, "text/plain", new byte[0]);
        res.headers.put("Location", location);
        return res;
    }

    private static ObjectNode ok() {
        return envelope(M.createObjectNode());
    }

    private static ObjectNode envelope(ObjectNode data) {
        ObjectNode json = M.createObjectNode();
        json.set("errors", M.createArrayNode());
        json.set("data", data);
        return M.createObjectNode().set("json", json);
    }

    private static ObjectNode error(String code, String message, String field) {
        ObjectNode json = M.createObjectNode();
        json.putArray("errors").addArray().add(code).add(message).add(field);
        return M.createObjectNode().set("json", json);
    }

    private static HttpError notFound() {
        return new HttpError(404, "Not Found");
    }

    private Store.User me(Req r) {
        if (r.user == null) {
            throw new HttpError(403, "Forbidden");
        }
        return r.user;
    }

    private Store.Sub sub(String name) {
        Store.Sub s = store.sub(name);
        if (s == null) {
            throw notFound();
        }
        return s;
    }

    private ObjectNode thing(String fullname) {
        ObjectNode t = fullname == null ? null : store.things.get(fullname);
        if (t == null) {
            throw notFound();
        }
        return t;
    }

    // ---- routes ----

    private static final Set<String> SORTS = Set.of("hot", "new", "top", "rising", "controversial", "best", "gilded", "comments");

    private Object route(Req r) throws IOException {
        String s0 = r.s(0);
        if (r.seg.isEmpty() || r.seg.size() == 1 && SORTS.contains(s0)) {
            return listing(r, front(r), s0);
        }
        Object media = media(r);
        r.raw |= media != null || Set.of("mod", "app", "subreddit", "token", "access_token").contains(s0);
        if (media != null) {
            return media;
        }
        switch (s0) {
            case "r":
                return subreddit(r);
            case "user":
            case "u":
                return userRoute(r, r.s(1), 2);
            case "me":
                return userRoute(r, me(r).name, 1);
            case "comments":
            case "tb":
                return comments(r, r.s(1), r.s(3));
            case "by_id":
            case "info":
                return info(r);
            case "search":
                return search(r, null);
            case "subreddits":
                return subreddits(r);
            case "users":
                return usersSearch(r);
            case "message":
                return inbox(r);
            case "prefs":
                return prefsLists(r, r.s(1));
            case "morechildren":
                return moreChildren(r);
            case "multi":
                return multi(r);
            case "mod":
                return modmail(r);
            case "video":
                return redditVideo(r);
            case "access_token":
                return token(r);
            case "authorize":
            case "authorize.compact":
                return authorize(r);
            case "login":
                return login(r);
            case "link_flair_v2":
            case "link_flair":
                return sub(r.sr).linkFlair;
            case "user_flair_v2":
            case "user_flair":
                return sub(r.sr).userFlair;
            case "subreddit":
            case "token":
                return push(r);
            case "app":
                return shop(r);
            case "v1":
                return remoteConfig(r);
            case "api.php":
                return synccit(r);
            case "wiki":
                sub(r.sr).wiki.put(r.p("page", "index"), Store.wikiPage(r.p("content", ""), me(r).name, Store.now()));
                return M.createObjectNode();
            default:
                if (r.is("*", "emojis", "all")) {
                    return emojis(sub(s0));
                }
                return action(r, s0);
        }
    }

    // ---- listings ----

    private List<ObjectNode> posts() {
        return store.things.values().stream().filter(t -> t.get("_kind").asText().equals("t3") && !t.has("_deleted")
                && !t.has("_removed")).collect(Collectors.toList());
    }

    private List<ObjectNode> front(Req r) {
        Collection<String> subs = r.user == null || r.user.subs.isEmpty() ? store.subs.keySet() : r.user.subs;
        return posts().stream().filter(t -> subs.contains(lower(t.get("subreddit").asText()))).collect(Collectors.toList());
    }

    /** A page of things, sorted, as {kind: Listing, data: {after, before, children, modhash}}. */
    private ObjectNode listing(Req r, List<ObjectNode> items, String sort) {
        sort = r.p("sort", sort);
        double since = Store.now() - Store.span(r.p("t", "top".equals(sort) || "controversial".equals(sort) ? "day" : "all"));
        boolean gilded = "gilded".equals(sort);
        List<ObjectNode> list = items.stream().filter(t -> t.get("created_utc").asDouble() >= since)
                .filter(t -> !gilded || t.path("gildings").size() > 0)
                .filter(t -> r.user == null || !r.user.hidden.contains(t.get("name").asText()))
                .sorted(Store.order(sort)).collect(Collectors.toList());
        if (!"new".equals(sort) && r.seg.size() >= 2 && "r".equals(r.s(0))) {
            list.sort((a, b) -> Boolean.compare(b.path("stickied").asBoolean(), a.path("stickied").asBoolean()));
        }
        return page(r, list.stream().map(t -> t.get("name").asText()).collect(Collectors.toList()), name -> store.render(name, r.user));
    }

    private <T> ObjectNode page(Req r, List<T> items, java.util.function.Function<T, ObjectNode> render) {
        int limit = Math.max(1, Math.min(100, r.i("limit", 25)));
        int start = 0;
        int end;
        List<ObjectNode> rendered = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (T item : items) {
            ObjectNode node = render.apply(item);
            rendered.add(node);
            names.add(node.path("data").path("name").asText(node.path("data").path("id").asText()));
        }
        if (r.p("after") != null && names.contains(r.p("after"))) {
            start = names.indexOf(r.p("after")) + 1;
            end = Math.min(rendered.size(), start + limit);
        } else if (r.p("before") != null && names.contains(r.p("before"))) {
            end = names.indexOf(r.p("before"));
            start = Math.max(0, end - limit);
        } else {
            end = Math.min(rendered.size(), limit);
        }
        ObjectNode data = M.createObjectNode();
        data.put("after", end < rendered.size() && end > start ? names.get(end - 1) : null);
        data.put("before", start > 0 && start < end ? names.get(start) : null);
        data.put("dist", end - start).put("modhash", r.user == null ? null : "");
        data.putArray("children").addAll(rendered.subList(start, end));
        return M.createObjectNode().put("kind", "Listing").set("data", data);
    }

    private Object subreddit(Req r) {
        String name = r.s(1);
        String s2 = r.s(2);
        // A random community is answered here with that community's listing directly, unlike the
        // site, which answers /r/random with a redirect to the chosen community's path.
        if ("random".equals(name) || "randnsfw".equals(name)) {
            List<Store.Sub> all = store.subs.values().stream().filter(s -> s.over18 == "randnsfw".equals(name)).collect(Collectors.toList());
            if (all.isEmpty()) {
                throw notFound();
            }
            r.seg.set(1, all.get(new Random().nextInt(all.size())).name);
            return subreddit(r);
        }
        if (s2 == null || r.seg.size() == 3 && SORTS.contains(s2)) {
            Store.Sub one = store.sub(name);
            if (one != null && one.quarantined && (r.user == null || !one.optedIn.contains(lower(r.user.name)))) {
                throw new HttpError(403, "Forbidden", "quarantined");
            }
            return listing(r, postsIn(name), s2);
        }
        switch (s2) {
            case "comments":
                return comments(r, r.s(3), r.s(5));
            case "search":
                return search(r, name);
            case "wiki":
                return wiki(r, sub(name));
            case "about":
                return about(r, sub(name), r.s(3));
            case "m":
                return listing(r, multiPosts(store.user(name), r.s(3)), r.s(4));
            default:
                if (r.is("r", "*", "*", "emojis", "all")) {
                    return emojis(sub(name));
                }
                throw notFound();
        }
    }

    private List<ObjectNode> postsIn(String names) {
        if ("all".equals(names) || "popular".equals(names)) {
            return posts();
        }
        List<String> wanted = Arrays.stream(names.split("\\+")).map(Store::lower).collect(Collectors.toList());
        if (wanted.size() == 1) {
            sub(names);
        }
        return posts().stream().filter(t -> wanted.contains(lower(t.get("subreddit").asText()))).collect(Collectors.toList());
    }

    private List<ObjectNode> multiPosts(Store.User owner, String multiName) {
        Store.Multi m = owner == null ? null : owner.multis.get(lower(multiName));
        if (m == null) {
            throw notFound();
        }
        return m.subs.isEmpty() ? new ArrayList<>() : postsIn(String.join("+", m.subs));
    }

    private Object about(Req r, Store.Sub s, String what) {
        if (what == null || "sidebar".equals(what) || "edit".equals(what)) {
            return store.renderSub(s, r.user);
        }
        switch (what) {
            case "rules":
                ObjectNode rules = M.createObjectNode();
                rules.set("rules", s.rules);
                rules.putArray("site_rules").add("Spam").add("Personal and confidential information").add("Threatening, harassing, or inciting violence");
                return rules;
            case "moderators":
            case "contributors":
            case "banned":
            case "muted":
            case "wikicontributors":
            case "wikibanned":
                ArrayNode children = M.createArrayNode();
                s.rel(what.equals("moderators") ? "moderator" : what.replaceAll("s$", "")).forEach((u, date) -> children.add(
                        M.createObjectNode().put("name", store.user(u).name).put("id", "t2_" + store.user(u).id).put("date", date)
                                .set("mod_permissions", M.createArrayNode().add("all"))));
                return M.createObjectNode().put("kind", "UserList").set("data", M.createObjectNode().set("children", children));
            case "modqueue":
            case "reports":
            case "spam":
            case "unmoderated":
            case "edited":
                if (!s.isMod(r.user)) {
                    throw new HttpError(403, "Forbidden");
                }
                List<ObjectNode> items = store.things.values().stream()
                        .filter(t -> !t.get("_kind").asText().equals("t4") && lower(t.get("subreddit").asText()).equals(lower(s.name)))
                        .filter(t -> what.equals("spam") ? t.has("_removed") : what.equals("unmoderated") ? !t.has("_approved_by") && !t.has("_removed")
                                : what.equals("edited") ? t.get("edited").isNumber() : t.get("num_reports").asInt() > 0 && !t.has("_removed") && !t.path("ignore_reports").asBoolean())
                        .collect(Collectors.toList());
                return listing(r, items, "new");
            default:
                throw notFound();
        }
    }

    private Object userRoute(Req r, String name, int at) {
        Store.User u = store.user(name);
        String tab = r.s(at);
        if (tab == null && at == 1) {
            ObjectNode me = store.renderUser(me(r), true);
            return r.v1 ? me : M.createObjectNode().put("kind", "t2").set("data", me);
        }
        if (u == null) {
            throw notFound();
        }
        if ("prefs".equals(tab)) {
            if (r.json != null && !"GET".equals(r.method)) {
                u.prefs.setAll((ObjectNode) r.json);
            }
            return u.prefs;
        }
        if ("m".equals(tab)) {
            List<ObjectNode> posts = multiPosts(u, r.s(at + 1));
            if ("search".equals(r.s(at + 2))) {
                posts.removeIf(t -> !matches(lower(r.p("q", "")), t));
            }
            return listing(r, posts, r.s(at + 2));
        }
        if ("blocked".equals(tab) || "friends".equals(tab)) {
            return prefsLists(r, tab);
        }
        String key = lower(u.name);
        List<ObjectNode> items;
        switch (tab == null ? "overview" : tab) {
            case "about":
                return M.createObjectNode().put("kind", "t2").set("data", store.renderUser(u, u == r.user));
            case "trophies":
                return M.createObjectNode().put("kind", "TrophyList").set("data", M.createObjectNode().set("trophies", u.trophies));
            case "karma":
                return M.createObjectNode().put("kind", "KarmaList").set("data", M.createArrayNode());
            case "overview":
            case "submitted":
            case "comments":
            case "gilded":
                String kind = "submitted".equals(tab) ? "t3" : "comments".equals(tab) ? "t1" : null;
                items = store.things.values().stream().filter(t -> !t.get("_kind").asText().equals("t4") && !t.has("_deleted")
                        && lower(t.get("author").asText()).equals(key) && (kind == null || kind.equals(t.get("_kind").asText()))
                        && !"gilded".equals(tab)).collect(Collectors.toList());
                return listing(r, items, r.p("sort", "new"));
            case "upvoted":
            case "downvoted":
            case "hidden":
            case "saved":
                if (u != r.user) {
                    throw new HttpError(403, "Forbidden");
                }
                List<String> names = "saved".equals(tab) ? u.saved : "hidden".equals(tab) ? u.hidden
                        : u.votes.entrySet().stream().filter(e -> e.getValue() == ("upvoted".equals(tab) ? 1 : -1))
                        .map(Map.Entry::getKey).collect(Collectors.toList());
                return page(r, names.stream().filter(store.things::containsKey).collect(Collectors.toList()), n -> store.render(n, r.user));
            default:
                throw notFound();
        }
    }

    private Object prefsLists(Req r, String which) {
        Map<String, Double> map = "friends".equals(which) ? me(r).friends : me(r).blocked;
        ArrayNode children = M.createArrayNode();
        map.forEach((u, date) -> children.add(M.createObjectNode().put("name", store.user(u).name).put("id", "t2_" + store.user(u).id).put("date", date)));
        return M.createObjectNode().put("kind", "UserList").set("data", M.createObjectNode().set("children", children));
    }

    private Object info(Req r) {
        List<String> names = new ArrayList<>();
        String ids = "by_id".equals(r.s(0)) ? r.s(1) : r.p("id");
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (store.things.containsKey(id)) {
                    names.add(id);
                } else if (id.startsWith("t5_")) {
                    for (Store.Sub s : store.subs.values()) {
                        if (("t5_" + s.id).equals(id)) {
                            names.add(id);
                        }
                    }
                }
            }
        } else if (r.p("url") != null) {
            store.things.forEach((n, t) -> {
                if (t.path("url").asText().equals(r.p("url"))) {
                    names.add(n);
                }
            });
        }
        return page(r, names, n -> n.startsWith("t5_") ? store.renderSub(store.subs.values().stream()
                .filter(s -> n.equals("t5_" + s.id)).findFirst().get(), r.user) : store.render(n, r.user));
    }

    private Object search(Req r, String subName) {
        String q = lower(r.p("q", ""));
        String type = r.p("type", "link");
        if (type.contains("sr")) {
            return subredditsMatching(r, q);
        }
        if (type.contains("user")) {
            return usersSearch(r);
        }
        boolean restrict = subName != null && "on".equals(r.p("restrict_sr", "on")) || "true".equals(r.p("restrict_sr"));
        List<ObjectNode> pool = restrict ? postsIn(subName) : posts();
        List<ObjectNode> items = pool.stream().filter(t -> matches(q, t)).collect(Collectors.toList());
        if ("off".equals(r.p("include_over_18"))) {
            items.removeIf(t -> t.get("over_18").asBoolean());
        }
        String sort = r.p("sort", "relevance");
        return listing(r, items, "relevance".equals(sort) ? "top" : sort);
    }

    private static boolean matches(String q, ObjectNode t) {
        String hay = lower(t.get("title").asText() + " " + t.get("selftext").asText() + " " + t.get("url").asText());
        for (String term : q.split("\\s+")) {
            if (term.startsWith("subreddit:") ? !lower(t.get("subreddit").asText()).equals(term.substring(10))
                    : term.startsWith("author:") ? !lower(t.get("author").asText()).equals(term.substring(7)) : !hay.contains(term)) {
                return false;
            }
        }
        return true;
    }

    private Object subreddits(Req r) {
        String s1 = r.s(1);
        if ("mine".equals(s1)) {
            String where = r.s(2) == null ? "subscriber" : r.s(2);
            Store.User me = me(r);
            List<Store.Sub> list = store.subs.values().stream().filter(s -> "subscriber".equals(where) ? me.subs.contains(lower(s.name))
                    : s.isMod(me) || "contributor".equals(where) && s.rel("contributor").containsKey(lower(me.name))).collect(Collectors.toList());
            return page(r, list, s -> store.renderSub(s, r.user));
        }
        if ("search".equals(s1)) {
            return subredditsMatching(r, lower(r.p("q", "")));
        }
        List<Store.Sub> list = new ArrayList<>(store.subs.values());
        list.sort((a, b) -> "new".equals(s1) ? Double.compare(b.created, a.created) : Integer.compare(b.subscribers, a.subscribers));
        return page(r, list, s -> store.renderSub(s, r.user));
    }

    private Object subredditsMatching(Req r, String q) {
        List<Store.Sub> list = store.subs.values().stream().filter(s -> lower(s.name + " " + s.title + " " + s.publicDescription).contains(q))
                .filter(s -> !s.over18 || !"off".equals(r.p("include_over_18"))).collect(Collectors.toList());
        return page(r, list, s -> store.renderSub(s, r.user));
    }

    private Object usersSearch(Req r) {
        String q = lower(r.p("q", ""));
        List<Store.User> list = store.users.values().stream().filter(u -> lower(u.name).contains(q)).collect(Collectors.toList());
        return page(r, list, u -> M.createObjectNode().put("kind", "t2").set("data", store.renderUser(u, false)));
    }

    // ---- comments ----

    /** A thread page: [listing with the post, listing with the comment tree]. */
    private Object comments(Req r, String linkId, String commentId) {
        String linkName = "t3_" + linkId;
        ObjectNode link = thing(linkName);
        String sort = r.p("sort", link.path("suggested_sort").asText("confidence"));
        int depth = r.i("depth", 10);
        int limit = r.i("limit", 200);
        ArrayNode result = M.createArrayNode();
        ObjectNode postListing = M.createObjectNode().put("kind", "Listing");
        ObjectNode postData = postListing.putObject("data").put("after", (String) null).put("before", (String) null).put("modhash", r.user == null ? null : "");
        postData.putArray("children").add(store.render(linkName, r.user));
        result.add(postListing);
        List<String> roots;
        if (commentId != null && store.things.containsKey("t1_" + commentId)) {
            String root = "t1_" + commentId;
            for (int up = r.i("context", 0); up > 0 && thing(root).get("parent_id").asText().startsWith("t1_"); up--) {
                root = thing(root).get("parent_id").asText();
            }
            roots = List.of(root);
        } else {
            roots = store.replies.getOrDefault(linkName, Collections.emptyList());
        }
        ObjectNode commentListing = M.createObjectNode().put("kind", "Listing");
        ObjectNode commentData = commentListing.putObject("data").put("after", (String) null).put("before", (String) null).put("modhash", r.user == null ? null : "");
        commentData.set("children", tree(r, roots, sort, depth, limit));
        result.add(commentListing);
        return result;
    }

    private ArrayNode tree(Req r, List<String> names, String sort, int depthLeft, int limit) {
        ArrayNode out = M.createArrayNode();
        List<String> sorted = names.stream().map(store.things::get).sorted(Store.order(sort))
                .map(t -> t.get("name").asText()).collect(Collectors.toList());
        for (int i = 0; i < sorted.size(); i++) {
            if (i >= limit) {
                out.add(more(sorted.subList(i, sorted.size()), store.things.get(sorted.get(i)).get("parent_id").asText()));
                break;
            }
            ObjectNode c = store.render(sorted.get(i), r.user);
            List<String> kids = store.replies.getOrDefault(sorted.get(i), Collections.emptyList());
            if (!kids.isEmpty()) {
                ObjectNode replies = M.createObjectNode().put("kind", "Listing");
                ObjectNode data = replies.putObject("data").put("after", (String) null).put("before", (String) null);
                data.set("children", depthLeft > 1 ? tree(r, kids, sort, depthLeft - 1, limit) : M.createArrayNode().add(more(kids, sorted.get(i))));
                ((ObjectNode) c.get("data")).set("replies", replies);
            }
            out.add(c);
        }
        return out;
    }

    private ObjectNode more(List<String> names, String parent) {
        int count = 0;
        for (String n : names) {
            count += 1 + descendants(n).size();
        }
        ObjectNode d = M.createObjectNode().put("count", count).put("name", names.get(0)).put("id", names.get(0).substring(3))
                .put("parent_id", parent).put("depth", parent.startsWith("t1_") ? store.depth(parent) + 1 : 0);
        ArrayNode children = d.putArray("children");
        names.forEach(n -> children.add(n.substring(3)));
        return M.createObjectNode().put("kind", "more").set("data", d);
    }

    private List<String> descendants(String name) {
        List<String> out = new ArrayList<>();
        for (String kid : store.replies.getOrDefault(name, Collections.emptyList())) {
            out.add(kid);
            out.addAll(descendants(kid));
        }
        return out;
    }

    /** The comments a "more" item stands for, each followed by its replies, flat with their parent_id. */
    private Object moreChildren(Req r) {
        ArrayNode things = M.createArrayNode();
        String sort = r.p("sort", "confidence");
        for (String id : r.p("children", "").split(",")) {
            String name = id.startsWith("t1_") ? id : "t1_" + id;
            if (store.things.containsKey(name)) {
                things.add(store.render(name, r.user));
                List<String> desc = descendants(name);
                desc.stream().map(store.things::get).sorted(Store.order(sort)).forEach(t -> things.add(store.render(t.get("name").asText(), r.user)));
            }
        }
        if (r.p("api_type") == null && r.json == null && "GET".equals(r.method) && r.p("link_id") == null) {
            return things;
        }
        ObjectNode data = M.createObjectNode();
        data.set("things", things);
        return envelope(data);
    }

    // ---- actions ----

    private static final Set<String> ACTIONS = Set.of("vote", "save", "unsave", "hide", "unhide", "report", "comment",
            "editusertext", "del", "submit", "subscribe", "sendreplies", "marknsfw", "unmarknsfw", "spoiler", "unspoiler",
            "store_visits", "selectflair", "setflairenabled", "quarantine_optin", "approve", "remove", "lock", "unlock",
            "ignore_reports", "unignore_reports", "set_contest_mode", "set_subreddit_sticky", "distinguish", "friend", "unfriend",
            "compose", "read_message", "unread_message", "read_all_messages", "del_msg", "block", "block_user",
            "unblock_subreddit", "mute_message_author");

    private Object action(Req r, String name) {
        Store.User me = r.user;
        if (r.seg.size() != 1 || !ACTIONS.contains(name)) {
            throw notFound();
        }
        if (me == null) {
            return error("USER_REQUIRED", "Please log in to do that.", null);
        }
        String id = r.p("id", r.p("thing_id"));
        switch (name) {
            case "vote":
                thing(id);
                store.vote(me, id, r.i("dir", 0));
                return M.createObjectNode();
            case "save":
            case "unsave":
                thing(id);
                me.saved.remove(id);
                if (name.equals("save")) {
                    me.saved.addFirst(id);
                }
                return M.createObjectNode();
            case "hide":
            case "unhide":
                for (String each : id.split(",")) {
                    thing(each);
                    me.hidden.remove(each);
                    if (name.equals("hide")) {
                        me.hidden.addFirst(each);
                    }
                }
                return M.createObjectNode();
            case "report": {
                ObjectNode t = thing(id);
                String reason = "other".equals(r.p("reason")) ? r.p("other_reason") : "site_reason_selected".equals(r.p("reason")) ? r.p("site_reason")
                        : r.p("rule_reason", r.p("reason"));
                ArrayNode reports = t.has("_reports") ? (ArrayNode) t.get("_reports") : t.putArray("_reports");
                reports.addArray().add(reason).add(1);
                t.put("num_reports", t.get("num_reports").asInt() + 1);
                return ok();
            }
            case "comment": {
                String text = r.p("text", "");
                if (text.isBlank()) {
                    return error("NO_TEXT", "we need something here", "text");
                }
                ObjectNode parent = thing(id);
                if (parent.path("locked").asBoolean() && !store.sub(parent.get("subreddit").asText()).isMod(me)) {
                    return error("THREAD_LOCKED", "Comments are locked.", "parent");
                }
                ObjectNode created = id.startsWith("t4_")
                        ? store.sendMessage(me, lower(parent.get("author").asText()).equals(lower(me.name)) ? parent.get("dest").asText().replaceFirst("^#", "/r/")
                        : parent.get("author").asText(), "re: " + parent.get("subject").asText().replaceFirst("^re: ", ""), text, id)
                        : store.createComment(me, id, text);
                return thingsEnvelope(created.get("name").asText(), me);
            }
            case "editusertext": {
                ObjectNode t = thing(id);
                if (!lower(t.get("author").asText()).equals(lower(me.name))) {
                    throw new HttpError(403, "Forbidden");
                }
                t.put(id.startsWith("t3_") ? "selftext" : "body", r.p("text", "")).put("edited", Store.now());
                return thingsEnvelope(id, me);
            }
            case "del": {
                ObjectNode t = thing(id);
                if (!lower(t.get("author").asText()).equals(lower(me.name))) {
                    throw new HttpError(403, "Forbidden");
                }
                t.put("author", "[deleted]").put(id.startsWith("t3_") ? "selftext" : "body", "[deleted]").put("_deleted", true);
                return M.createObjectNode();
            }
            case "submit":
                return submit(r, me);
            case "subscribe": {
                List<Store.Sub> targets = new ArrayList<>();
                if (r.p("sr_name") != null) {
                    Arrays.stream(r.p("sr_name").split(",")).forEach(n -> targets.add(sub(n)));
                } else {
                    for (String full : r.p("sr", "").split(",")) {
                        store.subs.values().stream().filter(s -> full.equals("t5_" + s.id)).forEach(targets::add);
                    }
                }
                targets.forEach(s -> store.subscribe(me, s, "sub".equals(r.p("action"))));
                return M.createObjectNode();
            }
            case "sendreplies":
                thing(id).put("send_replies", Boolean.parseBoolean(r.p("state")));
                return M.createObjectNode();
            case "marknsfw":
            case "unmarknsfw":
                thing(id).put("over_18", name.equals("marknsfw"));
                return M.createObjectNode();
            case "spoiler":
            case "unspoiler":
                thing(id).put("spoiler", name.equals("spoiler"));
                return M.createObjectNode();
            case "store_visits":
                return M.createObjectNode();
            case "selectflair":
                return selectFlair(r, me);
            case "setflairenabled": {
                Store.Sub s = sub(r.sr);
                if (Boolean.parseBoolean(r.p("flair_enabled"))) {
                    s.flairDisabled.remove(lower(me.name));
                } else {
                    s.flairDisabled.add(lower(me.name));
                }
                return ok();
            }
            case "quarantine_optin":
                if (!me.verifiedEmail) {
                    return error("QUARANTINE_REQUIRES_VERIFICATION", "Verify your email address to view quarantined communities.", "sr_name");
                }
                sub(r.p("sr_name")).optedIn.add(lower(me.name));
                return M.createObjectNode();
            case "approve":
            case "remove":
            case "lock":
            case "unlock":
            case "ignore_reports":
            case "unignore_reports":
            case "set_contest_mode":
            case "set_subreddit_sticky":
            case "distinguish":
                return modAction(r, me, name, thing(id));
            case "friend":
            case "unfriend":
                return friend(r, me, name.equals("friend"));
            case "compose": {
                String to = r.p("to", "");
                if (to.matches("/?r/.+") ? store.sub(to.replaceFirst("^/?r/", "")) == null : store.user(to) == null) {
                    return error("USER_DOESNT_EXIST", "that user doesn't exist", "to");
                }
                if (r.p("subject", "").isBlank()) {
                    return error("NO_SUBJECT", "please enter a subject", "subject");
                }
                store.sendMessage(me, to, r.p("subject"), r.p("text", ""), null);
                return ok();
            }
            case "read_message":
            case "unread_message": {
                List<String> ids = Arrays.asList(id.split(","));
                me.inbox.stream().filter(e -> ids.contains(e.name)).forEach(e -> e.unread = name.equals("unread_message"));
                return M.createObjectNode();
            }
            case "read_all_messages":
                me.inbox.forEach(e -> e.unread = false);
                return M.createObjectNode();
            case "del_msg":
                me.inbox.removeIf(e -> e.name.equals(id));
                return M.createObjectNode();
            case "block":
            case "block_user": {
                Store.User target = id != null && id.startsWith("t2_")
                        ? store.users.values().stream().filter(u -> id.equals("t2_" + u.id)).findFirst().orElse(null)
                        : store.user(r.p("name") != null ? r.p("name") : thing(id).get("author").asText());
                if (target == null) {
                    return error("USER_DOESNT_EXIST", "that user doesn't exist", "name");
                }
                me.blocked.put(lower(target.name), Store.now());
                return M.createObjectNode();
            }
            case "unblock_subreddit":
            case "mute_message_author":
                thing(id);
                return M.createObjectNode();
            default:
                throw notFound();
        }
    }

    private ObjectNode thingsEnvelope(String name, Store.User me) {
        ObjectNode data = M.createObjectNode();
        data.putArray("things").add(store.render(name, me));
        return envelope(data);
    }

    private Object submit(Req r, Store.User me) {
        Store.Sub s = store.sub(r.p("sr", ""));
        if (s == null) {
            return error("SUBREDDIT_NOEXIST", "that community doesn't exist", "sr");
        }
        if (r.p("title", "").isBlank()) {
            return error("NO_TEXT", "we need something here", "title");
        }
        String kind = r.p("kind", "self");
        String url = r.p("url");
        ObjectNode parent = null;
        if ("crosspost".equals(kind)) {
            parent = thing(r.p("crosspost_fullname"));
            url = parent.get("is_self").asBoolean() ? Store.SITE + parent.get("permalink").asText() : parent.get("url").asText();
        } else if ("link".equals(kind) && (url == null || url.isBlank())) {
            return error("NO_URL", "a url is required", "url");
        }
        ObjectNode post = store.createPost(me, s, kind, r.p("title"), url, r.p("text", ""));
        post.put("send_replies", !"false".equals(r.p("sendreplies"))).put("over_18", s.over18 || "true".equals(r.p("nsfw")))
                .put("spoiler", "true".equals(r.p("spoiler")));
        if (parent != null) {
            post.put("crosspost_parent", parent.get("name").asText());
            post.putArray("crosspost_parent_list").add(store.render(parent.get("name").asText(), me).get("data"));
        }
        if (r.p("flair_id") != null || r.p("flair_text") != null) {
            store.applyLinkFlair(post, s, r.p("flair_text"), r.p("flair_id"));
        }
        return envelope(M.createObjectNode().put("id", post.get("id").asText()).put("name", post.get("name").asText())
                .put("url", Store.SITE + post.get("permalink").asText()));
    }

    private Object selectFlair(Req r, Store.User me) {
        String link = r.p("link");
        if (link != null) {
            ObjectNode post = thing(link);
            store.applyLinkFlair(post, store.sub(post.get("subreddit").asText()), r.p("text"), r.p("flair_template_id"));
            return ok();
        }
        Store.Sub s = sub(r.sr);
        String target = lower(r.p("name", me.name));
        if (!target.equals(lower(me.name)) && !s.isMod(me)) {
            throw new HttpError(403, "Forbidden");
        }
        String text = r.p("text");
        for (JsonNode f : s.userFlair) {
            if (f.get("id").asText().equals(r.p("flair_template_id")) && (text == null || text.isEmpty())) {
                text = f.get("text").asText();
            }
        }
        if (text == null || text.isEmpty()) {
            s.userFlairs.remove(target);
        } else {
            s.userFlairs.put(target, M.createObjectNode().put("text", text).put("template_id", r.p("flair_template_id")).put("css_class", ""));
        }
        return ok();
    }

    private Object modAction(Req r, Store.User me, String name, ObjectNode t) {
        Store.Sub s = store.sub(t.get("subreddit").asText());
        if (!s.isMod(me) && !("distinguish".equals(name) && t.get("author").asText().equals(me.name))) {
            throw new HttpError(403, "Forbidden");
        }
        switch (name) {
            case "approve":
                t.put("_approved_by", me.name).remove(Arrays.asList("_removed", "_banned_by", "_reports"));
                t.put("num_reports", 0);
                break;
            case "remove":
                t.put("_removed", true).put("_banned_by", me.name).remove("_approved_by");
                break;
            case "lock":
            case "unlock":
                t.put("locked", name.equals("lock"));
                break;
            case "ignore_reports":
            case "unignore_reports":
                t.put("ignore_reports", name.equals("ignore_reports"));
                break;
            case "set_contest_mode":
                t.put("contest_mode", Boolean.parseBoolean(r.p("state")));
                t.put("suggested_sort", Boolean.parseBoolean(r.p("state")) ? "random" : null);
                break;
            case "set_subreddit_sticky":
                t.put("stickied", Boolean.parseBoolean(r.p("state")));
                break;
            default:
                String how = r.p("how", "yes");
                t.put("distinguished", "yes".equals(how) ? "moderator" : "no".equals(how) ? null : how);
                if (t.get("_kind").asText().equals("t1")) {
                    t.put("stickied", "true".equals(r.p("sticky")));
                }
                return thingsEnvelope(t.get("name").asText(), me);
        }
        return M.createObjectNode();
    }

    private Object friend(Req r, Store.User me, boolean add) {
        String type = r.p("type", "friend");
        Store.User target = store.user(r.p("name"));
        if (target == null) {
            return error("USER_DOESNT_EXIST", "that user doesn't exist", "name");
        }
        Map<String, Double> map;
        if ("friend".equals(type) || "enemy".equals(type)) {
            map = "friend".equals(type) ? me.friends : me.blocked;
        } else {
            Store.Sub s = sub(r.sr);
            if (!s.isMod(me)) {
                throw new HttpError(403, "Forbidden");
            }
            map = s.rel("moderator_invite".equals(type) ? "moderator" : type);
        }
        if (add) {
            map.put(lower(target.name), Store.now());
        } else {
            map.remove(lower(target.name));
        }
        return ok();
    }

    // ---- inbox ----

    private Object inbox(Req r) {
        Store.User me = me(r);
        String section = r.s(1) == null ? "inbox" : r.s(1);
        if ("moderator".equals(section)) {
            List<String> names = store.things.values().stream().filter(t -> t.get("_kind").asText().equals("t4") && t.get("dest").asText().startsWith("#")
                    && store.sub(t.get("dest").asText().substring(1)).isMod(me)).map(t -> t.get("name").asText()).collect(Collectors.toList());
            Collections.reverse(names);
            if ("unread".equals(r.s(2))) {
                names.removeIf(n -> !store.entryUnread(me, n));
            }
            return page(r, names, n -> store.render(n, me));
        }
        if ("sent".equals(section)) {
            List<String> names = store.things.values().stream().filter(t -> t.get("_kind").asText().equals("t4")
                    && t.get("author").asText().equals(me.name)).map(t -> t.get("name").asText()).collect(Collectors.toList());
            Collections.reverse(names);
            return page(r, names, n -> store.render(n, me));
        }
        List<Store.Entry> entries = new ArrayList<>();
        for (Store.Entry e : me.inbox) {
            boolean in;
            switch (section) {
                case "unread": in = e.unread; break;
                case "messages": in = e.type.equals("message"); break;
                case "comments": in = e.type.endsWith("_reply"); break;
                case "selfreply": in = e.type.equals("post_reply"); break;
                case "mentions": in = e.type.equals("username_mention"); break;
                default: in = true;
            }
            if (in && store.things.containsKey(e.name)) {
                entries.add(0, e);
            }
        }
        ObjectNode listing = page(r, entries, e -> store.renderInbox(e, me));
        if (!"false".equals(r.p("mark", "true"))) {
            Set<String> shown = new java.util.HashSet<>();
            listing.get("data").get("children").forEach(c -> shown.add(c.get("data").get("name").asText()));
            me.inbox.stream().filter(e -> shown.contains(e.name)).forEach(e -> e.unread = false);
        }
        return listing;
    }

    // ---- multireddits ----

    private ObjectNode renderMulti(Store.Multi m, Store.User viewer) {
        ObjectNode d = M.createObjectNode().put("name", m.name).put("display_name", m.name).put("path", m.path())
                .put("visibility", m.visibility).put("can_edit", viewer != null && lower(viewer.name).equals(lower(m.owner)))
                .put("created", m.created).put("created_utc", m.created).put("description_md", m.description);
        ArrayNode subs = d.putArray("subreddits");
        m.subs.forEach(s -> subs.add(M.createObjectNode().put("name", s)));
        return M.createObjectNode().put("kind", "LabeledMulti").set("data", d);
    }

    private Object multi(Req r) {
        if (r.is("multi", "mine") || r.is("multi", "user", "*")) {
            Store.User owner = r.s(2) == null ? me(r) : store.user(r.s(2));
            ArrayNode out = M.createArrayNode();
            owner.multis.values().stream().filter(m -> owner == r.user || "public".equals(m.visibility)).forEach(m -> out.add(renderMulti(m, r.user)));
            return out;
        }
        Store.User me = me(r);
        if (r.is("multi", "copy")) {
            Store.Multi from = findMulti(r.p("from"));
            Store.Multi copy = newMulti(me, r.p("to") != null ? lastSegment(r.p("to")) : r.p("display_name", from.name));
            copy.subs.addAll(from.subs);
            return renderMulti(copy, me);
        }
        String path = r.is("multi", "new") ? r.p("multipath", "") : "/" + String.join("/", r.seg.subList(1, r.seg.size()));
        path = path.replaceAll("/+", "/"); // the multipath may come as one encoded segment (%2Fuser%2F...)
        int rAt = path.indexOf("/r/");
        String subName = rAt < 0 ? null : path.substring(rAt + 3);
        String multiPath = rAt < 0 ? path : path.substring(0, rAt);
        Store.Multi m = me.multis.get(lower(lastSegment(multiPath)));
        boolean mine = multiPath.replace("/me/", "/user/" + me.name + "/").toLowerCase().startsWith(("/user/" + me.name + "/").toLowerCase());
        if ("GET".equals(r.method) && subName == null) {
            Store.Multi any = findMulti(multiPath);
            return renderMulti(any, r.user);
        }
        if (!mine) {
            throw new HttpError(403, "Forbidden");
        }
        if ("DELETE".equals(r.method)) {
            if (m == null) {
                throw notFound();
            }
            if (subName == null) {
                me.multis.remove(lower(m.name));
            } else {
                m.subs.removeIf(s -> lower(s).equals(lower(subName)));
            }
            return M.createObjectNode();
        }
        if (m == null) {
            if (multiPath.replaceAll("^/|/$", "").split("/").length < 4) {
                throw new HttpError(400, "Bad Request"); // a path with no name, as /user/dora/m/
            }
            m = newMulti(me, lastSegment(multiPath));
        }
        if (subName != null) {
            Store.Sub s = sub(subName);
            if (m.subs.stream().noneMatch(x -> lower(x).equals(lower(s.name)))) {
                m.subs.add(s.name);
            }
            return M.createObjectNode().put("name", s.name);
        }
        JsonNode model = r.p("model") != null ? readJson(r.p("model")) : r.json;
        if (model != null) {
            if (model.has("subreddits")) {
                m.subs.clear();
                for (JsonNode s : model.get("subreddits")) {
                    m.subs.add(sub(s.get("name").asText()).name);
                }
            }
            m.visibility = model.path("visibility").asText(m.visibility);
            m.description = model.path("description_md").asText(m.description);
        }
        return renderMulti(m, me);
    }

    private Store.Multi newMulti(Store.User owner, String name) {
        Store.Multi m = new Store.Multi();
        m.owner = owner.name;
        m.name = name;
        m.created = Store.now();
        owner.multis.put(lower(name), m);
        return m;
    }

    private Store.Multi findMulti(String path) {
        String[] parts = path.replaceAll("^/|/$", "").split("/");
        Store.User owner = parts.length >= 4 ? store.user(parts[1]) : null;
        Store.Multi m = owner == null ? null : owner.multis.get(lower(parts[3]));
        if (m == null) {
            throw notFound();
        }
        return m;
    }

    private static String lastSegment(String path) {
        String[] parts = path.replaceAll("/$", "").split("/");
        return parts[parts.length - 1];
    }

    private static JsonNode readJson(String text) {
        try {
            return M.readTree(text);
        } catch (IOException e) {
            throw new HttpError(400, "Bad Request");
        }
    }

    // ---- wiki, emojis ----

    private Object wiki(Req r, Store.Sub s) {
        String page = r.seg.size() > 3 ? String.join("/", r.seg.subList(3, r.seg.size())) : "index";
        if ("pages".equals(page)) {
            ArrayNode names = M.createArrayNode();
            s.wiki.keySet().forEach(names::add);
            return M.createObjectNode().put("kind", "wikipagelisting").set("data", names);
        }
        ObjectNode p = s.wiki.get(page);
        if (p == null) {
            throw new HttpError(404, "PAGE_NOT_FOUND");
        }
        ObjectNode d = p.deepCopy().put("content_html", Store.html(p.get("content_md").asText())).put("may_revise", s.isMod(r.user));
        Store.User by = store.user(p.get("revision_by").asText());
        d.set("revision_by", by == null ? null : M.createObjectNode().put("kind", "t2").set("data", store.renderUser(by, false)));
        return M.createObjectNode().put("kind", "wikipage").set("data", d);
    }

    private Object emojis(Store.Sub s) {
        ObjectNode out = M.createObjectNode();
        out.set("t5_" + s.id, s.emojis);
        out.putObject("snoomojis");
        return out;
    }

    // ---- modmail ----

    private ObjectNode renderConv(Store.Conv c) {
        ObjectNode d = M.createObjectNode().put("id", c.id).put("subject", c.subject).put("state", c.state)
                .put("isHighlighted", c.highlighted).put("isInternal", c.internal).put("isAuto", c.auto)
                .put("lastUpdated", Store.modmailDate(c.lastUpdated)).put("numMessages", c.messages.size())
                .put("lastUnread", c.unread ? Store.modmailDate(c.lastUpdated) : null)
                .put("lastModUpdate", c.lastModUpdate == 0 ? null : Store.modmailDate(c.lastModUpdate))
                .put("lastUserUpdate", c.lastUserUpdate == 0 ? null : Store.modmailDate(c.lastUserUpdate));
        Store.Sub s = store.sub(c.sub);
        d.putObject("owner").put("displayName", s.name).put("id", "t5_" + s.id).put("type", "subreddit");
        d.set("participant", store.participant(c.participant, s.rel("moderator").containsKey(lower(c.participant)), true));
        ArrayNode ids = d.putArray("objIds");
        ArrayNode authors = d.putArray("authors");
        Set<String> seen = new java.util.HashSet<>();
        for (ObjectNode m : c.messages) {
            ids.add(M.createObjectNode().put("id", m.get("id").asText()).put("key", "messages"));
            if (seen.add(m.get("author").get("name").asText())) {
                authors.add(m.get("author"));
            }
        }
        for (ObjectNode a : c.modActions) {
            ids.add(M.createObjectNode().put("id", a.get("id").asText()).put("key", "modActions"));
        }
        return d;
    }

    private ObjectNode singleConv(Store.Conv c) {
        ObjectNode out = M.createObjectNode();
        out.set("conversation", renderConv(c));
        ObjectNode messages = out.putObject("messages");
        c.messages.forEach(m -> messages.set(m.get("id").asText(), m));
        ObjectNode actions = out.putObject("modActions");
        c.modActions.forEach(a -> actions.set(a.get("id").asText(), a));
        out.set("user", modmailUser(c));
        return out;
    }

    private ObjectNode modmailUser(Store.Conv c) {
        Store.User u = store.user(c.participant);
        Store.Sub s = store.sub(c.sub);
        String key = lower(c.participant);
        ObjectNode d = M.createObjectNode().put("id", u == null ? null : "t2_" + u.id).put("name", c.participant)
                .put("created", u == null ? null : Store.modmailDate(u.created)).put("isShadowBanned", false).put("isSuspended", false);
        d.putObject("banStatus").put("isBanned", s.rel("banned").containsKey(key)).put("isPermanent", true).put("reason", "").put("endDate", (String) null);
        Double muted = s.rel("muted").get(key);
        d.putObject("muteStatus").put("isMuted", muted != null && muted > Store.now()).put("muteCount", muted == null ? 0 : 1)
                .put("reason", "").put("endDate", muted == null ? null : Store.modmailDate(muted));
        ObjectNode recentPosts = d.putObject("recentPosts");
        ObjectNode recentComments = d.putObject("recentComments");
        store.things.values().stream().filter(t -> lower(t.get("author").asText()).equals(key) && lower(t.path("subreddit").asText()).equals(lower(s.name)))
                .forEach(t -> (t.get("_kind").asText().equals("t3") ? recentPosts : recentComments).set(t.get("name").asText(),
                        M.createObjectNode().put("title", t.path("link_title").asText(t.path("title").asText())).put("comment", t.path("body").asText(null))
                                .put("permalink", Store.SITE + t.get("permalink").asText()).put("date", Store.modmailDate(t.get("created_utc").asDouble()))));
        ObjectNode recentConvos = d.putObject("recentConvos");
        store.convs.values().stream().filter(o -> lower(o.participant).equals(key)).forEach(o -> recentConvos.set(o.id,
                M.createObjectNode().put("id", o.id).put("subject", o.subject).put("permalink", "/mail/perma/" + o.id)
                        .put("date", Store.modmailDate(o.lastUpdated))));
        return d;
    }

    private List<Store.Conv> modConvs(Store.User me) {
        return store.convs.values().stream().filter(c -> store.sub(c.sub).isMod(me)).collect(Collectors.toList());
    }

    private Object modmail(Req r) {
        Store.User me = me(r);
        if (!r.is("mod", "conversations") && !"conversations".equals(r.s(1))) {
            throw notFound();
        }
        String s2 = r.s(2);
        if (s2 == null && "GET".equals(r.method)) {
            String state = r.p("state", "all");
            List<String> entity = r.p("entity") == null ? null : Arrays.stream(r.p("entity").split(",")).map(Store::lower).collect(Collectors.toList());
            List<Store.Conv> list = modConvs(me).stream().filter(c -> entity == null || entity.contains(lower(c.sub)))
                    .filter(c -> inState(c, state)).collect(Collectors.toList());
            list.sort((a, b) -> "unread".equals(r.p("sort")) ? Boolean.compare(b.unread, a.unread) : Double.compare(
                    "mod".equals(r.p("sort")) ? b.lastModUpdate : "user".equals(r.p("sort")) ? b.lastUserUpdate : b.lastUpdated,
                    "mod".equals(r.p("sort")) ? a.lastModUpdate : "user".equals(r.p("sort")) ? a.lastUserUpdate : a.lastUpdated));
            int start = 0;
            for (int i = 0; i < list.size(); i++) {
                start = list.get(i).id.equals(r.p("after")) ? i + 1 : start;
            }
            list = list.subList(Math.min(start, list.size()), Math.min(list.size(), start + r.i("limit", 25)));
            ObjectNode out = M.createObjectNode().put("viewerId", "t2_" + me.id);
            ArrayNode ids = out.putArray("conversationIds");
            ObjectNode conversations = out.putObject("conversations");
            ObjectNode messages = out.putObject("messages");
            for (Store.Conv c : list) {
                ids.add(c.id);
                conversations.set(c.id, renderConv(c));
                ObjectNode last = c.messages.get(c.messages.size() - 1);
                messages.set(last.get("id").asText(), last);
            }
            return out;
        }
        if (s2 == null) {
            Store.Sub s = sub(r.p("srName"));
            boolean mod = s.isMod(me);
            Store.Conv c;
            if (mod && r.p("to") != null) {
                c = store.createConv(s, r.p("subject", ""), r.p("to"), "", true);
                c.messages.clear();
                store.addConvMessage(c, "true".equals(r.p("isAuthorHidden")) ? s.name : me.name, r.p("body", ""), false, true);
            } else {
                c = store.createConv(s, r.p("subject", ""), me.name, r.p("body", ""), mod);
            }
            c.unread = false;
            return singleConv(c);
        }
        switch (s2) {
            case "unread":
                if ("count".equals(r.s(3))) {
                    ObjectNode counts = M.createObjectNode();
                    for (String st : new String[]{"new", "inprogress", "archived", "filtered", "appeals", "join_requests", "highlighted", "mod", "notifications"}) {
                        counts.put(st,
                                modConvs(me).stream().filter(c -> c.unread && inState(c, st)).count());
                    }
                    return counts;
                }
                // fall through: mark unread
            case "read":
                Set<String> ids = Set.of(r.p("conversationIds", "").split(","));
                modConvs(me).stream().filter(c -> ids.contains(c.id)).forEach(c -> c.unread = "unread".equals(s2));
                return M.createObjectNode();
            case "bulk": {
                ArrayNode done = M.createArrayNode();
                List<String> entity = Arrays.stream(r.p("entity", "").split(",")).map(Store::lower).collect(Collectors.toList());
                modConvs(me).stream().filter(c -> c.unread && inState(c, r.p("state", "all")) && (entity.contains(lower(c.sub)) || r.p("entity") == null))
                        .forEach(c -> {
                            c.unread = false;
                            done.add(c.id);
                        });
                return M.createObjectNode().set("conversation_ids", done);
            }
            case "subreddits": {
                ObjectNode subs = M.createObjectNode();
                store.subs.values().stream().filter(s -> s.isMod(me)).forEach(s -> subs.set("t5_" + s.id, M.createObjectNode()
                        .put("id", "t5_" + s.id).put("name", s.name).put("subscribers", s.subscribers).put("icon", "")
                        .put("lastUpdated", Store.modmailDate(store.convs.values().stream().filter(c -> c.sub.equals(s.name))
                                .mapToDouble(c -> c.lastUpdated).max().orElse(s.created)))));
                return M.createObjectNode().set("subreddits", subs);
            }
            default:
        }
        Store.Conv c = store.convs.get(s2);
        if (c == null || !store.sub(c.sub).isMod(me)) {
            throw notFound();
        }
        String act = r.s(3);
        if (act == null) {
            if ("GET".equals(r.method)) {
                if ("true".equals(r.p("markRead"))) {
                    c.unread = false;
                }
            } else {
                boolean internal = "true".equals(r.p("isInternal")) || "private_note".equals(r.p("authorType", r.p("author_type")));
                boolean hidden = "true".equals(r.p("isAuthorHidden")) || "hidden".equals(r.p("authorType"));
                store.addConvMessage(c, hidden ? c.sub : me.name, r.p("body", ""), internal, true);
                c.unread = false;
            }
            return singleConv(c);
        }
        Store.Sub s = store.sub(c.sub);
        switch (act) {
            case "archive": c.state = 2; break;
            case "unarchive": c.state = 1; break;
            case "filter": c.state = 5; break;
            case "unfilter": c.state = 1; break;
            case "highlight": c.highlighted = !"DELETE".equals(r.method); break;
            case "unhighlight": c.highlighted = false; break;
            case "mute": s.rel("muted").put(lower(c.participant), Store.now() + r.i("num_hours", 72) * 3600.0); break;
            case "unmute": s.rel("muted").remove(lower(c.participant)); break;
            case "user": return modmailUser(c);
            default: throw notFound();
        }
        ObjectNode a = M.createObjectNode().put("id", store.newId()).put("actionTypeId", Arrays.asList("highlight", "unhighlight", "archive",
                "unarchive", "reported_to_admins", "mute", "unmute").indexOf(act)).put("date", Store.modmailDate(Store.now()));
        a.set("author", store.participant(me.name, true, false));
        c.modActions.add(a);
        return singleConv(c);
    }

    private static boolean inState(Store.Conv c, String state) {
        switch (state) {
            case "new": return c.state == 0;
            case "inprogress": return c.state == 1;
            case "archived": return c.state == 2;
            case "appeals": return c.state == 3;
            case "join_requests": return c.state == 4;
            case "filtered": return c.state == 5;
            case "highlighted": return c.highlighted;
            case "mod": return c.internal;
            case "notifications": return c.auto;
            default: return c.state != 5 && c.state != 2 || "all".equals(state) && c.state == 2;
        }
    }

    // ---- sign-in ----

    /** OAuth token grants: installed-client (app-only), authorization code (each code once) and refresh token; an
     *  unknown code or refresh token is a 400. */
    private Object token(Req r) {
        String grant = r.p("grant_type", "");
        String userName;
        if (grant.equals("authorization_code")) {
            userName = store.codes.remove(r.p("code", ""));
            if (userName == null) {
                throw new HttpError(400, "invalid_grant");
            }
        } else if (grant.equals("refresh_token")) {
            userName = store.refreshTokens.get(r.p("refresh_token", ""));
            if (userName == null) {
                throw new HttpError(400, "invalid_grant");
            }
        } else if (grant.endsWith("installed_client") || grant.equals("client_credentials")) {
            userName = null;
        } else if (grant.equals("password") && store.user(r.p("username")) != null
                && store.user(r.p("username")).password.equals(r.p("password"))) {
            userName = store.user(r.p("username")).name;
        } else {
            return M.createObjectNode().put("error", "unsupported_grant_type");
        }
        // The client id and secret in the HTTP Basic header are never checked in this stub, unlike
        // the site's token endpoint, which refuses a grant without valid client credentials. The
        // token is also kept for good: expires_in says 3600, but nothing here ever ends it, so a
        // test can't see an expired token this way.
        String access = UUID.randomUUID().toString();
        store.tokens.put(access, userName);
        ObjectNode out = M.createObjectNode().put("access_token", access).put("token_type", "bearer").put("expires_in", 3600)
                .put("scope", r.p("scope", "*"));
        if (userName != null) {
            String refresh = grant.equals("refresh_token") ? r.p("refresh_token") : UUID.randomUUID().toString();
            store.refreshTokens.put(refresh, userName);
            out.put("refresh_token", refresh);
        }
        return out;
    }

    /** A plain sign-in page for the authorize step: it checks the name and password against the stored users and
     *  sends the browser back to redirect_uri with a code (or error=access_denied when declined). */
    private Object authorize(Req r) {
        // Neither client_id nor redirect_uri is checked against a registered app in this stub,
        // unlike the site, which shows an error page instead of redirecting when they don't match
        // the app's settings. So any redirect_uri gets the code.
        String redirect = r.p("redirect_uri", "");
        String state = r.p("state", "");
        String sep = redirect.contains("?") ? "&" : "?";
        if ("POST".equals(r.method)) {
            if (r.p("decline") != null) {
                return redirect(redirect + sep + "state=" + enc(state) + "&error=access_denied");
            }
            Store.User u = store.user(r.p("user"));
            if (u != null && u.password.equals(r.p("passwd"))) {
                String code = UUID.randomUUID().toString().replace("-", "");
                store.codes.put(code, u.name);
                return redirect(redirect + sep + "state=" + enc(state) + "&code=" + code);
            }
        }
        StringBuilder hidden = new StringBuilder();
        for (String k : new String[]{"client_id", "response_type", "state", "redirect_uri", "duration", "scope"}) {
            hidden.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(Store.escape(r.p(k, "")).replace("\"", "&quot;")).append("\">");
        }
        return html(200, "<!DOCTYPE html><html><head><title>Sign in</title></head><body><h1>Sign in</h1>"
                + ("POST".equals(r.method) ? "<p class=\"error\">wrong user name or password</p>" : "")
                + "<form method=\"post\">" + hidden + "<input name=\"user\" placeholder=\"user name\">"
                + "<input name=\"passwd\" type=\"password\" placeholder=\"password\"><button type=\"submit\" name=\"authorize\">Allow</button>"
                + "<button type=\"submit\" name=\"decline\">Decline</button></form></body></html>");
    }

    /** The old cookie sign-in: a session cookie and modhash for a correct name and password. */
    private Object login(Req r) {
        Store.User u = store.user(r.p("user"));
        if (u == null || !u.password.equals(r.p("passwd"))) {
            return error("WRONG_PASSWORD", "wrong password", "passwd");
        }
        // The modhash sent back is always empty here, and no action route ever asks for one. On
        // the site, a cookie session gets a non-empty modhash that state-changing calls made with
        // that cookie must send back.
        String session = UUID.randomUUID().toString();
        store.sessions.put(session, u.name);
        Res res = new Res(200, "application/json; charset=UTF-8", writeBytes(envelope(M.createObjectNode().put("modhash", "")
                .put("cookie", session).put("need_https", true))));
        res.headers.put("Set-Cookie", "reddit_session=" + session + "; Path=/");
        return res;
    }

    private static byte[] writeBytes(JsonNode node) {
        try {
            return M.writeValueAsBytes(node);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    // ---- media hosts ----

    /** Image upload, delete and files, albums, and the video hosts' items and tokens; null when not a media path. */
    private Object media(Req r) {
        int n = r.seg.size();
        String last = r.seg.get(n - 1);
        String prev = n >= 2 ? r.seg.get(n - 2) : "";
        if (n == 1 && last.matches("[A-Za-z0-9]+\\.(jpg|jpeg|png|gif|mp4)")) {
            String id = last.substring(0, last.indexOf('.'));
            if (!store.imageBytes.containsKey(id)) {
                throw notFound();
            }
            return new Res(200, store.images.get(id).get("type").asText(), store.imageBytes.get(id));
        }
        if ("image".equals(last) && !"GET".equals(r.method)) {
            return upload(r);
        }
        if ("image".equals(prev) && !"r".equals(r.s(0))) {
            String hash = last;
            ObjectNode img = store.images.values().stream().filter(i -> i.get("deletehash").asText().equals(hash) || i.get("id").asText().equals(hash))
                    .findFirst().orElseThrow(StubServer::notFound);
            if (!"GET".equals(r.method)) {
                store.images.remove(img.get("id").asText());
                store.imageBytes.remove(img.get("id").asText());
                return M.createObjectNode().put("success", true).put("status", 200).put("data", true);
            }
            return M.createObjectNode().put("success", true).put("status", 200).set("data", img);
        }
        boolean cover = "cover".equals(last);
        String albumId = cover ? prev : last;
        if ("album".equals(cover ? (n >= 3 ? r.seg.get(n - 3) : "") : prev) && !"r".equals(r.s(0))) {
            ObjectNode album = store.albums.get(albumId);
            if (album == null) {
                throw notFound();
            }
            ObjectNode data = cover ? M.createObjectNode().put("cover", album.path("cover").asText(album.path("images").path(0).path("id").asText()))
                    : album.deepCopy();
            return M.createObjectNode().put("success", true).put("status", 200).set("data", data);
        }
        if (r.is("v1", "gfycats", "*") || r.is("v2", "gifs", "*")) {
            ObjectNode item = store.gifs.get(lower(last));
            if (item == null) {
                throw notFound();
            }
            return M.createObjectNode().set("v1".equals(r.s(0)) ? "gfyItem" : "gif", item);
        }
        if (r.is("transcode") && r.p("fetchUrl") != null) {
            // the video host's transcode: the item it holds for the page given by fetchUrl, as a bare item
            String page = r.p("fetchUrl").replaceAll("[?#].*", "");
            ObjectNode item = store.gifs.get(lower(page.substring(page.lastIndexOf('/') + 1)));
            if (item == null) {
                throw notFound();
            }
            return item;
        }
        if (r.is("v1", "oauth", "token") || r.is("v2", "oauth", "client")) {
            return M.createObjectNode().put("access_token", UUID.randomUUID().toString()).put("token_type", "bearer")
                    .put("expires_in", 3600).put("scope", "public");
        }
        return null;
    }

    private Object upload(Req r) {
        // No Authorization header is read here, unlike the image host's API, which refuses an
        // upload without a Client-ID or bearer token.
        String b64 = r.p("image");
        byte[] bytes;
        try {
            bytes = b64 != null ? Base64.getMimeDecoder().decode(b64) : r.body;
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            return new Res(400, "application/json", writeBytes(M.createObjectNode().put("success", false).put("status", 400)
                    .set("data", M.createObjectNode().put("error", "No image data was sent to the upload api").put("request", "/3/image").put("method", "POST"))));
        }
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N';
        boolean gif = bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I';
        String id = store.newId() + Long.toString(new Random().nextInt(36 * 36), 36);
        String type = png ? "image/png" : gif ? "image/gif" : "image/jpeg";
        // Width and height are fixed at 0, and the type is guessed from two header bytes, unlike
        // the image host, which reports the image's real dimensions and detected type.
        ObjectNode img = M.createObjectNode().put("id", id).put("title", r.p("title")).put("description", r.p("description"))
                .put("datetime", (long) Store.now()).put("type", type).put("animated", gif).put("width", 0).put("height", 0)
                .put("size", bytes.length).put("deletehash", UUID.randomUUID().toString().replace("-", "").substring(0, 15))
                .put("nsfw", (String) null).put("link", "https://i.imgur.com/" + id + (png ? ".png" : gif ? ".gif" : ".jpg"));
        store.images.put(id, img);
        store.imageBytes.put(id, bytes);
        return M.createObjectNode().put("success", true).put("status", 200).set("data", img);
    }

    /** A site video link: the thread whose link points at that video, as the comments page shape. */
    private Object redditVideo(Req r) {
        String id = r.s(1);
        for (ObjectNode t : posts()) {
            if (t.get("url").asText().endsWith("/" + id)) {
                return comments(r, t.get("id").asText(), null);
            }
        }
        throw notFound();
    }

    // ---- push and theme shop ----

    private Object push(Req r) {
        Set<String> subscribed = store.pushSubs.computeIfAbsent(r.p("token", ""), k -> new java.util.LinkedHashSet<>());
        if (r.is("token", "unregister")) {
            store.pushSubs.remove(r.p("token", ""));
            return M.createObjectNode().put("success", true);
        }
        subscribed.clear();
        ArrayNode results = M.createArrayNode();
        Set<String> wanted = new java.util.LinkedHashSet<>(r.params.getOrDefault("subreddit[]", Collections.emptyList()));
        for (String name : wanted) {
            Store.Sub s = store.sub(name);
            ObjectNode result = results.addObject().put("subreddit", name).put("success", s != null);
            if (s == null) {
                result.putObject("errors").put("last_status_code", 404).put("blacklisted_reason_code", (String) null)
                        .put("blacklisted_reason_description", (String) null);
            } else {
                subscribed.add(s.name);
            }
        }
        return M.createObjectNode().put("success", true).set("results", results);
    }

    /** Read-history sync: "update" stores the thread ids as read for the user, "read" answers which of them were read. */
    private Object synccit(Req r) throws IOException {
        JsonNode data = M.readTree(r.p("data", "{}"));
        Set<String> read = store.synccitRead.computeIfAbsent(lower(data.path("username").asText()), k -> new java.util.LinkedHashSet<>());
        ArrayNode known = M.createArrayNode();
        for (JsonNode link : data.path("links")) {
            if ("update".equals(data.path("mode").asText())) {
                read.add(link.path("id").asText());
            } else if (read.contains(link.path("id").asText())) {
                known.addObject().put("id", link.path("id").asText());
            }
        }
        return "update".equals(data.path("mode").asText()) ? M.createObjectNode().put("success", data.path("links").size() + " links updated") : known;
    }

    private Object shop(Req r) throws IOException {
        switch (String.valueOf(r.s(1))) {
            case "shop":
                ObjectNode listing = M.createObjectNode().put("credits", 0);
                listing.set("all", store.themes);
                ArrayNode owned = listing.putArray("owned");
                ArrayNode unowned = listing.putArray("unowned");
                store.themes.forEach(t -> (store.ownedThemes.contains(t.path("id").asText()) ? owned : unowned).add(t));
                return listing;
            case "downloadtheme":
                if (!store.ownedThemes.contains(r.s(2))) {
                    throw new HttpError(403, "Theme not owned");
                }
                return themeZip(r.s(2));
            case "buytheme":
                return M.createObjectNode().put("error", "Not enough credits");
            case "themeinfo":
                for (JsonNode t : store.themes) {
                    if (t.path("id").asText().equals(r.s(2))) {
                        return M.createObjectNode().set("theme", t);
                    }
                }
                throw notFound();
            default:
                throw notFound();
        }
    }

    /** The theme's files in a zip, under a folder named by the theme id (as the app unpacks it). */
    private Res themeZip(String id) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry(id + "/"));
            for (Map.Entry<String, JsonNode> f : (Iterable<Map.Entry<String, JsonNode>>) () -> java.util.Objects.requireNonNullElse(store.themeFiles.get(id), M.createObjectNode()).fields()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(id + "/" + f.getKey()));
                zip.write(f.getValue().asText().getBytes(StandardCharsets.UTF_8));
            }
        }
        return new Res(200, "application/zip", bytes.toByteArray());
    }

    /** Remote config: the console's template (PUT .../remoteConfig) is stored; a client fetch answers its values. */
    private Object remoteConfig(Req r) {
        // This PUT stores the template without the If-Match ETag check that the remote-config REST
        // API requires, and it answers with no ETag header. Only each parameter's defaultValue is
        // kept, so conditional values are dropped.
        if (r.is("v1", "projects", "*", "remoteConfig") && "PUT".equals(r.method)) {
            r.json.path("parameters").fields().forEachRemaining(e ->
                    store.remoteConfig.put(e.getKey(), e.getValue().path("defaultValue").path("value").asText()));
            return r.json;
        }
        if (r.is("v1", "projects", "*", "namespaces", "firebase:fetch")) {
            // The state is always UPDATE and every stored default is returned, whatever the client
            // sends. The real fetch can answer NO_CHANGE or NO_TEMPLATE, and it picks conditional
            // values per client.
            return M.createObjectNode().put("state", "UPDATE").set("entries", store.remoteConfig);
        }
        throw notFound();
    }
}
