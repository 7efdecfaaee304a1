/*
 * Hides or reveals its children by animating the layout's own vertical scroll offset, while its
 * size stays the same. collapse scrolls from 0 to a given height and expand scrolls from the
 * current offset back to 0. Both directions share one animator field. The collapsed flag changes
 * as soon as a move starts, but registered listeners receive it only when that move's animation
 * ends.
 */
package com.syneren.book.book.bookstore.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * 可收缩的layout
 */

public class CollapseLayout extends LinearLayout {
  /**
   * Shared by both directions. A running animation makes collapse return early, while expand
   * cancels it and replaces it.
   */
  private ValueAnimator animator;

  private final int collapseDuration = 400;

  /**
   * 收缩状态变化时的回调
   */
  public interface OnCollapseListener {
    void onCollapseChanged(boolean collapsed);
  }

  /**
   * Being a HashSet, a listener added twice is kept and notified once, and the order of
   * notification is not defined.
   */
  private Set<OnCollapseListener> listeners = new HashSet<>();

  private boolean collapsed = false;

  public void addOnCollapseListener(OnCollapseListener listener) {
    listeners.add(listener);
  }

  private void notifyListeners(boolean collapsed) {
    for (OnCollapseListener l : listeners) {
      l.onCollapseChanged(collapsed);
    }
  }

  public CollapseLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }


  public void collapse(int height) {
    animateTo(height, collapseDuration);
  }

  public void collapse(int height, int duration) {
    animateTo(height, duration);
  }

  /**
   * Scrolls the content from 0 up to height, hiding it, and marks the layout collapsed at once.
   * Listeners hear of it only when the animation ends. Ignored while any animation, including an
   * expand, is running.
   */
  private void animateTo(int height, int duration) {
    if (animator != null && animator.isStarted()) return;
    // Set before the animation plays, so isCollapsed already returns true while the content is
    // still sliding out.
    collapsed = true;

    animator = ValueAnimator.ofInt(0, height);
    animator.setDuration(duration);
    animator.addUpdateListener(animation -> {
      int val = (Integer) animation.getAnimatedValue();
      scrollTo(0, val);
    });

    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        notifyListeners(collapsed);
      }
    });
    animator.start();
  }

  public void expand() {
    // Cleared before any running collapse is cancelled. A cancelled ValueAnimator still fires
    // onAnimationEnd, so listeners of the interrupted collapse receive false.
    collapsed = false;

    // Starts from wherever the content is now. If a collapse toward 200 is cancelled at 120, the
    // expand animates from 120 to 0.
    int height = getScrollY();

    if (animator != null) {
      if (animator.isStarted()) {
        animator.cancel();
      }
    }

    animator = ValueAnimator.ofInt(height, 0);
    animator.setDuration(collapseDuration);
    animator.addUpdateListener(animation -> {
      int val = (Integer) animation.getAnimatedValue();
      scrollTo(0, val);
    });

    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        notifyListeners(collapsed);
      }
    });

    animator.start();
  }


  public boolean isCollapsed() {
    return collapsed;
  }

}
