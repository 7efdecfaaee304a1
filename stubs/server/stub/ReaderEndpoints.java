package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The book API server's catalog, chapter content and reading-stats endpoints (ApiHost.CBOOK_HOST).
 * A chapter may be read when it is free (price 0) or the signed-in user bought it (StubState
 * .isPurchased; a whole-book purchase counts when it marks the book's chapters). Content is handed
 * out as an address, /content/chapter with a token issued for that chapter, whose answer is the
 * chapter's text.
 * A request without an access token is a guest's; one with a token that is not valid gets 401.
 */
class ReaderEndpoints {

    private final StubServer server;
    private final StubState state;

    /**
     * Content tokens issued, to the chapter id each one is for.
     */
    private final Map<String, Long> contentTokens = new HashMap<>();

    ReaderEndpoints(StubServer server, StubState state) {
        this.server = server;
        this.state = state;

        server.route("/system/catalog/list", call ->
                catalog(book(call.longParam("bookId", -1)), optionalUser(call), -1));

        // Only the chapters after curChapterId; all of them when the book has no such chapter.
        server.route("/system/catalog/listInc", call ->
                catalog(book(call.longParam("bookId", -1)), optionalUser(call), call.longParam("curChapterId", -1)));

        // The addresses of the asked-for chapters (chapterIds, comma-separated) the user may read;
        // chapters the user may not read, or that the book does not have, are left out.
        server.route("/user/content-url/list", call -> {
            StubState.User user = optionalUser(call);
            StubData.Book book = book(call.longParam("bookId", -1));
            String ids = call.param("chapterIds");
            if (ids == null || ids.trim().isEmpty()) {
                throw new StubServer.StubError(1001, "chapterIds 不能为空");
            }
            List<Map<String, Object>> urls = new ArrayList<>();
            for (String id : ids.split(",")) {
                StubData.Chapter chapter = chapter(book, parseLong(id.trim()));
                if (chapter == null || !canRead(user, chapter)) {
                    continue;
                }
                Map<String, Object> url = new LinkedHashMap<>();
                url.put("chapterId", chapter.chapterId);
                url.put("url", server.url() + "content/chapter?bookId=" + book.bookId
                        + "&chapterId=" + chapter.chapterId + "&token=" + issueToken(chapter.chapterId));
                urls.add(url);
            }
            return urls;
        });

        server.route("/content/chapter", call -> {
            StubData.Book book = book(call.longParam("bookId", -1));
            StubData.Chapter chapter = chapter(book, call.longParam("chapterId", -1));
            if (chapter == null || !checkToken(call.param("token"), chapter.chapterId)) {
                throw new StubServer.StubError(403, "内容地址无效");
            }
            return chapter.content;
        });

        // A JSON array of {id, uid, bookId, chapterId, startTime, endTime}; answers how many were
        // taken.
        server.route("/user/read-history/upload", call -> {
            optionalUser(call);
            JsonArray entries;
            try {
                JsonElement body = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8));
                if (!body.isJsonArray()) {
                    throw new StubServer.StubError(1001, "body is not a JSON array");
                }
                entries = body.getAsJsonArray();
            } catch (JsonParseException e) {
                throw new StubServer.StubError(1001, "body is not JSON: " + e.getMessage());
            }
            for (JsonElement entry : entries) {
                long uid = entry.getAsJsonObject().has("uid") ? entry.getAsJsonObject().get("uid").getAsLong() : -1;
                state.addReadHistory(uid, entry);
            }
            StubServer.log("read history: " + entries.size() + " entries uploaded");
            return entries.size();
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

    private StubData.Book book(long bookId) throws StubServer.StubError {
        StubData.Book book = state.data.book(bookId);
        if (book == null) {
            throw new StubServer.StubError(2001, "书籍不存在");
        }
        return book;
    }

    private static StubData.Chapter chapter(StubData.Book book, long chapterId) {
        for (StubData.Chapter chapter : book.chapters) {
            if (chapter.chapterId == chapterId) {
                return chapter;
            }
        }
        return null;
    }

    private boolean canRead(StubState.User user, StubData.Chapter chapter) {
        return chapter.price == 0 || (user != null && state.isPurchased(user, chapter.chapterId));
    }

    /**
     * {bookId, chapters: [{chapterId, name, index, wordCount, price, purchased}]}, the chapters
     * after afterChapterId when the book has it, else all of them. purchased is for the user
     * (false for a guest).
     */
    private Map<String, Object> catalog(StubData.Book book, StubState.User user, long afterChapterId) {
        int from = 0;
        for (int i = 0; i < book.chapters.size(); i++) {
            if (book.chapters.get(i).chapterId == afterChapterId) {
                from = i + 1;
            }
        }
        List<Map<String, Object>> chapters = new ArrayList<>();
        for (int i = from; i < book.chapters.size(); i++) {
            StubData.Chapter chapter = book.chapters.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("chapterId", chapter.chapterId);
            item.put("name", chapter.name);
            item.put("index", i);
            item.put("wordCount", chapter.content.length());
            item.put("price", chapter.price);
            item.put("purchased", user != null && state.isPurchased(user, chapter.chapterId));
            chapters.add(item);
        }
        Map<String, Object> catalog = new LinkedHashMap<>();
        catalog.put("bookId", book.bookId);
        catalog.put("chapters", chapters);
        return catalog;
    }

    private String issueToken(long chapterId) {
        String token = UUID.randomUUID().toString();
        synchronized (contentTokens) {
            contentTokens.put(token, chapterId);
        }
        return token;
    }

    private boolean checkToken(String token, long chapterId) {
        synchronized (contentTokens) {
            Long issued = token == null ? null : contentTokens.get(token);
            return issued != null && issued == chapterId;
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
