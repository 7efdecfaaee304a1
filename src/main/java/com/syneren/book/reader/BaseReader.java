/*
 * Runs a paged book reader on Android. It opens a book on a worker-thread scheduler, moves to a
 * reading position, and keeps previous, current and next page buffers, plus a spare, lined up
 * around that position. open and openPosition run openInternal and loadPosition off the main
 * thread. onOpenSuccess then fills the buffers from the book's read position and prefetches the
 * neighboring chapters. Page turns rotate the buffers in onScrollFinished and save the new
 * position through updateReadingRecord, which also times and reports chapter changes. Subclasses
 * supply data loading, prefetching and lifecycle steps through the abstract hooks, and closeBook
 * and destroy save reading time and shelf state.
 */
package com.syneren.book.reader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.PowerManager;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.syneren.android.log.Logger;
import com.syneren.android.util.ThreadUtils;
import com.syneren.android.util.TimeUtils;
import com.syneren.android.util.ToastUtil;
import com.syneren.android.util.WindowUtils;
import com.syneren.book.app.ResUtils;
import com.syneren.book.app.TraceLog;
import com.syneren.book.app.UsageTracker;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.reader.bookmark.Bookmark;
import com.syneren.book.reader.bookmark.BookmarkManager;
import com.syneren.book.reader.exception.BookOpenException;
import com.syneren.book.reader.exception.ReaderException;
import com.syneren.book.reader.history.ReadingRecord;
import com.syneren.book.reader.record.ReadingRecordManager;
import com.syneren.book.reader.menu.SelectionMenu;
import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.Chapter;
import com.syneren.book.reader.model.Line;
import com.syneren.book.reader.model.Note;
import com.syneren.book.reader.model.Page;
import com.syneren.book.reader.model.ReadPosition;
import com.syneren.book.reader.model.local.LocalBook;
import com.syneren.book.reader.model.remote.RemoteBook;
import com.syneren.book.reader.model.remote.RemoteChapter;
import com.syneren.book.reader.note.BookNoteModel;
import com.syneren.book.reader.note.NoteListDialogActivity;
import com.syneren.book.reader.note.NoteManager;
import com.syneren.book.reader.page.PageBuffer;
import com.syneren.book.reader.page.PageDirection;
import com.syneren.book.reader.page.PageEngine;
import com.syneren.book.reader.page.PageScroller;
import com.syneren.book.reader.page.SimplePageBuffer;
import com.syneren.book.reader.selection.SelectionController;
import com.syneren.book.reader.settings.ReaderSettings;
import com.syneren.book.reader.setting.theme.DayTheme;
import com.syneren.book.reader.setting.theme.NightTheme;
import com.syneren.book.reader.setting.theme.ReaderTheme;
import com.syneren.book.reader.stats.ReaderStatsManager;
import com.syneren.book.reader.view.ReaderView;
import com.syneren.book.user.account.User;
import com.syneren.book.user.account.UserChangeListener;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.shelf.BookShelfManager;
import com.syneren.book.user.shelf.BookShelfRecord;
import com.syneren.book.view.StateLayout;
import com.syneren.book.view.loading.LoadingTransformer;

import net.hzread.book.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance receives settings, page, bookmark, user-change and reader callbacks. The
 * constructor registers it with ReaderSettings, UserManager and NoteManager, prepareBook adds it
 * to BookmarkManager, and destroy removes it from each of them.
 */
