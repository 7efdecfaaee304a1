/*
 * Registers handlers on the StubServer in its constructor; each handler answers from the pages and
 * books held in the shared StubState, and none of them changes that data. Tab requests copy the
 * stored tabs and build modules only for the chosen tab, drawing module items from a computed
 * rank, the category list or the listed items. Rank order, hot words, category covers and
 * guess-you-like order come from the "popularity" object, where a missing entry counts as 0. Paged
 * answers are cut by page(), which returns an empty list for a negative start, a size of 0 or
 * less, or a start past the end. A missing book id gives error 2001, an unknown page type gives
 * 2002, and an unknown book list gives 2003.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The book API server's page and book endpoints (ApiHost.CBOOK_HOST): the home, free, page-list
 * and store pages, the store's categories and rank lists, the filter, book lists, same-author and
 * guess-you-like lists, search, and book details, all built from books.json.
 * <p>
 * A page is a list of tabs. Only the tab asked for (pageId, else the first) comes with its
 * modules; the others have null modules and are asked for by their own id when shown. A module of
 * books.json names its books ({bookId} items, or a "rank" to compute them), which are answered as
 * full items; a store module may list "categories" of the channel asked for. Paged lists take seq
 * (page index, 10 a page) or start/size.
 */
class BookEndpoints {

    private static final String LINK = "syneren://net.hzread.book";
    private static final int PAGE_SIZE = 10;

    private final StubServer server;
    private final StubState state;

    BookEndpoints(StubServer server, StubState state) {
        this.server = server;
        this.state = state;
        server.route("/system/homepage/list", call -> tabs(array("home"), call.longParam("pageId", 0), null, null));
        server.route("/system/freepage/list", call -> tabs(array("free"), call.longParam("pageId", 0), null, null));
        // The tabs of the page list named by pageType, each carrying that pageType.
        server.route("/system/page/list", call -> {
            String pageType = call.param("pageType");
            JsonObject lists = object("lists");
            if (pageType == null || lists == null || !lists.has(pageType)) {
                throw new StubServer.StubError(2002, "页面不存在");
            }
            return tabs(lists.getAsJsonArray(pageType), call.longParam("pageId", 0), pageType, null);
        });
        server.route("/system/library/list", call ->
                tabs(array("library"), call.longParam("pageId", 0), null, call.param("channel")));
        server.route("/system/library/get", call -> categories(null));
        server.route("/system/category/listall", call -> categories(call.param("channel")));
        server.route("/system/ranklist/listall", call -> rankList(call.param("channel"), call.param("type")));
        server.route("/system/search/condition-query", this::conditionQuery);
        server.route("/system/second-level-category/list", call -> secondLevel(call.longParam("id", 0)));
        server.route("/system/booklist/list", call ->
                bookList("booklists", call.longParam("booklistId", -1), intParam(call, "seq", 0)));
        server.route("/system/discountlist/list", call ->
                bookList("discountlists", call.longParam("discountlistId", -1), intParam(call, "seq", 0)));
        server.route("/system/books/same-author", call -> sameAuthor(book(call.longParam("bookId", -1)),
                intParam(call, "size", 0), intParam(call, "seq", 0)));
        server.route("/user/books/guest-you-like", call -> guessYouLike(book(call.longParam("bookId", -1)),
                intParam(call, "size", 0), intParam(call, "seq", 0)));
        server.route("/system/search/keyword", call -> search(call.param("keyword"),
                intParam(call, "start", 0), intParam(call, "size", PAGE_SIZE)));
        server.route("/system/search/hotword", call -> hotWords(intParam(call, "size", PAGE_SIZE)));
        server.route("/system/search/suggest", call -> suggest(call.param("word"), intParam(call, "size", PAGE_SIZE)));
        server.route("/system/book/detail", call -> detail(book(call.longParam("bookId", -1))));
    }

    // Pages

