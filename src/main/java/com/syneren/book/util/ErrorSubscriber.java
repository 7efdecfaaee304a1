package com.syneren.book.util;

import com.syneren.android.log.Logger;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * SingleObserver for background work done in the operators: the result is ignored, an error is
 * logged.
 */
public class ErrorSubscriber implements SingleObserver<Object> {

    private static final String TAG = "ErrorSubscriber";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(Object value) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(TAG, "onError", e);
    }
}
