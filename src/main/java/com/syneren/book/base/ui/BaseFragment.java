/*
 * Runs a fragment's view lifecycle in a fixed order: it inflates the layout, binds the views with
 * ButterKnife, runs the subclass hook, and may then run initData. The viewCreated and
 * dataInitialized flags are shared by onViewCreated, setUserVisibleHint and onDestroyView.
 * Together they make initData wait for both a view and, when lazy, visibility. onDestroyView
 * resets both flags, so a recreated view loads its data again.
 */
package com.syneren.book.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Inflates getLayoutId, binds the views and calls onViewCreated(View). initData runs once per view:
 * at once, or, when isLazyLoad is true, the first time the fragment is shown to the user (as a
 * ViewPager page). Subscriptions added with addDisposable end with the view.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Taken from the runtime subclass, so each fragment logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Context context;
    protected FragmentActivity activity;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private Unbinder unbinder;
    private boolean viewCreated;
    private boolean dataInitialized;

    /**
     * Needs a public no-argument constructor; any reflection failure comes back as an
     * IllegalStateException. Null args leaves the arguments unset.
     */
    public static <T extends BaseFragment> T newInstance(Bundle args, Class<T> fragmentClass) {
        try {
            T fragment = fragmentClass.newInstance();
            if (args != null) {
                fragment.setArguments(args);
            }
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + fragmentClass.getName(), e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is not attached here, because the fragment manager adds the returned view
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        onViewCreated(view);
        // Set only after the subclass hook has run, so a visibility change never starts initData
        // on a half-built view.
        viewCreated = true;
        // With lazy load off, data loads at once. With it on, data loads now only if the page is
        // already visible; otherwise it waits for setUserVisibleHint(true).
        if (!isLazyLoad() || getUserVisibleHint()) {
            initDataOnce();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; then viewCreated is false and onViewCreated
        // loads the data instead.
        if (isVisibleToUser && viewCreated) {
            initDataOnce();
        }
    }

    private void initDataOnce() {
        if (!dataInitialized) {
            // Set before initData runs, so a nested call from initData does not run it twice.
            dataInitialized = true;
            initData();
        }
    }

    protected abstract int getLayoutId();

    public void onViewCreated(View view) {
    }

    public void initData() {
    }

    protected boolean isLazyLoad() {
        return false;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // clear disposes of the subscriptions but keeps the container usable for the next view.
        disposables.clear();
        viewCreated = false;
        // Reset so the next view of this same fragment runs initData again.
        dataInitialized = false;
        // Null if the view was never bound.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
