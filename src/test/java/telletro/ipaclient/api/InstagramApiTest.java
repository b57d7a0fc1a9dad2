/*
 * Exercises the Instagram client against the stub server in stubs.InstagramServer: logins,
 * follower diffs, follow and unfollow, feed and comments, retries, request headers, stored
 * sessions, body signing and cookie handling. setUp gives every test a newly built client and a
 * running activity. Asynchronous tasks go through run, which starts them on a worker thread and
 * pumps the Robolectric main looper until Outcome records which callback fired. Synchronous calls
 * such as login, get and getComments run directly on the test thread. Private members are reached
 * by reflection where a test must replace or call them.
 */
package telletro.ipaclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.InstagramServer;
import telletro.TestClient;
import telletro.ipaclient.callback.ActionCallback;
import telletro.ipaclient.callback.FeedCallback;
import telletro.ipaclient.callback.LoginCallback;
import telletro.ipaclient.model.AdConfig;
import telletro.ipaclient.model.AdSlot;
import telletro.ipaclient.model.ApiResponse;
import telletro.ipaclient.model.ApiResponse2;
import telletro.ipaclient.model.Comment;
import telletro.ipaclient.model.CommentItem;
import telletro.ipaclient.model.CommentsResponse2;
import telletro.ipaclient.model.LikersResponse;
import telletro.ipaclient.model.UserListResponse;

/**
 * The Instagram client against the stand-in server (stubs/data/instagram.json): alice (1) is
 * followed by carol, erin, frank and bob, and follows carol, dave, bob and heidi.
 */
@RunWith(RobolectricTestRunner.class)
public class InstagramApiTest {

    /**
     * The client under test, rebuilt before every test so that sessions and cookies from one test
     * never reach the next.
     */
    private InstagramApi api;
    /**
     * A real activity is needed because the tasks take a context, and the per-user timestamps live
     * in its SharedPreferences.
     */
    private Activity activity;

    /** The callback a task reached, and what it passed. */
    static class Outcome implements LoginCallback, ActionCallback, FeedCallback {
        /**
         * Name of the callback reached, or null while none has fired; run polls this field as its
         * signal to stop.
         */
        String name;
        /**
         * The response, config or exception passed to the callback; it stays null for callbacks
         * that carry nothing, such as onLoginRequired.
         */
        Object value;

        /**
         * One object implements all three callback interfaces, so any task can be handed it, and
         * every success overload records the same name, "success".
         */
        public void onSuccess(ApiResponse response) { reached("success", response); }
        public void onSuccess(ApiResponse2 response) { reached("success", response); }
        public void onSuccess(AdConfig config) { reached("success", config); }
        public void onLoginRequired() { reached("loginRequired", null); }
        public void onChallenge() { reached("challenge", null); }
        public void onUnknownHost() { reached("unknownHost", null); }
        /**
         * Both error overloads record "error"; only the one taking an exception leaves a value,
         * which the SSL test unwraps.
         */
        public void onError() { reached("error", null); }
        public void onError(Exception e) { reached("error", e); }

