/*
 * Shows a paged list of books that match filters, for a category taken from a link passed in the
 * arguments. initData parses the link and fetches the category's subcategories. bindFilters then
 * fills four tag rows (category, pay type, end status, word count) and the sort controls.
 * Selections are stored in fields. Category, sort and OK clicks call refreshList, which empties
 * the list and sets pageStart to 0. Pages are requested only from the load-more listener, through
 * loadPage and queryConditions. Dragging the list collapses or expands the top header while the
 * list's top padding is animated along with it.
 */
package com.syneren.book.book.bookstore.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syneren.android.log.Logger;
import com.syneren.android.util.DiscountUtils;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.stats.TrackingInfo;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.LoadMoreListener;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.BaseAdapter;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.base.ui.DividerItem;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.ui.LoadMoreAdapter;
import com.syneren.book.book.bookstore.BookStoreApi;
import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.book.util.DimenUtils;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.hzread.book.R;

public class ExpandFilterFragment extends BaseFragment {

  @BindView(R.id.expand_tag_view_first)
  ExpandTagView mExpandTagViewFirst;
  @BindView(R.id.expand_tag_view_second)
  ExpandTagView mExpandTagViewSecond;
  @BindView(R.id.expand_tag_view_third)
  ExpandTagView mExpandTagViewThird;
  @BindView(R.id.expand_tag_view_fourth)
  ExpandTagView mExpandTagViewFourth;
  @BindView(R.id.iv_filter)
  ImageView mIvFilter;
  @BindView(R.id.tv_sort_default)
  TextView mTvSortDefault;
  @BindView(R.id.tv_sort_popular)
  TextView mTvSortPopular;
  @BindView(R.id.tv_sort_word_all)
  TextView mTvSortWordAll;
  @BindView(R.id.tv_ok)
  TextView mTvOk;
  @BindView(R.id.tv_sort)
  TextView mTvSort;
  @BindView(R.id.mask_view)
  View mMaskView;
  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.collapse_layout)
  CollapseLayout mCollapseLayout;
  @BindView(R.id.collapse_layout_filter)
  CollapseLayout mCollapseLayoutFilter;

  private String title;
  private int categoryId;  // 链接传入的分类id

  /**
   * These stay null until the subcategory request succeeds, and the tag listeners index into their
   * options by the tapped position.
   */
  private FilterGroup categoryFilter;
  private FilterGroup payTypeFilter;
  private FilterGroup endStatusFilter;
  private FilterGroup wordFilter;

  private LoadMoreAdapter adapter;

  private BookStoreApi bookStoreApi;

  /**
   * Advanced by pageSize as soon as a request is sent, not when it succeeds; the error handler
   * steps it back.
   */
  private int pageStart = 0;   // 列表 页开始位置，最初为默认的 0
  private int pageSize = 10;   // 列表 每页数目

  //适用于更改排序顺序和选择不同的通道进行二次查询时，重新开始一页查询
  private String endStatus;
  /**
   * payType, endStatus and sortCondition start null and become "" when a "全部" option is chosen;
   * the analytics map reports both as "default". wordCondition starts at "all" to match the "all
   * words" button, which starts selected.
   */
  private String payType;
  private String sortCondition;
  private String wordCondition = "all";

  /**
   * Only stored in each FilterOption here; the query is built from the fields above, not from
   * these keys.
   */
  private final String endStatusKey = "endStatus";
  private final String payTypeKey = "payType";
  private final String categoryIdKey = "categoryId";
  private final String wordConditionKey = "wordCondition";

  /**
   * Shared by animatePadding and resetPadding. Each cancels a running animation first, so the
   * latest call decides where the padding ends.
   */
  private ValueAnimator paddingAnimator;
  private final int animationDuration = 400;

  @Override
  public void onViewCreated(View rootView) {
    // The item class is mapped to its layout and holder before the adapter is created, so
    // ConditionQueryItem rows can be inflated.
    AdapterRegistry.getInstance().register(
        ConditionQueryItem.class, R.layout.item_bookstore_condition_query, ConditionQueryViewHolder.class);
    // Rows go into the wrapped BaseAdapter reached through getContentAdapter; the wrapper handles
    // the load-more, empty and error states.
    adapter = new LoadMoreAdapter(new BaseAdapter());
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    EmptyView emptyView = new EmptyView(context);
    emptyView.setEmptyText(DimenUtils.getString(R.string.book_list_empty));
    adapter.setEmptyView(emptyView);

    adapter.setLoadMoreListener(new LoadMoreListener() {
      @Override
      public void onLoadMore() {
        //load more
        loadPage();
      }

      @Override
      public void onStatusChanged(int status) {
        // After a failed page the state is reset and the same page is requested again at once,
        // because the error handler has already rolled pageStart back.
        if (status == LoadMoreAdapter.STATE_ERROR){
          adapter.resetLoadState();
          loadPage();
        }
      }
    });

    adapter.getContentAdapter().setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(ClickEvent event, Object obj, int position) {
        ConditionQueryItem item = (ConditionQueryItem) obj;
        BookDetailActivity.start(
            context,
            item.bookId,
            "ExpandFilterFragment Click"
        );
      }
    });

    //=========================用于条件筛选 start=====================================================

    mExpandTagViewFirst.setOnTagActionListener(new ExpandTagView.OnTagActionListener() {
      @Override
      public void onExpandChanged(boolean expanded) {
        if (!expanded) {
          // Padding = visible header height + distance_40, so the list starts just below the
          // header. For a collapse height of 100 and a dimension of 40, the padding becomes 140.
          // With duration 0 it jumps in one step.
          int end = mExpandTagViewFirst.getCollapseHeight()
              + (int) DimenUtils.getDimension(R.dimen.distance_40);
          animatePadding(end, 0);
        } else {
          int end = mExpandTagViewFirst.getHeight()
              + (int) DimenUtils.getDimension(R.dimen.distance_40);
          animatePadding(end, 0);
        }
      }

      @Override
      public void onTagSelected(int position) {
        // Position 0 is the "全部" option, which carries the category id from the link, so choosing
        // it returns to the linked category.
        categoryId = categoryFilter.options.get(position).id;
        refreshList();
      }
    });

    mExpandTagViewSecond.setOnTagActionListener(new ExpandTagView.OnTagActionListener() {
      @Override
      public void onExpandChanged(boolean expanded) {

      }

      @Override
      public void onTagSelected(int position) {
        // Pay type, end status and word count only update the fields and the highlight; the list
        // reloads when OK is tapped.
        payType = payTypeFilter.options.get(position).value;
        updateFilterState();
      }

    });

    mExpandTagViewThird.setOnTagActionListener(new ExpandTagView.OnTagActionListener() {
      @Override
      public void onExpandChanged(boolean expanded) {

      }

      @Override
      public void onTagSelected(int position) {
        endStatus = endStatusFilter.options.get(position).value;
        updateFilterState();
      }

    });

    mExpandTagViewFourth.setOnTagActionListener(new ExpandTagView.OnTagActionListener() {
      @Override
      public void onExpandChanged(boolean expanded) {

      }

      @Override
      public void onTagSelected(int position) {
        wordCondition = wordFilter.options.get(position).value;
        // Choosing a word range deselects the "all words" button; tv_sort_word_all undoes this.
        mTvSortWordAll.setSelected(false);
        updateFilterState();
      }

    });
    //=========================用于条件筛选 end=====================================================

    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Only drags are handled. Flings, settling, and the smoothScrollToPosition in
        // animatePadding do not toggle the header.
        if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
          // dy > 0 手指向上滑动页面向下 ; dy < 0 手指向下滑动页面向上
          if (dy > 0 && !mCollapseLayout.isCollapsed()) {
            // CollapseLayout.collapse scrolls the header out of view and marks it collapsed, while
            // the list padding shrinks to 0 alongside.
            mCollapseLayout.collapse(mExpandTagViewFirst.getMeasuredHeight());
            resetPadding(animationDuration);
          } else if (dy < 0 && mCollapseLayout.isCollapsed()) {
            mCollapseLayout.expand();
            // Restores padding to the header's full height plus distance_40, over the same 400 ms
            // that expand uses by default.
            animatePadding(
                mExpandTagViewFirst.getHeight() + (int) DimenUtils.getDimension(R.dimen.distance_40),
                animationDuration
            );
          }
        }

      }
    });

    //收缩筛选栏布局
    mCollapseLayoutFilter.addOnCollapseListener(new CollapseLayout.OnCollapseListener() {
      @Override
      public void onCollapseChanged(boolean collapsed) {
        // While expanded, the mask is shown and the panel is made clickable, so touches on it are
        // consumed instead of reaching the list beneath.
        if (collapsed) {
          mMaskView.setVisibility(View.GONE);
          mCollapseLayoutFilter.setClickable(false);
        } else {
          mMaskView.setVisibility(View.VISIBLE);
          mCollapseLayoutFilter.setClickable(true);
        }
      }
    });

    mMaskView.setOnClickListener(v -> {
      // The mask is hidden at once, not only when the collapse callback fires. The callback hides
      // it again at the end.
      mMaskView.setVisibility(View.GONE);
      mCollapseLayoutFilter.collapse(mCollapseLayoutFilter.getMeasuredHeight());

    });

  }

  /**
   * Animates the list's top padding from its current value to end. At the end, if the list is
   * within 300 px of its top, it scrolls to the first item so that item shows below the new
   * padding.
   */
  private void animatePadding(int end, int duration) {
    if (paddingAnimator != null && paddingAnimator.isStarted()) {
      paddingAnimator.cancel();
    }
    paddingAnimator = ValueAnimator.ofInt(mRecyclerView.getPaddingTop(), end);
    paddingAnimator.setDuration(duration);
    paddingAnimator.addUpdateListener(animation -> {
      int value = (Integer) animation.getAnimatedValue();
      mRecyclerView.setPadding(0, value, 0, 0);
    });
    paddingAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        int distance = mRecyclerView.computeVerticalScrollOffset();
        if (distance < 300) {
          mRecyclerView.smoothScrollToPosition(0);
        }
      }
    });
    paddingAnimator.start();
  }

  /**
   * Same padding animation, toward 0, without the scroll to the top. The start value is read
   * before any running animation is cancelled.
   */
  private void resetPadding(int duration) {
    int origin = mRecyclerView.getPaddingTop();
    if (paddingAnimator != null && paddingAnimator.isStarted()) {
      paddingAnimator.cancel();
    }
    paddingAnimator = ValueAnimator.ofInt(origin, 0);
    paddingAnimator.setDuration(duration);
    paddingAnimator.addUpdateListener(animation -> {
      int value = (Integer) animation.getAnimatedValue();
      mRecyclerView.setPadding(0, value, 0, 0);
    });
    paddingAnimator.start();
  }

  @Override
  protected int getLayoutId() {
     return R.layout.fragment_expand_filter;
  }

  @Override
  public void initData() {
    bookStoreApi = ServiceFactory.getInstance().create(BookStoreApi.class);
    Bundle bundle = getArguments();

    // Only a link whose path is "/condition_query" triggers any loading. For any other link, no
    // filters are built and the filter groups stay null.
    if (bundle != null && !TextUtils.isEmpty(bundle.getString("linkUrl"))) {
      Uri uri = Uri.parse(bundle.getString("linkUrl"));
      if (uri.getPath().equals("/condition_query")) {
        title = uri.getQueryParameter("title");
        categoryId = DiscountUtils.parseInt(uri.getQueryParameter("categoryId"),0);
        loadFilterList(categoryId);
        Analytics.trackPage("expand_filter","title",title);
      }
    }
  }

  private void loadFilterList(int categoryId) {
    addDisposable(bookStoreApi.getListSecondLevel(categoryId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((HttpResultBean<List<FilterBean>> response) -> {
          // A throw inside the success consumer is passed to the error consumer, which only logs.
          // The tag views then stay empty.
          if (!response.isSuccess()) {
            throw new Exception(response.getMessage());
          }
          bindFilters(response.getValue());
        }, error -> Logger.error(TAG, "load data exception : " + error))
    );

  }

  private void bindFilters(List<FilterBean> filterBeanList) {


    // Category options come from the response in server order, and the "全部" option is inserted at
    // index 0 afterwards.
    categoryFilter = new FilterGroup();
    for (FilterBean category : filterBeanList) {
      categoryFilter.options.add(
          new FilterGroup.FilterOption(
              category.name, category.id, categoryIdKey, category.id + "",false));
    }
    // 链接传入的默认分类对应的选项
    categoryFilter.options.add(0,
        new FilterGroup.FilterOption(
            "全部", categoryId, categoryIdKey, categoryId + "",true));
    // Only the category row can expand, and its height changes drive the padding in
    // onExpandChanged.
    mExpandTagViewFirst.setExpandable(true);
    mExpandTagViewFirst.setShowTextDrawable(true);
    bindTags(categoryFilter, mExpandTagViewFirst);

    payTypeFilter = new FilterGroup();
    // Pay type and end status preselect "全部" at index 0. No word option is preselected, so that
    // row starts at -1, which updateFilterState treats as the default.
    payTypeFilter.options.add(new FilterGroup.FilterOption("全部", 0, payTypeKey, "", true));
    payTypeFilter.options.add(new FilterGroup.FilterOption("收费", 0, payTypeKey, "need_pay", false));
    payTypeFilter.options.add(new FilterGroup.FilterOption("免费", 0, payTypeKey, "free", false));
    bindTags(payTypeFilter, mExpandTagViewSecond);

    endStatusFilter = new FilterGroup();
    endStatusFilter.options.add(new FilterGroup.FilterOption("全部", 0, endStatusKey, "", true));
    endStatusFilter.options.add(new FilterGroup.FilterOption("连载", 0, endStatusKey, "updating", false));
    endStatusFilter.options.add(new FilterGroup.FilterOption("完结", 0, endStatusKey, "finished", false));
    bindTags(endStatusFilter, mExpandTagViewThird);

    wordFilter = new FilterGroup();
    wordFilter.options.add(new FilterGroup.FilterOption("20万字", 0, wordConditionKey, "w2", false));
    wordFilter.options.add(new FilterGroup.FilterOption("20-30万字", 0, wordConditionKey, "w23", false));
    wordFilter.options.add(new FilterGroup.FilterOption("30-50万字", 0, wordConditionKey, "w35", false));
    wordFilter.options.add(new FilterGroup.FilterOption("50-100万字", 0, wordConditionKey, "w51", false));
    wordFilter.options.add(new FilterGroup.FilterOption("100-200万字", 0, wordConditionKey, "w120", false));
    wordFilter.options.add(new FilterGroup.FilterOption("200万字以上", 0, wordConditionKey, "w200", false));
    bindTags(wordFilter, mExpandTagViewFourth);

    //=============初始化 start=====================================
    mTvSortDefault.setSelected(true);
    // Matches the initial fields: sortCondition null (default order) and wordCondition "all".
    mTvSortWordAll.setSelected(true);

    // Posted so the measured height is known after layout. Collapsing with duration 0 hides the
    // panel in one step before it is made visible, and the end callback hides the mask.
    mCollapseLayoutFilter.post(() -> {
      mCollapseLayoutFilter.collapse(mCollapseLayoutFilter.getMeasuredHeight(), 0);
      mCollapseLayoutFilter.setVisibility(View.VISIBLE);
    });

    //=============初始化 end=====================================
  }

  /**
   * 标签的更新
   */
  private void bindTags(FilterGroup group, ExpandTagView tagView) {
    // Sends the option names to the view and selects the last option marked selected, or -1 if
    // none is. For the word group, this gives -1.
    List<String> tags = new ArrayList<>();
    int preSelection = -1;
    for (int i = 0; i < group.options.size(); i++) {
      tags.add(group.options.get(i).name);
      if (group.options.get(i).selected) {
        preSelection = i;
      }
    }
    tagView.setTags(tags);
    tagView.setSelectedPosition(preSelection);
  }

  /**
   * Reads all query values from fields. The pageStart sent is the value before queryConditions
   * advances it.
   */
  void loadPage() {
    Logger.info(TAG,
        String.format(
          Locale.CHINA,
          "loadPage endStatus : %s, payType : %s, categoryId : %d, sortCondition : %s , wordwordCondition : %s ,start : %d",
          endStatus, payType, categoryId,sortCondition,wordCondition, pageStart)
    );
    queryConditions(pageStart, pageSize, endStatus, payType, categoryId, sortCondition,wordCondition);
  }

  void queryConditions(int pageStart, int pageSize, String endStatus, String payType, long categoryId, String sortCondition, String wordCondition) {
    // The parameters shadow the fields, so only this.pageStart changes here. The first call sends
    // start 0 and leaves the field at 10, the next sends 10, and so on.
    this.pageStart += this.pageSize;

    Map<String, String> tracking = new HashMap<>();
    tracking.put("pay_type", TextUtils.isEmpty(payType) ? "default" : payType);
    tracking.put("category_id", String.valueOf(categoryId));
    tracking.put("end_status", TextUtils.isEmpty(endStatus) ? "default" : endStatus);
    // Records the start of the page being requested, not the advanced field.
    tracking.put("page_start", String.valueOf(pageStart));
    tracking.put("sort_condition", TextUtils.isEmpty(sortCondition) ? "default" : sortCondition);
    tracking.put("word_condition", TextUtils.isEmpty(wordCondition) ? "all" : wordCondition);
    Analytics.trackEvent("filter_condition_click","expand_filter",tracking);

    addDisposable(bookStoreApi.getConditionQuery(endStatus, payType, categoryId, sortCondition, wordCondition, pageStart, pageSize)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<HttpResultBean<List<ConditionQueryBean>>>() {
          @Override
          public void accept(HttpResultBean<List<ConditionQueryBean>> response) throws Exception {
            if (!response.isSuccess()) {
              throw new Exception(response.getMessage());
            }
            List<ConditionQueryBean> queryBeanList = response.getValue();
            List<AdapterItem> list = new ArrayList<>();
            for (int i = 0; i < queryBeanList.size(); i++) {
              ConditionQueryBean bean = queryBeanList.get(i);
              ConditionQueryItem item = new ConditionQueryItem(
                  bean.bookId, bean.author, bean.name, bean.shortDesc, bean.coverUrl);
              item.trackingInfo = new TrackingInfo(
                  bean.bookId,bean.name,i,"expand_filter","booklist");
              list.add(item);
            }
            // A page shorter than pageSize is treated as the last one. For example, 7 rows out of
            // 10 appends a white divider and stops further loading.
            if (queryBeanList.size() < ExpandFilterFragment.this.pageSize) {
              list.add(new DividerItem(
                  (int) DimenUtils.getDimension(R.dimen.distance_8),
                  DimenUtils.getColor(R.color.colorWhite))
              );
              adapter.setNoMore();
            }
            // An empty first page drops the divider and shows the empty view instead.
            if (queryBeanList.isEmpty() && pageStart == 0) {
              list.clear();
              adapter.showEmpty();
            }
            // Appends to the rows already shown. Only refreshList clears them.
            adapter.getContentAdapter().addAll(list);
            adapter.getContentAdapter().notifyDataSetChanged();
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            Logger.error(TAG, "loadPage exception : " + throwable);
            // Steps pageStart back so a retry requests the same page. The guard keeps it from
            // going below 0; for example, 20 becomes 10.
            if (ExpandFilterFragment.this.pageStart >= ExpandFilterFragment.this.pageSize) ExpandFilterFragment.this.pageStart -= ExpandFilterFragment.this.pageSize;
            adapter.showLoadError();
          }
        })
    );
  }

  //=========================用于切换不同排序的布局============================================================

  @OnClick({R.id.tv_ok, R.id.tv_sort, R.id.tv_sort_default, R.id.tv_sort_popular, R.id.tv_sort_word_all})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_ok:
        // Hides the filter panel and reloads with whatever pay, end status and word values were
        // chosen while it was open.
        mCollapseLayoutFilter.collapse(mCollapseLayoutFilter.getMeasuredHeight());
        refreshList();
        break;
      case R.id.tv_sort:
        // Toggles the panel; its listener shows or hides the mask when the animation ends.
        if (mCollapseLayoutFilter.isCollapsed()) {
          mCollapseLayoutFilter.expand();

        } else {
          mCollapseLayoutFilter.collapse(mCollapseLayoutFilter.getMeasuredHeight());
        }
        break;
      case R.id.tv_sort_default:
        // Sort changes reload the list immediately, unlike the tag rows inside the panel.
        sortCondition = "by_default";
        mTvSortDefault.setSelected(true);
        mTvSortPopular.setSelected(false);
        refreshList();
        break;
      case R.id.tv_sort_popular:
        sortCondition = "by_reading";
        mTvSortPopular.setSelected(true);
        mTvSortDefault.setSelected(false);
        refreshList();
        break;
      case R.id.tv_sort_word_all:
        wordCondition = "all";
        // Clears the word tag selection to -1, the value updateFilterState counts as default. The
        // list is not reloaded until OK.
        mExpandTagViewFourth.setSelectedPosition(-1);
        mTvSortWordAll.setSelected(true);
        updateFilterState();
        break;
    }
  }

  /**
   * 刷新列表
   */
  private void refreshList() {
    // Resets paging and the adapter's load state and redraws. New rows arrive only through the
    // load-more listener.
    pageStart = 0;
    adapter.getContentAdapter().clear();
    adapter.resetLoadState();
    adapter.notifyDataSetChanged();
  }

  /**
   * 更新筛选状态
   */
  private void updateFilterState() {
    // The sort button and filter icon are highlighted when any panel filter differs from its
    // default: pay index 0, end status index 0, word -1. Choosing "免费" (pay index 2), for example,
    // highlights both.
    if (mExpandTagViewSecond.getSelectedPosition() == 0
        && mExpandTagViewThird.getSelectedPosition() == 0
        && mExpandTagViewFourth.getSelectedPosition() == -1) {
      mTvSort.setSelected(false);
      mIvFilter.setSelected(false);
    } else {
      mTvSort.setSelected(true);
      mIvFilter.setSelected(true);
    }
  }
}
