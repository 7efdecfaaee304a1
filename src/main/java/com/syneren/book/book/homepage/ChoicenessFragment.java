/*
 * Shows one tab of the home page as a list of section rows. onViewCreated registers the row types
 * with AdapterRegistry, makes the ChargePresenter shared by all book items, and reads the tab's
 * HomePageBean from the "choiceness_data" argument. loadData shows the modules already on the
 * bean, or requests them through requestPage and keeps them on the bean. showModules turns each
 * module into a row through createSection, remembers its "more" link and adds a footer.
 * onItemClick opens those links, and onDestroyView detaches the presenter.
 */
package com.syneren.book.book.homepage;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syneren.android.log.Logger;
import com.syneren.android.util.GsonUtil;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.stats.TrackingInfo;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.RecyclerViewFragment;
import com.syneren.book.book.BookApiService;
import com.syneren.book.book.charge.ChargePresenter;
import com.syneren.book.book.choiceness.FooterItem;
import com.syneren.book.book.choiceness.FooterViewHolder;
import com.syneren.book.common.router.UriRouter;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.hzread.book.R;

/**
 * One tab of the home page (and of a page list): the HomePageBean given as JSON under
 * "choiceness_data", its modules shown as section rows. A tab the server sent without modules
 * asks for them by its id the first time it is shown.
 */
public class ChoicenessFragment extends RecyclerViewFragment {

    /**
     * Null when no JSON was given, which makes the tab show empty; its modules are filled in after
     * the first successful request.
     */
    protected HomePageBean pageBean;
    /**
     * Where each section's "more" leads, by section row.
     */
    private final Map<AdapterItem, String> moreLinks = new HashMap<>();
    /**
     * Shared by every book item of every section as its download action; made per view and
     * detached in onDestroyView.
     */
    private ChargePresenter chargePresenter;

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    public boolean shouldShowLoading() {
        return true;
    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        AdapterRegistry registry = AdapterRegistry.getInstance();
        // Each row class maps to one layout and holder; the three section types below share
        // item_home_section but each gets its own holder.
        registry.register(HomeBookSection.class, R.layout.item_home_one_plus_four, OnePlusFourViewHolder.class);
        registry.register(HomeBookSectionTagged.class, R.layout.item_home_section, RowTwoViewHolder.class);
        registry.register(HomeBookSectionLite.class, R.layout.item_home_section, RowThreeViewHolder.class);
        registry.register(LimitedDiscountData.class, R.layout.item_home_section, LimitedDiscountViewHolder.class);
        registry.register(FooterItem.class, R.layout.footer_choiceneess_view, FooterViewHolder.class);
        chargePresenter = new ChargePresenter(context);

        Bundle bundle = getArguments();
        String json = bundle == null ? null : bundle.getString("choiceness_data");
        // A missing bundle, a missing key or an empty string leaves pageBean null, and loadData
        // then shows the empty state.
        if (!TextUtils.isEmpty(json)) {
            pageBean = GsonUtil.fromJson(json, HomePageBean.class);
        }
    }

    @Override
    public void loadData() {
        if (pageBean == null) {
            stateLayout.showEmpty();
            return;
        }
        // Modules already on the bean, from the arguments or from an earlier request, are shown at
        // once without asking the server.
        if (pageBean.modules != null) {
            showModules(pageBean.modules);
            return;
        }
        // Copied for the callback, which matches it against every tab in the answer.
        final long pageId = pageBean.id;
        stateLayout.showLoading();
        addDisposable(requestPage(pageBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<HomePageBean>>>() {
                    @Override
                    public void accept(HttpResultBean<List<HomePageBean>> result) throws Exception {
                        // Throwing here passes the failure to the error consumer below, which logs
                        // it and shows the error state.
                        if (!result.isSuccess()) {
                            throw new Exception(result.getMessage());
                        }
                        // The answer lists every tab again; this tab's modules are on the one
                        // with its id.
                        List<HomePageBean.ModuleBean> modules = null;
                        for (HomePageBean bean : result.getValue()) {
                            if (bean.id == pageId) {
                                modules = bean.modules;
                            }
                        }
                        // A tab missing from the answer, or present without modules, shows the
                        // empty state and leaves pageBean.modules null, so the next loadData asks
                        // again.
                        if (modules == null) {
                            stateLayout.showEmpty();
                            return;
                        }
                        pageBean.modules = modules;
                        showModules(modules);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(TAG, "load page exception : " + throwable);
                        stateLayout.showError();
                    }
                }));
    }

