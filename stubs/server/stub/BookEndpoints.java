package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The book API server's page and book endpoints (ApiHost.CBOOK_HOST): the home, free and store
 * pages, the shelf recommendation and book details, all built from books.json.
 */
class BookEndpoints {

    private final StubServer server;
    private final StubState state;

    BookEndpoints(StubServer server, StubState state) {
        this.server = server;
        this.state = state;
        server.route("/system/homepage/list", call -> page("home"));
        server.route("/system/freepage/list", call -> page("free"));
        server.route("/system/book/detail", call -> detail(book(call.longParam("bookId", -1))));
    }

    private JsonElement page(String name) {
        JsonElement page = state.data.page(name);
        return page == null ? new JsonArray() : page;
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

    Map<String, Object> detail(StubData.Book book) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("id", book.bookId);
        detail.put("name", book.name);
        detail.put("author", book.author);
        detail.put("coverUrl", cover(book));
        detail.put("introduction", book.introduction);
        detail.put("wordCount", book.wordCount());
        detail.put("endStatus", book.endStatus);
        detail.put("payType", book.payType);
        detail.put("discountRate", book.discountRate);
        detail.put("totalPrice", book.totalPrice());
        detail.put("lastChapterInBookIdx", book.chapters.size() - 1);
        detail.put("latestChapterTitle", book.chapters.get(book.chapters.size() - 1).name);
        return detail;
    }
}
