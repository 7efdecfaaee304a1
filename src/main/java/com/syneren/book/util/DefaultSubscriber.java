package com.syneren.book.util;

import com.syneren.android.log.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for streams whose work is done in their operators: values and completion are
 * ignored, an error is logged.
 */
public class DefaultSubscriber implements Observer<Object> {

    private static final String TAG = "DefaultSubscriber";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object value) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(TAG, "onError", e);
    }

    @Override
    public void onComplete() {
    }
}
