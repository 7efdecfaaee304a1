package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The book API server's shelf endpoints (ApiHost.CBOOK_HOST): each user's server shelf (sync, add,
 * delete), the shelf recommendation, the default shelf books, and the batch discount tiers of the
 * download screens. Shelves are kept here, per user, newest first.
 */
class ShelfEndpoints {

    /**
     * The batch discount tiers: at least chapterSize chapters bought at once cost discountRate
     * percent. Ordered by chapterSize.
     */
    static final int[][] BATCH_DISCOUNTS = {{2, 90}, {10, 80}};

    private final StubServer server;
    private final StubState state;

    /**
     * Per user id, the book ids on the shelf with the time each was put there (StubState's).
     */
    private final Map<Long, LinkedHashMap<Long, Long>> shelves;

    ShelfEndpoints(StubServer server, StubState state) {
        this.server = server;
        this.state = state;
        this.shelves = state.shelves;

        // Puts the given books (bookIds, comma-separated; unknown ones are skipped) on the user's
        // shelf and answers the whole shelf.
        server.route("/user/bookshelf/sync", call -> {
            StubState.User user = state.requireUser(call);
            for (long bookId : ids(call.param("bookIds"))) {
                if (state.data.book(bookId) != null) {
                    add(user, bookId);
                }
            }
            return shelf(user);
        });

        server.route("/user/bookshelf/add", call -> {
            StubState.User user = state.requireUser(call);
            long bookId = call.longParam("bookId", -1);
            if (state.data.book(bookId) == null) {
                throw new StubServer.StubError(2001, "书籍不存在");
            }
            add(user, bookId);
            return true;
        });

        server.route("/user/bookshelf/delete", call -> {
            StubState.User user = state.requireUser(call);
            synchronized (shelves) {
                LinkedHashMap<Long, Long> shelf = shelves.get(user.id);
                if (shelf != null) {
                    for (long bookId : ids(call.param("bookIds"))) {
                        shelf.remove(bookId);
                    }
                }
            }
            return true;
        });

        // Up to three books that are not on the signed-in user's shelf (any three for a guest).
        server.route("/user/bookshelf/feature", call -> {
            StubState.User user = optionalUser(call);
            List<Map<String, Object>> books = new ArrayList<>();
            for (StubData.Book book : state.data.books) {
                if (books.size() == 3) {
                    break;
                }
                if (user != null && onShelf(user, book.bookId)) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("bookId", book.bookId);
                item.put("name", book.name);
                item.put("coverUrl", Covers.url(server.url(), book.bookId));
                item.put("intro", book.introduction);
                item.put("desc", book.shortDesc);
                item.put("tagText", book.category);
                item.put("tagColor", "#FF4D8BF5");
                books.add(item);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("title", "为你推荐");
            bean.put("books", books);
            return bean;
        });

        // The books a new shelf starts with: the first two books, none when the shelf already has
        // books (hasBook).
        server.route("/user/bookshelf-default/list", call -> {
            List<Map<String, Object>> books = new ArrayList<>();
            if (!Boolean.parseBoolean(call.param("hasBook"))) {
                long now = System.currentTimeMillis();
                for (StubData.Book book : state.data.books) {
                    if (books.size() == 2) {
                        break;
                    }
                    books.add(bean(book, now));
                }
            }
            return books;
        });

        server.route("/system/batch-discount/list", call -> {
            List<Map<String, Object>> tiers = new ArrayList<>();
            for (int[] tier : BATCH_DISCOUNTS) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("chapterSize", tier[0]);
                item.put("discountRate", tier[1]);
                tiers.add(item);
            }
            return tiers;
        });
    }

    /**
     * The signed-in user, or null for a request without an access token (a guest).
     */
    private StubState.User optionalUser(StubServer.Call call) throws StubServer.StubError {
        String token = call.header("access_token");
        if (token == null || token.isEmpty()) {
            return null;
        }
        return state.requireUser(call);
    }

    private void add(StubState.User user, long bookId) {
        synchronized (shelves) {
            LinkedHashMap<Long, Long> shelf = shelves.computeIfAbsent(user.id, id -> new LinkedHashMap<>());
            if (!shelf.containsKey(bookId)) {
                shelf.put(bookId, System.currentTimeMillis());
            }
        }
    }

    private boolean onShelf(StubState.User user, long bookId) {
        synchronized (shelves) {
            LinkedHashMap<Long, Long> shelf = shelves.get(user.id);
            return shelf != null && shelf.containsKey(bookId);
        }
    }

    /**
     * The user's shelf, newest first: [{bookId, name, author, coverUrl, lastChapterIdx,
     * updateTime}].
     */
    private List<Map<String, Object>> shelf(StubState.User user) {
        List<Map<String, Object>> books = new ArrayList<>();
        synchronized (shelves) {
            LinkedHashMap<Long, Long> shelf = shelves.get(user.id);
            if (shelf != null) {
                for (Map.Entry<Long, Long> entry : shelf.entrySet()) {
                    StubData.Book book = state.data.book(entry.getKey());
                    if (book != null) {
                        books.add(0, bean(book, entry.getValue()));
                    }
                }
            }
        }
        return books;
    }

    private Map<String, Object> bean(StubData.Book book, long updateTime) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("bookId", book.bookId);
        bean.put("name", book.name);
        bean.put("author", book.author);
        bean.put("coverUrl", Covers.url(server.url(), book.bookId));
        bean.put("lastChapterIdx", book.chapters.size() - 1);
        bean.put("updateTime", updateTime);
        return bean;
    }

    private static List<Long> ids(String joined) {
        List<Long> ids = new ArrayList<>();
        if (joined != null) {
            for (String id : joined.split(",")) {
                try {
                    ids.add(Long.parseLong(id.trim()));
                } catch (NumberFormatException e) {
                    // not a book id
                }
            }
        }
        return ids;
    }
}
