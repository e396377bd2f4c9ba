package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's servers (every *.example host the code names): a small HTTP server on
 * this machine that answers the app's requests from the data files beside it, with the envelope
 * the app reads ({"code":0,"message":..,"data":..,"isContinue":..}). It pages, filters, searches,
 * finds by id, checks logins and tokens, and keeps favourites, feedback, gift codes, bookings and
 * the users' messages in memory. It also serves the placeholder images, the article pages and the
 * APK files that the games' down_url names. A path it does not serve gets a 404.
 */
public class StandInServer {

    /** Items a page when a request names none. */
    public static int pageSize = 10;

    private final HttpServer server;
    private final JsonArray games;
    private final JsonArray articles;
    private final JsonArray topics;
    private final JsonArray categories;
    private final JsonArray gifts;
    /** Each user's replies, praises and system messages; deleting removes one. */
    private final JsonArray messages;
    /** gift id -> the codes handed out, in order */
    private final Map<String, List<String>> giftCodes = new HashMap<String, List<String>>();
    /** user id -> gift id -> the user's code, or "" for a booking */
    private final Map<String, Map<String, String>> userGifts = new HashMap<String, Map<String, String>>();
    private final JsonArray users;
    private final JsonArray notices;
    private final JsonArray comments;
    /** The games' servers: each opens the given number of days from today, at the given time. */
    private final JsonArray servers;
    /** token -> user */
    private final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
    /** The user who logged in last: the session of requests that carry no token (the community's). */
    private JsonObject current;
    /** comment id -> ids of the users who praised it */
    private final Map<String, List<String>> praises = new HashMap<String, List<String>>();
    /** Pictures posted with comments, by their path on this server. */
    private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
    /** user id -> ids of the games and articles collected */
    private final Map<String, List<String>> favourites = new HashMap<String, List<String>>();
    public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    /** Counted at the start of every request. */
    public int requests;
    /** The path of each API request (pages, images and files aside), in order. */
    public final List<String> paths = java.util.Collections.synchronizedList(new ArrayList<String>());
    /** What the live check answers for is_ui_show. */
    public int liveUiShow;
    /** The code every SMS "sent" by this server carries. */
    public String smsCode = "123456";
    /** The newest version code the update check reports. */
    public int latestVersionCode = 294;

