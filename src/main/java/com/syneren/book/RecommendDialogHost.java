/*
 * Methods a screen supplies to the recommend dialog; MainActivity implements it and passes itself
 * to RecommendDialog.
 */
package com.syneren.book;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.syneren.book.view.recommenddialog.RecommendDialogBean;

public interface RecommendDialogHost {
    void showRecommendDialog(RecommendDialogBean bean);

    FragmentManager getSupportFragmentManager();

    Context getContext();
}
