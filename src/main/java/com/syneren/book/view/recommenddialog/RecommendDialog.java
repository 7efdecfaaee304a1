package com.syneren.book.view.recommenddialog;

import com.syneren.android.log.Logger;
import com.syneren.book.RecommendDialogHost;
import com.syneren.network.ServiceFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the server for the recommendation of the moment and hands it to the host to show. A failed
 * request or no recommendation shows nothing.
 */
public class RecommendDialog {

    private final RecommendDialogHost host;

    public RecommendDialog(RecommendDialogHost host) {
        this.host = host;
    }

    public void load() {
        ServiceFactory.getInstance().create(RecommendDialogService.class)
                .getRecommendDialog()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess() && result.getValue() != null) {
                        host.showRecommendDialog(result.getValue());
                    }
                }, throwable -> Logger.warn("RecommendDialog", "load failed: " + throwable));
    }
}
