package stub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The book API server's app-wide endpoints (ApiHost.CBOOK_HOST): the main screen's recommendation.
 */
class AppEndpoints {

    AppEndpoints(StubServer server, StubState state) {
        // The first book still being written is the one recommended.
        server.route("/system/recommend-dialog/get", call -> {
            for (StubData.Book book : state.data.books) {
                if ("updating".equals(book.endStatus)) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("id", book.bookId);
                    bean.put("title", "新书推荐：" + book.name);
                    bean.put("imageUrl", Covers.url(server.url(), book.bookId));
                    bean.put("linkUrl", "syneren://net.hzread.book/bookdetail?bookId=" + book.bookId);
                    return bean;
                }
            }
            return null;
        });
    }
}
