package com.syneren.book.base.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Sets the layout, binds the views, then runs initView, initData and loadData in that order.
 * Subscriptions added with addDisposable end with the activity. A swipe from the left edge goes
 * back, unless isSwipeBackEnabled is false.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    private final CompositeDisposable disposables = new CompositeDisposable();
    private Unbinder unbinder;
    private float swipeStartX = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initView(savedInstanceState);
        initData();
        loadData();
    }

    protected abstract int getLayoutId();

    public void initView(Bundle savedInstanceState) {
    }

    public void initData() {
    }

    public void loadData() {
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * A touch that starts within 24dp of the left edge and is lifted a third of the width further
     * right counts as back.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSwipeBackEnabled()) {
            float density = getResources().getDisplayMetrics().density;
            int width = getWindow().getDecorView().getWidth();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    swipeStartX = ev.getX() < 24 * density ? ev.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    if (swipeStartX >= 0 && ev.getX() - swipeStartX > width / 3f) {
                        swipeStartX = -1;
                        onBackPressed();
                        return true;
                    }
                    swipeStartX = -1;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
