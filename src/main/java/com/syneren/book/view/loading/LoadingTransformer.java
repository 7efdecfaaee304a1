package com.syneren.book.view.loading;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.concurrent.Callable;

/**
 * Shows a loading view while an Observable runs: showLoading when it is subscribed, showContent
 * when the first item arrives or the stream completes, fails or is disposed, whichever comes
 * first. Both calls are made on the main thread, whatever thread the stream runs on. Items and
 * terminal events are handled before they go downstream, so a downstream handler that runs on the
 * main thread (for example one that shows an error) comes after showContent.
 */
public class LoadingTransformer<T> implements ObservableTransformer<T, T> {

    /**
     * A view that can show a loading state and go back to its content.
     */
    public interface LoadingView {
        void showLoading();

        void showContent();
    }

    /**
     * Makes the loading view when the stream is subscribed, on the main thread; used for views
     * such as dialogs that must not be made before they are needed.
     */
    public interface LoadingViewProvider {
        LoadingView createLoadingView();
    }

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final LoadingViewProvider provider;

    public LoadingTransformer(final LoadingView loadingView) {
        this(new LoadingViewProvider() {
            @Override
            public LoadingView createLoadingView() {
                return loadingView;
            }
        });
    }

    public LoadingTransformer(LoadingViewProvider provider) {
        this.provider = provider;
    }

    @Override
    public ObservableSource<T> apply(final Observable<T> upstream) {
        // Deferred so that each subscription gets its own loading view.
        return Observable.defer(new Callable<ObservableSource<T>>() {
            @Override
            public ObservableSource<T> call() {
                final Loading loading = new Loading();
                return upstream
                        .doOnSubscribe(disposable -> runOnMainThread(loading::show))
                        .doOnNext(item -> runOnMainThread(loading::hide))
                        .doOnTerminate(() -> runOnMainThread(loading::hide))
                        .doOnDispose(() -> runOnMainThread(loading::hide));
            }
        });
    }

    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * The loading view of one subscription. Only touched on the main thread.
     */
    private final class Loading {
        private LoadingView view;
        private boolean done;

        void show() {
            // The stream may already have ended when a show posted from another thread runs.
            if (done) {
                return;
            }
            view = provider.createLoadingView();
            view.showLoading();
        }

        /**
         * Items, terminate and dispose may all arrive; the view is restored once.
         */
        void hide() {
            if (done) {
                return;
            }
            done = true;
            if (view != null) {
                view.showContent();
            }
        }
    }
}
