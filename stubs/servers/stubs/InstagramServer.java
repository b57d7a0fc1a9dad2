// Stand-in for Instagram's private API (https://i.instagram.com/api/v1/), serving the calls of telletro.ipaclient from stubs/data/instagram.json on loopback.
package stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps accounts, who follows whom, posts, likes and comments in memory. Login checks the password
 * (and the two-factor code where an account has one) and sets csrftoken and sessionid cookies;
 * every other call needs the sessionid cookie. Lists are paged two at a time.
 */
public class InstagramServer {

    /**
     * Two entries per page here, far fewer than the real API sends, so a third follower or comment
     * already needs a second request.
     */
    static final int PAGE = 2;
    static final Gson gson = new Gson();
    static HttpServer server;
    static String url;
    static Data data;
    static final Map<String, Long> sessions = new HashMap<>();
    static final Map<String, Long> twoFactorLogins = new HashMap<>();

    static class Data {
        List<Account> accounts;
        List<long[]> follows; // [follower, followed]
        List<Post> posts;
    }

    static class Account {
        long pk;
        String username, full_name, password, two_factor_code;
        boolean checkpoint;
    }

    static class Post {
        String id, code;
        long owner;
        List<Long> likes;
        List<Remark> comments;
    }

    static class Remark {
        long user;
        String text;
        long created_at;
    }

    /** Starts the server once per JVM and returns its base URL, e.g. "http://127.0.0.1:PORT/api/v1/". */
    public static synchronized String start() throws IOException {
        if (url == null) {
            reset();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/api/v1/", InstagramServer::handle);
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/";
        }
        return url;
    }

