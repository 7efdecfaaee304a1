package com.syneren.book.book;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.syneren.android.log.Logger;
import com.syneren.android.util.AppContext;
import com.syneren.android.util.IoUtils;
import com.syneren.book.base.config.ApiHost;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.book.catalog.CatalogBean;
import com.syneren.book.book.charge.ChargeItem;
import com.syneren.book.book.content.ContentUrl;
import com.syneren.book.book.detail.BookDetailChargeBean;
import com.syneren.book.reader.core.manager.ChapterContentService;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.purchase.PurchaseManager;
import com.syneren.book.user.purchase.PurchaseResult;
import com.syneren.book.user.shelf.BookShelfManager;
import com.syneren.book.user.shelf.BookShelfRecord;
import com.syneren.book.util.AppConfig;
import com.syneren.book.util.PriceCalculator;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Books as a whole: details, putting them on the shelf, buying them and downloading their chapters
 * for reading offline. A downloaded chapter's text is kept in files/chapters/{bookId}/{chapterId}.
 * While a book downloads, AppConfig's int under bookName + bookId is 1, and 2 once it is done (0
 * again when it failed); the home download buttons read it.
 */
public class BookManager {
    private static final String TAG = "BookManager";

    private static final int ERROR_NO_DETAIL = 1;
    private static final int ERROR_BUY_DISABLED = 2;
    private static final int ERROR_PURCHASE = 3;

    private static final int STATE_NONE = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_DOWNLOADED = 2;

    private static final BookManager instance = new BookManager();

    public static BookManager getInstance() {
        return instance;
    }

    private BookManager() {
    }

    private BookApiService bookService() {
        return ServiceFactory.getInstance().create(BookApiService.class);
    }

    /**
     * Null when the server gives no details.
     */
    @WorkerThread
    @Nullable
    public BookDetailChargeBean getBookDetail(long bookId) {
        try {
            HttpResultBean<BookDetailChargeBean> result = bookService().getBookDetailCharge(bookId);
            if (result.isSuccess()) {
                return result.getValue();
            }
            Logger.warn(TAG, "getBookDetail " + bookId + " failed: " + result.getMessage());
        } catch (RuntimeException e) {
            Logger.error(TAG, "getBookDetail " + bookId + " exception", e);
        }
        return null;
    }

    /**
     * Reports that the book's detail screen was shown.
     */
    public void onBookViewed(long bookId) {
        Analytics.logBookEvent(bookId, "", "book_viewed", "book_detail");
    }

    /**
     * Puts the book on the signed-in user's shelf.
     */
    @WorkerThread
    public void addToShelf(ChargeItem item) {
        BookShelfRecord record = new BookShelfRecord(item.bookId, item.title, "", item.coverUrl, 1, 0);
        BookShelfManager.getInstance().addToShelf(record, UserManager.getInstance().getUserId());
    }

    /**
     * Buys the chapters of the book the signed-in user may not read yet, at the book's discount (a
     * book sold whole is bought whole), then downloads the book.
     *
     * @throws BookException when the book has no details, cannot be bought, or the purchase fails
     */
    @WorkerThread
    public void purchaseBook(ChargeItem item) throws BookException {
        long uid = UserManager.getInstance().getUserId();
        BookDetailChargeBean detail = getBookDetail(item.bookId);
        if (detail == null) {
            throw new BookException(ERROR_NO_DETAIL, "获取书籍信息失败");
        }
        if (detail.buyDisabled) {
            throw new BookException(ERROR_BUY_DISABLED, ApiHost.BUY_DISABLE_TIPS.getValue());
        }
        CatalogBean catalog = getCatalog(item.bookId);
        List<Long> locked = new ArrayList<>();
        int price = 0;
        if (catalog != null) {
            for (CatalogBean.ChapterBean chapter : catalog.chapters) {
                if (chapter.price != 0 && !chapter.purchased) {
                    locked.add(chapter.chapterId);
                    price += chapter.price;
                }
            }
        }
        boolean wholeBook = "by_book".equals(detail.payType);
        if (!locked.isEmpty()) {
            int rate = detail.discountRate == 0 ? 100 : detail.discountRate;
            price = PriceCalculator.applyDiscount(wholeBook ? detail.totalPrice : price, rate);
            long[] chapterIds = new long[locked.size()];
            for (int i = 0; i < chapterIds.length; i++) {
                chapterIds[i] = locked.get(i);
            }
            PurchaseResult result = PurchaseManager.buyChapters(item.bookId, chapterIds, price, wholeBook);
            if (!result.success) {
                throw new BookException(ERROR_PURCHASE, result.message);
            }
            PurchaseManager.getInstance().updateCredits(result.remainingCredits, uid);
        }
        downloadReadable(uid, item.bookId, item.title);
    }