    /**
     * Asks for the tabs again with this tab's id, so that its modules come filled in.
     */
    protected Observable<HttpResultBean<List<HomePageBean>>> requestPage(HomePageBean bean) {
        BookApiService api = ServiceFactory.getInstance().create(BookApiService.class);
        // A tab with no pageType is fetched through getHomePage; one with a pageType is fetched
        // through getPageList with it. Both pass 0 as the last argument.
        if (TextUtils.isEmpty(bean.pageType)) {
            return api.getHomePage(bean.id, 0);
        }
        return api.getPageList(bean.id, bean.pageType, 0);
    }

    private void showModules(List<HomePageBean.ModuleBean> modules) {
        // Rows are new objects on every call, so the links of earlier rows are dropped first.
        moreLinks.clear();
        List<AdapterItem> rows = new ArrayList<>();
        // i counts every module, including skipped ones, and becomes the section's tracking
        // position: if module 0 has no items, module 1 becomes the first row but is tracked at
        // position 1.
        for (int i = 0; i < modules.size(); i++) {
            HomePageBean.ModuleBean module = modules.get(i);
            // Every section shows at least one book; the one-plus-four row needs its first.
            if (module.items == null || module.items.isEmpty()) {
                continue;
            }
            AdapterItem row = createSection(module, i);
            if (row != null) {
                rows.add(row);
                if (!TextUtils.isEmpty(module.linkUrl)) {
                    moreLinks.put(row, module.linkUrl);
                }
            }
        }
        // When no module gives a row, the adapter is emptied too, so rows from an earlier load do
        // not stay behind the empty state.
        if (rows.isEmpty()) {
            getAdapter().clear();
            getAdapter().notifyDataSetChanged();
            stateLayout.showEmpty();
            return;
        }
        // The footer always goes last, and only when there is at least one section.
        rows.add(new FooterItem());
        getAdapter().setData(rows);
        getAdapter().notifyDataSetChanged();
        stateLayout.showContent();
    }