        void reached(String name, Object value) {
            this.value = value;
            // The name is assigned after the value because the name is what run watches to know
            // the outcome is ready.
            this.name = name;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The tests rely on starting with no saved session: after a failed login loadSession must
        // be null, and after one login exactly one session must be stored.
        api = TestClient.fresh();
        // setup() takes the activity through create, start and resume, so it can serve as a
        // working context for the tasks.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A client as after a restart: the process-wide instance is dropped and built again. */
    private static InstagramApi newClient() throws Exception {
        // Unlike setUp's client, this one keeps what was persisted, so a test can check that a
        // session is restored after the instance is dropped.
        return TestClient.newClient();
    }

    /** Starts the task on a worker thread and runs the UI thread until its callback fires. */
    private static Outcome run(Function<Outcome, Runnable> task) throws InterruptedException {
        // The task factory receives this Outcome, so the task's callback writes into it.
        Outcome outcome = new Outcome();
        // The task runs off the main thread because the client blocks on network calls; whatever
        // it posts to the main looper runs only when the loop below idles it.
        new Thread(task.apply(outcome)).start();
        // At most 1000 polls of 20 ms, about 20 seconds; if no callback fires, name stays null and
        // the caller's assertion fails instead of the test hanging.
        for (int i = 0; i < 1000 && outcome.name == null; i++) {
            Thread.sleep(20);
            // Robolectric's main looper runs nothing on its own, so idling it here delivers any
            // callback the worker posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    @SuppressWarnings("unchecked")
    private static <T> T success(Function<Outcome, Runnable> task) throws InterruptedException {
        // The value is cast to whatever type the caller assigns it to, so a wrong type only shows
        // up as a ClassCastException at that assignment.
        Outcome outcome = run(task);
        assertEquals("success", outcome.name);
        return (T) outcome.value;
    }

    /**
     * Keeps the server's order, so assertions on the result also check ordering.
     */
    private static List<Long> ids(List<AdSlot> users) {
        List<Long> ids = new ArrayList<>();
        for (AdSlot user : users) ids.add(user.getUserId());
        return ids;
    }

    /**
     * Reads the follower list straight from the endpoint with the client's raw get and gson, so it
     * shows the server-side graph after a change made by a task.
     */
    private List<Long> followersOf(long userId) throws Exception {
        return ids(api.gson.fromJson(api.get("friendships/" + userId + "/followers/"), UserListResponse.class).users);
    }

    /**
     * The preferences holding per-user timestamps under keys "u" plus the user id, as the follow
     * and unfollow tests show.
     */
    private SharedPreferences timestamps() {
        return activity.getSharedPreferences("so1222", 0);
    }

    @Test
    public void passwordLoginStoresTheSession() throws Exception {
        // A wrong password still reaches onSuccess; the failure shows only as a response with no
        // user and the server's message, and no session is saved.
        ApiResponse wrong = success(o -> new LoginTask(api, "alice", "wrong", activity, o));
        assertNull(wrong.user);
        assertEquals("The password you entered is incorrect.", wrong.message);
        assertNull(api.loadSession());

        ApiResponse right = success(o -> new LoginTask(api, "alice", "alice-pass", activity, o));
        assertEquals("alice", right.user.getUsername());
        assertEquals(Long.valueOf(1), api.session.userId);
        assertEquals("alice", api.loadSession().primaryKey);
        // Exactly one saved session, equal to the live one, shows that the failed attempt left
        // nothing behind.
        assertEquals(List.of(api.session), api.loadSessions());
    }

    @Test
    public void twoFactorLoginNeedsTheCode() throws Exception {
        // The first step reaches onSuccess without a user; it only flags two-factor and returns
        // the identifier that the second step must send back.
        ApiResponse first = success(o -> new LoginTask(api, "bob", "bob-pass", activity, o));
        assertTrue(first.twoFactorRequired);
        assertNull(first.user);

        String identifier = first.twoFactorInfo.twoFactorIdentifier;
        // The code is passed with a space inside it, and the login still succeeds.
        ApiResponse second = success(o -> new TwoFactorLoginTask(api, "bob", "bob-pass", identifier, "123 456", activity, o));
        assertEquals(Long.valueOf(2), second.user.getUserId());
        assertEquals("bob", api.loadSession().primaryKey);
        // The flagged first attempt stored nothing, so only the completed login is saved.
        assertEquals(1, api.loadSessions().size());
    }

    @Test
    public void checkpointReachesOnChallenge() throws Exception {
        // grace's login gets a checkpoint from the server, which the task routes to onChallenge
        // rather than to success or error.
        assertEquals("challenge", run(o -> new LoginTask(api, "grace", "grace-pass", activity, o)).name);
    }

    @Test
    public void followersDiffSplitsAndComparesWithTheLastRun() throws Exception {
        // Synchronous login on the test thread, so the session exists before the task starts.
        api.login("alice", "alice-pass");
        // With 8 at 200 and 4 at 100, notFollowingBack comes out as 8 then 4, the reverse of their
        // order in following.
        timestamps().edit().putLong("u4", 100).putLong("u8", 200).commit();

        AdConfig first = success(o -> () -> api.loadFollowersDiff(activity, 1, o));
        // both lists span two pages of two
        assertEquals(List.of(3L, 5L, 6L, 2L), ids(first.followers));
        assertEquals(List.of(3L, 4L, 2L, 8L), ids(first.following));
        // Trace: followers 3,5,6,2 and following 3,4,2,8 share {3,2}; following minus followers is
        // {4,8}; followers minus following is {5,6}. The sets are compared without order.
        assertEquals(Set.of(3L, 2L), new HashSet<>(ids(first.mutual)));
        assertEquals(List.of(8L, 4L), ids(first.notFollowingBack));
        assertEquals(Set.of(5L, 6L), new HashSet<>(ids(first.notFollowedBack)));
        // The first run has no earlier follower list to compare with, so nobody is reported as
        // having left.
        assertTrue(first.unfollowers.isEmpty());

        // After this call the server no longer lists 5 among alice's followers, as the second diff
        // shows.
        ApiResponse2 removed = success(o -> () -> api.unfollowAsync(activity, 5, o));
        assertEquals("ok", removed.status);

        AdConfig second = success(o -> () -> api.loadFollowersDiff(activity, 1, o));
        assertEquals(List.of(3L, 6L, 2L), ids(second.followers));
        // 5 was in the follower list saved by the first run and is missing now, so it is the one
        // unfollower.
        assertEquals(List.of(5L), ids(second.unfollowers));
    }

    @Test
    public void expiredSessionReachesOnLoginRequired() throws Exception {
        api.login("alice", "alice-pass");
        // Resetting the server drops the session the client still holds, so the next request gets
        // a login-required answer.
        InstagramServer.reset();
        assertEquals("loginRequired", run(o -> () -> api.loadFollowersDiff(activity, 1, o)).name);
    }

    @Test
    public void sslFailuresGiveUpOnTheNinthTry() throws Exception {
        api.login("alice", "alice-pass");
        // https can't be had under Robolectric (android-all's SSLSocketFactory shadows HttpClient's),
        // so a client that fails every request stands in for the handshake errors
        AtomicInteger tries = new AtomicInteger();
        // httpClient is private, so reflection swaps in a client whose every execute throws.
        Field client = InstagramApi.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        // Overriding execute(HttpUriRequest) counts each attempt the client makes through that
        // overload.
        client.set(api, new DefaultHttpClient() {
            @Override
            public CloseableHttpResponse execute(HttpUriRequest request) throws IOException {
                tries.incrementAndGet();
                throw new SSLException("handshake failed");
            }
        });
        Outcome outcome = run(o -> () -> api.loadFollowersDiff(activity, 1, o));
        assertEquals("error", outcome.name);
        // onError receives an exception that wraps the SSLException, not the SSLException itself.
        assertTrue(((Exception) outcome.value).getCause() instanceof SSLException);
        // Nine attempts in all before the task gives up and reports the error.
        assertEquals(9, tries.get());
    }

    @Test
    public void followAndUnfollowChangeTheGraph() throws Exception {
        api.login("alice", "alice-pass");
        // User 7 had no followers; after the follow, the server lists alice (1) as the only one.
        ApiResponse2 followed = success(o -> new FollowTask(api, 7, activity, o));
        assertEquals("ok", followed.status);
        assertEquals(List.of(1L), followersOf(7));

        // A timestamp for 4 is seeded so that the test can check that unfollowing removes it.
        timestamps().edit().putLong("u4", 100).commit();
        ApiResponse2 unfollowed = success(o -> new UnfollowTask(api, 4, activity, o));
        assertEquals("ok", unfollowed.status);
        assertEquals(List.of(), followersOf(4));
        // Unfollowing also deletes the user's stored timestamp.
        assertFalse(timestamps().contains("u4"));
    }

    @Test
    public void feedCommentsAndLikers() throws Exception {
        api.login("alice", "alice-pass");
        // getUserFeed is synchronous and returns alice's two posts, 101 first.
        CommentsResponse2 feed = api.getUserFeed();
        assertEquals(2, feed.items.size());
        CommentItem post = feed.items.get(0);
        assertEquals("101", post.mediaId);
        assertEquals("Bq101", post.code);
        // Only the path suffix is checked, because the host part comes from the server address.
        assertTrue(post.thumbnails.images.get(0).url.endsWith("/img/101.jpg"));

        // three comments, two pages
        List<Comment> comments = api.getComments(post.mediaId);
        // The pages are joined in order into one list.
        assertEquals(3, comments.size());
        assertEquals("Where is this?", comments.get(1).text);
        assertEquals("erin", comments.get(1).user.getUsername());
        // createdAt is kept as the raw long the server sent.
        assertEquals(1600000200L, comments.get(1).createdAt);
        assertEquals("Want to go there", comments.get(2).text);

        // The likers endpoint is read with the raw get and parsed into LikersResponse; the users
        // come back in the server's order.
        LikersResponse likers = api.gson.fromJson(api.get("media/101/likersStriming"), LikersResponse.class);
        assertEquals(List.of(3L, 5L, 6L), ids(likers.users));
    }

    @Test
    public void aLaterCommentsPageWithoutCommentsEndsTheWalk() throws Exception {
        api.login("alice", "alice-pass");
        // Requests with a query string get an ok body with no comments, while the first page
        // request, which has none, passes through because null lets a request go to the server.
        TestClient.intercept(api, request -> request.getURI().getQuery() != null ? "{\"status\":\"ok\"}" : null);
        // Run as a FutureTask with a five-second limit, so a walk that never ends fails the test
        // instead of hanging it.
        FutureTask<List<Comment>> walk = new FutureTask<>(() -> api.getComments("101"));
        new Thread(walk).start();
        // Only the first page's two comments remain.
        assertEquals(2, walk.get(5, TimeUnit.SECONDS).size());
    }

    @Test
    public void requestsNameTheUserAgent() throws Exception {
        api.login("alice", "alice-pass");
        List<Header> agents = new ArrayList<>();
        // Records each request's User-Agent and returns null, so every request still reaches the
        // server.
        TestClient.intercept(api, request -> {
            agents.add(request.getFirstHeader("User-Agent"));
            return null;
        });
        api.getUserFeed();
        // Only the app name, the version and the opening of the parenthesised part are pinned.
        assertTrue(agents.get(0).getValue().startsWith("Instagram 24.0.0.12.201 Android ("));
    }

    @Test
    public void savedSessionsAndCookiesOutliveTheClient() throws Exception {
        api.login("alice", "alice-pass");
        // alice's bundle is kept to compare the saved list and the restored session against.
        CookieBundle alice = api.session;
        api.login("carol", "carol-pass");
        // A second login adds to the saved sessions, in login order, instead of replacing them.
        assertEquals(List.of(alice, api.session), api.loadSessions());
        api.logout();
        // Logout removes only the current session, carol's.
        assertEquals(List.of(alice), api.loadSessions());
        // Makes alice the active session again, the one a restarted client should pick up.
        api.setSession(alice);

        InstagramApi restarted = newClient();
        // The restarted client takes the active session from storage.
        assertEquals(alice, restarted.session);
        // the feed needs alice's session cookie, restored from the stored bundle
        assertEquals(2, restarted.getUserFeed().items.size());
    }

    @Test
    public void signedBodyForm() {
        // Expected form: key version 4, then a 64-digit hex signature that is matched only by
        // shape, a dot, and the JSON URL-encoded with the space turned into '+'.
        assertTrue(InstagramApi.signBody("{\"a\":\"b c\"}")
                .matches("ig_sig_key_version=4&signed_body=[0-9a-f]{64}\\.%7B%22a%22%3A%22b\\+c%22%7D"));
    }

    @Test
    public void cookieRoundTrip() {
        BasicClientCookie cookie = new BasicClientCookie("sessionid", "abc");
        cookie.setDomain("127.0.0.1");
        cookie.setPath("/");
        // An explicit expiry, so that the round trip is checked on a set date rather than on a
        // null one.
        cookie.setExpiryDate(new Date(2000000000000L));
        cookie.setSecure(true);
        // A one-element list is serialized and read back; name, value, domain, path, expiry and
        // secure flag must all survive.
        Cookie back = CookieBundle.deserializeCookies(CookieBundle.serializeCookies(List.of(cookie))).get(0);
        assertEquals("sessionid=abc", back.getName() + "=" + back.getValue());
        assertEquals("127.0.0.1/", back.getDomain() + back.getPath());
        assertEquals(cookie.getExpiryDate(), back.getExpiryDate());
        assertTrue(back.isSecure());
    }

    @Test
    public void csrfTokenComesFromTheFirstCsrfCookie() throws Exception {
        // captureCsrfToken is private and takes an HttpResponse, so it is looked up and called by
        // reflection.
        Method capture = InstagramApi.class.getDeclaredMethod("captureCsrfToken", HttpResponse.class);
        capture.setAccessible(true);
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        response.addHeader("Set-Cookie", "sessionid=s1; Path=/");
        response.addHeader("Set-Cookie", "csrftoken=abc; Path=/");
        response.addHeader("Set-Cookie", "csrftoken=def; Path=/");
        capture.invoke(api, response);
        // The token lands in session.name; of the two csrftoken headers the first wins, and the
        // sessionid header is passed over.
        assertEquals("abc", api.session.name);

        // no ';' after the token: the old one stays
        BasicHttpResponse bare = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        bare.addHeader("Set-Cookie", "csrftoken=xyz");
        capture.invoke(api, bare);
        assertEquals("abc", api.session.name);
    }
}
