package com.syneren.book.reader.page;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.syneren.book.reader.Reader;
import com.syneren.book.reader.model.Note;
import com.syneren.book.reader.settings.ReaderSettings;
import com.syneren.book.reader.view.ReaderView;

/**
 * Turns the reader's pages from the view's touches: a tap on a note selects it, a tap on the left
 * third goes back a page, on the right third forward, a fling turns the way it goes, and a tap in
 * the middle clicks the view (its host shows the menu). A long press starts a selection that follows the finger until it
 * lifts. While auto-turn is on, the page goes forward by itself every auto-read interval, unless
 * the menu is open, and auto-read stops at the book's end. Touches reach it only while attached.
 */
public class PageScroller implements View.OnTouchListener {

    private final ReaderView view;
    private final GestureDetector detector;
    private boolean selecting;
    private boolean attached;
    private boolean autoTurn;

    private final Runnable autoTurnTask = new Runnable() {
        @Override
        public void run() {
            if (!autoTurn || !attached) {
                return;
            }
            if (ReaderSettings.getInstance().isMenuShowing()) {
                scheduleAutoTurn();
                return;
            }
            if (!turn(PageDirection.NEXT)) {
                ReaderSettings.getInstance().setAutoReading(false);
                return;
            }
            scheduleAutoTurn();
        }
    };

    public PageScroller(ReaderView view) {
        this.view = view;
        view.setScroller(this);
        detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                Reader reader = PageScroller.this.view.getReader();
                if (reader != null) {
                    reader.onTouchStart();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    turn(velocityX < 0 ? PageDirection.NEXT : PageDirection.PREVIOUS);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Reader reader = PageScroller.this.view.getReader();
                if (reader != null && reader.isInteractive()) {
                    selecting = true;
                    reader.onSelectStart(e.getX(), e.getY());
                }
            }
        });
    }

    public void attach() {
        attached = true;
        view.setOnTouchListener(this);
        if (autoTurn) {
            scheduleAutoTurn();
        }
    }

    public void detach() {
        attached = false;
        view.setOnTouchListener(null);
        view.removeCallbacks(autoTurnTask);
    }

    public void release() {
        setAutoTurn(false);
        detach();
    }

    /**
     * Starts or stops turning forward by itself.
     */
    public void setAutoTurn(boolean enabled) {
        autoTurn = enabled;
        view.removeCallbacks(autoTurnTask);
        if (enabled && attached) {
            scheduleAutoTurn();
        }
    }

    private void scheduleAutoTurn() {
        view.postDelayed(autoTurnTask, ReaderSettings.getInstance().getAutoReadInterval() * 1000L);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Reader reader = view.getReader();
        if (reader == null) {
            return false;
        }
        if (selecting) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                reader.onSelectMove(event.getX(), event.getY());
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                selecting = false;
                reader.onSelectEnd(event.getX(), event.getY());
            }
            return true;
        }
        detector.onTouchEvent(event);
        return true;
    }

    private void tap(float x, float y) {
        Reader reader = view.getReader();
        if (reader == null || !reader.isInteractive() || reader.onTouch(x, y)) {
            return;
        }
        Note note = reader.findNoteAt(x, y);
        if (note != null) {
            reader.selectNoteAt(note, reader.getPositionAt((int) x, (int) y));
            return;
        }
        int width = view.getWidth();
        if (x < width / 3f) {
            turn(PageDirection.PREVIOUS);
        } else if (x > width * 2 / 3f) {
            turn(PageDirection.NEXT);
        } else {
            view.performClick();
        }
    }

    /**
     * Turns one page the given way, when the reader can; the page turned to is drawn into the
     * view's turn bitmap first, then becomes the page shown.
     */
    public boolean turn(PageDirection direction) {
        Reader reader = view.getReader();
        if (reader == null || !reader.canTurnPage(direction)) {
            return false;
        }
        reader.onTurnStart(direction);
        reader.setPageBitmap(view.getTurnBitmap(), direction);
        reader.getPage(direction);
        reader.onScrollFinished(direction);
        view.updatePages();
        view.redraw();
        return true;
    }
}