    /** Reloads the data file and forgets all logins. */
    public static synchronized void reset() {
        try (Reader reader = new InputStreamReader(new FileInputStream("stubs/data/instagram.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sessions.clear();
        twoFactorLogins.clear();
    }

    static void handle(HttpExchange ex) throws IOException {
        byte[] body;
        synchronized (InstagramServer.class) {
            body = answer(ex).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        // Every answer, fail bodies included, goes out with status 200, whereas the real API sends
        // 4xx statuses with many of its failures.
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static String answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/v1/".length());
        String[] p = path.split("/");
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        Map<String, String> body = signedBody(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        ex.getResponseHeaders().add("Set-Cookie", "csrftoken=" + token() + "; Path=/");

        if (path.equals("accounts/login/") || path.equals("accounts/two_factor_login/"))
            return login(ex, body, path.startsWith("accounts/two"));
        Long me = sessions.get(cookie(ex, "sessionid"));
        if (me == null)
            return "{\"message\":\"login_required\",\"status\":\"fail\"}";

        if (p[0].equals("friendships") && p.length == 3) {
            if (p[2].equals("followers") || p[2].equals("following")) {
                long id = Long.parseLong(p[1]);
                List<Long> ids = new ArrayList<>();
                for (long[] f : data.follows) {
                    if (p[2].equals("followers") && f[1] == id) ids.add(f[0]);
                    if (p[2].equals("following") && f[0] == id) ids.add(f[1]);
                }
                int from = query.containsKey("max_id") ? Integer.parseInt(query.get("max_id")) : 0;
                Map<String, Object> page = new LinkedHashMap<>();
                page.put("users", users(ids.subList(Math.min(from, ids.size()), Math.min(from + PAGE, ids.size()))));
                if (from + PAGE < ids.size()) page.put("next_max_id", String.valueOf(from + PAGE));
                page.put("status", "ok");
                return gson.toJson(page);
            }
            long id = Long.parseLong(p[2]);
            if (p[1].equals("create")) {
                unfollow(me, id);
                data.follows.add(new long[]{me, id});
            } else if (p[1].equals("destroy")) {
                unfollow(me, id);
            } else if (p[1].equals("remove_follower")) {
                unfollow(id, me);
            }
            return "{\"status\":\"ok\"}";
        }
        if (path.startsWith("feed/user/")) {
            List<Object> items = new ArrayList<>();
            for (Post post : data.posts) {
                if (post.owner != Long.parseLong(p[2])) continue;
                // image URLs point back here and answer 404: there is no art
                String image = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/" + post.id + ".jpg";
                items.add(Map.of("id", post.id, "code", post.code,
                        "image_versions2", Map.of("candidates", List.of(Map.of("url", image)))));
            }
            // All of an owner's posts come in one page with more_available false, whereas the real
            // feed pages its items with next_max_id.
            return gson.toJson(Map.of("items", items, "num_results", items.size(), "more_available", false, "status", "ok"));
        }
        if (p[0].equals("media") && p.length == 3) {
            Post post = null;
            for (Post each : data.posts) if (each.id.equals(p[1])) post = each;
            if (post == null)
                return "{\"message\":\"Media not found or unavailable\",\"status\":\"fail\"}";
            if (p[2].equals("likersStriming"))
                return gson.toJson(Map.of("users", users(post.likes), "user_count", post.likes.size(), "status", "ok"));
            if (p[2].equals("commentsTips")) {
                int from = query.containsKey("max_id") ? Integer.parseInt(query.get("max_id")) : 0;
                List<Object> comments = new ArrayList<>();
                for (Remark c : post.comments.subList(Math.min(from, post.comments.size()), Math.min(from + PAGE, post.comments.size())))
                    comments.add(Map.of("user", user(c.user), "text", c.text, "created_at", c.created_at));
                Map<String, Object> page = new LinkedHashMap<>();
                page.put("comments", comments);
                // the cursor is itself JSON, as the real API sends it
                if (from + PAGE < post.comments.size())
                    page.put("next_max_id", gson.toJson(Map.of("max_id", String.valueOf(from + PAGE))));
                page.put("status", "ok");
                return gson.toJson(page);
            }
        }
        return "{\"message\":\"Sorry, this page isn't available.\",\"status\":\"fail\"}";
    }

    static String login(HttpExchange ex, Map<String, String> form, boolean twoFactorStep) {
        Account account = null;
        for (Account each : data.accounts) if (each.username.equals(form.get("username"))) account = each;
        if (account == null)
            return "{\"status\":\"fail\",\"message\":\"The username you entered doesn't appear to belong to an account.\"}";
        if (!account.password.equals(form.get("password")))
            return "{\"status\":\"fail\",\"message\":\"The password you entered is incorrect.\"}";
        if (account.checkpoint)
            return "{\"message\":\"checkpoint_required\",\"status\":\"fail\"}";
        if (account.two_factor_code != null) {
            if (!twoFactorStep) {
                String identifier = token();
                twoFactorLogins.put(identifier, account.pk);
                return gson.toJson(Map.of("two_factor_required", true, "two_factor_info",
                        Map.of("two_factor_identifier", identifier, "username", account.username),
                        "message", "", "status", "fail"));
            }
            if (!Long.valueOf(account.pk).equals(twoFactorLogins.get(form.get("two_factor_identifier")))
                    || !account.two_factor_code.equals(form.get("verification_code")))
                return "{\"status\":\"fail\",\"message\":\"Please check the security code and try again.\"}";
            twoFactorLogins.remove(form.get("two_factor_identifier"));
        }
        String session = token();
        sessions.put(session, account.pk);
        ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/");
        return gson.toJson(Map.of("logged_in_user", user(account.pk), "status", "ok"));
    }

    static void unfollow(long follower, long followed) {
        data.follows.removeIf(f -> f[0] == follower && f[1] == followed);
    }

    static Map<String, Object> user(long pk) {
        Map<String, Object> user = new LinkedHashMap<>();
        for (Account each : data.accounts) {
            if (each.pk != pk) continue;
            user.put("pk", each.pk);
            user.put("username", each.username);
            user.put("full_name", each.full_name);
        }
        return user;
    }

    static List<Object> users(List<Long> ids) {
        List<Object> users = new ArrayList<>();
        for (long id : ids) users.add(user(id));
        return users;
    }

    /** The JSON after the first '.' of signed_body, e.g. "ig_sig_key_version=4&signed_body=HASH.%7B...%7D". */
    static Map<String, String> signedBody(String body) {
        String signed = form(body).get("signed_body");
        if (signed == null) return Collections.emptyMap();
        return gson.fromJson(signed.substring(signed.indexOf('.') + 1), new TypeToken<Map<String, String>>() {
        }.getType());
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String part : header.split(";"))
                if (part.trim().startsWith(name + "=")) return part.trim().substring(name.length() + 1);
        return null;
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
