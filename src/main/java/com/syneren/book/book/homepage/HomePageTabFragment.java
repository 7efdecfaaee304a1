package com.syneren.book.book.homepage;

import com.syneren.book.book.BookApiService;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import io.reactivex.Observable;

import java.util.List;

/**
 * One tab of the free page: a ChoicenessFragment whose tab is asked for again from the free page
 * list.
 */
public class HomePageTabFragment extends ChoicenessFragment {

    @Override
    protected Observable<HttpResultBean<List<HomePageBean>>> requestPage(HomePageBean bean) {
        return ServiceFactory.getInstance().create(BookApiService.class).getFreePage(bean.id, 0);
    }
}
