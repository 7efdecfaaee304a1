package com.syneren.book.reader.tts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.syneren.android.log.Logger;
import com.syneren.book.reader.BaseReader;
import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.Chapter;
import com.syneren.book.reader.model.Line;
import com.syneren.book.reader.model.remote.RemoteBook;
import com.syneren.book.reader.page.PageBuffer;
import com.syneren.book.reader.page.PageDirection;
import com.syneren.book.reader.settings.ReaderSettings;

/**
 * Listening: reads the page shown aloud with the device's TextToSpeech and, once it is spoken,
 * turns to the next page and reads on, until the book ends or ReaderSettings stops speaking. While
 * it speaks or pauses, SpeechService shows its notification (type 4) with the chapter and the
 * book's address; when speaking stops, the service stops too. Its work runs on the main thread.
 */
public class SpeechController extends UtteranceProgressListener implements TextToSpeech.OnInitListener {

    private static final String TAG = "SpeechController";
    private static final String UTTERANCE_ID = "page";

    private final Context context;
    private final BaseReader reader;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextToSpeech tts;
    private boolean ready;

    public SpeechController(Context context, BaseReader reader) {
        this.context = context.getApplicationContext();
        this.reader = reader;
    }

    /**
     * Reads from the page shown: at once, or once the engine is ready.
     */
    public void start() {
        showNotification(false);
        if (tts == null) {
            tts = new TextToSpeech(context, this);
            tts.setOnUtteranceProgressListener(this);
        } else if (ready) {
            speakPage();
        }
    }

    public void pause() {
        handler.removeCallbacks(speakPage);
        if (tts != null) {
            tts.stop();
        }
        showNotification(true);
    }

    public void stop() {
        handler.removeCallbacks(speakPage);
        if (tts != null) {
            tts.stop();
        }
        context.stopService(new Intent(context, SpeechService.class));
    }

    public void release() {
        stop();
        if (tts != null) {
            tts.shutdown();
            tts = null;
            ready = false;
        }
    }

    @Override
    public void onInit(final int status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = status == TextToSpeech.SUCCESS;
                if (!ready) {
                    Logger.w(TAG, "no speech engine: " + status);
                    ReaderSettings.getInstance().setSpeaking(false);
                } else if (ReaderSettings.getInstance().isSpeaking() && !ReaderSettings.getInstance().isPaused()) {
                    speakPage();
                }
            }
        });
    }

    private final Runnable speakPage = new Runnable() {
        @Override
        public void run() {
            if (ReaderSettings.getInstance().isSpeaking() && !ReaderSettings.getInstance().isPaused()) {
                speakPage();
            }
        }
    };

    /**
     * Reads the page shown; a page still being loaded is read once it is laid out.
     */
    private void speakPage() {
        PageBuffer page = reader.getCurrentPage();
        Chapter chapter = page.getChapter();
        int index = chapter == null ? -1 : chapter.getPageIndex(page.getStartPosition());
        if (index < 0) {
            handler.postDelayed(speakPage, 300);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Line line : chapter.getPages().get(index).getLines()) {
            text.append(reader.getLineText(line));
        }
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
    }

    @Override
    public void onStart(String utteranceId) {
    }

    /**
     * The page is spoken: the next one is read, or listening ends with the book.
     */
    @Override
    public void onDone(String utteranceId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ReaderSettings settings = ReaderSettings.getInstance();
                if (!settings.isSpeaking() || settings.isPaused()) {
                    return;
                }
                if (reader.getView().getScroller().turn(PageDirection.NEXT)) {
                    showNotification(false);
                    speakPage();
                } else {
                    settings.setSpeaking(false);
                }
            }
        });
    }

    @Override
    public void onError(String utteranceId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ReaderSettings.getInstance().setSpeaking(false);
            }
        });
    }

    /**
     * Asks SpeechService to show the chapter being read; a tap on it opens the book again.
     */
    private void showNotification(boolean paused) {
        Book book = reader.getBook();
        Chapter chapter = book == null ? null : book.getCurrentChapter();
        if (chapter == null) {
            return;
        }
        String uri = book instanceof RemoteBook
                ? "syneren://net.hzread.book/reader?bookId=" + book.getBookId() + "&chapterId=" + chapter.getChapterId()
                : "syneren://net.hzread.book/reader?path=" + Uri.encode(book.getPath());
        Intent intent = new Intent(context, SpeechService.class);
        intent.putExtra("speech_type", 4);
        intent.putExtra("speech_is_pause", paused);
        intent.putExtra("speech_chapter_name", chapter.getChapterTitle());
        intent.putExtra("speech_chapter_author", book instanceof RemoteBook ? ((RemoteBook) book).getAuthor() : book.getName());
        intent.putExtra("speech_image", book instanceof RemoteBook ? ((RemoteBook) book).getCoverUrl() : null);
        intent.putExtra("speech_uri", uri);
        context.startService(intent);
    }
}