public abstract class BaseReader implements ReaderSettings.OpenCallback,
    ReaderSettings.SettingsListener,
    ReaderSettings.PageListener,
    BookmarkManager.BookmarkListener,
    Reader,
    UserChangeListener {

  private static final String LOG_TAG = "Reader";

  private Activity activity;
  private ReaderView readerView;
  private StateLayout stateLayout;
  private Book book;

  /**
   * Built on readerView. It is attached in onResume, detached in onPause and released in destroy.
   */
  private PageScroller scroller;
  /**
   * The user whose data is loaded. openInternal compares it with UserManager's current id to
   * decide whether onBookReady must run again, and closeBook resets it to User.UID_NONE.
   */
  private long userId = User.UID_NONE;
  /**
   * Filled once by initRestorePosition. Later calls keep the first value.
   */
  private ReadPosition restorePosition;
  /**
   * The three visible buffers rotate in onScrollFinished rather than being reallocated on each
   * turn. prepareBook replaces all four with buffers created by the book, and closeBook replaces
   * the three visible ones with fresh SimplePageBuffers.
   */
  private PageBuffer previousPage = new SimplePageBuffer();
  private PageBuffer currentPage = new SimplePageBuffer();
  private PageBuffer nextPage = new SimplePageBuffer();
  /**
   * Used only by setPreviewBitmap, so a preview can be drawn without changing previousPage or
   * nextPage.
   */
  private PageBuffer spareBuffer = new SimplePageBuffer();
  /**
   * True while open or openPosition is in flight, and canTurnPage refuses turns meanwhile.
   * onOpenSuccess, onOpenError and onBookError set it back to false.
   */
  private boolean opening;
  /**
   * The pending open. It is disposed when a new open or openPosition starts, so an older request
   * cannot apply its result afterwards.
   */
  private Disposable openDisposable;
  /**
   * The running re-pagination from prefetchNearby. It is disposed before a new one starts.
   */
  private Disposable configDisposable;
  private PowerManager.WakeLock wakeLock;
  /**
   * Cached thread pool behind scheduler. open, openPosition, prefetchNearby and reloadBookmarks
   * run on it, and destroy shuts it down. prefetch uses Schedulers.newThread instead.
   */
  private ExecutorService executor;
  private Scheduler scheduler;
  /**
   * closeBook clears it, which disposes every pending chain. destroy disposes it, and after that
   * RxJava disposes anything added at once.
   */
  private CompositeDisposable subscriptions = new CompositeDisposable();
  private SelectionController selectionController;
  private NoteManager.NoteListener noteListener;
  /**
   * Whether onBookReady has run for the current userId. It is reset when openInternal sees a
   * different user.
   */
  private boolean userDataLoaded;

  public BaseReader(Activity activity,
      ReaderView readerView,
      StateLayout stateLayout) {
    this.activity = activity;
    this.readerView = readerView;
    readerView.setReader(this);
    this.stateLayout = stateLayout;
    // Paired with PageEngine.getInstance().release() in destroy.
    PageEngine.getInstance().init();
    PowerManager powerManager = (PowerManager) this.activity.getApplicationContext()
        .getSystemService(Context.POWER_SERVICE);
    // Created here but held only through acquireWakeLock, which applies the timeout from the
    // settings.
    wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Reader");
    scroller = new PageScroller(readerView);

    ReaderSettings.getInstance().addListener(this);
    UserManager.getInstance().addUserListener(this);

    executor = Executors.newCachedThreadPool(ThreadUtils.newThreadFactory("Reader", false));
    scheduler = Schedulers.from(executor);
    selectionController = new SelectionController(this, this.activity);
    noteListener = createNoteListener();
    NoteManager.getInstance().addListener(noteListener);
  }

  /**
   * Keeps the open book's note lists and each chapter's note-position set in step with NoteManager
   * events. Every callback returns early when no book is open.
   */
  private NoteManager.NoteListener createNoteListener() {
    return new NoteManager.NoteListener() {
      @Override
      public void onNotesAdded(BookNoteModel... notes) {
        Book book = getBook();
        if (book == null) {
          return;
        }
        book.getNotes().addAll(Arrays.asList(notes));
        // Only entries whose isNote() is true get a position marker in their chapter. The others
        // are only added to the book's notes list above.
        for (BookNoteModel note : notes) {
          if (!note.isNote()) {
            continue;
          }
          // The current chapter is used unless the note aligns to another chapter, in which case
          // that chapter is looked up by id.
          Chapter chapter = book.getCurrentChapter();
          if (chapter.isOtherChapter(note.alignChapterId)) {
            chapter = book.getChapter(note.alignChapterId);
          }

          // onNotesDeleted removes this marker by building an equal ReadPosition from the same
          // align fields, so both places must copy the same four fields.
          ReadPosition notePosition = new ReadPosition();
          notePosition.chapterId = note.alignChapterId;
          notePosition.paragraphIndex = note.alignParagraphIndex;
          notePosition.elementIndex = note.alignElementIndex;
          notePosition.charIndex = note.alignCharIndex;
          chapter.getNotePositions().add(notePosition);
        }
        refreshView();
      }

      // Unlike onNotesDeleted, this touches only the book's notes list. Entries with mark set are
      // skipped, and chapter note positions and the marks list are left unchanged.
      @Override
      public void onNotesRemoved(BookNoteModel... notes) {
        Book book = getBook();
        if (book == null) {
          return;
        }
        for (BookNoteModel note : notes) {
          if (note.mark) {
            //跳过标记高亮
            continue;
          }
          List<BookNoteModel> bookNotes = book.getNotes();
          // Walks backwards so removing index i does not shift entries still to be visited. Every
          // entry with the note's id is removed.
          for (int i = bookNotes.size() - 1; i >= 0; i--) {
            if (bookNotes.get(i).id == note.id) {
              bookNotes.remove(i);
            }
          }
        }
      }

      @Override
      public void onNotesDeleted(BookNoteModel... notes) {
        Book book = getBook();
        if (book == null) {
          return;
        }
        for (BookNoteModel note : notes) {
          if (!note.isNote()) {
            continue;
          }
          Chapter chapter = book.getCurrentChapter();
          if (chapter.isOtherChapter(note.alignChapterId)) {
            chapter = book.getChapter(note.alignChapterId);
          }

          ReadPosition notePosition = new ReadPosition();
          notePosition.chapterId = note.alignChapterId;
          notePosition.paragraphIndex = note.alignParagraphIndex;
          notePosition.elementIndex = note.alignElementIndex;
          notePosition.charIndex = note.alignCharIndex;
          chapter.getNotePositions().remove(notePosition);
        }

        // Only the first entry per id is removed here, while onNotesRemoved removes all of them.
        // A mark may stand in the notes (added since the open) or in the marks loaded at open.
        for (List<BookNoteModel> bookNotes : Arrays.asList(book.getNotes(), book.getMarks())) {
          for (BookNoteModel note : notes) {
            for (int i = bookNotes.size() - 1; i >= 0; i--) {
              if (bookNotes.get(i).id == note.id) {
                bookNotes.remove(i);
                break;
              }
            }
          }
        }
        refreshView();
      }
    };
  }

  /**
   * Shows the loading state, disables bookmarks and starts a new open; any earlier open is
   * cancelled. openInternal runs on scheduler, and its result or error is handled on the main
   * thread.
   */
  @MainThread
  @Override
  public final void open(@NonNull Book book, @Nullable final ReadPosition position) {
    Logger.d(LOG_TAG, "open() called with: book = [" + book + "], position = [" + position + "]");
    // While the menu is showing and a book is open, opening the same book again is ignored. A
    // different book closes the menu first.
    if (ReaderSettings.getInstance().isMenuShowing() && this.book != null) {
      if (this.book.equals(book)) {
        //已经打开相同的书，直接忽略
        return;
      }
      ReaderSettings.getInstance().setMenuShowing(false);
    }
    //取消上次操作
    if (openDisposable != null) {
      openDisposable.dispose();
    }
    stateLayout.showLoading();
    // onOpenSuccess enables bookmarks again. The error paths leave them disabled.
    BookmarkManager.getInstance().setEnabled(false);
    opening = true;

    // Opening the same book keeps this.book, so openInternal skips prepareBook and only
    // repositions.
    if (this.book != null && !this.book.equals(book)) {
      //如果是打开不同的书，则释放上次容器数据
      closeBook();
      refreshView();
    }
    //打开后定位到相应位置
    final Book finalBook = book;
    // Exceptions thrown by openInternal inside doOnNext reach the error consumer below on the main
    // thread.
    openDisposable = Observable.just(book)
        .doOnNext(new Consumer<Book>() {
          @Override
          public void accept(Book book) throws Exception {
            BaseReader.this.openInternal(book, position);
          }
        })
        .subscribeOn(scheduler)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Book>() {
          @Override
          public void accept(Book book) {
            onOpenSuccess();
            // Starts the book-level reading timer that recordReadingTime reads and resets when the
            // book is saved.
            book.setReadStartTime(TimeUtils.now());
            TraceLog.log("reader open success");
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            Logger.e(LOG_TAG, "open error", throwable);
            Analytics.reportOpenError(String.valueOf(finalBook), throwable);
            // The subclass's onPrepareError gets the first chance at a BookOpenException.
            // Returning false falls back to onBookError, and any other throwable goes to
            // onOpenError.
            if (throwable instanceof BookOpenException) {
              BookOpenException e = (BookOpenException)throwable;
              if (!onPrepareError(finalBook, position, e)) {
                onBookError(finalBook, position, e);
              }
            } else {
              onOpenError(throwable);
            }
            TraceLog.log("reader open error");
          }
        });
    // Added to subscriptions, so closeBook also cancels an open still in flight.
    addSubscription(openDisposable);
  }

  /**
   * The order matters: user check, user data through onBookReady, prepareBook when no book is
   * held, position fallback, then loadPosition. A BookOpenException or ReaderException ends the
   * open in the error handler of open.
   */
  @WorkerThread
  private void openInternal(Book book, @Nullable ReadPosition position)
      throws BookOpenException, ReaderException {
    Logger.d(LOG_TAG, "openInternal: book = " + book + ", position = " + position);
    long currentUserId = UserManager.getInstance().getUserId();
    if (userId != currentUserId) {
      //如果更换了用户组，则要重新加载所有相关数据
      userId = currentUserId;
      userDataLoaded = false;
    }
    if (!userDataLoaded) {
      onBookReady(userId, book);
      userDataLoaded = true;
    }

    // open closes a different book first, so a null field here means a new or reopened book, and
    // only that case loads user data and buffers.
    if (this.book == null) {
      try {
        prepareBook(book);
      } catch (BookOpenException e) {
        throw e;
      } catch (Exception e) {
        throw new BookOpenException(e);
      }
      // The field is set only after prepareBook succeeds. A failed prepare leaves it null, so a
      // retry prepares again.
      this.book = book;
    }

    // A position whose chapter this book does not know is treated like a null position.
    if (position == null || this.book.getChapter(position.chapterId) == null) {
      //默认定位
      position = this.book.getReadPosition();
    }
    loadPosition(position);
  }

  /**
   * Loads everything bound to the user and the book before any page is drawn. It runs on the
   * worker thread, and any failure surfaces as BookOpenException.
   */
  @WorkerThread
  private void prepareBook(final Book book) throws BookOpenException {
    loadUserData(userId, book);

    ReadingRecord readingRecord = ReadingRecordManager.getInstance().getRecord(userId, book);
    // A missing stored record, or one whose chapter no longer exists in the book, is replaced by a
    // fresh record from ReadingRecord.create.
    if (readingRecord == null || book.getChapter(readingRecord.chapterId) == null) {
      readingRecord = ReadingRecord.create(userId, book);
    }

    book.setReadingRecord(readingRecord);

    BookmarkManager.getInstance().addListener(this);
    List<Bookmark> bookmarks = BookmarkManager.getInstance()
        .getBookmarks(userId, book.getBookId(), book.getPath());
    // Each list is cleared before it is filled, so the book holds only this user's bookmarks,
    // notes and marks.
    book.getBookmarks().clear();
    book.getBookmarks().addAll(bookmarks);
    List<BookNoteModel> notes = NoteManager.getInstance().getNotes(userId, book);
    book.getNotes().clear();
    book.getNotes().addAll(notes);
    book.getMarks().clear();
    book.getMarks().addAll(NoteManager.getInstance().getMarks(userId, book.getBookId(), book.getPath()));
    book.setShelfState(BookShelfManager.getInstance().getShelfState(userId, book));

    // Book-specific buffers replace the defaults. A book that throws UnsupportedOperationException
    // here fails the open through the BookOpenException path.
    try {
      currentPage = book.createPageBuffer();
      nextPage = book.createPageBuffer();
      previousPage = book.createPageBuffer();
      spareBuffer = book.createPageBuffer();
    } catch (UnsupportedOperationException e) {
      throw new BookOpenException(e);
    }

    // Runs on the worker thread after the record, lists, shelf state and buffers are all in place.
    onBookLoaded(book);
  }

  /**
   * The reading record is saved twice: once with the requested position, and again after the
   * chapter is fetched and paginated. For example, a position in the middle of page 3 gives
   * getPageIndex 3, and getPagePosition(3) is the start of page 3.
   */
  @WorkerThread
  private void loadPosition(@NonNull ReadPosition position)
      throws ReaderException {
    if (book == null) {
      return;
    }
    updateReadingRecord(position);
    Chapter chapter = book.getChapter(position.chapterId);
    // Blocks the worker thread until the target chapter's data is fetched, or until it throws.
    prefetchChapter(userId, chapter, true);
    chapter.setReadStartTime(TimeUtils.now());
    // 按章节分页结果重新定位到页首
    position = chapter.getPagePosition(chapter.getPageIndex(position));
    updateReadingRecord(position);
  }

  /**
   * The chapter lock keeps background prefetches, opens and prepareChapter from working on the
   * same chapter at once. The finally block always unlocks it.
   */
  @WorkerThread
  private void prefetchChapter(long userId, Chapter chapter, boolean forward)
      throws ReaderException {
    chapter.lock();
    try {
      // Not cached means fetch. Cached with tryPrefetch returning false means return at once.
      // Cached with tryPrefetch returning true means fetch again.
      if (chapter.isCached() && !tryPrefetch(userId, book, chapter, forward)) {
        //目录为已缓存，且缓存有效，直接返回
        return;
      }

      prefetchChapterData(userId, book, chapter, forward);
      // Marked cached only when prefetchChapterData returns normally. An exception leaves the flag
      // unchanged and propagates to the caller.
      chapter.setCached(true);
    } finally {
      chapter.unlock();
    }
  }

  /**
   * The current buffer starts at the book's read position with index 0, and its neighbors are
   * derived from it with indices 1 and -1. opening is cleared before onOpenFinished runs.
   */
  @MainThread
  private void onOpenSuccess() {
    ReadPosition position = book.getReadPosition();
    currentPage.setStartPosition(position);
    currentPage.setIndex(0);
    prepareNextPage(currentPage, nextPage, false);
    preparePreviousPage(currentPage, previousPage, false);
    refreshView();
    stateLayout.showContent();
    BookmarkManager.getInstance().setEnabled(true);
    Chapter chapter = book.getChapter(position.chapterId);
    Chapter next = book.getNextChapter(chapter);
    Chapter previous = book.getPreviousChapter(chapter);
    //预载上下章节
    prefetch(userId, previous, false);
    prefetch(userId, next, true);
    opening = false;
    onOpenFinished();
  }

  /**
   * Clears all three buffers so no stale page is drawn, then shows the error state. The message
   * comes from a ReaderException only when its type is TYPE_MESSAGE. TYPE_TOAST shows a toast and
   * an error state without a message, and other types show neither.
   */
  @MainThread
  private void onOpenError(Throwable throwable) {
    String message = null;
    currentPage.clear();
    previousPage.clear();
    nextPage.clear();
    refreshView();
    if (throwable instanceof ReaderException) {
      ReaderException e = (ReaderException) throwable;
      int type = e.getType();
      if (type == ReaderException.TYPE_MESSAGE) {
        message = e.getMessage();
      } else if (type == ReaderException.TYPE_TOAST) {
        ToastUtil.showShort(e.getMessage());
      }
    }
    stateLayout.showError(message);
    //打开发生错误,删除书签
    BookmarkManager.getInstance().setEnabled(false);
    // Retry reopens the reader's current book with a null position, so openInternal falls back to
    // the book's read position.
    stateLayout.setOnRetryClickListener(new StateLayout.OnRetryListener() {
      @Override
      public void onRetry() {
        open(book, null);
      }
    });
    opening = false;
    if (ReaderSettings.getInstance().isMenuShowing()) {
      ReaderSettings.getInstance().setMenuShowing(false);
    }
    onOpenFinished();
  }

  /**
   * Like onOpenError it clears the buffers and disables bookmarks, but it shows the book-error
   * state. It does not call onOpenFinished or close the menu.
   */
  @MainThread
  private void onBookError(final Book failedBook,
      final ReadPosition failedPosition,
      BookOpenException e) {
    Logger.e(LOG_TAG, "prepareBookError() called with: book = [" + failedBook + "], position = ["
        + failedPosition + "]", e);
    currentPage.clear();
    previousPage.clear();
    nextPage.clear();
    refreshView();
    stateLayout.showBookError();
    //打开发生错误,删除书签
    BookmarkManager.getInstance().setEnabled(false);
    // The retry captures the failed book and position, because this.book may still be null after a
    // failed prepare. onBookSwitch runs before the book is opened again.
    stateLayout.setOnRetryClickListener(new StateLayout.OnRetryListener() {
      @Override
      public void onRetry() {
        onBookSwitch(failedBook);
        open(failedBook, failedPosition);
      }
    });
    opening = false;
  }

  /**
   * closeBook saves and clears the book first. open then runs prepareBook again, and because
   * userId is reset to -1, onBookReady runs too.
   */
  @MainThread
  @Override
  public final void reopenCurrentBook() {
    if (book == null) {
      Logger.e(LOG_TAG, "reOpenCurrentBook: mBook == null");
      return;
    }
    // Captured before closeBook sets the field to null.
    final Book book = this.book;
    closeBook();
    onBookSwitch(book);
    open(book, null);
  }

  /**
   * Moves within the book already held: it clears the buffers, runs loadPosition on scheduler with
   * LoadingTransformer showing the loading state, then rebuilds the buffers in onOpenSuccess from
   * book.getReadPosition(). Errors are reported and sent to onOpenError.
   */
  @MainThread
  @Override
  public final void openPosition(@NonNull final ReadPosition position) {
    if (openDisposable != null) {
      openDisposable.dispose();
    }
    currentPage.clear();
    previousPage.clear();
    nextPage.clear();
    refreshView();
    opening = true;
    openDisposable = Observable.just(position)
        .doOnNext(new Consumer<ReadPosition>() {
          @Override
          public void accept(ReadPosition position) throws ReaderException {
            loadPosition(position);
          }
        })
        .subscribeOn(scheduler)
        .compose(new LoadingTransformer<ReadPosition>(stateLayout))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ReadPosition>() {
              @Override
              public void accept(ReadPosition readPosition) {
                onOpenSuccess();
              }
            },
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) {
                Analytics.reportPositionError(String.valueOf(book), String.valueOf(position), throwable);
                onOpenError(throwable);
              }
            });
    addSubscription(openDisposable);
  }

  /**
   * Fetches a chapter in the background on a new thread, ignoring null chapters. Errors are only
   * logged, and the chain is added to subscriptions so closeBook cancels it.
   */
  public final void prefetch(final long userId,
      final Chapter chapter,
      final boolean forward) {
    if (chapter == null) {
      return;
    }
    addSubscription(Observable.just(true)
        .doOnNext(new Consumer<Boolean>() {
          @Override
          public void accept(Boolean aBoolean) throws ReaderException {
            prefetchChapter(userId, chapter, forward);
          }
        })
        .subscribeOn(Schedulers.newThread())
        .subscribe(new Consumer<Boolean>() {
              @Override
              public void accept(Boolean aBoolean) {
                Logger.d(LOG_TAG, "prefetch success: uid = " + userId + ", forward = " + forward + ", chapter = " + chapter);
              }
            },
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) {
                Logger.e(LOG_TAG, "prefetch error: uid = " + userId + ", forward = " + forward + ", chapter = " + chapter, throwable);
              }
            }));
  }

  /**
   * The neighbor buffer's start position is recomputed from currentPage before the bitmap is
   * stored, so the bitmap belongs to the page that is now adjacent.
   */
  @Override
  public final void setPageBitmap(Bitmap bitmap, PageDirection direction) {
    PageBuffer page;
    switch (direction) {
      case NEXT:
        prepareNextPage(currentPage, nextPage, false);
        page = nextPage;
        break;
      case PREVIOUS:
        preparePreviousPage(currentPage, previousPage, false);
        page = previousPage;
        break;
      default:
        page = currentPage;
        break;
    }
    page.setBitmap(bitmap);
  }

  /**
   * Same selection as setPageBitmap, then prepare() is called on the chosen buffer before it is
   * returned.
   */
  @Override
  public PageBuffer getPage(PageDirection direction) {
    PageBuffer page;
    switch (direction) {
      case NEXT:
        prepareNextPage(currentPage, nextPage, false);
        page = nextPage;
        break;
      case PREVIOUS:
        preparePreviousPage(currentPage, previousPage, false);
        page = previousPage;
        break;
      default:
        page = currentPage;
        break;
    }
    page.prepare();
    return page;
  }

  /**
   * Previews for either direction are written into spareBuffer, so the real neighbor buffers keep
   * their state.
   */
  @Override
  public final void setPreviewBitmap(Bitmap bitmap, PageDirection direction) {
    PageBuffer page;
    switch (direction) {
      case NEXT:
        prepareNextPage(currentPage, spareBuffer, false);
        page = spareBuffer;
        break;
      case PREVIOUS:
        preparePreviousPage(currentPage, spareBuffer, false);
        page = spareBuffer;
        break;
      default:
        page = currentPage;
        break;
    }
    page.setBitmap(bitmap);
  }

  /**
   * The buffer's offset minus the settings' page top offset. For example, an offset of 120 with a
   * top offset of 40 returns 80.
   */
  @Override
  public int getPageOffset(PageDirection direction) {
    PageBuffer page;
    switch (direction) {
      case NEXT:
        page = nextPage;
        break;
      case PREVIOUS:
        page = previousPage;
        break;
      default:
        page = currentPage;
        break;
    }
    return page.getOffset() - ReaderSettings.getInstance()
        .getPageTopOffset();
  }

  /**
   * out's index is always one more than source's index. Its start position becomes null when there
   * is no source position, no chapter or no next chapter.
   */
  private void prepareNextPage(PageBuffer source, PageBuffer out, boolean prefetch) {
    out.setIndex(source.getIndex() + 1);
    ReadPosition startPosition = source.getStartPosition();
    if (startPosition == null) {
      Logger.w(LOG_TAG, "prepareNextPage: startPosition == null");
      out.setStartPosition(null);
      return;
    }
    Chapter chapter = book.getChapter(startPosition.chapterId);
    if (chapter == null) {
      Logger.w(LOG_TAG, "prepareNextPage: chapter == null");
      out.setStartPosition(null);
      return;
    }
    // An empty source, or one on its chapter's last page, moves to the first page of the next
    // chapter. For example, the last page of chapter 4 leads to chapter 5's first page.
    if (source.isEmpty() || chapter.isLastPage(startPosition)) {
      Chapter nextChapter = book.getNextChapter(chapter);
      if (nextChapter == null) {
        Logger.w(LOG_TAG, "prepareNextPage: nextChapter == null");
        out.setStartPosition(null);
        return;
      }
      out.setStartPosition(nextChapter.getFirstPagePosition());
      // Only page turns pass prefetch as true, which also fetches the chapter after next in the
      // background.
      if (prefetch) {
        Chapter afterNext = book.getNextChapter(nextChapter);
        prefetch(userId, afterNext, true);
      }
    } else {
      int pageIndex = chapter.getPageIndex(startPosition);
      // -1 means the position maps to no page. out keeps whatever start position it already had.
      if (pageIndex == -1) {
        Logger.w(LOG_TAG, "prepareNextPage: pageIndex == ReadPage.UNKNOWN_PAGE_INDEX");
        return;
      }
      ReadPosition next = chapter.getPagePosition(pageIndex + 1);
      out.setStartPosition(next);
    }
  }

  /**
   * Mirrors prepareNextPage: out's index is one less than source's index, and crossing a chapter
   * start moves to the previous chapter's last page.
   */
  private void preparePreviousPage(PageBuffer source, PageBuffer out, boolean prefetch) {
    out.setIndex(source.getIndex() - 1);
    ReadPosition startPosition = source.getStartPosition();
    if (startPosition == null) {
      Logger.w(LOG_TAG, "preparePreviousPage: startPosition == null");
      out.setStartPosition(null);
      return;
    }
    Chapter chapter = book.getChapter(startPosition.chapterId);
    if (chapter == null) {
      Logger.w(LOG_TAG, "preparePreviousPage: chapter == null");
      out.setStartPosition(null);
      return;
    }
    if (source.isEmpty() || chapter.isFirstPage(startPosition)) {
      Chapter previousChapter = book.getPreviousChapter(chapter);
      if (previousChapter == null) {
        Logger.w(LOG_TAG, "preparePreviousPage: previousChapter == null");
        out.setStartPosition(null);
        return;
      }
      out.setStartPosition(previousChapter.getLastPagePosition());
      // With prefetch true, the chapter before the previous one is fetched in the background,
      // going backwards.
      if (prefetch) {
        Chapter beforePrevious = book.getPreviousChapter(previousChapter);
        prefetch(userId, beforePrevious, false);
      }
    } else {
      int pageIndex = chapter.getPageIndex(startPosition);
      if (pageIndex == -1) {
        Logger.w(LOG_TAG, "preparePreviousPage: pageIndex == ReadPage.UNKNOWN_PAGE_INDEX");
        return;
      }
      ReadPosition previous = chapter.getPagePosition(pageIndex - 1);
      out.setStartPosition(previous);
    }
  }

  @Nullable
  @Override
  public final Book getBook() {
    return book;
  }

  @Override
  public boolean isPageEmpty(PageDirection direction) {
    switch (direction) {
      case NEXT:
        return nextPage.isEmpty();
      case PREVIOUS:
        return previousPage.isEmpty();
      default:
        return currentPage.isEmpty();
    }
  }

  @Override
  public void onEmptyPage(PageDirection direction) {
    ToastUtil.showShortResId(R.string.reader_empty_page_tips);
    if (book != null) {
      open(book, currentPage.getStartPosition());
    }
  }

  @Override
  public long getUserId() {
    return userId;
  }

  public Scheduler getScheduler() {
    return scheduler;
  }

  @Override
  public PageBuffer getCurrentPage() {
    return currentPage;
  }

  protected boolean isOpening() {
    return opening;
  }

  protected boolean isFirstPage() {
    return book != null && book.isFirstPage(currentPage.getStartPosition());
  }

  protected boolean isLastPage() {
    return book != null && book.isLastPage(currentPage.getStartPosition());
  }

  /**
   * False when no book is open. A turn is refused at the book's first or last page and while
   * opening, and any other direction is allowed.
   */
  @Override
  public final boolean canTurnPage(PageDirection direction) {
    if (book == null) {
      return false;
    }
    switch (direction) {
      case PREVIOUS:
        return !isFirstPage() && !isOpening();
      case NEXT:
        return !isLastPage() && !isOpening();
      default:
        return true;
    }
  }

  @Override
  public void onTurnStart(PageDirection direction) {
    if (ReaderSettings.getInstance().isMenuShowing()) {
      ReaderSettings.getInstance().setMenuShowing(false);
    }
  }

  /**
   * Rotates the buffers after a turn. Going forward from indices -1, 0, 1 gives 0, 1, 2: the old
   * previous buffer is reused as the new next one and recomputed. The first prepare call passes
   * prefetch as true so that crossing into a new chapter fetches the one beyond it.
   */
  @Override
  public final void onScrollFinished(PageDirection direction) {
    PageBuffer temp;
    switch (direction) {
      case NEXT:
        prepareNextPage(currentPage, nextPage, true);
        temp = previousPage;
        previousPage = currentPage;
        currentPage = nextPage;
        nextPage = temp;
        prepareNextPage(currentPage, nextPage, false);
        break;
      case PREVIOUS:
        preparePreviousPage(currentPage, previousPage, true);
        temp = nextPage;
        nextPage = currentPage;
        currentPage = previousPage;
        previousPage = temp;
        preparePreviousPage(currentPage, previousPage, false);
        previousPage.clear();
        break;
    }
    // Every finished turn saves the new page start, which may also fire the chapter-change steps
    // in updateReadingRecord.
    updateReadingRecord(currentPage.getStartPosition());
    // An empty current page after a turn reopens the book at that page's start position to reload
    // it.
    if (!currentPage.isEmpty()) {
      BookmarkManager.getInstance().setEnabled(true);
    } else {
      Logger.w(LOG_TAG, "onScrollingFinished: mCurrentPage is empty");
      if (book == null) {
        Logger.d(LOG_TAG, "onScrollingFinished: mBook == null");
        return;
      }
      open(book, currentPage.getStartPosition());
    }
  }

  @Override
  public void onTouchStart() {
    BookmarkManager.getInstance().setEnabled(true);
  }

  /**
   * Copies the position and its chapter's title and index into the book's reading record and saves
   * it on every call. Null book, position or chapter only logs and returns.
   */
  private void updateReadingRecord(@Nullable ReadPosition position) {
    if (book == null) {
      Logger.e(LOG_TAG, "updateReadingRecord: book == null");
      return;
    }
    if (position == null) {
      Logger.e(LOG_TAG, "updateReadingRecord: position == null");
      return;
    }
    Chapter chapter = book.getChapter(position.chapterId);
    if (chapter == null) {
      Logger.e(LOG_TAG, "updateReadingRecord: chapter == null");
      return;
    }
    boolean isNewChapter = false;
    ReadingRecord readingRecord = book.getReadingRecord();
    long lastChapterId = readingRecord.chapterId;
    if (lastChapterId != chapter.getChapterId()) {
      //章节改变
      isNewChapter = true;
    }
    readingRecord.chapterId = position.chapterId;
    readingRecord.chapterTitle = chapter.getChapterTitle();
    readingRecord.paragraphIndex = position.paragraphIndex;
    readingRecord.elementIndex = position.elementIndex;
    readingRecord.charIndex = position.charIndex;
    readingRecord.chapterIndex = chapter.getChapterIndex();
    ReadingRecordManager.getInstance().save(readingRecord);
    // On a chapter change, timing of the old chapter is recorded, timing of the new chapter
    // starts, and the read is reported before onChapterChanged runs.
    if (isNewChapter) {
      Chapter lastChapter = book.getChapter(lastChapterId);
      chapter.setReadStartTime(TimeUtils.now());
      // Stays 0 for books that are not RemoteBook.
      long bookId = 0;
      if (book instanceof RemoteBook) {
        RemoteBook remoteBook = (RemoteBook) book;
        bookId = remoteBook.getBookId();
      }
      String chapterId = String.valueOf(chapter.getChapterId());
      // lastChapter is null when the old record id is not in the book, and recordChapterReadTime
      // ignores null.
      recordChapterReadTime(bookId, lastChapter);
      Analytics.reportChapterRead(book.getName(), String.valueOf(bookId), chapterId);
      if (ReaderSettings.getInstance().isMenuShowing()) {
        chapter.isCached();
      }
      onChapterChanged(chapter, lastChapter);
    }
  }

  /**
   * A held lock is released before acquiring again. This keeps the reference-counted lock at one
   * hold and restarts the timeout from the settings.
   */
  @Override
  public final void acquireWakeLock() {
    if (wakeLock == null) {
      return;
    }
    if (wakeLock.isHeld()) {
      wakeLock.release();
    }
    wakeLock.acquire(ReaderSettings.getInstance().getWakeLockTimeout());
  }

  public final void releaseWakeLock() {
    if (wakeLock == null) {
      return;
    }
    if (wakeLock.isHeld()) {
      wakeLock.release();
    }
  }

  @Override
  public final void attachScroller() {
    scroller.attach();
  }

  @Override
  public final void detachScroller() {
    scroller.detach();
  }

  @Override
  public final void enterFullScreen() {
    WindowUtils.enterFullScreen(activity);
  }

  @Override
  public final void exitFullScreen() {
    WindowUtils.exitFullScreen(activity);
  }

  /**
   * The usage tracker and scroller are resumed before the view, and onAttachReader runs last.
   * onPause mirrors this order.
   */
  @Override
  public final void onResume() {
    UsageTracker.getInstance().onResume();
    attachScroller();
    readerView.onResume();
    onAttachReader();
  }

  @Override
  public final void onPause() {
    UsageTracker.getInstance().onPause();
    detachScroller();
    readerView.onPause();
    onDetachReader();
  }

  /**
   * Page turning is enabled together with keeping the screen on, and disabled when the lock is
   * released.
   */
  @Override
  public void setKeepScreenOn(boolean keepScreenOn) {
    if (keepScreenOn) {
      acquireWakeLock();
    } else {
      releaseWakeLock();
    }
    setPageTurnEnabled(keepScreenOn);
  }

  /**
   * One back press closes one layer, the panel before the menu. It returns false when neither is
   * showing, so the caller handles the press.
   */
  @Override
  public boolean handleBackPressed() {
    if (ReaderSettings.getInstance().isPanelShowing()) {
      ReaderSettings.getInstance().setPanelShowing(false);
      return true;
    }
    if (ReaderSettings.getInstance().isMenuShowing()) {
      ReaderSettings.getInstance().setMenuShowing(false);
      return true;
    }
    return false;
  }

  /**
   * Start times of 0 mean no timer is running, because the record methods reset them to 0. This
   * call restarts only those timers before the subclass's onPrepared.
   */
  @Override
  public final void onPrepare() {
    if (book != null) {
      long startTime = book.getReadStartTime();
      if (startTime == 0) {
        book.setReadStartTime(TimeUtils.now());
      }
      Chapter currentChapter = book.getCurrentChapter();
      if (currentChapter != null) {
        long chapterStartTime = currentChapter.getReadStartTime();
        if (chapterStartTime == 0) {
          currentChapter.setReadStartTime(TimeUtils.now());
        }
      }
    }
    onPrepared();
  }

  @Override
  public final void onReloadSettings() {
    onReloadSettingsInternal();
  }

  protected final void addSubscription(Disposable disposable) {
    subscriptions.add(disposable);
  }

  /**
   * Without a content change, only a redraw is needed. Otherwise the current chapter is paginated
   * first and its page start is emitted at once. The other chapters are then paginated, with the
   * loop returning early when emitter.isDisposed() is true. The same position is emitted again at the end.
   */
  @Override
  public final void prefetchNearby(boolean contentChanged) {
    if (!contentChanged) {
      refreshView();
      return;
    }

    if (configDisposable != null) {
      configDisposable.dispose();
    }
    configDisposable = Observable.create(new ObservableOnSubscribe<ReadPosition>() {
      @Override
      public void subscribe(ObservableEmitter<ReadPosition> emitter) {
        if (book == null) {
          return;
        }
        Chapter current = book.getCurrentChapter();
        //预处理当前小节数据后将值返回
        prepareChapter(current);
        // Snaps to the start of the page that now holds the read position. For example, if a font
        // change moves it from page 5 to page 7, page 7's start is emitted.
        ReadPosition position = current.getPagePosition(
            current.getPageIndex(book.getReadPosition()));
        emitter.onNext(position);
        for (Chapter chapter : book.getChapters()) {
          if (emitter.isDisposed()) {
            return;
          }
          if (!chapter.equals(current)) {
            prepareChapter(chapter);
          }
        }
        emitter.onNext(position);
      }
    })
        .subscribeOn(scheduler)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ReadPosition>() {
          @Override
          public void accept(ReadPosition position) {
            currentPage.setStartPosition(position);
            prepareNextPage(currentPage, nextPage, false);
            preparePreviousPage(currentPage, previousPage, false);
            refreshView();
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            Logger.e(LOG_TAG, "onConfigChanged", throwable);
          }
        });
    addSubscription(configDisposable);
  }

  /**
   * Resets buffer indices to -1, 0 and 1 and locks the activity's orientation to the landscape
   * setting.
   */
  @Override
  public void resetPageLayout() {
    currentPage.setIndex(0);
    previousPage.setIndex(-1);
    nextPage.setIndex(1);
    if (ReaderSettings.getInstance().isLandscape()) {
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  @Override
  public void onPageStyleChanged(boolean dayTheme, int pageStyle) {
    readerView.setPageStyle(dayTheme, pageStyle);
  }

  /**
   * Hiding the reader clears the selected note and redraws. Showing it only notifies the view.
   */
  @MainThread
  @Override
  public void onVisibilityChanged(boolean visible) {
    if (visible) {
      readerView.onReaderVisible();
    } else if (book != null) {
      book.setSelectedNote(null);
      refreshView();
    }
  }

  /**
   * Uses the same chapter lock as prefetchChapter, so pagination never overlaps a fetch of that
   * chapter.
   */
  private void prepareChapter(Chapter chapter) {
    chapter.lock();
    try {
      onPrepareChapter(chapter);
    } finally {
      chapter.unlock();
    }
  }

  /**
   * closeBook saves under the old user before resetting userId, and open then loads the new user's
   * data for the same book.
   */
  @Override
  public void onUserChanged(User user) {
    if (book == null) {
      return;
    }
    Book book = this.book;
    closeBook();
    open(book, null);
  }

  /**
   * saveBook runs while book and userId are still set, because the shelf and history records need
   * them. Clearing subscriptions disposes any pending open, prefetch or re-pagination.
   */
  public final void closeBook() {
    onBookClosing();
    if (book != null) {
      saveBook(book);
    }
    book = null;
    currentPage = new SimplePageBuffer();
    nextPage = new SimplePageBuffer();
    previousPage = new SimplePageBuffer();
    userId = User.UID_NONE;
    subscriptions.clear();
  }

  /**
   * Book timing is recorded, then the current chapter's timing, then the shelf record is saved,
   * and the subclass is notified last.
   */
  private void saveBook(@NonNull Book book) {
    recordReadingTime();
    flushReadingTime();
    saveShelfRecord();
    onBookChanged(book);
  }

  /**
   * onDestroyReader and the stats upload run while the book and userId are still set. closeBook
   * then saves, and listeners, threads, the wake lock and the page engine are released after it.
   */
  @Override
  public final void destroy() {
    onDestroyReader();
    ReaderStatsManager.getInstance()
        .scheduleUpload(getUserId());
    closeBook();
    ReaderSettings.getInstance().removeListener(this);
    BookmarkManager.getInstance().removeListener(this);
    UserManager.getInstance().removeUserListener(this);
    subscriptions.dispose();
    releaseWakeLock();
    scroller.release();
    wakeLock = null;
    executor.shutdown();
    selectionController.release();
    PageEngine.getInstance().release();
    NoteManager.getInstance().removeListener(noteListener);
  }

  /**
   * Only RemoteBooks with a running timer are recorded. The reported duration is the time since
   * the start time set in open or onPrepare. Themes other than the day and night themes report an
   * empty theme name.
   */
  private void recordReadingTime() {
    Book book = getBook();
    if (book == null) {
      return;
    }
    if (!(book instanceof RemoteBook)) {
      return;
    }
    RemoteBook remoteBook = (RemoteBook) book;
    long startTime = remoteBook.getReadStartTime();
    if (startTime == 0) {
      return;
    }
    long id = remoteBook.getBookId();
    long endTime = TimeUtils.now();
    ReaderStatsManager.getInstance()
        .addReadTime(id, startTime, endTime);
    //避免重复保存
    remoteBook.setReadStartTime(0);

    String bookName = remoteBook.getName();
    ReaderTheme theme = ReaderSettings.getInstance().getTheme();
    String themeName = "";
    if (theme instanceof DayTheme) {
      themeName = "day_theme";
    } else if (theme instanceof NightTheme) {
      themeName = "night_theme";
    }
    Analytics.reportReadTime(bookName, String.valueOf(id), themeName, endTime - startTime);
  }

  /**
   * Records the timing of the current chapter of a RemoteBook, so the chapter being read at close
   * is not lost.
   */
  private void flushReadingTime() {
    Book book = getBook();
    if (book == null) {
      return;
    }
    if (!(book instanceof RemoteBook)) {
      return;
    }
    RemoteBook remoteBook = (RemoteBook) book;
    Chapter currentChapter = remoteBook.getCurrentChapter();
    recordChapterReadTime(remoteBook.getBookId(), currentChapter);
  }

  /**
   * Adds one history span from the chapter's start time until now, and skips chapters whose timer
   * is 0.
   */
  private void recordChapterReadTime(long bookId, @Nullable Chapter chapter) {
    if (chapter == null) {
      return;
    }
    long chapterStartTime = chapter.getReadStartTime();
    if (chapterStartTime == 0) {
      return;
    }
    ReaderStatsManager.getInstance().addReadHistory(getUserId(),
        bookId,
        chapter.getChapterId(),
        chapterStartTime, TimeUtils.now());
    //避免重复保存
    chapter.setReadStartTime(0);
  }

  /**
   * Local books store their path in the name field, with remote set to 0 and bookId 0. RemoteBooks
   * store their id and cover URL.
   */
  private void saveShelfRecord() {
    if (book == null) {
      return;
    }
    long bookId = 0;
    String bookName = "";
    String bookCover = "";
    int remote = 1;
    if (book instanceof LocalBook) {
      remote = 0;
      bookName = ((LocalBook) book).getPath();
    } else if (book instanceof RemoteBook) {
      remote = 1;
      bookId = ((RemoteBook) book).getBookId();
      bookCover = ((RemoteBook)book).getCoverUrl();
    }

    List<Chapter> chapters = book.getChapters();
    // totalPages is the last chapter's index when that chapter is a RemoteChapter and 0 otherwise.
    // For example, a last chapter with index 120 saves 120.
    Chapter lastChapter = chapters.get(chapters.size() - 1);
    int totalPages = 0;
    if (lastChapter instanceof RemoteChapter) {
      totalPages = ((RemoteChapter) lastChapter).getChapterIndex();
    }
    BookShelfRecord record = new BookShelfRecord(bookId, book.getName(),
        bookName, bookCover, remote, totalPages);
    ReadingRecord readingRecord = book.getReadingRecord();
    record.chapterId = readingRecord.chapterId;
    record.paragraphIndex = readingRecord.paragraphIndex;
    // The reading record's elementIndex is stored as the shelf record's wordIndex.
    record.wordIndex = readingRecord.elementIndex;
    record.charIndex = readingRecord.charIndex;
    BookShelfManager.getInstance().saveRecord(record, userId);
  }

  protected abstract void onBookClosing();

  protected abstract void onDestroyReader();

  protected abstract void onOpenFinished();

  /**
   * Called on the worker thread from openInternal before prepareBook, whenever user data is not
   * yet loaded for the current user id.
   */
  protected abstract void onBookReady(long userId, Book book);

  @WorkerThread
  protected abstract void onBookLoaded(@NonNull Book book);

  /**
   * Called by prefetchNearby on the worker thread while the chapter lock is held.
   */
  protected abstract void onPrepareChapter(Chapter chapter);

  /**
   * Called from updateReadingRecord after the record is saved. oldChapter may be null.
   */
  @MainThread
  public abstract void onChapterChanged(Chapter chapter, Chapter oldChapter);

  @Override
  public void onEvent(String action, String type) {
    // ignore
  }

  public ReaderView getView() {
    return readerView;
  }

  /**
   * Only the first call stores a position, and later calls keep it.
   */
  @Override
  public void initRestorePosition() {
    if (restorePosition == null) {
      restorePosition = getCurrentPosition();
    }
  }

  private ReadPosition getCurrentPosition() {
    if (book != null) {
      return book.getReadPosition();
    }
    return null;
  }

  @Override
  public boolean isBookmarked() {
    if (book != null) {
      return book.isBookmarked(book.getReadPosition());
    }
    return false;
  }

  /**
   * The title is built from the current page's text, and the bookmark is added only when the title
   * is not empty.
   */
  @Override
  public void addBookmark() {
    if (book != null) {
      ReadPosition position = book.getReadPosition();
      String title = buildBookmarkTitle(position);
      if (!title.isEmpty()) {
        Analytics.trackEvent("add_bookmark", "reader", new HashMap<>());
        book.addBookmark(getUserId(), title, position);
      }
    }
  }

  /**
   * Appends the non-empty line texts of the page at position, stopping once the length passes 30.
   * Lines of 20 and 15 characters give a 35-character title. No text falls back to the bookmark
   * string resource.
   */
  private String buildBookmarkTitle(ReadPosition position) {
    StringBuilder str = new StringBuilder();
    Chapter chapter = book.getCurrentChapter();
    List<Page> pages = chapter.getPages();
    // -1: no pages, or the position is not in this chapter.
    int index = chapter.getPageIndex(position);
    if (index != -1) {
      Page page = pages.get(index);
      List<Line> lines = page.getLines();
      for (Line line : lines) {
        String content = getLineText(line);
        if (TextUtils.isEmpty(content)) {
          continue;
        }
        str.append(content);
        if (str.length() > 30) {
          break;
        }
      }
    }
    return str.length() == 0 ? ResUtils.getString(R.string.bookmark) : str.toString();
  }

  @Override
  public void removeBookmark() {
    if (book != null) {
      book.removeBookmark(getUserId(), getCurrentPosition());
    }
  }

  /**
   * Reads the bookmarks on scheduler, then on the main thread replaces the book's list and
   * redraws. Errors are only logged.
   */
  @Override
  public void reloadBookmarks() {
    if (book != null) {
      addSubscription(Observable.just(book)
          .map(new Function<Book, List<Bookmark>>() {
            @Override
            public List<Bookmark> apply(Book book) {
              return BookmarkManager.getInstance().getBookmarks(getUserId(),
                  book.getBookId(),
                  book.getPath());
            }
          })
          .subscribeOn(getScheduler())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<List<Bookmark>>() {
            @Override
            public void accept(List<Bookmark> bookmarks) {
              book.getBookmarks().clear();
              book.getBookmarks().addAll(bookmarks);
              refreshView();
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
              Logger.d(LOG_TAG, "onBookmarkChanged exception : " + throwable);
            }
          }));
    }
  }

  @Override
  public void refreshView() {
    readerView.updatePages();
    readerView.redraw();
  }

  @Override
  public boolean isViewReady() {
    return readerView.isReady();
  }

  public void setSelectionMenu(SelectionMenu selectionMenu) {
    selectionController.setSelectionMenu(selectionMenu);
  }

  @Override
  public boolean hasSelection() {
    return selectionController.hasSelection();
  }

  @Override
  public void onSelectStart(float x, float y) {
    selectionController.onSelectStart(x, y);
  }

  @Override
  public void clearSelection() {
    selectionController.clearSelection();
  }

  @Override
  public void onSelectMove(float x, float y) {
    selectionController.onSelectMove(x, y);
  }

  @Override
  public void onSelectTouch(float x, float y, boolean isMove) {
    selectionController.onSelectTouch(x, y, isMove);
  }

  @Override
  public void onSelectEnd(float x, float y) {
    selectionController.onSelectEnd(x, y);
  }

  @Override
  public void cancelSelection() {
    selectionController.cancelSelection();
  }

  @Override
  public void selectNoteAt(Note note, ReadPosition position) {
    selectionController.selectNoteAt(note, position);
  }

  /**
   * After the note is handed to the controller, the pressed note is cleared and the view redrawn.
   */
  @Override
  public void setNote(Note note) {
    selectionController.setNote(note);
    if (getBook() != null) {
      getBook().setPressedNote(null);
    }
    refreshView();
  }

  @Override
  public void updateNote(Note note) {
    selectionController.updateNote(note);
  }

  @Override
  public void deleteNote(Note note) {
    selectionController.deleteNote(note);
  }

  @Nullable
  @Override
  public Note findNoteAt(float x, float y) {
    return selectionController.findNoteAt(x, y);
  }

  @Override
  public void setNoteRects(Note note, List<Rect> rects) {
    // Returns without passing rects to the controller when the current page has no chapter.
    Chapter chapter = getCurrentPage().getChapter();
    if (chapter == null) {
      return;
    }
    ReadPosition position = getCurrentPage().getStartPosition();
    int index = chapter.getPageIndex(position);
    List<Line> lines = chapter.getPages().get(index).getLines();
    if (lines != null) {
      for (Line line : lines) {
        if (line.getStartPosition().compareTo(note.getStartPosition()) > 0) {
          line.getStartPosition();
          break;
        }
      }
    }
    selectionController.setNoteRects(note, rects);
  }

  @Override
  public boolean isSelectionMode() {
    return selectionController.isSelectionMode();
  }

  @Override
  public void exitSelection() {
    selectionController.exitSelection();
  }

  @Override
  public boolean onTouch(float x, float y) {
    // ignore
    return false;
  }

  /**
   * False while a dialog or popup from the reader settings is showing.
   */
  @Override
  public boolean isInteractive() {
    return !ReaderSettings.getInstance().isDialogShowing()
        && !ReaderSettings.getInstance().isPopupShowing();
  }

  @Override
  public void onEnter() {
    // ignore
  }

  @Override
  public void onExit() {
    // ignore
  }

  @Override
  public void openNoteList(ReadPosition position) {
    refreshView();
    NoteListDialogActivity.start(activity, getBook(), position);
  }

  @Nullable
  @Override
  public List<Rect> getNoteRects(Note note) {
    return currentPage.getNoteRects(note);
  }

  @Nullable
  @Override
  public ReadPosition getPositionAt(int pageX, int pageY) {
    return currentPage.getPositionAt(pageX, pageY);
  }

  /**
   * Asked only for chapters already cached. Returning true fetches the chapter again.
   */
  protected abstract boolean tryPrefetch(long userId,
      Book book,
      Chapter chapter,
      boolean forward);

  /**
   * Return true when the error has been handled. false makes open show the book error through
   * onBookError.
   */
  protected abstract boolean onPrepareError(Book book,
      ReadPosition position,
      BookOpenException e);

  /**
   * Runs first in prepareBook on the worker thread. A BookOpenException aborts the open.
   */
  @WorkerThread
  protected abstract void loadUserData(long userId, @NonNull Book book)
      throws BookOpenException;

  /**
   * Called while the chapter lock is held. A normal return marks the chapter cached, and a thrown
   * ReaderException does not.
   */
  @WorkerThread
  protected abstract void prefetchChapterData(long userId,
      Book book,
      Chapter chapter,
      boolean forward) throws ReaderException;

  protected abstract void onBookSwitch(Book book);

  protected abstract void setPageTurnEnabled(boolean enabled);

  @MainThread
  public abstract void onBookChanged(@NonNull Book book);

  protected abstract void onAttachReader();

  protected abstract void onDetachReader();

  protected abstract void onPrepared();

  protected abstract void onReloadSettingsInternal();
}
