package com.syneren.book.book.download;

import com.syneren.book.book.detail.BookDetailChargeBean;
import com.syneren.book.view.loading.LoadingTransformer;

import java.util.List;

/**
 * The download screen as DownloadPresenter drives it.
 */
public interface DownloadContract {

    interface View {
        /**
         * The book's chapters in groups; called after showBookDetail.
         */
        void showChapterGroups(List<ChapterGroups.GroupHolder> groups);

        void showBookDetail(BookDetailChargeBean book);

        long getAccountId();

        void setAccountId(long id);

        /**
         * The user's coin balance, -1 when unknown.
         */
        void setCredits(int credits);

        void setSelectAll(boolean selectedAll);

        boolean isSelectAll();

        /**
         * What shows the loading state while the presenter loads.
         */
        LoadingTransformer.LoadingView getLoadingView();

        void showLoading();

        void showContent();

        void showError();
    }
}