    private JsonArray array(String name) {
        JsonElement page = state.data.page(name);
        return page != null && page.isJsonArray() ? page.getAsJsonArray() : new JsonArray();
    }

    private JsonObject object(String name) {
        JsonElement page = state.data.page(name);
        return page != null && page.isJsonObject() ? page.getAsJsonObject() : null;
    }

    /**
     * The tabs of a page: the one with id pageId (the first when none has it) with its modules
     * built for the channel asked for, the others with null modules. A tab with channels marks
     * the channel its modules are for (the one asked for when it has it, else its first).
     */
    private JsonArray tabs(JsonArray source, long pageId, String pageType, String channel) throws StubServer.StubError {
        int target = 0;
        for (int i = 0; i < source.size(); i++) {
            if (source.get(i).getAsJsonObject().get("id").getAsLong() == pageId) {
                target = i;
            }
        }
        JsonArray tabs = new JsonArray();
        for (int i = 0; i < source.size(); i++) {
            JsonObject tab = source.get(i).getAsJsonObject().deepCopy();
            String picked = null;
            JsonElement channels = tab.get("channels");
            if (channels != null && channels.isJsonArray() && channels.getAsJsonArray().size() > 0) {
                JsonArray list = channels.getAsJsonArray();
                picked = list.get(0).getAsJsonObject().get("channel").getAsString();
                for (JsonElement item : list) {
                    if (item.getAsJsonObject().get("channel").getAsString().equals(channel)) {
                        picked = channel;
                    }
                }
                for (JsonElement item : list) {
                    JsonObject object = item.getAsJsonObject();
                    object.addProperty("picked", object.get("channel").getAsString().equals(picked));
                }
            }
            JsonElement modules = tab.get("modules");
            if (i == target && modules != null && modules.isJsonArray()) {
                tab.add("modules", modules(modules.getAsJsonArray(), picked));
            } else {
                tab.add("modules", JsonNull.INSTANCE);
            }
            if (pageType != null) {
                tab.addProperty("pageType", pageType);
            }
            tabs.add(tab);
        }
        return tabs;
    }

    private JsonArray modules(JsonArray source, String channel) throws StubServer.StubError {
        JsonArray modules = new JsonArray();
        for (JsonElement element : source) {
            JsonObject module = element.getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.addProperty("id", module.get("id").getAsLong());
            answer.addProperty("type", module.get("type").getAsString());
            answer.addProperty("title", string(module, "title"));
            answer.addProperty("linkUrl", string(module, "linkUrl"));
            // A limited offer runs from the start of today for endInHours hours.
            long startTime = 0;
            long endTime = 0;
            if (module.has("endInHours")) {
                startTime = startOfToday();
                endTime = startTime + module.get("endInHours").getAsLong() * 3600_000L;
            }
            answer.addProperty("startTime", startTime);
            answer.addProperty("endTime", endTime);

            JsonArray items = new JsonArray();
            if (module.has("rank")) {
                String rankChannel = module.has("channel") ? module.get("channel").getAsString() : null;
                int size = module.has("size") ? module.get("size").getAsInt() : PAGE_SIZE;
                for (StubData.Book book : rank(module.get("rank").getAsString(), rankChannel, size)) {
                    items.add(item(book, new JsonObject()));
                }
            } else if (module.has("categories")) {
                for (JsonElement category : categoryList(channel)) {
                    JsonObject object = category.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("bookId", 0);
                    item.addProperty("name", object.get("name").getAsString());
                    item.addProperty("coverUrl", categoryCover(object));
                    item.addProperty("linkUrl", conditionLink(object));
                    items.add(item);
                }
            } else if (module.has("items")) {
                for (JsonElement itemElement : module.getAsJsonArray("items")) {
                    JsonObject given = itemElement.getAsJsonObject();
                    if (given.has("bookId")) {
                        items.add(item(book(given.get("bookId").getAsLong()), given));
                    } else {
                        // A named link of the store; {channel} stands for the channel shown.
                        JsonObject item = new JsonObject();
                        item.addProperty("bookId", 0);
                        item.addProperty("name", string(given, "name"));
                        item.addProperty("linkUrl", string(given, "linkUrl").replace("{channel}",
                                channel == null ? "" : channel));
                        items.add(item);
                    }
                }
            }
            answer.add("items", items);
            modules.add(answer);
        }
        return modules;
    }