    public StandInServer(String dataDir) throws IOException {
        games = load(dataDir, "games.json");
        articles = load(dataDir, "articles.json");
        topics = load(dataDir, "topics.json");
        categories = load(dataDir, "categories.json");
        gifts = load(dataDir, "gifts.json");
        messages = load(dataDir, "messages.json");
        users = load(dataDir, "users.json");
        notices = load(dataDir, "notices.json");
        comments = load(dataDir, "comments.json");
        servers = load(dataDir, "servers.json");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        // Requests are served side by side, so a file on its way does not hold up the icons and
        // answers asked for meanwhile; the answers themselves are worked out one at a time.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    }

    /** Starts a server on a free port of this machine and points the app at it. */
    public static StandInServer start() throws IOException {
        StandInServer stand = new StandInServer("stubs/standin/data");
        stand.server.start();
        System.setProperty("lewan.server", stand.baseUrl());
        return stand;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonArray load(String dir, String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dir, name)), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests++;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<String, String>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String bodyText = new String(body, StandardCharsets.UTF_8).trim();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
            } else if (bodyText.startsWith("{")) {
                for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(bodyText).getAsJsonObject().entrySet()) {
                    params.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
                }
            } else {
                parseQuery(bodyText, params);
            }
            if (path.startsWith("/apk/")) {
                sendApk(exchange, path.substring(5));
            } else if (path.equals("/v1/page/client-article-detail")) {
                JsonObject article = find(articles, params.get("id"));
                String html = article == null ? "<html><body>no such article</body></html>"
                        : "<html><body><h3>" + article.get("title").getAsString() + "</h3><p>"
                        + article.get("description").getAsString() + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (uploads.containsKey(path)) {
                send(exchange, 200, "image/png", uploads.get(path));
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", placeholderPng(path));
            } else {
                paths.add(path);
                JsonObject answer = answer(path, params);
                if (answer == null) {
                    send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                // Image, page and file paths in the data become addresses on this server.
                String json = new Gson().toJson(answer).replace("\"/", "\"" + baseUrl() + "/");
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer to one API request; null for a path it does not serve. */
    synchronized JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "/v1/game/index":
                return recommend();
            case "/client/v2/bestList":
                // The best list names its page "p".
                p.put("page", p.get("p"));
                return page(games, p);
            case "/client/v2/new": {
                // 7 the newest, 26 the most downloaded this week, 25 and the hot ranking (8) the
                // most downloaded; the ranking's tabs send from 1 (all), 2 (the paid, authorised
                // games) and 3 (the free ones).
                String type = p.get("type");
                JsonArray list = sorted(games, "7".equals(type) ? "date" : "26".equals(type) ? "week_down" : "down_count");
                String from = p.get("from");
                return page("8".equals(type) && ("2".equals(from) || "3".equals(from))
                        ? filter(list, "free", String.valueOf("3".equals(from))) : list, p);
            }
            case "/client/v2/hot":
                // Type 18 is the online games.
                return page("18".equals(p.get("type")) ? tagged(games, "online") : sorted(games, "down_count"), p);
            case "/client/v2/latest":
            case "/v1/game/recommend-new-game":
                return page(sorted(games, "date"), p);
            case "/v1/game/hot-game":
                return page(sorted(games, "down_count"), p);
            case "/v1/newserver/list":
                // A game's servers when a game is named, else every game's, 20 a page.
                p.put("n", "20");
                return page(servers(p.get("class_id"), p.get("resource_id")), p);
            case "/v1/resource/category-list":
                if (p.containsKey("type")) {
                    // The servers tab sends a type; its class is the kind of server. Servers share
                    // their game's id, so a page goes by its number, 20 a page, and starts at the
                    // row before it when lastId names that row: the app keeps what follows it.
                    JsonArray list = servers(p.get("class_id"), null);
                    int start = (Math.max(parse(p.get("page"), 1), 1) - 1) * 20;
                    if (start > 0 && start <= list.size() && list.get(start - 1).getAsJsonObject().get("id").getAsString().equals(p.get("lastId"))) {
                        start--;
                    }
                    JsonArray rest = new JsonArray();
                    for (int i = start; i < list.size(); i++) {
                        rest.add(list.get(i));
                    }
                    p.put("page", "1");
                    p.put("n", "20");
                    p.remove("lastId");
                    return page(rest, p);
                }
                // The crack (from 3), VIP (10) and sole (19) screens, else a category's games.
                String tag = "3".equals(p.get("from")) ? "crack" : "10".equals(p.get("from")) ? "vip" : "19".equals(p.get("from")) ? "sole" : null;
                return page(tag != null ? tagged(games, tag) : filter(games, "class_id", p.get("class_id")), p);
            case "/v1/netgame/list":
                return page(filter(tagged(games, "online"), "class_id", p.get("class_id")), p);
            case "/v1/resource/tag-list": {
                // The games with the tag; type 3 (the hot ranking) the most downloaded first.
                JsonArray list = tagged(games, p.get("tag_id"));
                return page("3".equals(p.get("type")) ? sorted(list, "down_count") : list, p);
            }
            case "/v1/resource/search-list":
                return page(search(games, p.get("keyword"), "name", "description"), p);
            case "/client/v2/SearchAdKey": {
                // The hot keywords are the catalogue's game names.
                JsonArray keys = new JsonArray();
                for (JsonElement game : games) {
                    JsonObject key = new JsonObject();
                    key.add("name", game.getAsJsonObject().get("name"));
                    keys.add(key);
                }
                return ok(keys);
            }
            case "/v1/resource/detail": {
                JsonObject game = withFavourite(find(games, p.get("id")), p);
                return game == null ? error(-1, "该游戏已下架") : ok(game);
            }
            case "/v1/article/list":
            case "/v1/article/activity-list": {
                JsonObject page = page(filter(articles, "type", p.get("type")), p);
                if (path.endsWith("activity-list")) {
                    page.add("slideshow", articles);
                }
                return page;
            }
            case "/v1/article/search":
            case "/v1/article/search/index":
                return page(search(articles, p.get("keyword"), "title", "description"), p);
            case "/v1/article/detail":
                return one(withFavourite(find(articles, p.get("id")), p), "no such article");
            case "/v1/topic/list": {
                JsonObject page = page(topics, p);
                page.add("header", topics);
                return page;
            }
            case "/v1/card/list": {
                // The games that have gifts, with their number of gifts.
                JsonArray list = new JsonArray();
                for (JsonElement game : games) {
                    int count = filter(gifts, "resource_id", game.getAsJsonObject().get("id").getAsString()).size();
                    if (count > 0) {
                        JsonObject item = new JsonObject();
                        for (String key : new String[]{"id", "name", "iconurl"}) {
                            item.add(key, game.getAsJsonObject().get(key));
                        }
                        item.addProperty("card_num", count);
                        list.add(item);
                    }
                }
                return page(list, p);
            }
            case "/v1/card/search": {
                JsonArray list = new JsonArray();
                for (JsonElement gift : search(filter(gifts, "resource_id", p.get("resource_id")), p.get("keyword"), "name")) {
                    list.add(giftFor(gift.getAsJsonObject(), sessions.get(p.get("token"))));
                }
                return ok(list);
            }
            case "/v1/card/detail": {
                JsonObject gift = find(gifts, p.get("id"));
                return gift == null ? error(1, "no such gift") : ok(giftFor(gift, sessions.get(p.get("token"))));
            }
            case "/v1/card/receive":
            case "/v1/card/tao":
            case "/v1/card/reservation":
            case "/v1/card/cancel-my-reservation":
                return giftAction(path, p);
            case "/v1/member/reply-message":
            case "/v1/member/message/praise":
            case "/v1/member/message/list": {
                JsonObject user = sessions.get(p.get("token"));
                if (user == null) {
                    return error(-2, "请先登录");
                }
                String kind = path.endsWith("reply-message") ? "reply" : path.endsWith("praise") ? "praise" : "system";
                JsonArray mine = filter(filter(messages, "uid", user.get("uid").getAsString()), "kind", kind);
                JsonObject answer = page(mine, p);
                if (!kind.equals("system")) {
                    // The replies and praises listed are read now.
                    for (JsonElement message : answer.getAsJsonArray("data")) {
                        message.getAsJsonObject().addProperty("is_read", 1);
                    }
                    answer.add("list", answer.remove("data"));
                }
                return answer;
            }
            case "/v1/member/message/status": {
                JsonObject user = sessions.get(p.get("token"));
                if (user == null) {
                    return error(-2, "请先登录");
                }
                // The user's replies and praises not listed yet.
                JsonObject status = new JsonObject();
                for (String kind : new String[]{"reply", "praise"}) {
                    int unread = 0;
                    for (JsonElement message : filter(filter(messages, "uid", user.get("uid").getAsString()), "kind", kind)) {
                        unread += message.getAsJsonObject().has("is_read") ? 0 : 1;
                    }
                    status.addProperty(kind + "_count", unread);
                }
                JsonObject answer = error(0, "ok");
                answer.add("status", status);
                return answer;
            }
            case "/v1/member/del-reply-message": {
                JsonObject user = sessions.get(p.get("token"));
                if (user == null) {
                    return error(-2, "请先登录");
                }
                JsonObject message = find(filter(filter(messages, "uid", user.get("uid").getAsString()), "kind", "reply"), p.get("id"));
                if (message == null) {
                    return error(1, "no such message");
                }
                messages.remove(message);
                return error(0, "删除成功");
            }
            case "/v1/category/config":
                return ok(categories);
            case "/client/v2/topiclist":
                return ok(topics);
            case "/v1/topic/detail": {
                JsonObject topic = find(topics, p.get("id"));
                JsonObject answer = one(topic, "no such topic");
                if (topic != null) {
                    JsonArray list = new JsonArray();
                    for (JsonElement id : topic.getAsJsonArray("games")) {
                        list.add(find(games, id.getAsString()));
                    }
                    answer.add("list", list);
                }
                return answer;
            }
            case "/v1/resource/comment-list":
                return commentPage(p);
            case "/v1/resource/comment-reply-list": {
                JsonObject comment = find(comments, p.get("comment_id"));
                if (comment == null) {
                    return error(1, "no such comment");
                }
                JsonArray replies = comment.getAsJsonArray("replies");
                JsonObject answer = page(replies, p);
                // The replies left after the last one this page sends.
                JsonArray sent = answer.getAsJsonArray("data");
                int left = 0;
                for (int i = 0; i < replies.size() && sent.size() > 0; i++) {
                    if (replies.get(i) == sent.get(sent.size() - 1)) {
                        left = replies.size() - i - 1;
                    }
                }
                answer.addProperty("more_count", left);
                return answer;
            }
            case "/v1/resource/comment-post": {
                JsonObject user = user(p);
                if (user == null) {
                    return error(-2, "请先登录");
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("id", "c" + (comments.size() + 100));
                comment.addProperty("resource_id", p.get("resource_id"));
                comment.addProperty("uid", user.get("uid").getAsString());
                comment.addProperty("nickname", user.get("nickname").getAsString());
                comment.addProperty("avatar_url", user.get("avatar_url").getAsString());
                comment.addProperty("content", p.get("content"));
                comment.addProperty("star", parse(p.get("star"), 0));
                comment.addProperty("create_time", "2026-12-16 12:00");
                comment.addProperty("hot", 0);
                comment.addProperty("phone_model", p.get("phone_model"));
                comment.addProperty("comment_pic", p.get("UploadForm[comment_pic][0]"));
                comment.add("replies", new JsonArray());
                JsonObject parent = find(comments, p.get("comment_id"));
                if (parent != null) {
                    parent.getAsJsonArray("replies").add(comment);
                } else {
                    comments.add(comment);
                }
                JsonObject posted = ok(comment);
                posted.addProperty("message", "发布成功");
                return posted;
            }
            case "/nativeapp/member/login":
                return login(p.get("username"), p.get("password"));
            case "/nativeapp/member/randomUsername": {
                JsonObject user = new JsonObject();
                user.addProperty("username", "lw" + (100000 + users.size() * 7919 % 900000));
                return ok(user);
            }
            case "/nativeapp/member/getSmsCode":
                return phone(p.get("phone")) == null ? error(1, "手机号未注册") : ok(null);
            case "/nativeapp/member/resetPassword":
            case "/nativeapp/member/bind": {
                JsonObject user = phone(p.get("phone"));
                if (user == null || !smsCode.equals(p.get("code"))) {
                    return error(1, "验证码错误");
                }
                if (p.get("password") != null) {
                    user.addProperty("password", p.get("password"));
                }
                return login(user.get("username").getAsString(), user.get("password").getAsString());
            }
            case "/nativeapp/member/register": {
                String name = p.get("username");
                if (name == null || name.isEmpty() || p.get("password") == null) {
                    return error(1, "请输入账号和密码");
                }
                for (JsonElement element : users) {
                    if (element.getAsJsonObject().get("username").getAsString().equals(name)) {
                        return error(1, "账号已存在");
                    }
                }
                JsonObject user = new JsonObject();
                user.addProperty("uid", String.valueOf(1001 + users.size()));
                user.addProperty("short_uid", "lw" + (1001 + users.size()));
                user.addProperty("username", name);
                user.addProperty("password", p.get("password"));
                user.addProperty("nickname", name);
                user.addProperty("avatar_url", "/img/avatar.png");
                user.addProperty("phone", "");
                users.add(user);
                return login(name, p.get("password"));
            }
            case "/nativeapp/member/editNickname": {
                JsonObject user = sessions.get(p.get("token"));
                if (user == null) {
                    return error(-2, "请先登录");
                }
                user.addProperty("nickname", p.get("nickname"));
                for (JsonElement element : users) {
                    if (element.getAsJsonObject().get("uid").equals(user.get("uid"))) {
                        element.getAsJsonObject().addProperty("nickname", p.get("nickname"));
                    }
                }
                return error(0, "修改成功");
            }
            case "/v1/member/favorite/resource-list":
            case "/v1/community/my-favorite": {
                JsonObject user = user(p);
                if (user == null) {
                    return error(-2, "请先登录");
                }
                JsonArray list = new JsonArray();
                for (String id : favourites.getOrDefault(user.get("uid").getAsString(), new ArrayList<String>())) {
                    if (find(games, id) != null) {
                        list.add(withFavourite(find(games, id), p));
                    }
                }
                return path.contains("community") ? ok(list) : page(list, p);
            }
            case "/v1/resource/list":
                return page(marked(games, p), p);
            case "/v1/community/carousel": {
                JsonArray banners = new JsonArray();
                for (JsonElement game : games) {
                    JsonObject banner = new JsonObject();
                    banner.add("id", game.getAsJsonObject().get("id"));
                    banner.add("pic_url", game.getAsJsonObject().get("pic_url"));
                    banners.add(banner);
                }
                return ok(banners);
            }
            case "/v1/community/forum-list": {
                // Hot: the catalogue; latest: the catalogue from its newest game.
                JsonObject forum = new JsonObject();
                JsonArray latest = new JsonArray();
                for (JsonElement game : marked(games, p)) {
                    latest.add(game);
                }
                forum.add("hot", marked(games, p));
                forum.add("latest", reversed(latest));
                return ok(forum);
            }
            case "/v1/community/game-detail": {
                JsonObject game = withFavourite(find(games, p.get("resource_id")), p);
                if (game == null) {
                    return error(-1, "该游戏已下架");
                }
                JsonObject detail = game.deepCopy();
                detail.add("screenshot", game.getAsJsonArray("screenshot").get(0));
                return ok(detail);
            }
            case "/v1/community/comment-list": {
                // 1 all and 3 new: newest first; 2 hot; 4 one game's; 5 one user's.
                String kind = p.get("type");
                JsonArray list = "2".equals(kind) ? filter(comments, "hot", "1")
                        : "4".equals(kind) ? filter(comments, "resource_id", p.get("resource_id"))
                        : "5".equals(kind) ? filter(comments, "uid", p.get("long_uid")) : reversed(comments);
                JsonArray posts = new JsonArray();
                for (JsonElement comment : list) {
                    posts.add(post(comment.getAsJsonObject(), p));
                }
                return page(posts, p);
            }
            case "/v1/community/comment-detail": {
                JsonObject comment = find(comments, p.get("comment_id"));
                if (comment == null) {
                    return error(1, "no such comment");
                }
                JsonObject game = find(games, comment.get("resource_id").getAsString());
                JsonArray replies = new JsonArray();
                for (JsonElement reply : comment.getAsJsonArray("replies")) {
                    replies.add(post(reply.getAsJsonObject(), p));
                }
                JsonObject reply = new JsonObject();
                reply.add("list", replies);
                JsonObject detail = new JsonObject();
                detail.add("icon_url", game == null ? null : game.get("icon_url"));
                detail.add("reply", reply);
                return ok(detail);
            }
            case "/v1/resource/comment-praise": {
                JsonObject user = user(p);
                if (user == null) {
                    return error(-2, "请先登录");
                }
                // A second praise takes the first back.
                List<String> praisers = praises.computeIfAbsent(p.get("comment_id"), k -> new ArrayList<String>());
                String uid = user.get("uid").getAsString();
                if (!praisers.remove(uid)) {
                    praisers.add(uid);
                }
                return error(0, "ok");
            }
            case "/client/v2/mygame": {
                // The games of the catalogue among the packages the app sends.
                JsonArray list = new JsonArray();
                JsonArray sent = new JsonParser().parse(p.get("package_name")).getAsJsonArray();
                for (JsonElement game : games) {
                    if (sent.contains(game.getAsJsonObject().get("package_name"))) {
                        list.add(game);
                    }
                }
                return ok(list);
            }
            case "/v1/guestbook/feedback":
                if (p.get("content") == null || p.get("content").isEmpty()) {
                    return error(1, "反馈内容不能为空");
                }
                feedback.add(p);
                return error(0, "感谢您的反馈");
            case "/v1/notice/list":
                return ok(notices);
            case "/v1/hepai/live": {
                JsonObject live = new JsonObject();
                live.addProperty("is_ui_show", liveUiShow);
                return ok(live);
            }
            case "/v1/member/favorite/add-resource":
            case "/v1/member/favorite/add-article":
            case "/v1/member/favorite/delete-resource":
            case "/v1/member/favorite/delete-article": {
                JsonObject user = user(p);
                if (user == null) {
                    return error(-2, "请先登录");
                }
                List<String> mine = favourites.computeIfAbsent(user.get("uid").getAsString(), k -> new ArrayList<String>());
                String id = p.containsKey("resource_id") ? p.get("resource_id") : p.get("id");
                // The community follows and unfollows with add-resource, and sends no token.
                boolean had = mine.remove(id);
                if (path.contains("/add-") && !(had && !p.containsKey("token"))) {
                    mine.add(id);
                }
                return error(0, path.contains("/add-") ? "收藏成功" : "已取消收藏");
            }
            case "/dh3g/default/index":
                if ("update".equals(p.get("name"))) {
                    JsonObject update = new JsonObject();
                    update.addProperty("code", latestVersionCode);
                    update.addProperty("isForce", 0);
                    update.addProperty("description", "修复了一些问题");
                    update.addProperty("downloadUrl", "/apk/com.jalvaza.lewan.apk");
                    return update;
                }
                return ok(null);
            case "/launcher/default/index": {
                // The list demo's recommendations: the games' names.
                JsonArray list = new JsonArray();
                for (JsonElement game : games) {
                    JsonObject item = new JsonObject();
                    item.add("name", game.getAsJsonObject().get("name"));
                    list.add(item);
                }
                JsonObject answer = ok(null);
                answer.add("list", list);
                return answer;
            }
            case "/client/v2/actionStat":
            case "/client/v2/downstat":
            case "/client/v2/playgame":
            case "/v1/movie/stat":
            case "/v1/stat/push":
                // Counters and reports the app sends and does not read.
                return ok(null);
            default:
                return null;
        }
    }

    /** A game's comments: the rating, the hot ones on the first page, then the others paged. */
    private JsonObject commentPage(Map<String, String> p) {
        JsonArray mine = filter(comments, "resource_id", p.get("resource_id"));
        JsonArray hot = new JsonArray();
        JsonArray others = new JsonArray();
        int[] levels = new int[6];
        int sum = 0;
        for (JsonElement element : mine) {
            JsonObject comment = element.getAsJsonObject().deepCopy();
            int star = comment.get("star").getAsInt();
            levels[star]++;
            sum += star;
            JsonObject reply = new JsonObject();
            JsonArray replies = comment.getAsJsonArray("replies");
            JsonArray first = new JsonArray();
            if (replies.size() > 0) {
                first.add(replies.get(0));
            }
            reply.add("list", first);
            reply.addProperty("more_count", Math.max(0, replies.size() - 1));
            comment.add("reply", reply);
            comment.remove("replies");
            (comment.get("hot").getAsInt() == 1 ? hot : others).add(comment);
        }
        JsonObject answer = page(others, p);
        answer.add("hot_list", parse(p.get("page"), 1) <= 1 ? hot : new JsonArray());
        JsonObject stat = new JsonObject();
        stat.addProperty("average", mine.size() == 0 ? "0" : String.format("%.1f", sum / (double) mine.size()));
        stat.addProperty("user_total", mine.size());
        JsonArray starLevels = new JsonArray();
        for (int level = 1; level <= 5; level++) {
            JsonObject one = new JsonObject();
            one.addProperty("level", level);
            one.addProperty("percentage", mine.size() == 0 ? 0 : levels[level] * 100 / mine.size());
            one.addProperty("user_count", String.valueOf(levels[level]));
            starLevels.add(one);
        }
        stat.add("star_level", starLevels);
        answer.add("star_stat", stat);
        return answer;
    }

    private JsonObject login(String username, String password) {
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            // A user logs in by name or by phone (the account a reset password leaves).
            if (user.get("username").getAsString().equals(username) || user.get("phone").getAsString().equals(username)) {
                if (!user.get("password").getAsString().equals(password)) {
                    return error(1, "密码错误");
                }
                JsonObject session = user.deepCopy();
                session.remove("password");
                session.remove("phone");
                String token = UUID.randomUUID().toString();
                session.addProperty("token", token);
                sessions.put(token, user);
                current = user;
                return ok(session);
            }
        }
        return error(1, "账号不存在");
    }

    private JsonObject phone(String phone) {
        for (JsonElement element : users) {
            if (element.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The boutique page: banners and a slideshow of the games, then its blocks: subjects (type 0,
     * one game each), lists (type 1), the articles (type 2) and the categories (type 3); the must-play
     * block is the second tab beside the list block at index 2.
     */
    private JsonObject recommend() {
        JsonObject answer = error(0, "");
        answer.add("banner", games);
        answer.add("best_recommend_slideshow", games);
        JsonArray blocks = new JsonArray();
        blocks.add(block("推荐", 0, games.get(0)));
        blocks.add(block("新品首发", 0, games.get(1)));
        blocks.add(block("新游", 1, games));
        blocks.add(block("必玩精品", 0, games.get(2)));
        blocks.add(block("热门", 1, games));
        JsonObject articleBlock = block("攻略", 2, new JsonArray());
        articleBlock.add("article_list", articles);
        blocks.add(articleBlock);
        JsonObject categoryBlock = block("分类", 3, new JsonArray());
        categoryBlock.add("category_list", categories);
        blocks.add(categoryBlock);
        answer.add("list", blocks);
        answer.add("must_play_list", block("必玩", 1, games));
        return answer;
    }

    private static JsonObject block(String name, int type, JsonElement games) {
        JsonObject block = new JsonObject();
        block.addProperty("name", name);
        block.addProperty("type", type);
        JsonArray list = new JsonArray();
        if (games.isJsonArray()) {
            list.addAll(games.getAsJsonArray());
        } else {
            list.add(games);
        }
        block.add("list", list);
        return block;
    }

    /**
     * A copy of the gift as the user sees it: card_status 0 to receive, 1 received (user_code),
     * 2 to amoy (none left), 3 to book (not started), 4 booked (reservation_id); tao_num and
     * receive_code_percentage from the codes handed out.
     */
    private JsonObject giftFor(JsonObject gift, JsonObject user) {
        JsonObject copy = gift.deepCopy();
        String id = gift.get("id").getAsString();
        Map<String, String> mine = user == null ? null : userGifts.get(user.get("uid").getAsString());
        String code = mine == null ? null : mine.get(id);
        int stock = gift.get("stock").getAsInt();
        int given = giftCodes.containsKey(id) ? giftCodes.get(id).size() : 0;
        int status;
        if (gift.get("start_timestamp").getAsLong() > System.currentTimeMillis()) {
            status = code == null ? 3 : 4;
            copy.addProperty("reservation_id", id);
        } else if (code != null) {
            status = 1;
            copy.addProperty("user_code", code);
        } else {
            status = given < stock ? 0 : 2;
        }
        copy.addProperty("card_status", status);
        copy.addProperty("tao_num", given);
        copy.addProperty("receive_code_percentage", stock == 0 ? 100 : given * 100 / stock);
        copy.addProperty("icon_url", find(games, gift.get("resource_id").getAsString()).get("iconurl").getAsString());
        return copy;
    }

    /** Receive (a new code while any is left), amoy (a code handed out before), book, cancel. */
    private JsonObject giftAction(String path, Map<String, String> p) {
        JsonObject user = sessions.get(p.get("token"));
        if (user == null) {
            return error(-2, "请先登录");
        }
        String id = path.endsWith("cancel-my-reservation") ? p.get("reservation_id") : p.get("id");
        JsonObject gift = find(gifts, id);
        if (gift == null) {
            return error(1, "no such gift");
        }
        Map<String, String> mine = userGifts.computeIfAbsent(user.get("uid").getAsString(), k -> new HashMap<String, String>());
        List<String> codes = giftCodes.computeIfAbsent(id, k -> new ArrayList<String>());
        if (path.endsWith("/receive")) {
            if (codes.size() >= gift.get("stock").getAsInt()) {
                return error(1, "礼包已领完");
            }
            String code = id + "-" + (1000 + codes.size());
            codes.add(code);
            mine.put(id, code);
        } else if (path.endsWith("/tao")) {
            if (codes.isEmpty()) {
                return error(1, "暂无可淘的号");
            }
            mine.put(id, codes.get(codes.size() - 1));
        } else if (path.endsWith("/reservation")) {
            mine.put(id, "");
        } else {
            mine.remove(id);
        }
        return ok(giftFor(gift, user));
    }

    /**
     * The user a request's token names. The game centre's requests (with the app's query
     * parameters) carry one when logged in, so without one they have no user; the community's
     * carry neither and are the user who logged in last.
     */
    private JsonObject user(Map<String, String> p) {
        return p.containsKey("token") ? sessions.get(p.get("token")) : p.containsKey("channelId") ? null : current;
    }

    /** A community post: the comment with its game's name, its praises and the user's follow. */
    private JsonObject post(JsonObject comment, Map<String, String> p) {
        JsonObject post = comment.deepCopy();
        post.remove("replies");
        JsonObject user = user(p);
        List<String> praisers = praises.getOrDefault(comment.get("id").getAsString(), new ArrayList<String>());
        post.addProperty("reply_time", comment.get("create_time").getAsString());
        post.addProperty("praise_num", String.valueOf(praisers.size()));
        post.addProperty("is_praised", user != null && praisers.contains(user.get("uid").getAsString()) ? 1 : 0);
        JsonElement resource = comment.get("resource_id");
        JsonObject game = resource == null || resource.isJsonNull() ? null : find(games, resource.getAsString());
        if (game != null) {
            post.add("resource_name", game.get("name"));
            post.add("is_favorite", withFavourite(game, p).get("is_favorite"));
        }
        return post;
    }

    private JsonArray marked(JsonArray items, Map<String, String> p) {
        JsonArray marked = new JsonArray();
        for (JsonElement item : items) {
            marked.add(withFavourite(item.getAsJsonObject(), p));
        }
        return marked;
    }

    private static JsonArray reversed(JsonArray items) {
        JsonArray reversed = new JsonArray();
        for (int i = items.size() - 1; i >= 0; i--) {
            reversed.add(items.get(i));
        }
        return reversed;
    }

    /** A copy of the item with is_favorite set for the user of the request. */
    private JsonObject withFavourite(JsonObject item, Map<String, String> p) {
        if (item == null) {
            return null;
        }
        JsonObject user = user(p);
        List<String> mine = user == null ? null : favourites.get(user.get("uid").getAsString());
        JsonObject copy = item.deepCopy();
        boolean favourite = mine != null && mine.contains(item.get("id").getAsString());
        if (copy.get("is_favorite").getAsJsonPrimitive().isString()) {
            copy.addProperty("is_favorite", favourite ? "1" : "0");
        } else {
            copy.addProperty("is_favorite", favourite ? 1 : 0);
        }
        return copy;
    }

    /** The items by a field, largest (or latest) first. */
    private static JsonArray sorted(JsonArray items, String field) {
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonElement item : items) {
            list.add(item);
        }
        list.sort((a, b) -> {
            JsonPrimitive x = a.getAsJsonObject().getAsJsonPrimitive(field);
            JsonPrimitive y = b.getAsJsonObject().getAsJsonPrimitive(field);
            return x.isNumber() ? Long.compare(y.getAsLong(), x.getAsLong()) : y.getAsString().compareTo(x.getAsString());
        });
        JsonArray sorted = new JsonArray();
        for (JsonElement item : list) {
            sorted.add(item);
        }
        return sorted;
    }

    /** The items whose tags hold the tag; all of them when none is named. */
    private static JsonArray tagged(JsonArray items, String tag) {
        if (tag == null || tag.isEmpty()) {
            return items;
        }
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().getAsJsonArray("tags").contains(new JsonPrimitive(tag))) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * The servers of kind 1 (opening today), 2 (opening later) or 3 (open already), of one game
     * when named, each as its game with the server's name and opening time; the ones open already
     * newest first, the others soonest first.
     */
    private JsonArray servers(String kind, String gameId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        java.time.LocalDate today = java.time.LocalDate.now();
        for (JsonElement element : filter(servers, "resource_id", gameId)) {
            JsonObject server = element.getAsJsonObject();
            int day = server.get("day").getAsInt();
            if (!String.valueOf(day == 0 ? 1 : day > 0 ? 2 : 3).equals(kind)) {
                continue;
            }
            java.time.LocalDateTime opens = today.plusDays(day).atTime(java.time.LocalTime.parse(server.get("time").getAsString()));
            JsonObject row = find(games, server.get("resource_id").getAsString()).deepCopy();
            row.add("server_name", server.get("server_name"));
            row.addProperty("star_time", opens.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            row.addProperty("star_timestamp", opens.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
            found.add(row);
        }
        found.sort(java.util.Comparator.comparingLong(row -> row.get("star_timestamp").getAsLong() * ("3".equals(kind) ? -1 : 1)));
        JsonArray list = new JsonArray();
        for (JsonObject row : found) {
            list.add(row);
        }
        return list;
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement element : items) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray filter(JsonArray items, String key, String value) {
        if (value == null || value.isEmpty() || "0".equals(value)) {
            return items;
        }
        JsonArray found = new JsonArray();
        for (JsonElement element : items) {
            JsonElement field = element.getAsJsonObject().get(key);
            if (field != null && field.getAsString().equals(value)) {
                found.add(element);
            }
        }
        return found;
    }

    /** The items with the keyword in any of the given fields. */
    private static JsonArray search(JsonArray items, String keyword, String... keys) {
        JsonArray found = new JsonArray();
        for (JsonElement element : items) {
            for (String key : keys) {
                if (keyword != null && element.getAsJsonObject().get(key).getAsString().contains(keyword)) {
                    found.add(element);
                    break;
                }
            }
        }
        return found;
    }

    /**
     * One page of the items: after the item lastId names when there is one, otherwise page p
     * (from 1), n items a page; isContinue is 1 while more follow.
     */
    private static JsonObject page(JsonArray items, Map<String, String> p) {
        int size = parse(p.get("n"), pageSize);
        int start = (Math.max(parse(p.get("page"), 1), 1) - 1) * size;
        String lastId = p.get("lastId");
        for (int i = 0; lastId != null && i < items.size(); i++) {
            if (items.get(i).getAsJsonObject().get("id").getAsString().equals(lastId)) {
                start = i + 1;
            }
        }
        JsonArray page = new JsonArray();
        for (int i = start; i < items.size() && i < start + size; i++) {
            page.add(items.get(i));
        }
        JsonObject answer = ok(page);
        answer.addProperty("total", items.size());
        answer.addProperty("isContinue", start + size < items.size() ? 1 : 0);
        return answer;
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static JsonObject one(JsonObject item, String missing) {
        return item == null ? error(1, missing) : ok(item);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = error(0, "ok");
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    /** An APK stand-in whose size is the game's filesize in bytes; a Range request gets its part, 206. */
    private void sendApk(HttpExchange exchange, String file) throws IOException {
        String packageName = file.endsWith(".apk") ? file.substring(0, file.length() - 4) : file;
        int size = 4096;
        for (JsonElement element : games) {
            if (element.getAsJsonObject().get("package_name").getAsString().equals(packageName)) {
                size = element.getAsJsonObject().get("filesize").getAsInt();
            }
        }
        byte[] apk = new byte[size];
        for (int i = 0; i < size; i++) {
            apk[i] = (byte) (packageName.charAt(i % packageName.length()) + i);
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            String end = range.substring(range.indexOf('-') + 1);
            int to = end.isEmpty() ? size - 1 : Math.min(Integer.parseInt(end), size - 1);
            byte[] rest = new byte[to - from + 1];
            System.arraycopy(apk, from, rest, 0, rest.length);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
            send(exchange, 206, "application/vnd.android.package-archive", rest);
        } else {
            send(exchange, 200, "application/vnd.android.package-archive", apk);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            // Large files go out at under 1 MB/s, as over a real network, so a download can be
            // paused on its way.
            for (int at = 0; at < body.length; at += 16384) {
                out.write(body, at, Math.min(16384, body.length - at));
                if (body.length > 65536) {
                    out.flush();
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The text parts of a multipart body as parameters; a file part is kept as an upload and named by its path. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4, part.length() - 2);
            if (part.substring(0, headerEnd).contains("filename=")) {
                String upload = "/upload/" + (uploads.size() + 1) + ".png";
                uploads.put(upload, value.getBytes(StandardCharsets.ISO_8859_1));
                into.put(name, upload);
            } else {
                into.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseQuery(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** A 48x48 PNG of one solid colour, picked from the image's name. */
    private static byte[] placeholderPng(String name) throws IOException {
        int colour = name.hashCode();
        byte[] raw = new byte[48 * (1 + 48 * 3)];
        for (int y = 0, i = 0; y < 48; y++) {
            raw[i++] = 0;
            for (int x = 0; x < 48; x++) {
                raw[i++] = (byte) (0x40 | colour >> 16);
                raw[i++] = (byte) (0x40 | colour >> 8);
                raw[i++] = (byte) (0x40 | colour);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] packed = new byte[raw.length + 64];
        int packedLength = deflater.deflate(packed);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, 48, 0, 0, 0, 48, 8, 2, 0, 0, 0});
        byte[] data = new byte[packedLength];
        System.arraycopy(packed, 0, data, 0, packedLength);
        chunk(png, "IDAT", data);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        png.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long value = crc.getValue();
        png.write(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }
}
