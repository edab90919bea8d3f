// Stand-in server (test code, part of stubs/): the in-memory state behind StubServer, seeded from a plain
// JSON data file, and the JSON shapes the app's model classes read. Made up for testing; no service's copy.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final ObjectMapper M = new ObjectMapper();
    static final String SITE = "https://www.reddit.com";

    static final class User {
        String name, id, password;
        double created;
        int linkKarma, commentKarma;
        boolean gold, over18, verifiedEmail;
        ObjectNode prefs = M.createObjectNode();
        ArrayNode trophies = M.createArrayNode();
        final Set<String> subs = new LinkedHashSet<>();
        final Map<String, Integer> votes = new HashMap<>();
        final LinkedList<String> saved = new LinkedList<>();
        final LinkedList<String> hidden = new LinkedList<>();
        final Map<String, Double> blocked = new LinkedHashMap<>();
        final Map<String, Double> friends = new LinkedHashMap<>();
        final Map<String, Multi> multis = new LinkedHashMap<>();
        final List<Entry> inbox = new ArrayList<>();
    }

    /** One item in a user's inbox: a message, a reply to their post or comment, or a mention. */
    static final class Entry {
        final String name, type;
        boolean unread = true;

        Entry(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    static final class Sub {
        String name, id, title = "", description = "", publicDescription = "", submitText = "";
        boolean over18, quarantined;
        double created;
        int subscribers;
        ArrayNode rules = M.createArrayNode(), linkFlair = M.createArrayNode(), userFlair = M.createArrayNode();
        ObjectNode emojis = M.createObjectNode();
        final Map<String, ObjectNode> wiki = new LinkedHashMap<>();
        final Map<String, Map<String, Double>> relations = new HashMap<>();
        final Map<String, ObjectNode> userFlairs = new HashMap<>();
        final Set<String> flairDisabled = new HashSet<>();
        final Set<String> optedIn = new HashSet<>();

        Map<String, Double> rel(String type) {
            return relations.computeIfAbsent(type, k -> new LinkedHashMap<>());
        }

        boolean isMod(User u) {
            return u != null && rel("moderator").containsKey(u.name.toLowerCase(Locale.ROOT));
        }
    }

    static final class Multi {
        String owner, name, visibility = "private", description = "";
        double created;
        final List<String> subs = new ArrayList<>();

        String path() {
            return "/user/" + owner + "/m/" + name;
        }
    }

    /** A modmail conversation. */
    static final class Conv {
        String id, sub, subject, participant;
        int state;
        boolean highlighted, internal, auto, unread = true;
        double lastUpdated, lastModUpdate, lastUserUpdate;
        final List<ObjectNode> messages = new ArrayList<>();
        final List<ObjectNode> modActions = new ArrayList<>();
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Sub> subs = new LinkedHashMap<>();
    /** Posts (t3), comments (t1) and private messages (t4) by fullname; "_"-prefixed fields stay private. */
    final Map<String, ObjectNode> things = new LinkedHashMap<>();
    final Map<String, List<String>> replies = new HashMap<>();
    final Map<String, Conv> convs = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    /** Push subscriptions: device token to subreddit names. */
    final Map<String, Set<String>> pushSubs = new HashMap<>();
    /** Read-history sync (Synccit): the thread ids each Synccit user has read. */
    final Map<String, Set<String>> synccitRead = new HashMap<>();
    final Map<String, ObjectNode> images = new LinkedHashMap<>();
    final Map<String, byte[]> imageBytes = new HashMap<>();
    final Map<String, ObjectNode> albums = new LinkedHashMap<>();
    final Map<String, ObjectNode> gifs = new LinkedHashMap<>();
    final ArrayNode themes = M.createArrayNode();
    /** Each shop theme's files by theme id (file name to its text), served zipped to an owner. */
    final Map<String, ObjectNode> themeFiles = new HashMap<>();
    /** Theme ids bought; a purchase is recorded only by a test's own call (the shop answers unpaid). */
    final Set<String> ownedThemes = new java.util.LinkedHashSet<>();
    /** Remote-config values (the "parameters" of the config template) by key. */
    final ObjectNode remoteConfig = M.createObjectNode();
    private long nextId = 1_679_616L; // "10000" in base 36

    String newId() {
        return Long.toString(nextId++, 36);
    }

    static double now() {
        return System.currentTimeMillis() / 1000L;
    }

    static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    User user(String name) {
        return users.get(lower(name));
    }

    Sub sub(String name) {
        return subs.get(lower(name));
    }

    // ---- seed ----

    void seed(JsonNode root) {
        double now = now();
        for (JsonNode u : root.path("users")) {
            User user = new User();
            user.name = u.path("name").asText();
            user.id = u.path("id").asText(newId());
            user.password = u.path("password").asText("password");
            user.created = now - u.path("days_old").asDouble(100) * 86400;
            user.linkKarma = u.path("link_karma").asInt();
            user.commentKarma = u.path("comment_karma").asInt();
            user.gold = u.path("is_gold").asBoolean();
            user.over18 = u.path("over_18").asBoolean();
            user.verifiedEmail = u.path("has_verified_email").asBoolean(true);
            if (u.has("prefs")) {
                user.prefs = (ObjectNode) u.get("prefs").deepCopy();
            }
            for (JsonNode t : u.path("trophies")) {
                ObjectNode data = M.createObjectNode().put("name", t.asText()).put("id", newId()).put("award_id", (String) null)
                        .put("description", (String) null).put("icon_40", (String) null).put("icon_70", (String) null).put("url", (String) null);
                user.trophies.add(M.createObjectNode().put("kind", "t6").set("data", data));
            }
            users.put(lower(user.name), user);
        }
        for (JsonNode s : root.path("subreddits")) {
            Sub sub = new Sub();
            sub.name = s.path("name").asText();
            sub.id = s.path("id").asText(newId());
            sub.title = s.path("title").asText(sub.name);
            sub.description = s.path("description").asText("");
            sub.publicDescription = s.path("public_description").asText("");
            sub.submitText = s.path("submit_text").asText("");
            sub.over18 = s.path("over18").asBoolean();
            sub.quarantined = s.path("quarantine").asBoolean();
            sub.subscribers = s.path("subscribers").asInt();
            sub.created = now - s.path("days_old").asDouble(1000) * 86400;
            int priority = 0;
            for (JsonNode r : s.path("rules")) {
                sub.rules.add(M.createObjectNode().put("kind", r.path("kind").asText("all"))
                        .put("short_name", r.path("short_name").asText()).put("description", r.path("description").asText(""))
                        .put("description_html", html(r.path("description").asText(""))).put("violation_reason", r.path("violation_reason").asText(r.path("short_name").asText()))
                        .put("created_utc", sub.created).put("priority", priority++));
            }
            sub.linkFlair = flairTemplates(s.path("link_flair"));
            sub.userFlair = flairTemplates(s.path("user_flair"));
            if (s.has("emojis")) {
                sub.emojis = (ObjectNode) s.get("emojis").deepCopy();
            }
            s.path("wiki").fields().forEachRemaining(e -> sub.wiki.put(e.getKey(), wikiPage(e.getValue().asText(), s.path("moderators").path(0).asText(), now)));
            for (JsonNode m : s.path("moderators")) {
                sub.rel("moderator").put(lower(m.asText()), now);
            }
            subs.put(lower(sub.name), sub);
        }
        for (JsonNode u : root.path("users")) {
            User user = user(u.path("name").asText());
            for (JsonNode s : u.path("subscriptions")) {
                subscribe(user, sub(s.asText()), true);
            }
            for (JsonNode b : u.path("blocked")) {
                user.blocked.put(lower(b.asText()), now);
            }
        }
        Map<String, String> seedIds = new HashMap<>();
        int n = 0;
        for (JsonNode p : root.path("posts")) {
            ObjectNode post = createPost(user(p.path("author").asText()), sub(p.path("subreddit").asText()),
                    p.has("url") ? "link" : "self", p.path("title").asText(), p.path("url").asText(null), p.path("selftext").asText(""));
            post.put("created_utc", now - p.path("hours_ago").asDouble(++n) * 3600).put("created", post.get("created_utc").asDouble());
            int score = p.path("score").asInt(1);
            post.put("ups", Math.max(score, 1)).put("downs", Math.max(score, 1) - score);
            post.put("over_18", p.path("over_18").asBoolean()).put("stickied", p.path("stickied").asBoolean());
            if (p.has("flair")) {
                applyLinkFlair(post, sub(post.get("subreddit").asText()), p.get("flair").asText(), null);
            }
            p.path("extra").fields().forEachRemaining(e -> post.set(e.getKey(), e.getValue().deepCopy()));
            seedIds.put(p.path("id").asText(post.get("id").asText()), post.get("name").asText());
        }
        for (JsonNode c : root.path("comments")) {
            String parent = c.has("parent") ? seedIds.get(c.get("parent").asText()) : seedIds.get(c.path("post").asText());
            ObjectNode comment = createComment(user(c.path("author").asText()), parent, c.path("body").asText());
            int score = c.path("score").asInt(1);
            comment.put("ups", Math.max(score, 1)).put("downs", Math.max(score, 1) - score);
            seedIds.put(c.path("id").asText(comment.get("id").asText()), comment.get("name").asText());
        }
        for (JsonNode m : root.path("messages")) {
            sendMessage(user(m.path("from").asText()), m.path("to").asText(), m.path("subject").asText(), m.path("body").asText(), null);
        }
        for (JsonNode c : root.path("modmail")) {
            Conv conv = createConv(sub(c.path("subreddit").asText()), c.path("subject").asText(), c.path("from").asText(), c.path("body").asText(), false);
            conv.state = c.path("state").asInt(0);
        }
        for (JsonNode m : root.path("multis")) {
            User owner = user(m.path("owner").asText());
            Multi multi = new Multi();
            multi.owner = owner.name;
            multi.name = m.path("name").asText();
            multi.visibility = m.path("visibility").asText("private");
            multi.created = now;
            m.path("subreddits").forEach(s -> multi.subs.add(sub(s.asText()).name));
            owner.multis.put(lower(multi.name), multi);
        }
        root.path("albums").forEach(a -> albums.put(a.path("id").asText(), (ObjectNode) a.deepCopy()));
        root.path("gifs").forEach(g -> gifs.put(lower(g.path("id").asText()), (ObjectNode) g.deepCopy()));
        root.path("themes").forEach(t -> {
            ObjectNode theme = (ObjectNode) t.deepCopy();
            themeFiles.put(theme.path("id").asText(), (ObjectNode) theme.remove("files"));
            themes.add(theme);
        });
        root.path("remoteConfig").fields().forEachRemaining(e -> remoteConfig.put(e.getKey(), e.getValue().asText()));
        // image files hosted under /<id>.<ext> (J30's widget images); "data" is the file in base64
        root.path("images").forEach(i -> {
            ObjectNode img = (ObjectNode) i.deepCopy();
            imageBytes.put(img.path("id").asText(), java.util.Base64.getDecoder().decode(img.remove("data").asText()));
            images.put(img.path("id").asText(), img);
        });
    }

    private ArrayNode flairTemplates(JsonNode list) {
        ArrayNode out = M.createArrayNode();
        for (JsonNode f : list) {
            out.add(M.createObjectNode().put("id", f.path("id").asText(newId())).put("text", f.path("text").asText())
                    .put("type", "text").put("text_editable", f.path("text_editable").asBoolean()).put("mod_only", f.path("mod_only").asBoolean())
                    .put("allowable_content", "all").put("max_emojis", 10).put("css_class", f.path("css_class").asText(""))
                    .put("background_color", f.path("background_color").asText("")).put("text_color", "dark")
                    .set("richtext", M.createArrayNode()));
        }
        return out;
    }

    static ObjectNode wikiPage(String md, String by, double date) {
        return M.createObjectNode().put("content_md", md).put("revision_by", by).put("revision_date", date);
    }

    // ---- operations ----

    void subscribe(User user, Sub sub, boolean on) {
        String key = lower(sub.name);
        if (on ? user.subs.add(key) : user.subs.remove(key)) {
            sub.subscribers += on ? 1 : -1;
        }
    }

    ObjectNode createPost(User author, Sub sub, String kind, String title, String url, String text) {
        String id = newId();
        String permalink = "/r/" + sub.name + "/comments/" + id + "/" + slug(title) + "/";
        boolean self = !"link".equals(kind) && !"image".equals(kind) && !"video".equals(kind) && !"videogif".equals(kind) && !"crosspost".equals(kind);
        double now = now();
        ObjectNode p = M.createObjectNode().put("_kind", "t3").put("id", id).put("name", "t3_" + id).put("author", author.name)
                .put("subreddit", sub.name).put("subreddit_id", "t5_" + sub.id).put("title", title)
                .put("is_self", self).put("selftext", self ? text : "").put("url", self ? SITE + permalink : url)
                .put("domain", self ? "self." + sub.name : host(url)).put("permalink", permalink)
                .put("created_utc", now).put("created", now).put("ups", 1).put("downs", 0).put("num_comments", 0)
                .put("num_reports", 0).put("over_18", sub.over18).put("spoiler", false).put("locked", false).put("stickied", false)
                .put("archived", false).put("edited", false).put("thumbnail", self ? "self" : "default")
                .put("is_crosspostable", true).put("can_gild", true).put("ignore_reports", false).put("contest_mode", false)
                .put("send_replies", true);
        // Every v.redd.it url gets the same fixed video here: 1280 by 720, ten seconds long, with
        // stream urls made by adding fixed suffixes to the post url. The site reports each video's
        // own size, length and urls.
        if ("v.redd.it".equals(host(url))) {
            // a video the site hosts: its streams and its fallback file, as the post's media and preview
            ObjectNode video = M.createObjectNode().put("fallback_url", url + "/DASH_720.mp4").put("dash_url", url + "/DASHPlaylist.mpd")
                    .put("hls_url", url + "/HLSPlaylist.m3u8").put("is_gif", false).put("width", 1280).put("height", 720).put("duration", 10);
            p.putObject("media").set("reddit_video", video);
            p.putObject("preview").set("reddit_video_preview", video.deepCopy());
        }
        things.put("t3_" + id, p);
        author.votes.put("t3_" + id, 1);
        return p;
    }

    ObjectNode createComment(User author, String parentName, String text) {
        ObjectNode parent = things.get(parentName);
        String linkName = parentName.startsWith("t3_") ? parentName : parent.get("link_id").asText();
        ObjectNode link = things.get(linkName);
        String id = newId();
        double now = now();
        ObjectNode c = M.createObjectNode().put("_kind", "t1").put("id", id).put("name", "t1_" + id).put("author", author.name)
                .put("body", text).put("parent_id", parentName).put("link_id", linkName).put("subreddit", link.get("subreddit").asText())
                .put("subreddit_id", link.get("subreddit_id").asText()).put("link_title", link.get("title").asText())
                .put("link_author", link.get("author").asText()).put("link_permalink", SITE + link.get("permalink").asText())
                .put("permalink", link.get("permalink").asText() + id + "/").put("created_utc", now).put("created", now)
                .put("ups", 1).put("downs", 0).put("score_hidden", false).put("edited", false).put("archived", false)
                .put("locked", false).put("num_reports", 0).put("can_gild", true).put("ignore_reports", false);
        things.put("t1_" + id, c);
        replies.computeIfAbsent(parentName, k -> new ArrayList<>()).add("t1_" + id);
        link.put("num_comments", link.get("num_comments").asInt() + 1);
        author.votes.put("t1_" + id, 1);
        User parentAuthor = user(parent.get("author").asText());
        if (parentAuthor != null && parentAuthor != author && parent.path("send_replies").asBoolean(true)
                && !parentAuthor.blocked.containsKey(lower(author.name))) {
            parentAuthor.inbox.add(new Entry("t1_" + id, parentName.startsWith("t3_") ? "post_reply" : "comment_reply"));
        }
        Matcher m = Pattern.compile("(?:^|\\W)/?u/([A-Za-z0-9_-]+)").matcher(text);
        while (m.find()) {
            User mentioned = user(m.group(1));
            if (mentioned != null && mentioned != author && mentioned != parentAuthor) {
                mentioned.inbox.add(new Entry("t1_" + id, "username_mention"));
            }
        }
        return c;
    }

    /** Sends a private message to a user, or to a subreddit's moderators when to is "/r/name". */
    ObjectNode sendMessage(User from, String to, String subject, String text, String parentName) {
        String id = newId();
        double now = now();
        Sub toSub = to.matches("/?r/.+") ? sub(to.replaceFirst("^/?r/", "")) : null;
        ObjectNode parent = parentName == null ? null : things.get(parentName);
        ObjectNode msg = M.createObjectNode().put("_kind", "t4").put("id", id).put("name", "t4_" + id).put("author", from.name)
                .put("dest", toSub != null ? "#" + toSub.name : user(to).name).put("subject", subject).put("body", text)
                .put("created_utc", now).put("created", now).put("was_comment", false)
                .put("subreddit", toSub != null ? toSub.name : null).put("context", "")
                .put("parent_id", parentName).put("first_message_name", parent == null ? null : parent.path("first_message_name").asText(parentName));
        things.put("t4_" + id, msg);
        if (toSub != null) {
            for (String mod : toSub.rel("moderator").keySet()) {
                user(mod).inbox.add(new Entry("t4_" + id, "message"));
            }
        } else if (!user(to).blocked.containsKey(lower(from.name))) {
            user(to).inbox.add(new Entry("t4_" + id, "message"));
        }
        return msg;
    }

    void vote(User user, String name, int dir) {
        ObjectNode t = things.get(name);
        int old = user.votes.getOrDefault(name, 0);
        t.put("ups", t.get("ups").asInt() + (dir == 1 ? 1 : 0) - (old == 1 ? 1 : 0));
        t.put("downs", t.get("downs").asInt() + (dir == -1 ? 1 : 0) - (old == -1 ? 1 : 0));
        User author = user(t.get("author").asText());
        if (author != null && author != user) {
            if (name.startsWith("t3_")) {
                author.linkKarma += dir - old;
            } else {
                author.commentKarma += dir - old;
            }
        }
        if (dir == 0) {
            user.votes.remove(name);
        } else {
            user.votes.put(name, dir);
        }
    }

    void applyLinkFlair(ObjectNode post, Sub sub, String text, String templateId) {
        ObjectNode template = null;
        for (JsonNode f : sub.linkFlair) {
            if (f.get("id").asText().equals(templateId) || templateId == null && f.get("text").asText().equals(text)) {
                template = (ObjectNode) f;
            }
        }
        post.put("link_flair_text", text != null && !text.isEmpty() ? text : template == null ? null : template.get("text").asText())
                .put("link_flair_template_id", template == null ? null : template.get("id").asText())
                .put("link_flair_css_class", template == null ? null : template.get("css_class").asText())
                .put("link_flair_background_color", template == null ? null : template.get("background_color").asText());
    }

    Conv createConv(Sub sub, String subject, String author, String body, boolean fromMod) {
        Conv conv = new Conv();
        conv.id = newId();
        conv.sub = sub.name;
        conv.subject = subject;
        conv.participant = author;
        conv.lastUpdated = conv.lastUserUpdate = now();
        convs.put(conv.id, conv);
        addConvMessage(conv, author, body, false, fromMod);
        return conv;
    }

    void addConvMessage(Conv conv, String author, String body, boolean internal, boolean isMod) {
        double now = now();
        ObjectNode msg = M.createObjectNode().put("id", newId()).put("body", html(body)).put("bodyMarkdown", body)
                .put("date", modmailDate(now)).put("isInternal", internal);
        msg.set("author", participant(author, isMod, lower(author).equals(lower(conv.participant))));
        conv.messages.add(msg);
        conv.lastUpdated = now;
        if (isMod) {
            conv.lastModUpdate = now;
            if (conv.state == 0 && !internal) {
                conv.state = 1;
            }
        } else {
            conv.lastUserUpdate = now;
            conv.unread = true;
        }
    }

    ObjectNode participant(String name, boolean isMod, boolean isOp) {
        User u = user(name);
        return M.createObjectNode().put("id", u == null ? 0 : Long.parseLong(u.id, 36)).put("name", u == null ? name : u.name)
                .put("isAdmin", false).put("isDeleted", u == null).put("isHidden", false).put("isMod", isMod)
                .put("isOp", isOp).put("isParticipant", isOp);
    }

    static String modmailDate(double epochSeconds) {
        return java.time.OffsetDateTime.ofInstant(java.time.Instant.ofEpochMilli((long) (epochSeconds * 1000)), java.time.ZoneOffset.UTC)
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx"));
    }

    // ---- rendering ----

    /** A stored thing as the viewer sees it, wrapped as {kind, data}. */
    ObjectNode render(String name, User viewer) {
        ObjectNode src = things.get(name);
        ObjectNode d = M.createObjectNode();
        src.fields().forEachRemaining(e -> {
            if (!e.getKey().startsWith("_")) {
                d.set(e.getKey(), e.getValue().deepCopy());
            }
        });
        String kind = src.get("_kind").asText();
        Integer vote = viewer == null ? null : viewer.votes.get(name);
        if (!"t4".equals(kind)) {
            d.set("likes", vote == null ? null : M.getNodeFactory().booleanNode(vote == 1));
            d.put("score", d.get("ups").asInt() - d.get("downs").asInt());
            d.put("saved", viewer != null && viewer.saved.contains(name));
            d.put("approved_by", src.path("_approved_by").asText(null)).put("banned_by", src.path("_banned_by").asText(null));
            d.set("user_reports", src.has("_reports") ? src.get("_reports").deepCopy() : M.createArrayNode());
            // mod_reports is always an empty list, even when user reports are stored, where the
            // site lists each moderator report there.
            d.set("mod_reports", M.createArrayNode());
            d.set("gildings", src.has("gildings") ? src.get("gildings").deepCopy() : M.createObjectNode());
            // Author flair richtext is always empty here, even when author_flair_text is set
            // below. The site gives a text element such as e text, t and the flair's words for
            // plain text flair. Unlike this, renderSub does fill user_flair_richtext.
            d.set("author_flair_richtext", M.createArrayNode());
            Sub sub = sub(d.get("subreddit").asText());
            ObjectNode flair = sub.flairDisabled.contains(lower(d.get("author").asText())) ? null : sub.userFlairs.get(lower(d.get("author").asText()));
            d.put("author_flair_text", flair == null ? null : flair.get("text").asText()).put("author_flair_css_class", flair == null ? null : flair.path("css_class").asText(null));
        }
        if ("t3".equals(kind)) {
            d.put("hidden", viewer != null && viewer.hidden.contains(name)).put("clicked", false).put("visited", false)
                    .put("author_is_blocked", viewer != null && viewer.blocked.containsKey(lower(d.get("author").asText())));
            d.put("selftext_html", d.get("selftext").asText().isEmpty() ? null : html(d.get("selftext").asText()));
            // Link flair richtext is always empty, even when link_flair_text is set, unlike the
            // site.
            d.set("link_flair_richtext", M.createArrayNode());
            if (!d.has("media")) {
                d.set("media", null);
            }
            d.put("subreddit_name_prefixed", "r/" + d.get("subreddit").asText());
        } else if ("t1".equals(kind)) {
            d.put("body_html", html(d.get("body").asText())).put("replies", "").put("depth", depth(name));
            d.put("is_submitter", d.get("author").asText().equals(d.get("link_author").asText()));
        } else if ("t4".equals(kind)) {
            d.put("body_html", html(d.get("body").asText())).put("replies", "");
            d.put("new", viewer != null && entryUnread(viewer, name));
        }
        return M.createObjectNode().put("kind", kind).set("data", d);
    }

    /** A comment shown in someone's inbox: the comment plus the fields a message has. */
    ObjectNode renderInbox(Entry e, User viewer) {
        ObjectNode t = render(e.name, viewer);
        if (e.name.startsWith("t1_")) {
            ObjectNode d = (ObjectNode) t.get("data");
            d.put("was_comment", true).put("new", e.unread).put("type", e.type).put("dest", viewer.name)
                    .put("context", d.get("permalink").asText() + "?context=3")
                    .put("subject", e.type.equals("post_reply") ? "post reply" : e.type.equals("comment_reply") ? "comment reply" : "username mention");
        }
        return t;
    }

    boolean entryUnread(User viewer, String name) {
        for (Entry e : viewer.inbox) {
            if (e.name.equals(name)) {
                return e.unread;
            }
        }
        return false;
    }

    int depth(String name) {
        int depth = 0;
        for (String p = things.get(name).get("parent_id").asText(); p.startsWith("t1_"); p = things.get(p).get("parent_id").asText()) {
            depth++;
        }
        return depth;
    }

    ObjectNode renderSub(Sub s, User viewer) {
        String key = viewer == null ? "" : lower(viewer.name);
        ObjectNode flair = s.userFlairs.get(key);
        // subreddit_type is fixed at public and user_flair_position at right. The site reports
        // each subreddit's own settings, such as private or restricted, and left or right.
        ObjectNode d = M.createObjectNode().put("display_name", s.name).put("display_name_prefixed", "r/" + s.name)
                .put("id", s.id).put("name", "t5_" + s.id).put("title", s.title).put("url", "/r/" + s.name + "/")
                .put("description", s.description).put("description_html", html(s.description))
                .put("public_description", s.publicDescription).put("public_description_html", html(s.publicDescription))
                .put("submit_text", s.submitText).put("submit_text_html", s.submitText.isEmpty() ? null : html(s.submitText))
                .put("subscribers", s.subscribers).put("created", s.created).put("created_utc", s.created).put("over18", s.over18)
                .put("quarantine", s.quarantined).put("header_img", (String) null).put("header_title", s.title)
                .put("free_form_reports", true).put("subreddit_type", "public").put("is_enrolled_in_new_raldevan", true)
                .put("user_is_subscriber", viewer != null && viewer.subs.contains(lower(s.name)))
                .put("user_is_moderator", s.isMod(viewer)).put("user_is_banned", s.rel("banned").containsKey(key))
                .put("user_is_contributor", s.rel("contributor").containsKey(key))
                .put("user_flair_text", flair == null ? null : flair.get("text").asText())
                .put("user_flair_template_id", flair == null ? null : flair.path("template_id").asText(null))
                .put("user_flair_position", "right").put("user_sr_flair_enabled", !s.flairDisabled.contains(key))
                .put("user_can_flair_in_sr", s.userFlair.size() > 0).put("can_assign_user_flair", s.userFlair.size() > 0)
                .put("link_flair_enabled", s.linkFlair.size() > 0);
        d.set("header_size", null);
        d.set("user_flair_richtext", flair == null ? M.createArrayNode() : M.createArrayNode().add(M.createObjectNode().put("e", "text").put("t", flair.get("text").asText())));
        // Every moderator gets the single permission all here, where the site lists the
        // permissions each moderator was granted.
        d.set("mod_permissions", s.isMod(viewer) ? M.createArrayNode().add("all") : M.createArrayNode());
        return M.createObjectNode().put("kind", "t5").set("data", d);
    }

    ObjectNode renderUser(User u, boolean self) {
        int inbox = 0;
        for (Entry e : u.inbox) {
            inbox += e.unread ? 1 : 0;
        }
        boolean isMod = false;
        for (Sub s : subs.values()) {
            isMod |= s.isMod(u);
        }
        // is_friend is always false here, even for a name held in some user's friends map, where
        // the site reports true for a friend. icon_img is always empty rather than an avatar url.
        ObjectNode d = M.createObjectNode().put("name", u.name).put("id", u.id).put("created", u.created).put("created_utc", u.created)
                .put("link_karma", u.linkKarma).put("comment_karma", u.commentKarma).put("total_karma", u.linkKarma + u.commentKarma)
                .put("is_gold", u.gold).put("is_mod", isMod).put("has_verified_email", u.verifiedEmail).put("is_friend", false)
                .put("icon_img", "");
        if (self) {
            d.put("over_18", u.over18).put("inbox_count", inbox).put("has_mail", inbox > 0).put("gold_creddits", 0).put("modhash", "");
        }
        return d;
    }

    // ---- text ----

    /** Markdown to the HTML the site gives (inside a div with class md): paragraphs, headings, quotes, lists, code,
     *  bold, italics, strike-through and links. */
    static String html(String md) {
        if (md == null || md.isEmpty()) {
            return null;
        }
        // The result holds raw tags, where the site's *_html fields arrive HTML-escaped as text.
        // Only the constructs named above are rendered. A table, a bare url or an indented
        // sub-list is not handled as the site handles it: a table stays paragraph text, a url gets
        // no link and sub-items become flat list items.
        StringBuilder out = new StringBuilder("<div class=\"md\">");
        for (String block : md.replace("\r", "").split("\n\\s*\n")) {
            if (block.isBlank()) {
                continue;
            }
            Matcher h = Pattern.compile("^(#{1,6})\\s*(.*)$", Pattern.DOTALL).matcher(block);
            if (block.lines().allMatch(l -> l.startsWith("    "))) {
                out.append("<pre><code>").append(escape(block.replaceAll("(?m)^    ", ""))).append("\n</code></pre>\n");
            } else if (h.matches()) {
                int level = h.group(1).length();
                out.append("<h").append(level).append('>').append(inline(h.group(2))).append("</h").append(level).append(">\n");
            } else if (block.startsWith(">")) {
                out.append("<blockquote>\n").append(html(block.replaceAll("(?m)^>\\s?", "")).replaceAll("^<div class=\"md\">|</div>$", ""))
                        .append("</blockquote>\n");
            } else if (block.lines().allMatch(l -> l.matches("\\s*([*+-]|\\d+\\.)\\s+.*"))) {
                String tag = block.trim().matches("(?s)\\d+\\..*") ? "ol" : "ul";
                out.append('<').append(tag).append(">\n");
                block.lines().forEach(l -> out.append("<li>").append(inline(l.replaceFirst("\\s*([*+-]|\\d+\\.)\\s+", ""))).append("</li>\n"));
                out.append("</").append(tag).append(">\n");
            } else {
                out.append("<p>").append(inline(block.trim()).replace("  \n", "<br/>\n")).append("</p>\n");
            }
        }
        return out.append("</div>").toString();
    }

    private static String inline(String s) {
        return escape(s).replaceAll("`([^`]+)`", "<code>$1</code>")
                .replaceAll("\\[([^\\]]+)\\]\\(([^) ]+)\\)", "<a href=\"$2\">$1</a>")
                .replaceAll("\\*\\*([^*]+)\\*\\*", "<strong>$1</strong>")
                .replaceAll("\\*([^*]+)\\*", "<em>$1</em>")
                .replaceAll("~~([^~]+)~~", "<del>$1</del>")
                .replaceAll("(^|[\\s(])(/?(r|u)/[A-Za-z0-9_]+)", "$1<a href=\"/$2\">$2</a>").replace("href=\"//", "href=\"/");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String slug(String title) {
        String s = lower(title).replaceAll("[^a-z0-9]+", "_").replaceAll("^_|_$", "");
        return s.length() > 50 ? s.substring(0, 50) : s;
    }

    static String host(String url) {
        try {
            return lower(java.net.URI.create(url).getHost()).replaceFirst("^www\\.", "");
        } catch (RuntimeException e) {
            return "";
        }
    }

    // ---- sorting ----

    static double hot(ObjectNode t) {
        // This uses the sign-times-log10 of the net score plus age over 45000 seconds, like the
        // site's hot rank. Unlike the site, it does not subtract a fixed start time or round to
        // seven places, so values are larger. A constant offset leaves the order among posts
        // unchanged.
        int score = t.get("ups").asInt() - t.get("downs").asInt();
        return Math.signum(score) * Math.log10(Math.max(Math.abs(score), 1)) + t.get("created_utc").asDouble() / 45000;
    }

    static Comparator<ObjectNode> order(String sort) {
        Comparator<ObjectNode> newest = Comparator.comparingDouble(t -> -t.get("created_utc").asDouble());
        Comparator<ObjectNode> top = Comparator.comparingInt(t -> -(t.get("ups").asInt() - t.get("downs").asInt()));
        switch (sort == null ? "" : sort) {
            // rising is plain newest-first here, where the site ranks rising posts by their recent
            // vote activity.
            case "new":
            case "rising":
                return newest;
            case "old":
                return newest.reversed();
            // best and confidence fall back to net score, then newest. The site ranks best by the
            // lower bound of a Wilson confidence interval on the share of upvotes.
            case "top":
            case "best":
            case "confidence":
            case "qa":
                return top.thenComparing(newest);
            // This ranks by twice the smaller of ups and downs plus a tenth of their sum, largest
            // first. For 30 ups and 10 downs that is 20 + 4 = 24. The site instead raises ups +
            // downs to the power of the smaller over the larger, which gives 40 to the power one
            // third, about 3.4, and 0 when either count is 0.
            case "controversial":
                return Comparator.comparingInt((ObjectNode t) -> -Math.min(t.get("ups").asInt(), t.get("downs").asInt()) * 2
                        - (t.get("ups").asInt() + t.get("downs").asInt()) / 10).thenComparing(newest);
            case "comments":
                return Comparator.comparingInt((ObjectNode t) -> -t.path("num_comments").asInt()).thenComparing(newest);
            default:
                return Comparator.comparingDouble(t -> -hot(t));
        }
    }

    static double span(String t) {
        switch (t == null ? "all" : t) {
            case "hour": return 3600;
            case "day": return 86400;
            case "week": return 7 * 86400;
            case "month": return 31 * 86400;
            case "year": return 366 * 86400;
            default: return Double.MAX_VALUE;
        }
    }
}
