package stub;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * What the stub server remembers while it runs: users and their tokens, phone codes, and per user
 * the credits, shelf, purchases, bills, feedback and uploaded reading history. Nothing is kept on
 * disk.
 */
public class StubState {

    public static class User {
        public long id;
        public String thirdPartyId;
        public String phone;
        public String nickname;
        public String icon;
        public long createTime;
        public List<String> grantTypes = new ArrayList<>();
        public int credits;
    }

    final StubData data;
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Map<String, Long> refreshTokens = new HashMap<>();
    private final Map<String, String> phoneCodes = new HashMap<>();
    private final Random random = new Random();
    private long nextUserId = 10001;
    private final Map<Long, java.util.Set<Long>> purchasedChapters = new HashMap<>();
    private final Map<Long, List<JsonElement>> readHistory = new HashMap<>();
    /**
     * Per user id, the book ids on the server shelf with the time each was put there
     * (ShelfEndpoints keeps them).
     */
    final Map<Long, LinkedHashMap<Long, Long>> shelves = new LinkedHashMap<>();
    /**
     * The recharge orders, oldest first (UserEndpoints makes them).
     */
    final List<UserEndpoints.Order> orders = new ArrayList<>();
    /**
     * Behaviours recorded, as "who:behavior", who being the user id or else the device id
     * (AuthEndpoints records them).
     */
    final Set<String> behaviors = new HashSet<>();

    StubState(StubData data) {
        this.data = data;
    }

    synchronized String issuePhoneCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        phoneCodes.put(phone, code);
        StubServer.log("validation code for " + phone + ": " + code);
        return code;
    }

    /**
     * The code last issued for a phone number, as written to the log.
     */
    public synchronized String phoneCode(String phone) {
        return phoneCodes.get(phone);
    }

    synchronized boolean checkPhoneCode(String phone, String code) {
        return code != null && code.equals(phoneCodes.get(phone));
    }

    /**
     * The user known by this identity (a phone number or a WeChat code's account), made on first
     * sign-in.
     */
    synchronized User userFor(String grantType, String identity) {
        for (User user : users.values()) {
            if (identity.equals(user.phone) || identity.equals(user.thirdPartyId)) {
                return user;
            }
        }
        User user = new User();
        user.id = nextUserId++;
        user.createTime = System.currentTimeMillis();
        if ("phone_auth_code".equals(grantType)) {
            user.phone = identity;
            user.nickname = "用户" + identity.substring(Math.max(0, identity.length() - 4));
            user.grantTypes.add(grantType);
        } else {
            user.thirdPartyId = identity;
            user.nickname = "微信用户" + user.id;
            user.grantTypes.add(grantType);
        }
        users.put(user.id, user);
        return user;
    }

    /**
     * The user of this id, or null.
     */
    public synchronized User user(long id) {
        return users.get(id);
    }

    /**
     * New access and refresh tokens for the user: {access_token, refresh_token}.
     */
    synchronized Map<String, String> issueTokens(User user) {
        String access = "at-" + UUID.randomUUID();
        String refresh = "rt-" + UUID.randomUUID();
        accessTokens.put(access, user.id);
        refreshTokens.put(refresh, user.id);
        Map<String, String> entity = new HashMap<>();
        entity.put("access_token", access);
        entity.put("refresh_token", refresh);
        return entity;
    }

    public synchronized User userByAccessToken(String token) {
        Long id = token == null ? null : accessTokens.get(token);
        return id == null ? null : users.get(id);
    }

    synchronized User userByRefreshToken(String token) {
        Long id = token == null ? null : refreshTokens.get(token);
        return id == null ? null : users.get(id);
    }

    /**
     * Every access token issued so far stops being valid, as when they time out; refresh tokens
     * stay valid.
     */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    /**
     * The user's coin balance.
     */
    public synchronized int credits(User user) {
        return user.credits;
    }

    /**
     * Adds coins (a recharge) or takes them (negative, a purchase); false when the balance would
     * go below 0.
     */
    public synchronized boolean changeCredits(User user, int amount) {
        if (user.credits + amount < 0) {
            return false;
        }
        user.credits += amount;
        return true;
    }

    public synchronized boolean isPurchased(User user, long chapterId) {
        java.util.Set<Long> chapters = purchasedChapters.get(user.id);
        return chapters != null && chapters.contains(chapterId);
    }

    public synchronized void markPurchased(User user, long chapterId) {
        java.util.Set<Long> chapters = purchasedChapters.get(user.id);
        if (chapters == null) {
            chapters = new java.util.HashSet<>();
            purchasedChapters.put(user.id, chapters);
        }
        chapters.add(chapterId);
    }

    /**
     * The user a request comes from, by its access_token header; 401 when the token is not valid.
     */
    User requireUser(StubServer.Call call) throws StubServer.StubError {
        User user = userByAccessToken(call.header("access_token"));
        if (user == null) {
            throw new StubServer.StubError(401, "access token is not valid");
        }
        return user;
    }

    synchronized void addReadHistory(long uid, JsonElement entry) {
        List<JsonElement> list = readHistory.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            readHistory.put(uid, list);
        }
        list.add(entry);
    }

    /**
     * The reading history entries uploaded for the uid, oldest first.
     */
    public synchronized List<JsonElement> readHistory(long uid) {
        List<JsonElement> list = readHistory.get(uid);
        return list == null ? new ArrayList<JsonElement>() : new ArrayList<>(list);
    }

    /**
     * The book ids on the user's server shelf, the first put there first.
     */
    public List<Long> shelf(User user) {
        synchronized (shelves) {
            return new ArrayList<>(shelves.getOrDefault(user.id, new LinkedHashMap<>()).keySet());
        }
    }

    /**
     * The user's recharge orders, oldest first, each as "paymentType money paid" or "... unpaid".
     */
    public List<String> orders(User user) {
        List<String> list = new ArrayList<>();
        synchronized (orders) {
            for (UserEndpoints.Order order : orders) {
                if (order.userId == user.id) {
                    list.add(order.paymentType + " " + order.recharge.money + (order.paid ? " paid" : " unpaid"));
                }
            }
        }
        return list;
    }

    /**
     * The behaviours recorded so far, as "who:behavior".
     */
    public Set<String> behaviors() {
        synchronized (behaviors) {
            return new HashSet<>(behaviors);
        }
    }
}
