package com.syneren.book.book.catalog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syneren.android.log.Logger;
import com.syneren.book.base.ui.BaseActivity;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.view.CommonTitleView;

import net.hzread.book.R;

/**
 * A remote book's chapter list (CatalogFragment) under a title bar with the book's name; a tap on
 * a chapter opens the reader there.
 */
public class CatalogActivity extends BaseActivity {

    /**
     * @param bookName     the title; null or empty shows the generic catalog title
     * @param chapterId    the chapter to mark as current, -1 for none
     * @param catalogTheme CatalogThemeFactory's number: 1 full-screen day, 2 night, else day
     * @param source       passed on to the reader
     */
    public static void start(Context context, long bookId, String bookName, long chapterId, int catalogTheme,
                             int source) {
        if (bookId <= 0) {
            Logger.w("CatalogActivity", "start: no book id (" + bookId + "), source " + source);
            return;
        }
        Intent intent = new Intent(context, CatalogActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("catalogTheme", catalogTheme);
        intent.putExtra("source", source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_catalog;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String bookName = intent.getStringExtra("bookName");
        CommonTitleView titleView = findViewById(R.id.ctv_catalog_title);
        titleView.setTitle(TextUtils.isEmpty(bookName) ? getString(R.string.catalog) : bookName);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // After a restart the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putLong("bookId", intent.getLongExtra("bookId", 0));
            args.putLong("chapterId", intent.getLongExtra("chapterId", -1));
            args.putString("bookName", bookName);
            args.putInt("catalogTheme", intent.getIntExtra("catalogTheme", 0));
            args.putInt("source", intent.getIntExtra("source", 0));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_catalog_content, BaseFragment.newInstance(args, CatalogFragment.class))
                    .commit();
        }
    }
}