    /**
     * Downloads every chapter of the book the user may read, on an io thread.
     */
    public void loadBook(final long uid, final long bookId, final String bookName) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                downloadReadable(uid, bookId, bookName);
            }
        });
    }

    @WorkerThread
    private void downloadReadable(long uid, long bookId, String bookName) {
        CatalogBean catalog = getCatalog(bookId);
        if (catalog == null) {
            return;
        }
        List<Long> chapterIds = new ArrayList<>();
        for (CatalogBean.ChapterBean chapter : catalog.chapters) {
            if (chapter.price == 0 || chapter.purchased) {
                chapterIds.add(chapter.chapterId);
            }
        }
        downloadNow(uid, bookId, bookName, chapterIds);
    }

    @WorkerThread
    @Nullable
    private CatalogBean getCatalog(long bookId) {
        try {
            HttpResultBean<CatalogBean> result = bookService().getBookCatalog(bookId);
            if (result.isSuccess() && result.getValue() != null && result.getValue().chapters != null) {
                return result.getValue();
            }
            Logger.warn(TAG, "getCatalog " + bookId + " failed: " + result.getMessage());
        } catch (RuntimeException e) {
            Logger.error(TAG, "getCatalog " + bookId + " exception", e);
        }
        return null;
    }

    /**
     * Downloads the chapters on an io thread. bookName names the book's download state.
     */
    public void download(final long uid, final long bookId, final String bookName, final List<Long> chapterIds) {
        final List<Long> ids = new ArrayList<>(chapterIds);
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                downloadNow(uid, bookId, bookName, ids);
            }
        });
    }

    /**
     * Downloads the chapters of the shelf record's book on an io thread.
     */
    public void download(long uid, BookShelfRecord record, List<Long> chapterIds) {
        download(uid, record.bookId, record.bookName, chapterIds);
    }

    /**
     * Fetches the chapters' addresses, then each one's text into its file. Chapters the server
     * gives no address for (not bought) are left out.
     */
    @WorkerThread
    private void downloadNow(long uid, long bookId, String bookName, List<Long> chapterIds) {
        String stateKey = (bookName == null ? "" : bookName) + bookId;
        if (chapterIds.isEmpty()) {
            return;
        }
        AppConfig.putInt(stateKey, STATE_DOWNLOADING);
        try {
            HttpResultBean<List<ContentUrl>> urls =
                    bookService().getBookContentUrl(uid, bookId, TextUtils.join(",", chapterIds));
            if (!urls.isSuccess() || urls.getValue() == null) {
                throw new IOException("content urls of " + bookId + ": " + urls.getMessage());
            }
            ChapterContentService contentService = ServiceFactory.getInstance().create(ChapterContentService.class);
            for (ContentUrl contentUrl : urls.getValue()) {
                HttpResultBean<String> content = contentService.getContent(contentUrl.url);
                if (!content.isSuccess() || content.getValue() == null) {
                    throw new IOException("content of " + contentUrl.chapterId + ": " + content.getMessage());
                }
                writeChapter(bookId, contentUrl.chapterId, content.getValue());
            }
            AppConfig.putInt(stateKey, STATE_DOWNLOADED);
            Logger.info(TAG, "downloaded " + urls.getValue().size() + " chapters of " + bookId);
        } catch (IOException | RuntimeException e) {
            AppConfig.putInt(stateKey, STATE_NONE);
            Logger.error(TAG, "download " + bookId + " exception", e);
        }
    }

    private static File bookDir(long bookId) {
        return new File(new File(AppContext.getContext().getFilesDir(), "chapters"), String.valueOf(bookId));
    }

    /**
     * Keeps the chapter's text in its file.
     */
    @WorkerThread
    public void writeChapter(long bookId, long chapterId, String text) throws IOException {
        File dir = bookDir(bookId);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        // Written to a temporary file first, so a chapter file is always whole.
        File file = new File(dir, chapterId + ".txt");
        File temp = new File(dir, chapterId + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            IoUtils.closeQuietly(out);
        }
        if (!temp.renameTo(file)) {
            IoUtils.deleteFile(temp);
            throw new IOException("cannot write " + file);
        }
    }

    /**
     * The file that keeps the chapter's text once it is downloaded.
     */
    public File getChapterFile(long bookId, long chapterId) {
        return new File(bookDir(bookId), chapterId + ".txt");
    }

    /**
     * Whether the chapter's text has been downloaded.
     */
    @WorkerThread
    public boolean isChapterDownloaded(long bookId, long chapterId) {
        return getChapterFile(bookId, chapterId).isFile();
    }

    /**
     * Removes the book from storage: a book from the server (empty path) loses its downloaded
     * chapters, a local file is deleted. A content Uri is not ours to delete and stays. Runs on an
     * io thread.
     */
    public void deleteBook(final long bookId, final String path) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(path)) {
                    File dir = bookDir(bookId);
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            IoUtils.deleteFile(file);
                        }
                    }
                    IoUtils.deleteFile(dir);
                } else if (path.startsWith("/")) {
                    IoUtils.deleteFile(new File(path));
                } else if (path.startsWith("file://")) {
                    IoUtils.deleteFile(new File(Uri.parse(path).getPath()));
                }
            }
        });
    }
}