    /**
     * The row for one module, or null for a type this page does not show.
     */
    private AdapterItem createSection(HomePageBean.ModuleBean module, int position) {
        // Every TrackingInfo made here names the tab's title as its page; the section's carries
        // the module's list index, each book's its index within the module.
        String page = pageBean.title;
        TrackingInfo sectionInfo = new TrackingInfo(module.id, module.title, position, page, module.type);
        // The countdown runs on the device clock: the app knows no offset to the server's.
        long jet = 0;
        List<HomePageBean.ItemBean> items = module.items;
        // A null type falls through to default, is logged there, and the module is dropped.
        switch (module.type == null ? "" : module.type) {
            case "one_plus_four": {
                // module.id is cast to int for the section; the third argument is empty here and
                // null for row_three.
                HomeBookSection section = new HomeBookSection((int) module.id, module.title, "",
                        module.startTime, module.endTime);
                section.bookSource = sectionInfo;
                for (int i = 0; i < items.size(); i++) {
                    HomePageBean.ItemBean bean = items.get(i);
                    HomeBookSection.HomeBookSectionItem item = new HomeBookSection.HomeBookSectionItem(bean.bookId,
                            bean.name, bean.name, bean.author, bean.coverUrl, bean.shortDesc, bean.endStatus,
                            bean.tags, bean.mark, bean.jumpType);
                    item.category = bean.category;
                    item.payType = bean.payType;
                    item.source = new TrackingInfo(module.id, module.title, i, page, module.type);
                    item.showDownload = bean.showDownload;
                    item.action = chargePresenter;
                    section.items.add(item);
                }
                return section;
            }
            case "row_two": {
                HomeBookSectionTagged section = new HomeBookSectionTagged((int) module.id, module.title, "",
                        module.startTime, module.endTime);
                section.statsInfo = sectionInfo;
                section.jet = jet;
                for (int i = 0; i < items.size(); i++) {
                    HomePageBean.ItemBean bean = items.get(i);
                    HomeBookSectionTagged.HomeBookSectionTaggedItem item = new HomeBookSectionTagged.HomeBookSectionTaggedItem(
                            bean.bookId, bean.name, bean.name, bean.author, bean.coverUrl, bean.tags, bean.endStatus,
                            bean.mark);
                    item.payType = bean.payType;
                    item.jumpType = bean.jumpType;
                    item.statsInfo = new TrackingInfo(module.id, module.title, i, page, module.type);
                    item.showDownload = bean.showDownload;
                    item.action = chargePresenter;
                    section.items.add(item);
                }
                return section;
            }
            case "row_three": {
                HomeBookSectionLite section = new HomeBookSectionLite((int) module.id, module.title, null,
                        module.startTime, module.endTime);
                section.statsInfo = sectionInfo;
                section.jet = jet;
                for (int i = 0; i < items.size(); i++) {
                    HomePageBean.ItemBean bean = items.get(i);
                    HomeBookSectionLite.HomeBookSectionLiteItem item = new HomeBookSectionLite.HomeBookSectionLiteItem(
                            bean.bookId, bean.name, bean.name, bean.author, bean.coverUrl, bean.linkUrl);
                    item.label = bean.mark;
                    item.payType = bean.payType;
                    item.jumpType = bean.jumpType;
                    item.statsInfo = new TrackingInfo(module.id, module.title, i, page, module.type);
                    item.showDownload = bean.showDownload;
                    item.action = chargePresenter;
                    section.items.add(item);
                }
                return section;
            }
            case "limited_discount": {
                // The limited-discount row gets only the module's title and end time, plus jet.
                LimitedDiscountData section = new LimitedDiscountData(module.title, module.endTime, jet);
                section.trackInfo = sectionInfo;
                for (int i = 0; i < items.size(); i++) {
                    HomePageBean.ItemBean bean = items.get(i);
                    LimitedDiscountData.LimitedDiscountBook book = new LimitedDiscountData.LimitedDiscountBook(
                            bean.bookId, bean.name, bean.coverUrl, bean.mark, bean.payType, bean.jumpType,
                            bean.showDownload);
                    book.trackInfo = new TrackingInfo(module.id, module.title, i, page, module.type);
                    // Every book item, whatever its section, gets chargePresenter as its download
                    // action; here the field is named downloadListener.
                    book.downloadListener = chargePresenter;
                    section.books.add(book);
                }
                return section;
            }
            default:
                Logger.warn(TAG, "unknown module type " + module.type);
                return null;
        }
    }

    /**
     * "more" of a section opens the route the server gave for it.
     */
    @Override
    public void onItemClick(ClickEvent event, Object item, int position) {
        switch (event) {
            case CHARGE_TO_HOME_PAGE_MORE_ONE_PLUS_FOUR:
            case CHARGE_TO_HOME_PAGE_MORE_TWO_ROW:
            case CHARGE_TO_HOME_PAGE_MORE_IMG_ROW:
            case CHARGE_TO_HOME_PAGE_MORE_LIMITED_DISCOUNT:
                // The item is the key into moreLinks, so it must be the same row object that
                // showModules stored; a section without a link does nothing and sends no event.
                String link = moreLinks.get((AdapterItem) item);
                if (!TextUtils.isEmpty(link)) {
                    Analytics.trackEvent("module_more_click", "link", link);
                    UriRouter.handleUri(context, Uri.parse(link));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Detached before super.onDestroyView and set to null, so a view created later gets a
        // fresh presenter from onViewCreated.
        if (chargePresenter != null) {
            chargePresenter.detach();
            chargePresenter = null;
        }
        super.onDestroyView();
    }
}
