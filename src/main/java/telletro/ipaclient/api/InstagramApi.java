package telletro.ipaclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.MalformedJsonException;

import telletro.ipaclient.callback.ActionCallback;
import telletro.ipaclient.callback.FeedCallback;
import telletro.ipaclient.model.AdConfig;
import telletro.ipaclient.model.AdSlot;
import telletro.ipaclient.model.ApiResponse;
import telletro.ipaclient.model.ApiResponse2;
import telletro.ipaclient.model.Comment;
import telletro.ipaclient.model.CommentsResponse;
import telletro.ipaclient.model.CommentsResponse2;
import telletro.ipaclient.model.NextPage;
import telletro.ipaclient.model.UserListResponse;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class InstagramApi {

    /**
     * Shared parser; the task classes also use it through api.gson to read replies.
     */
    public final Gson gson = new Gson();
    /**
     * Created once by getInstance and kept with the Context passed on that first call.
     */
    private static InstagramApi instance;

    private boolean sessionLoaded = false;
    /**
     * Current account; null before any login. Its username field holds a random UUID sent as _uuid
     * and guid, primaryKey the login name, userId the account id, name the CSRF token and
     * cookieData the serialized cookies. captureCsrfToken creates a bare bundle when this is null.
     */
    public CookieBundle session;
    /**
     * Replaced by initHttpClient. get and post also reset it to an empty client on
     * feedback_required or checkpoint_required, which drops every cookie.
     */
    private DefaultHttpClient httpClient;
    private final Context context;

    /**
     * The session is loaded first so that initHttpClient can copy its cookies; swapping the two
     * calls would start the client without cookies.
     */
    private InstagramApi(Context context) {
        this.context = context;
        this.session = loadSession();
        initHttpClient();
    }

    /**
     * Synchronized so that concurrent first calls build only one client; after that the context
     * argument is ignored.
     */
    public static synchronized InstagramApi getInstance(Context context) {
        if (instance == null) {
            instance = new InstagramApi(context);
        }
        return instance;
    }

    /**
     * Recomputed for every request. For example, density 2.0 gives 320dpi, and 1920 by 1080 pixels
     * gives "1920x1080", so the result is "Instagram 24.0.0.12.201 Android (release/sdk; 320dpi;
     * 1920x1080; model; manufacturer; brand; device; en_US)".
     */
    private static String userAgent(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dpi = (int) (metrics.density * 160);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        return String.format(
                "%s Android (%s/%s; %s; %s; %s; %s; %s; %s; %s_%s)",
                "Instagram 24.0.0.12.201",
                Build.VERSION.RELEASE,
                Build.VERSION.SDK,
                dpi + "dpi",
                height + "x" + width,
                Build.MODEL,
                Build.MANUFACTURER,
                Build.BRAND,
                Build.DEVICE,
                Locale.getDefault().getLanguage(),
                Locale.getDefault().getCountry()
        );
    }

    /**
     * Prefixes Settings.Secure.ANDROID_ID with "android-"; login and twoFactorLogin send it as
     * device_id.
     */
    private static String getDeviceId(Context context) {
        return "android-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Builds a new DefaultHttpClient. If a session exists and its cookieData deserializes to a
     * non-null list, each cookie is copied into a BasicCookieStore so later requests carry them.
     * Any exception is only printed.
     */
    public final void initHttpClient() {
        try {
            httpClient = new DefaultHttpClient();

            if (this.session != null) {
                List<Cookie> cookies = CookieBundle.deserializeCookies(this.session.cookieData);
                if (cookies != null) {
                    BasicCookieStore cookieStore = new BasicCookieStore();
                    for (int i = 0; i < cookies.size(); i++) {
                        cookieStore.addCookie(cookies.get(i));
                    }
                    httpClient.setCookieStore(cookieStore);

                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Sets the in-memory session and stores it as JSON under "currentSession" in the "sessions"
     * preferences. Null is stored as null, so loadSession then returns null. httpClient is left as
     * it is, so its cookies are not reloaded here.
     */
    public final void setSession(CookieBundle session) {
        this.session = session;
        SharedPreferences prefs = context.getSharedPreferences("sessions", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (session != null) {
            editor.putString("currentSession", new Gson().toJson(session));
        } else {
            editor.putString("currentSession", null);
        }
        editor.apply();
    }

    /**
     * Reverses setSession: it returns the stored JSON parsed back into a CookieBundle, or null
     * when nothing is stored.
     */
    public final CookieBundle loadSession() {
        SharedPreferences prefs = context.getSharedPreferences("sessions", Context.MODE_PRIVATE);
        String bundleJson = prefs.getString("currentSession", null);
        return bundleJson != null ? new Gson().fromJson(bundleJson, CookieBundle.class) : null;
    }


    /**
     * Uses CookieBundle's equals through contains, so a bundle that is already listed is not
     * written again.
     */
    private void addSession(CookieBundle bundle) {
        List<CookieBundle> bundles = loadSessions();
        if (!bundles.contains(bundle)) {
            bundles.add(bundle);
            saveSessions(bundles);
        }
    }

    /**
     * A null bundle returns immediately; the list is rewritten only when remove actually found an
     * entry.
     */
    private void removeSession(CookieBundle bundle) {
        if (bundle == null) {
            return;
        }
        List<CookieBundle> bundles = loadSessions();
        if (bundles.remove(bundle)) {
            saveSessions(bundles);
        }
    }

    /**
     * Removes the current bundle only from the saved list; the session field, "currentSession" and
     * httpClient keep their values.
     */
    public final void logout() {
        removeSession(session);
    }

    /**
     * Replaces the whole "sessions" JSON list with the given one, so callers pass the complete
     * list they loaded and changed.
     */
    private void saveSessions(List<CookieBundle> bundles) {

        try {
            if (bundles == null)
                return;
            SharedPreferences prefs = context.getSharedPreferences("sessions", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("sessions", new Gson().toJson(bundles));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new empty list when nothing is stored or the JSON fails to parse, so callers can
     * add to the result directly.
     */
    public final List<CookieBundle> loadSessions() {
        SharedPreferences prefs = context.getSharedPreferences("sessions", Context.MODE_PRIVATE);
        String bundlesJson = prefs.getString("sessions", null);
        if (bundlesJson == null)
            return new ArrayList<>(5);

        try {
            return new Gson().fromJson(bundlesJson, new TypeToken<List<CookieBundle>>() {
            }.getType());
        } catch (Exception e) {
            return new ArrayList<CookieBundle>(5);
        }
    }

    /**
     * Unfollows synchronously, then removes the TimestampStore.prefKey(userId) entry from the "so1222"
     * preferences. It needs a current session.
     */
    public final ApiResponse2 unfollow(long userId) throws Exception {
        // Uses the same signed session parameters as FollowTask; a null session throws
        // NullPointerException before any request.
        Map<String, String> params = new TreeMap<>();
        params.put("_uuid", session.username);
        params.put("_uid", String.valueOf(session.userId));
        params.put("_csrftoken", session.name);
        params.put("user_id", String.valueOf(userId));
        String url = "friendships/destroy/" + userId + '/';


        // If post throws, the method exits before the preference removal below, so the stored
        // entry is kept.
        String json = post(url, signBody(Utils.toJson(params)));
        ApiResponse2 result = gson.fromJson(json, ApiResponse2.class);

        // drop the stored entry for this user
        SharedPreferences.Editor editor = new TimestampStore(context).context.getSharedPreferences("so1222", 0).edit();
        editor.remove(TimestampStore.prefKey(userId));
        editor.apply();
        return result;
    }

    /**
     * Starts a new thread running RemoveFollowerTask, which posts to
     * friendships/remove_follower/{id}/ and reports through callback on the activity's UI thread;
     * unfollow() is not called.
     */
    public final void unfollowAsync(Activity activity, long userId, ActionCallback callback) {
        new Thread(new RemoveFollowerTask(this, userId, activity, callback)).start();
    }

    /**
     * Returns "ig_sig_key_version=4&signed_body=<hmac>.<url-encoded body>", where hmac is the
     * HMAC-SHA256 of body under the fixed key string. The JSON that is encoded must be exactly the
     * string that was hashed.
     */
    static String signBody(String body) {
        String hash = Utils.hmacSha256(body, "YOUR_SIGNATURE_KEY");
        return String.format("ig_sig_key_version=%s&signed_body=%s.%s", 4, hash, Utils.urlEncode(body));
    }

    private String getPhoneId() {
        // On the first call a random UUID is stored under "phoneId" in the "ggrrerg" preferences;
        // later logins send that same value as phone_id.
        SharedPreferences prefs = context.getSharedPreferences("ggrrerg", Context.MODE_PRIVATE);
        String id = prefs.getString("phoneId", null);
        if (id != null)
            return id;
        id = UUID.randomUUID().toString();
        prefs.edit().putString("phoneId", id).apply();
        return id;

    }

    /**
     * A fresh bundle is created per attempt, with a new random UUID as username (sent as guid) and
     * the account name as primaryKey. Only a reply containing a user fills userId, cookies and
     * picture and makes the bundle current and saved. Otherwise the parsed reply is returned and
     * nothing is stored.
     */
    ApiResponse login(String username, String password) throws Exception {
        CookieBundle bundle = new CookieBundle();
        bundle.username = UUID.randomUUID().toString();
        bundle.primaryKey = username;
        Map<String, String> params = new TreeMap<>();
        params.put("device_id", getDeviceId(context));
        params.put("guid", bundle.username);
        String phoneId = getPhoneId();
        params.put("phone_id", phoneId);
        params.put("username", username);
        params.put("password", password);


        params.put("login_attempt_count", "0");

        String json = post("accounts/login/", signBody(Utils.toJson(params)));
        ApiResponse apiResponse = gson.fromJson(json, ApiResponse.class);
        if (apiResponse.user != null) {
            bundle.userId = apiResponse.user.getUserId();
            // Read after post returned, so the store already holds any cookies set by the login
            // response.
            bundle.cookieData = CookieBundle.serializeCookies(httpClient.getCookieStore().getCookies());

            String pictureUrl = apiResponse.user.getProfilePicUrl();
            if (pictureUrl != null) {
                // A failed picture download is printed and the login still completes, without
                // pictureData.
                try {
                    bundle.pictureData = Utils.download(new URL(pictureUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            setSession(bundle);
            addSession(bundle);
        }
        return apiResponse;
    }

    /**
     * Mirrors login but posts to accounts/two_factor_login/ with the identifier and the code.
     * Spaces are stripped from the code, so "123 456" is sent as "123456".
     */
    final ApiResponse twoFactorLogin(String username, String password, String twoFactorIdentifier, String verificationCode) throws Exception {
        CookieBundle bundle = new CookieBundle();
        bundle.username = UUID.randomUUID().toString();
        bundle.primaryKey = username;
        Map<String, String> params = new TreeMap<>();
        params.put("device_id", getDeviceId(context));
        params.put("guid", bundle.username);
        String phoneId = getPhoneId();
        params.put("phone_id", phoneId);
        params.put("username", username);
        params.put("password", password);
        params.put("verification_code", verificationCode.replaceAll(" ", ""));
        params.put("two_factor_identifier", twoFactorIdentifier);

        String json = post("accounts/two_factor_login/", signBody(Utils.toJson(params)));
        ApiResponse apiResponse = gson.fromJson(json, ApiResponse.class);
        if (apiResponse.user != null) {
            bundle.userId = apiResponse.user.getUserId();
            bundle.cookieData = CookieBundle.serializeCookies(httpClient.getCookieStore().getCookies());

            String pictureUrl = apiResponse.user.getProfilePicUrl();
            if (pictureUrl != null) {
                try {
                    bundle.pictureData = Utils.download(new URL(pictureUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            setSession(bundle);
            addSession(bundle);
        }
        return apiResponse;
    }

    /**
     * Synchronized together with get and execute on this instance, so only one request runs at a
     * time and httpClient is never swapped during a request.
     */
    synchronized final String post(String partialUrl, String payload) throws Exception {
        // The default base ends in "/", so partial paths such as "accounts/login/" are written
        // without a leading slash.
        String url = System.getProperty("instagram.url", "https://i.instagram.com/api/v1/") + partialUrl;
        HttpPost httpPost = new HttpPost(url);
        setCommonHeaders(httpPost);

        if (payload != null) {
            // The payload is sent as UTF-8 bytes; a null payload sends the POST with no body.
            ByteArrayEntity byteArrayEntity = new ByteArrayEntity(payload.getBytes("UTF-8"));
            httpPost.setEntity(byteArrayEntity);
        }

        HttpResponse response = execute(httpPost);
        // The CSRF token is taken from Set-Cookie before the body checks below, so it is updated
        // even when one of them throws.
        captureCsrfToken(response);

        String result = EntityUtils.toString(response.getEntity());
        // Releases the entity after its text has been read, so the connection can be freed.
        response.getEntity().consumeContent();
        // server-side errors are reported in the body
        if (result != null) {
            // Matches are substrings anywhere in the body and are checked in this order:
            // "login_required" gives ClientException, "feedback_required" and
            // "checkpoint_required" replace httpClient with an empty client and then throw
            // ClientFailure, and "challenge_required1" throws ClientFailure without a reset.
            if (result.contains("login_required"))
                throw new ClientException(result);
            if (result.contains("feedback_required")) {
                httpClient = new DefaultHttpClient();
                throw new ClientFailure(result);
            }
            if (result.contains("checkpoint_required")) {
                httpClient = new DefaultHttpClient();
                throw new ClientFailure(result);
            }
            if (result.contains("challenge_required1"))
                throw new ClientFailure(result);
        }
        return result;
    }

    /**
     * Screens server response headers for CSRF tokens, capturing them if found.
     *
     * @param httpResponse The server response.
     */
    private void captureCsrfToken(HttpResponse httpResponse) {
        Header[] headers = httpResponse.getHeaders("Set-Cookie");
        for (Header header : headers) {
            String value = header.getValue();
            if (value.contains("csrftoken=")) {
                try {
                    // For "csrftoken=abc123; Path=/", ss points just past "=", so token is
                    // "abc123". Without a later ";", indexOf returns -1 and substring throws,
                    // which keeps the old token.
                    int ss = value.indexOf("csrftoken=") + "csrftoken=".length();
                    String token = value.substring(ss, value.indexOf(";", ss));
                    if (token != null && token.length() > 0) {
                        if (session == null)
                            session = new CookieBundle();
                        session.name = token;
                    }
                } catch (Exception e) {
                    // unparsable cookie value, keep the current token
                }
                // Stops at the first header that contains csrftoken=, even when parsing it failed.
                break;
            }
        }
    }

    /**
     * Performs the same URL building and body checks as post, but sends no body, does not capture
     * a CSRF token and does not call consumeContent.
     */
    public synchronized final String get(String partialUrl) throws Exception {
        String url = System.getProperty("instagram.url", "https://i.instagram.com/api/v1/") + partialUrl;
        HttpGet httpGet = new HttpGet(url);

        setCommonHeaders(httpGet);
        HttpResponse response = execute(httpGet);
        String result = EntityUtils.toString(response.getEntity());

        // server-side errors are reported in the body
        if (result != null) {
            if (result.contains("login_required"))
                throw new ClientException(result);
            if (result.contains("feedback_required")) {
                httpClient = new DefaultHttpClient();
                throw new ClientFailure(result);
            }
            if (result.contains("checkpoint_required")) {
                httpClient = new DefaultHttpClient();
                throw new ClientFailure(result);
            }
            if (result.contains("challenge_required1"))
                throw new ClientFailure(result);
        }
        return result;
    }

    private void setCommonHeaders(HttpRequestBase request) {
        // "Connection: close" asks the server not to keep the connection open after each request.
        request.setHeader("Connection", "close");
        request.setHeader("Accept", "*/*");
        request.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        request.setHeader("Cookie2", "$Version=1");
        request.setHeader("Accept-Language", "en-US");
        request.setHeader("User-Agent", userAgent(context));
    }

    /**
     * Synchronized on the same monitor as get and post; the lock is re-entered from those methods.
     */
    private synchronized HttpResponse execute(HttpRequestBase request) throws Exception {
        HttpResponse httpResponse = httpClient.execute(request);
        return httpResponse;
    }

    public final CommentsResponse2 getUserFeed() throws Exception {

        long uid = session.userId;
        String key = session.getKey();
        // For uid 42 this gives "feed/user/42/?rank_token=<session key>&ranked_content=true&".
        String url = "feed/user/" + uid + "/?rank_token=" + key + "&ranked_content=true&";

        String json = get(url);
        return gson.fromJson(json, CommentsResponse2.class);
    }

    /**
     * Collects comments page by page. nextMaxId is itself a JSON string, parsed again to get
     * max_id. An empty or missing cursor ends the loop, as does a page without comments.
     */
    public final List<Comment> getComments(String mediaId) throws Exception {
        List<Comment> items = new ArrayList<>();
        String maxId = null;
        do {
            String url = "media/" + mediaId + "/commentsTips";
            if (maxId != null)
                url += "?max_id=" + maxId;
            String json = get(url);
            CommentsResponse page = gson.fromJson(json, CommentsResponse.class);
            if (page != null && page.comments != null) {
                items.addAll(page.comments);
                if (page.nextMaxId != null && page.nextMaxId.length() > 0) {
                    // A cursor whose parsed maxId is null also ends the loop.
                    maxId = new Gson().fromJson(page.nextMaxId, NextPage.class).maxId;
                } else
                    maxId = null;
            } else
                maxId = null;
        } while (maxId != null);


        return items;
    }

    private UserListResponse getFollowingPage(Long userId, String maxId) throws Exception {

        // For userId 7 and maxId "abc" this gives
        // "friendships/7/following/?ig_sig_key_version=4&rank_token=<key>&max_id=abc".
        String url = "friendships/" + userId + "/following/" +
                "?ig_sig_key_version=" + 4 +
                "&rank_token=" + session.getKey();

        if (maxId != null)
            url += "&max_id=" + maxId;
        String json = get(url);
        UserListResponse result;
        try {
            // A body Gson cannot parse is printed and returned as null; getAllFollowing turns that
            // null into a retry.
            result = gson.fromJson(json, UserListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        // A status other than "ok" throws at once with the server's message, which is not retried.
        if (result != null && !result.status.equals("ok"))
            throw new Exception(result.message);

        return result;
    }

    /**
     * Pages through followers until the reply has no nextMaxId. SSL failures and malformed JSON
     * all count toward one tryCount shared by the whole loop, not per page. Failures one to eight
     * wait one second and repeat the same page, because nextMaxId is unchanged; the ninth is
     * wrapped and thrown. Any other exception propagates immediately.
     */
    private List<AdSlot> getAllFollowers(Long userId) throws Exception {

        List<AdSlot> users = new ArrayList<>();
        String nextMaxId = null;
        int tryCount = 0;
        while (true) {
            try {
                String url = "friendships/" + userId + "/followers/" +
                        "?ig_sig_key_version=" + 4 +
                        "&rank_token=" + session.getKey();
                if (nextMaxId != null)
                    url += "&max_id=" + nextMaxId;

                String json = get(url);
                UserListResponse result = gson.fromJson(json, UserListResponse.class);
                // An empty body parses to null and is retried like malformed JSON.
                if (result == null)
                    throw new MalformedJsonException("empty followers page");
                if (result != null && !result.status.equals("ok"))
                    throw new Exception(result.message);
                users.addAll(result.users);
                nextMaxId = result.nextMaxId;
            } catch (SSLException e) {
                tryCount++;
                if (tryCount > 8)
                    throw new Exception(e);
                else
                    sleep(1000);
                continue;
            } catch (MalformedJsonException | JsonSyntaxException e) {
                tryCount++;
                if (tryCount > 8)
                    throw new Exception(e);
                else
                    sleep(1000);
                continue;
            }
            // Placed after the try block, so the continue in each catch skips it and keeps the
            // same cursor.
            if (nextMaxId == null)
                break;
        }

        return users;
    }

    /**
     * An interrupt is only printed; the sleep ends early and the caller carries on.
     */
    private static void sleep(long milis) {
        try {
            Thread.sleep(milis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same shared retry budget of eight as getAllFollowers. Parse errors reach this loop
     * only as the null page that getFollowingPage returns.
     */
    private List<AdSlot> getAllFollowing(Long userId) throws Exception {

        List<AdSlot> items = new ArrayList<>();
        String nextMaxId = null;
        int tryCount = 0;
        while (true) {
            try {
                UserListResponse page = getFollowingPage(userId, nextMaxId);
                // An unparsable or empty page comes back null and is retried like malformed JSON.
                if (page == null)
                    throw new MalformedJsonException("unparsable following page");
                items.addAll(page.users);
                nextMaxId = page.nextMaxId;
            } catch (SSLException e) {
                tryCount++;
                if (tryCount > 8)
                    throw new Exception(e);
                else
                    sleep(1000);
                continue;
            } catch (MalformedJsonException e) {
                tryCount++;
                if (tryCount > 8)
                    throw new Exception(e);
                else
                    sleep(1000);
                continue;
            }
            if (nextMaxId == null)
                break;
        }
        return items;
    }

    /**
     * Runs everything on a new thread: all followers, a 100 ms pause, then all following. It
     * computes the set differences, sorts, compares with the saved file, saves the new list, and
     * delivers one AdConfig to onSuccess on the UI thread. Exceptions are routed to the callback
     * by type, as in FollowTask.
     */
    public final void loadFollowersDiff(Activity activity, long userId, FeedCallback callback) {

        new Thread(new Runnable() {
            List<AdSlot> followers, following;
            AdConfig model;

            @Override
            public void run() {
                try {
                    followers = getAllFollowers(userId);
                    sleep(100);
                    following = getAllFollowing(userId);

                    model = new AdConfig();
                    if (followers == null || following == null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(model);
                            }
                        });
                        return;
                    }

                    model.following = following;
                    List<AdSlot> knownFollowers = new ArrayList<>();
                    List<AdSlot> notFollowers = new ArrayList<>();
                    List<AdSlot> suspiciousFollowers;

                    {
                        // mutual follows, follows not returned, followers not followed back
                        Set<AdSlot> setKnownFollowers = new HashSet<>(followers);
                        Set<AdSlot> setFollowing = new HashSet<>(following);
                        Set<AdSlot> setFollowers = new HashSet<>(followers);

                        // Example: followers {A,B,C} and following {B,C,D} give mutual {B,C},
                        // notFollowingBack {D} (followed but not following back) and
                        // notFollowedBack {A}. Matching the same user across the two lists depends
                        // on AdSlot's equals and hashCode.
                        setKnownFollowers.retainAll(setFollowing);
                        setFollowing.removeAll(setFollowers);

                        knownFollowers = new ArrayList<>(setKnownFollowers);
                        suspiciousFollowers = new ArrayList<>(setFollowing);
                        Set<AdSlot> setNotFollowers = new HashSet<>(followers);
                        setNotFollowers.removeAll(following);
                        // The HashSet copies keep no particular order; only suspiciousFollowers is
                        // sorted below.
                        notFollowers = new ArrayList<>(setNotFollowers);
                    }
                    TimestampStore store = new TimestampStore(context);
                    // Sorted by FollowerSortOrder, which is built with a TimestampStore for this
                    // context.
                    Collections.sort(suspiciousFollowers, new FollowerSortOrder(store));


                    model.notFollowingBack = suspiciousFollowers;
                    model.mutual = knownFollowers;
                    model.notFollowedBack = notFollowers;
                    model.followers = followers;

                    // users from the previously saved follower list that are gone now
                    List<AdSlot> untrackedUsers = new ArrayList<>();
                    if (followers != null) {
                        // The previous file is read before saveFollowers overwrites it. In the
                        // other order the list would be compared with itself and unfollowers would
                        // always be empty.
                        File followersFile = getFollowersFile(activity);
                        {
                            Utils.readLines(followersFile, new FollowerCollector(InstagramApi.this, followers, untrackedUsers));
                        }
                        saveFollowers(activity, followers);
                    }
                    model.unfollowers = untrackedUsers;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(model);
                        }
                    });

                } catch (final ClientException e) {
                    // A "login_required" body from any page request ends the whole diff here;
                    // partial lists are discarded.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoginRequired();
                        }
                    });
                } catch (final ClientFailure e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onChallenge();
                        }
                    });
                } catch (final UnknownHostException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUnknownHost();
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });

                }
            }
        }).start();
    }

    // stores the current followers, one JSON object per line
    private void saveFollowers(Context context, List<AdSlot> followers) {

        try {
            // FileWriter truncates the file, then each follower is written as one JSON line for
            // FollowerCollector to read back. Write errors are printed and may leave the file
            // partly written.
            PrintWriter writer = new PrintWriter(new FileWriter(getFollowersFile(context)));
            try {
                for (AdSlot user : followers) {
                    writer.println(gson.toJson(user));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File getFollowersFile(Context context) {
        // The file is named by session.userId, for example "followers-42" in the app's files
        // directory, so a session must be set.
        return new File(context.getFilesDir(), "followers-" + session.userId);
    }



}
