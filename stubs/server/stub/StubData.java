/*
 * Gson fills the books and pages from books.json. It tries the file stubs/server/stub/books.json
 * under the working directory first, then the class-path resource. book() scans the list and gives
 * null for an unknown id. wordCount() sums the characters of the chapter texts.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The made-up books and pages of books.json (next to this file, or on the class path as
 * stub/books.json).
 */
public class StubData {

    public static class Chapter {
        public long chapterId;
        public String name;
        public int price;
        public String content;
    }

    public static class Book {
        public long bookId;
        public String name;
        public String author;
        public String category;
        public String shortDesc;
        public String introduction;
        public String endStatus;
        public String payType;
        public int discountRate;
        public List<Chapter> chapters = new ArrayList<>();

        public int wordCount() {
            int count = 0;
            for (Chapter chapter : chapters) {
                count += chapter.content.length();
            }
            return count;
        }

        public int totalPrice() {
            int total = 0;
            for (Chapter chapter : chapters) {
                total += chapter.price;
            }
            return total;
        }
    }

    public List<Book> books = new ArrayList<>();
    /**
     * Page name (home, free, library, ...) to its tabs, each {id, title, modules, channels}.
     */
    public JsonObject pages;

    static StubData load() throws IOException {
        try (Reader reader = new InputStreamReader(open(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, StubData.class);
        }
    }

    private static java.io.InputStream open() throws IOException {
        java.io.File file = new java.io.File("stubs/server/stub/books.json");
        if (file.isFile()) {
            return new java.io.FileInputStream(file);
        }
        java.io.InputStream in = StubData.class.getResourceAsStream("books.json");
        if (in == null) {
            throw new IOException("books.json not found");
        }
        return in;
    }

    public Book book(long bookId) {
        for (Book book : books) {
            if (book.bookId == bookId) {
                return book;
            }
        }
        return null;
    }

    public JsonElement page(String name) {
        return pages.get(name);
    }
}