    /**
     * A book as a module item; mark, payType, jumpType and showDownload given in books.json win
     * over the book's own (a discounted book's mark is its discount, e.g. 7折).
     */
    private JsonObject item(StubData.Book book, JsonObject given) {
        JsonObject item = new JsonObject();
        item.addProperty("bookId", book.bookId);
        item.addProperty("name", book.name);
        item.addProperty("author", book.author);
        item.addProperty("coverUrl", cover(book));
        item.addProperty("shortDesc", book.shortDesc);
        item.addProperty("category", book.category);
        item.addProperty("endStatus", book.endStatus);
        JsonArray tags = new JsonArray();
        tags.add("finished".equals(book.endStatus) ? "完结" : "连载");
        item.add("tags", tags);
        item.addProperty("mark", given.has("mark") ? given.get("mark").getAsString() : discountMark(book));
        item.addProperty("payType", given.has("payType") ? given.get("payType").getAsString() : book.payType);
        item.addProperty("jumpType", given.has("jumpType") ? given.get("jumpType").getAsString() : "detail");
        item.addProperty("showDownload", given.has("showDownload") && given.get("showDownload").getAsBoolean());
        return item;
    }

    private static String discountMark(StubData.Book book) {
        if (book.discountRate <= 0 || book.discountRate >= 100) {
            return "";
        }
        return (book.discountRate % 10 == 0 ? String.valueOf(book.discountRate / 10)
                : String.valueOf(book.discountRate / 10.0)) + "折";
    }

    private static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    // Categories and ranks

