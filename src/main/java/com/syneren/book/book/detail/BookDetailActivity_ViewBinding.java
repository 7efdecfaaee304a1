/*
 * Connects a BookDetailActivity to the views under a given root. The constructor looks up each
 * view by id, casts it to the field's type and stores it on the activity. Clickable views get a
 * debounced listener that passes the tapped view to the activity's onViewClicked. Those clickable
 * views are also kept in this object so unbind can detach their listeners. unbind nulls the
 * activity's fields first and then its own, and a second call throws. The constructor runs on the
 * UI thread and needs every listed id to be present under the root.
 */
package com.syneren.book.book.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syneren.book.view.StateLayout;
import com.syneren.book.view.StrokeImageView;
import com.syneren.book.widget.FoldableTextView;

import net.hzread.book.R;

/**
 * Binds the detail screen's views and routes the clicks of the read, more, back, shelf,
 * download and catalog views to onViewClicked. unbind clears them and works only once.
 */
public class BookDetailActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the null check in unbind relies on this to reject a second call.
     */
    private BookDetailActivity target;

    /**
     * The clickable views, kept only so unbind can remove their listeners; the read, both back and
     * catalog views have no field on the activity and exist only here.
     */
    private View tvReadView;
    private View imgAuthorMoreView;
    private View tvAuthorMoreView;
    private View imgRecommendMoreView;
    private View tvRecommendMoreView;
    private View ivBackBlackView;
    private View tvAddShelfView;
    private View tvDownloadView;
    private View llCatalogView;
    private View ivBackWhiteView;

    /**
     * Every lookup is required: a missing id or a view of the wrong type throws at once, with the
     * quoted field or method name in the message.
     */
    @UiThread
    public BookDetailActivity_ViewBinding(final BookDetailActivity target, View source) {
        this.target = target;

        // Reused for each clickable view in turn: the view is found, then cast if the activity
        // also keeps it, then given its listener.
        View view;
        // Plain fields: found and cast in one step, with no listener attached.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mRlTopBar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'mRlTopBar'", RelativeLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
        target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
        target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
        target.mTvDownloadTip = Utils.findRequiredViewAsType(source, R.id.tv_download_tip, "field 'mTvDownloadTip'", TextView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvWord = Utils.findRequiredViewAsType(source, R.id.tv_word, "field 'mTvWord'", TextView.class);
        target.mCvCover = Utils.findRequiredViewAsType(source, R.id.cv_cover, "field 'mCvCover'", StrokeImageView.class);
        target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mTvAuthor'", TextView.class);
        target.mTvCatalogInfo = Utils.findRequiredViewAsType(source, R.id.tv_catalog_info, "field 'mTvCatalogInfo'", TextView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
        target.mTvOriginPrice = Utils.findRequiredViewAsType(source, R.id.tv_origin_price, "field 'mTvOriginPrice'", TextView.class);
        target.mFtSummary = Utils.findRequiredViewAsType(source, R.id.ft_summary, "field 'mFtSummary'", FoldableTextView.class);
        target.mTvCopyRight = Utils.findRequiredViewAsType(source, R.id.tv_copy_right, "field 'mTvCopyRight'", TextView.class);
        target.mLlCopyRight = Utils.findRequiredViewAsType(source, R.id.ll_copy_right, "field 'mLlCopyRight'", LinearLayout.class);
        target.mListviewAuthorWorks = Utils.findRequiredViewAsType(source, R.id.listview_author_works, "field 'mListviewAuthorWorks'", RecyclerView.class);
        target.mLlAuthorWorks = Utils.findRequiredViewAsType(source, R.id.ll_author_works, "field 'mLlAuthorWorks'", LinearLayout.class);
        target.mListviewRecommend = Utils.findRequiredViewAsType(source, R.id.listview_recommend, "field 'mListviewRecommend'", RecyclerView.class);
        target.mLlRecommend = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'mLlRecommend'", LinearLayout.class);
        target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStateLayout'", StateLayout.class);
        target.mTvShelfStatus = Utils.findRequiredViewAsType(source, R.id.tv_shelf_status, "field 'mTvShelfStatus'", TextView.class);
        // tv_read only triggers onViewClicked, so no field on the activity receives it.
        view = Utils.findRequiredView(source, R.id.tv_read, "method 'onViewClicked'");
        tvReadView = view;
        // ButterKnife's debouncing listener ignores clicks that come before the main thread
        // re-enables clicking, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All these listeners share onViewClicked, which has to tell the views apart by
                // the view it receives, for example by its id.
                target.onViewClicked(p0);
            }
        });
        // Views that are both a field and a click target are found once as View and then cast, so
        // the error message names both uses.
        view = Utils.findRequiredView(source, R.id.img_author_more, "field 'mImgAuthorMore' and method 'onViewClicked'");
        target.mImgAuthorMore = Utils.castView(view, R.id.img_author_more, "field 'mImgAuthorMore'", ImageView.class);
        imgAuthorMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_author_more, "field 'mTvAuthorMore' and method 'onViewClicked'");
        target.mTvAuthorMore = Utils.castView(view, R.id.tv_author_more, "field 'mTvAuthorMore'", TextView.class);
        tvAuthorMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_recommend_more, "field 'mImgRecommendMore' and method 'onViewClicked'");
        target.mImgRecommendMore = Utils.castView(view, R.id.img_recommend_more, "field 'mImgRecommendMore'", ImageView.class);
        imgRecommendMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_recommend_more, "field 'mTvRecommendMore' and method 'onViewClicked'");
        target.mTvRecommendMore = Utils.castView(view, R.id.tv_recommend_more, "field 'mTvRecommendMore'", TextView.class);
        tvRecommendMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Two back views, a black one and a white one, both go to the same onViewClicked.
        view = Utils.findRequiredView(source, R.id.iv_back_black, "method 'onViewClicked'");
        ivBackBlackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add_shelf, "field 'mTvAddShelf' and method 'onViewClicked'");
        target.mTvAddShelf = Utils.castView(view, R.id.tv_add_shelf, "field 'mTvAddShelf'", TextView.class);
        tvAddShelfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_download, "field 'mTvDownload' and method 'onViewClicked'");
        target.mTvDownload = Utils.castView(view, R.id.tv_download, "field 'mTvDownload'", TextView.class);
        tvDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The catalog row is kept only as View, so any view type with the id ll_catalog satisfies
        // it.
        view = Utils.findRequiredView(source, R.id.ll_catalog, "method 'onViewClicked'");
        llCatalogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back_white, "method 'onViewClicked'");
        ivBackWhiteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Clears the activity's view fields, then detaches and drops each listener, so afterwards the
     * views no longer call back into the activity.
     */
    @Override
    @CallSuper
    public void unbind() {
        BookDetailActivity target = this.target;
        // The first call nulls target just below, so any later call fails here before it touches a
        // field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field set in the constructor, including the ones cast from click views.
        target.mTvTitle = null;
        target.mRlTopBar = null;
        target.mScrollView = null;
        target.mFlContainer = null;
        target.mLlBottom = null;
        target.mTvAddShelf = null;
        target.mTvDownload = null;
        target.mTvDownloadTip = null;
        target.mTvName = null;
        target.mTvWord = null;
        target.mCvCover = null;
        target.mTvAuthor = null;
        target.mTvCatalogInfo = null;
        target.mTvPrice = null;
        target.mTvOriginPrice = null;
        target.mFtSummary = null;
        target.mTvCopyRight = null;
        target.mLlCopyRight = null;
        target.mListviewAuthorWorks = null;
        target.mLlAuthorWorks = null;
        target.mListviewRecommend = null;
        target.mLlRecommend = null;
        target.mStateLayout = null;
        target.mTvRecommendMore = null;
        target.mImgRecommendMore = null;
        target.mImgAuthorMore = null;
        target.mTvAuthorMore = null;
        target.mTvShelfStatus = null;

        // Each anonymous listener captures the final target parameter, so while it stays on its
        // view it keeps the activity reachable through that view.
        tvReadView.setOnClickListener(null);
        tvReadView = null;
        imgAuthorMoreView.setOnClickListener(null);
        imgAuthorMoreView = null;
        tvAuthorMoreView.setOnClickListener(null);
        tvAuthorMoreView = null;
        imgRecommendMoreView.setOnClickListener(null);
        imgRecommendMoreView = null;
        tvRecommendMoreView.setOnClickListener(null);
        tvRecommendMoreView = null;
        ivBackBlackView.setOnClickListener(null);
        ivBackBlackView = null;
        tvAddShelfView.setOnClickListener(null);
        tvAddShelfView = null;
        tvDownloadView.setOnClickListener(null);
        tvDownloadView = null;
        llCatalogView.setOnClickListener(null);
        llCatalogView = null;
        ivBackWhiteView.setOnClickListener(null);
        ivBackWhiteView = null;
    }
}
