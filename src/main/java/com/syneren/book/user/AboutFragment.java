/*
 * Shows the About page layout and writes a fixed version label into its version text view once the
 * view exists; initData loads nothing.
 */
package com.syneren.book.user;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.syneren.book.base.ui.BaseFragment;

import net.hzread.book.R;

public class AboutFragment extends BaseFragment {
    @BindView(R.id.tv_version)
    TextView mTvVersion;


    @Override
    public void onViewCreated(View view) {
        mTvVersion.setText("1.0.001");
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_about;
    }
}