    /**
     * The categories of books.json of a channel (all for none), each {id, name, channel,
     * children: [{id, name, bookIds}]}.
     */
    private List<JsonElement> categoryList(String channel) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement category : array("categories")) {
            String own = category.getAsJsonObject().get("channel").getAsString();
            if (channel == null || channel.isEmpty() || own.equals(channel)) {
                list.add(category);
            }
        }
        return list;
    }

    private JsonObject category(long id) {
        for (JsonElement category : array("categories")) {
            if (category.getAsJsonObject().get("id").getAsLong() == id) {
                return category.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The channel of a book: its category's.
     */
    private String channelOf(StubData.Book book) {
        for (JsonElement category : array("categories")) {
            JsonObject object = category.getAsJsonObject();
            if (object.get("name").getAsString().equals(book.category)) {
                return object.get("channel").getAsString();
            }
        }
        return null;
    }

    /**
     * The cover of a category's most popular book.
     */
    private String categoryCover(JsonObject category) {
        List<StubData.Book> books = booksOfCategory(category.get("id").getAsLong());
        sortByPopularity(books);
        return books.isEmpty() ? "" : cover(books.get(0));
    }

    private static String conditionLink(JsonObject category) {
        return LINK + "/condition_query?title=" + encode(category.get("name").getAsString())
                + "&categoryId=" + category.get("id").getAsLong();
    }

    /**
     * The books of a category (by its name) or of a second-level category (its bookIds); all books
     * for 0.
     */
    private List<StubData.Book> booksOfCategory(long id) {
        List<StubData.Book> books = new ArrayList<>();
        if (id == 0) {
            books.addAll(state.data.books);
            return books;
        }
        for (JsonElement element : array("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (category.get("id").getAsLong() == id) {
                for (StubData.Book book : state.data.books) {
                    if (category.get("name").getAsString().equals(book.category)) {
                        books.add(book);
                    }
                }
                return books;
            }
            for (JsonElement child : category.getAsJsonArray("children")) {
                if (child.getAsJsonObject().get("id").getAsLong() == id) {
                    for (JsonElement bookId : child.getAsJsonObject().getAsJsonArray("bookIds")) {
                        StubData.Book book = state.data.book(bookId.getAsLong());
                        if (book != null) {
                            books.add(book);
                        }
                    }
                    return books;
                }
            }
        }
        return books;
    }

    /**
     * BookStoreCategoryBean of the categories of a channel (all for none): one "category" module.
     */
    private Map<String, Object> categories(String channel) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonElement element : categoryList(channel)) {
            JsonObject category = element.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", category.get("id").getAsLong());
            item.put("pid", 0);
            item.put("name", category.get("name").getAsString());
            item.put("title", category.get("name").getAsString());
            item.put("channel", category.get("channel").getAsString());
            item.put("imgUrl", categoryCover(category));
            item.put("coverUrl", categoryCover(category));
            item.put("linkUrl", conditionLink(category));
            items.add(item);
        }
        Map<String, Object> module = new LinkedHashMap<>();
        module.put("type", "category");
        module.put("items", items);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("modules", Collections.singletonList(module));
        bean.put("sidebars", null);
        return bean;
    }

    /**
     * The books of a rank of a channel (all channels for none): hot by popularity, new by newest
     * id, finished the finished books by popularity.
     */
    private List<StubData.Book> rank(String type, String channel, int size) {
        List<StubData.Book> books = new ArrayList<>();
        for (StubData.Book book : state.data.books) {
            if (channel != null && !channel.isEmpty() && !channel.equals(channelOf(book))) {
                continue;
            }
            if ("finished".equals(type) && !"finished".equals(book.endStatus)) {
                continue;
            }
            books.add(book);
        }
        if ("new".equals(type)) {
            Collections.sort(books, new Comparator<StubData.Book>() {
                @Override
                public int compare(StubData.Book a, StubData.Book b) {
                    return Long.compare(b.bookId, a.bookId);
                }
            });
        } else {
            sortByPopularity(books);
        }
        return books.size() > size ? new ArrayList<>(books.subList(0, size)) : books;
    }

    private int popularity(StubData.Book book) {
        JsonObject popularity = object("popularity");
        String key = String.valueOf(book.bookId);
        return popularity != null && popularity.has(key) ? popularity.get(key).getAsInt() : 0;
    }

    private void sortByPopularity(List<StubData.Book> books) {
        Collections.sort(books, new Comparator<StubData.Book>() {
            @Override
            public int compare(StubData.Book a, StubData.Book b) {
                return Integer.compare(popularity(b), popularity(a));
            }
        });
    }

    /**
     * BookStoreCategoryBean of a rank list: the ranks of books.json as sidebars (the one asked
     * for picked, else the first) and its books as one "book" module.
     */
    private Map<String, Object> rankList(String channel, String type) {
        String shownChannel = channel == null ? "" : channel;
        JsonArray ranks = array("ranks");
        String picked = ranks.size() > 0 ? ranks.get(0).getAsJsonObject().get("type").getAsString() : "hot";
        for (JsonElement rank : ranks) {
            if (rank.getAsJsonObject().get("type").getAsString().equals(type)) {
                picked = type;
            }
        }
        List<Map<String, Object>> sidebars = new ArrayList<>();
        for (JsonElement element : ranks) {
            JsonObject rank = element.getAsJsonObject();
            String rankType = rank.get("type").getAsString();
            Map<String, Object> sidebar = new LinkedHashMap<>();
            sidebar.put("name", rank.get("name").getAsString());
            sidebar.put("linkUrl", LINK + "/ranklist?channel=" + encode(shownChannel) + "&type=" + rankType);
            sidebar.put("picked", rankType.equals(picked));
            sidebars.add(sidebar);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (StubData.Book book : rank(picked, channel, PAGE_SIZE)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("bookId", book.bookId);
            item.put("title", book.name);
            item.put("name", book.name);
            item.put("author", book.author);
            item.put("coverUrl", cover(book));
            item.put("shortDesc", book.shortDesc);
            item.put("endStatus", book.endStatus);
            item.put("mark", discountMark(book));
            items.add(item);
        }
        Map<String, Object> module = new LinkedHashMap<>();
        module.put("type", "book");
        module.put("items", items);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("modules", Collections.singletonList(module));
        bean.put("sidebars", sidebars);
        return bean;
    }

    // Filter

    /**
     * The second-level categories of a category; the categories themselves for 0.
     */
    private List<Map<String, Object>> secondLevel(long id) {
        List<Map<String, Object>> list = new ArrayList<>();
        JsonArray source;
        if (id == 0) {
            source = array("categories");
        } else {
            JsonObject category = category(id);
            source = category == null ? new JsonArray() : category.getAsJsonArray("children");
        }
        for (JsonElement element : source) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", element.getAsJsonObject().get("id").getAsLong());
            bean.put("name", element.getAsJsonObject().get("name").getAsString());
            list.add(bean);
        }
        return list;
    }

    /**
     * The books of a category that pass the filters (an empty or absent filter passes all),
     * sorted by_default (by id) or by_reading (popularity), from start, size of them.
     */
    private List<Map<String, Object>> conditionQuery(StubServer.Call call) {
        String endStatus = call.param("endStatus");
        String payType = call.param("payType");
        String words = call.param("wordCondition");
        List<StubData.Book> books = booksOfCategory(call.longParam("categoryId", 0));
        List<StubData.Book> passed = new ArrayList<>();
        for (StubData.Book book : books) {
            if (endStatus != null && !endStatus.isEmpty() && !endStatus.equals(book.endStatus)) {
                continue;
            }
            if ("free".equals(payType) && !"free".equals(book.payType)) {
                continue;
            }
            if ("need_pay".equals(payType) && "free".equals(book.payType)) {
                continue;
            }
            if (!wordsMatch(words, book.wordCount())) {
                continue;
            }
            passed.add(book);
        }
        if ("by_reading".equals(call.param("sortCondition"))) {
            sortByPopularity(passed);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (StubData.Book book : page(passed, intParam(call, "start", 0), intParam(call, "size", PAGE_SIZE))) {
            Map<String, Object> bean = bookBean(book);
            bean.put("bookId", (int) book.bookId);
            list.add(bean);
        }
        return list;
    }

    /**
     * w2 below 200 thousand words, w23 200 to 300 thousand, w35, w51 and w120 likewise, w200
     * above 2 million; anything else passes all.
     */
    private static boolean wordsMatch(String condition, int wordCount) {
        int tenThousands = wordCount / 10000;
        if (condition == null) {
            return true;
        }
        switch (condition) {
            case "w2":
                return tenThousands < 20;
            case "w23":
                return tenThousands >= 20 && tenThousands < 30;
            case "w35":
                return tenThousands >= 30 && tenThousands < 50;
            case "w51":
                return tenThousands >= 50 && tenThousands < 100;
            case "w120":
                return tenThousands >= 100 && tenThousands < 200;
            case "w200":
                return tenThousands >= 200;
            default:
                return true;
        }
    }

    // Book lists

    /**
     * Page seq of a book list of books.json ("booklists" or "discountlists") with this id.
     */
    private List<Map<String, Object>> bookList(String kind, long id, int seq) throws StubServer.StubError {
        for (JsonElement element : array(kind)) {
            JsonObject list = element.getAsJsonObject();
            if (list.get("id").getAsLong() == id) {
                List<StubData.Book> books = new ArrayList<>();
                for (JsonElement bookId : list.getAsJsonArray("bookIds")) {
                    books.add(book(bookId.getAsLong()));
                }
                return beans(page(books, seq * PAGE_SIZE, PAGE_SIZE));
            }
        }
        throw new StubServer.StubError(2003, "书单不存在");
    }

    /**
     * The author's other books. A size of 0 or less asks for a page of 10.
     */
    private List<Map<String, Object>> sameAuthor(StubData.Book book, int size, int seq) {
        List<StubData.Book> books = new ArrayList<>();
        for (StubData.Book other : state.data.books) {
            if (other.bookId != book.bookId && other.author.equals(book.author)) {
                books.add(other);
            }
        }
        int pageSize = size > 0 ? size : PAGE_SIZE;
        return beans(page(books, seq * pageSize, pageSize));
    }

    /**
     * The other books: those of the same category, then of the same channel, then the rest, each
     * by popularity. A size of 0 or less asks for a page of 10.
     */
    private List<Map<String, Object>> guessYouLike(StubData.Book book, int size, int seq) {
        List<StubData.Book> sameCategory = new ArrayList<>();
        List<StubData.Book> sameChannel = new ArrayList<>();
        List<StubData.Book> rest = new ArrayList<>();
        String channel = channelOf(book);
        for (StubData.Book other : state.data.books) {
            if (other.bookId == book.bookId) {
                continue;
            }
            if (other.category.equals(book.category)) {
                sameCategory.add(other);
            } else if (channel != null && channel.equals(channelOf(other))) {
                sameChannel.add(other);
            } else {
                rest.add(other);
            }
        }
        sortByPopularity(sameCategory);
        sortByPopularity(sameChannel);
        sortByPopularity(rest);
        List<StubData.Book> books = new ArrayList<>(sameCategory);
        books.addAll(sameChannel);
        books.addAll(rest);
        int pageSize = size > 0 ? size : PAGE_SIZE;
        return beans(page(books, seq * pageSize, pageSize));
    }

    // Search

    /**
     * The books whose name or author contains the keyword (letter case aside), from start.
     */
    private List<Map<String, Object>> search(String keyword, int start, int size) {
        List<StubData.Book> found = new ArrayList<>();
        String word = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (!word.isEmpty()) {
            for (StubData.Book book : state.data.books) {
                if (book.name.toLowerCase(Locale.ROOT).contains(word)
                        || book.author.toLowerCase(Locale.ROOT).contains(word)) {
                    found.add(book);
                }
            }
        }
        return beans(page(found, start, size));
    }

    /**
     * The names of the most popular books.
     */
    private List<Map<String, Object>> hotWords(int size) {
        List<StubData.Book> books = new ArrayList<>(state.data.books);
        sortByPopularity(books);
        List<Map<String, Object>> words = new ArrayList<>();
        for (StubData.Book book : page(books, 0, size > 0 ? size : PAGE_SIZE)) {
            words.add(word(book.bookId, book.name));
        }
        return words;
    }

    /**
     * The book names, then the authors, that contain the typed word, each once.
     */
    private List<Map<String, Object>> suggest(String typed, int size) {
        String word = typed == null ? "" : typed.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> words = new ArrayList<>();
        if (word.isEmpty()) {
            return words;
        }
        Set<String> found = new LinkedHashSet<>();
        for (StubData.Book book : state.data.books) {
            if (book.name.toLowerCase(Locale.ROOT).contains(word)) {
                found.add(book.name);
            }
        }
        for (StubData.Book book : state.data.books) {
            if (book.author.toLowerCase(Locale.ROOT).contains(word)) {
                found.add(book.author);
            }
        }
        int id = 1;
        for (String keyword : found) {
            if (words.size() >= (size > 0 ? size : PAGE_SIZE)) {
                break;
            }
            words.add(word(id++, keyword));
        }
        return words;
    }

    private static Map<String, Object> word(long id, String keyword) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", id);
        bean.put("keyword", keyword);
        return bean;
    }

    // Books

    private static <T> List<T> page(List<T> list, int start, int size) {
        if (start < 0 || size <= 0 || start >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(start, Math.min(list.size(), start + size)));
    }

    private List<Map<String, Object>> beans(List<StubData.Book> books) {
        List<Map<String, Object>> beans = new ArrayList<>();
        for (StubData.Book book : books) {
            beans.add(bookBean(book));
        }
        return beans;
    }

    /**
     * A book as BookListBean (and ConditionQueryBean).
     */
    private Map<String, Object> bookBean(StubData.Book book) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("bookId", book.bookId);
        bean.put("name", book.name);
        bean.put("mark", discountMark(book));
        bean.put("author", book.author);
        bean.put("coverUrl", cover(book));
        bean.put("shortDesc", book.shortDesc);
        bean.put("endStatus", book.endStatus);
        bean.put("wordCount", book.wordCount());
        return bean;
    }

    StubData.Book book(long bookId) throws StubServer.StubError {
        StubData.Book book = state.data.book(bookId);
        if (book == null) {
            throw new StubServer.StubError(2001, "书籍不存在");
        }
        return book;
    }

    String cover(StubData.Book book) {
        return Covers.url(server.url(), book.bookId);
    }

    /**
     * Whether a page of books.json offers the book free for a while (an item with payType
     * limited_free).
     */
    private boolean limitedFree(StubData.Book book) {
        for (String name : new String[]{"home", "free"}) {
            for (JsonElement tab : array(name)) {
                JsonElement modules = tab.getAsJsonObject().get("modules");
                if (modules == null || !modules.isJsonArray()) {
                    continue;
                }
                for (JsonElement module : modules.getAsJsonArray()) {
                    JsonElement items = module.getAsJsonObject().get("items");
                    if (items == null || !items.isJsonArray()) {
                        continue;
                    }
                    for (JsonElement item : items.getAsJsonArray()) {
                        JsonObject object = item.getAsJsonObject();
                        if (object.has("bookId") && object.get("bookId").getAsLong() == book.bookId
                                && "limited_free".equals(string(object, "payType"))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * BookDetailChargeBean. The price shows for paid books: the whole book's for by_book, the
     * dearest chapter's for by_chapter, and the discounted one beside it at a discountRate of 1
     * to 99, rounded half up as a purchase is charged.
     */
    Map<String, Object> detail(StubData.Book book) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("id", book.bookId);
        detail.put("name", book.name);
        detail.put("author", book.author);
        detail.put("coverUrl", cover(book));
        detail.put("introduction", book.introduction);
        detail.put("shortDesc", book.shortDesc);
        detail.put("wordCount", book.wordCount());
        detail.put("endStatus", book.endStatus);
        detail.put("payType", book.payType);
        detail.put("discountRate", book.discountRate);
        detail.put("totalPrice", book.totalPrice());
        detail.put("lastChapterInBookIdx", book.chapters.size() - 1);
        detail.put("latestChapterTitle", book.chapters.get(book.chapters.size() - 1).name);
        detail.put("shelfStatus", "up");
        detail.put("moreInfo", "本书由作者" + book.author + "授权发布");
        detail.put("buyDisabled", false);
        boolean discounted = book.discountRate > 0 && book.discountRate < 100;
        String discountType = null;
        if (limitedFree(book)) {
            discountType = "limited_free";
        } else if (discounted) {
            discountType = "limited_discount";
        }
        detail.put("discountType", discountType);
        String origin = null;
        String discount = null;
        if ("by_book".equals(book.payType)) {
            origin = "全本" + book.totalPrice() + "书币";
            discount = discounted ? "全本" + (book.totalPrice() * book.discountRate + 50) / 100 + "书币" : null;
        } else if ("by_chapter".equals(book.payType)) {
            int price = 0;
            for (StubData.Chapter chapter : book.chapters) {
                price = Math.max(price, chapter.price);
            }
            origin = "每章" + price + "书币";
            discount = discounted ? "每章" + (price * book.discountRate + 50) / 100 + "书币" : null;
        }
        detail.put("originPriceString", origin);
        detail.put("discountPriceString", discount);
        return detail;
    }

    // Helpers

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static int intParam(StubServer.Call call, String name, int fallback) {
        return (int) call.longParam(name, fallback);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
