/*
 * Registers every route in the constructor through server.route, and each handler except the plan,
 * payment-type and upload routes first resolves the user with StubState.requireUser. Bills,
 * purchased books, feedback and uploads are kept only in this object's hash maps, under
 * synchronized blocks. Orders are StubState's list. A chapter purchase runs under the StubState
 * lock, so its price check, debit and purchase marks happen together.
 */
package stub;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The book API server's coins, recharge, bill, chapter purchase and feedback endpoints
 * (ApiHost.CBOOK_HOST).
 * <p>
 * Coins: the balance is StubState's. Chapters and books are bought with it at the server's price
 * (the chapters' prices from books.json at the book's discountRate or a lower batch tier's), and
 * the purchases are marked in StubState, where the content endpoint checks them. A recharge only
 * makes an order: the pay apps that would confirm a payment cannot be reached from here, so no
 * order is ever paid and no coins are ever added by a recharge.
 */
class UserEndpoints {

    /**
     * A package of the recharge plan: money in fen, coins and gift coins, and the corner text.
     */
    static class RechargePackage {
        final int id;
        final int planId;
        final int money;
        final int credits;
        final int creditsGift;
        final String title;
        final String cornerText;

        RechargePackage(int id, int planId, int money, int credits, int creditsGift, String title, String cornerText) {
            this.id = id;
            this.planId = planId;
            this.money = money;
            this.credits = credits;
            this.creditsGift = creditsGift;
            this.title = title;
            this.cornerText = cornerText;
        }

        Map<String, Object> toJson() {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", id);
            json.put("planId", planId);
            json.put("money", money);
            json.put("credits", credits);
            json.put("creditsGift", creditsGift);
            json.put("title", title);
            json.put("cornerText", cornerText);
            return json;
        }
    }

    /**
     * A recharge order. paid would be set by the pay platform's confirmation, which never arrives
     * here.
     */
    static class Order {
        String orderId;
        long userId;
        String paymentType;
        RechargePackage recharge;
        long createTime;
        boolean paid;
    }

    static class Bill {
        final String title;
        final int amount;
        final long time;

        Bill(String title, int amount, long time) {
            this.title = title;
            this.amount = amount;
            this.time = time;
        }

        Map<String, Object> toJson() {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("title", title);
            json.put("amount", amount);
            json.put("time", time);
            return json;
        }
    }

    static class Feedback {
        String content;
        String contact;
        List<String> imgs;
        long createTime;
    }

    private static final int PLAN_ID = 1;

    /**
     * The recharge plan on sale.
     */
    private final List<RechargePackage> specialPackages = Collections.singletonList(
            new RechargePackage(101, PLAN_ID, 5000, 5000, 1000, "超值礼包", "多送1000书币"));
    private final List<RechargePackage> basicPackages = Arrays.asList(
            new RechargePackage(1, PLAN_ID, 600, 600, 0, "", ""),
            new RechargePackage(2, PLAN_ID, 1200, 1200, 100, "", "送100"),
            new RechargePackage(3, PLAN_ID, 3000, 3000, 400, "", "送400"),
            new RechargePackage(4, PLAN_ID, 9800, 9800, 2000, "", "送2000"));
    private final List<String> paymentTypes = Arrays.asList("wxpay", "alipay");

    private final StubServer server;
    private final StubState state;
    private final List<Order> orders;
    private final Map<Long, List<Bill>> consumeBills = new HashMap<>();
    /**
     * Per user: the books bought from, by time of the last purchase, and the books bought whole.
     */
    private final Map<Long, LinkedHashMap<Long, Long>> purchasedBooks = new HashMap<>();
    private final Map<Long, Set<Long>> wholeBooks = new HashMap<>();
    private final Map<Long, List<Feedback>> feedback = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    UserEndpoints(StubServer server, StubState state) {
        this.server = server;
        this.state = state;
        this.orders = state.orders;

        server.route("/user/credits/get", call -> credits(state.requireUser(call)));
        server.route("/user/credits-detail/list", call -> creditsDetail(state.requireUser(call)));
        server.route("/user/recharge-plan/list", call -> rechargePlan());
        server.route("/system/payment-type/list", call -> paymentTypes);
        server.route("/user/recharge/create", call -> createOrder(state.requireUser(call), call));
        server.route("/user/consume-bill/list", call -> consumeBills(state.requireUser(call),
                (int) call.longParam("start", 0), (int) call.longParam("size", 25)));
        server.route("/user/recharge-bill/list", call -> rechargeBills(state.requireUser(call)));
        // No coins expire here, so there is never an expiry record.
        server.route("/user/expire-credits-bill/list", call -> {
            state.requireUser(call);
            return new ArrayList<>();
        });

        server.route("/user/chapter/buy", call -> buyChapters(state.requireUser(call), call));
        server.route("/user/book/purchase", call -> purchaseInfo(state.requireUser(call), call.longParam("bookId", -1)));
        server.route("/user/purchased-book/list", call -> purchasedBooks(state.requireUser(call),
                (int) call.longParam("start", 0), (int) call.longParam("size", 20)));

        server.route("/user/feedback/add", call -> addFeedback(state.requireUser(call), call));
        server.route("/user/feedback/list", call -> feedbackList(state.requireUser(call),
                (int) call.longParam("start", 0), (int) call.longParam("size", 20)));
        server.route("/system/uploadImg.do", this::uploadImage);
    }

    private Map<String, Object> credits(StubState.User user) {
        Map<String, Object> credits = new LinkedHashMap<>();
        credits.put("totalAmount", state.credits(user));
        // Gift coins only come with a paid recharge, and none expire here.
        credits.put("creditsGiftAmount", 0);
        credits.put("expireSoonAmount", 0);
        return credits;
    }

    private List<Map<String, Object>> creditsDetail(StubState.User user) {
        List<Map<String, Object>> detail = new ArrayList<>();
        int balance = state.credits(user);
        if (balance > 0) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("amount", balance);
            entry.put("tip", "可用书币，永久有效");
            entry.put("style", "");
            detail.add(entry);
        }
        return detail;
    }

    private Map<String, Object> rechargePlan() {
        Map<String, Object> plan = new LinkedHashMap<>();
        List<Map<String, Object>> special = new ArrayList<>();
        for (RechargePackage p : specialPackages) {
            special.add(p.toJson());
        }
        List<Map<String, Object>> basic = new ArrayList<>();
        for (RechargePackage p : basicPackages) {
            basic.add(p.toJson());
        }
        plan.put("specialPackages", special);
        plan.put("basicPackages", basic);
        return plan;
    }

    private RechargePackage findPackage(long planId, long packageId) {
        List<RechargePackage> all = new ArrayList<>(specialPackages);
        all.addAll(basicPackages);
        for (RechargePackage p : all) {
            if (p.planId == planId && p.id == packageId) {
                return p;
            }
        }
        return null;
    }

    /**
     * Makes an unpaid order for a package of the plan, when the amounts asked for are the
     * package's: {queryContent, paymentType}. queryContent is what the pay app is given; it is not
     * signed, as only the pay platform's merchant key could sign it.
     */
    private Map<String, Object> createOrder(StubState.User user, StubServer.Call call) throws StubServer.StubError {
        String paymentType = call.param("paymentType");
        if (!paymentTypes.contains(paymentType)) {
            throw new StubServer.StubError(3001, "不支持该支付方式");
        }
        RechargePackage recharge = findPackage(call.longParam("rechargePlanId", -1), call.longParam("packageId", -1));
        if (recharge == null
                || call.longParam("payAmount", -1) != recharge.money
                || call.longParam("credits", -1) != recharge.credits
                || call.longParam("creditsGift", -1) != recharge.creditsGift) {
            throw new StubServer.StubError(3002, "充值套餐已变更，请重新选择");
        }
        Order order = new Order();
        order.orderId = UUID.randomUUID().toString().replace("-", "");
        order.userId = user.id;
        order.paymentType = paymentType;
        order.recharge = recharge;
        order.createTime = System.currentTimeMillis();
        synchronized (orders) {
            orders.add(order);
        }
        StubServer.log("recharge order " + order.orderId + " for user " + user.id + ": " + recharge.money
                + " fen by " + paymentType + ", unpaid");

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("paymentType", paymentType);
        if ("wxpay".equals(paymentType)) {
            Map<String, Object> wx = new LinkedHashMap<>();
            wx.put("appid", "");
            wx.put("partnerid", "");
            wx.put("prepayid", order.orderId);
            wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.put("timestamp", String.valueOf(order.createTime / 1000));
            wx.put("package", "Sign=WXPay");
            wx.put("sign", "");
            answer.put("queryContent", server.gson.toJson(wx));
        } else {
            answer.put("queryContent", "out_trade_no=" + order.orderId
                    + "&total_amount=" + String.format("%d.%02d", recharge.money / 100, recharge.money % 100)
                    + "&subject=" + encode((recharge.credits + recharge.creditsGift) + "书币"));
        }
        return answer;
    }

    private List<Map<String, Object>> consumeBills(StubState.User user, int start, int size) {
        List<Map<String, Object>> page = new ArrayList<>();
        synchronized (consumeBills) {
            List<Bill> bills = consumeBills.getOrDefault(user.id, new ArrayList<>());
            // newest first
            for (int i = bills.size() - 1 - Math.max(0, start); i >= 0 && page.size() < size; i--) {
                page.add(bills.get(i).toJson());
            }
        }
        return page;
    }

    /**
     * The user's paid orders, newest first.
     */
    private List<Map<String, Object>> rechargeBills(StubState.User user) {
        List<Map<String, Object>> bills = new ArrayList<>();
        synchronized (orders) {
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order order = orders.get(i);
                if (order.userId == user.id && order.paid) {
                    int coins = order.recharge.credits + order.recharge.creditsGift;
                    bills.add(new Bill("充值" + coins + "书币", coins, order.createTime).toJson());
                }
            }
        }
        return bills;
    }

    /**
     * Buys chapters (or, with wholeBook, every chapter) of a book that the user does not have yet,
     * at the server's price: the sum of their prices at the book's discountRate (0: none), or at
     * the rate of the batch tier (ShelfEndpoints.BATCH_DISCOUNTS) that as many chapters reach when
     * it is lower, rounded half up; a whole book at the book's rate alone. The answer is
     * {success, message, serverPrice, remainingCredits}: not a sale when the price the user was
     * shown differs or the balance is short.
     */
    private Map<String, Object> buyChapters(StubState.User user, StubServer.Call call) throws StubServer.StubError {
        StubData.Book book = state.data.book(call.longParam("bookId", -1));
        if (book == null) {
            throw new StubServer.StubError(2001, "书籍不存在");
        }
        boolean wholeBook = Boolean.parseBoolean(call.param("wholeBook"));
        List<StubData.Chapter> chapters = new ArrayList<>();
        if (wholeBook) {
            chapters.addAll(book.chapters);
        } else {
            String ids = call.param("chapterIds");
            if (ids == null || ids.trim().isEmpty()) {
                throw new StubServer.StubError(3101, "没有选择章节");
            }
            for (String id : ids.split(",")) {
                StubData.Chapter chapter = chapter(book, id.trim());
                if (chapter == null) {
                    throw new StubServer.StubError(3102, "章节不存在");
                }
                chapters.add(chapter);
            }
        }
        int price = call.param("price") == null ? -1 : (int) call.longParam("price", -1);

        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (state) {
            List<StubData.Chapter> toBuy = new ArrayList<>();
            int sum = 0;
            for (StubData.Chapter chapter : chapters) {
                if (!state.isPurchased(user, chapter.chapterId) && !toBuy.contains(chapter)) {
                    toBuy.add(chapter);
                    sum += chapter.price;
                }
            }
            int rate = book.discountRate == 0 ? 100 : book.discountRate;
            for (int[] tier : ShelfEndpoints.BATCH_DISCOUNTS) {
                if (!wholeBook && toBuy.size() >= tier[0]) {
                    rate = Math.min(rate, tier[1]);
                }
            }
            int serverPrice = (int) ((sum * (long) rate + 50) / 100);
            answer.put("serverPrice", serverPrice);
            if (price != serverPrice) {
                answer.put("success", false);
                answer.put("message", "价格已更新，请确认后重新购买");
            } else if (!state.changeCredits(user, -serverPrice)) {
                answer.put("success", false);
                answer.put("message", "书币余额不足");
            } else {
                for (StubData.Chapter chapter : toBuy) {
                    state.markPurchased(user, chapter.chapterId);
                }
                recordPurchase(user, book, wholeBook, toBuy.size(), serverPrice);
                answer.put("success", true);
                answer.put("message", "");
            }
            answer.put("remainingCredits", state.credits(user));
        }
        return answer;
    }

    private static StubData.Chapter chapter(StubData.Book book, String id) {
        for (StubData.Chapter chapter : book.chapters) {
            if (String.valueOf(chapter.chapterId).equals(id)) {
                return chapter;
            }
        }
        return null;
    }

    private void recordPurchase(StubState.User user, StubData.Book book, boolean wholeBook, int count, int price) {
        long now = System.currentTimeMillis();
        synchronized (purchasedBooks) {
            LinkedHashMap<Long, Long> books = purchasedBooks.computeIfAbsent(user.id, id -> new LinkedHashMap<>());
            books.remove(book.bookId);
            books.put(book.bookId, now);
            if (wholeBook) {
                wholeBooks.computeIfAbsent(user.id, id -> new LinkedHashSet<>()).add(book.bookId);
            }
        }
        if (price > 0) {
            String title = "购买《" + book.name + "》" + (wholeBook ? "全本" : count + "章");
            synchronized (consumeBills) {
                consumeBills.computeIfAbsent(user.id, id -> new ArrayList<>()).add(new Bill(title, price, now));
            }
        }
    }

    private Map<String, Object> purchaseInfo(StubState.User user, long bookId) {
        Map<String, Object> info = new LinkedHashMap<>();
        synchronized (purchasedBooks) {
            Set<Long> books = wholeBooks.get(user.id);
            info.put("wholeBuy", books != null && books.contains(bookId));
        }
        return info;
    }

    /**
     * The books the user bought from, the latest purchase first.
     */
    private List<Map<String, Object>> purchasedBooks(StubState.User user, int start, int size) {
        List<Long> ids;
        synchronized (purchasedBooks) {
            ids = new ArrayList<>(purchasedBooks.getOrDefault(user.id, new LinkedHashMap<>()).keySet());
        }
        Collections.reverse(ids);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = Math.max(0, start); i < ids.size() && page.size() < size; i++) {
            StubData.Book book = state.data.book(ids.get(i));
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("bookId", book.bookId);
            json.put("name", book.name);
            json.put("author", book.author);
            json.put("coverUrl", Covers.url(server.url(), book.bookId));
            page.add(json);
        }
        return page;
    }

    /**
     * Keeps the feedback: content and contact (form fields) and the image urls (imgs, repeated).
     * Answers the new feedback's number.
     */
    private String addFeedback(StubState.User user, StubServer.Call call) throws StubServer.StubError {
        String content = call.param("content");
        String contact = call.param("contact");
        if (content == null || content.trim().isEmpty()) {
            throw new StubServer.StubError(4001, "反馈内容不能为空");
        }
        if (contact == null || contact.trim().isEmpty()) {
            throw new StubServer.StubError(4002, "请填写联系方式");
        }
        Feedback item = new Feedback();
        item.content = content;
        item.contact = contact;
        item.imgs = formValues(call, "imgs");
        item.createTime = System.currentTimeMillis();
        synchronized (feedback) {
            List<Feedback> list = feedback.computeIfAbsent(user.id, id -> new ArrayList<>());
            list.add(item);
            return String.valueOf(list.size());
        }
    }

    private List<Map<String, Object>> feedbackList(StubState.User user, int start, int size) {
        List<Map<String, Object>> page = new ArrayList<>();
        synchronized (feedback) {
            List<Feedback> list = feedback.getOrDefault(user.id, new ArrayList<>());
            // newest first
            for (int i = list.size() - 1 - Math.max(0, start); i >= 0 && page.size() < size; i--) {
                Feedback item = list.get(i);
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("contact", item.contact);
                json.put("content", item.content);
                json.put("createTime", item.createTime);
                page.add(json);
            }
        }
        return page;
    }

    /**
     * Keeps the "file" part of a multipart upload and answers the url it is known by.
     */
    private String uploadImage(StubServer.Call call) throws StubServer.StubError {
        String type = call.contentType();
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new StubServer.StubError(4101, "不是文件上传");
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so the part's bytes come back unchanged.
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"file\"")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String data = part.substring(headerEnd + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            String fileName = "image";
            int nameAt = headers.indexOf("filename=\"");
            if (nameAt >= 0) {
                fileName = headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
            }
            String key = UUID.randomUUID().toString().replace("-", "") + "/" + fileName;
            synchronized (uploads) {
                uploads.put(key, data.getBytes(StandardCharsets.ISO_8859_1));
            }
            return server.url() + "uploads/" + key;
        }
        throw new StubServer.StubError(4102, "没有上传文件");
    }

    /**
     * Every value of a repeated form field, in order (Call.params keeps only the last one).
     */
    private static List<String> formValues(StubServer.Call call, String name) {
        List<String> values = new ArrayList<>();
        String type = call.contentType();
        if (type == null || !type.startsWith("application/x-www-form-urlencoded")) {
            return values;
        }
        for (String pair : new String(call.body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(decode(pair.substring(0, eq)))) {
                values.add(decode(pair.substring(eq + 1)));
            }
        }
        return values;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
